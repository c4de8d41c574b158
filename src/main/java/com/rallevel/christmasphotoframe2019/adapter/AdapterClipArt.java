/*
 * Shows frame thumbnails from the frame asset folder and reports which one was tapped.
 * changeSticker loads the file list and clears the selection; until it runs, the list is a
 * five-slot array of nulls. A tap on a different row is reported to the AdapterStickerOnClick,
 * with the first row reported as -1 and a null path. The tapped row is then highlighted with a
 * white background.
 */
package com.rallevel.christmasphotoframe2019.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevel.christmasphotoframe2019.R;
import com.rallevel.christmasphotoframe2019.listner.AdapterStickerOnClick;
import com.squareup.picasso.Picasso;

public class AdapterClipArt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private String[] stringList = new String[5];

    private int selectPosition = 0;

    private String categoryName;

    private AdapterStickerOnClick adapterStickerOnClick;

    public AdapterClipArt(Context context) {
        this.context = context;
    }

    public void onStickerClick(AdapterStickerOnClick itemOnClick) {
        this.adapterStickerOnClick = itemOnClick;
    }

    public void changeSticker(String category) {
        try {
            this.categoryName = category;
            stringList = context.getAssets().list("frame");
            // -1 clears the highlight so no row of the new list appears chosen. If listing throws,
            // the exception is printed and the previous list and selection stay in place.
            selectPosition = -1;
            notifyDataSetChanged();
        }catch (Exception e){e.printStackTrace();}

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_clipart, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // Resized to 150 by 150 pixels, so large frame images are decoded at thumbnail size.
        Picasso.get().load("file:///android_asset/frame/" + stringList[i]).resize(150, 150).into(itemViewHolder.ivImage);

        // Both branches set the background, so recycled rows drop an old highlight.
        if (selectPosition == i) {
            itemViewHolder.ivImage.setBackgroundColor(Color.WHITE);
        } else {
            itemViewHolder.ivImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void selectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getItemCount() {
        return stringList.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ivImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapterStickerOnClick != null) {
                int position = getAdapterPosition();
                // Tapping the row that is already selected does nothing, so the listener is not
                // called twice for the same choice.
                if (position != selectPosition) {
                    if(position == 0){
                        adapterStickerOnClick.onClick(-1,null);
                    }else {
                        adapterStickerOnClick.onClick(position,"file:///android_asset/frame/"+ stringList[position]);
                    }
                    // The highlight moves here, after the listener runs, so this adapter tracks
                    // its own selection, unlike the color and brush lists.
                    selectPosition(position);
                }
            }
        }
    }
}
