/*
 * Shows a player's best result when the quiz ends, using the same tip text as the fail dialog, and
 * offers a share. The state travels in the arguments Bundle and is read back in initView; onAction
 * then opens the share dialog with the player's invite code and this state.
 */
package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;

import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.modulemillion.MillionCodes;
import com.elveza.modulemillion.R;

/**
 * The quiz is over with the player's best result yet: the result and a share of the win picture.
 */
public class HighScoreDialog extends MessageDialog {
    /**
     * Set in initView and read in onAction, so onAction depends on initView having run first.
     */
    private MillionUserState userState;

    public static HighScoreDialog newInstance(MillionUserState userState) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_state", userState);
        HighScoreDialog fragment = new HighScoreDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        userState = (MillionUserState) getArguments().getSerializable("user_state");
        titleView.setText(R.string.million_high_score);
        messageView.setText(getString(R.string.million_fail_tip, userState.getCurrentQuestion(), userState.getQuestionNum()));
        actionView.setText(R.string.million_share);
    }

    @Override
    protected void onAction() {
        // Passes the state's own invite code with the share code from
        // MillionCodes.toMillionCode(3), and the whole state, to the share dialog.
        MillionShareDialog.show(getFragmentManager(), userState.getInviteCode(), MillionCodes.toMillionCode(3), userState);
    }
}
