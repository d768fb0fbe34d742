/*
 * Lists groups with an avatar, a name, a description, a distance and a join button; convert hands
 * each FollowAnchorGroupInfo to bindGroup. The name is highlighted against keyword, and setKeyword
 * affects only rows bound after the call, so shown rows need a refresh. Tapping the row opens the
 * group home. The join button either shows a grey joined state or opens the apply-to-join screen.
 */
package com.elveza.moduleme.view.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupInfo;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupJoinAdapter extends BaseQuickAdapter<FollowAnchorGroupInfo,BaseViewHolder>{
    /**
     * Computed once per adapter instance as 45dp in pixels and reused for every avatar load.
     */
    private final int avatarSize = DensityUtil.dp2px(45f);

    /**
     * Starts as an empty string and is passed to highlightKeyword with every group name.
     */
    private String keyword = "";

    public GroupJoinAdapter(List data) {
        super(R.layout.item_group_for_join, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowAnchorGroupInfo item) {
        FollowAnchorGroupInfo groupInfo = item;
        bindGroup(helper, groupInfo);
    }

    protected void bindGroup(BaseViewHolder helper, final FollowAnchorGroupInfo group) {
        final SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.avatar);
        RecordViewUtils.loadImage(draweeView, group.getAvatarUrl(), R.drawable.avatar_default, avatarSize, "180");

        helper.setText(R.id.group_name, TextSpanUtils.highlightKeyword(group.getName(), keyword));
        helper.setText(R.id.group_introduce, group.getDescription());
        showDistance(group.getDistance(), (TextView) helper.getView(R.id.distance));

        helper.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openGroupHome(group.getId());
            }
        });

        MsgView joinBtn = (MsgView) helper.getView(R.id.join_btn);
        // Rows are recycled, so the joined branch clears any listener that a previous non-joined
        // bind left on the button.
        if (group.isJoined()) {
            joinBtn.setText(R.string.already_in_group);
            joinBtn.setStrokeColor(ContextCompat.getColor(mContext, R.color.home_gray));
            joinBtn.setTextColor(ContextCompat.getColor(mContext, R.color.home_gray));
            joinBtn.setClickable(false);
            joinBtn.setOnClickListener(null);

        } else {
            joinBtn.setText(R.string.join_in_group);
            joinBtn.setStrokeColor(ContextCompat.getColor(mContext, R.color.concern_btn_color));
            joinBtn.setTextColor(ContextCompat.getColor(mContext, R.color.concern_btn_color));
            // Setting a listener makes the button clickable again after a joined-state bind
            // disabled it.
            joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The numeric group id is passed on as a String.
                    AppNavigator.openApplyJoinGroup(String.valueOf(group.getId()));
                }
            });
        }
    }

    /**
     * Both branches set the visibility because a recycled view may still be hidden from an earlier
     * row; a null or empty distance hides the view.
     */
    private void showDistance(String distance, TextView distanceView) {
        if (TextUtils.isEmpty(distance)) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setText(distance);
            distanceView.setVisibility(View.VISIBLE);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
