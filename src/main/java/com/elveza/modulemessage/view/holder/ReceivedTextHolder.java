/*
 * A holder for received single-image rows. It uses the incoming bubble mask, binds the avatar
 * after the base binding, and returns true from isReadOnBind and isAvatarClickable. It always
 * returns false from hasNoMedia.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.R;

public class ReceivedTextHolder extends SingleImageHolder {

    public ReceivedTextHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    /**
     * Same incoming mask (chatfrom_bg) as ReceivedImageHolder.
     */
    @Override
    protected int getMaskDrawable() {
        return R.drawable.chatfrom_bg;
    }

    @Override
    protected boolean isReadOnBind() {
        return true;
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        bindAvatar();
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }

    /**
     * Constant false; this holder never uses the send-time tag check that SendingImageHolder does.
     */
    @Override
    protected boolean hasNoMedia() {
        return false;
    }
}
