/*
 * Shows a chat group's settings screen from a GroupInfo and a role passed as arguments, then keeps
 * it current through GroupSettingView callbacks driven by a MultiActionPresenter. onCreate builds
 * the presenter. onCreateView reads the arguments, binds and fills the views and applies the
 * role's visibility. onResume asks the presenter for fresh data each time, unless the group has
 * been marked dissolved. Clicks either open other screens through AppNavigator or show
 * confirmation dialogs that call the presenter, and edited values come back through
 * onActivityResult. Group and user settings are mirrored in plain fields, which syncGroupInfo and
 * saveSettings copy back into the shared objects and into GroupMessageSettings.
 */
package com.elveza.moduleme.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.groupmessage.GroupMessageSettings;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.model.UserGroupSetting;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.ReportTypeCache;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.MultiActionPresenter;
import com.elveza.moduleme.presenter.impl.GroupSettingPresenterImpl;
import com.elveza.moduleme.view.activity.GroupHomeActivity;
import com.elveza.moduleme.view.adapter.GroupMemberAdapter;
import com.elveza.moduleme.view.GroupSettingView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingFragment extends BaseFragment implements View.OnClickListener, GroupSettingView {

    private static final String TAG = GroupSettingFragment.class.getSimpleName();
    // number of member avatars that fit in one row of the screen
    private final static int maxDisplayedMembers = (ScreenUtils.getScreenWidth() -
            DensityUtil.dp2px(45.0F)) / DensityUtil.dp2px(51.0F);

    private View groupInfoSection;
    private SimpleDraweeView groupImageView;
    private TextView groupNameView;
    private TextView groupLocationView;

    private RelativeLayout groupMemberSection;
    private TextView groupMemberNumView;
    private RecyclerView peopleRecyclerView;
    private RelativeLayout inviteGroupSection;
    private RelativeLayout groupPeopleSection;
    private GroupMemberAdapter memberAdapter;

    private View myGroupNicknameSection;
    private TextView myGroupNicknameView;
    private View modifyGroupNameSection;
    private View modifyGroupImageSection;
    private View modifyGroupIntroduceSection;
    private View manageGroupMemberSection;
    private View topLimitSection;
    private TextView topLimitView;
    private View topLimitDivider;
    private View noDisturbSection;
    private SwitchButton noDisturbSwitch;
    private View noDistanceSection;
    private SwitchButton noDistanceSwitch;
    private View emptyMsgView;
    private View reportGroupView;
    private View dissolveGroupMsgView;
    private View quitGroupMsgView;

    private int groupId;
    /**
     * A value of 2 switches the screen to its dissolved layout, both at creation and whenever
     * applyGroupInfo receives new data.
     */
    private int groupStatus;
    private int userRole;
    private GroupInfo groupInfo;
    /**
     * Stays null until showSetting delivers a setting. Until then the nickname section shows a
     * default error, and saveSettings does nothing.
     */
    private UserGroupSetting userGroupSetting;
    private String groupName;
    private String groupAddress;
    private String groupDistance;
    private String groupDescription;
    private String groupPicture;
    /**
     * Once true it is never reset, and it stops onResume from issuing any more presenter requests.
     */
    private boolean groupDissolved;

    private String groupNickname;
    private String userGroupDescription;
    /**
     * These two mirror the switch states and are sent together with the nickname and description
     * on every submitForm call, so each toggle resubmits the whole setting.
     */
    private boolean messageAlert;
    private boolean closeDistanceDisplay;

    /**
     * Parallel lists, where index i of the labels describes index i of the values;
     * showReportDialog relies on that pairing.
     */
    private List<Integer> reportOptionValues;
    private List<String> reportOptionLabels;

    private MultiActionPresenter presenter;

    /**
     * The bundle keys here must match those read in readArguments. GroupInfo goes in through
     * putSerializable, so it has to be Serializable.
     */
    public static GroupSettingFragment newInstance(GroupInfo groupInfo, int userRole) {
        Bundle bundle = new Bundle();
        bundle.putInt("group_user_role", userRole);
        bundle.putSerializable("group_info", groupInfo);
        GroupSettingFragment fragment = new GroupSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The presenter is created here, before onCreateView, because readArguments may already call
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GroupSettingPresenterImpl(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.init();
        }
    }

    /**
     * readArguments must run before setupViews, which reads the group fields. bindViews must run
     * before setupViews, which touches every bound view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_setting, container, false);
        readArguments();

        loadReportOptions();

        bindViews(view);
        setupViews();

        // This runs after setupViews because updateSectionsForRole makes sections visible again;
        // showDissolvedState has to come last to hide them.
        if (groupStatus == 2) {
            groupDissolved = true;
            showDissolvedState();
        }

        return view;
    }

    /**
     * Runs on every return to the screen, including after the edit screens close, so group info,
     * settings and members are requested again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!groupDissolved) {
            presenter.ban(groupId);
            presenter.unban(groupId);
            presenter.setRange(groupId, maxDisplayedMembers);
        }
    }

    /**
     * If no GroupInfo is present, groupId stays 0 and the string fields stay null. A missing role
     * reads as 0 from the Bundle, which selects the default branch of updateSectionsForRole.
     */
    private void readArguments() {
        userRole = getArguments().getInt("group_user_role");
        groupInfo = (GroupInfo) getArguments().getSerializable("group_info");
        if (groupInfo != null) {
            groupId = groupInfo.getId();
            groupName = groupInfo.getName();
            groupAddress = groupInfo.getAddress();
            groupDistance = groupInfo.getDistance();
            groupDescription = groupInfo.getDescription();
            groupPicture = groupInfo.getPicture();
            groupStatus = groupInfo.getStatus();
            // A missing address or picture triggers an immediate presenter.ban request, in
            // addition to the one onResume makes later.
            if (groupAddress == null || groupPicture == null) {
                presenter.ban(groupId);
            }
        }
    }

    private void bindViews(View view) {
        groupInfoSection = view.findViewById(R.id.group_info_section);
        groupImageView = (SimpleDraweeView) view.findViewById(R.id.group_info_img);
        groupNameView = (TextView) view.findViewById(R.id.group_info_name);
        groupLocationView = (TextView) view.findViewById(R.id.group_info_location);

        groupMemberSection = (RelativeLayout) view.findViewById(R.id.rl_group_member);
        groupMemberNumView = (TextView) view.findViewById(R.id.group_member_num);
        peopleRecyclerView = (RecyclerView) view.findViewById(R.id.rv_group_people);
        inviteGroupSection = (RelativeLayout) view.findViewById(R.id.rl_invite_group);
        groupPeopleSection = (RelativeLayout) view.findViewById(R.id.rl_group_people);
        myGroupNicknameSection = view.findViewById(R.id.my_group_nickname_section);
        myGroupNicknameView = (TextView) view.findViewById(R.id.my_group_nickname);
        modifyGroupNameSection = view.findViewById(R.id.modify_group_name_section);
        modifyGroupImageSection = view.findViewById(R.id.modify_group_image_section);
        modifyGroupIntroduceSection = view.findViewById(R.id.modify_group_introduce_section);
        manageGroupMemberSection = view.findViewById(R.id.manage_group_member_section);
        topLimitSection = view.findViewById(R.id.top_limit_section);
        topLimitView = (TextView) view.findViewById(R.id.top_limit);
        topLimitDivider = view.findViewById(R.id.top_limit_divider);
        noDisturbSection = view.findViewById(R.id.no_disturb_section);
        noDisturbSwitch = (SwitchButton) view.findViewById(R.id.no_disturb_switch);
        noDistanceSection = view.findViewById(R.id.no_distance_section);
        noDistanceSwitch = (SwitchButton) view.findViewById(R.id.no_distance_switch);
        emptyMsgView = view.findViewById(R.id.empty_msg);
        reportGroupView = view.findViewById(R.id.report_group);
        dissolveGroupMsgView = view.findViewById(R.id.dissolve_group_msg_view);
        quitGroupMsgView = view.findViewById(R.id.quit_group_msg_view);
    }

    /**
     * Views are filled from the fields set by readArguments. The member list starts empty and is
     * only populated when showMembers arrives.
     */
    private void setupViews() {

        updateSectionsForRole();

        groupNameView.setText(groupName);
        groupLocationView.setText(buildLocationText());
        groupImageView.setImageURI(ImageUrlUtil.getImageUri(groupPicture));

        // A maximum of zero or less, including a missing GroupInfo, falls back to showing 500. For
        // example, a maxUsers of 200 shows 200, while 0 shows 500.
        int maxUserNum = groupInfo != null ? groupInfo.getMaxUsers() : 0;
        if (maxUserNum <= 0) {
            topLimitView.setText(getString(R.string.group_member_num, 500));

        } else {
            topLimitView.setText(getString(R.string.group_member_num, maxUserNum));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        peopleRecyclerView.setLayoutManager(layoutManager);
        memberAdapter = new GroupMemberAdapter(new ArrayList<GroupUser>());
        peopleRecyclerView.setAdapter(memberAdapter);
        // Tapping any avatar opens the full member list. It does nothing while groupInfo is null,
        // because the group name is needed.
        memberAdapter.setListener(new GroupMemberAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick() {
                if (null != groupInfo) {
                    AppNavigator.openGroupMember(getContext(), groupId, groupInfo.getName());
                }
            }
        });

        // Every section routes to the single onClick below, which dispatches on the view id.
        groupInfoSection.setOnClickListener(this);

        groupPeopleSection.setOnClickListener(this);
        inviteGroupSection.setOnClickListener(this);
        myGroupNicknameSection.setOnClickListener(this);
        modifyGroupNameSection.setOnClickListener(this);
        modifyGroupImageSection.setOnClickListener(this);
        modifyGroupIntroduceSection.setOnClickListener(this);
        manageGroupMemberSection.setOnClickListener(this);
        emptyMsgView.setOnClickListener(this);
        reportGroupView.setOnClickListener(this);
        dissolveGroupMsgView.setOnClickListener(this);
        quitGroupMsgView.setOnClickListener(this);
    }

    /**
     * Most branches check that the data they pass on has loaded, and show a default error toast
     * when it hasn't.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.group_info_section) {
            // 跳到群主页
            Activity currentActivity = ActivityStack.getPreActivity();
            if (currentActivity != null && currentActivity instanceof GroupHomeActivity) {
                getActivity().finish();
            } else {
                AppNavigator.openGroupHome(groupId);
            }
        } else if (viewId == R.id.rl_group_people) {
            // 群成员
            if (groupInfo != null) {
                AppNavigator.openGroupMember(getContext(), groupId, groupInfo.getName());
            } else {
                ToastUtil.showDefaultError();
            }

        } else if (viewId == R.id.rl_invite_group) {
            // 邀请好友
            if (groupInfo != null) {
                AppNavigator.openInviteGroup(groupInfo);
            } else {
                ToastUtil.showDefaultError();
            }

        } else if (viewId == R.id.my_group_nickname_section) {
            // 我在本群的名称，设置修改
            if (userGroupSetting != null) {
                // The shared UserGroupSetting is passed along. The new nickname comes back through
                // onActivityResult under request code 40.
                AppNavigator.openSetGroupNickname(getActivity(), groupId, userGroupSetting);
            } else {
                ToastUtil.showDefaultError();
            }

        } else if (viewId == R.id.modify_group_name_section) {
            // 编辑群名称
            if (groupInfo != null) {
                AppNavigator.openSetGroupName(getActivity(), groupInfo);
            } else {
                ToastUtil.showDefaultError();
            }

        } else if (viewId == R.id.modify_group_image_section) {
            //编辑群封面
            if (!TextUtils.isEmpty(groupPicture)) {
                AppNavigator.openSetGroupImage(getActivity(), groupId, groupPicture);
            } else {
                ToastUtil.showDefaultError();
            }

        } else if (viewId == R.id.modify_group_introduce_section) {
            //编辑群简介
            if (groupInfo != null) {
                AppNavigator.openSetGroupIntroduce(getActivity(), groupInfo);
            } else {
                ToastUtil.showDefaultError();
            }

        } else if (viewId == R.id.manage_group_member_section) {
            //编辑群成员
            AppNavigator.openGroupMember(getActivity(), groupId, groupName);

        } else if (viewId == R.id.empty_msg) {
            //清空聊天记录
            showClearMessageDialog();

        } else if (viewId == R.id.report_group) {
            //举报群聊
            showReportDialog();

        } else if (viewId == R.id.dissolve_group_msg_view) {
            //解散群聊
            showDissolveDialog();

        } else if (viewId == R.id.quit_group_msg_view) {
            //退出群聊
            showQuitDialog();

        }
    }

    /**
     * The callbacks from here to clearMembers only log, toast, finish the host or pass data on.
     * showGroupInfo, showSetting and showMembers are the ones that change the screen.
     */
    @Override
    public void hideLoading() {
        LogUtil.d(TAG, "onClearMessageFinished");
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        LogUtil.d(TAG, "onGetGroupInfoSucc");
        applyGroupInfo(groupInfo);
    }

    @Override
    public void showMessage(String error) {
        LogUtil.d(TAG, "onGetGroupInfoError:" + error);
    }

    @Override
    public void showSetting(UserGroupSetting setting) {
        LogUtil.d(TAG, "onGetUserGroupSettingSucc");
        applyUserGroupSetting(setting);
    }

    @Override
    public void showError(String error) {
        LogUtil.d(TAG, "onSetUserGroupSettingSucc:" + error);
    }

    @Override
    public void showNotice(String error) {
        LogUtil.d(TAG, "onSetUserGroupSettingError:" + error);
    }

    /**
     * Sets the flag so that later onResume calls skip the presenter, then hides the editable
     * sections.
     */
    @Override
    public void showEmpty() {
        LogUtil.d(TAG, "onGroupDissolved");
        groupDissolved = true;
        showDissolvedState();
    }

    /**
     * Both this and showRetry end the host activity, so nothing on this screen needs updating
     * afterwards.
     */
    @Override
    public void hideProgress() {
        LogUtil.d(TAG, "onDissolveGroupSucc");
        getActivity().finish();
    }

    @Override
    public void showRetry() {
        LogUtil.d(TAG, "onQuitGroupSucc");
        getActivity().finish();
    }

    @Override
    public void showWarning(String error) {
        ToastUtil.show(error);
    }

    /**
     * A null or empty list leaves both the count text and the avatars unchanged. The count shows
     * total from the presenter, not the size of the list.
     */
    @Override
    public void showMembers(List<GroupUser> memberList, int total) {
        if (memberList != null && memberList.size() > 0) {
            groupMemberNumView.setText(String.format(getString(R.string.group_fans_num), total));
            if (memberList.size() > maxDisplayedMembers) {
                memberAdapter.setNewData(memberList.subList(0, 5));
            } else {
                memberAdapter.setNewData(memberList);
            }
        }
    }

    @Override
    public void showSuccess(String error) {
        LogUtil.d(TAG, "onGetGroupMemberError:" + error);
    }

    @Override
    public void showFailure(String error) {
        ToastUtil.show(error);
    }

    @Override
    public void clearMembers() {
        ToastUtil.showDefaultError();
    }

    /**
     * Type 4 is looked up in ReportTypeCache. If the cache returns null, both lists stay null and
     * the report option shows an error toast instead of a menu.
     */
    private void loadReportOptions() {
        Pair<List<Integer>, List<String>> typePair = ReportTypeCache.getTypePair(4);
        if (typePair != null) {
            reportOptionValues = typePair.first;
            reportOptionLabels = typePair.second;
        }
    }

    /**
     * Only the values list is checked for emptiness; the labels list is assumed to be the same
     * length.
     */
    private void showReportDialog() {
        if (reportOptionValues != null && reportOptionValues.size() > 0) {
            final BottomMenuDialog menuDialog = new BottomMenuDialog();
            menuDialog.setItems(reportOptionLabels.toArray(new String[reportOptionLabels.size()]));
            menuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The tapped position indexes the values list, and that value is sent as a
                    // string. For example, tapping the second label sends
                    // String.valueOf(reportOptionValues.get(1)).
                    presenter.select(groupId, String.valueOf(reportOptionValues.get(position)));
                    menuDialog.dismiss();
                }
            });
            menuDialog.show(getFragmentManager(), "dialog_report_options");
        } else {
            ToastUtil.showDefaultError();
        }
    }

    /**
     * Confirming calls presenter.mute for this group; cancelling only dismisses the dialog.
     */
    private void showDissolveDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
        dialogBuilder.content(R.string.dissolve_group_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.mute(groupId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel);
        dialogBuilder.build().show();
    }

    /**
     * Confirming calls presenter.unmute for this group; cancelling only dismisses the dialog.
     */
    private void showQuitDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
        dialogBuilder.content(R.string.quit_group_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.unmute(groupId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel);
        dialogBuilder.build().show();
    }

    /**
     * Confirming calls the one-argument presenter.select with the group id. Unlike the report
     * path, no option value is sent.
     */
    private void showClearMessageDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
        dialogBuilder.content("\u6e05\u9664\u804a\u5929\u7eaa\u5f55")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.select(groupId);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel);
        dialogBuilder.build().show();
    }

    /**
     * Shows a toast each time it runs. The group info and invite sections keep whatever visibility
     * they already had.
     */
    private void showDissolvedState() {
        ToastUtil.show(R.string.group_disolve);
        groupMemberSection.setVisibility(View.GONE);
        myGroupNicknameSection.setVisibility(View.GONE);
        modifyGroupNameSection.setVisibility(View.GONE);
        modifyGroupImageSection.setVisibility(View.GONE);
        modifyGroupIntroduceSection.setVisibility(View.GONE);
        manageGroupMemberSection.setVisibility(View.GONE);
        topLimitSection.setVisibility(View.GONE);
        topLimitDivider.setVisibility(View.GONE);
        noDisturbSwitch.setVisibility(View.GONE);
        noDistanceSwitch.setVisibility(View.GONE);
        emptyMsgView.setVisibility(View.GONE);
        reportGroupView.setVisibility(View.GONE);
        quitGroupMsgView.setVisibility(View.GONE);
        dissolveGroupMsgView.setVisibility(View.GONE);
    }

    /**
     * Each of the four branches sets the same 16 views explicitly, so running it again after a
     * role change leaves no visibility from the earlier role. Role 1 is the only one that can
     * dissolve the group and the only one without report and quit. Role 2 loses renaming, the
     * picture editor and dissolve. Role 3 also loses the introduction editor, member management
     * and the top limit.
     */
    private void updateSectionsForRole() {
        switch (userRole) {
            case 1: // owner
                groupMemberSection.setVisibility(View.VISIBLE);
                inviteGroupSection.setVisibility(View.VISIBLE);
                groupInfoSection.setVisibility(View.VISIBLE);

                myGroupNicknameSection.setVisibility(View.VISIBLE);
                modifyGroupNameSection.setVisibility(View.VISIBLE);
                modifyGroupImageSection.setVisibility(View.VISIBLE);
                modifyGroupIntroduceSection.setVisibility(View.VISIBLE);
                manageGroupMemberSection.setVisibility(View.VISIBLE);
                topLimitSection.setVisibility(View.VISIBLE);
                topLimitDivider.setVisibility(View.VISIBLE);
                noDisturbSection.setVisibility(View.VISIBLE);
                noDistanceSection.setVisibility(View.VISIBLE);
                emptyMsgView.setVisibility(View.VISIBLE);
                dissolveGroupMsgView.setVisibility(View.VISIBLE);

                reportGroupView.setVisibility(View.GONE);
                quitGroupMsgView.setVisibility(View.GONE);
                break;
            case 2: // manage
                groupMemberSection.setVisibility(View.VISIBLE);
                inviteGroupSection.setVisibility(View.VISIBLE);
                groupInfoSection.setVisibility(View.VISIBLE);

                myGroupNicknameSection.setVisibility(View.VISIBLE);
                modifyGroupIntroduceSection.setVisibility(View.VISIBLE);
                manageGroupMemberSection.setVisibility(View.VISIBLE);
                topLimitSection.setVisibility(View.VISIBLE);
                topLimitDivider.setVisibility(View.VISIBLE);
                noDisturbSection.setVisibility(View.VISIBLE);
                noDistanceSection.setVisibility(View.VISIBLE);
                emptyMsgView.setVisibility(View.VISIBLE);

                reportGroupView.setVisibility(View.VISIBLE);
                quitGroupMsgView.setVisibility(View.VISIBLE);

                modifyGroupNameSection.setVisibility(View.GONE);
                modifyGroupImageSection.setVisibility(View.GONE);
                dissolveGroupMsgView.setVisibility(View.GONE);
                break;
            case 3: // member
                groupMemberSection.setVisibility(View.VISIBLE);
                inviteGroupSection.setVisibility(View.VISIBLE);
                groupInfoSection.setVisibility(View.VISIBLE);

                myGroupNicknameSection.setVisibility(View.VISIBLE);
                noDisturbSection.setVisibility(View.VISIBLE);
                noDistanceSection.setVisibility(View.VISIBLE);
                emptyMsgView.setVisibility(View.VISIBLE);

                reportGroupView.setVisibility(View.VISIBLE);
                quitGroupMsgView.setVisibility(View.VISIBLE);

                modifyGroupNameSection.setVisibility(View.GONE);
                modifyGroupImageSection.setVisibility(View.GONE);
                modifyGroupIntroduceSection.setVisibility(View.GONE);
                manageGroupMemberSection.setVisibility(View.GONE);
                topLimitSection.setVisibility(View.GONE);
                topLimitDivider.setVisibility(View.GONE);

                dissolveGroupMsgView.setVisibility(View.GONE);
                break;
            // Any role outside 1 to 3, including 0 from a missing argument, sees only the group
            // info, the member section and report.
            default: // 其它角色
                groupInfoSection.setVisibility(View.VISIBLE);
                groupMemberSection.setVisibility(View.VISIBLE);
                reportGroupView.setVisibility(View.VISIBLE);

                inviteGroupSection.setVisibility(View.GONE);
                myGroupNicknameSection.setVisibility(View.GONE);
                modifyGroupNameSection.setVisibility(View.GONE);
                modifyGroupImageSection.setVisibility(View.GONE);
                modifyGroupIntroduceSection.setVisibility(View.GONE);
                manageGroupMemberSection.setVisibility(View.GONE);
                topLimitSection.setVisibility(View.GONE);
                topLimitDivider.setVisibility(View.GONE);
                noDisturbSection.setVisibility(View.GONE);
                noDistanceSection.setVisibility(View.GONE);
                emptyMsgView.setVisibility(View.GONE);
                quitGroupMsgView.setVisibility(View.GONE);
                dissolveGroupMsgView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null setting is ignored and changes nothing. A role in the setting that differs from the
     * argument replaces it and redraws the sections.
     */
    private void applyUserGroupSetting(UserGroupSetting setting) {
        if (null != setting) {
            userGroupSetting = setting;
            if (userRole != userGroupSetting.getRole()) {
                userRole = userGroupSetting.getRole();
                updateSectionsForRole();
            }

            groupNickname = userGroupSetting.getUserGroupNickname();
            myGroupNicknameView.setText(groupNickname);

            // The no-disturb switch is the inverse of messageAlert, so an alert value of true
            // shows the switch off. The value is pushed to GroupMessageSettings before the switch
            // is drawn.
            messageAlert = userGroupSetting.getMessageAlert();
            GroupMessageSettings.setMessageAlert(groupId, messageAlert);
            noDisturbSwitch.setCheckedImmediately(!messageAlert);
            // The listeners read the fields when a tap happens, not when they are installed. That
            // is why userGroupDescription, which is assigned below, is still included in later
            // submissions.
            noDisturbSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
                @Override
                public void onUserCheckedChanged(boolean isChecked) {
                    messageAlert = !isChecked;
                    presenter.submitForm(groupId, groupNickname, userGroupDescription, messageAlert, closeDistanceDisplay);
                    saveSettings();
                }
            });

            // Unlike the no-disturb switch, this one is not inverted: a true closeDistanceDisplay
            // shows the switch on.
            closeDistanceDisplay = userGroupSetting.getCloseDistanceDisplay();
            GroupMessageSettings.setCloseDistanceDisplay(groupId, closeDistanceDisplay);
            noDistanceSwitch.setCheckedImmediately(closeDistanceDisplay);
            noDistanceSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
                @Override
                public void onUserCheckedChanged(boolean isChecked) {
                    closeDistanceDisplay = isChecked;
                    presenter.submitForm(groupId, groupNickname, userGroupDescription, messageAlert, closeDistanceDisplay);
                    saveSettings();
                }
            });

            userGroupDescription = userGroupSetting.getUserGroupDescription();
        }
    }

    /**
     * Distance is only added when an address exists, and an empty address gives an empty string.
     * For example, the address "A·B" with distance "2km" becomes "A · B · 2km".
     */
    private String buildLocationText() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(groupAddress)) {
            builder.append(groupAddress.replace("·", " · "));
            if (!TextUtils.isEmpty(groupDistance)) {
                builder.append(" · ").append(groupDistance);
            }
        }
        return builder.toString();
    }

    /**
     * Writes the edited name, description and picture into the shared GroupInfo, so later
     * navigation that passes groupInfo carries the new values. It does nothing when groupInfo is
     * null.
     */
    private void syncGroupInfo() {
        if (groupInfo != null) {
            groupInfo.setName(groupName);
            groupInfo.setDescription(groupDescription);
            groupInfo.setPicture(groupPicture);
        }
    }

    /**
     * Copies the alert, distance and nickname fields into the held setting and the two flags into
     * GroupMessageSettings. The description is not copied, and nothing happens before showSetting
     * has supplied a setting.
     */
    private void saveSettings() {
        if (userGroupSetting != null) {
            userGroupSetting.setCloseDistanceDisplay(closeDistanceDisplay);
            userGroupSetting.setMessageAlert(messageAlert);
            userGroupSetting.setUserGroupNickname(groupNickname);

            GroupMessageSettings.setMessageAlert(groupId, messageAlert);
            GroupMessageSettings.setCloseDistanceDisplay(groupId, closeDistanceDisplay);
        }
    }

    /**
     * Replaces groupInfo and every mirrored field, then redraws the name, location, picture and
     * limit with the same 500 fallback that setupViews uses. A null argument is ignored.
     */
    private void applyGroupInfo(GroupInfo gi) {
        if (gi != null) {
            groupInfo = gi;

            groupId = groupInfo.getId();
            groupName = groupInfo.getName();
            groupAddress = groupInfo.getAddress();
            groupDistance = groupInfo.getDistance();
            groupDescription = groupInfo.getDescription();
            groupPicture = groupInfo.getPicture();
            groupStatus = groupInfo.getStatus();

            groupNameView.setText(groupName);
            groupLocationView.setText(buildLocationText());
            groupImageView.setImageURI(ImageUrlUtil.getImageUri(groupPicture));

            int maxUserNum = groupInfo.getMaxUsers();
            if (maxUserNum <= 0) {
                topLimitView.setText(getString(R.string.group_member_num, 500));
            } else {
                topLimitView.setText(getString(R.string.group_member_num, maxUserNum));
            }

            // A fresh status of 2 moves the screen into its dissolved state even if it opened in a
            // normal state.
            if (groupStatus == 2) {
                groupDissolved = true;
                showDissolvedState();
            }
        }
    }

    /**
     * Each request code reads one extra, and only when the result is RESULT_OK with data present.
     * Code 40 brings the nickname, 41 the group name, 42 the description and 45 the picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 40:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    groupNickname = data.getStringExtra("origin_group_nickname");
                    myGroupNicknameView.setText(groupNickname);
                    saveSettings();
                }
                break;
            case 41:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    groupName = data.getStringExtra("origin_group_name");
                    groupNameView.setText(groupName);
                    syncGroupInfo();
                }
                break;
            case 42:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only the field and groupInfo are updated here, because no view on this
                    // screen displays the description.
                    groupDescription = data.getStringExtra("origin_group_description");
                    syncGroupInfo();
                }
                break;
            case 45:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    groupPicture = data.getStringExtra("group_image");
                    groupImageView.setImageURI(ImageUrlUtil.getImageUri(groupPicture));
                    syncGroupInfo();
                }
                break;
            default:
                break;
        }
    }

}
