/*
 * Model for one chartlet entry in a channel list. The gson-mapped fields carry the server's id and
 * image URLs, while the path, selection, downloaded and downloading flags are local state set
 * through the setters. There are two ways to build one: from server-side values with no local
 * path, or from a finished PituDownloadItem, where it starts out downloaded with its path already
 * resolved.
 */
package com.elveza.emlive.sdk.pitu.model;

import com.elveza.emlive.sdk.pitu.PituResourceManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelChartlet implements Serializable {

  /**
   * 图标id
   */
  @SerializedName("chartlet_id")
  private String chartletId;

  /**
   * 小图标
   */
  @SerializedName("chartlet_smallicon")
  private String chartletSmallIcon;

  /**
   * 大图标
   */
  @SerializedName("chartlet_imgurl")
  private String chartletImgUrl;

  /**
   * 图标本地路径
   */
  private String path;

  /**
   * 是否被选择
   */
  private boolean isSelected;

  /**
   * 是否下载
   */
  private boolean isDownload;

  /**
   * 是否正在下载中
   */
  private boolean isDownloading;

  /**
   * Leaves path null and isDownloading false, so a caller must set the local path with setPath
   * once the image is on disk.
   */
  public ChannelChartlet(String chartletId, String chartletSmallIcon, String chartletImgUrl, boolean isSelected, boolean isDownload) {
    this.chartletId = chartletId;
    this.chartletSmallIcon = chartletSmallIcon;
    this.chartletImgUrl = chartletImgUrl;
    this.isSelected = isSelected;
    this.isDownload = isDownload;
  }

  /**
   * Builds an entry for an item whose download has finished, so it always starts unselected and
   * marked as downloaded.
   */
  public ChannelChartlet(PituDownloadItem downloadItem) {
    this.chartletId = downloadItem.getId();
    this.chartletSmallIcon = downloadItem.getSmallIcon();
    this.chartletImgUrl = downloadItem.getSmallIcon();
    this.isSelected = false;
    this.isDownload = true;
    // The local file location comes from PituResourceManager.getPasterPath for this same item, not
    // from any field of the server response.
    this.path = PituResourceManager.getPasterPath(downloadItem);
  }

  public String getChartletId() {
    return chartletId;
  }

  public void setChartletId(String chartletId) {
    this.chartletId = chartletId;
  }

  public String getChartletSmallIcon() {
    return chartletSmallIcon;
  }

  public void setChartletSmallIcon(String chartletSmallIcon) {
    this.chartletSmallIcon = chartletSmallIcon;
  }

  public String getChartletImgUrl() {
    return chartletImgUrl;
  }

  public void setChartletImgUrl(String chartletImgUrl) {
    this.chartletImgUrl = chartletImgUrl;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public boolean isDownload() {
    return isDownload;
  }

  /**
   * The downloaded flag is separate from isDownloading, and nothing here keeps the two from being
   * true at once.
   */
  public void setDownload(boolean download) {
    isDownload = download;
  }

  public boolean isDownloading() {
    return isDownloading;
  }

  public void setDownloading(boolean downloading) {
    isDownloading = downloading;
  }
}
