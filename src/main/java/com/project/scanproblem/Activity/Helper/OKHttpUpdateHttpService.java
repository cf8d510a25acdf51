/*
 * Lets the update library run its update-check GET through OkHttpUtil: asyncGet turns every param
 * into a query parameter, sends the request, and hands the body string or the IOException straight
 * to the library's callback.
 */
package com.project.scanproblem.Activity.Helper;

import com.project.scanproblem.Utils.OkHttpUtil;
import com.xuexiang.xupdate.IUpdateHttpService;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 版本更新的网络请求
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callBack) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // Values go through String.valueOf, so {version=3.1} becomes ?version=3.1 and a null value
        // is sent as the text null.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        OkHttpUtil.GET(builder.build().toString(), null, new OkHttpUtil.Listening<String>() {
            @Override
            public void onFailure(IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(String Str) {
                callBack.onSuccess(Str);
            }
        });
    }
}
