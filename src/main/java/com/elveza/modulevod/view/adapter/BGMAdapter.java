/*
 * Keeps a track list and a selected index in step with adapter positions, which sit behind two
 * header rows. The selected index points into the track list, with -1 meaning none. Clicks go
 * through select, which clears the progress text, redraws the list and reports the chosen path to
 * the listener with offset 0. updateProgress then writes the elapsed and total time into the
 * selected row only. release drops the listener, so later selections report nothing.
 */
package com.elveza.modulevod.view.adapter;

import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.modulevod.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Background music for a recording: the first row opens the local music list, the second plays
 * none, then the tracks. A click on a track hands its path to the listener and marks it chosen.
 */
public class BGMAdapter extends RecyclerView.Adapter<BGMAdapter.BGMViewHolder> {
    /**
     * Track index i sits at adapter position i + 2.
     */
    private static final int HEAD_COUNT = 2;

    private final List<BGMItem> mBGMList = new ArrayList<>();
    private BGMActionListener mListener;
    /**
     * When this is -1, the none row (position 1, index -1) matches it and is shown as selected.
     */
    private int mSelected = -1;
    private String mProgressText;

    public BGMAdapter(BGMActionListener listener) {
        mListener = listener;
    }

    public void setBGMList(List<BGMItem> list) {
        mBGMList.clear();
        mBGMList.addAll(list);
        // Loading a new list clears the selection without telling the listener.
        mSelected = -1;
        notifyDataSetChanged();
    }

    /**
     * A track picked from the phone's music goes first in the list and is chosen at once.
     */
    public void addLocalBGM(MediaMetadataCompat metadata) {
        BGMItem item = new BGMItem(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI),
                metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        // Inserting at 0 shifts every other track down by one, and select(0) then points at the
        // new track.
        mBGMList.add(0, item);
        notifyDataSetChanged();
        select(0);
    }

    public void updateProgress(int current, int total, int offset) {
        if (mSelected < 0) {
            return;
        }
        // Times are shown relative to the offset. Example: current 75000, total 200000 and offset
        // 5000 give 01:10/03:15.
        mProgressText = formatTime(current - offset) + "/" + formatTime(total - offset);
        // Only the selected track's row is rebound.
        notifyItemChanged(mSelected + HEAD_COUNT);
    }

    public void release() {
        mListener = null;
        mBGMList.clear();
    }

    private void select(int index) {
        mSelected = index;
        mProgressText = null;
        notifyDataSetChanged();
        if (mListener != null) {
            // A null path tells the listener that no track is chosen.
            mListener.onBGMSelect(index < 0 ? null : mBGMList.get(index).path, 0);
        }
    }

    private static String formatTime(int ms) {
        // Negative values show as 00:00, and partial seconds are dropped.
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public BGMViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bgm_select, parent, false);
        return new BGMViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BGMViewHolder holder, int position) {
        final int index = position - HEAD_COUNT;
        if (position == 0) {
            holder.titleView.setText(R.string.record_bgm_local_select_title);
        } else if (position == 1) {
            holder.titleView.setText(R.string.record_bgm_none);
        } else {
            holder.titleView.setText(mBGMList.get(index).name);
        }
        // The local picker row has index -2, so it is never shown as selected.
        holder.itemView.setSelected(index == mSelected);
        // The index >= 0 check keeps the none row's time text empty even while it is selected.
        holder.timeView.setText(index == mSelected && index >= 0 ? mProgressText : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it stays correct
                // after inserts.
                int clicked = holder.getAdapterPosition() - HEAD_COUNT;
                // The first row opens the local picker and leaves the selection unchanged.
                if (clicked == -HEAD_COUNT) {
                    if (mListener != null) {
                        mListener.toSelectLocalBGM();
                    }
                } else if (clicked < 0) {
                    if (mListener != null) {
                        mListener.onStopPlay();
                    }
                    select(-1);
                } else {
                    select(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBGMList.size() + HEAD_COUNT;
    }

    public interface BGMActionListener {
        void toSelectLocalBGM();

        void onBGMSelect(@Nullable String path, int offset);

        void onStopPlay();
    }

    public static class BGMItem {
        final String name;
        final String path;
        final String musicId;

        public BGMItem(String name, String path, String musicId) {
            this.name = name;
            this.path = path;
            this.musicId = musicId;
        }
    }

    static class BGMViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;

        BGMViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
