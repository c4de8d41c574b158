/*
 * Records each finger stroke as a path paired with a paint built at finger-down, so later changes
 * to colour, size, opacity or eraser affect only new strokes. onTouchEvent grows the stroke under
 * the finger, and onDraw replays the whole list inside one layer. Undo and redo move the newest
 * stroke between the drawn list and a redo list. The listener hears start and stop around each
 * stroke, an add when a stroke ends or is redone, and a removal on each undo.
 */
package com.rallevel.christmasphotoframe2019.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallevel.christmasphotoframe2019.listner.BrushViewChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing over the photo. While drawing mode is on every touch draws a stroke in the brush
 * colour, size and opacity, or in eraser mode clears drawn paint; while it is off touches pass
 * through to the views below. Undo and redo step through the strokes.
 */
public class BrushDrawingView extends View {

    /**
     * Drawing order: a later stroke paints over earlier ones, so an eraser stroke clears only what
     * lies before it in this list, and undoing it brings that paint back.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes, most recently undone last; cleared whenever a new stroke starts.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke current;
    private BrushViewChangeListener listener;
    private boolean drawingMode;
    private boolean eraser;
    private int brushColor = Color.WHITE;
    private int opacity = 255;
    private float brushSize = 25;
    private float eraserSize = 50;

    public BrushDrawingView(Context context) {
        super(context);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switching drawing on or off also leaves eraser mode.
     */
    public void setBrushDrawingMode(boolean drawingMode) {
        this.drawingMode = drawingMode;
        eraser = false;
    }

    public void brushEraser() {
        drawingMode = true;
        eraser = true;
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setBrushEraserSize(float size) {
        eraserSize = size;
    }

    /**
     * Alpha of the next strokes, 0 to 255.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setBrushViewChangeListener(BrushViewChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, with no listener call, when there is nothing to undo; notifyChange always
     * returns true, so the && only puts the call after the move.
     */
    public boolean undo() {
        return move(strokes, redoStrokes) && notifyChange(false);
    }

    public boolean redo() {
        return move(redoStrokes, strokes) && notifyChange(true);
    }

    /**
     * Both lists act as stacks: with strokes A, B, C, two undos leave A and a redo list of C, B,
     * and one redo then restores B, not C.
     */
    private boolean move(List<Stroke> from, List<Stroke> to) {
        if (from.isEmpty()) {
            return false;
        }
        to.add(from.remove(from.size() - 1));
        invalidate();
        return true;
    }

    private boolean notifyChange(boolean added) {
        if (listener != null) {
            if (added) {
                listener.onViewAdd(this);
            } else {
                listener.onViewRemoved(this);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in a layer of its own so the eraser clears only paint, not the photo below.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingMode) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                // A single tap leaves a dot.
                current.path.lineTo(x + 0.1f, y);
                strokes.add(current);
                // A new stroke ends the redo history, so redo returns false until the next undo.
                redoStrokes.clear();
                if (listener != null) {
                    listener.onStartDrawing();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                    current = null;
                    if (listener != null) {
                        listener.onStopDrawing();
                    }
                    // Sent after onStopDrawing, so each finished stroke gives the listener start,
                    // stop, then add.
                    notifyChange(true);
                }
                break;
        }
        // Redraws on every event while drawing mode is on, including actions the switch ignores,
        // and claims the whole gesture.
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The eraser paint sets no colour: CLEAR wipes the layer's pixels under the stroke, at
        // eraserSize width.
        if (eraser) {
            paint.setStrokeWidth(eraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(brushSize);
            paint.setColor(brushColor);
            // Set after setColor, because setColor also sets the alpha from the colour; opacity
            // therefore overrides the swatch's own alpha.
            paint.setAlpha(opacity);
        }
        return paint;
    }

    /**
     * Each stroke owns its paint, so undo and redo replay it with the settings it was drawn with.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }
}
