/*
 * Lists the images in one asset folder as a row of captioned thumbnails and keeps one selected
 * index, drawn green while the other rows are drawn red. Captions come from a display string array
 * when one is given, and otherwise from the category array. Clicks and getSelectedFolderCategory
 * always report the category array entry, so both arrays are read by the same index as the asset
 * listing. Callers move the highlight with selectPosition, which rebinds every row.
 */
package com.rallevel.christmasphotoframe2019.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevel.christmasphotoframe2019.R;
import com.rallevel.christmasphotoframe2019.customview.CustomTextView;
import com.rallevel.christmasphotoframe2019.listner.AdapterOnClick;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class AdapterMain extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AdapterOnClick adapterOnClick;
    private String[] stringList;
    private String[] textList;
    private String folderName,toDisplayList[];
    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted before any
     * call to selectPosition.
     */
    private int selectPosition=0;

    /**
     * category and toDisplay are string-array resource ids; a toDisplay of 0 means no display
     * array, so captions fall back to the category array.
     */
    public AdapterMain(Context context, String folderName,int category,int toDisplay) {
        this.folderName = folderName;
        this.context = context;
        try {
            stringList = context.getAssets().list(folderName);
            textList = context.getResources().getStringArray(category);
            if(toDisplay!=0)
                toDisplayList = context.getResources().getStringArray(toDisplay);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void onItemClickListner(AdapterOnClick onItemClickListner) {
        this.adapterOnClick = onItemClickListner;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // The image path joins the folder name, the file separator and the listed file name at the
        // same index as the captions.
        Picasso.get().load("file:///android_asset/" + folderName + File.separator + stringList[i]).into(itemViewHolder.ivImage);

        if(toDisplayList!=null) {
            itemViewHolder.tvName.setText(toDisplayList[i]);
        }else {
            itemViewHolder.tvName.setText(textList[i]);
        }
        if(selectPosition==i) {
            itemViewHolder.ivImage.setColorFilter(ContextCompat.getColor(context,R.color.greenFilterColor));
            itemViewHolder.tvName.setTextColor(ContextCompat.getColor(context,R.color.greenFilterColor));
        }else {
            itemViewHolder.ivImage.setColorFilter(ContextCompat.getColor(context,R.color.redFilterColor));
            itemViewHolder.tvName.setTextColor(ContextCompat.getColor(context,R.color.redFilterColor));
        }
    }

    public void selectPosition(int i){
        selectPosition = i;
        notifyDataSetChanged();
    }
    public int getSelectPosition(){
        return selectPosition;
    }
    /**
     * Returns the caption shown for the selected row, which differs from getSelectedFolderCategory
     * only when a display array was given.
     */
    public String getSelectedCategory(){
        if(toDisplayList!=null) {
            return toDisplayList[selectPosition];
        }else
            return textList[selectPosition];
    }
    public String getSelectedFolderCategory(){
        return textList[selectPosition];
    }
    @Override
    public int getItemCount() {

        return stringList.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivImage;
        LinearLayout layoutImage;
        CustomTextView tvName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            layoutImage = itemView.findViewById(R.id.layoutImage);
            tvName = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The third argument is true only for the "catthumb" folder and only for rows before
            // the last four: with 10 assets, rows 0 to 5 give true and rows 6 to 9 give false.
            if (adapterOnClick != null)
                adapterOnClick.onClick(getAdapterPosition(),textList[getAdapterPosition()],folderName.equals("catthumb")
                        &&getAdapterPosition()<stringList.length-4);
        }
    }
}
