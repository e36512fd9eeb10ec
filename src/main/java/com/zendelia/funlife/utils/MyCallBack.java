/*
 * Turns Retrofit's two callback methods into an onSuccess/onFail pair followed by onFinish,
 * unwrapping the BaseResponse envelope in between. Retrofit leaves body() null for non-2xx
 * statuses, so those failures carry the HTTP status code. A non-zero envelope carries the server's
 * own code instead.
 */
package com.zendelia.funlife.utils;

import com.zendelia.funlife.bean.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口回调：code 为 0 时 onSuccess，其余与网络错误时 onFail；最后都会 onFinish
 */
public abstract class MyCallBack<T> implements Callback<BaseResponse<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int code, String message, String data);

    public void onFinish() {
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        if (body == null) {
            onFail(response.code(), "服务器异常", "");
        } else if (body.getCode() == 0) {
            // data may be null even on success, so onSuccess implementations need to check it.
            onSuccess(body.getData());
        } else {
            // A null message or null data becomes an empty string. Otherwise data is rendered with
            // String.valueOf, so a list arrives as its toString text.
            onFail(body.getCode(), body.getMessage() == null ? "" : body.getMessage(),
                    body.getData() == null ? "" : String.valueOf(body.getData()));
        }
        // onFinish is skipped if onSuccess or onFail throws.
        onFinish();
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        // Code -1 marks a transport failure, separate from HTTP and server codes. A null exception
        // message arrives as the text "null".
        onFail(-1, "网络异常，请稍后重试", String.valueOf(t.getMessage()));
        onFinish();
    }
}
