/*
 * Replacement for the EasyImage picker (pl.aprilapps.easyphotopicker), which is not served: written
 * from this app's calls, it sends the real camera and gallery intents and hands back a file.
 * See README.md.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource {GALLERY, CAMERA}

    /**
     * Request codes carry the source in the high byte and the caller's type in the low byte.
     */
    private static final int REQ_CAMERA = 0x3400;
    private static final int REQ_GALLERY = 0x3500;
    private static final String PREFS = "easyimage";
    private static final String KEY_CAMERA_FILE = "camera_file";

    /**
     * Asks a camera app to write a photo into a new file in the cache, shared through the app's
     * FileProvider. The file's path is kept until the result comes back.
     */
    public static void openCamera(Activity activity, int type) {
        try {
            File file = newFile(activity, ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".easyphotopicker.fileprovider", file);
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CAMERA_FILE, file.getAbsolutePath()).apply();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQ_CAMERA | type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick an image from the gallery, through a chooser with the given title.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        Intent gallery = new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(Intent.createChooser(gallery, chooserTitle), REQ_GALLERY | type);
    }

    /**
     * Reports a result of openCamera or openChooserWithGallery to the callback; other results are
     * left alone. A picked image is copied into a file of its own first.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        int type = requestCode & 0xFF;
        ImageSource source;
        if ((requestCode & ~0xFF) == REQ_CAMERA) {
            source = ImageSource.CAMERA;
        } else if ((requestCode & ~0xFF) == REQ_GALLERY) {
            source = ImageSource.GALLERY;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.CAMERA) {
                String path = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CAMERA_FILE, null);
                if (path == null || !(file = new File(path)).isFile() || file.length() == 0) {
                    throw new IOException("The camera wrote no photo");
                }
            } else {
                if (data == null || data.getData() == null) {
                    throw new IOException("No image was picked");
                }
                file = newFile(activity, ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        throw new IOException("Cannot read " + data.getData());
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            callback.onImagePicked(file, source, type);
        } catch (IOException e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    private static File newFile(Context context, String suffix) throws IOException {
        File dir = new File(context.getCacheDir(), "EasyImage");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile("image", suffix, dir);
    }
}
