/*
 * Presents a group's GroupSummary, together with its latest GroupMessage when there is one,
 * through the IMessageSession interface. Name, avatar, owner uid and unread count come from the
 * summary. Content and time come from the message, and fall back to the summary when the message
 * is null. setRead and delete first change stored state through GroupSummaryDao or
 * GroupSessionManager and then post a GroupMessageEvent on the default EventBus. The summary must
 * not be null, because every summary getter dereferences it.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import android.text.TextUtils;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.emlive.sdk.directmessage.model.SocialShareMessage;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.emlive.sdk.groupmessage.GroupMessageEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 封装GroupMessage和GroupSummary为实现MessageSession的会话
 */
public class GroupMessageSession implements IMessageSession {

    private GroupSummary mGroup;
    /**
     * May be null, in which case getContent returns an empty string and getTime reads the summary.
     */
    private GroupMessage mMsg;

    public GroupMessageSession(GroupSummary summary, GroupMessage message) {
        mGroup = summary;
        mMsg = message;
    }

    public int getGroupId() {
        return mGroup.getGroupId();
    }

    public String getAvatarUrl() {
        return mGroup.getAvatarUrl();
    }

    public String getMasterUid() {
        return mGroup.getMasterUid();
    }

    @Override
    public String getName() {
        return mGroup.getGroupName();
    }

    @Override
    public String getContent() {
        String content = "";
        if (mMsg != null) {
            content = getDisplayContent();
        }
        return content;
    }

    @Override
    public int getTime() {
        // Returns seconds. With a message, sendDateTime is used unless it is 0 or less; then
        // localSendTime / 1000 is used, so 5,250 ms gives 5. Without a message, lastMsgTime is
        // used, and if that is 0 or less, the parsed createAt milliseconds / 1000.
        int time;
        if (mMsg != null) {
            time = mMsg.getSendDateTime();
            if (time <= 0) {
                time = (int)(mMsg.getLocalSendTime() / 1000);
            }
        } else {
            time = mGroup.getLastMsgTime();
            if (time <= 0) {
                time = (int)(DateTimeUtil.parseDateTime(mGroup.getCreateAt()) / 1000);
            }
        }
        return time;
    }

    @Override
    public int getType() {
        // Every group session returns this same fixed value, which does not depend on the message.
        return 2;
    }

    @Override
    public int getUnreadNum() {
        return mGroup.getUnreadNum();
    }

    @Override
    public void setRead() {
        // Both the in-memory count and the stored one are cleared before the event carrying 2 and
        // the group id is posted, so anything reacting to it reads 0.
        mGroup.setUnreadNum(0);
        final int groupId = mGroup.getGroupId();
        GroupSummaryDao.clearUnread(groupId);
        EventBus.getDefault().post(new GroupMessageEvent(2, groupId));
    }

    @Override
    public void delete() {
        final int groupId = mGroup.getGroupId();
        // The stored session is removed before the event carrying 1 and the group id is posted.
        GroupSessionManager.removeGroupSession(groupId);
        EventBus.getDefault().post(new GroupMessageEvent(1, groupId));
    }

    private String getDisplayContent() {
        String content = mMsg.getContent();
        int msgType = mMsg.getContentType();

        // Unsupported types are handled first, so the switch below sees only known types.
        if (!GroupMessage.currentVersionIsSupportMsgType(msgType)) {
            return "当前版本不支持查看该消息，请升级到最新版本";
        }

        // Image, video and gift show a fixed resource string. The four JSON-bearing types fall
        // back to the raw content when their parser returns null. Text and the notice types 4, 5
        // and 6 show content as stored.
        switch (msgType) {
            case GroupMessage.MSG_TYPE_IMG:
                content = AppContext.getAppContext().getString(R.string.img_msg);
                break;
            case GroupMessage.MSG_TYPE_VIDEO:
                content = AppContext.getAppContext().getString(R.string.img_video);
                break;
            case GroupMessage.MSG_TYPE_GIFT:
                content = AppContext.getAppContext().getString(R.string.gift_msg);
                break;
            case GroupMessage.MSG_TYPE_SOCIAL_SHARE:
                String socialShare = getSocialShareContent(content);
                content = socialShare == null ? content : socialShare;
                break;
            case GroupMessage.MSG_TYPE_GROUP_START_LIVE:
                String startLive = getStartLiveContent(content);
                content = startLive == null ? content : startLive;
                break;
            case GroupMessage.MSG_TYPE_GROUP_ENTER:
                String memberEnter = getEnterContent(content);
                content = memberEnter == null ? content : memberEnter;
                break;
            case GroupMessage.MSG_TYPE_GROUP_DISBANDED:
                String disbandedContent = getTipContent(content);
                content = disbandedContent == null ? content : disbandedContent;
                break;
            default:
                break;
        }

        return content;
    }

    /**
     * A parse exception or a null result yields null. Otherwise the shown text is the share's
     * source field.
     */
    private String getSocialShareContent(String content) {
        String shareContent = null;
        try {
            SocialShareMessage socialShareMessage = JsonUtil.fromJson(content,
                    SocialShareMessage.class);
            shareContent = socialShareMessage == null ? null : socialShareMessage.getSource();
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return shareContent;
    }

    private String getStartLiveContent(String content) {
        StartLiveMessage startLiveMessage;
        try {
            startLiveMessage = JsonUtil.fromJson(content,
                    StartLiveMessage.class);
        } catch (Exception e) {
            return null;
        }
        String startLiveContent;
        // When the message's user id equals the current account uid, a fixed tip is shown;
        // otherwise a formatted tip with the name from the message is shown. A parse exception
        // already returned null above, so the caller shows the raw JSON.
        if (startLiveMessage == null) {
            startLiveContent = null;
        } else if (TextUtils.equals(startLiveMessage.getUserId(),
                AccountManager.getAccount2().getUid())) {
            startLiveContent = AppContext.getAppContext()
                    .getString(R.string.start_live_tip);
        } else {
            startLiveContent = String.format(Locale.getDefault(),
                    AppContext.getAppContext().getString(R.string.user_start_live_tip),
                    startLiveMessage.getName());
        }
        return startLiveContent;
    }

    private String getEnterContent(String content) {
        String memberEnterContent = null;
        try {
            MemberEnterMessage enterMessage = JsonUtil.fromJson(content,
                    MemberEnterMessage.class);
            // A parse exception or a null result yields null, and the caller then keeps the raw
            // content.
            memberEnterContent = enterMessage == null ? null : enterMessage.getDesc();
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return memberEnterContent;
    }

    private String getTipContent(String content) {
        GroupTipMessage tipMessage;
        try {
            tipMessage = JsonUtil.fromJson(content, GroupTipMessage.class);
        } catch (Exception e) {
            LogUtil.e("em_gm parse group tip message exception", e);
            return null;
        }

        if (tipMessage == null) {
            return null;
        }

        // If the tip's UserID equals the current account uid, the GropMsg text is chosen;
        // otherwise PersonMsg. Either may be null, and getDisplayContent then shows the raw
        // content instead.
        if (TextUtils.equals(tipMessage.getUserId(),
                AccountManager.getAccount2().getUid())) {
            return tipMessage.getGroupMessage();
        } else {
            return tipMessage.getPersonMessage();
        }
    }

}
