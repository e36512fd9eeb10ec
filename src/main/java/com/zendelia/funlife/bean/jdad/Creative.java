/*
 * Describes an ad creative as a list of image URLs plus one landing page URL.
 */
package com.zendelia.funlife.bean.jdad;

import java.io.Serializable;
import java.util.List;

/**
 * 京东广告素材：图片地址和落地页
 */
public class Creative implements Serializable {
    /**
     * May be null or empty if the response had no images, so callers should check before indexing.
     */
    private List<String> urls;
    private String landingurl;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getLandingurl() {
        return landingurl;
    }

    public void setLandingurl(String landingurl) {
        this.landingurl = landingurl;
    }
}
