/*
 * Decides whether a message row shows its send time, so timestamps appear at the list's last item
 * and wherever DateTimeUtil.isOverFiveMinutes reports a gap to the next item.
 */
package com.elveza.modulemessage.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.emlive.sdk.groupmessage.model.IMessage;

import java.util.List;

public final class MessageTimeHelper {

    public static <M extends IMessage> void showMessageTime(TextView timeView, M message,
            List<M> messages, int position) {
        if (messages == null) {
            return;
        }
        // Send times are stored in seconds and converted to milliseconds for DateTimeUtil.
        long currentTime = message.getSendDateTime() * 1000L;
        if (currentTime == -1) {
            return;
        }
        String timeText = DateTimeUtil.formatSmartTime(currentTime);
        // The last position always shows its time. Any other row compares its time with the item
        // at position + 1 and shows the time only when isOverFiveMinutes returns true for that
        // pair.
        if (position == messages.size() - 1) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(timeText);
        } else {
            boolean isOverFiveMinutes = DateTimeUtil.isOverFiveMinutes(currentTime,
                    messages.get(position + 1).getSendDateTime() * 1000L);
            if (isOverFiveMinutes) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeText);
            } else {
                // GONE rather than INVISIBLE, so a hidden time takes no space.
                timeView.setVisibility(View.GONE);
            }
        }
    }

}
