package com.elveza.modulemessage.view.session.holder;

import android.app.Activity;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.IMessageSession;

/**
 * Placeholder row with a null activity and listener. bind does nothing, so session stays null and
 * no base binding runs.
 */
public class EmptySessionViewHolder extends BaseSessionViewHolder<IMessageSession> {

    public EmptySessionViewHolder(View itemView) {
        super(itemView, null, null, false, false);
    }

    @Override
    protected void onSessionClick(Activity activity) {

    }

    @Override
    public void bind(IMessageSession session) {

    }

    @Override
    protected void applyAvatar(Object currentAvatarUrl) {

    }
}
