/*
 * Runs the private chat page on top of the base post fragment. It reads the peer id, chat key and
 * follow settings from the host activity's intent and uses the same keyboard and gift panel
 * switcher as the group page. After each user role result it tells an optional StateListener
 * whether the peer is a normal, non-customer-service user.
 */
package com.elveza.modulemessage.view.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.elveza.live.ui.kpswitch.util.KPSwitchHelper;
import com.elveza.live.ui.kpswitch.util.KeyboardUtils;
import com.elveza.live.ui.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.elveza.modulemessage.R;

public class PrivateMessagePostFragment extends BasePrivateMessagePostFragment {

    private KPSwitchPanelLinearLayout panelRoot;
    /**
     * Optional. While null, role results are not forwarded.
     */
    private StateListener stateListener;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }


    public boolean isPanelShowing() {
        return this.panelRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Always returns true, whether or not the panel or keyboard was showing.
     */
    public boolean hidePanel() {
        KPSwitchHelper.hidePanelAndKeyboard(this.panelRoot);
        return true;
    }

    @Override
    protected void onUserRoleResult(UserRoleResult userRoleDto) {
        super.onUserRoleResult(userRoleDto);
        // The listener is checked on every result, so it can be set or cleared at any time.
        if (null != this.stateListener) {
            // True only for a normal user who is not customer service
            this.stateListener.onState(!userRoleDto.isCustomerService() && userRoleDto.isNormal());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_private_message_post;
    }

    @Override
    protected String getUid() {
        // Reads the intent again on each call and caches the value in uid. It needs an attached
        // activity, since getActivity is dereferenced.
        this.uid = getActivity().getIntent().getStringExtra("userId");
        return this.uid;
    }

    @Override
    protected String getChatKey() {
        // The chat key is taken from the "nickName" extra and cached in chatKey.
        this.chatKey = getActivity().getIntent().getStringExtra("nickName");
        return this.chatKey;
    }

    @Override
    protected void loadInitialData() {
        // When the extras are missing, followIdType falls back to -1 and isFollow to true.
        this.followIdType = getActivity().getIntent().getIntExtra("channelId", -1);
        this.isFollow = getActivity().getIntent().getBooleanExtra("isIFollowHim", true);
    }

    @Override
    protected void onInitView(View view) {
        this.panelRoot = (KPSwitchPanelLinearLayout) view.findViewById(R.id.gift_send_root);
    }

    @Override
    protected void onGiftListReady() {
        // Jumps the message list to position 0 on every keyboard show or hide.
        KeyboardUtils.attach(getActivity(), this.panelRoot,
                new KeyboardUtils.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        recyclerView.scrollToPosition(0);
                    }
                });
        // Showing the panel drops focus from the input and scrolls to position 0. Switching back
        // restores focus so typing continues.
        KPSwitchHelper.bindPanel(this.panelRoot, giftButton, editContent, new KPSwitchHelper.OnPanelChangeListener() {
            @Override
            public void onPanelChanged(boolean switchToPanel) {
                if (switchToPanel) {
                    editContent.clearFocus();
                    recyclerView.scrollToPosition(0);
                } else {
                    editContent.requestFocus();

                }
            }
        });
    }

    @Override
    protected void onInitListeners() {
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the panel and keyboard only on finger-up. Returning false keeps the list
                // scrollable.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchHelper.hidePanelAndKeyboard(PrivateMessagePostFragment.this.panelRoot);
                }
                return false;
            }
        });
    }

}
