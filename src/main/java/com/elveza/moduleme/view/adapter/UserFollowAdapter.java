/*
 * Lists users with avatar, introduction, keyword-highlighted name and a follow button whose state
 * comes from a list of followed ids. A tap shows loading and passes the signed-in user's id, the
 * row's user id and the bound position to OnFollowActionListener. addFollowedId and
 * removeFollowedId edit the id list and refresh one row, whose button is then redrawn from that
 * list; the notify methods only redraw a row. The id list is the caller's own list, held by
 * reference.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulebase.widget.UserLabelAndSmallVipView;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UserFollowAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> {

    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument, so the adapter and the
     * caller share one list.
     */
    private ArrayList<String> followedIds = new ArrayList<>();
    private String keyword = "";
    private OnFollowActionListener listener;

    public interface OnFollowActionListener {
        void onFollow(String myUserId, String toUserId, int position);

        void onUnfollow(String myUserId, String toUserId, int position);
    }

    public UserFollowAdapter(Context context, int layoutResId, List<UserSimple> data, ArrayList<String> followedIds) {
        super(layoutResId, data);
        this.context = context;
        this.followedIds = followedIds;
    }

    @Override
    protected void convert(final BaseViewHolder helper, UserSimple item) {
        bindUser(helper, item);
    }

    protected void bindUser(BaseViewHolder helper, final UserSimple user) {
        SimpleDraweeView avatarView = (SimpleDraweeView) helper.getView(R.id.user_avatar_view);
        avatarView.setImageURI(user.getAvatarUrl());
        final String introduce = TextUtils.isEmpty(user.getIntroduce()) ? "" : user.getIntroduce();
        // The divider flag is false only at adapter position 0. The follow-button flag is false
        // without an account or on the signed-in user's own row.
        helper.setText(R.id.user_introduce_view, introduce)
                .a(R.id.view_line, helper.getAdapterPosition() != 0)
                .a(R.id.user_add_follow_btn, (AccountManager.getAccount2() != null && !user.getId().equals
                        (AccountManager.getAccount2().getUid())));

        SpannableStringBuilder nicknameSpan = TextSpanUtils.highlightKeyword(RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname
                ()), keyword);
        if (nicknameSpan != null) {
            helper.setText(R.id.user_name_view, nicknameSpan);
        }

        UserLabelAndSmallVipView labelAndSmallVipView = (UserLabelAndSmallVipView) helper.getView(R.id.user_info);
        labelAndSmallVipView.initView(user);

        /** follow */
        LoadingButton followButton = (LoadingButton) helper.getView(R.id.user_add_follow_btn);
        // Follow state is decided by membership in followedIds, not by any flag on the user
        // object.
        setFollowButton(isFollowed(user), user.getId(), helper.getAdapterPosition(), followButton);
    }

    /** 添加关注/取消关注 */
    private void setFollowButton(boolean isFollowed, final String userId, final int
            position, final LoadingButton followBtn) {
        // position is the adapter position at bind time and is passed on unchanged. The listener
        // is called without a null check, so it must be set before any tap.
        if (isFollowed) {
            followBtn.setButtonText(com.elveza.moduleme.R.string.cancel_hint);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board_gray);
            followBtn.setButtonTextColor(R.color.home_gray);
            followBtn.setProgressBarColor(R.color.home_gray);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followBtn.showLoading();
                    listener.onUnfollow(UserManager.getUser2().getId(), userId, position);
                }
            });
        } else {
            followBtn.setButtonText(com.elveza.moduleme.R.string.add_hint);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board);
            followBtn.setButtonTextColor(R.color.colorAccent);
            followBtn.setProgressBarColor(R.color.colorAccent);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followBtn.showLoading();
                    listener.onFollow(UserManager.getUser2().getId(), userId, position);
                }
            });
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Linear scan for an equal id, run once per bound row, so its cost grows with the length of
     * the id list.
     */
    private boolean isFollowed(UserSimple userSimple) {
        for (String id : followedIds) {
            if (id.equals(userSimple.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are not checked. ArrayList.remove(Object) drops only the first occurrence, so an
     * id added twice needs two removals before isFollowed turns false.
     */
    public void addFollowedId(String id, int position) {
        followedIds.add(id);
        notifyItemChanged(position);
    }

    public void notifyItemAdded(int position) {
        notifyItemChanged(position);
    }

    public void removeFollowedId(String id, int position) {
        followedIds.remove(id);
        notifyItemChanged(position);
    }

    public void notifyItemCancelled(int position) {
        notifyItemChanged(position);
    }

    public void notifyItemUpdated(int position) {
        notifyItemChanged(position);
    }

    public void setListener(OnFollowActionListener listener) {
        this.listener = listener;
    }

}
