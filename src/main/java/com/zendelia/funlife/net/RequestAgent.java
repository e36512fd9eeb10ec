package com.zendelia.funlife.net;

import android.os.Handler;
import android.os.Looper;

import com.hjq.gson.factory.GsonFactory;
import com.zendelia.funlife.application.BaseApplication;
import com.zendelia.funlife.utils.AppVersionInfoUtils;
import com.zendelia.funlife.utils.ConfigUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit：请求头带登录 token 与版本号
 */
public class RequestAgent {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("token", ConfigUtils.getUserToken(BaseApplication.getInstance()))
                            .header("type", "android")
                            .header("version", String.valueOf(AppVersionInfoUtils.getVersionCode()))
                            .build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlPath.BASEURL)
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.getSingletonGson()))
                    .build();
        }
        return retrofit;
    }
}
