/*
 * Renders group members in one of two modes fixed at construction. Simple mode shows avatar, name
 * and a role tag, and passes taps to an optional OnMemberClickListener. Full mode adds a header
 * per role section, labels, signature, distance and offline status, a management marker and a mute
 * icon; a tap opens either a bottom menu whose admin, mute and removal choices go to the
 * GroupSettingPresenter, or the member's home page. myRole and canManage decide who may manage
 * whom, while roleFirstUser records which user heads each role section. updateMemberRole,
 * updateMute and removeMember change mData in place and then re-sort or rebuild that map before
 * refreshing.
 */
package com.elveza.modulemessage.view.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.modulebase.widget.UserLabelView;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.GroupSettingPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupUser, BaseViewHolder> {
    // 角色: 1 群主, 2 管理员, 3 成员
    private int myRole = 3;
    /**
     * Id of the viewing user; canManageMember compares against it so nobody is offered management
     * of their own row.
     */
    private String currentUserId;
    /**
     * True only when the second constructor is passed true; the first constructor leaves it false,
     * so convert uses the full binding.
     */
    private boolean simpleMode;
    /**
     * Maps each role to the id of the first user seen with that role; a role header is shown only
     * on rows whose user id is among these values. It must be cleared or rebuilt when the list
     * changes, or a stale id keeps its role mapped and the new first user gets no header.
     */
    private HashMap<Integer, String> roleFirstUser = new HashMap<>();

    /**
     * Receives the admin, mute and removal requests from the member menu; only the first
     * constructor sets it.
     */
    private GroupSettingPresenter operator;
    private OnMemberClickListener memberClickListener;

    /**
     * Even when true, canManageMember also requires a lower-ranked target that is not the current
     * user.
     */
    private boolean canManage;

    public GroupMemberAdapter(Context mContext, int layoutResId, List<GroupUser> data,
                              String currentUserId, GroupSettingPresenter operator) {
        super(layoutResId, data);
        // Kept in the base adapter's mContext; showMemberMenu later casts it to BaseActivity to
        // get a fragment manager, so in full mode it must be such an activity.
        this.mContext = mContext;
        this.currentUserId = currentUserId;
        this.operator = operator;
    }

    /**
     * 简单模式，只显示头像、名称和角色
     */
    public GroupMemberAdapter(Context mContext, int layoutResId, List<GroupUser> data,
                              String currentUserId, boolean simpleMode) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.currentUserId = currentUserId;
        this.simpleMode = simpleMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUser user) {
        // A null entry is skipped, leaving the row's views as they were last bound.
        if (user == null) {
            return;
        }

        if (simpleMode) {
            bindSimpleMember(helper, user);
        } else {
            bindFullMember(helper, user);
        }
    }

    /**
     * 清除每个role第一次出现的用户，用于设置标题
     **/
    public void clearRoleFirstUsers() {
        roleFirstUser.clear();
    }


    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }

    public boolean isCanManage() {
        return canManage;
    }

    public void setMyRole(int myRole) {
        this.myRole = myRole;
    }

    public int getMyRole() {
        return myRole;
    }

    private void bindSimpleMember(final BaseViewHolder helper, final GroupUser user) {
        SimpleDraweeView userAvatar = helper.a(R.id.image_avatar);
        userAvatar.setImageURI(user.getAvatar());
        // The click is recorded through ClickUtil only when a listener is set, right before the
        // listener gets the user.
        helper.setOnClickListener(R.id.layout_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberClickListener != null) {
                    ClickUtil.recordClick(helper.a(R.id.layout_content));
                    memberClickListener.onMemberClick(user);
                }
            }
        });
        helper.a(R.id.view_line, helper.getAdapterPosition() < getItemCount());
        helper.a(R.id.tv_name, user.getMark());

        TextView tv = helper.a(R.id.tv_role);
        // Role 1 shows the master tag on a green border and role 2 the manager tag on a gray
        // border; any other role, including 3, hides the tag with GONE so it takes no space.
        switch (user.getRole()) {
            case 1:
                tv.setText(mContext.getString(R.string.group_role_master));
                tv.setBackgroundResource(R.drawable.bg_green_border_btn);
                tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv.setText(mContext.getString(R.string.group_role_manager));
                tv.setBackgroundResource(R.drawable.bg_gray_border_btn);
                tv.setVisibility(View.VISIBLE);
                break;
            default:
                tv.setVisibility(View.GONE);
                break;
        }
    }

    private void bindFullMember(final BaseViewHolder helper, final GroupUser user) {
        // Priority -1 marks a member with no order yet; the first full bind stores its adapter
        // position, so a member first bound at position 4 gets priority 4, which RoleComparator
        // then uses to keep it in place within its role.
        if (user.getPriority() == -1) {
            user.setPriority(helper.getAdapterPosition());
        }
        bindRoleHeader(helper, user);

        SimpleDraweeView userAvatar = helper.a(R.id.image_avatar);
        userAvatar.setImageURI(user.getAvatar());
        // Both the permission check and the position are evaluated at tap time, so later changes
        // to canManage, myRole or the list order apply without rebinding.
        helper.setOnClickListener(R.id.layout_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canManageMember(user)) {
                    showMemberMenu(user, helper.getAdapterPosition());
                } else {
                    AppNavigator.openHostHome(mContext, user.getUserId());
                }
            }
        });
        helper.a(R.id.view_line, helper.getAdapterPosition() < getItemCount());
        helper.a(R.id.tv_name, user.getMark());

        UserLabelView mLabelView = helper.a(R.id.user_label);
        // Sex is passed as 1 when isSex() is true and 0 otherwise.
        mLabelView.setMemberLabel(user.isSex() ? 1 : 0, user.getBirthday(), user.getLevel());

        TextView tv = helper.a(R.id.tv_desc);
        String signature = user.getDescription();
        if (!TextUtils.isEmpty(signature)) {
            tv.setText(signature);
            tv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space when a member has no signature.
            tv.setVisibility(View.INVISIBLE);
        }

        tv = helper.a(R.id.tv_status);
        String status = joinStatusText(user.getDistance(), user.getOfflineTime());
        if (!TextUtils.isEmpty(status)) {
            tv.setText(status);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }

        if (canManageMember(user)) {
            helper.a(R.id.tv_manager, true);
        } else {
            helper.a(R.id.tv_manager, false);
        }

        // True only for a gagged member seen by the master (role 1), or by a manager (role 2) when
        // the member is a plain member (role 3); a manager viewing a gagged fellow manager gets
        // false.
        if (user.isGaged() && (myRole == 1 || (myRole == 2 && user.getRole() == 3))) {
            helper.a(R.id.iv_mute, true);
        } else {
            helper.a(R.id.iv_mute, false);
        }
    }

    /**
     * Joins with one space: distance "1.2km" and time "5 min" give "1.2km 5 min", distance alone
     * gives "1.2km " with a trailing space, and both empty give "", which the caller hides.
     */
    private String joinStatusText(String distance, String time) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(distance)) {
            sb.append(distance).append(" ");
        }
        if (!TextUtils.isEmpty(time)) {
            sb.append(time);
        }
        return sb.toString();
    }

    /**
     * Registers this user as its role's first if that role is not mapped yet, then shows the
     * header when this user id is among the mapped values. Which row gets a header therefore
     * depends on bind order, which is why the map is rebuilt from mData after a re-sort or
     * removal.
     */
    public void bindRoleHeader(BaseViewHolder helper, GroupUser user) {
        if (!roleFirstUser.containsKey(user.getRole())) {
            roleFirstUser.put(user.getRole(), user.getUserId());
        }
        if (roleFirstUser.containsValue(user.getUserId())) {
            helper.a(R.id.tv_header, roleName(user.getRole()));
            helper.a(R.id.tv_header, true);
        } else {
            helper.a(R.id.tv_header, false);
        }
    }

    /**
     * Returns null for any role other than 1, 2 or 3.
     */
    private String roleName(int role) {
        String rName = null;
        switch (role) {
            case 1:
                rName = mContext.getString(R.string.group_role_master);
                break;
            case 2:
                rName = mContext.getString(R.string.group_role_manager);
                break;
            case 3:
                rName = mContext.getString(R.string.group_role_user);
                break;
        }
        return rName;
    }

    /**
     * Needs canManage, a target role number strictly greater than myRole (1 is master), and a
     * target other than the current user; so with myRole 2 a role-3 member can be managed, but not
     * another manager or the master.
     */
    public boolean canManageMember(GroupUser user) {
        return canManage && user.getRole() > myRole && !TextUtils.equals(user.getUserId(), currentUserId);
    }

    public void onRoleUpdated(boolean success, int position) {
    }

    public void onRoleReasonChanged(boolean enable, int position, String reason) {
    }

    /**
     * Sets role 2 for admin and 3 otherwise, then re-sorts by role and priority. The member may
     * move, so the role map is rebuilt and the whole list refreshed instead of one item.
     */
    public void updateMemberRole(boolean admin, int position) {
        if (mData == null || mData.get(position) == null) {
            return;
        }
        if (admin) {
            mData.get(position).setRole(2);
        } else {
            mData.get(position).setRole(3);
        }
        Collections.sort(mData, new RoleComparator());
        rebuildRoleFirstUsers();
        notifyDataSetChanged();
    }

    public void onMuteUpdated(boolean success, int position) {
    }

    public void onMuteReasonChanged(boolean enable, int position, String reason) {
    }

    public void updateMute(boolean mute, int position) {
        if (mData == null || mData.get(position) == null) {
            return;
        }
        // Only the gag flag changes and the order stays the same, so refreshing the single item is
        // enough.
        mData.get(position).setGaged(mute);

        notifyItemChanged(position);
    }

    /**
     * Removal shifts later positions down and may remove a section's first user, so the role map
     * is rebuilt and the whole list refreshed.
     */
    public void removeMember(int position) {
        if (mData != null && mData.get(position) != null) {
            mData.remove(position);
        }

        rebuildRoleFirstUsers();
        notifyDataSetChanged();
    }

    public void onMemberEvent(int position, String anErrorMsg) {
    }

    public void onMemberIndexEvent(int position) {
    }


    /**
     * Walks a copy of mData in order and maps each role to the first user id found, matching what
     * binding the list from the top would record.
     */
    private void rebuildRoleFirstUsers() {
        clearRoleFirstUsers();
        List<GroupUser> users = new ArrayList<>();
        users.addAll(mData);
        if (users.size() > 0) {
            for (GroupUser user : users) {
                if (!roleFirstUser.containsKey(user.getRole())) {
                    roleFirstUser.put(user.getRole(), user.getUserId());
                }
            }
        }
    }

    private void showMemberMenu(final GroupUser user, final int position) {
        final BottomMenuDialog dialog = new BottomMenuDialog();
        // The item array depends on the target and the viewer: a manager target, the master
        // viewing any other member, and a manager viewing a plain member each get their own pair,
        // and the gag state picks within the pair.
        if (user.getRole() == 2) {
            if (user.isGaged()) {
                dialog.setItems(R.array.member_set_options_nmng);
            } else {
                dialog.setItems(R.array.member_set_options_nmyg);
            }
        } else if (myRole == 1) {
            if (user.isGaged()) {
                dialog.setItems(R.array.member_set_options_ymng);
            } else {
                dialog.setItems(R.array.member_set_options_ymyg);
            }
        } else {
            if (user.isGaged()) {
                dialog.setItems(R.array.member_set_options_ng);
            } else {
                dialog.setItems(R.array.member_set_options_yg);
            }
        }
        dialog.setTitle(mContext.getString(R.string.manager));
        dialog.setItemTextColor(R.color.blue_52b8f8);
        dialog.setItemsIds(R.array.private_message_more_ids);
        dialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Indices are read by position: when a manager handles a plain member, 0 toggles
                // mute and 1 removes; in every other case 0 toggles admin, 1 mute and 2 removal,
                // so the arrays above must list items in that order.
                if (user.getRole() == 3 && myRole == 2) {
                    switch (index) {
                        case 0:
                            setMemberMute(user, position, !user.isGaged());
                            break;
                        case 1:
                            removeFromGroup(user, position);
                            break;
                    }
                } else {
                    switch (index) {
                        case 0:
                            setMemberAdmin(user, position, !(user.getRole() == 2));
                            break;
                        case 1:
                            setMemberMute(user, position, !user.isGaged());
                            break;
                        case 2:
                            removeFromGroup(user, position);
                            break;
                    }
                }
                // The dialog closes after any index, including ones no case handles.
                dialog.dismiss();
            }
        });
        dialog.show(((BaseActivity) mContext).getSupportFragmentManager(), "dialog_member_more_options");
    }

    private void removeFromGroup(GroupUser user, int position) {
        // Sends the user id, group id and list position to the presenter's updateGroupNotice;
        // mData is not changed here.
        operator.updateGroupNotice(user.getUserId(), user.getGroupId(), position);
    }

    private void setMemberMute(GroupUser user, int position, boolean mute) {
        // Mute requests go to updateGroupSettingReverse, while admin changes below go to
        // updateGroupSetting, each carrying the list position.
        operator.updateGroupSettingReverse(user.getUserId(), user.getGroupId(), mute, position);
    }

    private void setMemberAdmin(GroupUser user, int position, boolean admin) {
        operator.updateGroupSetting(user.getUserId(), user.getGroupId(), admin, position);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.memberClickListener = listener;
    }

    public interface OnMemberClickListener {
        void onMemberClick(GroupUser user);
    }

    /**
     * Sorts by role ascending (master, then managers, then members), then by priority ascending
     * within a role, so role 2 with priority 7 comes before role 3 with priority 1.
     */
    public class RoleComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            GroupUser ldata = (GroupUser) lhs;
            GroupUser rdata = (GroupUser) rhs;
            return compareMembers(ldata, rdata);
        }

        public int compareMembers(GroupUser lhs, GroupUser rhs) {
            if (lhs.getRole() != rhs.getRole()) {
                return lhs.getRole() - rhs.getRole();
            } else {
                return lhs.getPriority() - rhs.getPriority();
            }
        }
    }
}
