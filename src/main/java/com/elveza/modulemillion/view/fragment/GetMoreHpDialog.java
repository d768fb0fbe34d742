package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.modulemillion.R;

/**
 * Tells how to get revive cards (each friend who enters the invite code gives one) and opens the
 * share sheet of the invite code.
 */
public class GetMoreHpDialog extends MessageDialog {

    public static void show(FragmentManager manager, String inviteCode, int shareCode) {
        Bundle bundle = new Bundle();
        bundle.putString("invite_code", inviteCode);
        bundle.putInt("share_code", shareCode);
        GetMoreHpDialog fragment = new GetMoreHpDialog();
        fragment.setArguments(bundle);
        fragment.show(manager, "get_more_hp");
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.get_more_hp);
        messageView.setText(getString(R.string.million_get_more_hp_tip, getArguments().getString("invite_code")));
        actionView.setText(R.string.million_invite_friends);
    }

    @Override
    protected void onAction() {
        MillionShareDialog.show(getFragmentManager(), getArguments().getString("invite_code"),
                getArguments().getInt("share_code"), null);
    }
}
