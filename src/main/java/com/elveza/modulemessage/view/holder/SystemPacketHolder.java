/*
 * A holder for system packet rows: it shows the base text with a fixed packet icon as the avatar,
 * attaches a popup menu to the text, and returns true from isSendReadEvent.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.R;

public class SystemPacketHolder extends BaseTextHolder {

    public SystemPacketHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        // Set after super.bind, so the fixed icon is the last image put on avatarView in this
        // bind.
        avatarView.setImageResource(R.drawable.icon_system_packet);
        showPopupMenu(textView);
    }

    @Override
    protected boolean isSendReadEvent() {
        return true;
    }
}
