package com.vellebex.android.socialsdk.model;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What one share carries: the scene id that tells the app which screen shared, the platform type
 * (0 WeChat, 1 WeChat moments, 2 Weibo, 3 QQ) and the content. dataType 5 shares a local image
 * (path); the others share a web page (url).
 */
public class SocialShareScene implements Serializable {

    public static final int DATA_TYPE_IMAGE = 5;

    private static final AtomicInteger sWeexSharePageId = new AtomicInteger(10000);

    private int id;
    private String appName;
    private int type;
    private String title;
    private String desc;
    private String thumbnail;
    private String url;
    private String path;
    private int dataType;
    private boolean mergeTitleDesc;

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url) {
        this.id = id;
        this.appName = appName;
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public SocialShareScene(int id, String appName, int type, String title, String desc, String thumbnail,
                            String url, int dataType) {
        this(id, appName, title, desc, thumbnail, url);
        this.type = type;
        this.dataType = dataType;
    }

    /**
     * An image share of the local file at path.
     */
    public SocialShareScene(int id, String appName, int type, String title, String desc, String path, int dataType) {
        this(id, appName, title, desc, null, null);
        this.type = type;
        this.path = path;
        this.dataType = dataType;
    }

    /**
     * A share of the image at path (a local file or an image url).
     */
    public SocialShareScene(int id, String appName, String path) {
        this(id, appName, null, null, null, null);
        this.path = path;
        this.dataType = DATA_TYPE_IMAGE;
    }

    /**
     * A new id for each weex page, so its share results can be told apart.
     */
    public static int getWeexSharePageId() {
        return sWeexSharePageId.incrementAndGet();
    }

    /**
     * The platforms (and actions) the share panel offers, as a comma-separated list of names.
     */
    public static String getShareType(boolean canDelete, boolean canShield, boolean canReport) {
        StringBuilder sb = new StringBuilder("weixin,pengyouquan,weibo,qq");
        if (canDelete) {
            sb.append(",delete");
        }
        if (canShield) {
            sb.append(",shield");
        }
        if (canReport) {
            sb.append(",report");
        }
        return sb.toString();
    }

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isMergeTitleDesc() {
        return mergeTitleDesc;
    }

    /**
     * When set, WeChat moments and Weibo get title and description as one text.
     */
    public void setMergeTitleDesc(boolean mergeTitleDesc) {
        this.mergeTitleDesc = mergeTitleDesc;
    }
}
