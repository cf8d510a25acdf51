/*
 * Base class for the overlay windows. The constructor inflates a layout and fills a fresh
 * LayoutParams with the given position and size, and subclasses then look up their child views in
 * the inflated view. The inner onTouchMove listener reads and writes this same paramsSetting and
 * windowManager, so a drag moves this window live.
 */
package com.project.scanproblem.Service.Helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Overlay window placed at absolute pixel x,y from the top-left corner. start() attaches it and
 * end() detaches it; show() and hide() only toggle visibility.
 */
public abstract class FloatWindow {

  protected final Context context;
  protected final WindowManager windowManager;
  protected final WindowManager.LayoutParams paramsSetting;
  protected final View view;

  public FloatWindow(Context context, int layoutId, int x, int y, int width, int height) {
    // The application context is stored, while the passed context is still used to get the
    // WindowManager and to inflate.
    this.context = context.getApplicationContext();
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // The view is inflated without a parent, so the window's size comes only from paramsSetting.
    this.view = LayoutInflater.from(context).inflate(layoutId, null,false);
    this.paramsSetting = getParamsSetting();
    this.paramsSetting.x = x;
    this.paramsSetting.y = y;
    this.paramsSetting.width = width;
    this.paramsSetting.height = height;
  }

  /**
   * Each call returns a new instance, so no two windows share params.
   */
  public static WindowManager.LayoutParams getParamsSetting() {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Android O and later require TYPE_APPLICATION_OVERLAY; older versions use
      // TYPE_SYSTEM_ALERT.
      layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    layoutParams.format = PixelFormat.RGBA_8888;
    layoutParams.gravity = (Gravity.START | Gravity.TOP);
    // FLAG_NOT_TOUCH_MODAL sends touches outside the window to the windows behind it.
    // FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
    layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    return layoutParams;
  }

  public View getView() {
    return this.view;
  }

  /**
   * addView throws if the view is already attached or if overlay permission is missing; the
   * exception is swallowed, so failure goes unreported.
   */
  public void start(){
    try {
      windowManager.addView(view, paramsSetting);
    }catch (Exception ignored){}
  }

  public void show() {
    this.view.setVisibility(View.VISIBLE);
  }

  public void hide() {
    this.view.setVisibility(View.INVISIBLE);
  }

  /**
   * removeView throws if the view was never added, and that exception is swallowed too.
   */
  public void end() {
    try {
      windowManager.removeView(view);
    }catch (Exception ignored){}
  }

  public class onTouchMove implements View.OnTouchListener {

    private final View.OnClickListener onclick;

    public onTouchMove(View.OnClickListener onClick) {
      this.onclick = onClick;
    }

    /**
     * Per-listener touch state: the last raw position, the current move deltas, and the number of
     * move events since ACTION_DOWN.
     */
    int x, y, newx, newy, xx, yy;
    boolean isDOWN;
    int count = 0;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int action = event.getAction();
      if (action == MotionEvent.ACTION_DOWN) {
        isDOWN = true;
        count = 0;
        x = (int) event.getRawX();
        y = (int) event.getRawY();
      }
      if (action == MotionEvent.ACTION_MOVE) {
        // more than a few move events turns the touch into a drag instead of a click
        if(count > 10) {
          isDOWN = false;
        }else {
          count++;
        }
        newx = (int) event.getRawX();
        newy = (int) event.getRawY();
        // Raw screen coordinates are used because the view itself moves. Example: a press at
        // (300,400) followed by a move to (310,395) shifts the window by +10 and -5.
        xx = newx - x;
        yy = newy - y;
        x = newx;
        y = newy;
        paramsSetting.x += xx;
        paramsSetting.y += yy;
        windowManager.updateViewLayout(view, paramsSetting);
      }
      // The click fires only when at most 11 ACTION_MOVE events came between DOWN and UP, since
      // the 12th move clears isDOWN.
      if (action == MotionEvent.ACTION_UP && isDOWN && onclick != null) {
        onclick.onClick(v);
      }
      // Returning true consumes the whole gesture, which keeps MOVE and UP events arriving.
      return true;
    }
  }

}
