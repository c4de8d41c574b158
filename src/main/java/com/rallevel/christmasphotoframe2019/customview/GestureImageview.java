/*
 * Shows a photo that the user can pinch to zoom, twist to rotate and drag to move, and reports
 * touches and double taps to a registered onDoubleTap listener. onTouch feeds every event to the
 * scale, rotate and move detectors. Their listeners update shared state: mScaleFactor,
 * mRotationDegrees and the focus point mFocusX/mFocusY. onTouch then rebuilds mMatrix from that
 * state. Loading an image with fit true posts a step that centres it, scales it to fit the view
 * and computes the drag limits overshootX/overshootY. The move listener clamps later drags against
 * those limits.
 */
package com.rallevel.christmasphotoframe2019.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class GestureImageview extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Set by init from whichever constructor runs; setImageResource later uses it to decode the
     * resource.
     */
    private Context context;

    GestureDetector gestureDetector = new GestureDetector(this.context, new DoubleTapListener());

    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListner != null) {
                doubleTapListner.getDoubleTapEvent();
            }
            return false;
        }
    }

    /**
     * Receives each touch and each double tap; it stays null until onDoubleTapListner is called,
     * and both call sites check for null.
     */
    onDoubleTap doubleTapListner;

    public interface onDoubleTap {
        public void getDoubleTapEvent();

        public void gettouchEvent();
    }


    public void onDoubleTapListner(onDoubleTap doubleTapListner) {
        this.doubleTapListner = doubleTapListner;
    }


    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;

    /**
     * Current zoom, which onScale keeps within minZoom and maxZoom; the fit in invalidate sets it
     * directly and widens those bounds if needed.
     */
    private float mScaleFactor;
    private float mImageHeight;
    private float mImageWidth;
    /**
     * View coordinates where the matrix places the centre of the scaled image.
     */
    private float mFocusX = 0f;
    private float mFocusY = 0f;
    private Matrix mMatrix = new Matrix();
    private float mRotationDegrees = 0.f;
    float maxZoom = 2.5f;
    float minZoom = 0.2f;
    /**
     * Minimum share of the scaled image's width or height that must stay inside the view while
     * dragging, ignoring rotation.
     */
    float validationRatio = 0.5f;

    public GestureImageview(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    public GestureImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageview(Context context) {
        super(context);
        init(context);
    }

    /**
     * Each constructor calls this. Registering the view as its own touch listener makes onTouch
     * receive every event.
     */
    private void init(Context context) {
        this.context = context;
        mScaleFactor = 0.5f;
        setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(context, new RotateListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
    }

    /**
     * With fit false the view keeps its current matrix; with fit true the resource is decoded a
     * second time only to learn its pixel size.
     */
    public void setImageResource(int resourceId, boolean fit) {
        super.setImageResource(resourceId);

        if (!fit) return;

        Bitmap image = BitmapFactory.decodeResource(context.getResources(), resourceId);
        invalidate(image);
    }

    public void setImageDrawable(Drawable drawable, boolean fit) {
        super.setImageDrawable(drawable);

        if (!fit) return;
        invalidate(drawableToBitmap(drawable));
    }

    public void setImageBitmap(Bitmap image, boolean fit) {
        super.setImageBitmap(image);
        if (!fit) return;
        invalidate(image);
    }

    /**
     * Rejects zero, negatives and values above 0.5. The new ratio reaches overshootX/overshootY
     * only the next time they are computed, in a fit or a pinch.
     */
    public void setValidationRatio(float ratio) {
        if (ratio <= 0 || ratio > 0.5f) {
            throw new IllegalArgumentException("Invalid validation ratio provided. It must be between 0 to 0.5");
        }
        this.validationRatio = ratio;
    }

    /**
     * This is a private overload taking a Bitmap, not View.invalidate. Posting defers the work
     * until after layout, so getWidth and getHeight return measured sizes rather than zero.
     */
    private void invalidate(final Bitmap image) {
        post(new Runnable() {
            @Override
            public void run() {
                reset();
                mFocusX = getWidth() / 2f;
                mFocusY = getHeight() / 2f;
                dragX = mFocusX;
                dragY = mFocusY;
                mImageHeight = image.getHeight();
                mImageWidth = image.getWidth();
                float scale;
                // fit the image inside the view, keeping its aspect ratio
                if ((float) getWidth() / getHeight() > mImageWidth / mImageHeight) {
                    // The expression reduces to view height over image height. Example: a 1000x500
                    // view and a 400x400 image give 2 > 1, so scale = 500/400 = 1.25; a 1080x1920
                    // view and a 1000x500 image take the else branch, so scale = 1080/1000 = 1.08.
                    scale = ((mImageWidth * (getHeight() )/ mImageHeight )) / mImageWidth;
                } else {
                    scale = getWidth() / mImageWidth;
                }

                // The fit scale can lie outside the zoom range. Moving the bound to it keeps the
                // first pinch from clamping the image away from its fitted size.
                if (scale > maxZoom) {
                    maxZoom = scale;
                }
                if (scale < minZoom) {
                    minZoom = scale;
                }
                mScaleFactor = scale;

                // Works out to scaled size times (0.5 - validationRatio). Example: width 1000,
                // scale 0.5, ratio 0.2 gives 500 * 0.3 = 150, so the centre may reach -150, where
                // the image spans -400..100 and 100 px (20%) stays visible.
                overshootX = mImageWidth * mScaleFactor * validationRatio;
                overshootX = Math.abs(overshootX - (mImageWidth * mScaleFactor) / 2);
                overshootY = mImageHeight * mScaleFactor * validationRatio;
                overshootY = Math.abs(overshootY - (mImageHeight * mScaleFactor) / 2);

                Log.e("", "mFocusX:" + mFocusX + " mFocusY:" + mFocusY);
                Log.e("", "overshootX:" + overshootX + " overshootY:" + overshootY);
                Log.e("", "mImageWidth:" + mImageWidth + " mImageHeight:" + mImageHeight);
                Log.e("", "-----------------------" + overshootX + "-----------------------");

                // No rotation is applied here, which matches the zero rotation set by reset.
                float w = (mImageWidth * mScaleFactor) / 2; //compute scale pivot point
                float h = (mImageHeight * mScaleFactor) / 2;
                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postTranslate(mFocusX - w, mFocusY - h);
                setImageMatrix(mMatrix);
            }
        });
    }

    // draws the drawable onto a new bitmap when it is not backed by one
    private Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // A drawable with no intrinsic size is drawn into a 1x1 bitmap, so a fit on it works with
        // a 1x1 image size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The fit in invalidate replaces the 0.5 scale set here straight after this call.
     */
    private void reset() {
        mRotationDegrees = 0.f;
        mScaleFactor = 0.5f;
        mMatrix.reset();
    }

    /**
     * A value not below maxZoom is ignored without error; setMaxZoom likewise ignores values not
     * above minZoom.
     */
    public void setMinZoom(float aMinZoom) {
        if (aMinZoom < maxZoom) {
            minZoom = aMinZoom;
        }
    }

    public void setMaxZoom(float aMaxZoom) {
        if (aMaxZoom > minZoom) {
            maxZoom = aMaxZoom;
        }
    }

    /**
     * lastX/lastY hold the last accepted focus; dragX/dragY add up raw finger movement;
     * overshootX/overshootY set how far the image centre may pass each view edge.
     */
    float lastX, lastY;
    float overshootX, overshootY;
    float dragX, dragY;

    /**
     * All three detectors see the event before the matrix is rebuilt, so scale, rotation and move
     * from one event appear together. The matrix scales, rotates about the scaled image's centre
     * (w, h), then shifts that centre onto the focus. Returning true consumes every event, so the
     * rest of each gesture keeps arriving.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (doubleTapListner != null) {
            doubleTapListner.gettouchEvent();
        }
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        float w = (mImageWidth * mScaleFactor) / 2; //compute scale pivot point
        float h = (mImageHeight * mScaleFactor) / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, w, h);
        mMatrix.postTranslate(mFocusX - w, mFocusY - h);
        ((ImageView) view).setImageMatrix(mMatrix);
        // Runs after the matrix update. Its listener's false return does not change the true that
        // onTouch returns.
        gestureDetector.onTouchEvent(event);

        return true;
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Pinch factors multiply over the gesture before clamping; for example 1.0 * 3 with
            // maxZoom 2.5 becomes 2.5.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(minZoom, Math.min(mScaleFactor, maxZoom));

            // The limits are recomputed here because they grow and shrink with the scaled image
            // size.
            overshootX = mImageWidth * mScaleFactor * validationRatio;
            overshootX = Math.abs(overshootX - (mImageWidth * mScaleFactor) / 2);
            overshootY = mImageHeight * mScaleFactor * validationRatio;
            overshootY = Math.abs(overshootY - (mImageHeight * mScaleFactor) / 2);

            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            dragX += d.x;

            // dragX holds the unclamped drag position. Past a limit, the focus is pinned to that
            // limit and dragX snaps back to lastX, so dragging further out does not build up a
            // debt that must be undone before the image moves again. When dragX lands exactly on a
            // limit, neither inner branch runs and the focus stays where it was.
            if (dragX <= -overshootX || dragX >= getWidth() + overshootX) {
                if (dragX < -overshootX) {
                    mFocusX = -overshootX;
                    lastX = mFocusX;
                }
                if (dragX > getWidth() + overshootX) {
                    mFocusX = getWidth() + overshootX;
                    lastX = mFocusX;
                }
                dragX = lastX;
            } else {
                mFocusX = dragX;
                lastX = dragX;
            }

            // The vertical axis uses the same clamping, with the view height and overshootY.
            dragY += d.y;

            if (dragY <= -overshootY || dragY >= getHeight() + overshootY) {
                if (dragY < -overshootY) {
                    mFocusY = -overshootY;
                    lastY = mFocusY;
                }
                if (dragY > getHeight() + overshootY) {
                    mFocusY = getHeight() + overshootY;
                    lastY = mFocusY;
                }
                dragY = lastY;

            } else {
                mFocusY = dragY;
                lastY = dragY;
            }
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, not added; onTouch then applies the total around
            // the image centre.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }
}
