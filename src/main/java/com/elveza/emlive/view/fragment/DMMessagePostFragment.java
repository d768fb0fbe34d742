/*
 * A message-posting screen whose gift panel is a KPSwitchPanelLinearLayout that switches places
 * with the soft keyboard. It overrides hooks of BaseDMMessagePostFragment: setupExtraViews finds
 * the panel, initSubclassViews ties it to giftButton and inputEdit through KPSwitchHelper and
 * KeyboardUtils, and setupHeader closes the panel and the keyboard when a touch on the message
 * list ends. Both initSubclassViews and setupHeader use giftPanel, so setupExtraViews must run
 * before them.
 */
package com.elveza.emlive.view.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.elveza.live.ui.kpswitch.util.KPSwitchHelper;
import com.elveza.live.ui.kpswitch.util.KeyboardUtils;
import com.elveza.live.ui.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.elveza.emlive.R;

public class DMMessagePostFragment extends BaseDMMessagePostFragment {

    private KPSwitchPanelLinearLayout giftPanel;

    /**
     * Reports whether the gift panel is currently visible.
     */
    public boolean isGiftPanelVisible() {
        return giftPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Always returns true, so the result does not say whether the panel or the keyboard was
     * actually open.
     */
    public boolean hideGiftPanel() {
        KPSwitchHelper.hidePanelAndKeyboard(giftPanel);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_message_post;
    }

    @Override
    protected void setupExtraViews(View parent) {
        giftPanel = (KPSwitchPanelLinearLayout) parent.findViewById(R.id.gift_send_root);
    }

    @Override
    protected void initSubclassViews() {
        // Scrolls the list to position 0 on every keyboard change, whether the keyboard opens or
        // closes.
        KeyboardUtils.attach(getActivity(), giftPanel, new KeyboardUtils.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isOpen) {
                messageList.scrollToPosition(0);
            }
        });
        KPSwitchHelper.bindPanel(giftPanel, giftButton, inputEdit, new KPSwitchHelper.OnPanelChangeListener() {
            @Override
            public void onPanelChanged(boolean showPanel) {
                // Opening the panel takes focus from the input so the keyboard can give way, and
                // closing it gives the input focus back.
                if (showPanel) {
                    inputEdit.clearFocus();
                    messageList.scrollToPosition(0);
                } else {
                    inputEdit.requestFocus();
                }
            }
        });
    }

    @Override
    protected void setupHeader() {
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchHelper.hidePanelAndKeyboard(giftPanel);
                }
                // Returning false leaves the touch to the list, so scrolling still works.
                return false;
            }
        });
    }
}
