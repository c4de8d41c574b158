/*
 * Robolectric tests for the home screen. Each test launches MainActivity through AppHost, clicks
 * one of its entries, and checks the intents the activity starts by popping them in order from the
 * shadow's started-activity queue. The camera and gallery tests first grant the camera and storage
 * permissions, then feed a photo back through receiveResult. They expect the editor to be started
 * with a path to a photo file. The rate, share and permission tests need no result and only
 * inspect the intents queued by a click.
 */
package com.rallevel.christmasphotoframe2019;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.rallevel.christmasphotoframe2019.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static com.rallevel.christmasphotoframe2019.AppHost.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package name that the expected store link, share text and FileProvider authority below are
     * built from.
     */
    private static final String PACKAGE = "com.rallevel.christmasphotoframe2019";

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test starts from a newly launched activity with an empty
        // started-intent queue.
        activity = (MainActivity) AppHost.launch();
    }

    /**
     * With both permissions granted, clicks reach the camera or the picker instead of the
     * permission request checked in withoutPermissionOnlyAndroidAsks.
     */
    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The editor the home screen opened, with the photo file it was given.
     */
    private File openedPhoto() {
        // Popping the queue consumes the intent, so two calls to this helper would read two
        // different starts.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // The extra is read as a plain file path, not parsed as a URI.
        return new File(editor.getStringExtra(Constants.imageUri));
    }

    @Test
    public void launcherOpensHomeWithItsEntries() {
        for (int id : new int[]{R.id.cameraLayout, R.id.galleryLayout, R.id.ivRate, R.id.ivShare}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        grant();
        activity.findViewById(R.id.cameraLayout).performClick();

        // The camera is started for a result, so the test can answer it later with receiveResult
        // on the same intent.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(PACKAGE + ".easyphotopicker.fileprovider", output.getAuthority());
        // The camera app writes its photo through the app's FileProvider.
        byte[] jpeg = Files.readAllBytes(AppHost.photo(Color.RED, 40, 30).toPath());
        // The bytes must be in place before the result arrives, because the file the editor opens
        // is compared byte for byte against them.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // The result carries no data intent, so the activity has to find the photo through the
        // output URI it chose itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        File photo = openedPhoto();
        // Canonical paths on both sides keep a symlinked cache directory from failing the prefix
        // check.
        assertTrue(photo.getCanonicalPath().startsWith(context().getCacheDir().getCanonicalPath()));
        assertArrayEquals(jpeg, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void withoutPermissionOnlyAndroidAsks() {
        // Without granted permissions, neither click starts the camera or the picker. The null
        // from the second poll shows that only the permission request was started.
        activity.findViewById(R.id.cameraLayout).performClick();
        activity.findViewById(R.id.galleryLayout).performClick();

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // assertArrayEquals checks order too: storage is requested first, then camera.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void galleryShowsTheAdThenThePickerAndOpensThePickedCopy() throws Exception {
        grant();
        activity.findViewById(R.id.galleryLayout).performClick();
        // isLoaded turning false is how the test knows that this first click showed the
        // interstitial before the chooser.
        assertFalse("the loaded ad was shown", activity.mInterstitialAd.isLoaded());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(activity.getString(R.string.choose_gallery), chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real pick intent in EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = AppHost.photo(Color.BLUE, 30, 40);
        // The picked photo is served through the app's own FileProvider, so the activity reads it
        // from a content URI.
        Uri content = FileProvider.getUriForFile(activity, PACKAGE + ".easyphotopicker.fileprovider", picked);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(content));

        File photo = openedPhoto();
        // The editor receives a copy rather than the picked file. A width of 30 from the 30×40
        // source shows the copy keeps the photo's dimensions.
        assertNotEquals(picked, photo);
        assertEquals(30, BitmapFactory.decodeFile(photo.getPath()).getWidth());

        // No ad is loaded any more: the picker opens at once.
        activity.findViewById(R.id.galleryLayout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void rateOpensTheStorePageOrTheWebPage() {
        // checkActivities is still off here, so Robolectric records the market link without
        // needing an app that handles it.
        activity.findViewById(R.id.ivRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadowOf(activity).getNextStartedActivity().getData());

        // Without a store app the web page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        activity.findViewById(R.id.ivRate).performClick();
        // The fallback URI is the rate_app_play string followed directly by the package name.
        assertEquals(Uri.parse(activity.getString(R.string.rate_app_play) + PACKAGE), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheAppLink() {
        activity.findViewById(R.id.ivShare).performClick();

        // Sharing goes through a chooser that carries the text intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text is a fixed phrase, then rate_app_play, then the package name, with no
        // separator before the package.
        assertEquals("Try this amazing app " + activity.getString(R.string.rate_app_play) + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
