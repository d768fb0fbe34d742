package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.ClipboardUtils;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

import java.util.List;

/**
 * Base for text-bearing rows: it caps the text width from the screen size, sets the text and
 * normal colour on each bind, and owns the copy, delete, gag and remove menu actions. Subclasses
 * change what is shown through getText and what is copied through getContentText. The menu list
 * puts copy first, then the parent's entries, and onMenuItemClick dispatches on those positions.
 */
abstract class TextMessageViewHolder extends BaseMessageHolder {
    /**
     * Computed once when the class loads and shared by every instance; it is not recomputed if the
     * screen width later changes.
     */
    private static int maxTextWidth;

    protected TextView contentTextView;

    static {
        Resources res = AppContext.getAppContext().getResources();
        // Screen width minus two avatars, two avatar margins and half the text padding, with
        // integer division. For example, with a 1080 screen, 120 avatar, 20 margin and 40 padding,
        // the result is 1080 - 240 - 40 - 20 = 780.
        maxTextWidth = ScreenUtils.getScreenWidth() - res.getDimensionPixelSize(R.dimen.avatar_size) * 2
                - res.getDimensionPixelSize(R.dimen.avatar_margin) * 2 - res.getDimensionPixelSize(R.dimen.text_padding) / 2;
    }

    TextMessageViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
        contentTextView = (TextView) itemView.findViewById(R.id.text_message_content_view);
        // Applied once per view since the cap does not depend on the message.
        contentTextView.setMaxWidth(maxTextWidth);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        super.bind(message, position);
        contentTextView.setText(getText());
        // Reset on every bind so a recycled view always starts from the normal text colour.
        contentTextView.setTextColor(ContextCompat.getColor(AppContext.getAppContext(), R.color.normal_text));
    }

    protected String getText() {
        // Raw content by default; subclasses return parsed or fixed text instead.
        return currentMessage.getContent();
    }

    @Override
    protected void onMenuItemClick(View clickedView, int groupMessagePosition, int menuIndex) {
        // Indices follow the order of the menu list: copy is added first at 0, and positions 1 to
        // 3 must match what the parent and the subclasses append.
        if (menuIndex == 0) {
            copyMessage(currentMessage);
        } else if (menuIndex == 1) {
            deleteMessage(currentMessage, callback);
        } else if (menuIndex == 2) {
            toggleGag(currentMessage);
        }  else if (menuIndex == 3) {
            removeFromGroup(currentMessage);
        }
    }


    @Override
    protected void addMenuItems(List<String> actionItems) {
        // Added before the parent's entries so copy is always at index 0.
        actionItems.add(context.getString(R.string.setting_copy));
        super.addMenuItems(actionItems);
    }

    private void copyMessage(GroupMessage message) {
        // Copies getContentText rather than the displayed text, so subclasses can copy a parsed
        // field instead of the JSON.
        ClipboardUtils.copyText(getContentText(message));
    }

    protected String getContentText(GroupMessage message) {
        return message.getContent();
    }
}
