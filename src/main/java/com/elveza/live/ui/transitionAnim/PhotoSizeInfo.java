/*
 * Holds a photo's width and height and moves them across a Parcel; the Parcel constructor reads
 * the two ints in the order writeToParcel writes them.
 */
package com.elveza.live.ui.transitionAnim;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pixel size of a photo, where known (0 where not).
 */
public class PhotoSizeInfo implements Parcelable {

  private int width;
  private int height;

  /**
   * Leaves both sizes at 0, the value used for a size that is not known.
   */
  public PhotoSizeInfo() {
  }

  public PhotoSizeInfo(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Reads width then height, matching writeToParcel.
   */
  protected PhotoSizeInfo(Parcel in) {
    width = in.readInt();
    height = in.readInt();
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(width);
    dest.writeInt(height);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PhotoSizeInfo> CREATOR = new Creator<PhotoSizeInfo>() {
    @Override
    public PhotoSizeInfo createFromParcel(Parcel in) {
      return new PhotoSizeInfo(in);
    }

    @Override
    public PhotoSizeInfo[] newArray(int size) {
      return new PhotoSizeInfo[size];
    }
  };
}
