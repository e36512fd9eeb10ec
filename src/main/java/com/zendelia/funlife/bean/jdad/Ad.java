/*
 * Wraps one ad and exposes its creative through a getter and setter pair.
 */
package com.zendelia.funlife.bean.jdad;

import java.io.Serializable;

/**
 * 京东广告
 */
public class Ad implements Serializable {
    private Creative creative;

    public Creative getCreative() {
        return creative;
    }

    public void setCreative(Creative creative) {
        this.creative = creative;
    }
}
