/*
 * Carries the photo browser's starting data across a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: urls, rects, current position, sizes. The
 * constructor stores the lists it is given rather than copying them.
 */
package com.elveza.live.ui.transitionAnim;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the photo browser opens with: the photo urls, the screen rects of their thumbnails (the
 * open and close transitions start and end there), the photo to show first and the photo sizes.
 */
public class PhotoBrowseInfo implements Parcelable {

  private List<String> photoUrls;
  private List<Rect> viewLocalRects;
  private int currentPhotoPosition;
  private List<PhotoSizeInfo> photoSizeInfoList;

  public PhotoBrowseInfo(List<String> photoUrls, List<Rect> viewLocalRects, int currentPhotoPosition,
      List<PhotoSizeInfo> photoSizeInfoList) {
    // The lists are held by reference, so later changes by the caller show through the getters.
    this.photoUrls = photoUrls;
    this.viewLocalRects = viewLocalRects;
    this.currentPhotoPosition = currentPhotoPosition;
    this.photoSizeInfoList = photoSizeInfoList;
  }

  protected PhotoBrowseInfo(Parcel in) {
    // Reads must mirror writeToParcel exactly. A list written as null is read back as null, so any
    // list getter can return null.
    photoUrls = in.createStringArrayList();
    viewLocalRects = in.createTypedArrayList(Rect.CREATOR);
    currentPhotoPosition = in.readInt();
    photoSizeInfoList = in.createTypedArrayList(PhotoSizeInfo.CREATOR);
  }

  public List<String> getPhotoUrls() {
    return photoUrls;
  }

  public List<Rect> getViewLocalRects() {
    return viewLocalRects;
  }

  public int getCurrentPhotoPosition() {
    return currentPhotoPosition;
  }

  public List<PhotoSizeInfo> getPhotoSizeInfoList() {
    return photoSizeInfoList;
  }

  public int getPhotosCount() {
    // Guards against a null url list, so a missing list counts as zero photos.
    return photoUrls == null ? 0 : photoUrls.size();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here is the order the Parcel constructor reads back.
    dest.writeStringList(photoUrls);
    dest.writeTypedList(viewLocalRects);
    dest.writeInt(currentPhotoPosition);
    dest.writeTypedList(photoSizeInfoList);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PhotoBrowseInfo> CREATOR = new Creator<PhotoBrowseInfo>() {
    @Override
    public PhotoBrowseInfo createFromParcel(Parcel in) {
      return new PhotoBrowseInfo(in);
    }

    @Override
    public PhotoBrowseInfo[] newArray(int size) {
      return new PhotoBrowseInfo[size];
    }
  };
}
