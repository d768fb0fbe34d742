/*
 * Gson model of a system message body, of which AbstractDMSession reads only the content field,
 * for message types 100, 104 and 604. Fields without SerializedName use their Java names as JSON
 * keys, and the constants list values for type.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

public class SystemMsg {
    public static final int MST_TYPE_ROOM_ALL = 1; // 全频道
    public static final int MST_TYPE_ROOM = 2;  // 单场提醒：配合channel_id，进入房间
    public static final int MST_TYPE_APP_UPDATE = 3; // APP升级
    public static final int MSG_TYPE_LINK = 4; // 文字链接
    public static final int MSG_TYPE_FORESHOW_NOTIFY = 7; // 预告通知

    public int type;

    public String content;

    public String version;

    public String url;

    /**
     * type=4，文字超链
     *
     * @see #MSG_TYPE_LINK
     */
    @SerializedName("link_content")
    public String linkContent;

    @SerializedName("channel_id")
    public int channelId;

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("img_width")
    public int imgWidth;

    @SerializedName("img_height")
    public int imgHeight;

    @SerializedName("android_url")
    public String androidUrl;

    @SerializedName("weex_url")
    public String weexUrl;
}
