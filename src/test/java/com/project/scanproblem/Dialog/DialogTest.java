/*
 * Robolectric tests for DownloadDialog and WaitDialog on a plain Activity, using files served by
 * StandInServer. The download helper registers a callback that stores its Boolean, shows the
 * dialog, and waits up to 10 seconds, returning null if no result came. A good download must save
 * the bytes a plain GET returns and fill in the title, percentage message and progress bar. A
 * failed one must report false and leave any earlier file untouched.
 */
package com.project.scanproblem.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.scanproblem.R;
import com.project.scanproblem.Utils.OkHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import standin.Start;

/** Download with progress, wait dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Boolean download(DownloadDialog dialog) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        dialog.setOnCallback(result::set).show();
        Start.idleUntil(() -> result.get() != null, 10000);
        return result.get();
    }

    @Test
    public void plainAndShareDownloadsSaveTheFileWithProgress() throws Exception {
        StandInServer server = StandInServer.start();
        // The plain GET gives the expected file content to compare against.
        String notes = OkHttpUtil.GET(server.base + "/download/notes.txt", null);
        File dir = Files.createTempDirectory("download").toFile();
        // The second link goes through the SHARE host's /inotes path and must yield the same
        // content as the direct one.
        for (String url : new String[]{server.base + "/download/notes.txt", "http://" + StandInServer.SHARE + "/inotes"}) {
            File file = new File(dir, "notes.txt");
            DownloadDialog dialog = new DownloadDialog(activity).setTitle("下载").setDownloadUrl(url).setDownloadFile(file);
            assertEquals(Boolean.TRUE, download(dialog));
            assertEquals(notes, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            assertEquals("下载", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // Only the digits-then-percent form is checked; 已经下载100%, for example, matches.
            assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().matches("已经下载\\d+%"));
            assertTrue(((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress() > 0);
            // Deleted so the next URL starts with no file at the target.
            file.delete();
        }
    }

    @Test
    public void noUrlClosesAtOnceAndShortBodyFails() throws Exception {
        // With no download URL, show() closes the dialog before returning.
        DownloadDialog empty = new DownloadDialog(activity).setDownloadFile(new File("x"));
        empty.show();
        assertFalse(empty.isShowing());
        File file = new File(Files.createTempDirectory("download").toFile(), "notes.txt");
        String cut = StandInServer.start().base + "/download/cut/notes.txt";
        // A truncated body reports false and creates no target file.
        assertEquals(Boolean.FALSE, download(new DownloadDialog(activity).setDownloadUrl(cut).setDownloadFile(file)));
        assertFalse(file.exists());
        // a file saved before stays, and the broken part goes
        Files.write(file.toPath(), "saved before".getBytes(StandardCharsets.UTF_8));
        assertEquals(Boolean.FALSE, download(new DownloadDialog(activity).setDownloadUrl(cut).setDownloadFile(file)));
        assertEquals("saved before", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The .obj sibling of the target must not exist after the failure either.
        assertFalse(new File(file + ".obj").exists());
    }

    @Test
    public void waitDialogShowsItsLayoutAndStays() {
        WaitDialog dialog = new WaitDialog(activity);
        dialog.show();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertNotNull(((ViewGroup) content.getChildAt(0)).getChildAt(1));
        dialog.onBackPressed();
        // A touch at (-50,-50) lies outside the dialog; neither it nor back dismisses the wait
        // dialog.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0));
        assertTrue(dialog.isShowing());
    }
}
