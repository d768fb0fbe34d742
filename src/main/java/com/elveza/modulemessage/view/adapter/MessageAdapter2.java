/*
 * Turns each DMMessage into a RecyclerView row in three steps. getItemViewType reads the content
 * type, and for some types the sender or the JSON content, to pick a view-type number.
 * onCreateViewHolder maps that number to a holder class and layout, and onBindViewHolder hands the
 * message to the holder. The other methods change messages already in items in place, for read
 * receipts, send confirmations and agreed group applications or invites, and then redraw rows.
 * Database work runs on EMThreadFactory threads, and the invite result returns through a Handler
 * callback.
 */
package com.elveza.modulemessage.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.emlive.sdk.directmessage.model.SystemMsg;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.PageView;
import com.elveza.modulemessage.view.holder.ApplyToGroupHolder;
import com.elveza.modulemessage.view.holder.BaseMessageHolder;
import com.elveza.modulemessage.view.holder.BaseViewHolder;
import com.elveza.modulemessage.view.holder.GiftSendingHolder;
import com.elveza.modulemessage.view.holder.GroupInviteTipHolder;
import com.elveza.modulemessage.view.holder.GroupNotifyHolder;
import com.elveza.modulemessage.view.holder.InviteGroupHolder;
import com.elveza.modulemessage.view.holder.MediaSendingHolder;
import com.elveza.modulemessage.view.holder.MessageListCallback;
import com.elveza.modulemessage.view.holder.OutgoingActionHolder;
import com.elveza.modulemessage.view.holder.OutgoingPlainHolder;
import com.elveza.modulemessage.view.holder.RemovedFromGroupHolder;
import com.elveza.modulemessage.view.holder.ReportAdHolder;
import com.elveza.modulemessage.view.holder.ReceivedImageHolder;
import com.elveza.modulemessage.view.holder.ReceivedTextHolder;
import com.elveza.modulemessage.view.holder.SendingImageHolder;
import com.elveza.modulemessage.view.holder.SendingTextHolder;
import com.elveza.modulemessage.view.holder.SocialShareHolder;
import com.elveza.modulemessage.view.holder.SystemMessageHolder;
import com.elveza.modulemessage.view.holder.SystemMessageHolder2;
import com.elveza.modulemessage.view.holder.SystemPacketHolder;
import com.elveza.modulemessage.view.holder.UnknownMessageHolder;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 私信条目适配器
 */
public class MessageAdapter2 extends MessageAdapter<DMMessage> implements MessageListCallback<DMMessage> {

    /** 是否启用 adapter */
    private volatile boolean enabled2 = true;

    public MessageAdapter2(Context context, PageView pageView) {
        super(context, pageView);
    }

    /**
     * May be called from any thread; the volatile field makes the new value visible to whichever
     * thread calls isEnabled.
     */
    public void setEnabled2(boolean enabled) {
        enabled2 = enabled;
    }

    @Override
    public boolean isEnabled() {
        // Both flags must be true, so setEnabled2(false) turns the adapter off even when the
        // superclass reports it enabled.
        return enabled2 && super.isEnabled();
    }

    /**
     * 更新私信已读消息状态
     */
    public void updateOtherReadState(long sendDateTime, long localSendTime, int state) {
        for (DMMessage dmMessage : items) {
            // A row is skipped only when both its server send time and its local send time are
            // later than the given ones, so being at or before either one is enough. With
            // sendDateTime 100 and localSendTime 50, a row at 120 and 40 is still updated.
            if (dmMessage.getSendDateTime() > sendDateTime && dmMessage.getLocalSendTime() > localSendTime) {
                continue;
            }
            // Rows already at or above state are left alone, so the read state only ever rises.
            if (dmMessage.getOtherReadState() >= state) {
                continue;
            }
            // Only rows with send state 1 whose sender is the current account are changed and
            // redrawn.
            if (dmMessage.getSendState() == 1
                    && TextUtils.equals(dmMessage.getSenderId(), AccountManager.getAccount2().getUid())) {
                dmMessage.setOtherReadState(state);
                notifyItemChanged(items.indexOf(dmMessage));
            }
        }
    }

    @Override
    public void updateMessageState(long localSendTime, long msgId, int sendDateTime) {
        // The local send time is the lookup key. The break means only the first matching row
        // receives the server's msgId and sendDateTime.
        for (DMMessage dmMessage : items) {
            if (dmMessage.getLocalSendTime() != localSendTime) {
                continue;
            }

            dmMessage.setSendState(1);

            // Confirmation raises the other-read state to at least 1 but never lowers a higher
            // value already recorded.
            if (dmMessage.getOtherReadState() < 1) {
                dmMessage.setOtherReadState(1);
            }

            dmMessage.setMsgID(msgId);
            dmMessage.setSendDateTime(sendDateTime);

            notifyItemChanged(items.indexOf(dmMessage));
            break;
        }
    }

    public void markGroupApplyAgreed(long msgId) {
        // Only the first row with this msgId is handled. The break below runs whether or not
        // parsing succeeded.
        for (DMMessage dmMessage : items) {
            if (dmMessage.getMsgID() != msgId) {
                continue;
            }

            try {
                // The content is GroupNotify JSON. It is parsed, flagged agreed and written back
                // as a new string, so later binds read the agreed flag. A parse failure throws
                // before setContent and leaves the row unchanged.
                GroupNotify applyToGroup = JsonUtil.fromJson(dmMessage.getContent(), GroupNotify.class);
                applyToGroup.setAgreed(true);
                dmMessage.setContent(JsonUtil.toJson(applyToGroup));
                // The whole list is redrawn, and then the updated row is saved on a background
                // thread through replaceMessage.
                notifyDataSetChanged();
                replaceMessage(dmMessage);
            } catch (Exception e) {
                LogUtil.e("onAgreeApplyGroupSuccess message format err!");
            }

            break;
        }
    }

    public void markGroupInviteAgreed(long msgId, final int groupId) {
        // An indexed loop, so the matching position goes straight to notifyItemChanged without a
        // search.
        for (int i = 0; i < items.size(); i++) {
            DMMessage dmMessage = items.get(i);
            if (dmMessage.getMsgID() != msgId) {
                continue;
            }

            try {
                GroupNotify groupInviteTip = JsonUtil.fromJson(dmMessage.getContent(), GroupNotify.class);
                groupInviteTip.setAgreed(true);
                dmMessage.setContent(JsonUtil.toJson(groupInviteTip));
                // Only this row is redrawn here. Other rows for the same group are marked and
                // refreshed by loadGroupMemberCount once the database reports them.
                notifyItemChanged(i);

                // Unlike markGroupApplyAgreed, this path calls no replaceMessage. Its database
                // work goes through loadGroupMemberCount with the group id.
                loadGroupMemberCount(groupId);
            } catch (Exception e) {
                LogUtil.e("onAgreeInviteSucceed message format err!");
            }

            break;
        }
    }

    private void loadGroupMemberCount(final int groupId) {
        // The DAO call runs on a NORMAL-priority thread from EMThreadFactory, not on the calling
        // thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                // The result is the ids of the rows that markInviteHandled marked for this group.
                return DMMessageDao.markInviteHandled(groupId);
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj is read as that id list. When more than one row came back, the listed
                // invites are marked agreed in memory too and the whole list is redrawn; null or
                // one id or none leaves the list as is.
                List<Long> msgIds = (List<Long>) msg.obj;
                if (msgIds != null && msgIds.size() > 1) {
                    for (DMMessage dmMessage : items) {
                        // Content type 107 is the one getItemViewType sends to
                        // resolveGroupShareViewType, so only group-share rows are re-marked, even
                        // if another row's id appears in msgIds.
                        if (dmMessage.getContentType() == 107 && msgIds.contains(dmMessage.getMsgID())) {
                            GroupNotify groupInviteTip = JsonUtil.fromJson(dmMessage.getContent(), GroupNotify.class);
                            groupInviteTip.setAgreed(true);
                            dmMessage.setContent(JsonUtil.toJson(groupInviteTip));
                        }
                    }
                    notifyDataSetChanged();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * 更新数据库
     */
    public void replaceMessage(final DMMessage message) {
        // Runs on an IMMEDIATE-priority thread. It uses the same DMMessage object held in items,
        // so it writes whatever state that object has when replace runs.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                message.replace();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The default branch comes first but, as in any Java switch, only catches values no case
        // matches. -1 and the view types 8, 9, 14, 15 and 25 that getItemViewType can return
        // therefore all get UnknownMessageHolder.
        switch (viewType) {
            default: //未知类型
                viewHolder = new UnknownMessageHolder(inflater.inflate(R.layout.item_msg_left, parent, false), context, this);
                break;
            case 0:
                // View types 0 and 1 share SystemMessageHolder and differ only in layout.
                // resolveSystemViewType picks 1 for system types 1 to 4 or any message with a
                // link.
                viewHolder = new SystemMessageHolder(inflater.inflate(R.layout.item_msg_left, parent, false), context, this);
                break;
            case 1:
                viewHolder = new SystemMessageHolder(inflater.inflate(R.layout.item_msg_left_system, parent, false), context, this);
                break;
            case 2:
                viewHolder = new SystemPacketHolder(inflater.inflate(R.layout.item_msg_left, parent, false), context, this);
                break;
            case 3:
                viewHolder = new ReportAdHolder(inflater.inflate(R.layout.item_msg_left_ad, parent, false), context, this);
                break;
            case 4:
                viewHolder = new OutgoingPlainHolder(inflater.inflate(R.layout.item_msg_left, parent, false), context, this);
                break;
            case 5:
                // Only the two gift holders, view types 5 and 11, also receive callback.
                viewHolder = new OutgoingActionHolder(inflater.inflate(R.layout.item_msg_private_gift_left, parent, false), context, this, callback);
                break;
            case 6:
                viewHolder = new ReceivedTextHolder(inflater.inflate(R.layout.item_msg_image_left, parent, false), context, this);
                break;
            case 7:
                viewHolder = new ReceivedImageHolder(inflater.inflate(R.layout.item_msg_video_left, parent, false), context, this);
                break;
            case 10:
                viewHolder = new SendingTextHolder(inflater.inflate(R.layout.item_msg_right, parent, false), context, this);
                break;
            case 11:
                viewHolder = new GiftSendingHolder(inflater.inflate(R.layout.item_msg_private_gift_right, parent, false), context, this, callback);
                break;
            case 12:
                viewHolder = new MediaSendingHolder(inflater.inflate(R.layout.item_msg_image_right, parent, false), context, this);
                break;
            case 13:
                viewHolder = new SendingImageHolder(inflater.inflate(R.layout.item_msg_video_right, parent, false), context, this);
                break;
            case 16:
                viewHolder = new RemovedFromGroupHolder(inflater.inflate(R.layout.item_msg_left, parent, false), context, this);
                break;
            case 17:
            case 19:
                // Group notify types 0 and 2 (view 17) and type 7 (view 19) share this holder and
                // layout.
                viewHolder = new GroupNotifyHolder(inflater.inflate(R.layout.item_msg_left_group_detail, parent, false), context, this);
                break;
            case 18:
                viewHolder = new ApplyToGroupHolder(inflater.inflate(R.layout.item_msg_left_group_dialog, parent, false), context, this);
                break;
            case 20:
            case 22:
                // 20 and 22 are group shares sent by this account and use the right-side layout.
                // An incoming type-6 share (23) uses the same holder with the left layout, while
                // an incoming type-5 share (21) gets InviteGroupHolder.
                viewHolder = new GroupInviteTipHolder(inflater.inflate(R.layout.item_msg_group_share_right, parent, false), context, this);
                break;
            case 21:
                viewHolder = new InviteGroupHolder(inflater.inflate(R.layout.item_msg_left_group_invite, parent, false), context, this);
                break;
            case 23:
                viewHolder = new GroupInviteTipHolder(inflater.inflate(R.layout.item_msg_group_share_left, parent, false), context, this);
                break;
            case 24:
                viewHolder = new SystemMessageHolder2(inflater.inflate(R.layout.item_msg_sys_text_img, parent, false), context, this);
                break;
            case 26:
                viewHolder = new SocialShareHolder(inflater.inflate(R.layout.item_msg_social_share_left, parent, false), context, this);
                break;
            case 27:
                viewHolder = new SocialShareHolder(inflater.inflate(R.layout.item_msg_social_share_right, parent, false), context, this);
                break;
            case 999:
                // The footer row, from content type -100, gets a plain BaseViewHolder;
                // onBindViewHolder returns before binding it.
                viewHolder = new BaseViewHolder(inflater.inflate(R.layout.item_private_message_footer, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        DMMessage message = items.get(position);

        // A null entry returns without binding, so the recycled row keeps whatever it last showed.
        if (message == null) {
            return;
        }

        // Footer rows carry no message to bind. They return here before the cast below, so their
        // BaseViewHolder is never cast to BaseMessageHolder.
        if (message.getContentType() == -100) {
            return;
        }

        BaseMessageHolder msgHolder = (BaseMessageHolder) holder;
        msgHolder.bind(message, position);
    }

    /**
     * 根据消息内容类型判定 itemType
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        DMMessage message = items.get(position);
        // Example: content type 300 becomes view type 11 when isSelf accepts the sender and 5
        // otherwise. Types 102 and 103 both become 2, and any unlisted type becomes -1.
        switch (message.getContentType()) {
            case 106:
                viewType = resolveGroupNotifyViewType(message);
                break;
            case 107:
                viewType = resolveGroupShareViewType(message);
                break;
            case 100:
            case 104:
                viewType = resolveSystemViewType(message);
                break;
            case 102:
            case 103:
                viewType = 2;
                break;
            case 201:
                viewType = 3;
                break;
            case 200:
            case 203:
            case 205:
            case 300:
            case 600:
            case 601:
            case 602:
            case 603:
                // Chat content types are split by sender: isSelf selects the sent (right-side)
                // mapping, otherwise the received (left-side) one.
                if (isSelf(message.getSenderId())) {
                    viewType = resolveRightViewType(message);
                } else {
                    viewType = resolveLeftViewType(message);
                }
                break;
            case 204:
                viewType = 25;
                break;
            case 604:
                viewType = 24;
                break;
            case -100:
                viewType = 999;
                break;
            default:
                viewType = -1;
                break;
        }
        return viewType;
    }


    /**
     * 判定接收消息界面样式
     *
     * @param message 私信消息
     * @return 样式类型
     */
    private int resolveLeftViewType(DMMessage message) {
        int viewType;
        // Content type 203 has no case here. A 203 from someone else therefore returns -1, while
        // the same type from this account maps to 10.
        switch (message.getContentType()) {
            case 200:
                viewType = 4;
                break;
            case 205:
                viewType = 26;
                break;
            case 300:
                viewType = 5;
                break;
            case 600:
                viewType = 6;
                break;
            case 601:
                viewType = 7;
                break;
            case 602:
                viewType = 8;
                break;
            case 603:
                viewType = 9;
                break;
            default:
                viewType = -1;
                break;
        }
        return viewType;
    }

    /**
     * 判定发送消息界面样式
     *
     * @param message 私信消息
     * @return 样式类型
     */
    private int resolveRightViewType(DMMessage message) {
        int viewType;
        switch (message.getContentType()) {
            // 200 and 203 share view type 10 for the account's own messages.
            case 200:
            case 203:
                viewType = 10;
                break;
            case 205:
                viewType = 27;
                break;
            case 300:
                viewType = 11;
                break;
            case 600:
                viewType = 12;
                break;
            case 601:
                viewType = 13;
                break;
            case 602:
                viewType = 14;
                break;
            case 603:
                viewType = 15;
                break;
            default:
                viewType = -1;
                break;
        }
        return viewType;
    }

    /**
     * 判定系统消息界面样式
     *
     * @param message 私信消息
     * @return 样式类型
     */
    private int resolveSystemViewType(DMMessage message) {
        int viewType;

        String content = message.getContent();
        try {
            // Any exception while parsing or reading the result gives -1. A null parse result
            // would also fail on the type field and land in the catch.
            SystemMsg systemMsg = JsonUtil.fromJson(content, SystemMsg.class);
            int type = systemMsg.type;
            // Types 1 to 4, or any link, select view type 1, drawn with the system layout. Every
            // other type gives 0, the plain left layout.
            if (type == 1
                    || type == 2
                    || type == 4
                    || type == 3
                    || hasLink(systemMsg)) {
                viewType = 1;
            } else {
                viewType = 0;
            }
        } catch (Exception e) {
            viewType = -1;
            LogUtil.wtf("system message format err!", e);
        }

        return viewType;
    }

    /**
     * 是否指定了 url 信息
     *
     * @param systemMsg 系统msg
     * @return true指定了，false未指定
     */
    private boolean hasLink(SystemMsg systemMsg) {
        // True when at least one of url, weexUrl and androidUrl is non-empty. A null message
        // counts as having no link.
        return systemMsg != null && (!TextUtils.isEmpty(systemMsg.url)
                || !TextUtils.isEmpty(systemMsg.weexUrl)
                || !TextUtils.isEmpty(systemMsg.androidUrl));
    }

    /**
     * 判断群通知的样式
     *
     * @param dmMessage 私信
     * @return 样式类型
     */
    private int resolveGroupNotifyViewType(DMMessage dmMessage) {
        String content = dmMessage.getContent();
        try {
            GroupNotify groupNotify = JsonUtil.fromJson(content, GroupNotify.class);

            // 0 and 2 give 17, 1 gives 16, 4 gives 18 and 7 gives 19. Any other type, like a parse
            // failure, falls through to -1.
            switch (groupNotify.getType()) {
                case 0:
                case 2:
                    return 17;
                case 1:
                    return 16;
                case 4:
                    return 18;
                case 7:
                    return 19;
            }
        } catch (Exception e) {
            LogUtil.wtf("group notify message format err!", e);
        }

        return -1;
    }

    /**
     * 判断群分享的样式
     *
     * @param dmMessage 私信
     * @return 样式类型
     */
    private int resolveGroupShareViewType(DMMessage dmMessage) {
        String content = dmMessage.getContent();
        try {
            GroupNotify groupShareMessage = JsonUtil.fromJson(content, GroupNotify.class);
            String senderId = dmMessage.getSenderId();
            // Types 5 and 6 each split by sender: 5 into 20 or 21, and 6 into 22 or 23. Other
            // types and parse failures return -1.
            switch (groupShareMessage.getType()) {
                case 5:
                    if (isSelf(senderId)) {
                        return 20;
                    } else {
                        return 21;
                    }
                case 6:
                    if (isSelf(senderId)) {
                        return 22;
                    } else {
                        return 23;
                    }
            }
        } catch (Exception e) {
            LogUtil.wtf("group notify message format err!", e);
        }
        return -1;
    }
}
