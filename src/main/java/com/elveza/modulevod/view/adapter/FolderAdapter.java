/*
 * Lists media folders as clickable rows, one per key of a map from folder path to that folder's
 * media items. setFolders keeps the map and copies its keys into a list so each path can be looked
 * up by row position; rows follow the map's key iteration order. Each row shows the folder's last
 * path segment with its item count, and a tap reports the full path to the listener.
 */
package com.elveza.modulevod.view.adapter;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.modulevod.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Folder path to the media items found in it; only each list's size is read here.
     */
    private Map<String, ArrayList<MediaMetadataCompat>> folderMap;
    /**
     * Snapshot of folderMap's keys, indexed by adapter position; null until setFolders runs, so
     * getItemCount reports 0 before then.
     */
    private List<String> folderPaths;

    private OnFolderClickListener listener;

    public FolderAdapter(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public void setFolders(Map<String, ArrayList<MediaMetadataCompat>> folders) {
        this.folderMap = folders;
        // Copying the keys gives the stable, indexable order that onBindViewHolder and the click
        // handler both read by position.
        this.folderPaths = new ArrayList<>(folderMap.keySet());
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_local_bgm_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        final String path = folderPaths.get(position);
        // The label is the last path segment plus the item count, so "/sdcard/Music" holding 3
        // items shows "Music(3)".
        holder.nameView.setText(new File(path).getName() + "(" + folderMap.get(path).size() + ")");
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time instead of using the bound position, so
                    // the reported path follows the row if items moved after binding.
                    listener.onFolderClick(folderPaths.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderPaths == null ? 0 : folderPaths.size();
    }

    public interface OnFolderClickListener {
        void onFolderClick(String path);
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
