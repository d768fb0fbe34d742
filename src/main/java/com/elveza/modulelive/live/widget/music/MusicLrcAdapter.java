/*
 * Shows lyric lines in a RecyclerView, one text row per LrcItem, painting the line marked as
 * playing in the accent color and every other line white. The adapter keeps and mutates the list
 * given to its constructor; setData replaces that list's contents and redraws all rows.
 */
package com.elveza.modulelive.live.widget.music;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.GlobalContext;
import com.elveza.modulelive.R;

import java.util.List;

public class MusicLrcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LrcItem> mData;
    private LayoutInflater mInflater;

    public MusicLrcAdapter(@NonNull List<LrcItem> data) {
        mData = data;
        mInflater = LayoutInflater.from(GlobalContext.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicLrcHolder(mInflater.inflate(R.layout.item_music_lrc, parent, false));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LrcItem lrcItem = mData.get(position);
        MusicLrcHolder musicNewHolder = (MusicLrcHolder) holder;
        musicNewHolder.mContentView.setText(lrcItem.getContent());
        // Both branches set a color because a recycled holder keeps the previous row's color.
        if (lrcItem.isPlaying()) {
            musicNewHolder.mContentView.setTextColor(GlobalContext.getContext().getResources().getColor(R.color.colorAccent));
        } else {
            musicNewHolder.mContentView.setTextColor(Color.WHITE);
        }
    }

    /**
     * If passed the same list the adapter already holds, the list ends up empty, since clearing
     * happens before copying.
     */
    public void setData(List<LrcItem> mLrcItems) {
        mData.clear();
        mData.addAll(mLrcItems);
        this.notifyDataSetChanged();
    }

    private class MusicLrcHolder extends RecyclerView.ViewHolder {
        private TextView mContentView;

        private MusicLrcHolder(View itemView) {
            super(itemView);
            mContentView = (TextView) itemView.findViewById(R.id.lrc_content);
        }
    }
}
