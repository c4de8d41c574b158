/*
 * Replacement for GPUImage's old package (jp.co.cyberagent.android.gpuimage), which is not served
 * and renders with OpenGL: this one does the same filtering on the CPU. See README.md.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour lookup through a 512x512 image of 8x8 tiles of 64x64: blue picks the tile, red the column
 * and green the row inside it; between two tiles the result is mixed by the fraction of blue.
 */
public class GPUImageLookupFilter extends GPUImageFilter {

    private int[] lookup;

    public GPUImageLookupFilter() {
        super(null, null);
    }

    public void setBitmap(Bitmap bitmap) {
        lookup = new int[512 * 512];
        bitmap.getPixels(lookup, 0, 512, 0, 0, 512, 512);
    }

    @Override
    int filterColor(int color) {
        float blue = Color.blue(color) * 63f / 255f;
        int low = (int) Math.floor(blue);
        int high = (int) Math.ceil(blue);
        float mix = blue - low;
        int red = Math.round(Color.red(color) * 63f / 255f);
        int green = Math.round(Color.green(color) * 63f / 255f);
        int first = lookup[cell(low, red, green)];
        int second = lookup[cell(high, red, green)];
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(first) + (Color.red(second) - Color.red(first)) * mix),
                Math.round(Color.green(first) + (Color.green(second) - Color.green(first)) * mix),
                Math.round(Color.blue(first) + (Color.blue(second) - Color.blue(first)) * mix));
    }

    private static int cell(int tile, int red, int green) {
        return ((tile / 8) * 64 + green) * 512 + (tile % 8) * 64 + red;
    }
}
