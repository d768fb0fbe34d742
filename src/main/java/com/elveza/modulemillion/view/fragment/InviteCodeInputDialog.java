/*
 * Asks for a friend's invite code. The action button trims the input; an empty result shows a
 * toast, and any other code goes to the listener. Submitting does not close the dialog itself,
 * while every other clickable view here dismisses it.
 */
package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elveza.live.ui.ToastUtil;
import com.elveza.modulemillion.R;

/**
 * Asks for a friend's invite code; a non-empty code goes to the listener, which closes the dialog
 * once the server took it.
 */
public class InviteCodeInputDialog extends BaseMillionDialog implements View.OnClickListener {
    private InviteCodeListener listener;
    private EditText codeInput;

    public static InviteCodeInputDialog newInstance(InviteCodeListener listener) {
        InviteCodeInputDialog fragment = new InviteCodeInputDialog();
        fragment.setArguments(new Bundle());
        // The listener is kept only in this field, not in the arguments, so it is not restored if
        // the fragment is recreated; onClick checks it for null.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_invite_code_input;
    }

    @Override
    protected void findView(View rootView) {
        codeInput = (EditText) rootView.findViewById(R.id.million_invite_code);
        rootView.findViewById(R.id.million_dialog_action).setOnClickListener(this);
        rootView.findViewById(R.id.million_dialog_close).setOnClickListener(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        // Only the action button submits; any other view using this listener, here the close
        // button, dismisses the dialog.
        if (v.getId() != R.id.million_dialog_action) {
            dismissAllowingStateLoss();
            return;
        }
        String code = codeInput.getText().toString().trim();
        // Whitespace only counts as empty: "  " trims to "" and shows the toast, and the listener
        // is not called.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.add_invite_code));
        } else if (listener != null) {
            listener.onInviteCodeSubmitted(code);
        }
    }

    public interface InviteCodeListener {
        void onInviteCodeSubmitted(String code);
    }
}
