/*
 * Shows a notice that the user was removed from a group, formatted with the group name parsed from
 * the message JSON. The popup menu sits on the text view, and no parsed state is kept between
 * calls.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.modulemessage.R;

import java.util.Locale;

/**
 * 从群中被踢消息，显示被踢tip
 */
public class RemovedFromGroupHolder extends BaseTextHolder {

    public RemovedFromGroupHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        bindAvatar();
        showPopupMenu(textView);
    }

    @Override
    protected String getDisplayText() {
        String msgContent = message.getContent();
        try {
            // Parsed into a local, so each call reads the content afresh. A null result or bad
            // JSON is caught, and the base text is used.
            GroupNotify notify = JsonUtil.fromJson(msgContent, GroupNotify.class);
            return String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.you_have_removed_from_group), notify.getGroupName());

        } catch (Exception e) {
            LogUtil.e("group message format err!");
        }
        return super.getDisplayText();
    }

    @Override
    protected String getMessageText(DMMessage message) {
        // Rebuilds the text on every call instead of reusing a stored sentence.
        return getDisplayText();
    }
}
