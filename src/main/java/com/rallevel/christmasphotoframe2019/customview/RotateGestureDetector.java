package com.rallevel.christmasphotoframe2019.customview;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line through the first two fingers and reports how many degrees it turned since the
 * last event, counter-clockwise positive as on a map with y up.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener listener;
    private float rotationDegreesDelta;
    private Float lastAngle;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastAngle = null;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
        if (action != MotionEvent.ACTION_MOVE || lastAngle == null) {
            lastAngle = angle;
            return true;
        }
        float delta = angle - lastAngle;
        // The shorter way round: crossing the ±180 line is a small turn, not almost a full one.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        rotationDegreesDelta = delta;
        lastAngle = angle;
        return listener.onRotate(this);
    }

    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }
}
