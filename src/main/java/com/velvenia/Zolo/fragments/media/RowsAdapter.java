/*
 * Binds a list of string arrays to a RecyclerView in one of two modes fixed at construction:
 * square images loaded by Glide, or two-line text rows.
 */
package com.velvenia.Zolo.fragments.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.glide.GlideApp;

import java.util.List;

/**
 * Rows of a list: a picture each (its file or URL first in the row) when images, else two lines of
 * text.
 */
public class RowsAdapter extends RecyclerView.Adapter<RowsAdapter.RowHolder> {
    /**
     * Held as given, not copied. In text mode each row needs at least two entries, and in image
     * mode only the first is read.
     */
    private final List<String[]> rows;
    private final boolean images;

    public RowsAdapter(List<String[]> rows, boolean images) {
        this.rows = rows;
        this.images = images;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (images) {
            ImageView image = new ImageView(parent.getContext());
            // Width and height both come from one dimension, so every cell is square.
            int size = parent.getResources().getDimensionPixelSize(R.dimen.profile_media_size);
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RowHolder(image);
        }
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        String[] row = rows.get(position);
        if (images) {
            // Glide loads the picture asynchronously and shows the placeholder while it loads;
            // centerCrop fills the square cell by cutting the longer side.
            GlideApp.with(holder.itemView.getContext()).load(row[0]).centerCrop().placeholder(R.drawable.profile_media_placeholder).into((ImageView) holder.itemView);
        } else {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(row[0]);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(row[1]);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Has no fields, because binding reads the views straight from itemView.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
