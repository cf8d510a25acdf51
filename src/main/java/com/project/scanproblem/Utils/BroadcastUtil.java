/*
 * Wraps a BroadcastReceiver that the constructor registers for one action, BRNAME or a given name,
 * and passes each matching Intent to the OnListening callback. Static sendBroadcast helpers send
 * an Intent, and one of them first stamps the Intent with an action. Callers set the listener,
 * receive data through getData, and call unregister when finished.
 */
package com.project.scanproblem.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastUtil {
    public static final String BRNAME = "com.gb";
    private Receiver receiver;
    private OnListening onListening;
    private final Context context;
    private String brname;

    //发送广播
    public static void sendBroadcast(Context context, String broadcastName, Intent intent) {
        // This replaces any action the intent already carried.
        intent.setAction(broadcastName);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    //构造函数1
    public BroadcastUtil(Context context) {
        this.context = context;
        init(BRNAME);
    }

    //构造函数2
    public BroadcastUtil(Context context, String brname) {
        this.context = context;
        this.brname = brname;
        init(brname);
    }

    //设置监听
    public void setOnListening(OnListening onListening) {
        // Registration already happened in the constructor, so this must be called before the
        // first matching broadcast arrives, because onReceive calls the listener directly.
        this.onListening = onListening;
    }

    //初始化
    private void init(String brname) {
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(brname);
        // The receiver listens only for the single action added here.
        context.registerReceiver(receiver, intentFilter);

    }

    //解注册
    public void unregister() {
        // The receiver was registered once in init, so this is meant to be called once per
        // instance.
        context.unregisterReceiver(receiver);
    }

    //广播接收者
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onListening.getData(intent);//接收到广播后通过接口回调方法返回信息
        }
    }

    //接口回调
    public interface OnListening {
        void getData(Intent intent);
    }
}
