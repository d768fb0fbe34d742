/*
 * Renders a group chat's message list by turning each GroupMessage into a view type and each view
 * type into a holder. getItemViewType reads the content type and, for the sender-dependent kinds,
 * whether the sender is the current user, which gives left or right variants. Start-live and
 * member-enter kinds make that choice from JSON in the message content. onCreateViewHolder maps
 * the resulting number to a layout and holder, and onBindViewHolder casts the holder by content
 * type and binds the message. The GroupMessageView callbacks delegate to groupRepo, and
 * updateMessageState marks a sent message as confirmed.
 */
package com.elveza.modulemessage.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.model.MemberEnterMessage;
import com.elveza.emlive.sdk.groupmessage.model.StartLiveMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.PageView;
import com.elveza.modulemessage.view.holder.BaseViewHolder;
import com.elveza.modulemessage.view.message.holder.BaseMessageHolder;
import com.elveza.modulemessage.view.message.holder.GroupTipViewHolder;
import com.elveza.modulemessage.view.message.holder.LiveInviteViewHolder;
import com.elveza.modulemessage.view.message.holder.MemberEnterSelfViewHolder;
import com.elveza.modulemessage.view.message.holder.MemberEnterViewHolder;
import com.elveza.modulemessage.view.message.holder.ReceivedImageViewHolder;
import com.elveza.modulemessage.view.message.holder.ReceivedNameViewHolder;
import com.elveza.modulemessage.view.message.holder.ReceivedTextViewHolder;
import com.elveza.modulemessage.view.message.holder.SelfMessageViewHolder;
import com.elveza.modulemessage.view.message.holder.SelfSocialShareViewHolder;
import com.elveza.modulemessage.view.message.holder.SendingTipViewHolder;
import com.elveza.modulemessage.view.message.holder.SentImageViewHolder;
import com.elveza.modulemessage.view.message.holder.SentMediaViewHolder;
import com.elveza.modulemessage.view.message.holder.SentTextViewHolder;
import com.elveza.modulemessage.view.message.holder.UnsupportedMessageViewHolder;
import com.elveza.modulemessage.view.message.holder.UserCardViewHolder;
import com.elveza.modulemessage.view.message.holder.NameTextViewHolder;

/**
 * items, inflater, context, callback and isSelf come from MessageAdapter. Each holder is
 * constructed with this adapter.
 */
public class GroupMessageAdapter extends MessageAdapter<GroupMessage> implements GroupMessageView {

    /**
     * Source of group member data and target of member updates. getGroupUser, muteUser and
     * removeUser all delegate to it.
     */
    private com.elveza.modulemessage.presenter2.GroupMessageView groupRepo;

    public GroupMessageAdapter(Context context, PageView pageView,
            com.elveza.modulemessage.presenter2.GroupMessageView groupRepo) {
        super(context, pageView);
        this.groupRepo = groupRepo;
    }

    @Override
    public GroupUser getGroupUser(String userId) {
        return groupRepo.findGroupUser(userId);
    }

    @Override
    public void muteUser(String id, int position, boolean bind) {
        groupRepo.updateMuteState(id, position, bind);
    }

    @Override
    public void removeUser(String id, int position) {
        groupRepo.updateGiftCount(id, position);
    }

    /**
     * Confirms a sent message. The first item whose local send time equals localSendTime gets send
     * state 1 plus the given msgId and sendDateTime, and only that row is redrawn. Matching uses
     * the local time because msgId is one of the values this call writes. If nothing matches, the
     * list is left unchanged.
     */
    @Override
    public void updateMessageState(long localSendTime, long msgId, int sendDateTime) {
        for (GroupMessage message : items) {
            if (message.getLocalSendTime() != localSendTime) {
                continue;
            }

            message.setSendState(1);
            message.setMsgId(msgId);
            message.setSendDateTime(sendDateTime);

            // break stops a second message with the same local send time from being updated too.
            notifyItemChanged(items.indexOf(message));
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new NameTextViewHolder(
                        inflater.inflate(R.layout.item_msg_group_left, parent, false), context,
                        this);
                break;

            case 1:
                viewHolder = new ReceivedImageViewHolder(
                        inflater.inflate(R.layout.item_msg_image_group_left, parent, false),
                        context, this);
                break;

            case 2:
                viewHolder = new ReceivedTextViewHolder(
                        inflater.inflate(R.layout.item_msg_video_group_left, parent, false),
                        context, this);
                break;

            case 3:
                // Types 3 and 7 also receive the base adapter's callback field, unlike the other
                // holders.
                viewHolder = new ReceivedNameViewHolder(
                        inflater.inflate(R.layout.item_msg_group_gift_left, parent, false), context,
                        this, callback);
                break;

            case 4:
                viewHolder = new SentTextViewHolder(
                        inflater.inflate(R.layout.item_msg_right, parent, false), context, this);
                break;

            case 5:
                viewHolder = new SentImageViewHolder(
                        inflater.inflate(R.layout.item_msg_image_right, parent, false), context,
                        this);
                break;

            case 6:
                viewHolder = new SentMediaViewHolder(
                        inflater.inflate(R.layout.item_msg_video_right, parent, false), context,
                        this);
                break;

            case 7:
                viewHolder = new SendingTipViewHolder(
                        inflater.inflate(R.layout.item_msg_group_gift_right, parent, false), context,
                        this, callback);
                break;

            // All four group-tip types share one holder and layout. onBindViewHolder relies on
            // this when it casts for content types 4-7.
            case 8:
            case 9:
            case 10:
            case 11:
                viewHolder = new GroupTipViewHolder(
                        inflater.inflate(R.layout.item_group_tip, parent, false), this);
                break;

            case 12:
                viewHolder = new UserCardViewHolder(
                        inflater.inflate(R.layout.item_msg_group_start_live_left, parent, false),
                        context, this);
                break;

            case 13:
                viewHolder = new SelfMessageViewHolder(
                        inflater.inflate(R.layout.item_msg_group_start_live_right, parent, false),
                        context, this);
                break;

            case 14:
                viewHolder = new MemberEnterSelfViewHolder(
                        inflater.inflate(R.layout.item_msg_group_left, parent, false), context,
                        this);
                break;

            case 15:
                viewHolder = new MemberEnterViewHolder(
                        inflater.inflate(R.layout.item_msg_right, parent, false), context, this);
                break;

            case 16:
                viewHolder = new LiveInviteViewHolder(
                        inflater.inflate(R.layout.item_msg_social_share_left, parent, false),
                        context, this);
                break;

            case 17:
                viewHolder = new SelfSocialShareViewHolder(
                        inflater.inflate(R.layout.item_msg_social_share_right, parent, false),
                        context, this);
                break;

            // Footer row for the -100 placeholder message. It is a plain holder that
            // onBindViewHolder never binds.
            case 999:
                viewHolder = new BaseViewHolder(
                        inflater.inflate(R.layout.item_private_message_footer, parent, false));
                break;
            default:
                viewHolder = new UnsupportedMessageViewHolder(
                        inflater.inflate(R.layout.item_msg_left, parent, false), context, this);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (items != null) {
            GroupMessage message = items.get(position);
            if (message != null) {
                switch (message.getContentType()) {
                    // footer placeholder, nothing to bind
                    case -100:
                        break;

                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        ((GroupTipViewHolder) viewHolder).bind(message, position);
                        break;

                    default:
                        ((BaseMessageHolder) viewHolder).bind(message, position);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        GroupMessage message = items.get(position);
        int messageType = -1;
        switch (message.getContentType()) {
            case -100:
                messageType = 999;
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 10:
                // Only these five content types use the message's sender id to choose a side.
                String userId = message.getSenderId();
                messageType = isSelf(userId) ? getRightViewType(message.getContentType()) :
                        getLeftViewType(message.getContentType());
                break;
            case 4:
                messageType = 8;
                break;
            case 5:
                messageType = 9;
                break;
            case 6:
                messageType = 10;
                break;
            case 7:
                messageType = 11;
                break;
            case 8:
                // Start-live and member-enter messages name their user inside the JSON content, so
                // the side is decided from the parsed object.
                messageType = getStartLiveViewType(message);
                break;
            case 9:
                messageType = getMemberEnterViewType(message);
                break;
        }

        return messageType;
    }

    /**
     * Parses the content as a MemberEnterMessage and returns 15 when that user is the current
     * user, 14 otherwise. Any exception from parsing or from the check is swallowed and -1 is
     * returned. A null parse result fails the same way, so the row falls back to the unsupported
     * holder instead of breaking the list.
     */
    private int getMemberEnterViewType(GroupMessage message) {
        int viewType = -1;
        try {
            MemberEnterMessage enterMessage = JsonUtil
                    .fromJson(message.getContent(), MemberEnterMessage.class);
            if (isSelf(enterMessage.getUserId())) {
                viewType = 15;
            } else {
                viewType = 14;
            }
        } catch (Exception e) {
            // ignored
        }
        return viewType;
    }

    /**
     * Same pattern for StartLiveMessage: 13 for the current user, 12 for anyone else, and -1 when
     * parsing or the check throws.
     */
    private int getStartLiveViewType(GroupMessage message) {
        int viewType = -1;
        try {
            StartLiveMessage startLiveMessage = JsonUtil
                    .fromJson(message.getContent(), StartLiveMessage.class);
            if (isSelf(startLiveMessage.getUserId())) {
                viewType = 13;
            } else {
                viewType = 12;
            }
        } catch (Exception e) {
            // ignored
        }
        return viewType;
    }

    /**
     * Gives the left-side view type. Content types 0-3 keep their value and 10 becomes 16. Any
     * other input gives -1, although getItemViewType only calls this for 0-3 and 10.
     */
    private int getLeftViewType(int msgType) {
        int type;
        switch (msgType) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 10:
                type = 16;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Right-side counterpart: 0-3 become 4-7 and 10 becomes 17, so the two helpers never return
     * the same type for one content type.
     */
    private int getRightViewType(int msgType) {
        int type;
        switch (msgType) {
            case 0:
                type = 4;
                break;

            case 1:
                type = 5;
                break;

            case 2:
                type = 6;
                break;

            case 3:
                type = 7;
                break;

            case 10:
                type = 17;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

}
