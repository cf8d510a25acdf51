/*
 * Captures screenshots through Android MediaProjection. CheckPermission opens the system consent
 * screen, and the activity passes its result to superOnActivityResult. On approval, that calls
 * init on the singleton, which gets the projection, reads screen size and density, and mirrors the
 * screen into an ImageReader through a virtual display. getScreenShots then turns the newest frame
 * into a Bitmap. The singleton keeps the application context so no activity is held.
 */
package com.project.scanproblem.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.ByteBuffer;

public class ScreenShots {
    /**
     * Shared by the consent request and the result check, so both must use this same value.
     */
    private static final int REQUEST_CODE = 1221;
    private MediaProjection mediaProjection = null;
    private final Context context;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageReader mImageReader = null;
    private VirtualDisplay mVirtualDisplay;
    private DisplayMetrics metrics = null;
    private int mScreenDensity = 0;

    private ScreenShots(Context context){
        this.context = context;
    }

    private static ScreenShots screenShots = null;
    /**
     * The first call creates the instance with the application context. Later calls return it
     * whatever context they pass.
     */
    public static ScreenShots getInstance(Context context){
        if(screenShots==null){
            screenShots = new ScreenShots(context.getApplicationContext());
        }
        return screenShots;
    }

    /**
     * 检测权限
     */
    public static void CheckPermission(AppCompatActivity activity){
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(captureIntent, REQUEST_CODE);
    }

    /**
     * Returns true only for this request code with user approval and a successful init. Otherwise
     * false lets the caller handle the result itself. The toast appears before init, so it shows
     * even if init then throws.
     */
    public static boolean superOnActivityResult(Context context,int requestCode, int resultCode, Intent data) {
        Context applicationContext = context.getApplicationContext();
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                Toast.makeText(applicationContext, "开始获取屏幕",Toast.LENGTH_SHORT).show();
                getInstance(context).init(resultCode, data);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void getScreenInfo() throws Exception{
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = WindowsTool.getRealWidth(context);
        screenHeight = WindowsTool.getRealHeight(context);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // densityDpi is passed to the virtual display so content renders at the real screen
        // density.
        mScreenDensity = metrics.densityDpi;
    }

    private void createVirtualDisplay() throws Exception {

        // Buffers at most two frames. RGBA_8888 matches the byte order that ARGB_8888 bitmaps copy
        // from a buffer.
        mImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                screenWidth, screenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);
    }

    /***
     * 关闭截屏
     */
    public void stopScreenShots(){
        mediaProjection.stop();
    }

    /***
     * 初始化获取截屏
     */
    public ScreenShots init(int resultCode, Intent data) throws  Exception{
        // resultCode and data must come from the consent intent's result. Both later steps depend
        // on the projection obtained here.
        mediaProjection = ((MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        getScreenInfo();
        createVirtualDisplay();
        return this;
    }

    /***
     * 获取截屏
     */
    public Bitmap getScreenShots() throws  Exception{
        // Requires a prior successful init.
        if (mImageReader == null || mVirtualDisplay == null) {
            throw new Exception("请先初始化");
        }
        Image image = mImageReader.acquireLatestImage();
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may carry padding bytes. For example, width 1080, pixel stride 4 and row stride
        // 4352 give 32 bytes, so the bitmap is 1088 pixels wide and the copy lines up row by row.
        int rowPadding = rowStride - pixelStride * width;
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Closing returns the image to the reader. With only two slots, images left open would
        // block later acquisition.
        image.close();
        // Crops away the padding columns, leaving the true screen width.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

}
