/*
 * Shows one notification list, chosen by the "key_notify_type" extra: values 0 to 3 map to the
 * fan, comment, gift and common notification fragments, and initContent gives each a matching
 * title. onCreate adds the chosen fragment only on a fresh start. A restored screen keeps the
 * fragment that the manager re-created.
 */
package com.elveza.modulemessage.view.activity;

import android.os.Bundle;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.BaseNotifyFragment;
import com.elveza.modulemessage.view.fragment.CommentNotifyFragment;
import com.elveza.modulemessage.view.fragment.CommonNotifyFragment;
import com.elveza.modulemessage.view.fragment.FanNotifyFragment;
import com.elveza.modulemessage.view.fragment.GiftNotifyFragment;

public class NotifyActivity extends BaseActivity {
    private BaseNotifyFragment notifyFragment;
    private int notifyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notifyType = getIntent().getIntExtra("key_notify_type", 0);
        setContentView(R.layout.activity_notify_base);
        // On a restore the re-created fragment is not looked up, so notifyFragment stays null.
        if (savedInstanceState == null) {
            notifyFragment = createFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_notify_base, notifyFragment).commit();
        }
    }

    private BaseNotifyFragment createFragment() {
        BaseNotifyFragment fragment = null;
        // A missing extra defaults to 0 and selects the fan list; values outside 0 to 3 return
        // null here, and initContent then sets no title.
        switch (notifyType) {
            case 0:
                fragment = FanNotifyFragment.newInstance();
                break;
            case 1:
                fragment = CommentNotifyFragment.newInstance(false);
                break;
            case 2:
                fragment = GiftNotifyFragment.newInstance();
                break;
            case 3:
                fragment = CommonNotifyFragment.newInstance(false);
                break;
        }
        return fragment;
    }

    @Override
    public void initContent() {
        switch (notifyType) {
            case 0:
                setTitleRes(R.string.fan);
                break;
            case 1:
                setTitleRes(R.string.comment);
                break;
            case 2:
                setTitleRes(R.string.gift);
                break;
            case 3:
                setTitleRes(R.string.notification);
                break;
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
