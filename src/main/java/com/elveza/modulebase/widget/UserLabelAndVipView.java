/*
 * Appends a rounded, colored text badge after the inherited label and switches it by the model's
 * identify value. addNewView builds the MsgView once at construction and starts it hidden. Each
 * setNewView override runs UserLabelView's version first and then setVipView, so this class has
 * the last word on the inherited label too.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.R;

/**
 * 系统的vip标签显示
 */
public class UserLabelAndVipView extends UserLabelView {

    /**
     * Assigned in addNewView during the superclass constructor; it has no initializer, so that
     * assignment survives.
     */
    private MsgView mVipView;
    private LinearLayout.LayoutParams mLayoutParams;

    public UserLabelAndVipView(Context context) {
        super(context);
    }

    public UserLabelAndVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserLabelAndVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fixed 53dp width and label_height, with 9dp white text centered vertically and the shared
     * label corner radius; the padding nudges the text right and up.
     */
    private void initVipView() {
        mVipView = new MsgView(getContext());
        mLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(53), (int) getResources().getDimension(R.dimen.label_height));
        mLayoutParams.leftMargin = DensityUtil.dp2px(3);
        mVipView.setPadding(DensityUtil.dp2px(2), 0, 0, DensityUtil.dp2px(1.5f));
        mVipView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
        mVipView.setCornerRadiusPx(getResources().getDimension(R.dimen.label_radius));
        mVipView.setGravity(Gravity.CENTER_VERTICAL);
        mVipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        mVipView.setVisibility(GONE);
    }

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
     * identify 1 shows setVipText on the label_vip color, and 3 shows setBlueVipText on
     * label_vip_blue; any other value hides only this badge.
     */
    private void setVipView(int identify) {
        if (identify == 1) {
            mVipView.setVipText();
            mVipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.label_vip));
            mVipView.setVisibility(VISIBLE);
        } else if (identify == 3) {
            // For User and NearPersonEntity models, UserLabelView has just called setBlueVipEnroll
            // on the shared label for identify 3; hiding it here leaves only this badge.
            mUserLabelView.setVisibility(GONE);
            mVipView.setBlueVipText();
            mVipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.label_vip_blue));
            mVipView.setVisibility(VISIBLE);
        } else {
            mVipView.setVisibility(GONE);
        }
    }
}
