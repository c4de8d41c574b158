/*
 * Events from a brush drawing view: the view being added or removed, and drawing starting or
 * stopping.
 */
package com.rallevel.christmasphotoframe2019.listner;

import com.rallevel.christmasphotoframe2019.customview.BrushDrawingView;

public interface BrushViewChangeListener {
    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);

    void onStartDrawing();

    void onStopDrawing();
}
