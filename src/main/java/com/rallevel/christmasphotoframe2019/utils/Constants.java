package com.rallevel.christmasphotoframe2019.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.rallevel.christmasphotoframe2019.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Request codes, intent keys, asset folders and the helpers the screens share.
 */
public class Constants {

    public static final int OPEN_CAMERA = 1;
    public static final int OPEN_GALLERY = 2;

    /**
     * Intent extra holding the absolute path of the photo EditActivity opens.
     */
    public static final String imageUri = "imageUri";

    /**
     * Asset folders of the editor's main row and text row icons.
     */
    public static final String MAIN = "main";
    public static final String TEXT = "text";

    /**
     * Swatches of the brush and text colour rows, in the form Color.parseColor takes.
     */
    public static final String[] colors = {"#FFFFFF", "#000000", "#D32F2F", "#F57C00", "#FBC02D",
            "#388E3C", "#0288D1", "#303F9F", "#7B1FA2", "#C2185B", "#795548", "#9E9E9E"};

    public static int[] getScreenSizeInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Decodes the image file halved as many times as it stays at least the screen's size, so a
     * camera photo is not held at full size. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int[] screen = getScreenSizeInPixels(context);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= screen[0]
                && options.outHeight / (options.inSampleSize * 2) >= screen[1]) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Opens this app's store page in the store app, or in the browser when no store app takes it.
     */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.rate_app_play) + packageName)));
        }
    }

    /**
     * Sends the text followed by the app link through a chooser.
     */
    public static void shareApp(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + context.getString(R.string.rate_app_play) + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_app_to_share)));
    }

    /**
     * Writes the bitmap as a PNG into the public Pictures folder of this app and has the media
     * scanner index it, so the gallery shows it.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        File file = new File(dir, "Photo_" + System.currentTimeMillis() + ".png");
        if (bitmap != null && (dir.isDirectory() || dir.mkdirs())
                && saveBitmapAtLocation(bitmap, Bitmap.CompressFormat.PNG, 100, file)) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            Toast.makeText(context, context.getString(R.string.saved_message, file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.save_failed_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the bitmap into file, replacing what was there. Returns false when writing fails.
     */
    public static boolean saveBitmapAtLocation(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Draws the view and all its children, at its laid-out size, into a new bitmap.
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
