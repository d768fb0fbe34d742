/*
 * Lists related users as UserSimple rows with avatar, name, introduction and labels. Each row has
 * a relieve button and a tap target that opens the user's home page. Pressing relieve puts the
 * button into loading and asks a SocialPresenter to shield the user. As a ToggleView the adapter
 * accepts the callbacks showMessage, which drops the row with the given user id, showError and
 * hideLoading.
 */
package com.elveza.moduleme.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.widget.UserLabelAndSmallVipView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.PollPresenter;
import com.elveza.moduleme.presenter.impl.SocialPresenter;
import com.elveza.moduleme.view.ToggleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class UserRelationAdapter extends BaseQuickAdapter implements ToggleView {

    /**
     * Created with the adapter itself as the view, so presenter callbacks land in this adapter's
     * ToggleView methods.
     */
    private PollPresenter presenter = new SocialPresenter(this);

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        UserSimple userSimple = (UserSimple) o;
        bindUser(baseViewHolder, userSimple);
    }
    
    public UserRelationAdapter(int layoutResId, List data){
        super(layoutResId, data);
    }

    protected void bindUser(BaseViewHolder holder, final UserSimple userSimple) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.user_avatar_view);
        // A null item is logged to both logs, and its row keeps whatever a reused holder showed.
        if (userSimple != null) {
            simpleDraweeView.setImageURI(userSimple.getAvatarUrl());
            String introduce = userSimple.getIntroduce();
            holder.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openHostHomeWithAvatar(mContext, userSimple.getId(), userSimple.getAvatarUrl());
                }
            });
            // The divider is hidden for the first data row, whose adapter position equals the
            // header count. The relieve button is hidden when no account is logged in or when the
            // row is the current user.
            holder.setText(R.id.user_name_view, RelatedUserNames.getInstance().getNameOrDefault(userSimple.getId(), userSimple.getNickname()))
                    .setText(R.id.user_introduce_view, introduce).setVisible(R.id.view_line, holder.getAdapterPosition() != getHeaderLayoutCount())
                    .setVisible(R.id.user_add_follow_btn, AccountManager.getAccount2() == null || userSimple.getId().equals(AccountManager.getAccount2().getUid()) ?
                            false : true);
            UserLabelAndSmallVipView userLabelAndSmallVipView = holder.getView(R.id.user_info);
            userLabelAndSmallVipView.initView(userSimple);
            setupRelieveButton(userSimple.getId(), (LoadingButton) holder.getView(R.id.user_add_follow_btn));
        } else {
            BuglyLog.e(TAG, "userSimple is null");
            LogUtil.e(TAG, "userSimple is null");
        }
    }

    private void setupRelieveButton(final String id, final LoadingButton loadingButton){
        loadingButton.setButtonText(R.string.relieve);
        loadingButton.setBackgroundResource(R.drawable.shape_msg_view_board);
        loadingButton.setButtonTextColor(R.color.colorAccent);
        loadingButton.setProgressBarColor(R.color.colorAccent);
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingButton.showLoading();
                presenter.shieldUser(id, 1);
            }
        });
    }

    @Override
    public void showMessage(String userId) {
        // 移除id相同的用户
        for (int i = 0; i < mData.size(); i++){
            if (((UserSimple) mData.get(i)).getId().equals(userId)){
                mData.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Releases the presenter rather than reloading any data.
     */
    public void refresh() {
        presenter.release();
    }

    @Override
    public void showError(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void hideLoading() {
        // This calls ToastUtil's loading hide and does not touch any row's LoadingButton.
        ToastUtil.hideLoading();
    }
}
