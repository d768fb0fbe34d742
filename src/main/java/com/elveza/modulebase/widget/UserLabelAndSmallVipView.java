/*
 * Adds a small square image badge after the inherited label, whose picture and visibility follow
 * the model's identify value. addNewView creates and appends the ImageView once at construction,
 * hidden. Each setNewView override first lets UserLabelView update its label, then calls
 * setVipView.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.modulebase.R;

public class UserLabelAndSmallVipView extends UserLabelView {

    private ImageView mVipView;
    private LinearLayout.LayoutParams mLayoutParams;

    public UserLabelAndSmallVipView(Context context) {
        super(context);
    }

    public UserLabelAndSmallVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserLabelAndSmallVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sized 12dp wide and label_height tall, with a 3dp left gap, so it lines up with the other
     * labels in the row.
     */
    private void initVipView() {
        mVipView = new ImageView(getContext());
        mLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(12), (int) getResources().getDimension(R.dimen.label_height));
        mLayoutParams.leftMargin = DensityUtil.dp2px(3);
        mVipView.setVisibility(GONE);
    }

    /**
     * Calling super first places this image after the label that UserLabelView adds to the row.
     */
    @Override
    protected void addNewView(LinearLayout labelRootView) {
        super.addNewView(labelRootView);
        initVipView();
        labelRootView.addView(mVipView, mLayoutParams);
    }

    @Override
    protected void setNewView(NearPersonEntity data) {
        super.setNewView(data);
        setVipView(data.getIdentify());
    }

    @Override
    protected void setNewView(Anchor channelInfo) {
        super.setNewView(channelInfo);
        setVipView(channelInfo.getIdentify());
    }

    @Override
    protected void setNewView(User user) {
        super.setNewView(user);
        setVipView(user.getIdentify());
    }

    @Override
    protected void setNewView(UserSimple userSimple) {
        super.setNewView(userSimple);
        setVipView(userSimple.getIdentify());
    }

    /**
     * Only identify 1 and 3 show the badge, each with its own drawable; every other value hides
     * it, so a view reused for another model does not keep a stale badge.
     */
    private void setVipView(int identify) {
        if (identify == 1) {
            mVipView.setVisibility(VISIBLE);
            mVipView.setImageResource(R.drawable.tag_me_vip_square);
        } else if (identify == 3) {
            mVipView.setVisibility(VISIBLE);
            mVipView.setImageResource(R.drawable.tag_me_vip_square_blue);
        }else {
            mVipView.setVisibility(GONE);
        }
    }
}
