/*
 * A holder for outgoing gift-style message rows that hands the page view on to the gift holder. It
 * binds the avatar from the avatar-click hook and returns true from both isReadOnBind and
 * isAvatarClickable.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.view.PageView;

public class OutgoingActionHolder extends GiftMessageHolder {

    public OutgoingActionHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener,
                                PageView pageView) {
        super(itemView, context, listener, pageView);
    }

    /**
     * Calls bindAvatar() in place of the parent's version of this hook.
     */
    @Override
    protected void setupAvatarClick() {
        bindAvatar();
    }

    @Override
    protected boolean isReadOnBind() {
        return true;
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }
}
