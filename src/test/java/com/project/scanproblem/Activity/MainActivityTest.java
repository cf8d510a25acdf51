/*
 * Robolectric tests that start MainActivity against the local HTTP server from StandInServer and
 * check what lands in static app state: Appinfo.userToken, HttpApiEnum.Host,
 * Appinfo.QUERY_TITLE_REQUEST and QueryTimu.CookieChatiba. Most tests go through AppHost.launch,
 * which waits up to 30 seconds for the main WebView to become visible. Start.idleUntil waits up to
 * the given milliseconds for a condition. Tests that change the security manager, useExternalApi
 * or latestVersion set them back before ending.
 */
package com.project.scanproblem.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.project.scanproblem.AppHost;
import com.project.scanproblem.Dialog.ChatibaGetKeyDialog;
import com.project.scanproblem.Enum.HttpApiEnum;
import com.project.scanproblem.R;
import com.project.scanproblem.Utils.OkHttpUtil;
import com.project.scanproblem.Utils.QueryTimu;
import com.project.scanproblem.pojo.Appinfo;
import com.xuexiang.xupdate.XUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import standin.StandInServer;
import standin.Start;

/** Launch, update check, sign-in token, main page links, external-site key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsBackendInfoAndMainPageAndRestoresToken() throws Exception {
        StandInServer server = StandInServer.start();
        // The token is committed before create() and checked right after it, so restoring it must
        // happen during onCreate, not later in the lifecycle.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("token", "token-alice").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The wait dialog reading 初始化中 is already up when create() returns; it must be hidden once
        // the main page shows.
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化中", shadowOf(wait).getMessage().toString());
        assertEquals("token-alice", Appinfo.userToken);
        WebView webView = controller.start().resume().visible().get().findViewById(R.id.ActivityWebView);
        assertTrue(Start.idleUntil(() -> webView.getVisibility() == WebView.VISIBLE, 30000));
        assertFalse(wait.isShowing());
        // Host and the page follow the server's base: with base B, Host is B/prod-api and the page
        // is B/prod-api/index.html. The query-title list from the backend info has two entries.
        assertEquals(server.base + "/prod-api", HttpApiEnum.Host);
        assertEquals(2, Appinfo.QUERY_TITLE_REQUEST.size());
        assertEquals(server.base + "/prod-api/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unreachableBackendFailsAndItsButtonExits() throws Exception {
        StandInServer.start();
        // The backend property points at a local port with nothing listening, so initialisation
        // ends in the 初始化失败 dialog.
        System.setProperty("scanproblem.backend", "http://127.0.0.1:1/prod-api");
        SecurityManager previous = System.getSecurityManager();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(Start.idleUntil(() -> "初始化失败".equals(Start.dialogText()), 30000));
            // The manager allows every permission but turns System.exit into a SecurityException
            // carrying the status, so the exit is seen without ending the test JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            // Reached only if no exit happened; AssertionError is not a SecurityException, so it
            // escapes the catch and fails the test.
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The old manager goes back before StandInServer.start() runs again, so that call and
            // later tests do not meet the exit check.
            System.setSecurityManager(previous);
            StandInServer.start();
        }
    }

    @Test
    public void updateCheckPromptsOnlyForNewerVersionAndToastsFailure() throws Exception {
        StandInServer server = StandInServer.start();
        server.latestVersion = "3.1";
        AppHost.launch();
        Start.idleUntil(() -> server.requests.contains("127.0.0.1/prod-api/api/appUpdate.json"), 5000);
        // Idles a further 500 ms with a never-true condition, so a late dialog or toast would have
        // appeared before the checks.
        Start.idleUntil(() -> false, 500);
        // Latest version 3.1 gives no dialog and no toast; 3.2 gives a dialog titled 发现新版本：3.2.
        assertEquals("none", Start.dialogText());
        assertNull(ShadowToast.getLatestToast());

        server.latestVersion = "3.2";
        MainActivity activity = AppHost.launch();
        assertTrue(Start.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本：3.2".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 5000));
        server.latestVersion = "3.1";

        // A manual check against a port with nothing listening; the failure surfaces as a toast
        // whose text starts UpdateError{code=2000.
        XUpdate.newBuild(activity).updateUrl("http://127.0.0.1:1/prod-api/api/appUpdate.json").param("version", "3.1").update();
        assertTrue(Start.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("UpdateError{code=2000"));
    }

    @Test
    public void pageSetsTokenWhichLaterLaunchRestores() throws Exception {
        MainActivity activity = AppHost.launch();
        // One setToken call from the page bridge sets the data preferences, Appinfo.userToken and
        // what getToken returns.
        AppHost.page(activity).setToken("token-bob");
        assertEquals("token-bob", activity.getSharedPreferences("data", 0).getString("token", null));
        assertEquals("token-bob", Appinfo.userToken);
        assertEquals("token-bob", AppHost.page(activity).getToken());
        // Clearing the in-memory token makes the next launch's value come only from the saved
        // preferences.
        Appinfo.userToken = null;
        AppHost.launch();
        assertEquals("token-bob", Appinfo.userToken);
    }

    @Test
    public void mainPageLinksAndAlerts() throws Exception {
        MainActivity activity = AppHost.launch();
        WebView webView = activity.findViewById(R.id.ActivityWebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String same = AppHost.server.base + "/prod-api/help.html";
        // A link under the server's /prod-api stays in the same WebView: the client returns true
        // and loads the link itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, same));
        assertEquals(same, shadowOf(webView).getLastLoadedUrl());

        // A link to another host opens WebActivity with the link as its url extra.
        client.shouldOverrideUrlLoading(webView, "http://www.chatiba.com/a");
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("http://www.chatiba.com/a", other.getStringExtra("url"));
        // The private: prefix is stripped, and the rest opens in WebActivity even when it is on
        // the server's own host.
        client.shouldOverrideUrlLoading(webView, "private:" + same);
        assertEquals(same, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The setweb: prefix is stripped and the rest goes out as an ACTION_VIEW intent; other
        // schemes such as tel: are passed on with the whole link as the intent's data.
        client.shouldOverrideUrlLoading(webView, "setweb:http://www.chatiba.com/b");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.chatiba.com/b", view.getDataString());
        client.shouldOverrideUrlLoading(webView, "tel:10086");
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());

        // onJsAlert returns true and shows an appcompat AlertDialog with the alert text. Pressing
        // its positive button confirms the JsResult, which reports true through the receiver given
        // to it.
        AtomicBoolean confirmed = new AtomicBoolean();
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, same, "已保存", new JsResult(r -> confirmed.set(r.getResult()))));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("已保存", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) alert).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(confirmed.get());
    }

    @Test
    public void externalSiteKeyDialogKeepsCookieThenGoesOn() throws Exception {
        // Turns on the server's external-API mode for this test only; finally turns it off even
        // when an assertion fails.
        StandInServer.start().useExternalApi = true;
        try {
            MainActivity activity = AppHost.launch();
            ShadowSettings.setCanDrawOverlays(true);
            // the page's script calls in on the bridge's own thread
            Thread bridge = new Thread(() -> AppHost.page(activity).startFunction(0));
            bridge.start();
            // join makes sure the bridge call has finished; idling then runs what it posted to the
            // main looper, which shows the key dialog.
            bridge.join();
            AppHost.idle();
            ChatibaGetKeyDialog dialog = (ChatibaGetKeyDialog) ShadowDialog.getLatestDialog();
            WebView site = dialog.findViewById(R.id.DialogWebWebView);
            assertEquals(ChatibaGetKeyDialog.URL, shadowOf(site).getLastLoadedUrl());
            // the host's WebView loads the page and keeps the cookie it sets
            try (Response page = OkHttpUtil.getResponseToGET(ChatibaGetKeyDialog.URL, null)) {
                // Copies the server's Set-Cookie header into CookieManager, so the onPageFinished
                // call below finds it and stores it in QueryTimu.CookieChatiba.
                CookieManager.getInstance().setCookie(ChatibaGetKeyDialog.URL, page.header("Set-Cookie"));
            }
            shadowOf(site).getWebViewClient().onPageFinished(site, ChatibaGetKeyDialog.URL);
            assertTrue(QueryTimu.CookieChatiba.startsWith("chatiba_key="));
            // Dismissing runs the dialog's Listening.clean, after which the next dialog, starting
            // 将会获取屏幕中的内容, appears.
            dialog.dismiss();
            AppHost.idle();
            assertTrue(Start.dialogText().startsWith("将会获取屏幕中的内容"));
        } finally {
            StandInServer.start().useExternalApi = false;
        }
    }
}
