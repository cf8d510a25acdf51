/*
 * Drives the answer window's recognition from a drawn bitmap. recognize() launches the app, starts
 * the OCR service, and paints the text onto a white 660x100 bitmap. It then feeds the bitmap to
 * the service's private answer window and returns that floating window's title TextView. The tests
 * wait for the title to show the recognised text or the failure message, and check which endpoints
 * the server saw.
 */
package com.project.scanproblem.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.project.scanproblem.AppHost;
import com.project.scanproblem.R;
import com.project.scanproblem.Service.Helper.SelectFloatWindow;
import com.project.scanproblem.Service.Helper.ShowAnswerFloatWindow;
import com.project.scanproblem.Utils.OcrTextHttpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.Start;

/**
 * The region OCR's crop -> OCR -> answers path from a bitmap of the selected region (the host
 * carries no frame to the app's ImageReader), with real pixels and JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class OcrRecognitionTest {
    @After
    public void tearDown() {
        // Destroys the services started through AppHost, so a running service does not carry into
        // the next test.
        AppHost.destroyServices();
    }


    /** What the service's confirm runs on a captured crop: the answer window, then OCR. */
    private static TextView recognize(String text) throws Exception {
        ScreenIdentifyService service = ScreenIdentifyServiceTest.startOcr(AppHost.launch(), new ArrayList<>());
        Bitmap crop = Bitmap.createBitmap(660, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // Text size 28 at baseline y=60 from x=10 fits in the 100-pixel height, drawn in the
        // paint's default black on the white background.
        paint.setTextSize(28);
        paint.setAntiAlias(true);
        canvas.drawText(text, 10, 60, paint);
        // The field is private, so reflection opens it; renaming it in the service breaks this
        // lookup.
        Field field = ScreenIdentifyService.class.getDeclaredField("showAnswerFloatWindow");
        field.setAccessible(true);
        ShowAnswerFloatWindow window = (ShowAnswerFloatWindow) field.get(service);
        window.setTextViewContext("正在识别文字");
        window.setBitmap(crop);
        window.start();
        AppHost.idle();
        return AppHost.window(R.id.FloatWindowShowAnswerImageView).findViewById(R.id.titleTextView);
    }

    @Test
    public void recognizedTextIsLookedUp() throws Exception {
        TextView title = recognize("Which planet is known as the Red Planet?");
        assertTrue(Start.idleUntil(() -> title.getText().toString().startsWith("题目:识别结果"), 30000));
        // The title reads 题目:识别结果： followed by the drawn sentence, and both the OCR request and
        // the question query must reach the server.
        assertEquals("题目:识别结果：Which planet is known as the Red Planet?", title.getText().toString());
        assertTrue(AppHost.server.requests.contains("aidemo.youdao.com/ocrapi1"));
        assertTrue(Start.idleUntil(() -> AppHost.server.requests.contains("127.0.0.1/prod-api/api/userQuery/query"), 5000));
        // The clean button removes the whole window, so the lookup by image-view id then finds
        // nothing.
        AppHost.window(R.id.FloatWindowShowAnswerImageView).findViewById(R.id.FloatWindowShowAnswerCleanImageView).performClick();
        assertTrue(AppHost.window(R.id.FloatWindowShowAnswerImageView) == null);
    }

    @Test
    public void sogouEngineOnUnreadableImageFails() throws Exception {
        // OcrSelectModelLoad is static, so the test sets it back to TYPE_YOUDAO at the end for
        // later tests.
        SelectFloatWindow.OcrSelectModelLoad = OcrTextHttpHelper.TYPE_SOGOU;
        // An empty string draws nothing, so the bitmap is plain white and the TYPE_SOGOU engine
        // yields 题目:识别失败.
        TextView title = recognize("");
        assertTrue(Start.idleUntil(() -> title.getText().toString().equals("题目:识别失败"), 30000));
        assertTrue(AppHost.server.requests.contains("ocr.shouji.sogou.com/v2/ocr/json"));
        SelectFloatWindow.OcrSelectModelLoad = OcrTextHttpHelper.TYPE_YOUDAO;
    }
}
