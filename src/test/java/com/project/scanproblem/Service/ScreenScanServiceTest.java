/*
 * Robolectric tests for the screen-scan function. Each test fakes the system binding to the
 * FsService accessibility service over a chosen set of on-screen texts, starts ScreenScanService
 * from MainActivity's page and checks what its floating window lists and what tapping a row does.
 * Further tests cover the accessibility settings path when the service is off, and check that
 * endFunction stops both the scan and the OCR services along with the screen capture.
 * enableAccessibility runs before startScan in every test that expects the service to start.
 * tearDown destroys the AppHost services and the FsService built here.
 */
package com.project.scanproblem.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.project.scanproblem.Activity.MainActivity;
import com.project.scanproblem.AppHost;
import com.project.scanproblem.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.Start;

/** Start the scan function, scan the screen, stop. */
@RunWith(RobolectricTestRunner.class)
public class ScreenScanServiceTest {
    /**
     * Controller for the accessibility service that enableAccessibility builds; it stays null in
     * tests that never call it, which is why tearDown checks it.
     */
    private ServiceController<FsService> fsService;

    @After
    public void tearDown() {
        AppHost.destroyServices();
        if (fsService != null) fsService.destroy();
    }

    /** The accessibility service the system binds once the user enables it, over these texts. */
    private void enableAccessibility(String... texts) throws Exception {
        // Creates FsService the way the system would before binding it; the connection set up
        // below is what lets its accessibility calls reach this test's data.
        fsService = Robolectric.buildService(FsService.class).create();
        // the system's connection, which holds the service's info
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Dynamic proxy standing in for every IAccessibilityServiceConnection call: getServiceInfo
        // returns info, asBinder a new Binder, other methods returning boolean give false, int
        // gives 0, and anything else null.
        Object connection = Proxy.newProxyInstance(IAccessibilityServiceConnection.class.getClassLoader(),
                new Class<?>[]{IAccessibilityServiceConnection.class}, (proxy, method, args) ->
                        method.getName().equals("getServiceInfo") ? info : method.getName().equals("asBinder") ? new Binder()
                                : method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null);
        // Registers the proxy under connection id 7; the same 7 is written into the service's
        // private mConnectionId below so its calls are routed to this proxy.
        AccessibilityInteractionClient.addConnection(7, (IAccessibilityServiceConnection) connection, false);
        // mConnectionId is private in AccessibilityService, so reflection is the only way to set
        // it from here.
        Field id = AccessibilityService.class.getDeclaredField("mConnectionId");
        id.setAccessible(true);
        id.setInt(fsService.get(), 7);
        // Called only after the connection id is set, because the service's setup may already use
        // the connection.
        fsService.get().onServiceConnected();
        // One root node with one child per given text, in the given order, so the scan sees
        // exactly these texts.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (String text : texts) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(text);
            shadowOf(root).addChild(node);
        }
        // Makes this tree what the service gets as the active window's root when it scans.
        shadowOf(fsService.get()).setRootInActiveWindow(root);
    }

    /** startFunction(1) up to the running scan service. */
    private ScreenScanService startScan(MainActivity activity) {
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.page(activity).startFunction(1);
        Application app = RuntimeEnvironment.getApplication();
        // Unlike OCR there is no confirm dialog; the test waits up to 3000 ms for a start request,
        // since it may come from posted work rather than the call itself.
        assertTrue(Start.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 3000));
        return AppHost.startNextService(ScreenScanService.class).get();
    }

    /** Taps the scan service's floating button; the window that then lists the screen's texts. */
    private static View tapScanButton() {
        View button = AppHost.window(R.id.FloatWindowLogoImageView);
        AppHost.tap(button.findViewById(R.id.FloatWindowLogoImageView));
        // Idles the looper so the tap's posted work runs and the answer-list window exists before
        // it is looked up.
        AppHost.idle();
        return AppHost.window(R.id.FloatWindowScanAnswerListView);
    }

    /**
     * Builds every row from the adapter with no convertView instead of reading laid-out children,
     * so rows that would be off screen are counted too; each row view is expected to be a
     * TextView.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    @Test
    public void scanListsScreenTextsAndLooksUpTheTappedOne() throws Exception {
        // Four texts: a short one, a long one padded with spaces, a plain ten-character one and a
        // question with a type marker.
        enableAccessibility("短文本", "   这是一段很长很长的说明文字，没有题型   ", "普通文字九个字符啊啊", "[单选题] 中国的首都是哪座城市？");
        ScreenScanService service = startScan(AppHost.launch());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("扫描屏幕内容中", notification.extras.getString(Notification.EXTRA_TEXT));

        View window = tapScanButton();
        ListView list = window.findViewById(R.id.FloatWindowScanAnswerListView);
        assertEquals(View.VISIBLE, window.findViewById(R.id.FloatWindowScanModule2).getVisibility());
        // The typed question comes first, then the long text with its padding trimmed, then the
        // plain one; the short text is not listed.
        assertEquals(List.of("[单选题] 中国的首都是哪座城市？", "这是一段很长很长的说明文字，没有题型", "普通文字九个字符啊啊"), rows(list));

        // Clicking row 0 switches to module 3 with the text prefixed by "题目:" and sends a lookup
        // to the prod-api query path, which must reach the local server within 5000 ms.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(View.VISIBLE, window.findViewById(R.id.FloatWindowScanModule3).getVisibility());
        TextView title = window.findViewById(R.id.titleTextView);
        assertEquals("题目:[单选题] 中国的首都是哪座城市？", title.getText().toString());
        assertTrue(Start.idleUntil(() -> AppHost.server.requests.contains("127.0.0.1/prod-api/api/userQuery/query"), 5000));

        // Back returns to the list in module 2; the clean button then removes the whole window.
        window.findViewById(R.id.FloatWindowScanBackTextView).performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.FloatWindowScanModule2).getVisibility());
        window.findViewById(R.id.FloatWindowScanCleanImageView).performClick();
        assertNull(AppHost.window(R.id.FloatWindowScanAnswerListView));
    }

    @Test
    public void scanOrdersManyTextsOfEqualLengths() throws Exception {
        // 32 texts alternate between a 16-character line at even indexes and a 12-character line
        // at odd ones, each numbered with two digits.
        String[] texts = new String[32];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.format(i % 2 == 0 ? "第%02d行：这是较长的一行屏幕文字" : "第%02d行：较短的屏幕文字", i);
        }
        enableAccessibility(texts);
        startScan(AppHost.launch());
        List<String> rows = rows(tapScanButton().findViewById(R.id.FloatWindowScanAnswerListView));
        // The longer lines come first and equal lengths keep their screen order: texts 0, 2, …, 30
        // fill rows 0 to 15, and texts 1, 3, … start at row 16.
        assertEquals(32, rows.size());
        assertEquals(texts[0], rows.get(0));
        assertEquals(texts[30], rows.get(15));
        assertEquals(texts[1], rows.get(16));
    }

    @Test
    public void withoutAccessibilityServiceOffersItsSettings() throws Exception {
        MainActivity activity = AppHost.launch();
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.page(activity).startFunction(1);
        // This dialog is an androidx AlertDialog, not the platform one ShadowAlertDialog tracks,
        // so it is found through ShadowDialog and cast to reach its positive button.
        assertTrue(Start.idleUntil(() -> Start.dialogText().contains("开启服务"), 3000));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The accessibility settings are opened with a plain startActivity, and no scan service is
        // started.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void endFunctionStopsBothServicesAndTheCapture() throws Exception {
        enableAccessibility("[判断题] 一年有十二个月。");
        MainActivity activity = AppHost.launch();
        List<String> projection = new ArrayList<>();
        // Both functions run on one activity; OCR goes first through the shared helper, so its
        // projection list is filled.
        ScreenIdentifyService ocr = ScreenIdentifyServiceTest.startOcr(activity, projection);
        ScreenScanService scan = startScan(activity);

        AppHost.page(activity).endFunction();
        List<String> stopped = new ArrayList<>();
        // Drains every stopped-service intent the application recorded, in any order.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.containsAll(List.of(ScreenIdentifyService.class.getName(), ScreenScanService.class.getName())));
        // "stop" in the projection list shows that ending the function also ended the screen
        // capture.
        assertTrue(projection.contains("stop"));
        // Destroying the services runs their teardown, after which both have left the foreground
        // and the logo window is gone.
        AppHost.destroyServices();
        assertTrue(shadowOf(ocr).isForegroundStopped());
        assertTrue(shadowOf(scan).isForegroundStopped());
        assertNull(AppHost.window(R.id.FloatWindowLogoImageView));
    }
}
