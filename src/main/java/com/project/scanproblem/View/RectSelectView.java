/*
 * Draws a resizable selection rectangle over a dimmed background, with eight round handles.
 * ACTION_DOWN picks a handle through getCheckPoint and stores it in checkPoint. Each ACTION_MOVE
 * then passes the finger position to moveRect, which resizes or shifts rect and redraws. getRect
 * reports the selection in screen coordinates.
 */
package com.project.scanproblem.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RectSelectView extends View {
    /**
     * Smallest allowed width and height of the selection in pixels, and the base for the handle
     * size.
     */
    public static final int MIN_DISTANCE = 50;
    /**
     * Grab radius around a handle, 49 pixels; a touch must be closer than this to hit it.
     */
    private final static float TOUCH_POINT_CATCH_DISTANCE = MIN_DISTANCE - 1;
    private Paint rectPaint;
    private Paint backgroundPaint;
    private Paint circlePaint;
    private int measuredWidth;
    private int measuredHeight;
    public int rectX = 0;
    public int rectY = 0;

    /**
     * Selection in view coordinates; it starts at 100,200 to 400,800 until the user drags it.
     */
    Rect rect = new Rect(100, 200, 400, 800);

    enum DragPointType {
        LEFT_TOP,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT_BOTTOM,
        TOP,
        RIGHT,
        BOTTOM,
        LEFT,
        CENTER,
        NONE;

        public static boolean isEdgePoint(DragPointType pointType) {
            return (pointType == TOP ||
                    pointType == RIGHT ||
                    pointType == BOTTOM ||
                    pointType == LEFT);
        }
    }

    DragPointType checkPoint = null;

    public RectSelectView(Context context) {
        super(context);
        init();
    }

    public RectSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RectSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        //边框画笔
        rectPaint = new Paint();
        rectPaint.setColor(Color.rgb(0, 255, 255));
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(1);
        //其他区域画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.argb(99, 0, 0, 0));
        //控制点画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.argb(200, 255, 255, 255));
        circlePaint.setStyle(Paint.Style.STROKE);
        // Stroke of 30 pixels; handles are drawn with radius strokeWidth/3, which is 10.
        circlePaint.setStrokeWidth(MIN_DISTANCE / 5f * 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rect, rectPaint);
        // Four bands dim everything outside the selection. The bands above and below span the full
        // width, and the left and right strips lie only between its top and bottom, so no area is
        // shaded twice.
        r1.set(0, 0, measuredWidth, rect.top);
        canvas.drawRect(r1, backgroundPaint);
        r1.set(0, rect.top, rect.left, rect.bottom);
        canvas.drawRect(r1, backgroundPaint);
        r1.set(rect.right, rect.top, measuredWidth, rect.bottom);
        canvas.drawRect(r1, backgroundPaint);
        r1.set(0, rect.bottom, measuredWidth, measuredHeight);
        canvas.drawRect(r1, backgroundPaint);

        // Handles sit at the four corners and the four edge midpoints, the same targets
        // getCheckPoint tests.
        canvas.drawCircle(rect.left, rect.top, circlePaint.getStrokeWidth() / 3f, circlePaint);
        canvas.drawCircle(rect.right, rect.top, circlePaint.getStrokeWidth() / 3f, circlePaint);
        canvas.drawCircle(rect.left, rect.bottom, circlePaint.getStrokeWidth() / 3f, circlePaint);
        canvas.drawCircle(rect.right, rect.bottom, circlePaint.getStrokeWidth() / 3f, circlePaint);

        canvas.drawCircle((rect.left + rect.right) / 2, rect.top, circlePaint.getStrokeWidth() / 3f, circlePaint);
        canvas.drawCircle((rect.left + rect.right) / 2, rect.bottom, circlePaint.getStrokeWidth() / 3f, circlePaint);
        canvas.drawCircle(rect.left, (rect.top + rect.bottom) / 2, circlePaint.getStrokeWidth() / 3f, circlePaint);
        canvas.drawCircle(rect.right, (rect.top + rect.bottom) / 2, circlePaint.getStrokeWidth() / 3f, circlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Scratch rectangle reused by onDraw; its bounds are reset before every draw.
     */
    Rect r1 = new Rect(0, 0, measuredWidth, rect.top);

    /**
     * Tests the corners first, then the edge midpoints, and returns the first target within 49
     * pixels, so a point near two handles takes the earlier one. With rect at 100,200,400,800, a
     * touch at 105,205 is about 7.1 from the top-left corner and gives LEFT_TOP.
     */
    public DragPointType getCheckPoint(int x, int y) {
        if (Math.sqrt(Math.pow((y - rect.top), 2) + Math.pow(x - rect.left, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.LEFT_TOP;
        else if (Math.sqrt(Math.pow((y - rect.top), 2) + Math.pow(x - rect.right, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.RIGHT_TOP;
        else if (Math.sqrt(Math.pow((y - rect.bottom), 2) + Math.pow(x - rect.left, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.LEFT_BOTTOM;
        else if (Math.sqrt(Math.pow((y - rect.bottom), 2) + Math.pow(x - rect.right, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.RIGHT_BOTTOM;
        else if (Math.sqrt(Math.pow(x - (rect.left + rect.right) / 2, 2) + Math.pow(y - rect.top, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.TOP;
        else if (Math.sqrt(Math.pow(x - (rect.left + rect.right) / 2, 2) + Math.pow(y - rect.bottom, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.BOTTOM;
        else if (Math.sqrt(Math.pow(x - rect.left, 2) + Math.pow(y - (rect.top + rect.bottom) / 2, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.LEFT;
        else if (Math.sqrt(Math.pow(x - (rect.right), 2) + Math.pow(y - (rect.top + rect.bottom) / 2, 2)) < TOUCH_POINT_CATCH_DISTANCE)
            return DragPointType.RIGHT;
        else if (rect.left + TOUCH_POINT_CATCH_DISTANCE / Math.pow(TOUCH_POINT_CATCH_DISTANCE, .5) < x && x < rect.right - TOUCH_POINT_CATCH_DISTANCE / Math.pow(TOUCH_POINT_CATCH_DISTANCE, .5) &&
                rect.top + TOUCH_POINT_CATCH_DISTANCE / Math.pow(TOUCH_POINT_CATCH_DISTANCE, .5) < y && y < rect.bottom - TOUCH_POINT_CATCH_DISTANCE / Math.pow(TOUCH_POINT_CATCH_DISTANCE, .5)) {
            // Reached when the touch lies inside the rectangle inset by 49/sqrt(49) = 7 pixels per
            // side; for example, 250,500 passes 107<250<393 and 207<500<793.
            return DragPointType.CENTER;
        } else return DragPointType.NONE;
    }

    /**
     * Edits a copy and commits it with one set call. Edge and corner handles accept each axis
     * separately, and only if the selection stays more than MIN_DISTANCE long. With bottom at 800,
     * dragging the top to 760 fails 760+50<800 and the top stays, while a corner's x change can
     * still apply.
     */
    public void moveRect(int x, int y) {
        if (checkPoint == DragPointType.NONE) return;
        Rect move = new Rect(rect);
        switch (checkPoint) {
            case LEFT_TOP:
                if (y + MIN_DISTANCE < move.bottom) move.top = y;
                if (x + MIN_DISTANCE < move.right) move.left = x;
                break;
            case LEFT_BOTTOM:
                if (y - MIN_DISTANCE > move.top) move.bottom = y;
                if (x + MIN_DISTANCE < move.right) move.left = x;
                break;
            case RIGHT_TOP:
                if (y + MIN_DISTANCE < move.bottom) move.top = y;
                if (x - MIN_DISTANCE > move.left) move.right = x;
                break;
            case RIGHT_BOTTOM:
                if (y - MIN_DISTANCE > move.top) move.bottom = y;
                if (x - MIN_DISTANCE > move.left) move.right = x;
                break;
            case LEFT:
                if (x + MIN_DISTANCE < move.right) move.left = x;
                break;
            case RIGHT:
                if (x - MIN_DISTANCE > move.left) move.right = x;
                break;
            case TOP:
                if (y + MIN_DISTANCE < move.bottom) move.top = y;
                break;
            case BOTTOM:
                if (y - MIN_DISTANCE > move.top) move.bottom = y;
                break;
            case CENTER:
                // Delta from the previous touch point; that point then becomes the reference for
                // the next move.
                int moveX = x - rectX;
                int moveY = y - rectY;
                rectX = x;
                rectY = y;
                move.top += moveY;
                move.bottom += moveY;
                // A vertical step that would reach the top or bottom edge is undone, for example
                // top 5 with moveY -10 gives -5 and reverts. The horizontal step is checked
                // separately, so the box can still slide along a wall.
                if (move.top <= 0 || move.bottom >= measuredHeight) {
                    move.top -= moveY;
                    move.bottom -= moveY;
                }
                move.left += moveX;
                move.right += moveX;
                if (move.left <= 0 || move.right >= measuredWidth) {
                    move.left -= moveX;
                    move.right -= moveX;
                }
                break;
        }
        rect.set(move);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point serves both for the handle hit test and as the first CENTER
                // reference.
                rectX = (int) event.getX();
                rectY = (int) event.getY();
                checkPoint = getCheckPoint(rectX, rectY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveRect((int) event.getX(), (int) event.getY());
                break;
        }
        // Returning true for ACTION_DOWN makes the view receive the rest of the gesture. ACTION_UP
        // is ignored, so checkPoint stays set until the next press.
        return true;
    }

    /**
     * Returns a copy shifted by the view's on-screen position and leaves the internal rect
     * unchanged. With the view at 0,80, a selection of 100,200,400,800 comes back as
     * 100,280,400,880.
     */
    public Rect getRect() {
        int[] ints = new int[2];
        getLocationOnScreen(ints);
        Rect rect = new Rect(this.rect);
        rect.left += ints[0];
        rect.right += ints[0];
        rect.top += ints[1];
        rect.bottom += ints[1];
        return rect;
    }
}
