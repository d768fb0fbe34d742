/*
 * Shows a modal agreement dialog until the user confirms it, and records the confirmation in the
 * boolean preference key_read_check_agreement. showIfNotAgreed reads the flag and shows the dialog
 * only while it is false. The dialog cannot be cancelled by back or by an outside touch, so the
 * confirm button is the only path in this class that dismisses it. Confirm stays disabled and grey
 * until the agree checkbox is ticked; pressing it stores true and dismisses the dialog, so later
 * calls to showIfNotAgreed do nothing. The three protocol links open their web pages without
 * closing the dialog.
 */
package com.elveza.modulehome.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.base.BaseDialogFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulehome.R;

public class AgreementDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView confirmButton;

    public static void showIfNotAgreed(FragmentManager fm) {
        // The flag defaults to false, so on a first run with no stored value the dialog is shown;
        // the class's simple name is used as the fragment tag.
        if (!PrefUtil.getBoolean("key_read_check_agreement", false)) {
            AgreementDialogFragment notifyGuide = newInstance();
            notifyGuide.show(fm, AgreementDialogFragment.class.getSimpleName());
        }
    }

    public static AgreementDialogFragment newInstance() {
        // The fragment carries an empty arguments bundle, and no arguments are read back in this
        // class.
        Bundle args = new Bundle();
        AgreementDialogFragment fragment = new AgreementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The window is null-checked before the transparent background and the animation style are
        // applied; the transparent background leaves only the inflated layout visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setWindowAnimations(R.style.reward_social_animation);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement_guide, container);
        bindViews(view);
        setupData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Cancelability is set to false again once the dialog starts, in addition to the call
            // in onCreateDialog.
            getDialog().setCancelable(false);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
    }

    private void bindViews(View view) {
        view.findViewById(R.id.labor_protocol).setOnClickListener(this);
        view.findViewById(R.id.user_protocol).setOnClickListener(this);
        view.findViewById(R.id.privacy_protocol).setOnClickListener(this);

        confirmButton = (TextView) view.findViewById(R.id.btn_sure);
        // The button starts disabled and grey, and it gets no click listener until the box is
        // first checked.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(getResources().getColor(R.color.gray));

        CheckBox agreeCheckBox = (CheckBox) view.findViewById(R.id.agree_check);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking enables the button, turns it to the accent colour and registers this
                // fragment as its listener; unchecking disables and greys it again and leaves the
                // listener in place, since a disabled view delivers no clicks.
                if (isChecked) {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(getResources().getColor(R.color.colorAccent));
                    confirmButton.setOnClickListener(AgreementDialogFragment.this);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
    }

    private void setupData() {

    }

    @Override
    public void onClick(View v) {
        // Each protocol link records the click through ClickUtil and then opens its page with an
        // empty title; only btn_sure writes the preference and dismisses the dialog.
        int viewId = v.getId();
        if (viewId == R.id.labor_protocol) {
            ClickUtil.recordClick(v);
            AppNavigator.openWebPageWithTitle(getContext(), H5UrlProvider.getLaborUrl(), "");
        } else if (viewId == R.id.user_protocol) {
            ClickUtil.recordClick(v);
            AppNavigator.openWebPageWithTitle(getContext(), H5UrlProvider.getAgreementUrl(), "");
        } else if (viewId == R.id.privacy_protocol) {
            ClickUtil.recordClick(v);
            AppNavigator.openWebPageWithTitle(getContext(), H5UrlProvider.getPrivacyUrl(), "");
        } else if (viewId == R.id.btn_sure) {
            PrefUtil.putBoolean("key_read_check_agreement", true);
            dismiss();
        }
    }


}
