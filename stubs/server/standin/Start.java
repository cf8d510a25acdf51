/*
 * The start command's launcher (README: mvn -B test -Dtest=Start): starts the stand-ins of
 * StandInServer, launches the app under Robolectric, its host (App and the LAUNCHER activity
 * MainActivity, as the manifest joins them), prints what the main screen then shows and stops.
 * Its helpers drive the host's main looper for the tests too.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.project.scanproblem.Activity.MainActivity;
import com.project.scanproblem.R;
import com.project.scanproblem.Utils.OkHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        System.out.println("launched: " + MainActivity.class.getName() + ", wait alert: " + dialogText());
        MainActivity activity = controller.start().resume().visible().get();
        WebView webView = activity.findViewById(R.id.ActivityWebView);
        idleUntil(() -> webView.getVisibility() == View.VISIBLE || !dialogText().contains("初始化中"), 30000);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("main screen: WebView " + (webView.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", page loaded: " + url);
        if (url != null) {
            String page = OkHttpUtil.GET(url, null);
            Matcher controls = Pattern.compile("<title>(.*?)</title>|<button[^>]*>(.*?)</button>").matcher(page);
            while (controls.find()) {
                System.out.println(controls.group(1) != null ? "  page title: " + controls.group(1) : "  button: " + controls.group(2));
            }
        }
        System.out.println("dialog: " + dialogText());
    }

    /** The message of the dialog showing last, or "none". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "none";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? dialog.toString() : message.getText().toString();
    }

    /**
     * Runs the main looper, its clock keeping pace, until done holds; false when timeoutMillis
     * pass first.
     */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
