/*
 * Builds the dialog from its arguments bundle: newInstance stores the mode flag and any earlier
 * password, and onCreateView reads them back to pick the title and, for the host only, fill the
 * field. The sure button stays disabled while the field is empty. onClick passes the typed text or
 * the cancel to the listener, and the dialog dismisses itself only when no listener is set, so
 * with a listener set, closing is the listener's job.
 */
package com.elveza.modulelive.live.widget.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulelive.R;

/**
 * The password of a private live: the host sets it before going live, a viewer enters it to come in.
 * Confirming needs a password; the listener gets it, or the cancel.
 */
public class SetPasswordDialog extends SafeDialogFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreateView; both sides must use the same strings.
     */
    private static final String IS_ENTER = "is_enter";
    private static final String PASSWORD = "password";

    public interface OnDialogMenuClickListener {
        void onCancelMenuClick();

        void onSureMenuClick(String pwd);
    }

    /**
     * May stay null; onClick then only dismisses.
     */
    private OnDialogMenuClickListener listener;
    private EditText passwordView;
    private TextView sureView;

    /**
     * @param isEnter  true for a viewer entering a private live, false for the host setting it
     * @param password the password set before, shown to the host; may be null
     */
    public static SetPasswordDialog newInstance(boolean isEnter, String password) {
        SetPasswordDialog dialog = new SetPasswordDialog();
        Bundle args = new Bundle();
        args.putBoolean(IS_ENTER, isEnter);
        args.putString(PASSWORD, password);
        // Kept in the fragment's arguments so the mode and password survive the fragment being
        // recreated.
        dialog.setArguments(args);
        return dialog;
    }

    public void setDialogMenuClickListener(OnDialogMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before onCreateView has run, since passwordView is still null then.
     */
    public void clearPassword() {
        if (passwordView != null) {
            passwordView.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_set_password, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        passwordView = (EditText) view.findViewById(R.id.password);
        sureView = (TextView) view.findViewById(R.id.btn_sure);
        // getArguments is set only by newInstance; a dialog built with the bare constructor would
        // fail here.
        boolean isEnter = getArguments().getBoolean(IS_ENTER);
        titleView.setText(isEnter ? R.string.enter_live_password : R.string.set_live_password);
        String password = getArguments().getString(PASSWORD);
        // A viewer entering a live never sees a stored password, even when one was passed.
        if (!isEnter && !TextUtils.isEmpty(password)) {
            passwordView.setText(password);
            // Puts the cursor after the filled-in text so the host can edit from the end.
            passwordView.setSelection(password.length());
        }
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, spaces included, because the length is checked without
                // trimming.
                sureView.setEnabled(s.length() > 0);
            }
        });
        // Sets the starting state by hand, because the watcher was added after the setText above
        // and fires only on later edits.
        sureView.setEnabled(passwordView.length() > 0);
        sureView.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both buttons just close the dialog.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.btn_sure) {
            // Sends the raw text; it is not trimmed, and the dialog stays open.
            listener.onSureMenuClick(passwordView.getText().toString());
        } else {
            listener.onCancelMenuClick();
        }
    }
}
