/*
 * A fallback text row for messages the app cannot show. On bind it logs the whole message as JSON,
 * picks an avatar by content type, and replaces the text with a fixed notice. A tap on the text
 * calls notifyListener with the callback's click listener. No popup menu is attached by this
 * class.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.R;

public class UnknownMessageHolder extends BaseTextHolder {

    public UnknownMessageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);

        LogUtil.d("em_pm unknown message:" + JsonUtil.toJson(message));

        updateIcon();
        // This overwrites the text that BaseTextHolder.bind just set, so the raw content never
        // shows in this row.
        textView.setText("\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u67e5\u770b\u8be5\u6d88\u606f\uff0c\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is reattached on each bind. It reads the callback's click
                // listener at tap time, so a listener changed after binding is still the one used.
                notifyListener(listener.getClickListener());
            }
        });
    }

    private void updateIcon() {
        // Type 100 gets the system icon, 102 and 103 the packet icon, and every other type the
        // sender's avatar through bindAvatar.
        switch (message.getContentType()) {
            case 100:
                avatarView.setImageResource(R.drawable.icon_message_system);
                break;
            case 102:
            case 103:
                avatarView.setImageResource(R.drawable.icon_system_packet);
                break;
            default:
                bindAvatar();
                break;
        }
    }
}
