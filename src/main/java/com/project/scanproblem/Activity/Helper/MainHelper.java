/*
 * Finds a working backend, loads startup data from it and sets up the app's WebViews. getUrl races
 * two discovery routes on separate threads and keeps the first base URL that answers the run check
 * with a true flag. One route probes a configured base URL; the other reads a base URL out of a
 * fixed public page. dataInit stores that base in HttpApiEnum.Host, fetches title requests and app
 * info into static Appinfo fields, then starts an update check or shows a failure alert.
 */
package com.project.scanproblem.Activity.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.project.scanproblem.Activity.WebActivity;
import com.project.scanproblem.Enum.HttpApiEnum;
import com.project.scanproblem.Utils.AndroidThreadUtils;
import com.project.scanproblem.Utils.OkHttpUtil;
import com.project.scanproblem.Utils.Util;
import com.project.scanproblem.pojo.Appinfo;
import com.project.scanproblem.pojo.QueryTitleRequest;
import com.project.scanproblem.pojo.Requ;
import com.xuexiang.xupdate.XUpdate;

import java.net.URLDecoder;
import java.util.Objects;

public class MainHelper {

    /**
     * Tries the base URL up to three times and returns it once the run endpoint's JSON parses to a
     * Requ whose getIs() is true. An exception, a null parse, or a false or missing flag each move
     * on to the next try. Null means all three tries failed.
     */
    public static String getUrl1() {
        // The setting "scanproblem.backend" points the backend elsewhere, e.g. at a local server.
        String url = System.getProperty("scanproblem.backend", "http://203.0.113.10:82/prod-api");
        for (int i = 0; i < 3; i++) {
            try {
                String data = OkHttpUtil.GET(url + HttpApiEnum.run.getPath(), null);
                Requ requ = JSON.parseObject(data, Requ.class);
                if (requ != null) {
                    if (requ.getIs() != null && requ.getIs()) {
                        return url;
                    }
                }
            } catch (Exception error) {
                continue;
            }
        }
        return null;
    }

    /**
     * Uses the same three-try probe as getUrl1, except that each try first downloads a page and
     * takes the candidate base from the text between two marker strings. It URL-decodes that text
     * before probing and returns the decoded value.
     */
    public static String getUrl2() {
        for (int i = 0; i < 3; i++) {
            try {
                String data = OkHttpUtil.GET("https://www.kancloud.cn/@exampleuser", null);
                String url = Util.getSubString(data, "<p>44.33.", ".200.103</p>");
                url = URLDecoder.decode(url, "utf-8");
                data = OkHttpUtil.GET(url + HttpApiEnum.run.getPath(), null);
                Requ requ = JSON.parseObject(data, Requ.class);
                if (requ != null) {
                    if (requ.getIs() != null && requ.getIs()) {
                        return url;
                    }
                }
            } catch (Exception error) {
                continue;
            }
        }
        return null;
    }

    /**
     * Runs both routes in parallel and returns the first base URL either one reports. A thread
     * writes the shared UrlData only after its own probe succeeds, and all access holds the
     * MainHelper.class lock, so isPass and url are read together. If both routes succeed between
     * checks, the later write wins.
     */
    private static String getUrlA() {
        UrlData data = new UrlData();
        Thread thread1 = new Thread(() -> {
            String url = getUrl1();
            if (Objects.nonNull(url)) {
                synchronized (MainHelper.class) {
                    data.isPass = true;
                    data.url = url;
                }
            }
        });
        Thread thread2 = new Thread(() -> {
            String url = getUrl2();
            if (Objects.nonNull(url)) {
                synchronized (MainHelper.class) {
                    data.isPass = true;
                    data.url = url;
                }
            }
        });
        thread1.start();
        thread2.start();
        // Makes 120 checks with Util.sleep(100) between them; a route that succeeds after this
        // window is never read. isPass stays null until a thread writes it, hence the nonNull
        // test.
        for (int i = 0; i < 120; i++) {
            synchronized (MainHelper.class) {
                if (Objects.nonNull(data.isPass) && data.isPass) {
                    return data.url;
                }
            }
            Util.sleep(100);
        }
        throw new RuntimeException("获取失败");
    }

    public static String getUrl() {
        return getUrlA();
    }


    /**
     * Runs startup through AndroidThreadUtils.Start under a progress label. funRun returns true
     * only if every step finished without throwing, and FunRet branches on the Boolean it
     * receives.
     */
    public static void dataInit(Context context, View.OnClickListener listening) {
        AndroidThreadUtils.Start(context, new AndroidThreadUtils.Listener<Boolean>() {
            @Override
            public Boolean funRun() {
                try {
                    // Host is assigned before the two getApi() requests below; a discovery timeout
                    // throws here and skips both fetches.
                    HttpApiEnum.Host = getUrl();
                    String titleRequestJson = OkHttpUtil.GET(HttpApiEnum.queryTitleRequest.getApi(), null);
                    Appinfo.QUERY_TITLE_REQUEST = JSON.parseArray(titleRequestJson, QueryTitleRequest.class);
                    String appInfoJson = OkHttpUtil.GET(HttpApiEnum.appInfo.getApi(), null);
                    Appinfo.appinfo = JSON.parseObject(appInfoJson, Appinfo.class);
                    return true;
                } catch (Exception error) {
                    return false;
                }
            }

            @Override
            public void FunRet(Boolean data) {
                if (data) {
                    //初始化更新
                    XUpdate.newBuild(context)
                            .updateUrl(HttpApiEnum.appUpdate.getApi())
                            .param("version", Appinfo.AppVersion)
                            .update();
                    // The listener receives a null View, so its handler must not use the argument;
                    // MainActivity's handler reads Appinfo.appinfo, which is set by this point.
                    if (listening != null) {
                        listening.onClick(null);
                    }
                } else {
                    // Confirming the failure alert ends the whole process with System.exit(0);
                    // there is no retry.
                    Util.showAlert(context, "初始化失败", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    });
                }
            }
        }, "初始化中");
    }


    /**
     * Turns on JavaScript, DOM storage and databases, and exposes the given bridge to page scripts
     * as window.android. Every navigation then goes through the client below.
     */
    public static void initWebView(Context context, WebView webView, WebAppInterface webAppInterface) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开新窗口
        webView.addJavascriptInterface(webAppInterface, "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Routes by prefix, compared case-insensitively, so https matches too. Web
                    // links stay in this view only for the current page's host; other hosts open
                    // in WebActivity. setweb: links go to the system as ACTION_VIEW, private:
                    // links open in WebActivity, and any other scheme is handed to the system
                    // unchanged.
                    if (url.toLowerCase().startsWith("http")) {
                        if (isSameHost(view.getUrl(), url)) {
                            webView.loadUrl(url);
                        } else {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    } else if (url.toLowerCase().startsWith("setweb:")) {
                        Uri uri = Uri.parse(url.replaceAll("setweb:", ""));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else if (url.toLowerCase().startsWith("private:")) {
                        String newUrl = url.replaceAll("private:", "");
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", newUrl);
                        context.startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                } catch (Exception error) {
                }
                // Returning true for every URL means the WebView never navigates by itself. An
                // exception such as no app handling the intent is swallowed by the empty catch.
                return true;
            }
        });
        // 为WebView设置 WebChromeClient 处理JS页面提示框
        webView.setWebChromeClient(new WebChromeClient() {
            // Replaces the page's alert() with a native dialog. result.confirm() on OK releases
            // the waiting script, and returning true marks the alert as handled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .create()
                        .show();
                return true;
            }
        });
    }

    /**
     * Hosts are compared ignoring case. A null URL, or a current URL without a host, counts as a
     * different host, so such links open in WebActivity.
     */
    private static boolean isSameHost(String currentUrl, String targetUrl) {
        if (currentUrl == null || targetUrl == null) {
            return false;
        }
        String currentHost = Uri.parse(currentUrl).getHost();
        return currentHost != null && currentHost.equalsIgnoreCase(Uri.parse(targetUrl).getHost());
    }

    /**
     * Page scripts reach these through window.android; WebView invokes them on a background
     * thread, so implementations that touch views must post to the UI thread.
     */
    public interface WebAppInterface {

        @JavascriptInterface
        void startFunction(int type);

        @JavascriptInterface
        void endFunction();

        @JavascriptInterface
        String getToken();

        @JavascriptInterface
        void setToken(String token);
    }


    /**
     * Result slot shared by both discovery threads and getUrlA's polling loop, accessed only under
     * the MainHelper.class lock. isPass is null until a route succeeds.
     */
    static class UrlData {
        public Boolean isPass;
        public String url;
    }
}
