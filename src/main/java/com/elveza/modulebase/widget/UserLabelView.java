/*
 * Adds one text label after the basic badges and sets it from the model: User and NearPersonEntity
 * feed it through setAnchorEnroll, while UserSimple and Anchor hide it. The label is built once in
 * addNewView at construction. Its public field lets subclasses hide or restyle it after this
 * class's hooks run.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.R;

/**
 * 显示带认证普通标签的基础视图
 */

public class UserLabelView extends UserBasicInfoView {

    /**
     * Public and assigned during the superclass constructor via addNewView; subclasses read it, as
     * UserLabelAndVipView does to hide it.
     */
    public MsgView mUserLabelView;

    public UserLabelView(Context context) {
        super(context);
    }

    public UserLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addNewView(LinearLayout labelRootView) {
        super.addNewView(labelRootView);
        mUserLabelView = new MsgView(getContext());
        // Width wraps the text, while height, padding and corner radius come from the shared label
        // dimensions, with near_label_gap before it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            (int) getResources().getDimension(R.dimen.label_height));
        mUserLabelView.setTextAppearance(getContext(), R.style.user_label_style_with_padding);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.near_label_gap);
        mUserLabelView.setPadding((int) getResources().getDimension(R.dimen.label_padding), 0,
            (int) getResources().getDimension(R.dimen.label_padding), 0);
        mUserLabelView.setCornerRadiusPx(getResources().getDimension(R.dimen.label_radius));
        labelRootView.addView(mUserLabelView, lp);
    }

    @Override
    protected void setNewView(NearPersonEntity data) {
        super.setNewView(data);
        setAnchorEnroll(data.getAnchorEnroll(),data.getIdentify());
    }

    @Override
    protected void setNewView(UserSimple userSimple) {
        super.setNewView(userSimple);
        mUserLabelView.setVisibility(GONE);
    }

    @Override
    protected void setNewView(User user) {
        super.setNewView(user);
        setAnchorEnroll(user.getAnchorEnroll(),user.getIdentify());
    }

    @Override
    protected void setNewView(Anchor channelInfo) {
        super.setNewView(channelInfo);
        mUserLabelView.setVisibility(GONE);
    }

    /**
     * identify 3 overrides anchorEnroll and shows setBlueVipEnroll; any other identify passes
     * anchorEnroll to the label unchanged. It is public, so callers can set it without a model.
     */
    public void setAnchorEnroll(int anchorEnroll, int identify) {
        if(identify == 3){
            mUserLabelView.setBlueVipEnroll();
        }else {
            mUserLabelView.setAnchorEnroll(anchorEnroll);
        }
    }
}
