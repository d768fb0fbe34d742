/*
 * Shows a group's member list with a title, a back button and a manage toggle, on top of
 * BaseGroupMemberFragment. Loading runs in order: onRefresh asks for group info, showGroupSetting
 * applies the user's role and then calls loadMembers, and showMembers updates the title count.
 * showWarning and hideLoading clear the list and still load members. The GroupSettingPresenter is
 * created on demand in onRefresh and loadMembers when missing.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.model.UserGroupSetting;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.GroupSettingPresenter;
import com.elveza.modulemessage.view.group.adapter.GroupMemberAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */

public class GroupMemberFragment extends BaseGroupMemberFragment {

    private TextView titleView;
    private ImageView backView;
    private TextView managerView;

    /**
     * Both values go into arguments under "groupId" and "groupName".
     */
    public static GroupMemberFragment newInstance(int groupId, String groupName) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        bundle.putString("groupName", groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member;
    }

    @Override
    protected GroupMemberAdapter createAdapter() {
        // The adapter gets the current uid and the presenter. Auto-load threshold and footer page
        // size are both 20.
        GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter(getContext(), R.layout.item_group_member, new ArrayList<>(), AccountManager.getUid(), presenter);
        groupMemberAdapter.setOnLoadMoreListener(this);
        groupMemberAdapter.setAutoLoadMoreSize(20);
        groupMemberAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(groupMemberAdapter, 20));
        return groupMemberAdapter;
    }


    @Override
    protected void initData() {
        // The first load goes through onRefresh, so group info is fetched before members.
        onRefresh();
    }

    @Override
    protected void initList() {
        super.initList();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        managerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the role is 3. Otherwise it flips manage mode, redraws every
                // row, and switches the label between crop_over and manager.
                if (adapter != null && adapter.getMyRole() != 3) {
                    adapter.setCanManage(!adapter.isCanManage());
                    adapter.notifyDataSetChanged();
                    if (adapter.isCanManage()) {
                        managerView.setText(getString(R.string.crop_over));
                    } else {
                        managerView.setText(getString(R.string.manager));
                    }
                }
            }
        });
        // The title starts with no member count until showMembers reports one.
        updateTitle(0);
    }

    @Override
    protected void findViews(View contentView) {
        super.findViews(contentView);
        titleView = contentView.findViewById(R.id.tv_title);
        backView = contentView.findViewById(R.id.iv_back);
        managerView = contentView.findViewById(R.id.tv_manager);
    }

    @Override
    public void showMembers(List<GroupUser> members, String userId, int count) {
        super.showMembers(members, userId, count);
        // The count in the title changes only while presenter.isPlaying() is true.
        if (presenter.isPlaying()) {
            updateTitle(count);
        }
    }

    @Override
    public void showGroupSetting(UserGroupSetting setting) {
        if (setting != null) {
            // Each settings result resets manage mode to off. Role 3 gets an empty label, matching
            // the click handler, which ignores that role.
            userId = setting.getUserId();
            adapter.setMyRole(setting.getRole());
            adapter.setCanManage(false);
            if (setting.getRole() != 3) {
                managerView.setText(getString(R.string.manager));
            } else {
                managerView.setText("");
            }
        }
        // Members load whether or not a setting arrived.
        loadMembers();
    }

    @Override
    public void showWarning(String message) {
        // The message itself is not shown: the list is cleared, the manage label blanked, and
        // members are reloaded.
        if (adapter != null && adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        managerView.setText("");
        loadMembers();
    }

    @Override
    public void hideLoading() {
        // Same sequence as showWarning: clear, blank the label, reload members.
        if (adapter != null && adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        managerView.setText("");
        loadMembers();
    }

    @Override
    protected void setupEmptyState() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            presenter = new GroupSettingPresenter(this);
        }
        // When the presenter is not active, the spinner stays off and nothing is fetched.
        if (presenter.isActive()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.fetchGroupInfo(groupId);
        }
    }

    private void updateTitle(int size) {
        titleView.setText(buildTitle(size));
    }

    /**
     * A positive size appends "(size/500)". For example, name "Fans" with 12 members gives
     * "Fans(12/500)", and with 0 members gives just "Fans". An empty name falls back to the
     * title_group_member string.
     */
    private String buildTitle(int size) {
        if (TextUtils.isEmpty(groupName)) {
            return size > 0
                    ? String.format("%s(%s/%s)", getString(R.string.title_group_member), size, 500)
                    : getString(R.string.title_group_member);
        } else {
            return size > 0
                    ? String.format("%s(%s/%s)", groupName, size, 500)
                    : groupName;
        }
    }


    private void loadMembers() {
        if (presenter == null) {
            presenter = new GroupSettingPresenter(this);
        }
        // Every call passes true along with the groupId.
        presenter.loadGroupMembers(true, groupId);
    }
}
