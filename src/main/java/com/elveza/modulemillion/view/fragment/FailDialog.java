/*
 * Shows the end of the quiz for a player who did not win: a title, how far they came as current
 * question of question count, and a confirm action. The state is passed in the arguments Bundle,
 * so it is there again when the fragment is recreated.
 */
package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;

import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.modulemillion.R;

/**
 * The quiz is over and the player did not win: how far they came of the questions.
 */
public class FailDialog extends MessageDialog {

    public static FailDialog newInstance(MillionUserState userState) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_state", userState);
        FailDialog fragment = new FailDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        MillionUserState userState = (MillionUserState) getArguments().getSerializable("user_state");
        titleView.setText(R.string.puzzle_out);
        // Both numbers go into the million_fail_tip format string in this order: current question
        // first, then question count.
        messageView.setText(getString(R.string.million_fail_tip, userState.getCurrentQuestion(), userState.getQuestionNum()));
        actionView.setText(R.string.sure);
    }
}
