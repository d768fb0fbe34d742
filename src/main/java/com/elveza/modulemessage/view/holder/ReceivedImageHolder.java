/*
 * A holder for received gallery-image rows. It supplies the incoming bubble mask, binds the avatar
 * after the base binding, and returns true from isReadOnBind and isAvatarClickable. It always
 * returns false from hasNoMedia.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.R;

public class ReceivedImageHolder extends GalleryImageHolder {

    public ReceivedImageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    /**
     * Mask drawable for the incoming bubble (chatfrom_bg); the sending holders use chatto_bg
     * instead.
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
     * Always false, whereas SendingImageHolder returns true when the row is already tagged with
     * the same local send time.
     */
    @Override
    protected boolean hasNoMedia() {
        return false;
    }
}
