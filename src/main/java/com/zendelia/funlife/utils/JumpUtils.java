/*
 * Opens the goods detail screen from an activity and passes the goods bean and a shop type as
 * intent extras. The two-argument form uses shop type 0.
 */
package com.zendelia.funlife.utils;

import android.app.Activity;
import android.content.Intent;

import com.zendelia.funlife.bean.GoodsDataBean;
import com.zendelia.funlife.ui.activity.goods.GoodsDetailActivity;

/**
 * 打开商品详情
 */
public class JumpUtils {

    public static void start(Activity activity, GoodsDataBean goodsBean) {
        start(activity, goodsBean, 0);
    }

    public static void start(Activity activity, GoodsDataBean goodsBean, int shopType) {
        if (activity == null) return;
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        // The detail screen has to read these same keys, "goodsBean" and "shopType". A null
        // activity returns before this point without any feedback.
        intent.putExtra("goodsBean", goodsBean);
        intent.putExtra("shopType", shopType);
        activity.startActivity(intent);
    }
}
