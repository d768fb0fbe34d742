/*
 * Fills the base message dialog with a win title, the prize amount and a share action. It also
 * loads a winner sound in initView, and the sound player is released in onDestroy. The prize comes
 * from the winner entry when there is one, and otherwise from the user state's win money.
 */
package com.elveza.modulemillion.view.widget;

import android.os.Bundle;

import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.modulemillion.MillionCodes;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.util.SoundPlayer;
import com.elveza.modulemillion.view.fragment.MessageDialog;
import com.elveza.modulemillion.view.fragment.MillionShareDialog;

/**
 * The player won: the prize of their winner entry, and a share of the win picture when the user
 * state is known.
 */
public class WinnerDialog extends MessageDialog {
    private MillionUserState userState;
    private SoundPlayer soundPlayer;

    public static WinnerDialog newInstance(MillionWinner winner, MillionUserState userState) {
        Bundle bundle = new Bundle();
        // A null winner stores a null price, which initView replaces with the user state's amount.
        bundle.putString("price", winner == null ? null : winner.getPrice());
        bundle.putSerializable("user_state", userState);
        WinnerDialog fragment = new WinnerDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        userState = (MillionUserState) getArguments().getSerializable("user_state");
        String price = getArguments().getString("price");
        if (price == null && userState != null) {
            price = userState.getWinMoney();
        }
        titleView.setText(R.string.share_title_win);
        messageView.setText(String.format(getString(R.string.balance), NumberFormatUtil.formatTwoDecimals(price)));
        actionView.setText(R.string.million_share);
        soundPlayer = new SoundPlayer(getContext());
        soundPlayer.loadWinnerSound();
    }

    @Override
    protected void onAction() {
        // Without a user state the button only closes the dialog, because the base class dismisses
        // after onAction.
        if (userState != null) {
            // This uses the no-url show variant with a user state, so the share sheet builds the
            // win picture.
            MillionShareDialog.show(getFragmentManager(), userState.getInviteCode(), MillionCodes.toMillionCode(3), userState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a dialog destroyed before initView created the player.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }
}
