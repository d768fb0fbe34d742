package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;

import com.elveza.modulemillion.R;

/**
 * Shown to a viewer who came in after the quiz had started: they watch but can't answer.
 */
public class LateDialog extends MessageDialog {

    public static LateDialog newInstance() {
        LateDialog fragment = new LateDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.tishi);
        messageView.setText(R.string.million_late_tip);
        actionView.setText(R.string.sure);
    }
}
