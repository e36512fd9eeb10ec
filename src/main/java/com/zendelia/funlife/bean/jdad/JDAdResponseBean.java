/*
 * Holds the list of ads from an ad response; the list may be null.
 */
package com.zendelia.funlife.bean.jdad;

import java.io.Serializable;
import java.util.List;

/**
 * 京东广告返回
 */
public class JDAdResponseBean implements Serializable {
    private List<Ad> ads;

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }
}
