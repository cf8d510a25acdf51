/*
 * Shows a WebView dialog on the site at URL with JavaScript and DOM storage enabled. Each time a
 * page finishes loading, that page's cookie string from CookieManager overwrites
 * QueryTimu.CookieChatiba. Dismissal calls Listening.clean when a listener is set.
 */
package com.project.scanproblem.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.project.scanproblem.R;
import com.project.scanproblem.Utils.QueryTimu;

/**
 * Opens the external question site so the user can pass its check; its cookies are kept for the
 * script lookup, and closing the dialog goes on through the listener.
 */
public class ChatibaGetKeyDialog extends Dialog {
    public static final String URL = "http://www.chatiba.com/";
    private Listening listening;

    public ChatibaGetKeyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chatibagetkey);
        WebView webView = findViewById(R.id.DialogWebWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = CookieManager.getInstance().getCookie(url);
                // A page that sets no cookie leaves the value from an earlier page, or an earlier
                // dialog, in place.
                if (cookie != null) {
                    QueryTimu.CookieChatiba = cookie;
                }
            }
        });
        // The lambda reads the field only at dismissal, so setListening works whether it is called
        // before or after show().
        setOnDismissListener(dialog -> {
            if (listening != null) {
                listening.clean();
            }
        });
        // Loading comes after setWebViewClient, so the first page's onPageFinished is caught.
        webView.loadUrl(URL);
    }

    public void setListening(Listening listening) {
        this.listening = listening;
    }

    public interface Listening {
        void clean();
    }
}
