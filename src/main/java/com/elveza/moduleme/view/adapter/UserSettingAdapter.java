/*
 * Binds per-user setting rows, each pairing a user's name, gender icon, introduction, level and
 * avatar with a switch for that user's setting state. Flipping the switch writes 1 or 0 into the
 * item's user state and reports the user and the new state to the registered
 * OnUserCheckedListener. The adapter starts with no data.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.calrarex.push.sdk.model.UserInfo;
import com.elveza.calrarex.push.sdk.model.UserSetting;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.moduleme.R;

public class UserSettingAdapter extends BaseQuickAdapter<UserSetting, BaseViewHolder> {

    private OnUserCheckedListener listener;

    public UserSettingAdapter(Context mContext, int layoutId) {
        super(layoutId, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSetting item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, UserSetting item) {
        bindUserSetting(helper, item);
    }

    private void bindUserSetting(BaseViewHolder helper, final UserSetting item) {

        // Rows without an item or user are left unbound and keep whatever a recycled view showed.
        if (item == null || item.getUser() == null) {
            return;
        }

        // The divider is hidden on the first data row, whose layout position equals the header
        // count.
        helper.a(R.id.user_name_view, RelatedUserNames.getInstance().getNameOrDefault(item.getUser().getId(), item.getUser().getNickname()))
                .b(R.id.sex_image, genderIconRes(item.getUser().getGender()))
                .a(R.id.user_introduce_view, item.getUser().getIntroduce())
                .a(R.id.view_line, helper.getLayoutPosition() - getHeaderLayoutCount() != 0);

        MsgView userLevelView = helper.a(R.id.user_level_view);
        userLevelView.setLevel(item.getUser().getLevel());

        SwitchButton button = helper.a(R.id.button_switch);
        button.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                // The item's state is written only when a listener is registered; with none, the
                // next bind resets the switch from the stored state.
                if (listener != null) {
                    item.setUserState(isChecked ? 1 : 0);
                    listener.onUserChecked(item.getUser(), isChecked);
                }
            }
        });
        // Only a state of 1 shows as checked; any other value shows unchecked.
        button.setCheckedImmediately(item.getUserState() == 1);

        bindAvatar(helper, item.getUser());
    }

    private int genderIconRes(int gender) {
        // Gender 1 gets the male tag; every other value, unknown ones included, gets the female
        // tag.
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    private void bindAvatar(BaseViewHolder helper, UserInfo user) {
        AvatarLevelViewFresco avatarView = helper.a(R.id.user_avatar_view);
        avatarView.setAvatarUrl(user.getAvatarUrl());
        avatarView.setIdentify(user.getIdentify());
    }

    public void setOnUserCheckedListener(OnUserCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnUserCheckedListener {

        void onUserChecked(UserInfo item, boolean isChecked);
    }
}
