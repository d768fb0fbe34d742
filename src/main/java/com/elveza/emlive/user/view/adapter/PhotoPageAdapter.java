package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.ImageUrlUtil;
import com.elveza.emlive.common.util.ImageUploader;
import com.elveza.emlive.common.widget.PhotoView;

import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

/**
 * Pager pages for a list of photo URLs. createView always builds a new PhotoView, so the recycled
 * convertView is never used.
 */
public class PhotoPageAdapter extends RecyclingPagerAdapter {

  public static final String TAG = PhotoPageAdapter.class.getSimpleName();

  private List<String> photoUrls;
  private int photoMode;
  private Context context;
  private OnViewTapListener tapListener;

  /**
   * Whether a download is in progress.
   */
  private boolean loading = false;

  /**
   * Instantiates a new Photo page adapter.
   *
   * @param context   the context
   * @param photoUrls the photo urls
   */
  public PhotoPageAdapter(Context context, List<String> photoUrls) {
    this.context = context;
    this.photoUrls = photoUrls;
  }

  /**
   * Sets photo mode.
   *
   * @param mode the mode, 0 shows photos with setPhoto(url, true), 1 with setPhoto(url, false)
   */
  public void setPhotoMode(int mode) {
    this.photoMode = mode;
  }

  public void setTapListener(OnViewTapListener tapListener) {
    this.tapListener = tapListener;
  }

  @Override
  public View createView(int position, View convertView, ViewGroup container) {
    String url = photoUrls.get(position);
    PhotoView photoView = new PhotoView(context);
    // Only modes 0 and 1 set a photo; any other mode leaves the page empty.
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
    return photoUrls.size();
  }

  /**
   * Downloads the photo at the given position; ignored while a download is running.
   *
   * @param position the position
   */
  public void downloadPhoto(int position) {
    // While a download runs, further calls are dropped, not queued. The flag clears on either
    // result.
    if (!loading) {
      loading = true;
      String imageUrl = ImageUrlUtil.toDownloadUrl(photoUrls.get(position));
      ImageUploader.downloadImage(imageUrl, fileNameOf(imageUrl), new ImageUploader.Callback() {
        @Override
        public void onResult(boolean result) {
          loading = false;
        }
      });
    }
  }

  /**
   * Takes the last path segment, e.g. ".../p/a.jpg" gives "a.jpg". split drops trailing empty
   * strings, so ".../p/" gives "p", and an all-slash URL gives null.
   */
  private String fileNameOf(String imageUrl) {
    String fileName = null;
    String[] names = imageUrl.split("/");
    if (names != null && names.length != 0) {
      fileName = names[names.length - 1];
    }
    return fileName;
  }
}
