/*
 * Model for one green-screen entry in a channel list. The gson-mapped fields carry the id, icon
 * URLs and display name from the server, and the local image path, selection, downloaded and
 * downloading flags are local state. There are two ways to build one: from server-side values with
 * no local path, or from a finished PituDownloadItem, where it starts out downloaded and gets its
 * path from PituResourceManager.getGreenScreenPath.
 */
package com.elveza.emlive.sdk.pitu.model;

import com.elveza.emlive.sdk.pitu.PituResourceManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelGreenScreen implements Serializable {

  /**
   * 绿幕id
   */
  @SerializedName("greenscreen_id")
  private String greenSceenId;

  /**
   * 绿幕小图标
   */
  @SerializedName("greenscreen_smallicon")
  private String greenScreenSmallIcon;

  /**
   * 绿幕大图标
   */
  @SerializedName("greenscreen_imgurl")
  private String greenScreenImgUrl;

  /**
   * 绿幕名称
   */
  @SerializedName("greenscreen_name")
  private String greenScreenName;

  /**
   * 是否被选中
   */
  private boolean isSelected;

  /**
   * 是否下载
   */
  private boolean isDownload;

  /**
   * 绿幕本地图片路径
   */
  private String path;

  /**
   * 是否正在下载
   */
  private boolean isDownloading;

  /**
   * Leaves path null and isDownloading false, so the local image path has to be supplied later
   * through setPath.
   */
  public ChannelGreenScreen(String greenSceenId, String greenScreenSmallIcon, String greenScreenImgUrl, String greenScreenName, boolean isSelected, boolean isDownload) {
    this.greenSceenId = greenSceenId;
    this.greenScreenSmallIcon = greenScreenSmallIcon;
    this.greenScreenImgUrl = greenScreenImgUrl;
    this.greenScreenName = greenScreenName;
    this.isSelected = isSelected;
    this.isDownload = isDownload;
  }

  /**
   * Used after a download has completed, so the entry starts unselected and marked as downloaded.
   */
  public ChannelGreenScreen(PituDownloadItem downloadItem) {
    this.greenSceenId = downloadItem.getId();
    this.greenScreenSmallIcon = downloadItem.getSmallIcon();
    this.greenScreenImgUrl = downloadItem.getSmallIcon();
    // The name is only present if the item was built with PituDownloadItem's five-argument
    // constructor or given one through setName; otherwise this stays null.
    this.greenScreenName = downloadItem.getName();
    this.isSelected = false;
    this.isDownload = true;
    // The path is resolved through the green-screen lookup of PituResourceManager, which differs
    // from the paster lookup that ChannelChartlet uses.
    this.path = PituResourceManager.getGreenScreenPath(downloadItem);
  }

  public String getGreenSceenId() {
    return greenSceenId;
  }

  public void setGreenSceenId(String greenSceenId) {
    this.greenSceenId = greenSceenId;
  }

  public String getGreenScreenSmallIcon() {
    return greenScreenSmallIcon;
  }

  public void setGreenScreenSmallIcon(String greenScreenSmallIcon) {
    this.greenScreenSmallIcon = greenScreenSmallIcon;
  }

  public String getGreenScreenImgUrl() {
    return greenScreenImgUrl;
  }

  public void setGreenScreenImgUrl(String greenScreenImgUrl) {
    this.greenScreenImgUrl = greenScreenImgUrl;
  }

  public String getGreenScreenName() {
    return greenScreenName;
  }

  public void setGreenScreenName(String greenScreenName) {
    this.greenScreenName = greenScreenName;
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

  public void setDownload(boolean download) {
    isDownload = download;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean isDownloading() {
    return isDownloading;
  }

  public void setDownloading(boolean downloading) {
    isDownloading = downloading;
  }
}
