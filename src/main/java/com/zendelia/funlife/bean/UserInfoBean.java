/*
 * Carries the mobile number and VIP flag that are passed to web pages.
 */
package com.zendelia.funlife.bean;

import java.io.Serializable;

/**
 * 传给网页的用户信息
 */
public class UserInfoBean implements Serializable {
    private String mobileNo;
    /**
     * isVip is an int, not a boolean, so the page receives a number; the default is 0.
     */
    private int isVip;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
