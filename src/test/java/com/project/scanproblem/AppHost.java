package com.project.scanproblem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.compat.Compatibility;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.project.scanproblem.Activity.Helper.MainHelper;
import com.project.scanproblem.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Start;
import standin.StandInServer;

/** What the device and the user do around the app in the tests. */
public class AppHost {
    public static StandInServer server;
    private static final List<ServiceController<?>> services = new ArrayList<>();

    /** Launches MainActivity against the stand-ins and waits for its main page. */
    public static MainActivity launch() throws Exception {
        server = StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.ActivityWebView);
        if (!Start.idleUntil(() -> webView.getVisibility() == View.VISIBLE, 30000)) throw new AssertionError("no main page");
        return activity;
    }

    /** The interface the main page calls as "android". */
    public static MainHelper.WebAppInterface page(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.ActivityWebView);
        return (MainHelper.WebAppInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /** The screen-capture grant the system hands back; the projection's calls land in calls. */
    public static Intent captureGrant(List<String> calls) {
        // The device gates "callback required before capture" on targetSdk 34+; the host does not.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
        Binder token = new Binder();
        IInterface projection = (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    switch (method.getName()) {
                        case "asBinder": return token;
                        case "canProjectVideo": case "isValid": return true;
                        case "applyVirtualDisplayFlags": return args[0];
                        case "getTaskId": return -1;
                        default: return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return data;
    }

    /** Runs the service the app started last, as the system would. */
    public static <T extends Service> ServiceController<T> startNextService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError("not started: " + type);
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller;
    }

    /** Ends the services still running, as the system does when the app goes. */
    public static void destroyServices() {
        for (ServiceController<?> controller : services) controller.destroy();
        services.clear();
    }

    /** The window on screen that holds a view with this id, or null. */
    public static View window(int id) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Service.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view.findViewById(id) != null) return view;
        }
        return null;
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
