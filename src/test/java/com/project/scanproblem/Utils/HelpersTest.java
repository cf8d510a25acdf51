/*
 * Robolectric tests that call helpers from Util, AccessibilityHelper and BroadcastUtil directly,
 * with the application as context. They cover the check that this package's accessibility service
 * is enabled, read from the secure settings, and an HTTP GET against the local StandInServer and
 * against a closed port. They also cover node search by content description and class name, and a
 * broadcast listener that stops receiving after unregister.
 */
package com.project.scanproblem.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import com.project.scanproblem.AppHost;
import com.project.scanproblem.Service.Helper.AccessibilityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The helpers no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * The test application, shared by all tests here as the context for settings, broadcasts and
     * the helper under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accessibilitySettingsOnOnlyWithThisPackagesService() {
        // The check is true only when the enabled flag is 1 and the colon-separated service list
        // names this package's FsService; other packages' services in the list are allowed.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/com.other.Service:com.project.scanproblem/com.project.scanproblem.Service.FsService");
        assertTrue(Util.isAccessibilitySettingsOn(app));
        // With the flag 0 the check is false even though the list still names FsService.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertFalse(Util.isAccessibilitySettingsOn(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // With the flag back on but only another package's service listed, the check is false
        // again.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/com.other.Service");
        assertFalse(Util.isAccessibilitySettingsOn(app));
    }

    @Test
    public void httpGetGivesBodyOrEmpty() throws Exception {
        // The body comes back as text; port 1 on loopback refuses the connection, and the helper
        // returns an empty string instead of throwing.
        assertEquals("{\"is\":true}", Util.httpGET(StandInServer.start().base + "/prod-api/api/run.json"));
        assertEquals("", Util.httpGET("http://127.0.0.1:1/"));
    }

    @Test
    public void nodesByDescriptionAndClass() {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        // Three children: one matching both filters, one matching only the description, and a
        // Button with no description.
        String[][] nodes = {{"关闭", "android.widget.Button"}, {"关闭", "android.widget.TextView"}, {null, "android.widget.Button"}};
        for (String[] spec : nodes) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setContentDescription(spec[0]);
            node.setClassName(spec[1]);
            shadowOf(root).addChild(node);
        }
        // Both filters must match, so only the first child is found.
        assertEquals(1, AccessibilityHelper.ANgetDesc(root, "关闭", "android.widget.Button").size());
        // With both filters null, the call finds 2 of the 3 children.
        assertEquals(2, AccessibilityHelper.ANgetDesc(root, null, null).size());
        assertEquals(0, AccessibilityHelper.ANgetDesc(root, "打开", null).size());
    }

    @Test
    public void broadcastUtilReceivesUntilUnregistered() {
        List<String> got = new ArrayList<>();
        BroadcastUtil util = new BroadcastUtil(app);
        util.setOnListening(intent -> got.add(intent.getStringExtra("type")));
        // Only the broadcast sent before unregister reaches the listener; idling after each send
        // lets delivery happen before the check.
        BroadcastUtil.sendBroadcast(app, BroadcastUtil.BRNAME, new Intent().putExtra("type", "a"));
        AppHost.idle();
        util.unregister();
        BroadcastUtil.sendBroadcast(app, BroadcastUtil.BRNAME, new Intent().putExtra("type", "b"));
        AppHost.idle();
        assertEquals(List.of("a"), got);
    }
}
