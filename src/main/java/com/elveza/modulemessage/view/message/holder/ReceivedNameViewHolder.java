/*
 * Received gift row that fills in the sender's avatar and name through the bindSenderInfo hook and
 * the distance after the gift is bound. It extends the popup list with manage entries and maps
 * popup indices 2 and 3 to gag and removal.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.PageView;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

import java.util.List;

public class ReceivedNameViewHolder extends GiftMessageHolder {
    private TextView nameView;
    private TextView distanceView;

    public ReceivedNameViewHolder(View itemView, Context activity, GroupMessageView callback, PageView pageView) {
        super(itemView, activity, callback, pageView);
        nameView = (TextView) itemView.findViewById(R.id.name);
        distanceView = (TextView) itemView.findViewById(R.id.distance);
    }

    @Override
    protected void onGiftBound(int position) {
        super.onGiftBound(position);
        // Distance is set after the parent finishes binding the gift so it reflects the current
        // message on a recycled view.
        bindDistance(distanceView);
    }

    @Override
    protected void bindSenderInfo() {
        // Called by the parent as a hook, so the timing of sender binding is decided there.
        bindSenderAvatar();
        bindSenderName(nameView);
    }

    @Override
    protected void addPopupItems(List<String> actionItems) {
        super.addPopupItems(actionItems);
        // Manage entries follow the parent's popup entries; with the indices used below, the
        // parent is expected to contribute two entries before them.
        addManageMenuItems(actionItems);
    }

    @Override
    protected void onPopupAction(int actionIndex) {
        // The parent acts on the index first, then 2 toggles gag and 3 removes the sender of the
        // current message.
        super.onPopupAction(actionIndex);
        if (actionIndex == 2) {
            toggleGag(currentMessage);
        } else if (actionIndex == 3) {
            removeFromGroup(currentMessage);
        }
    }

    @Override
    protected boolean canMarkRead() {
        return true;
    }
}
