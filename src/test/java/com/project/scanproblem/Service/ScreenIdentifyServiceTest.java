/*
 * Robolectric tests that drive the OCR function from MainActivity's page through a confirm dialog,
 * the screen-capture permission request and the started ScreenIdentifyService, and then work its
 * floating logo button and region-selection window. startOcr is shared with ScreenScanServiceTest
 * and needs an already launched activity. tearDown destroys the services through AppHost after
 * every test, so one test's services do not carry into the next. The fixed screen qualifier keeps
 * the display configuration the same for every test here.
 */
package com.project.scanproblem.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.project.scanproblem.Activity.MainActivity;
import com.project.scanproblem.AppHost;
import com.project.scanproblem.R;
import com.project.scanproblem.Service.Helper.SelectFloatWindow;
import com.project.scanproblem.Utils.OcrTextHttpHelper;
import com.project.scanproblem.View.RectSelectView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import standin.Start;

/** Start the OCR function, OCR a region. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class ScreenIdentifyServiceTest {
    @After
    public void tearDown() {
        // Runs after each test, including failed ones, so the foreground services and floating
        // windows a test started are torn down.
        AppHost.destroyServices();
    }

    /** startFunction(0) with the overlay permission, up to the running service. */
    static ScreenIdentifyService startOcr(MainActivity activity, List<String> projection) throws Exception {
        // Granting the overlay permission first sends startFunction to the confirm dialog instead
        // of the overlay settings path that withoutOverlayPermissionOpensItsSettings covers.
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.page(activity).startFunction(0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Button -1 is the dialog's positive button; after the looper idles, the activity has
        // asked for screen capture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The capture request is expected under request code 1221; another code would mean some
        // other activity was started for a result.
        assertEquals(1221, request.requestCode);
        // Answers with RESULT_OK and a grant from AppHost.captureGrant, which puts projection
        // events into the given list, so tests can later check it for "start" and "stop".
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, AppHost.captureGrant(projection));
        // Creates the service the activity asked to start and returns the running instance, so
        // callers can inspect its notification.
        return AppHost.startNextService(ScreenIdentifyService.class).get();
    }

    @Test
    public void startOcrShowsNotificationAndButton() throws Exception {
        List<String> projection = new ArrayList<>();
        ScreenIdentifyService service = startOcr(AppHost.launch(), projection);
        // "start" in the list shows that the service began the projection with the grant it was
        // given.
        assertTrue(projection.contains("start"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("搜索题目", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("识别屏幕内容中", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the foreground notification leads back to MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertNotNull(AppHost.window(R.id.FloatWindowLogoImageView));
    }

    @Test
    public void withoutOverlayPermissionOpensItsSettings() throws Exception {
        MainActivity activity = AppHost.launch();
        // The permission is revoked only after launch, so only startFunction sees it missing.
        ShadowSettings.setCanDrawOverlays(false);
        AppHost.page(activity).startFunction(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        AppHost.idle();
        // The overlay settings screen is opened for a result, and no service is started.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void selectedRegionIsConfirmed() throws Exception {
        startOcr(AppHost.launch(), new ArrayList<>());
        View button = AppHost.window(R.id.FloatWindowLogoImageView);
        AppHost.tap(button.findViewById(R.id.FloatWindowLogoImageView));
        assertEquals(View.INVISIBLE, button.getVisibility());
        View select = AppHost.window(R.id.FloatWindowSelectRectSelectView);
        RectSelectView frame = select.findViewById(R.id.FloatWindowSelectRectSelectView);
        // drag the bottom-right handle of the frame (100, 200, 400, 800)
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 800, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 760, 300, 0));
        Rect region = frame.getRect();
        assertEquals(new Rect(100, 200, 760, 300), region);
        // Tapping the logo hid the button; confirming the region must close the selection window
        // and show the button again.
        select.findViewById(R.id.FloatWindowSelectConfirmButton).performClick();
        // The condition is never true, so this only runs the looper for 300 ms and lets the work
        // posted after confirm finish.
        Start.idleUntil(() -> false, 300);
        assertNull(AppHost.window(R.id.FloatWindowSelectRectSelectView));
        assertEquals(View.VISIBLE, button.getVisibility());
        // Under the host no frame reaches the app's ImageReader: the capture gives no bitmap, and
        // OcrRecognitionTest runs the crop -> OCR -> answers path from one.
        assertNull(AppHost.window(R.id.FloatWindowShowAnswerImageView));
    }

    @Test
    public void cancelAndEngineChoice() throws Exception {
        startOcr(AppHost.launch(), new ArrayList<>());
        View button = AppHost.window(R.id.FloatWindowLogoImageView);
        AppHost.tap(button.findViewById(R.id.FloatWindowLogoImageView));
        View select = AppHost.window(R.id.FloatWindowSelectRectSelectView);
        // The second radio button stores the Sogou engine in the static
        // SelectFloatWindow.OcrSelectModelLoad.
        select.findViewById(R.id.FloatWindowSelectRadioButton2).performClick();
        assertEquals(OcrTextHttpHelper.TYPE_SOGOU, SelectFloatWindow.OcrSelectModelLoad);
        // Cancelling removes the selection window and shows the logo button again, just as
        // confirming does.
        select.findViewById(R.id.FloatWindowSelectCancelButton).performClick();
        assertNull(AppHost.window(R.id.FloatWindowSelectRectSelectView));
        assertEquals(View.VISIBLE, button.getVisibility());
        // Sets the static engine choice back to TYPE_YOUDAO, because a static field can outlast
        // this test and would change the engine used by later ones.
        SelectFloatWindow.OcrSelectModelLoad = OcrTextHttpHelper.TYPE_YOUDAO;
    }
}
