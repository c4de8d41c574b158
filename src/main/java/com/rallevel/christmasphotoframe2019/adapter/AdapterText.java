package com.rallevel.christmasphotoframe2019.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevel.christmasphotoframe2019.R;
import com.rallevel.christmasphotoframe2019.customview.CustomTextView;
import com.rallevel.christmasphotoframe2019.listner.AdapterOnClick;

import java.io.IOException;

public class AdapterText extends RecyclerView.Adapter {
    private AdapterOnClick adapterOnClick;
    /**
     * File names from the "font" asset folder in listing order; index i is row i.
     */
    private String[] fonts;
    private Context context;

    public AdapterText(Context context) {
        this.context = context;
        try {
            fonts = context.getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onItemClickListner(AdapterOnClick onItemClickListner) {
        this.adapterOnClick = onItemClickListner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // A typeface is created from the asset on each bind, so nothing is cached between binds.
        itemViewHolder.tvTextFont.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + fonts[position]));
        itemViewHolder.tvTextFont.invalidate();
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public void selectPosition(int position){
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CustomTextView tvTextFont;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTextFont = itemView.findViewById(R.id.tvTextFont);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The reported path has the same "font/" prefix used when binding, so it names the
            // same asset as the typeface shown in the row.
            if (adapterOnClick != null)
                adapterOnClick.onClick(getAdapterPosition(), "font/" + fonts[getAdapterPosition()],false);
        }
    }
}
