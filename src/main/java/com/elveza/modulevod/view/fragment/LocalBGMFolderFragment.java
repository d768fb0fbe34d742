/*
 * Lists the device's MP3 files grouped by the folder that holds them, and opens a track list for a
 * folder when it is tapped. onCreateView sets up the adapter and starts loader 1. onCreateLoader
 * builds the MediaStore query, and onLoadFinished passes the cursor to handleCursor. handleCursor
 * turns each row into a MediaMetadataCompat, and groupByFolder rebuilds folderMap and refreshes
 * the adapter. The click handler reads folderMap when the click happens, so it gets the lists from
 * the latest load.
 */
package com.elveza.modulevod.view.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.adapter.FolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBGMFolderFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks {

    /**
     * Keyed by a folder's absolute path; each value holds that folder's tracks in cursor order,
     * which is title order from the query. The same map object is given to the adapter and is
     * cleared and refilled on every load.
     */
    private Map<String, ArrayList<MediaMetadataCompat>> folderMap = new HashMap<>();
    private FolderAdapter folderAdapter;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader built in onCreateLoader is a CursorLoader, so the result is a Cursor; the raw
        // LoaderCallbacks type makes the cast necessary.
        Cursor cursor = (Cursor) data;
        handleCursor(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_bgm_folder, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_bgm_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        folderAdapter = new FolderAdapter(new FolderAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(String folderPath) {
                // Adds the track list on top of this fragment in fragment_container and puts it on
                // the back stack, so Back returns to the folder list. commitAllowingStateLoss lets
                // the click commit even after the activity's state has been saved.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.fragment_container,
                                LocalBGMFragment.newInstance(folderMap.get(folderPath)))
                        .commitAllowingStateLoss();
            }
        });
        // Gives the adapter the map before loader 1 delivers rows; groupByFolder refreshes it once
        // the results arrive.
        folderAdapter.setFolders(folderMap);
        recyclerView.setAdapter(folderAdapter);
        // Id 1 must match the id checked in onCreateLoader and handleCursor; onCreateLoader
        // returns null for any other id.
        getLoaderManager().initLoader(1, null, this);
        return view;
    }

    private void groupByFolder(List<MediaMetadataCompat> metadataList) {
        // Clearing first means a reload or an empty result drops the previous folders instead of
        // merging with them.
        folderMap.clear();
        if (metadataList != null && metadataList.size() > 0) {
            for (MediaMetadataCompat metadata : metadataList) {
                String path = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
                File file = new File(path);
                // METADATA_KEY_MEDIA_URI holds the file path from the DATA column, so the parent
                // directory becomes the key; /sdcard/Music/a.mp3 and /sdcard/Music/b.mp3 both land
                // under /sdcard/Music.
                String parentPath = file.getParentFile().getAbsolutePath();
                if (!folderMap.containsKey(parentPath)) {
                    ArrayList<MediaMetadataCompat> folderList = new ArrayList<>();
                    folderList.add(metadata);
                    folderMap.put(parentPath, folderList);
                } else {
                    folderMap.get(parentPath).add(metadata);
                }
            }
        }
        folderAdapter.setFolders(folderMap);
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * {@link Cursor} projection.
     */
    private interface AudioQuery {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        @SuppressLint("InlinedApi")
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.MIME_TYPE,
        };
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects MP3 rows with a positive size and duration, ordered by title, which also fixes
        // the track order inside each folder.
        if (id == 1) {
            return new CursorLoader(
                    getActivity(),
                    AudioQuery.uri,
                    AudioQuery.projection,
                    MediaStore.Audio.Media.SIZE + ">0 AND "
                            + MediaStore.Audio.Media.DURATION + ">0 AND "
                            + MediaStore.Audio.Media.MIME_TYPE + "='audio/mpeg'",
                    null,
                    MediaStore.Audio.Media.TITLE);
        }
        return null;
    }

    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() != 1) {
            return;
        }

        List<MediaMetadataCompat> list = new ArrayList<>();

        try {
            // A null or empty cursor still goes through groupByFolder with the empty list, which
            // clears the old folders and refreshes the adapter.
            if (cursor == null) {
                LogUtil.d("The getMediaList cursor is null.");
                groupByFolder(list);
                return;
            }

            if (cursor.getCount() <= 0) {
                LogUtil.d("The getMediaList cursor count is 0.");
                groupByFolder(list);
                return;
            }

            // Rewinds to before the first row, so the loop reads every row even if the cursor was
            // already moved.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column indexes 0 to 4 follow the projection order (_ID, TITLE, ARTIST, ALBUM,
                // DATA); SIZE, DURATION and MIME_TYPE are queried but not read here.
                list.add(new MediaMetadataCompat.Builder()
                        //设置ID
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, cursor.getString(0))
                        //设置歌名
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, cursor.getString(1))
                        //设置歌手
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, cursor.getString(2))
                        //设置专辑
                        .putText(MediaMetadataCompat.METADATA_KEY_ALBUM, cursor.getString(3))
                        //歌曲文件路径
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, cursor.getString(4))
                        .build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also runs after an exception, so rows read before the failure still replace the previous
        // folders.
        groupByFolder(list);
    }
}
