/*
 * A text row with a report action. A tap on the report view sends the report through
 * reportMessage. The avatar is drawn from the sender and opens the sender's home page when tapped.
 * The copy/delete popup is attached to the text view.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.R;

public class ReportAdHolder extends BaseTextHolder {

    private TextView reportAdView;

    public ReportAdHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
        reportAdView = (TextView) itemView.findViewById(R.id.report_ad_msg);
        reportAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMessage();
            }
        });
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        // bindAvatar runs after super.bind, because it reads the message field that bind sets.
        bindAvatar();

        if (reportAdView != null) {
            // Made visible on each bind; nothing in this class hides it again.
            reportAdView.setVisibility(View.VISIBLE);
        }

        showPopupMenu(textView);
    }

}
