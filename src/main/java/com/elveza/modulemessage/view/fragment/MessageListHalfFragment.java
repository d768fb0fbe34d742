/*
 * Runs a half-screen variant of the session list with its own layout and the header enabled.
 * Notification entry taps go to methods on DirectMessageHalfActivity instead of opening pages.
 * Unlike the home fragment, it does not clear badges on tap.
 */
package com.elveza.modulemessage.view.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;

public class MessageListHalfFragment extends MessageListFragment {

    public static MessageListHalfFragment newInstance() {
        return new MessageListHalfFragment();
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_msgs_half;
    }

    @Override
    protected void initNotifyClickListener() {
        // A detached fragment returns early on the null check. A host that is not
        // DirectMessageHalfActivity ignores the tap.
        this.notifyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    return;
                }
                if (activity instanceof DirectMessageHalfActivity) {
                    if (viewId == R.id.fan_view) {
                        ((DirectMessageHalfActivity) getActivity()).showFanNotify();
                    } else if (viewId == R.id.comment_view) {
                        ((DirectMessageHalfActivity) getActivity()).showCommentNotify();
                    } else if (viewId == R.id.gift_view) {
                        ((DirectMessageHalfActivity) getActivity()).showGiftNotify();
                    } else if (viewId == R.id.notify_view) {
                        ((DirectMessageHalfActivity) getActivity()).showCommonNotify();
                    }
                }
            }

        };
    }
}
