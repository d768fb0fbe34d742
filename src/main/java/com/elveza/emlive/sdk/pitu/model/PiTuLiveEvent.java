/*
 * Event object whose int type code picks which payload fields are meaningful. Each of the three
 * constructors fills a different subset, and every field it skips stays at 0 or null. The type
 * codes are listed in the nested TYPE class.
 */
package com.elveza.emlive.sdk.pitu.model;

public class PiTuLiveEvent {

  private int mType;
  private String mPasterPath;
  private int mFilterResId;
  private int mProgress;
  private int mGreenResId;
  private String mDownloadId;

  /**
   * Carries a paster path and a filter resource id, leaving progress, green resource id and
   * download id unset.
   */
  public PiTuLiveEvent(String pasterPath, int filterResId, int type) {
    this.mPasterPath = pasterPath;
    this.mFilterResId = filterResId;
    this.mType = type;
  }

  /**
   * Carries a progress value and a green resource id, leaving the paster path and download id
   * null.
   */
  public PiTuLiveEvent(int progress, int greenResId, int type) {
    this.mProgress = progress;
    this.mGreenResId = greenResId;
    this.mType = type;
  }

  /**
   * Carries only a download id, so every int payload field reads as 0.
   */
  public PiTuLiveEvent(String downloadId, int type) {
    this.mDownloadId = downloadId;
    this.mType = type;
  }

  public String getPasterPath() {
    return mPasterPath;
  }

  public void setPasterPath(String pasterPath) {
    this.mPasterPath = pasterPath;
  }

  public int getType() {
    return mType;
  }

  public void setType(int type) {
    this.mType = type;
  }

  public int getProgress() {
    return mProgress;
  }

  public void setProgress(int progress) {
    this.mProgress = progress;
  }

  public int getGreenResId() {
    return mGreenResId;
  }

  public void setGreenResId(int mGreenResId) {
    this.mGreenResId = mGreenResId;
  }

  public int getFilterResId() {
    return mFilterResId;
  }

  public void setFilterResId(int mFilterResId) {
    this.mFilterResId = mFilterResId;
  }

  public String getDownloadId() {
    return mDownloadId;
  }

  public void setDownloadId(String downloadId) {
    this.mDownloadId = downloadId;
  }

  /**
   * These codes run from 101 to 106 and overlap the values of PituDownloadItem.TYPE, so the two
   * sets must not be compared with each other.
   */
  public static class TYPE {

    public static final int PASTER_SELECT = 101;
    public static final int WHITE = 102;
    public static final int SMOOTH = 103;
    public static final int FILTER = 104;
    public static final int DOWN_LOAD_PASTER = 105;
    public static final int DOWN_LOAD_GREEN = 106;
  }

}
