/*
 * Robolectric tests for WebActivity started with an intent that carries a url extra. The page
 * loads with an extra header v=3.1, and plain links reload in the same WebView with that header
 * again. setweb: and mailto: links leave through started intents, the back key steps back in
 * WebView history while it can, and a start with no url finishes at once.
 */
package com.project.scanproblem.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.project.scanproblem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsUrlWithVersionHeaderAndHandlesLinksAndBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "http://www.chatiba.com/");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.ActivityWebWebView);
        assertEquals("http://www.chatiba.com/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Map.of("v", "3.1"), shadowOf(webView).getLastAdditionalHttpHeaders());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://www.chatiba.com/search");
        assertEquals("http://www.chatiba.com/search", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Map.of("v", "3.1"), shadowOf(webView).getLastAdditionalHttpHeaders());
        // setweb: hands only the part after the prefix to the started intent.
        client.shouldOverrideUrlLoading(webView, "setweb:http://www.chatiba.com/b");
        assertEquals("http://www.chatiba.com/b", shadowOf(activity).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(webView, "mailto:a@b.c");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // With history to go back to, the back key is consumed: goBack runs once and the activity
        // stays open.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutUrlFinishes() {
        // With no url extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
    }
}
