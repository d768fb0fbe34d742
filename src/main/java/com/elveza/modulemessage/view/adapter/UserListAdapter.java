/*
 * Binds UserSimple rows for a user list and receives follow-state callbacks as a UserActionView.
 * Each row shows an avatar, VIP icon, nickname with keyword highlight, gender and age,
 * introduction and a distance line. A tap on a row opens the user's home page and records a
 * statistic chosen by listType. The adapter builds its own FollowStatePresenter, passing itself as
 * the view and a flag for whether the given uid is the signed-in account. The presenter's
 * callbacks then address rows by position to flip follow flags, redraw rows, or show toasts.
 */
package com.elveza.modulemessage.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

/**
 * 用户列表适配器（带关注操作）
 */
public class UserListAdapter extends BaseQuickAdapter implements UserActionView {

    private static final String TAG = "UserListAdapter";

    private Context context;
    /**
     * Created in the constructor and never replaced; refresh only calls its detach method.
     */
    private UserPresenter presenter;
    /**
     * Compared with "fans" and "follow" when a row is tapped; any other value records no
     * statistic.
     */
    private String listType;
    /**
     * Passed to highlightKeyword for each nickname; nothing in this adapter reassigns it.
     */
    private String keyword = "";

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindUser(helper, (UserSimple) item);
    }

    public UserListAdapter(Context context, int layoutResId, List<UserSimple> data, String listType, String uid) {
        super(layoutResId, data);
        this.context = context;
        this.listType = listType;
        // The flag is true only when uid equals the signed-in account's uid, compared
        // case-sensitively.
        presenter = new FollowStatePresenter(this, TextUtils.equals(uid, AccountManager.getAccount2().getUid()));
    }

    /**
     * 加载用户信息
     */
    protected void bindUser(BaseViewHolder helper, final UserSimple user) {
        SimpleDraweeView drawee = helper.getView(R.id.user_avatar_view);
        // A null user leaves the row's views as they were and is only logged.
        if (user != null) {
            drawee.setImageURI(user.getAvatarUrl());
            // The same chain hides the divider line on the first row only and shows the VIP icon
            // only for identify values that ImageUrlUtil reports as VIP.
            helper.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openHostHomeWithAvatar(context, user.getId(), user.getAvatarUrl());
                    if ("fans".equals(listType)) {
                        StatisticsManager.getInstance().putButtonData("wdfs.lb");
                    } else if ("follow".equals(listType)) {
                        StatisticsManager.getInstance().putButtonData("wdgz.lb");
                    }
                }
            })
            .setVisible(R.id.view_line, helper.getAdapterPosition() != 0)
            .setVisible(R.id.vip_icon, ImageUrlUtil.isVipIdentify(user.getIdentify()));

            ImageView vipIcon = helper.getView(R.id.vip_icon);
            // The icon resource is set even when the visibility above hides the icon.
            vipIcon.setImageResource(VipTagResources.getVipSquareIcon(user.getIdentify()));

            // The text passed to highlightKeyword comes from RelatedUserNames, with the user's own
            // nickname as the default argument.
            String nickname = RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname());
            SpannableStringBuilder spannableName = TextSpanUtils.highlightKeyword(nickname, keyword);
            // On a null result the name view is not written during this bind.
            if (spannableName != null) {
                helper.setText(R.id.user_name_tv, spannableName);
            }

            MsgView msgView = helper.getView(R.id.user_gender_age_view);
            msgView.setGenderAndAge(user.getGender(), user.getBirthday());
            TextView msgTv = helper.getView(R.id.user_desc_view);
            String msg = user.getIntroduce();
            if (!TextUtils.isEmpty(msg)) {
                msgTv.setText(msg);
                msgTv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE still takes layout space, unlike GONE.
                msgTv.setVisibility(View.INVISIBLE);
            }

            TextView stateTv = helper.getView(R.id.user_state_view);
            String state = formatDistance(user.getNearDistance(), user.getDistanceTime(), user.isHideDistance());
            if (!TextUtils.isEmpty(state)) {
                stateTv.setText(state);
                stateTv.setVisibility(View.VISIBLE);
            } else {
                stateTv.setVisibility(View.INVISIBLE);
            }

        } else {
            BuglyLog.e(TAG, "userSimple is null");
            LogUtil.e(TAG, "userSimple is null");
        }
    }

    /**
     * With hideDistance set, the fixed hide-distance string is returned. Otherwise a positive
     * distance adds its formatted value and a " · " separator, and a non-empty timeDiff is
     * appended after it. A distance of 0 with timeDiff t gives t alone, and neither part gives an
     * empty string, which makes bindUser hide the state view.
     */
    private String formatDistance(double distance, String timeDiff, boolean hideDistance) {
        if (hideDistance) {
            return AppContext.getAppContext().getString(R.string.hide_distance);
        } else {
            StringBuilder builder = new StringBuilder();
            if (distance > 0) {
                builder.append(NumberFormatUtil.formatDistance(distance)).append(" · ");
            }
            if (!TextUtils.isEmpty(timeDiff)) {
                builder.append(timeDiff);
            }
            return builder.toString();
        }
    }

    public void refresh() {
        presenter.detach();
    }

    /**
     * Clears the follow flag of the user at position and redraws that row; position must lie
     * inside mData, or get throws.
     */
    @Override
    public void setUserCount(String userId, int position) {
        ((UserSimple)(mData.get(position))).setFollow(false);
        notifyItemChanged(position);
    }

    /**
     * Sets the follow flag of the user at position and redraws that row.
     */
    @Override
    public void setCount(String userId, int position) {
        ((UserSimple)(mData.get(position))).setFollow(true);
        notifyItemChanged(position);
    }

    /**
     * Redraws the row without changing its data, then shows the generic error toast; setCountValue
     * does the same.
     */
    @Override
    public void setState(int position) {
        notifyItemChanged(position);
        ToastUtil.showError();
    }

    @Override
    public void setCountValue(int position) {
        notifyItemChanged(position);
        ToastUtil.showError();
    }

    /**
     * Redraws the row and shows the given toast text.
     */
    @Override
    public void setRelation(String toastMsg, String userId, int position) {
        notifyItemChanged(position);
        ToastUtil.showToast(toastMsg);
    }

    @Override
    public void showToast(String toastMsg) {
    }

    @Override
    public void setTargetCount(String userId, int position) {
        notifyItemChanged(position);
        ToastUtil.showToast(userId);
    }

    @Override
    public void showLoadError(String errorMsg) {

    }

    @Override
    public void showRemoveError(String errorMsg) {

    }

    @Override
    public void showUser(User user, String message) {
    }

}
