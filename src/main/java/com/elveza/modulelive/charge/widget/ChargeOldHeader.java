/*
 * Header that inflates partial_charge_old_header and shows a user's avatar, label view, VIP-badged
 * name and up to three anchor labels. Tapping the header opens that user's host home page. The
 * constructors inflate the layout before looking up child views by id, so setData can be called on
 * any constructed instance.
 */
package com.elveza.modulelive.charge.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.widget.UserLabelView;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChargeOldHeader extends ConstraintLayout {
    private SimpleDraweeView mAvatarView;
    private MsgView mLabel1;
    private MsgView mLabel2;
    private MsgView mLabel3;
    private TextView mNameView;
    private UserLabelView mUserLabelView;

    public ChargeOldHeader(Context context) {
        this(context, null);
    }

    public ChargeOldHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeOldHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
        findView();
        initView();
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_charge_old_header, this, true);
    }

    private void findView() {
        this.mAvatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        this.mNameView = (TextView) findViewById(R.id.name);
        this.mUserLabelView = (UserLabelView) findViewById(R.id.user_label_view);
        this.mLabel1 = (MsgView) findViewById(R.id.label_1);
        this.mLabel2 = (MsgView) findViewById(R.id.label_2);
        this.mLabel3 = (MsgView) findViewById(R.id.label_3);
    }

    private void initView() {
    }

    /**
     * Shows the name stored in RelatedUserNames for the user's id, with the nickname as the
     * fallback. It uses the width-measuring setVipIcon overload, so truncation depends on the name
     * view already having a laid-out width.
     */
    public void setData(final User user) {
        this.mAvatarView.setImageURI(user.getAvatarUrl());
        this.mUserLabelView.initView(user);
        ChargeHelper.setVipIcon(this.mNameView, RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()), getContext(), user.getIdentify());
        setLiveLabel(user);
        // Each call installs a new listener that captures the user most recently passed in.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openHostHome(ChargeOldHeader.this.getContext(), user.getId());
            }
        });
    }

    private void setLiveLabel(User user) {
        // Integer division means only anchorEnroll values from 100 to 199 pass. For example, 150 /
        // 100 = 1 passes, while 99 gives 0 and 200 gives 2, and both fail.
        if (user.getLabel() != null && user.getAnchorEnroll() / 100 == 1) {
            // The cases fall through on purpose: size 3 fills label 3, then 2, then 1, and size 2
            // starts at label 2. Lists of size 0 or larger than 3 show no labels. Nothing here
            // hides a label again.
            switch (user.getLabel().size()) {
                case 3:
                    setAnchorLabel(this.mLabel3, user.getLabel().get(2));
                case 2:
                    setAnchorLabel(this.mLabel2, user.getLabel().get(1));
                case 1:
                    setAnchorLabel(this.mLabel1, user.getLabel().get(0));
                default:
            }
        }
    }

    /**
     * Makes the label visible and sets its text.
     */
    private void setAnchorLabel(MsgView labelView, String label) {
        labelView.setVisibility(VISIBLE);
        labelView.setText(label);
    }
}
