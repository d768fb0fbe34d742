/*
 * Implements MessageService as the message module's entry point. Application setup is delegated to
 * ApplicationHelper, and release clears ImManager. clearMessages posts a SocialMessageHolder on
 * the default EventBus so subscribers are told there is nothing new. isMessageEnabled lets callers
 * ask whether a context is one of this module's two message screens.
 */
package com.elveza.modulemessage;

import android.app.Application;
import android.content.Context;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.bean.SocialMessage;
import com.elveza.android.im.impl.holder.SocialMessageHolder;
import com.elveza.modulebase.service.MessageService;
import com.elveza.modulemessage.view.activity.DirectMsgPostActivity;
import com.elveza.modulemessage.view.activity.GroupMessageActivity;

import org.greenrobot.eventbus.EventBus;

public class MessageModule implements MessageService {
    @Override
    public void init(Application application, boolean isDebug) {
        ApplicationHelper.init(application, isDebug);
    }

    /**
     * The Context overload does nothing; setup happens only through the Application overload.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {
        ImManager.clear();
    }

    @Override
    public void clearMessages() {
        // A type-1 message with hasNew false, wrapped in a holder, is what subscribers receive as
        // the signal that messages were cleared.
        SocialMessage msg = new SocialMessage();
        msg.setHasNew(false);
        msg.setType(1);
        EventBus.getDefault().post(new SocialMessageHolder(msg));
    }

    @Override
    public boolean isMessageEnabled(Context context) {
        // Returns true only when the context is a DirectMsgPostActivity or a GroupMessageActivity;
        // any other context, including null, gives false.
        if (context instanceof DirectMsgPostActivity
                || context instanceof GroupMessageActivity) {
            return true;
        }

        return false;
    }
}
