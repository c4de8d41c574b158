/*
 * Lists brush choices, with icons from the brush asset folder and labels from the brush string
 * array, paired by index. One row at a time can be highlighted in greenFilterColor while every
 * other row gets redFilterColor. A tap only reports its position to the AdapterOnFilterClick set
 * by onBrushClick. The highlight moves when selectPosition is called with that position, which
 * rebinds all rows.
 */
package com.rallevel.christmasphotoframe2019.adapter;

import android.content.Context;
import android.util.Log;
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
import com.rallevel.christmasphotoframe2019.listner.AdapterOnFilterClick;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class AdapterBrush extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    private String[] stringList = new String[5];

    private String[] textList = new String[5];

    /**
     * -1 matches no row, so nothing is highlighted until selectPosition is called.
     */
    private int selectPosition = -1;
    private AdapterOnFilterClick adapterBrushOnClick;

    public AdapterBrush(Context context) {
        this.context = context;
        try {
            // Row count follows this listing, so the brush string array needs at least as many
            // entries as files found, or binding a row throws.
            stringList = context.getAssets().list("brush");
            // Concatenating an array logs its type and identity hash, not the file names.
            Log.d("bitmap", "brush==" + stringList);
            textList = context.getResources().getStringArray(R.array.brush);
            Log.d("bitmap", "brush11==" + textList);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void onBrushClick(AdapterOnFilterClick itemOnClick) {
        this.adapterBrushOnClick = itemOnClick;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

        Log.d("bitmap", "string=====" + stringList[position]);
        Picasso.get().load("file:///android_asset/brush/" + stringList[position]).into(itemViewHolder.ivImage);
        itemViewHolder.tvName.setText(textList[position]);
        Log.d("bitmap", "stringtext=====" + textList[position]);

        // Both branches set the icon tint and the text color, because recycled rows keep whatever
        // an earlier binding applied. With selectPosition 2, for example, only row 2 turns green.
        if (selectPosition == position) {
            itemViewHolder.ivImage.setColorFilter(ContextCompat.getColor(context, R.color.greenFilterColor));
            itemViewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.greenFilterColor));
        } else {
            itemViewHolder.ivImage.setColorFilter(ContextCompat.getColor(context, R.color.redFilterColor));
            itemViewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.redFilterColor));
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

        ImageView ivImage;

        LinearLayout layoutImage;

        CustomTextView tvName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            layoutImage = itemView.findViewById(R.id.layoutImage);
            tvName = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapterBrushOnClick != null) {
                // Only reports the tap; the selection stays as it was unless the listener calls
                // selectPosition.
                adapterBrushOnClick.onClick(getAdapterPosition(), "");
            }
        }
    }
}
