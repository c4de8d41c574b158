/*
 * Runs EditActivity in Robolectric through AppHost: each test opens its own editor with a
 * generated one-colour PNG or none, taps list items by adapter position, sends synthetic touches,
 * and checks visibility, image matrices, layout params and drawn pixels. In the main list, item 0
 * opens frames, 2 the brush, 3 stickers and 4 effects, as the assertions after each tap show.
 */
package com.rallevel.christmasphotoframe2019;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.rallevel.christmasphotoframe2019.sticker.ClipArtView;
import com.rallevel.christmasphotoframe2019.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.rallevel.christmasphotoframe2019.AppHost.idle;
import static com.rallevel.christmasphotoframe2019.AppHost.tapItem;
import static com.rallevel.christmasphotoframe2019.AppHost.touch;
import static com.rallevel.christmasphotoframe2019.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Null when the view shows nothing or a drawable that is not a bitmap, so tests can check both
     * the decoded size and cleared images.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Where the photo's corners land on the screen.
     */
    private static RectF placed(ImageView photo) {
        // Starts from the drawable's own size and maps it through the image matrix, giving the
        // photo's bounds in the view after fitting, dragging and zooming.
        RectF rect = new RectF(0, 0, photo.getDrawable().getIntrinsicWidth(), photo.getDrawable().getIntrinsicHeight());
        photo.getImageMatrix().mapRect(rect);
        return rect;
    }

    @Test
    public void photoIsDecodedAndFittedIntoTheSlot() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GREEN, 400, 200));
        ImageView photo = activity.findViewById(R.id.ivGesture);

        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivAdd).getVisibility());
        // Width 400 means no halving: decodeSampledFile only halves while both halves stay at
        // least the screen's size.
        assertEquals(400, shown(photo).getWidth());
        RectF placed = placed(photo);
        // Fitted by width: the 400 by 200 photo spans the view from left to right and sits centred
        // vertically.
        assertEquals(0, placed.left, 0.5);
        assertEquals(photo.getWidth(), placed.right, 0.5);
        assertEquals(photo.getHeight() / 2f, placed.centerY(), 0.5);

        // A photo far larger than the screen is held reduced, but not below the screen's size.
        EditActivity large = AppHost.openEditor(AppHost.photo(Color.GREEN, 2000, 2000));
        int width = shown(large.findViewById(R.id.ivGesture)).getWidth();
        // For a 320 by 470 screen, for example, halving gives 1000 and then 500 wide, both at
        // least the screen in each direction, and a third halving to 250 would fall below 320, so
        // 500 is kept.
        assertTrue(width < 2000 && width >= Constants.getScreenSizeInPixels(large)[0]);
    }

    @Test
    public void withoutPhotoThePickedOneIsShownAndEffectsStartFromIt() throws Exception {
        EditActivity activity = AppHost.openEditor(null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View add = activity.findViewById(R.id.ivAdd);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        // The add tap must start a chooser for a result; the test answers that same intent below.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = AppHost.photo(Color.BLUE, 2000, 2000);
        // The result carries a content URI from the picker's FileProvider; openEditor created the
        // manifest's providers, so getUriForFile can resolve the authority.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".easyphotopicker.fileprovider", picked)));
        idle(300);

        ImageView photo = activity.findViewById(R.id.ivGesture);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(Color.BLUE, shown(photo).getPixel(30, 20));
        assertTrue("reduced", shown(photo).getWidth() < 2000);
        tapItem(activity, R.id.rvMain, 4);
        assertEquals(View.VISIBLE, activity.layoutEffect.getVisibility());

        // A double tap on the photo opens the picker again.
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        touch(photo, MotionEvent.ACTION_UP, 50, 50);
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        touch(photo, MotionEvent.ACTION_UP, 50, 50);
        // The first chooser was already taken from the queue, so this one was started by the
        // double tap.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Two fingers on a horizontal line, spread from one distance to another in steps.
     */
    private static void pinch(View view, float... spans) {
        // Both fingers stay symmetric about x = 160 on row 100, so their mean point never moves
        // and only the span changes; a span of 200 puts them at 60 and 260.
        float mid = 160;
        touch(view, MotionEvent.ACTION_DOWN, mid - spans[0] / 2, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - spans[0] / 2, 100, mid + spans[0] / 2, 100);
        for (float span : spans) {
            touch(view, MotionEvent.ACTION_MOVE, mid - span / 2, 100, mid + span / 2, 100);
        }
        float last = spans[spans.length - 1];
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - last / 2, 100, mid + last / 2, 100);
        touch(view, MotionEvent.ACTION_UP, mid - last / 2, 100);
    }

    @Test
    public void dragPinchAndTurnMoveZoomAndRotateThePhoto() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GREEN, 400, 200));
        ImageView photo = activity.findViewById(R.id.ivGesture);
        tapItem(activity, R.id.rvMain, 3);
        tapItem(activity, R.id.rvFrame, 0);
        View handle = activity.clipArts.getChildAt(0).findViewById(R.id.close);
        assertEquals(View.VISIBLE, handle.getVisibility());

        RectF start = placed(photo);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("touching the photo deselects stickers", View.GONE, handle.getVisibility());
        touch(photo, MotionEvent.ACTION_MOVE, 90, 115);
        touch(photo, MotionEvent.ACTION_UP, 90, 115);
        RectF moved = placed(photo);
        assertEquals(start.left - 10, moved.left, 0.5);
        assertEquals(start.top + 15, moved.top, 0.5);

        // Zoom stays between 0.2 and 2.5 times the photo's size.
        pinch(photo, 200, 220, 400, 800, 1600);
        // Spans 200 to 1600 ask for eight times the size; the bound is on the matrix's scale, so
        // the 400-pixel drawable ends 1000 wide whatever the fitting scale was.
        assertEquals(400 * 2.5f, placed(photo).width(), 0.5);
        // Each shrinking pinch asks for one eighth; from 2.5, two of them would go far below the
        // bound, which holds the width at 80.
        pinch(photo, 1600, 1500, 800, 400, 200);
        pinch(photo, 1600, 1500, 800, 400, 200);
        assertEquals(400 * 0.2f, placed(photo).width(), 0.5);

        // A quarter turn clockwise of the second finger around the first turns the photo with it.
        touch(photo, MotionEvent.ACTION_DOWN, 60, 100);
        // The second finger starts 200 pixels right of the first; each move puts it 30 degrees
        // further round, which with y growing downward is clockwise on screen.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 260, 100);
        for (int degrees = 30; degrees <= 90; degrees += 30) {
            double angle = Math.toRadians(degrees);
            touch(photo, MotionEvent.ACTION_MOVE, 60, 100, 60 + (float) (200 * Math.cos(angle)), 100 + (float) (200 * Math.sin(angle)));
        }
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // Three 30-degree steps make a quarter turn, so the scale-times-cosine entry is zero, and
        // a positive sine entry is clockwise in Android's y-down coordinates.
        assertEquals(0, values[Matrix.MSCALE_X], 0.001);
        assertTrue(values[Matrix.MSKEW_Y] > 0);
    }

    @Test
    public void dragStopsAtTheEdgeAndComesBackAtOnce() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GREEN, 400, 200));
        ImageView photo = activity.findViewById(R.id.ivGesture);

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 600, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 900, 100);
        assertEquals("the photo's centre stops at the right edge", photo.getWidth(), placed(photo).centerX(), 0.5);
        touch(photo, MotionEvent.ACTION_MOVE, 880, 100);
        // Moving back 20 pixels moves the centre back 20 at once: the finger's distance past the
        // stop is not owed first.
        assertEquals(photo.getWidth() - 20, placed(photo).centerX(), 0.5);
    }

    @Test
    public void frameIsLaidOverThePhotoAndItemZeroClearsIt() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GREEN, 400, 200));
        tapItem(activity, R.id.rvMain, 0);
        assertEquals(View.VISIBLE, activity.layoutFrame.getVisibility());
        // The frame list shows one item per file in the assets frame folder.
        assertEquals(activity.getAssets().list("frame").length, activity.rvFrame.getAdapter().getItemCount());

        tapItem(activity, R.id.rvFrame, 1);
        // The frame bitmap is waited for after the tap before a corner pixel is read and compared
        // with the colour that frame asset has there.
        waitUntil(() -> shown(activity.ivFrame) != null);
        assertEquals(Color.parseColor("#C62828"), shown(activity.ivFrame).getPixel(5, 5));
        tapItem(activity, R.id.rvFrame, 0);
        assertNull(shown(activity.ivFrame));
    }

    @Test
    public void stickersAreAddedMovedTurnedSizedFlippedSelectedAndDeleted() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GREEN, 400, 200));
        tapItem(activity, R.id.rvMain, 3);
        assertEquals(activity.getAssets().list("sticker").length, activity.rvFrame.getAdapter().getItemCount());
        tapItem(activity, R.id.rvFrame, 0);
        tapItem(activity, R.id.rvFrame, 1);
        ClipArtView first = (ClipArtView) activity.clipArts.getChildAt(0);
        ClipArtView second = (ClipArtView) activity.clipArts.getChildAt(1);
        waitUntil(() -> first.getImageView().getDrawable() != null);
        // The test keeps this params object and reads margins and sizes from it after each touch,
        // so it relies on the sticker code changing this same object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();

        // Tapping the first one selects it and hides the handles of the other.
        touch(first, MotionEvent.ACTION_DOWN, 50, 50);
        assertEquals(View.GONE, second.findViewById(R.id.close).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.close).getVisibility());
        int left = params.leftMargin;
        int top = params.topMargin;
        touch(first, MotionEvent.ACTION_MOVE, 70, 40);
        assertEquals(left + 20, params.leftMargin);
        assertEquals(top - 10, params.topMargin);
        touch(first, MotionEvent.ACTION_UP, 70, 40);
        idle(100);

        View zoom = first.findViewById(R.id.zoom);
        int width = first.getWidth();
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(zoom, MotionEvent.ACTION_MOVE, 60, 0);
        // A 60-pixel drag on the scale handle widens the sticker by 120, twice the drag.
        assertEquals(width + 120, params.width);

        View rotate = first.findViewById(R.id.rotate);
        touch(rotate, MotionEvent.ACTION_DOWN, 300, 100);
        touch(rotate, MotionEvent.ACTION_MOVE, 100, 300);
        // Only checks that the drag from 300, 100 to 100, 300 turned the sticker, not by how much.
        assertNotEquals(0, first.getRotation(), 0.1);

        // A drag along the turned sticker's own height grows its height by twice the drag.
        double along = Math.toRadians(first.getRotation() + 90);
        int height = first.getHeight();
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(zoom, MotionEvent.ACTION_MOVE, (float) (100 * Math.cos(along)), (float) (100 * Math.sin(along)));
        assertEquals(height + 200, params.height, 4);

        first.findViewById(R.id.flip).performClick();
        assertEquals(180, first.getImageView().getRotationY(), 0);
        first.findViewById(R.id.close).performClick();
        assertEquals(1, activity.clipArts.getChildCount());
        assertEquals(second, activity.clipArts.getChildAt(0));
    }

    @Test
    public void brushDrawsInColourSizeAndOpacityErasesUndoesAndRedoes() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GREEN, 400, 200));
        View brush = activity.brushView;
        // Main item 2 opens the brush with drawing on; colour item 2 is the third swatch of
        // Constants.colors.
        tapItem(activity, R.id.rvMain, 2);
        tapItem(activity, R.id.rvBrushColor, 2);
        touch(brush, MotionEvent.ACTION_DOWN, 20, 50);
        touch(brush, MotionEvent.ACTION_MOVE, 300, 50);
        touch(brush, MotionEvent.ACTION_UP, 300, 50);
        assertEquals(Color.parseColor("#D32F2F"), AppHost.draw(brush).getPixel(150, 50));
        // 20 pixels off the line lies outside a 25-wide stroke, whose half width is 12.5, so the
        // default size is in force.
        assertEquals("size 25", 0, Color.alpha(AppHost.draw(brush).getPixel(150, 70)));

        tapItem(activity, R.id.rvBrushOption, 2);
        activity.seekBrush.setProgress(60);
        // Option 2 makes the seek bar set the size and option 3 the opacity, as the last seek bar
        // check of this test shows.
        tapItem(activity, R.id.rvBrushOption, 3);
        activity.seekBrush.setProgress(128);
        touch(brush, MotionEvent.ACTION_DOWN, 20, 150);
        touch(brush, MotionEvent.ACTION_UP, 300, 150);
        // The point lies 25 pixels below the stroke's start, so it is painted only by a stroke at
        // least 50 wide, which the size option set; its alpha shows the opacity of 128.
        assertEquals(128, Color.alpha(AppHost.draw(brush).getPixel(20, 175)), 1);

        // Option 4 is the eraser: the vertical stroke at x = 150 crosses the red line and clears
        // it there.
        tapItem(activity, R.id.rvBrushOption, 4);
        touch(brush, MotionEvent.ACTION_DOWN, 150, 0);
        touch(brush, MotionEvent.ACTION_MOVE, 150, 200);
        touch(brush, MotionEvent.ACTION_UP, 150, 200);
        assertEquals("erased", 0, Color.alpha(AppHost.draw(brush).getPixel(150, 50)));
        tapItem(activity, R.id.rvBrushOption, 5);
        // Undo drops the eraser stroke, so the red line, drawn at full opacity, shows again.
        assertEquals("undone", 255, Color.alpha(AppHost.draw(brush).getPixel(150, 50)));
        tapItem(activity, R.id.rvBrushOption, 6);
        assertEquals("redone", 0, Color.alpha(AppHost.draw(brush).getPixel(150, 50)));
        // Opacity, size, opacity: the eraser chosen earlier and the size panel in between leave
        // the stored opacity that the seek bar shows.
        for (int option : new int[]{3, 2, 3}) {
            tapItem(activity, R.id.rvBrushOption, option);
        }
        assertEquals("opacity kept through eraser and size", 128, activity.seekBrush.getProgress());

        tapItem(activity, R.id.rvBrushOption, 0);
        // Option 0 closes the brush and turns drawing off, so the touch is declined.
        assertFalse("closed: touches pass through", touch(brush, MotionEvent.ACTION_DOWN, 20, 250));
    }

    @Test
    public void closeIconsHideThePanelsAndBackAsksFirst() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GREEN, 400, 200));
        tapItem(activity, R.id.rvMain, 0);
        activity.ivCloseFrame.performClick();
        idle(700);
        assertEquals(View.GONE, activity.layoutFrame.getVisibility());
        tapItem(activity, R.id.rvMain, 2);
        assertEquals(View.VISIBLE, activity.layoutBrushColor.getVisibility());
        activity.ivCloseBrushColor.performClick();
        idle(700);
        assertEquals(View.GONE, activity.layoutBrushColor.getVisibility());
        // Closing the brush colour panel also stops drawing, so the brush view declines the touch.
        assertFalse("drawing stopped", touch(activity.brushView, MotionEvent.ACTION_DOWN, 20, 20));

        activity.ivBack.performClick();
        assertFalse("the loaded ad was shown", activity.mExitInterstitialAd.isLoaded());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.discard_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // The negative button dismisses the dialog and keeps the editor open; the second back
        // tap's positive button finishes it.
        assertFalse(activity.isFinishing());

        activity.ivBack.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }
}
