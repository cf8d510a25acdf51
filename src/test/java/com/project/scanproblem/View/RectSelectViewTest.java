/*
 * Tests RectSelectView's hit-testing of handles and how a drag moves one edge or the whole frame.
 * The view is built from the application, and its starting frame (100, 200, 400, 800) is what the
 * coordinates below rely on. drag feeds onTouchEvent directly: DOWN picks the handle and MOVE
 * applies it.
 */
package com.project.scanproblem.View;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The selection frame's handles and limits. */
@RunWith(RobolectricTestRunner.class)
public class RectSelectViewTest {
    private final RectSelectView view = new RectSelectView(RuntimeEnvironment.getApplication());

    private void drag(int fromX, int fromY, int toX, int toY) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
    }

    @Test
    public void handlesAreFoundCornersFirst() {
        // Corners are checked before edges: (110, 210) counts as the top-left corner, while (250,
        // 200) on the top edge and (100, 500) on the left edge count as edges.
        assertEquals(RectSelectView.DragPointType.LEFT_TOP, view.getCheckPoint(110, 210));
        assertEquals(RectSelectView.DragPointType.RIGHT_BOTTOM, view.getCheckPoint(400, 800));
        assertEquals(RectSelectView.DragPointType.TOP, view.getCheckPoint(250, 200));
        assertEquals(RectSelectView.DragPointType.LEFT, view.getCheckPoint(100, 500));
        assertEquals(RectSelectView.DragPointType.CENTER, view.getCheckPoint(250, 500));
        assertEquals(RectSelectView.DragPointType.NONE, view.getCheckPoint(700, 1200));
    }

    @Test
    public void edgesKeepTheirDistanceAndCenterStaysInside() {
        // Measuring at 1000×1500 gives the view the size the frame is kept inside.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        // From the top-left corner to (380, 500) only the top moves, to 500; the left edge would
        // come 20 from the right edge at 400, so it stays at 100.
        drag(100, 200, 380, 500);
        assertEquals(new Rect(100, 500, 400, 800), view.rect);
        // Moving the frame up by 550 would put its top at -50, above the view, so the frame is
        // left unchanged.
        drag(250, 650, 250, 100);
        assertEquals(new Rect(100, 500, 400, 800), view.rect);
        // Moving from the center by (100, 50) shifts all four edges by those amounts.
        drag(250, 650, 350, 700);
        assertEquals(new Rect(200, 550, 500, 850), view.rect);
        // A press outside the frame picks no handle, so the drag changes nothing.
        drag(700, 1200, 900, 1400);
        assertEquals(new Rect(200, 550, 500, 850), view.rect);
    }
}
