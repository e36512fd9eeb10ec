/*
 * Sets up process-wide libraries at startup and holds app-wide flags: two public statics, and two
 * instance flags reached through getInstance(). The instance is stored before any library is
 * initialized, so later code can reach it.
 */
package com.zendelia.funlife.application;

import android.app.Application;

import com.ali.auth.third.core.context.KernelContext;
import com.blankj.utilcode.util.Utils;

import org.litepal.LitePal;

/**
 * 应用入口
 */
public class BaseApplication extends Application {

    /** 新手引导任务进行中，回到首页时重新打开弹框队列 */
    public static boolean GUIDE_TASK = false;
    /** 首页弹框来自广告登录 */
    public static boolean AD_LOGIN = false;

    /**
     * Set only in onCreate, so getInstance() returns null if called before the application is
     * created.
     */
    private static BaseApplication instance;

    private boolean openAliOrKepler = false;//是否跳转了淘宝、京东
    private boolean canCheckClip = false;//是否可以检查剪切板

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so anything called from the initializers below can already use
        // getInstance().
        instance = this;
        Utils.init(this);
        LitePal.initialize(this);
        KernelContext.packageName = getPackageName();
    }

    public boolean isOpenAliOrKepler() {
        return openAliOrKepler;
    }

    public void setOpenAliOrKepler(boolean openAliOrKepler) {
        this.openAliOrKepler = openAliOrKepler;
    }

    public boolean isCanCheckClip() {
        return canCheckClip;
    }

    public void setCanCheckClip(boolean canCheckClip) {
        this.canCheckClip = canCheckClip;
    }
}
