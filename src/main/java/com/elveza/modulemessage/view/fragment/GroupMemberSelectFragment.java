/*
 * Lets the user pick one group member and returns that member to the calling activity. The adapter
 * is built in select mode (last argument true) with this fragment as its click listener.
 * onMemberClick refuses the member whose id equals the "userId" argument, showing a toast. Any
 * other pick sets RESULT_OK with an Intent and finishes the activity.
 */
package com.elveza.modulemessage.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.group.adapter.GroupMemberAdapter;

import java.util.ArrayList;

/**
 * 选择群成员
 */

public class GroupMemberSelectFragment extends BaseGroupMemberFragment implements GroupMemberAdapter.OnMemberClickListener {

    public static GroupMemberSelectFragment newInstance(int groupId, String userId, String groupName) {
        GroupMemberSelectFragment fragment = new GroupMemberSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        // This userId is the one member that onMemberClick will not accept.
        bundle.putString("userId", userId);
        bundle.putString("groupName", groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_select;
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    @Override
    protected GroupMemberAdapter createAdapter() {
        // Auto-load threshold and footer page size are both 20, and clicks are routed to
        // onMemberClick.
        GroupMemberAdapter adapter = new GroupMemberAdapter(getContext(), R.layout.item_group_member_select, new ArrayList<>(), AccountManager.getUid(), true);
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(20);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));
        adapter.setOnMemberClickListener(this);
        return adapter;
    }

    @Override
    public void onMemberClick(GroupUser groupUser) {
        // TextUtils.equals also counts two nulls as equal, so a member with a null id is refused
        // when userId is null.
        if (TextUtils.equals(userId, groupUser.getUserId())) {
            ToastUtil.show(getString(R.string.select_yourself));
        } else {
            Intent result = new Intent();
            // The extras reuse the keys "groupId" and "groupName" but carry the member's user id
            // and mark; the receiver must read those keys.
            result.putExtra("groupId", groupUser.getUserId());
            result.putExtra("groupName", groupUser.getMark());
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }
}
