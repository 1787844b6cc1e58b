package com.velvenia.Zolo.adapters.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

class StatusAdapter$StatusViewHolder
        extends RecyclerView.ViewHolder {
    final StatusAdapter adapter;
    @BindView(R.id.status)
    EmojiconTextView status;

    StatusAdapter$StatusViewHolder(StatusAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
        // A TextView set to marquee ellipsizing scrolls only while selected. This is set once per
        // holder rather than on each bind.
        this.status.setSelected(true);
        this.status.setTypeface(AppHelper.getTypeface(adapter.activity, "Futura"));
    }
}
