/*
 * Robolectric tests for the path from the editor's save button to the share screen. saveFromEditor
 * clicks save, checks that ShareActivity was started, and builds that activity from the same
 * intent. The share screen then reads the bitmap the editor left in the Application's temp slot.
 * The tests check what went into that bitmap, whether the interstitial was used up, what the share
 * screen writes to Pictures, and what it sends through its FileProvider.
 */
package com.rallevel.christmasphotoframe2019;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static com.rallevel.christmasphotoframe2019.AppHost.idle;
import static com.rallevel.christmasphotoframe2019.AppHost.tapItem;
import static com.rallevel.christmasphotoframe2019.AppHost.touch;
import static com.rallevel.christmasphotoframe2019.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {

    /**
     * Saves an edited photo from the editor and opens the share screen as the editor does.
     */
    private static ShareActivity saveFromEditor(EditActivity editor) throws Exception {
        // Clicking save pops the editor's next started intent, which must target ShareActivity.
        editor.ivSave.performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the editor's own intent, so the share screen
        // sees the extras the editor passed.
        return Robolectric.buildActivity(ShareActivity.class, next).setup().get();
    }

    @Test
    public void saveDrawsTheWholeEditWithoutHandlesAndOpensTheShareScreen() throws Exception {
        EditActivity editor = AppHost.openEditor(AppHost.photo(Color.BLUE, 400, 200));
        // Builds an edit with a frame, a sticker and a brush stroke by tapping list positions. The
        // frame image is awaited before going on, because its drawable is set later than the tap.
        tapItem(editor, R.id.rvMain, 0);
        tapItem(editor, R.id.rvFrame, 1);
        waitUntil(() -> editor.ivFrame.getDrawable() != null);
        tapItem(editor, R.id.rvMain, 3);
        tapItem(editor, R.id.rvFrame, 2);
        // Kept so its close handle can be checked after saving.
        View sticker = editor.clipArts.getChildAt(0);
        tapItem(editor, R.id.rvMain, 2);
        // A horizontal stroke at y 60 from x 100 to x 200. Pixel (150, 60) checked below lies on
        // it.
        touch(editor.brushView, MotionEvent.ACTION_DOWN, 100, 60);
        touch(editor.brushView, MotionEvent.ACTION_UP, 200, 60);

        saveFromEditor(editor);
        assertFalse("the loaded ad was shown", editor.mInterstitialAd.isLoaded());
        // The sticker's close handle is hidden when saving, so the handle is not part of the saved
        // image.
        assertEquals(View.GONE, sticker.findViewById(R.id.close).getVisibility());
        Bitmap saved = editor.app.getTempBitmap();
        // The saved bitmap must match a fresh drawing of editor.main pixel for pixel, which shows
        // the whole edit area was captured.
        assertTrue(saved.sameAs(AppHost.draw(editor.main)));
        // The corner at (2, 2) must hold #C62828 rather than photo blue, while (60, h/2) still
        // shows the blue photo.
        assertEquals(Color.parseColor("#C62828"), saved.getPixel(2, 2));
        assertEquals(Color.WHITE, saved.getPixel(150, 60));
        assertEquals(Color.BLUE, saved.getPixel(60, saved.getHeight() / 2));
    }

    @Test
    public void withoutPhotoSaveSkipsTheAd() throws Exception {
        // With no photo loaded, saving still opens the share screen, but the ad must stay loaded.
        EditActivity editor = AppHost.openEditor(null);
        saveFromEditor(editor);
        assertTrue(editor.mInterstitialAd.isLoaded());
    }

    @Test
    public void shareScreenShowsSavesAndSharesTheImage() throws Exception {
        ShareActivity share = saveFromEditor(AppHost.openEditor(AppHost.photo(Color.BLUE, 400, 200)));
        Bitmap image = ((Application) share.getApplication()).getTempBitmap();
        // assertSame requires the image view to show the very Bitmap object held by Application,
        // not a copy of it.
        assertSame(image, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivImage)).getDrawable()).getBitmap());

        share.findViewById(R.id.layoutDownloadImage).performClick();
        // The download goes into a folder named after the app under Pictures. Exactly one file
        // there shows that one click wrote one image.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                share.getString(R.string.app_name)).listFiles();
        assertEquals(1, files.length);
        // sameAs demands exact pixels, so the saved file must decode back to the image unchanged.
        assertTrue(image.sameAs(BitmapFactory.decodeFile(files[0].getPath())));
        assertEquals(share.getString(R.string.saved_message, files[0].getPath()), ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.layoutShareImage).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The expected text is share_app_text, a space, rate_app_play, then the package name.
        assertEquals(share.getString(R.string.share_app_text) + " " + share.getString(R.string.rate_app_play) + share.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getPackageName() + ".easyphotopicker.fileprovider", stream.getAuthority());
        Bitmap sent;
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            sent = BitmapFactory.decodeStream(in);
        }
        assertEquals(image.getWidth(), sent.getWidth());
        // JPEG compression shifts colours slightly, so this pixel is checked against near-blue
        // ranges instead of exact blue.
        int pixel = sent.getPixel(20, sent.getHeight() / 2);
        assertTrue("the photo, as a JPEG", Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);

        share.findViewById(R.id.ivBack).performClick();
        // idle(100) gives the work that follows the back click time to run before the ad and
        // finishing state are checked.
        idle(100);
        assertFalse("the loaded ad was shown", share.mInterstitialAd.isLoaded());
        assertTrue(share.isFinishing());
    }
}
