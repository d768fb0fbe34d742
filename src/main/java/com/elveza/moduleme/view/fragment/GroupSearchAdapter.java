/*
 * Shows a list of searchable groups, one row each, built from the item_group_for_join layout. For
 * each row, bindItem loads the creator's avatar, fills in the group name and introduction, and
 * shows the distance or hides it when there is none. It then sets up the join button according to
 * whether the user is already a member. When the user is not yet a member, tapping the button
 * opens the apply-to-join screen for that group's id.
 */
package com.elveza.moduleme.view.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.AvatarUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.groupmessage.model.GroupSearchResultEntity;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupSearchAdapter extends BaseQuickAdapter<GroupSearchResultEntity, BaseViewHolder> {

    private Pair<Double, Double> location;
    /**
     * The 45dp avatar size is converted to pixels once and reused for every row's image request.
     */
    private final int avatarSize = DensityUtil.dpToPx(45);


    public GroupSearchAdapter(List data) {
        super(R.layout.item_group_for_join, data);
        location = LocationUtil.getCachedLocation();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GroupSearchResultEntity groupSearchResultEntity) {
        bindItem(baseViewHolder, groupSearchResultEntity);
    }

    protected void bindItem(BaseViewHolder helper, final GroupSearchResultEntity entity) {
        SimpleDraweeView avatar = helper.getView(R.id.avatar);
        // Uses the creator's avatar URL at the "180" size and falls back to avatar_default;
        // avatarSize is the target size for loading.
        RecordViewUtils.loadImage(avatar, AvatarUtil.getAvatarUrl(entity.getCreator(), "180"), R.drawable.avatar_default, avatarSize, "180");
        helper.setText(R.id.group_name, entity.getGroupName())
                    .setText(R.id.group_introduce, entity.getIntroduce());
        TextView distanceTxt = helper.getView(R.id.distance);
        setDistanceText(entity.getDistance(), distanceTxt);
        MsgView joinBtn = helper.getView(R.id.join_btn);
        // Rows are recycled, so the joined branch clears the click listener and clickability that
        // the row may have kept from an earlier, unjoined group.
        if (entity.isJoined()) {
            joinBtn.setText(R.string.already_in_group);
            joinBtn.setStrokeColor(ContextCompat.getColor(mContext, R.color.home_gray));
            joinBtn.setTextColor(ContextCompat.getColor(mContext, R.color.home_gray));
            joinBtn.setClickable(false);
            joinBtn.setOnClickListener(null);
        } else {
            joinBtn.setText(R.string.join_in_group);
            joinBtn.setStrokeColor(ContextCompat.getColor(mContext, R.color.concern_btn_color));
            joinBtn.setTextColor(ContextCompat.getColor(mContext, R.color.concern_btn_color));
            // Setting a click listener on an Android View also makes it clickable, which undoes
            // setClickable(false) from a recycled joined row.
            joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openApplyJoinGroup(String.valueOf(entity.getGroupID()));
                }
            });
        }
    }

    private void setDistanceText(String distance, TextView distanceTxt) {
        // Both null and "" hide the distance view; any other value is shown as it is.
        if (TextUtils.isEmpty(distance)) {
            distanceTxt.setVisibility(View.GONE);
        } else {
            distanceTxt.setText(distance);
            distanceTxt.setVisibility(View.VISIBLE);
        }
    }


}
