/*
 * Lists local background-music tracks by title and reports the tapped track's metadata to a
 * listener. setMediaList replaces the whole list and refreshes every row, and getItemCount reports
 * 0 until it has been called.
 */
package com.elveza.modulevod.view.adapter;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.modulevod.R;

import java.util.List;

public class LocalBgmAdapter extends RecyclerView.Adapter<LocalBgmAdapter.BgmViewHolder> {
    private List<MediaMetadataCompat> mediaList;
    private OnBgmClickListener listener;

    public LocalBgmAdapter(OnBgmClickListener listener) {
        this.listener = listener;
    }

    public void setMediaList(List<MediaMetadataCompat> mediaList) {
        this.mediaList = mediaList;
        // The list reference itself is kept, and the full refresh rebinds every row against it.
        notifyDataSetChanged();
    }

    @Override
    public BgmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_local_bgm, parent, false);
        return new BgmViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BgmViewHolder holder, int position) {
        // Only the title key of each track's metadata is shown.
        holder.titleView.setText(mediaList.get(position).getText(MediaMetadataCompat.METADATA_KEY_TITLE));
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so the reported track follows the row if
                    // the list shifted after binding.
                    listener.onItemClick(mediaList.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public interface OnBgmClickListener {
        void onItemClick(MediaMetadataCompat metadata);
    }

    static class BgmViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public BgmViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
