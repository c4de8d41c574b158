package com.rallevel.christmasphotoframe2019.customview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point (the mean of all fingers) and reports how far it moved since the last
 * event. Fingers going down or up restart the tracking, so the focus never jumps.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastFocus = focus(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (lastFocus == null) {
                    return false;
                }
                PointF focus = focus(event);
                focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
                lastFocus = focus;
                return listener.onMove(this);
            default:
                lastFocus = null;
                return true;
        }
    }

    /**
     * Mean of the fingers that stay down after this event.
     */
    private static PointF focus(MotionEvent event) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
