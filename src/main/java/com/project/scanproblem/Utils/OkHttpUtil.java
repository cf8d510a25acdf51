/*
 * Sends HTTP GET and POST requests through one shared OkHttpClient. The synchronous methods block
 * and return the body text or the raw Response. The asynchronous methods hand the result to a
 * Listening callback on OkHttp's background dispatcher threads. Every method copies the header map
 * into the request builder and skips entries with null values. The typed POST overloads send the
 * payload as fastjson JSON to the address from an HttpApiEnum, parse the reply into a Class or
 * TypeReference, and pass null to the listener when parsing throws.
 */
package com.project.scanproblem.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.project.scanproblem.Enum.HttpApiEnum;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * One client for all calls, so requests share OkHttp's connection pool and dispatcher threads
     * instead of each building their own.
     */
    public static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient();

    /**
     * Only the typed POST overloads use this content type. The string POSTs build bodies with no
     * media type, so any Content-Type must come through the header map.
     */
    private static final MediaType Media_Type_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 同步GET请求
     * @return 响应内容
     */
    public static String GET(String url,Map<String,String> heads) throws Exception {
        // Blocks the calling thread until the whole body is read, so it must not run on the
        // Android main thread. Any status code counts as success: a 404 page comes back as plain
        // text.
        Request.Builder builder = new Request.Builder();
        // A null map means no extra headers. Null values are skipped because OkHttp's addHeader
        // does not accept them.
        if(heads!=null){
            for(String key : heads.keySet()){
                String keyValue = heads.get(key);
                if(keyValue!=null){
                    builder.addHeader(key,keyValue);
                }
            }
        }
        builder.url(url);
        return OK_HTTP_CLIENT.newCall(builder.build()).execute().body().string();
    }

    /**
     * 同步GET请求
     * @return Response 可获取字节,文本等
     */
    public static Response getResponseToGET(String url, Map<String,String> heads) throws Exception {
        Request.Builder builder = new Request.Builder();
        if(heads!=null){
            for(String key : heads.keySet()){
                String keyValue = heads.get(key);
                if(keyValue!=null){
                    builder.addHeader(key,keyValue);
                }
            }
        }
        builder.url(url);
        // Hands back the open Response. The caller reads the body, which can be bytes or text, and
        // is then responsible for closing it.
        return OK_HTTP_CLIENT.newCall(builder.build()).execute();
    }

    /**
     * 同步POST请求
     * @return Response 可获取字节,文本等
     */
    public static Response getResponseToPOST(String url, Map<String,String> heads, String content) throws Exception {
        Request.Builder builder = new Request.Builder();
        if(heads!=null){
            for(String key : heads.keySet()){
                String keyValue = heads.get(key);
                if(keyValue!=null){
                    builder.addHeader(key,keyValue);
                }
            }
        }
        // The content must not be null. It is sent as UTF-8 bytes with no media type.
        RequestBody body = RequestBody.create(content.getBytes(StandardCharsets.UTF_8));
        builder.url(url).post(body);
        return OK_HTTP_CLIENT.newCall(builder.build()).execute();
    }

    /**
     * 异步GET请求
     */
    public static void GET(String url,Map<String,String> heads,Listening<String> listening)  {
        Request.Builder builder = new Request.Builder();
        if(heads!=null){
            for(String key : heads.keySet()){
                String keyValue = heads.get(key);
                if(keyValue!=null){
                    builder.addHeader(key,keyValue);
                }
            }
        }
        builder.url(url);
        // enqueue returns at once. The callback runs on a dispatcher thread, so a listener that
        // touches views must switch to the main thread itself.
        OK_HTTP_CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Unlike the typed overloads, these plain-string methods do not null-check the
                // listener, so one must be supplied.
                listening.onFailure(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // Reached for every HTTP status, so error pages arrive here as ordinary response
                // text.
                listening.onResponse(response.body().string());
            }
        });
    }

    /**
     * 异步POST请求
     */
    public  static void POST(String url,Map<String,String> heads,String data ,Listening<String> listening){
        // The data must not be null. It is posted as UTF-8 bytes, with headers applied afterwards
        // from the map.
        RequestBody body = RequestBody.create(data.getBytes(StandardCharsets.UTF_8));
        Request.Builder builder = new Request.Builder();
        if(heads!=null){
            for(String key : heads.keySet()){
                String keyValue = heads.get(key);
                if(keyValue!=null){
                    builder.addHeader(key,keyValue);
                }
            }
        }
        builder.url(url).post(body);
        OK_HTTP_CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                listening.onFailure(e);
            }
            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                listening.onResponse(response.body().string());
            }
        });
    }

    /**
     * 异步POST请求
     */
    public  static <T> void POST(HttpApiEnum hae, Map<String,String> heads, Object data, Class<T> clazz, Listening<T> listening){
        Request.Builder builder = new Request.Builder();
        // fastjson serializes any object. A null payload becomes the literal text null.
        RequestBody body = RequestBody.create( JSON.toJSONString(data),Media_Type_JSON);

        if(heads!=null){
            for(String key : heads.keySet()){
                String keyValue = heads.get(key);
                if(keyValue!=null){
                    builder.addHeader(key,keyValue);
                }
            }
        }
        // The target address comes from the enum's getApi value rather than a raw string.
        builder.url(hae.getApi()).post(body);
        OK_HTTP_CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
               // The listener may be null for fire-and-forget posts. In that case both outcomes
               // are simply dropped.
               if(listening!=null){
                   listening.onFailure(e);
               }
            }
            @Override
            public void onResponse(@NotNull Call call,@NotNull Response response) throws IOException {
                String Str = response.body().string();
                T t;
                try {
                    // Invalid JSON, or JSON whose shape does not fit the class, is logged and
                    // turned into null. onResponse must therefore accept a null result.
                    t = JSON.parseObject(Str,clazz);
                }catch (Exception e){
                    e.printStackTrace();
                    t = null;
                }
                if(listening!=null){
                    listening.onResponse(t);
                }
            }
        });
    }

    /**
     * 异步POST请求
     */
    public  static <T> void POST(HttpApiEnum hae, Map<String,String> heads, Object data, TypeReference<T> clazz, Listening<T> listening){
        Request.Builder builder = new Request.Builder();
        RequestBody body = RequestBody.create( JSON.toJSONString(data),Media_Type_JSON);

        if(heads!=null){
            for(String key : heads.keySet()){
                String keyValue = heads.get(key);
                if(keyValue!=null){
                    builder.addHeader(key,keyValue);
                }
            }
        }
        builder.url(hae.getApi()).post(body);
        OK_HTTP_CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                if(listening!=null){
                    listening.onFailure(e);
                }
            }
            @Override
            public void onResponse(@NotNull Call call,@NotNull Response response) throws IOException {
                String Str = response.body().string();
                T t;
                try {
                    // A TypeReference keeps generic arguments such as Rest<List<String>>, which a
                    // plain Class cannot express.
                    t = JSON.parseObject(Str,clazz);
                }catch (Exception e){
                    e.printStackTrace();
                    t = null;
                }
                if(listening!=null){
                    listening.onResponse(t);
                }
            }
        });
    }

    /**
     * 监听回调
     */
    public interface Listening<T>{
        /**
         * Receives only network-level failures. HTTP error statuses go to onResponse instead.
         */
        void onFailure(IOException e);
        /**
         * Receives the body text or parsed object. Typed callers may get null here.
         */
        void onResponse(T Str);
    }
}
