/*
 * A holder for outgoing plain text rows: it binds the avatar, attaches a popup menu to textView,
 * and returns true from both isReadOnBind and isAvatarClickable.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;

public class OutgoingPlainHolder extends BaseTextHolder {

    public OutgoingPlainHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }

    /**
     * super.bind runs first, so the base binding for this message is done before the avatar and
     * the popup menu on textView are added.
     */
    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        bindAvatar();
        showPopupMenu(textView);
    }

    @Override
    protected boolean isReadOnBind() {
        return true;
    }
}
