/*
 * Wraps Glide loads into ImageViews, and each method returns early for a null view. The caller
 * supplies the RequestManager, so each load is tied to that manager's lifecycle.
 */
package com.zendelia.funlife.utils;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.zendelia.funlife.R;

/**
 * 图片加载
 */
public class ImageLoader {

    /** 商品图：加载中显示占位色 */
    public static void loadImage(RequestManager manager, String url, ImageView view) {
        if (view == null) return;
        // The same grey color serves as both placeholder and error image, so a failed load keeps
        // the grey box instead of leaving the view blank.
        manager.load(url).placeholder(R.color.color_e0e0e0).error(R.color.color_e0e0e0).into(view);
    }

    public static void load(RequestManager manager, String url, ImageView view) {
        if (view == null) return;
        manager.load(url).into(view);
    }

    public static void load(RequestManager manager, int resId, ImageView view) {
        if (view == null) return;
        manager.load(resId).into(view);
    }

    /** 动图资源（webp / gif） */
    public static void loadWebpGif(RequestManager manager, int resId, ImageView view) {
        // No animation-specific options are set here; this is the same call as load with a
        // resource id.
        load(manager, resId, view);
    }
}
