package com.elveza.modulemillion.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.elveza.modulemillion.R;

/**
 * A quiz dialog of a title, a message and one action button; the close button dismisses it.
 */
public abstract class MessageDialog extends BaseMillionDialog implements View.OnClickListener {
    protected TextView titleView;
    protected TextView messageView;
    protected TextView actionView;

    @Override
    protected int getResId() {
        return R.layout.dialog_million_message;
    }

    @Override
    protected void findView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.million_dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.million_dialog_message);
        actionView = (TextView) rootView.findViewById(R.id.million_dialog_action);
        actionView.setOnClickListener(this);
        rootView.findViewById(R.id.million_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.million_dialog_action) {
            onAction();
        }
        dismissAllowingStateLoss();
    }

    /**
     * The action button; the dialog closes after it.
     */
    protected void onAction() {
    }
}
