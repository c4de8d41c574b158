/*
 * Drives a bare BrushDrawingView, laid out 30 by 10 pixels, with synthetic touches from AppHost,
 * and checks undo, redo and the listener's calls by reading back which columns hold paint.
 */
package com.rallevel.christmasphotoframe2019;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.rallevel.christmasphotoframe2019.customview.BrushDrawingView;
import com.rallevel.christmasphotoframe2019.listner.BrushViewChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.rallevel.christmasphotoframe2019.AppHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrushDrawingViewTest {

    /**
     * Which of the three columns of the view hold paint.
     */
    private static String painted(BrushDrawingView view) {
        Bitmap bitmap = AppHost.draw(view);
        StringBuilder columns = new StringBuilder();
        // Samples x = 5, 15 and 25 on row 5, one point per stroke column; trim drops blanks at
        // both ends, so "x" shows one painted column but not which, while "x x" means the first
        // and last.
        for (int x = 5; x < 30; x += 10) {
            columns.append(Color.alpha(bitmap.getPixel(x, 5)) > 0 ? 'x' : ' ');
        }
        return columns.toString().trim();
    }

    @Test
    public void undoAndRedoStepThroughStrokesInOrderAndANewStrokeEndsRedo() {
        BrushDrawingView view = new BrushDrawingView(AppHost.context());
        StringBuilder events = new StringBuilder();
        view.setBrushViewChangeListener(new BrushViewChangeListener() {
            public void onViewAdd(BrushDrawingView brushDrawingView) {
                events.append('+');
            }

            public void onViewRemoved(BrushDrawingView brushDrawingView) {
                events.append('-');
            }

            public void onStartDrawing() {
                events.append('(');
            }

            public void onStopDrawing() {
                events.append(')');
            }
        });
        assertFalse("off: the touch passes through", touch(view, MotionEvent.ACTION_DOWN, 1, 1));
        view.setBrushDrawingMode(true);
        view.setBrushSize(3);
        view.layout(0, 0, 30, 10);
        // Three vertical strokes, 3 pixels wide, at x = 5, 15 and 25, each crossing row 5 from top
        // to bottom.
        for (int x = 5; x < 30; x += 10) {
            touch(view, MotionEvent.ACTION_DOWN, x, 0);
            touch(view, MotionEvent.ACTION_UP, x, 10);
        }
        assertTrue(view.undo());
        assertTrue(view.undo());
        // Two undos leave only the first stroke drawn.
        assertEquals("x", painted(view));
        assertTrue(view.redo());
        assertEquals("xx", painted(view));
        assertTrue(view.undo());
        touch(view, MotionEvent.ACTION_DOWN, 25, 0);
        touch(view, MotionEvent.ACTION_UP, 25, 10);
        assertFalse("a new stroke leaves nothing to redo", view.redo());
        assertEquals("x x", painted(view));
        assertTrue(view.undo());
        assertTrue(view.undo());
        assertFalse("nothing left to undo", view.undo());
        // Each stroke adds "()+", each undo "-" and the redo "+": three strokes, two undos, a
        // redo, an undo, a stroke and two undos, while the failed undo adds nothing.
        assertEquals("()+()+()+--+-()+--", events.toString());
    }
}
