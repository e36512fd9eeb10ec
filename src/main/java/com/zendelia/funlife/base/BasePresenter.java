package com.zendelia.funlife.base;

/**
 * MVP 逻辑层：页面销毁后 mView 为 null
 */
public abstract class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
