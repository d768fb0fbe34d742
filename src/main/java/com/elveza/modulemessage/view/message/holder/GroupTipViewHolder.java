/*
 * Renders group tip rows: each bind shows the message time, then picks display text from the
 * message content type, then posts a MessageKey for the bound message on the default EventBus. The
 * tip text comes from content parsed as GroupTipMessage JSON. Whether the text is worded for the
 * current user depends on whether the tip's user id matches the logged-in account id.
 */
package com.elveza.modulemessage.view.message.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupTipMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.model.MessageKey;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.elveza.modulemessage.view.adapter.MessageTimeHelper;

import org.greenrobot.eventbus.EventBus;

public class GroupTipViewHolder extends RecyclerView.ViewHolder {
    private TextView msgTimeView;
    private TextView tipContentView;

    /**
     * Supplies the full item list that MessageTimeHelper reads together with the position to
     * decide how the time label is shown.
     */
    private GroupMessageView modelManager;

    public GroupTipViewHolder(View itemView, GroupMessageView modelManager) {
        super(itemView);
        this.modelManager = modelManager;
        msgTimeView = (TextView) itemView.findViewById(R.id.msg_time);
        tipContentView = (TextView) itemView.findViewById(R.id.tip_content);
    }

    public void bind(GroupMessage message, int position) {
        MessageTimeHelper.showMessageTime(msgTimeView, message, modelManager.getItems(), position);
        tipContentView.setText(getTipText(message));

        // Posted on every bind, including rebinds of the same message when the view is recycled,
        // so listeners may receive the same group and message id pair more than once.
        EventBus.getDefault().post(new MessageKey(message.getGroupId(), message.getMsgId()));
    }

    protected String getTipText(GroupMessage message) {
        String contentText = message.getContent();
        // Fallback text, returned when parsing fails.
        String tipText = "当前版本不支持查看该消息，请升级到最新版本";
        GroupTipMessage groupTipMessage;
        // Parsing runs before the content type is checked. A message of any type whose content
        // fails to parse as GroupTipMessage therefore gets the fallback text, even though the
        // default branch would otherwise show its raw content.
        try {
            groupTipMessage = JsonUtil.fromJson(contentText, GroupTipMessage.class);
        } catch (Exception e) {
            return tipText;
        }

        // 类型 4~7 的内容为 GroupTipMessage，其余类型直接显示原内容
        switch (message.getContentType()) {
            case 4:
            case 5:
            case 6:
                tipText = getSelfOrOtherTip(groupTipMessage);
                break;
            case 7:
                tipText = getGroupTip(groupTipMessage);
                break;
            default:
                tipText = message.getContent();
                break;
        }

        return tipText;
    }

    // 自己 则显示个人消息，否则显示昵称加群组消息
    private String getSelfOrOtherTip(GroupTipMessage message) {
        // TextUtils.equals also treats two null ids as equal, so a tip with no user id counts as
        // self when the account uid is null.
        if (TextUtils.equals(message.getUserId(), AccountManager.getAccount2().getUid())) {
            return message.getPersonMessage();
        }
        // Plain string concatenation with no separator; a null nickname or group message appears
        // as the text "null".
        return message.getNickName() + message.getGroupMessage();
    }

    // 自己 则显示群组消息，否则显示个人消息
    private String getGroupTip(GroupTipMessage message) {
        // Types 4 to 6 give the personal text to the current user, but type 7 gives the current
        // user the group text and everyone else the personal text.
        if (TextUtils.equals(message.getUserId(), AccountManager.getAccount2().getUid())) {
            return message.getGroupMessage();
        }
        return message.getPersonMessage();
    }
}
