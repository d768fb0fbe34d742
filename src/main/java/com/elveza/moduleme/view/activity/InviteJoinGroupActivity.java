/*
 * Hosts an InviteJoinGroupFragment built from the GroupInfo passed under the "group_info" extra.
 * The fragment is added to the invite_join_group container only on a fresh start, the title comes
 * from initContent, and the initViews and initData hooks are left empty.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.InviteJoinGroupFragment;

public class InviteJoinGroupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_join_group);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");
        InviteJoinGroupFragment inviteJoinGroupFragment = InviteJoinGroupFragment.newInstance(groupInfo);
        // On recreation a fragment is still built but never added; the fragment manager restores
        // the earlier one, so adding here would stack a second copy on top.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.invite_join_group, inviteJoinGroupFragment);
            fragmentTransaction.commit();
        }

    }

    @Override
    public void initContent() {
        setTitleRes(R.string.invite_group);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
