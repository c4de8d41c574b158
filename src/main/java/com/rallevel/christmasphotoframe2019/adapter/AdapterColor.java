/*
 * Shows one swatch per entry of Constants.colors, tinting the row icon with Color.parseColor of
 * that entry. The row at selectPosition gets the circlewhite drawable as its background and the
 * others a transparent one; the default -1 marks none. A tap passes the position, its color string
 * and false to the AdapterOnClick set through onItemClickListner, without moving the highlight.
 */
package com.rallevel.christmasphotoframe2019.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevel.christmasphotoframe2019.R;
import com.rallevel.christmasphotoframe2019.listner.AdapterOnClick;
import com.rallevel.christmasphotoframe2019.utils.Constants;

public class AdapterColor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Holds the same array reference as Constants.colors, so the row count and values follow that
     * array.
     */
    private String[] colors = Constants.colors;

    private int selectPosition = -1;
    private AdapterOnClick adapterOnClick;

    public AdapterColor(Context context) {
        this.context = context;
    }

    public void onItemClickListner(AdapterOnClick itemOnClick) {
        this.adapterOnClick = itemOnClick;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_clipart, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // entry must be a valid color string such as #RRGGBB.
        itemViewHolder.ivImage.setColorFilter(Color.parseColor(colors[i]));

        if (selectPosition == i) {
            itemViewHolder.ivImage.setBackground(ContextCompat.getDrawable(context, R.drawable.circlewhite));
        } else {
            // Recycled rows lose an earlier circle here, because the background is reset on each
            // bind.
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
        return colors.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapterOnClick != null) {
                // Row 2, for example, reports 2, colors[2] and false.
                adapterOnClick.onClick(getAdapterPosition(), colors[getAdapterPosition()], false);
            }
        }
    }
}
