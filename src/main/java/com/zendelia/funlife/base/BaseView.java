package com.zendelia.funlife.base;

/**
 * MVP 视图
 */
public interface BaseView {
}
