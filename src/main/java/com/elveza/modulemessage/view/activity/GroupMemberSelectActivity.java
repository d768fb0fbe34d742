/*
 * Hosts a GroupMemberSelectFragment, with the title taken from a string resource. In onCreate,
 * ARouter fills groupId, userId and groupName from the intent before the layout is inflated.
 * initData passes all three values to a new fragment, and only when the container is still empty.
 */
package com.elveza.modulemessage.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.GroupMemberSelectFragment;

public class GroupMemberSelectActivity extends BaseActivity {
    /**
     * Package-private so the generated injector can assign them; userId may be null when its extra
     * is absent.
     */
    int groupId;
    String userId;
    String groupName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // Reuses the group member layout, so its fragment_container holds the select fragment.
        setContentView(R.layout.activity_group_member);
    }

    @Override
    public void initContent() {
        setTitleText(getString(R.string.title_group_member_select));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // A restored screen keeps the fragment that the manager re-created.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, GroupMemberSelectFragment.newInstance(groupId, userId, groupName)).commit();
        }
    }

}
