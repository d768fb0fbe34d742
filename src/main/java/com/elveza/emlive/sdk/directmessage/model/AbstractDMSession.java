/*
 * Turns a direct-message user and its latest message into list-ready text, time and category for
 * the session subclasses. getDisplayContent asks getMessageDisplayContent for a summary chosen by
 * content type, which may parse the content as JSON into SystemMsg, SocialShareMessage or
 * GroupNotify, and then adds a distance prefix when the user has a distance. Subclasses share
 * mUser and mMsg. mUser must be non-null on every path, while a null mMsg gives empty content and
 * the user's last message time.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.R;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;

import java.util.Locale;

abstract class AbstractDMSession extends BaseMessageSession {

    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_HONGBAO = 1;
    public static final int TYPE_PUBLIC = 2;
    public static final int TYPE_NORMAL = 3;
    public static final int TYPE_CUSTOMER_SERVICE = 4;

    /**
     * Loaded once when the class initializes, so AppContext must already hold a context before any
     * session class is first touched. The template takes the formatted distance first and the
     * message second.
     */
    private static String sContentTemplate = AppContext.getAppContext().getString(R.string.session_display_template);

    protected DMUser mUser;
    protected DMMessage mMsg;

    AbstractDMSession(DMUser user, DMMessage msg) {
        mUser = user;
        mMsg = msg;
    }

    public DMMessage getMessage() {
        return mMsg;
    }

    public DMUser getUser() {
        return mUser;
    }

    public String getUid() {
        return mUser.getUid();
    }

    public String getSenderUid() {
        // Assumes getSender() is non-null whenever a message is present; only a missing message
        // gives null.
        if(mMsg != null) {
            return mMsg.getSender().getUid();
        }
        return null;
    }

    public String getSenderName() {
        if(mMsg != null) {
            return mMsg.getSender().getNickname();
        }
        return null;
    }

    public int getDMType() {
        // The checks run in a fixed order and the first match wins, so a uid that passes several
        // DMUserDao tests gets the earliest type; anything unmatched is TYPE_NORMAL.
        String userId = mUser.getUid();
        if(DMUserDao.isSystemUser(userId)) {
            return TYPE_SYSTEM;
        } else if(DMUserDao.isAssistantUser(userId)) {
            return TYPE_HONGBAO;
        } else if(DMUserDao.isPublicAccount(userId)) {
            return TYPE_PUBLIC;
        } else if(DMUserDao.isCustomerService(userId)) {
            return TYPE_CUSTOMER_SERVICE;
        } else {
            return TYPE_NORMAL;
        }
    }

    protected final String getDisplayContent() {
        String content = "";
        if (mMsg != null) {
            String message = getMessageDisplayContent();
            double distance = mUser.getDistance();
            // Zero or negative distance means no prefix: distance 0 returns the message text
            // unchanged, while 1.5 fills the template with NumberFormatUtil.formatDistance(1.5)
            // and the message.
            if (distance > 0) {
                content = String.format(Locale.getDefault(), sContentTemplate, NumberFormatUtil.formatDistance(distance), message);
            } else {
                content = message;
            }
        }

        return content;
    }

    protected final int getDisplayTime() {
        if (mMsg != null) {
            return mMsg.getSendDateTime();
        } else {
            // Without a message, the user's stored last message time stands in, so a session with
            // no loaded message still has a time.
            return mUser.getLastMsgTime();
        }
    }

    private String getMessageDisplayContent() {

        String content = mMsg.getContent();
        int msgType = mMsg.getContentType();
        String msgContent = null;
        // An unsupported type replaces the raw content with a fixed upgrade notice before the
        // switch. The default branch and every null fallback then show that notice, while types
        // with their own resource string still show that string.
        if(!DMMessage.currentVersionIsSupportMsgType(msgType)){
            content = "当前版本不支持查看该消息，请升级到最新版本";
        }
        switch (msgType) {
            case 600:
                msgContent = AppContext.getAppContext().getString(R.string.img_msg);
                break;
            case 601:
                msgContent = AppContext.getAppContext().getString(R.string.img_video);
                break;
            case 100:
            case 104:
                // Types 100 and 104 carry a SystemMsg JSON body, and its content field becomes the
                // summary.
                msgContent = getSystemContent(content);
                break;
            case 205:
                // Returns the share's source directly, even if that source is null; only a null
                // parse result falls through to the raw content.
                SocialShareMessage shareMessage = JsonUtil.fromJson(content,SocialShareMessage.class);
                if(shareMessage != null) {
                    return shareMessage.getSource();
                }
                break;
            case 604:
                msgContent = getTextImgContent(content);
                break;
            case 300:
                msgContent = AppContext.getAppContext().getString(R.string.gift_msg);
                break;
            case 106:
                msgContent = getGroupNotifyContent(content);
                break;
            case 107:
                msgContent = getGroupShareContent(content);
                break;
            default:
                msgContent = content;
                break;

        }

        // fall back to the raw content when no display text could be built
        if (msgContent == null) {
            msgContent = content;
        }
        return msgContent;
    }

    private String getTextImgContent(String content) {
        String textImgContent = null;
        try {
            SystemMsg message = JsonUtil.fromJson(content, SystemMsg.class);
            textImgContent = message.content;
        } catch (Throwable throwable) {
            LogUtil.e("system text img message format err!");
        }
        return textImgContent;
    }

    private String getSystemContent(String content) {
        String systemContent = null;
        try {
            SystemMsg message = JsonUtil.fromJson(content, SystemMsg.class);
            systemContent = message.content;
        } catch (Exception e) {
            LogUtil.e("system message format err!");
        }
        return systemContent;
    }

    private String getGroupNotifyContent(String content) {
        try {
            GroupNotify groupNotify = JsonUtil.fromJson(content, GroupNotify.class);

            // Types 0, 1 and 2 fill a one-argument template with the group name, and 4 and 7 fill
            // user name, group name and content in that order. Any other type returns null, which
            // the caller turns into the raw content.
            switch (groupNotify.getType()) {
                case 0:
                    return String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.apply_to_group_agreed), groupNotify.getGroupName());
                case 1:
                    return String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.have_removed_from_group), groupNotify.getGroupName());
                case 2:
                    return String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.create_group_succeed), groupNotify.getGroupName());
                case 4:
                case 7:
                    return String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.other_apply_to_group), groupNotify.getUserName(), groupNotify.getGroupName(), groupNotify.getContent());
                default:
                    return null;

            }

        } catch (Exception e) {
            LogUtil.e("group notify message format err!");
        }
        return null;
    }

    private String getGroupShareContent(String content) {
        try {
            GroupNotify groupNotify = JsonUtil.fromJson(content, GroupNotify.class);

            // Only types 5 and 6 produce text, from the group name and then the address; any other
            // type, including the notify types handled above, gives null here.
            switch (groupNotify.getType()) {
                case 5:
                case 6:
                    return String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.other_invite_to_group), groupNotify.getGroupName(), groupNotify.getAddress());
                default:
                    return null;

            }

        } catch (Exception e) {
            LogUtil.e("group share message format err!");
        }
        return null;
    }

}
