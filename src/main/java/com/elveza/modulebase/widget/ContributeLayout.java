/*
 * Fills three avatar views, taken from the inflated children, with the avatar URLs of the first
 * three users of a contribution list, in list order.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.modulebase.R;

import java.util.List;

public class ContributeLayout extends LinearLayout {

    private AvatarLevelViewFresco mHead1;
    private AvatarLevelViewFresco mHead2;
    private AvatarLevelViewFresco mHead3;

    public ContributeLayout(Context context) {
        this(context, null);
    }

    public ContributeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContributeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation has finished, so the three heads are looked up
        // here; a setData call before this point would reach null fields.
        initView();
    }

    private void initView() {
        mHead1 = (AvatarLevelViewFresco) findViewById(R.id.anchor_head_1);
        mHead2 = (AvatarLevelViewFresco) findViewById(R.id.anchor_head_2);
        mHead3 = (AvatarLevelViewFresco) findViewById(R.id.anchor_head_3);
    }

    public void setData(List<User> contributeList) {
        // A null or empty list leaves every avatar unchanged.
        if (contributeList != null && contributeList.size() > 0) {
            // The cases fall through. A list of 5 gives min 3, so heads 3, 2 and 1 are all set. A
            // list of 2 sets heads 2 and 1 and leaves head 3 showing its earlier avatar.
            switch (Math.min(contributeList.size(), 3)) {
                case 3:
                    mHead3.setAvatarUrl(contributeList.get(2).getAvatarUrl());
                case 2:
                    mHead2.setAvatarUrl(contributeList.get(1).getAvatarUrl());
                case 1:
                    mHead1.setAvatarUrl(contributeList.get(0).getAvatarUrl());
                default:
                    break;
            }
        }
    }
}
