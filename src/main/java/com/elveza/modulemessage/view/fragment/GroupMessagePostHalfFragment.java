/*
 * Runs a half-screen group chat page hosted in an activity, with arguments passed in by
 * newInstance. It has no keyboard and panel switcher. The gift button, touches on the input field
 * and taps on the message list show or hide giftSendView directly, and the keyboard is hidden by
 * hand. The back button defers to DirectMessageHalfActivity when that is the host, and the camera
 * is disabled.
 */
package com.elveza.modulemessage.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.kpswitch.util.KeyboardUtils;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;
import com.elveza.modulemessage.view.adapter.GroupMessageAdapter;

public class GroupMessagePostHalfFragment extends BaseGroupMessagePostFragment {

    private TitleBar titleBar;

    /**
     * Values go in through the arguments bundle rather than the constructor, because Android
     * recreates fragments with the empty constructor and restores that same bundle.
     */
    public static GroupMessagePostHalfFragment newInstance(int groupId, String groupName,
                                                           String groupMasterUid) {
        GroupMessagePostHalfFragment fragment = new GroupMessagePostHalfFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        bundle.putString("groupName", groupName);
        bundle.putString("groupMasterUid", groupMasterUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_message_post_half;
    }

    @Override
    protected boolean canUseCamera() {
        // Turns off camera use for this variant.
        return false;
    }

    public boolean isGiftSendViewVisible() {
        return this.giftSendView.getVisibility() == View.VISIBLE;
    }

    public void hideGiftSendView() {
        // GONE rather than INVISIBLE, so the gift view stops taking layout space.
        this.giftSendView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        this.titleBar = (TitleBar) view.findViewById(R.id.toolbar);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the null check, so it runs even when the fragment is
                // detached.
                KeyboardUtils.hideKeyboard(editContent);

                FragmentActivity activity = getActivity();
                if (null == activity)
                    return;

                // Any other host gets no back action from this button.
                if (activity instanceof DirectMessageHalfActivity) {
                    ((DirectMessageHalfActivity) activity).onBackClick();
                }
            }
        });
        // A null group name shows an empty title instead of passing null.
        String title = groupName == null ? "" : groupName;
        titleBar.setTitle(title);
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);

    }

    @Override
    protected void onViewsInitialized(View view) {
        // Any touch on the input field hides the gift view. Returning false lets the field still
        // take focus and raise the keyboard.
        this.editContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideGiftSendView();
                return false;
            }
        });
        ((GroupMessageAdapter)this.messageAdapter).setEnabled(true);
    }

    @Override
    protected void onGiftListReady() {
        this.giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first so it and the gift view are never both opened by this
                // tap.
                KeyboardUtils.hideKeyboard(editContent);
                if (giftSendView.getVisibility() == View.VISIBLE) {
                    hideGiftSendView();
                } else {
                    giftSendView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onInitListeners() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up over the message list, both the gift view and the keyboard close.
                // Returning false keeps list scrolling intact.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (giftSendView.getVisibility() == View.VISIBLE) {
                        hideGiftSendView();
                    }
                    KeyboardUtils.hideKeyboard(editContent);
                }
                return false;
            }
        });
    }

    @Override
    public void onSendResult(boolean stateRefreshing, String tipText) {
        // Same rule as the full page: refresh the adapter if present, and toast only when not
        // refreshing.
        if (this.messageAdapter != null) {
            ((GroupMessageAdapter)this.messageAdapter).notifyDataSetChanged();
        }
        if (!stateRefreshing) {
            ToastUtil.show(tipText);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }
}
