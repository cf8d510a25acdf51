/*
 * Runs as an accessibility service that collects the text shown in the active window when asked by
 * broadcast and sends it back. After connecting, it reapplies its service info and registers a
 * BroadcastUtil listener under its class name. A "dy" request is answered with a bare "dy" reply,
 * and a "scan" request runs scan and replies with the text list. Each reply is addressed to the
 * action named in the request's gbName extra. scan keeps only longer trimmed texts and orders them
 * before replying.
 */
package com.project.scanproblem.Service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.project.scanproblem.Service.Helper.AccessibilityHelper;
import com.project.scanproblem.Utils.BroadcastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FsService extends AccessibilityService {
    public static final String TAG = FsService.class.getName();
    /**
     * Static flag changed only by start and Stop.
     */
    public static boolean isrun = false;
    private BroadcastUtil broadcastUtil;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        event.getSource();
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        initService();
        initBroadcast();
    }

    private void start() {
        isrun = true;
    }

    private void Stop() {
        isrun = false;
    }

    private ArrayList<String> scan() {
        ArrayList<String> list = new ArrayList<>();
        // The helper's result is iterated as nodes from the active window's root, and only each
        // node's text is used.
        for (AccessibilityNodeInfo node : AccessibilityHelper.ANgetText(getRootInActiveWindow(), null, null)) {
            String text = node.getText().toString();
            // Texts of eight characters or fewer after trimming are dropped; the trimmed form is
            // what gets stored.
            if (text.trim().length() > 8) {
                list.add(text.trim());
            }
        }
        Collections.sort(list, new Comparator<String>() {
            private final String[] ar = {"判断题", "填空题", "选择题", "多选题", "单选题", "题]"};

            private boolean is(String string) {
                for (String s : ar) {
                    if (string.contains(s)) return true;
                }
                return false;
            }

            @Override
            public int compare(String s, String t1) {
                // Texts containing any marker string sort before all others and keep their
                // relative order, since Collections.sort is stable; the rest follow longest first,
                // e.g. lengths 12, 30, 9 become 30, 12, 9.
                if (is(s) && is(t1)) return 0;
                if (is(s)) return -1;
                if (is(t1)) return 1;
                return Integer.compare(t1.length(), s.length());
            }
        });
        return list;
    }

    private void initBroadcast() {
        broadcastUtil = new BroadcastUtil(this, TAG);
        broadcastUtil.setOnListening(new BroadcastUtil.OnListening() {
            @Override
            public void getData(Intent data) {
                String type = data.getStringExtra("type");
                if (type == null) return;
                // The "dy" reply carries no payload, only the type, and is returned to the sender.
                if (type.equals("dy")) {
                    Intent rdata = new Intent();
                    rdata.putExtra("type", "dy");
                    // The reply's action is the sender's gbName; if that extra is missing, the
                    // action is null.
                    rdata.setAction(data.getStringExtra("gbName"));
                    BroadcastUtil.sendBroadcast(FsService.this, rdata);
                }
                if ("scan".equals(type)) {
                    ArrayList<String> list = scan();
                    Intent rdata = new Intent();
                    rdata.putExtra("type", "scan");
                    rdata.setAction(data.getStringExtra("gbName"));
                    rdata.putStringArrayListExtra("body", list);
                    BroadcastUtil.sendBroadcast(FsService.this, rdata);
                }
            }
        });
    }

    private void initService() {
        // The info read back from the system is set again unchanged.
        final AccessibilityServiceInfo info = getServiceInfo();
        setServiceInfo(info);
    }
}
