/*
 * Shows the URL passed in the url extra in its own WebView and keeps later web links inside it.
 * Every in-page web load carries a v header set to Appinfo.AppVersion. setweb: and other non-web
 * links go to the system as ACTION_VIEW. Unlike MainHelper.initWebView, it adds no JavaScript
 * bridge and does not split web links by host.
 */
package com.project.scanproblem.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.project.scanproblem.R;
import com.project.scanproblem.pojo.Appinfo;

import java.util.HashMap;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    private HashMap<String, String> headData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.ActivityWebWebView);
        // initWebView must run before loadUrl because it creates headData; with no url extra, the
        // activity finishes right after setup.
        initWebView();

        String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(url, headData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and falls through to the default, closing the
        // activity, only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        headData = new HashMap<>();
        // Built once and reused for every load below, so the version sent is the value present
        // when the activity was created.
        headData.put("v", Appinfo.AppVersion);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Any http-prefixed link, in any case, is reloaded here with the header,
                    // because a navigation the WebView follows on its own would not carry custom
                    // headers.
                    if (url.toLowerCase().startsWith("http")) {
                        webView.loadUrl(url, headData);
                    } else if (url.toLowerCase().startsWith("setweb:")) {
                        // Every setweb: occurrence is stripped before the rest goes to the system.
                        // Failures to start an activity are swallowed, and true is still returned,
                        // so the WebView never navigates by itself.
                        Uri uri = Uri.parse(url.replaceAll("setweb:", ""));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception error) {
                }
                return true;
            }
        });
        // 为WebView设置 WebChromeClient 处理JS页面提示框
        webView.setWebChromeClient(new WebChromeClient() {
            // Shows page alerts as native dialogs; confirming releases the waiting script.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(WebActivity.this)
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
}
