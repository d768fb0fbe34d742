/*
 * Hosts the group member list. onCreate lets ARouter fill groupId and groupName from the intent
 * and then inflates the layout. initData adds a GroupMemberFragment built from those two values
 * unless the container already holds a fragment. The title bar is hidden, and onActivityResult
 * simply passes through to super.
 */
package com.elveza.modulemessage.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.GroupMemberFragment;

/**
 * 群成员列表页面
 */
public class GroupMemberActivity extends BaseActivity {
    /**
     * Package-private so the generated ARouter injector can assign these fields directly.
     */
    int groupId;
    String groupName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills groupId and groupName, which initData passes to the fragment; a missing groupId
        // becomes 0.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_group_member);
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // A restored screen keeps the fragment that the manager re-created.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, GroupMemberFragment.newInstance(groupId, groupName)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
