/*
 * Shows one thumbnail per file in the "filter" asset folder. Each thumbnail is the current photo
 * rendered through that file as a GPUImage lookup table, except position 0, which uses a
 * pass-through shader and so shows the photo unchanged. setBitmap scales the photo to 100 pixels
 * wide and starts a Picasso load for every asset; each load's callback renders a thumbnail and
 * caches it in bitmaps under its position. onBindViewHolder shows a cached thumbnail or, on a
 * miss, starts the same load and render for that row. No thumbnails appear until setBitmap has
 * been given a photo, and clicks report the row and its asset URL to the registered listener.
 */
package com.rallevel.christmasphotoframe2019.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevel.christmasphotoframe2019.R;
import com.rallevel.christmasphotoframe2019.listner.AdapterOnFilterClick;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.HashSet;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class AdapterFilter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the file names of the "filter" asset folder once changeSticker has listed them; its
     * length is the row count, and each index is also the cache key in bitmaps.
     */
    private String[] stringList = new String[5];
    private Context context;
    /**
     * The photo scaled by setBitmap to 100 pixels wide; while it is null, onBindViewHolder renders
     * nothing.
     */
    private Bitmap bitmapImage;
    /**
     * Rendered thumbnails keyed by position as a decimal string ("0", "1", ...), not by file name,
     * so keys follow the order of the asset listing. A new photo in setBitmap empties it.
     */
    private HashMap<String, Bitmap> bitmaps = new HashMap<>();
    /**
     * Picasso holds its targets only weakly, so each render's target is kept here until it is done.
     */
    private HashSet<Target> targets = new HashSet<>();
    private AdapterOnFilterClick adapterOnFilterClick;

    /**
     * Registers the listener that ItemViewHolder.onClick notifies; with none set, clicks do
     * nothing.
     */
    public void onStickerClick(AdapterOnFilterClick onStickerClick) {
        this.adapterOnFilterClick = onStickerClick;
    }


    public AdapterFilter(Context context) {
        this.context = context;
        changeSticker();
    }

    /**
     * Relists the "filter" asset folder and rebinds every row; if listing throws, the previous
     * names stay.
     */
    public void changeSticker() {
        try {
            stringList = context.getAssets().list("filter");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterFilter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // Before setBitmap supplies a photo, a bound row is left as it is.
        if (bitmapImage != null) {
            // Keys are built the same way as in the render callbacks, e.g. position 3 looks up
            // "3".
            if (bitmaps.containsKey(position + "")) {
                itemViewHolder.ivGpuImage.setImageBitmap(bitmaps.get(position + ""));
            } else {
                // Picasso calls this on the main thread once the asset decodes, so the render and
                // the cache write below happen there.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        targets.remove(this);
                        GPUImage gpuImage = new GPUImage(context);
                        GPUImageLookupFilter filter = new GPUImageLookupFilter();
                        // The decoded asset becomes the lookup table the filter takes its colours
                        // from.
                        filter.setBitmap(bitmap);
                        // Row 0 uses a shader that copies each input pixel unchanged, so its
                        // thumbnail shows the photo without a filter.
                        if (position == 0) {
                            gpuImage.setFilter(new GPUImageFilter("attribute vec4 position;\n" +
                                    "attribute vec4 inputTextureCoordinate;\n" +
                                    " \n" +
                                    "varying vec2 textureCoordinate;\n" +
                                    " \n" +
                                    "void main()\n" +
                                    "{\n" +
                                    "    gl_Position = position;\n" +
                                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                    "}", "varying highp vec2 textureCoordinate;\n" +
                                    " \n" +
                                    "uniform sampler2D inputImageTexture;\n" +
                                    " \n" +
                                    "void main()\n" +
                                    "{\n" +
                                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                    "}"));
                        } else {
                            gpuImage.setFilter(filter);
                        }
                        // The input is the scaled photo; the asset only supplies the lookup table.
                        gpuImage.setImage(bitmapImage);
                        Bitmap bitmapcopy = gpuImage.getBitmapWithFilterApplied();
                        // Cached so the next bind of this row skips the load and the render.
                        bitmaps.put("" + position, bitmapcopy);
                        // A holder recycled for another row meanwhile keeps that row's image.
                        if (itemViewHolder.getLayoutPosition() == position) {
                            itemViewHolder.ivGpuImage.setImageBitmap(bitmapcopy);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        targets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                targets.add(target);
                Picasso.get().load("file:///android_asset/filter/" + stringList[position]).into(target);
            }

        }

    }

    /**
     * Takes a new photo, rescales it and starts rendering every row's thumbnail; a null photo is
     * ignored and the current thumbnails stay.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {

            // Height keeps the aspect ratio at a width of 100 with integer division: a 400x300
            // photo gives 100*300/400 = 75, and a 1000x333 photo gives 33.
            int h = (100 * bitmap.getHeight()) / bitmap.getWidth();
            bitmapImage = Bitmap.createScaledBitmap(bitmap, 100, h, false);
            // Thumbnails of an earlier photo are rendered again from this one.
            bitmaps.clear();
            for (int i = 0; i < stringList.length; i++) {
                if (!bitmaps.containsKey(i + "")) {

                    // Copied to a final local so the anonymous target can read the loop index.
                    final int j = i;
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            targets.remove(this);
                            GPUImage gpuImage = new GPUImage(context);
                            GPUImageLookupFilter filter = new GPUImageLookupFilter();
                            filter.setBitmap(bitmap);
                            // Same pass-through choice for row 0 as in onBindViewHolder.
                            if (j == 0) {
                                gpuImage.setFilter(new GPUImageFilter("attribute vec4 position;\n" +
                                        "attribute vec4 inputTextureCoordinate;\n" +
                                        " \n" +
                                        "varying vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "    gl_Position = position;\n" +
                                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                        "}", "varying highp vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "uniform sampler2D inputImageTexture;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                        "}"));
                            } else {
                                gpuImage.setFilter(filter);
                            }
                            gpuImage.setImage(bitmapImage);
                            Bitmap bitmapcopy = gpuImage.getBitmapWithFilterApplied();
                            // Only the cache is filled here; the view shows the result when the
                            // row is next bound.
                            bitmaps.put("" + j, bitmapcopy);

                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            targets.remove(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    targets.add(target);
                    Picasso.get().load("file:///android_asset/filter/" + stringList[i]).into(target);
                }

            }
            // Rebinds visible rows; any row whose load above has not yet finished misses the cache
            // and starts its own load in onBindViewHolder.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return stringList.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivGpuImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivGpuImage = itemView.findViewById(R.id.ivGpuImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index, which picks both the reported
            // position and the asset name in the URL.
            if (adapterOnFilterClick != null)
                adapterOnFilterClick.onClick(getAdapterPosition(), "file:///android_asset/filter/" + stringList[getAdapterPosition()]);
        }
    }
}
