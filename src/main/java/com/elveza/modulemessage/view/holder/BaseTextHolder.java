/*
 * A text chat row: it binds the message text into a width-capped TextView, replaces the base popup
 * with copy and delete entries, and offers a report helper to subclasses. getDisplayText controls
 * what the row shows and getMessageText controls what is copied, and subclasses override them
 * separately. Width is computed once per class from screen and avatar dimensions.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.ClipboardUtils;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.widget.PopupList;

import java.util.ArrayList;
import java.util.List;

abstract class BaseTextHolder extends BaseMessageHolder {

    private static int maxTextWidth;
    protected TextView textView;

    static {
        // Computed once per class load. For example, a 1080 px screen, a 120 px avatar, a 20 px
        // margin and 20 px of padding give 1080 - 240 - 40 - 10 = 790 px.
        Resources resources = AppContext.getAppContext().getResources();
        maxTextWidth = ScreenUtils.getScreenWidth() - 2 * resources.getDimensionPixelSize(R.dimen.avatar_size)
                - 2 * resources.getDimensionPixelSize(R.dimen.avatar_margin)
                - resources.getDimensionPixelSize(R.dimen.text_padding) / 2;
    }

    BaseTextHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);

        textView = (TextView) itemView.findViewById(R.id.text_message_content_view);
        textView.setMaxWidth(maxTextWidth);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        textView.setText(getDisplayText());
        // The text colour is reset on every bind, so a colour a subclass wants must be set after
        // super.bind returns.
        textView.setTextColor(ContextCompat.getColor(AppContext.getAppContext(), R.color.normal_text));
    }

    protected String getDisplayText() {
        return message.getContent();
    }

    @Override
    protected void showPopupMenu(final View view) {
        List<String> popupItemList = new ArrayList<>();
        popupItemList.add(context.getString(R.string.setting_copy));
        popupItemList.add(context.getString(R.string.delete));
        new PopupList().init(context, view, popupItemList, 0, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
               if (position == 0) {
                    copyMessage(message);
                } else if (position == 1) {
                    deleteMessage(message, listener);
                }
            }
        });
    }

    private void copyMessage(DMMessage message) {
        ClipboardUtils.copyText(getMessageText(message));
    }

    /**
     * Copy goes through this, not getDisplayText, so a subclass can show one text and copy
     * another.
     */
    protected String getMessageText(DMMessage message) {
        return message.getContent();
    }

    protected final void reportMessage() {
        // Reports the sender with the raw message content and a reason string from resources, then
        // records a button statistic.
        ApiLocator.getDirectMessageApi().report(message.getSenderId(), message.getContent(), context.getString(R.string.report_reason));
        StatisticsManager.getInstance().putButtonData("");
    }

}
