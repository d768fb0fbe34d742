/*
 * Describes one downloadable resource: its id, small icon, large image URL, an int type from TYPE
 * and an optional name. It can also hold a DownloadListener from PituResourceManager.
 * ChannelChartlet and ChannelGreenScreen read the id, icon and name from it once the download is
 * done.
 */
package com.elveza.emlive.sdk.pitu.model;

import com.elveza.emlive.sdk.pitu.PituResourceManager;

public class PituDownloadItem {

  /**
   * 品图资源id
   */
  private String id;

  /**
   * 品图资源下载的大图URL
   */
  private String imgUrl;

  /**
   * 品图资源小图标
   */
  private String smallIcon;

  /**
   * 品图资源类型
   */
  private int type;

  private String name;

  /**
   * 绑定下载监听
   */
  private PituResourceManager.DownloadListener mListener;

  /**
   * Leaves name and listener null.
   */
  public PituDownloadItem(String id, String smallIcon, String imgUrl, int type) {
    this.id = id;
    this.smallIcon = smallIcon;
    this.imgUrl = imgUrl;
    this.type = type;
  }

  /**
   * Only this constructor sets a name at creation, and ChannelGreenScreen reads that name back
   * through getName.
   */
  public PituDownloadItem(String id, String smallIcon, String imgUrl, int type, String greenScreenName) {
    this(id, smallIcon, imgUrl, type);
    this.name = greenScreenName;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public String getSmallIcon() {
    return smallIcon;
  }

  public void setSmallIcon(String smallIcon) {
    this.smallIcon = smallIcon;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public PituResourceManager.DownloadListener getListener() {
    return mListener;
  }

  public void setListener(PituResourceManager.DownloadListener listener) {
    this.mListener = listener;
  }

  /**
   * After this, getListener returns null, so anything that calls back through the item finds no
   * listener.
   */
  public void removeListener() {
    if (mListener != null) {
      mListener = null;
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Although TYPE is an inner class, its constants are compile-time statics and can be read as
   * PituDownloadItem.TYPE.TYPE_PATER without an instance.
   */
  public class TYPE {

    public static final int TYPE_PATER = 101;
    public static final int TYPE_SCREEN_GREEN = 102;
  }
}
