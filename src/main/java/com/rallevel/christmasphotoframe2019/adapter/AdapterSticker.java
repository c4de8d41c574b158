/*
 * Shows the images of one asset folder as 150x150 thumbnails, starting with the "sticker" folder
 * and switching folders through changeSticker. Clicking a thumbnail reports its position and asset
 * URL to the registered listener. The adapter highlights a row with a white background only when
 * the caller passes that index to selectPosition, and a folder change clears the highlight.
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

public class AdapterSticker extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] stringList = new String[5];
    private Context context;
    private String categoryName;
    private AdapterStickerOnClick adapterStickerOnClick;
    /**
     * -1 matches no position, so nothing is highlighted until selectPosition is called.
     */
    private int selectPosition= -1;

    public void onStickerClick(AdapterStickerOnClick onStickerClick) {
        this.adapterStickerOnClick = onStickerClick;
    }

    public AdapterSticker(Context context) {
        this.context = context;
        changeSticker("sticker");
    }

    /**
     * The folder name is stored because binds and clicks build asset URLs from it; the highlight
     * is reset because indexes from the old folder don't match the new one.
     */
    public void changeSticker(String categoryName){
        try {
            this.categoryName = categoryName;
            stringList = context.getAssets().list(categoryName);
            selectPosition = -1;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterSticker.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clipart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // Each thumbnail is decoded at 150x150 pixels whatever the asset's own size.
        Picasso.get().load("file:///android_asset/"+categoryName+"/" + stringList[position]).resize(150,150).into(itemViewHolder.ivImage);
        if(selectPosition==position){
            itemViewHolder.ivImage.setBackgroundColor(Color.WHITE);
        }else {
            itemViewHolder.ivImage.setBackgroundColor(Color.TRANSPARENT);
        }
        // A tap on the image itself goes to this listener, which reports the position captured at
        // bind time; taps elsewhere on the row go to ItemViewHolder.onClick, which reads the
        // current adapter position.
        itemViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterStickerOnClick != null)
                    adapterStickerOnClick.onClick(position,"file:///android_asset/"+categoryName+"/" + stringList[position]);
            }
        });
    }

    /**
     * Highlighting is left to the caller, e.g. from inside the click listener; every row is
     * rebound so the old highlight is cleared.
     */
    public void selectPosition(int position){
        selectPosition = position;
        notifyDataSetChanged();
    }
    public int getSelectPosition(){
        return selectPosition;
    }

    @Override
    public int getItemCount() {
        return stringList.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (adapterStickerOnClick != null) {
                int pos = getAdapterPosition();
                adapterStickerOnClick.onClick(pos,"file:///android_asset/"+categoryName+"/" + stringList[pos]);
            }
        }
    }
}
