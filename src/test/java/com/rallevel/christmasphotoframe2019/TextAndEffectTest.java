/*
 * Robolectric tests for the editor's text and effect tools, plus one direct test of
 * GPUImageLookupFilter on a generated table. The text test drives a TextArtView through the dialog
 * fragment, which it finds by tag. It checks colours with shows, which scans a rendered bitmap for
 * a near match. The effect test reads the centre pixel of the photo view after each tap. It polls
 * with waitUntil, because thumbnails and filtered images appear only after rendering finishes.
 */
package com.rallevel.christmasphotoframe2019;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.rallevel.christmasphotoframe2019.fragment.TextEditorDialogFragment;
import com.rallevel.christmasphotoframe2019.sticker.TextArtView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import static com.rallevel.christmasphotoframe2019.AppHost.idle;
import static com.rallevel.christmasphotoframe2019.AppHost.tapItem;
import static com.rallevel.christmasphotoframe2019.AppHost.touch;
import static com.rallevel.christmasphotoframe2019.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextAndEffectTest {

    /**
     * Whether some pixel has the colour, at any opacity.
     */
    private static boolean shows(Bitmap bitmap, int color) {
        // Returns at the first match, so a hit can end early while a miss reads every pixel.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts when its alpha is above zero and each colour channel is within 7
                // of the target. Blended edges therefore still match.
                if (Color.alpha(pixel) > 0 && Math.abs(Color.red(pixel) - Color.red(color)) < 8
                        && Math.abs(Color.green(pixel) - Color.green(color)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TextEditorDialogFragment editor(EditActivity activity) {
        // The tag is the fragment's simple class name. The lookup returns null once the dialog has
        // been dismissed.
        return (TextEditorDialogFragment) activity.getFragmentManager().findFragmentByTag(TextEditorDialogFragment.class.getSimpleName());
    }

    private static void confirm(EditActivity activity, String text) throws InterruptedException {
        View dialog = editor(activity).getView();
        ((EditText) dialog.findViewById(R.id.edit_text_view)).setText(text);
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Waiting 300 ms lets the confirm handling finish before callers check the toast, the text
        // or the dialog.
        idle(300);
    }

    @Test
    public void textIsAddedEditedAndStyled() throws Exception {
        EditActivity activity = AppHost.openEditor(AppHost.photo(Color.GRAY, 400, 200));
        tapItem(activity, R.id.rvMain, 1);
        assertEquals(View.VISIBLE, activity.rvTextOption.getVisibility());
        tapItem(activity, R.id.rvTextOption, 1);
        TextArtView text = (TextArtView) activity.clipArts.getChildAt(0);
        assertEquals("Double Tap To Edit", text.getText());

        // Two down/up pairs at the same point form a double tap, which opens the text dialog. The
        // idle that follows gives the dialog time to appear.
        for (int i = 0; i < 2; i++) {
            touch(text, MotionEvent.ACTION_DOWN, 40, 40);
            touch(text, MotionEvent.ACTION_UP, 40, 40);
        }
        idle(300);
        // Empty text is refused with a toast, and the dialog stays open for another try.
        confirm(activity, "");
        assertEquals("No text Found!!", ShadowToast.getTextOfLatestToast());
        assertTrue(editor(activity).isVisible());
        confirm(activity, "Joy");
        assertEquals("Joy", text.getText());
        // After a valid confirm, the fragment is removed from the manager.
        assertEquals(null, editor(activity));

        // The text is rendered before and after the font tap, and the two renderings must differ.
        Bitmap before = AppHost.draw(text);
        tapItem(activity, R.id.rvFontStyle, 1);
        assertFalse("the font changed", before.sameAs(AppHost.draw(text)));

        int[] colors = {Color.parseColor("#D32F2F"), Color.parseColor("#0288D1"), Color.parseColor("#388E3C")};
        // Options 3, 4 and 5 pair with colour positions 2, 6 and 5. For example, option 4 taps
        // colour 6 and must show #0288D1 somewhere in the text.
        for (int option = 3; option <= 5; option++) {
            tapItem(activity, R.id.rvTextOption, option);
            tapItem(activity, R.id.rvFontColor, new int[]{2, 6, 5}[option - 3]);
            assertTrue("colour of option " + option, shows(AppHost.draw(text), colors[option - 3]));
        }

        // With no text selected the colour list only says so.
        touch(activity.findViewById(R.id.ivGesture), MotionEvent.ACTION_DOWN, 10, 10);
        tapItem(activity, R.id.rvFontColor, 1);
        assertEquals(activity.getString(R.string.select_text_message), ShadowToast.getTextOfLatestToast());
        // The colour tap must not reach the deselected text, so no black pixel may appear in it.
        assertFalse(shows(AppHost.draw(text), Color.BLACK));
    }

    private static int shownCentre(EditActivity activity) {
        ImageView photo = activity.findViewById(R.id.ivGesture);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // For a 400×200 photo this reads pixel (200, 100) of the bitmap currently shown.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by up to 5. Alpha is not compared.
        assertEquals(Color.red(expected), Color.red(actual), 5);
        assertEquals(Color.green(expected), Color.green(actual), 5);
        assertEquals(Color.blue(expected), Color.blue(actual), 5);
    }

    @Test
    public void effectsShowThePhotoThroughEachLookupImage() throws Exception {
        EditActivity withoutPhoto = AppHost.openEditor(null);
        tapItem(withoutPhoto, R.id.rvMain, 4);
        assertEquals("Please Add Image", ShadowToast.getTextOfLatestToast());
        // Without a photo, the effect panel stays hidden and only a toast is shown.
        assertEquals(View.GONE, withoutPhoto.layoutEffect.getVisibility());

        int color = Color.rgb(200, 60, 20);
        EditActivity activity = AppHost.openEditor(AppHost.photo(color, 400, 200));
        tapItem(activity, R.id.rvMain, 4);
        assertEquals(View.VISIBLE, activity.layoutEffect.getVisibility());
        // The list holds one item per asset in the filter folder.
        assertEquals(activity.getAssets().list("filter").length, activity.rvEffect.getAdapter().getItemCount());
        // The thumbnail at position 3 is rendered later, so the test waits for its drawable. The
        // expected colour subtracts each channel of rgb(200, 60, 20) from 255, giving 55, 195 and
        // 235.
        ImageView inverted = activity.rvEffect.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivGpuImage);
        waitUntil(() -> inverted.getDrawable() != null);
        assertColor(Color.rgb(55, 195, 235), ((BitmapDrawable) inverted.getDrawable()).getBitmap().getPixel(50, 25));

        tapItem(activity, R.id.rvEffect, 3);
        // Waits until the shown centre differs from the original colour, then checks that it is
        // the inverted one.
        waitUntil(() -> shownCentre(activity) != color);
        assertColor(Color.rgb(55, 195, 235), shownCentre(activity));
        // The grey effect starts again from the photo, not from the inverted one.
        int grey = Math.round(0.299f * 200 + 0.587f * 60 + 0.114f * 20);
        tapItem(activity, R.id.rvEffect, 1);
        waitUntil(() -> Color.red(shownCentre(activity)) < 150);
        assertColor(Color.rgb(grey, grey, grey), shownCentre(activity));
        tapItem(activity, R.id.rvEffect, 0);
        // Position 0 must restore the photo's exact original colour.
        waitUntil(() -> shownCentre(activity) == color);

        // A photo picked in its place gets thumbnails of its own, though memory is collected
        // while they render.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView photo = activity.findViewById(R.id.ivGesture);
        for (int i = 0; i < 4; i++) {
            // Even i sends ACTION_DOWN and odd i sends ACTION_UP, making two taps on the photo.
            // With permissions granted, these start the picker for a result.
            touch(photo, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 50, 50);
        }
        File picked = AppHost.photo(Color.rgb(20, 60, 200), 400, 200);
        // Answers that picker intent with a new, mostly blue photo served through the app's
        // FileProvider.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(activity, activity.getPackageName() + ".easyphotopicker.fileprovider", picked)));
        waitUntil(() -> {
            // Collecting garbage on every poll checks that the new thumbnails still appear when
            // memory is reclaimed during rendering.
            System.gc();
            ImageView thumbnail = activity.rvEffect.findViewHolderForLayoutPosition(3).itemView.findViewById(R.id.ivGpuImage);
            // Inverting the new photo's red of 20 gives 235, which is above 200. The old
            // thumbnail's 55 is not, so this passes only once position 3 shows the new photo.
            return Color.red(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(50, 25)) > 200;
        });
    }

    @Test
    public void lookupTakesRedAndGreenInATileAndMixesTheTwoBlueTiles() {
        // Tile t, column c, row r of this lookup image hold the colour (4c, 4r, 4t).
        int[] table = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                // Column x%64 and row y%64 give red and green in steps of 4. The tile index y/64*8
                // + x/64 runs from 0 to 63 across an 8×8 grid and gives blue. For example, x=70
                // and y=130 give red 24, green 8 and blue (2*8+1)*4 = 68.
                table[y * 512 + x] = Color.rgb(x % 64 * 4, y % 64 * 4, (y / 64 * 8 + x / 64) * 4);
            }
        }
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        filter.setBitmap(Bitmap.createBitmap(table, 512, 512, Bitmap.Config.ARGB_8888));
        Bitmap photo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Blue 132 lies six tenths of the way from tile 32 to tile 33.
        photo.setPixel(0, 0, Color.rgb(200, 100, 132));
        GPUImage image = new GPUImage(AppHost.context());
        image.setFilter(filter);
        image.setImage(photo);
        // Blue 130 lies between tile 32's 128 and tile 33's 132, where a 0.6 mix gives 130.4. Red
        // 196 and green 100 are table steps 49 and 25, so those two channels come from a single
        // column and row rather than a blend.
        assertEquals(Color.rgb(196, 100, 130), image.getBitmapWithFilterApplied().getPixel(0, 0));
    }
}
