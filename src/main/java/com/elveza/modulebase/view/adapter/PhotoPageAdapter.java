/*
 * Shows a list of photo URLs in a pager, one zoomable view per page, and can save the photo at a
 * given position. A new view is built on every call, so recycled views are not reused.
 * downloadPhoto allows only one save at a time by holding a flag until the saver's callback runs.
 */
package com.elveza.modulebase.view.adapter;

import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.OssImageUrls;
import com.elveza.modulebase.util.ImageSaver;
import com.elveza.modulebase.widget.PhotoView;

import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

public class PhotoPageAdapter extends RecyclingPagerAdapter {

    public static final String TAG = PhotoPageAdapter.class.getSimpleName();

    private Context context;


    private List<String> photos;

    private OnViewTapListener tapListener;

    /**
     * 0 and 1 pass true and false to setPhoto; any other value leaves the view without a photo.
     */
    private int photoMode;

    private boolean loading = false;

    public PhotoPageAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setPhotoMode(int photoMode) {
        this.photoMode = photoMode;
    }

    public void setTapListener(OnViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        String url = photos.get(position);

        PhotoView photoView = new PhotoView(context);
        if (photoMode == 0) {
            photoView.setPhoto(url, true);
        } else if (photoMode == 1) {
            photoView.setPhoto(url, false);
        }
        if (tapListener != null) {
            photoView.setOnViewTapListener(tapListener);
        }
        return photoView;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    public void downloadPhoto(int position) {
        // A second request while a save is running is dropped, not queued.
        if (loading) {
            return;
        }

        loading = true;
        // The saved file name is taken from the URL that OssImageUrls.stripQuery returns.
        String url = OssImageUrls.stripQuery(photos.get(position));
        ImageSaver.saveImage(url, fileNameOf(url), new ImageSaver.SaveCallback() {
            @Override
            public void onResult(boolean success) {
                // Cleared on success and on failure alike, so the next download can start.
                loading = false;
            }
        });
    }

    private String fileNameOf(String url) {
        String[] parts = url.split("/");
        // Takes the last path segment, e.g. "a/b/c.jpg" gives "c.jpg"; a URL of only slashes
        // splits into no parts and gives null.
        return parts.length != 0 ? parts[parts.length - 1] : null;
    }
}
