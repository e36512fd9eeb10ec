/*
 * Stand-in for the carrier one-key sign-in SDK (not served; a sign-in service that is not rebuilt):
 * one-key sign-in is not available here, so every attempt fails at once.
 */
package com.onekey.login;

import android.app.Activity;

public class OneKeyLoginSdk {

    public interface Callback {
        void onToken(String token);

        void onFail(String message);
    }

    public static void login(Activity activity, Callback callback) {
        callback.onFail("本机号码一键登录不可用");
    }
}
