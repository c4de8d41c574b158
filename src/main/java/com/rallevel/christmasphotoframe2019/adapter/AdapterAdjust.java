/*
 * Feeds a list of adjustment tools. Each row shows an icon from the adjust asset folder and a
 * label from the adjust string array at the same index. Row width is a seventh of the first value
 * from Constants.getScreenSizeInPixels. Taps report the adapter position to the
 * AdapterOnFilterClick registered through onAdjustClick.
 */
package com.rallevel.christmasphotoframe2019.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevel.christmasphotoframe2019.R;
import com.rallevel.christmasphotoframe2019.customview.CustomTextView;
import com.rallevel.christmasphotoframe2019.listner.AdapterOnFilterClick;
import com.rallevel.christmasphotoframe2019.utils.Constants;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class AdapterAdjust extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The five-slot arrays are placeholders replaced in the constructor. If listing the assets
     * throws, both stay as five nulls and five rows still bind.
     */
    private String[] stringList = new String[5];

    private String[] textList = new String[5];

    private int selectPosition = 0;
    private AdapterOnFilterClick adapterAdjustOnClick;

    public AdapterAdjust(Context context) {
        this.context = context;
        try {
            // Row count comes from this file list, so the string array needs at least as many
            // entries, or binding a row throws ArrayIndexOutOfBoundsException.
            stringList = context.getAssets().list("adjust");
            // Labels pair with files by index, as in AdapterBrush.
            textList = context.getResources().getStringArray(R.array.adjust);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void onAdjustClick(AdapterOnFilterClick itemOnClick) {
        this.adapterAdjustOnClick = itemOnClick;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

        ViewGroup.LayoutParams params = itemViewHolder.layoutImage.getLayoutParams();
        // Integer division: a value of 1080 gives 154 pixels per row, so about seven rows fill
        // that width.
        params.width = Constants.getScreenSizeInPixels(context)[0] / 7;
        itemViewHolder.layoutImage.setLayoutParams(params);

        // Uses Picasso's asset URL form, with the listed file name appended as is.
        Picasso.get().load("file:///android_asset/adjust/" + stringList[position]).into(itemViewHolder.ivImage);
        itemViewHolder.tvName.setText(textList[position]);
    }

    /**
     * Rebinds every row, even though only the stored index changes.
     */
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
            if (adapterAdjustOnClick != null) {
                // Reports the row with an empty string. getAdapterPosition can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed or before layout.
                adapterAdjustOnClick.onClick(getAdapterPosition(), "");
            }
        }
    }
}
