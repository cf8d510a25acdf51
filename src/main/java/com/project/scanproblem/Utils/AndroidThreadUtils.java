/*
 * Runs a Listener's funRun on a new background thread and hands its result to FunRet on the main
 * thread through a Handler bound to the main Looper. While the task runs, a non-cancelable dialog
 * can be shown, and it is dismissed just before FunRet. A static isRun flag makes Start calls
 * return without doing anything while a task is running. The two shorter Start overloads always
 * show the dialog. Data is a plain result holder whose code defaults to 1 and whose message has a
 * default text.
 */
package com.project.scanproblem.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AndroidThreadUtils {
    private final Listener listener;
    private AlertDialog alert;
    /**
     * Static, so it is shared by every instance; it is set just before the worker starts and
     * cleared after the result is posted.
     */
    private static volatile boolean isRun = false;
    /**
     * Bound to the main Looper, so handleMessage runs on the UI thread whichever thread calls
     * send.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog goes away before the listener sees the result; msg.obj is the value
            // funRun returned.
            if (alert != null)
                alert.dismiss();
            alert = null;
            listener.FunRet(msg.obj);
            // After one delivery the handler is dropped, so each instance delivers exactly one
            // result.
            handler = null;
            System.gc();
        }
    };

    public AndroidThreadUtils(Context context, Listener listener, boolean alert, String message) {
        this.listener = listener;
        // The dialog is built and shown on the calling thread, so with alert true the constructor
        // must run on a thread that can show dialogs.
        if (alert) {
            this.alert = getAlert(context, message);
            this.alert.show();
        }
    }

    private static AlertDialog getAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        return builder.create();
    }

    public static <T> void Start(Context context, Listener<T> listener, boolean alert, String message) {
        if (isRun)
            return;
        AndroidThreadUtils androidThreadUtils = new AndroidThreadUtils(context, listener, alert, message);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Object o = listener.funRun();
                androidThreadUtils.send(o);
                isRun = false;
            }
        };
        Thread thread = new Thread(runnable);
        // Set before start() so that the worker's clearing of the flag cannot be overwritten by
        // this line.
        isRun = true;
        thread.start();
    }

    public static <T> void Start(Context context, Listener<T> listener) {
        Start(context, listener, true, "正在拼命加载任务中");
    }

    public static <T> void Start(Context context, Listener<T> listener, String message) {
        Start(context, listener, true, message);
    }

    public void send(Object o) {
        Message msg = handler.obtainMessage();
        msg.obj = o;
        handler.sendMessage(msg);
    }

    public interface Listener<T> {
        T funRun();

        void FunRet(T data);
    }

    public static class Data {
        /**
         * An unchanged Data reports code 1, a null data field and the default message.
         */
        private int code = 1;
        private Object data;
        private String msg = "内部错误";

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "code=" + code +
                    ", data=" + data +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
