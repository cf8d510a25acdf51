/*
 * Stand-in for the update library com.xuexiang.xupdate, which no registry here serves: only the
 * members the app calls, written from its callers. It asks the update address by GET through the
 * registered IUpdateHttpService and reads the reply
 * {"hasUpdate":bool,"versionName":..,"downloadUrl":..,"updateContent":..}: no newer version hands
 * UpdateError 2004 to the failure listener, a newer one shows a prompt naming it and offering its
 * download address, a failed request hands UpdateError 2000 (2006 for an unreadable reply).
 */
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnUpdateFailureListener onUpdateFailureListener;
    private IUpdateHttpService updateHttpService;

    public static XUpdate get() {
        return INSTANCE;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public XUpdate debug(boolean debug) {
        return this;
    }

    /**
     * This stand-in always asks by GET, as the app sets; like debug and isWifiOnly, it keeps nothing.
     */
    public XUpdate isGet(boolean isGet) {
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        this.onUpdateFailureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        this.updateHttpService = updateHttpService;
        return this;
    }

    /**
     * Nothing to keep: the app's settings above are already in place.
     */
    public void init(Application application) {
    }

    private void fail(UpdateError error) {
        if (onUpdateFailureListener != null) onUpdateFailureListener.onFailure(error);
    }

    private void onReply(Context context, String reply) {
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (Exception e) {
            fail(new UpdateError(UpdateError.CHECK_JSON_ERROR, e.getMessage()));
            return;
        }
        if (!json.optBoolean("hasUpdate")) {
            fail(new UpdateError(UpdateError.CHECK_NO_NEW_VERSION, "已经是最新版本"));
            return;
        }
        String downloadUrl = json.optString("downloadUrl");
        new AlertDialog.Builder(context)
                .setTitle("发现新版本：" + json.optString("versionName"))
                .setMessage(json.optString("updateContent") + "\n" + downloadUrl)
                .setPositiveButton("下载", (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnUpdateFailureListener {
        void onFailure(UpdateError error);
    }

    public static class Builder {
        private final Context context;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private String updateUrl;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void update() {
            INSTANCE.updateHttpService.asyncGet(updateUrl, params, new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    INSTANCE.mainHandler.post(() -> INSTANCE.onReply(context, result));
                }

                @Override
                public void onError(Throwable error) {
                    INSTANCE.mainHandler.post(() -> INSTANCE.fail(new UpdateError(UpdateError.CHECK_NET_REQUEST, String.valueOf(error.getMessage()))));
                }
            });
        }
    }
}
