/*
 * Fills up to five ranked avatar slots from either a contribution list or a simple-user list,
 * after finding the slots by id once the layout's children are inflated. Each filled slot gets its
 * entry's avatar URL and identify value and is made visible, and slots past the list's length keep
 * their earlier state.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.moduleme.R;

import java.util.List;

/**
 * 功能：贡献榜上前几名的头像view
 */
public class ThreeAvatarView extends LinearLayout {
    /**
     * Slots for ranks one to five, bound to rank_1 through rank_5; they stay null until
     * onFinishInflate runs.
     */
    private AvatarLevelViewFresco mAvatar1;
    private AvatarLevelViewFresco mAvatar2;
    private AvatarLevelViewFresco mAvatar3;
    private AvatarLevelViewFresco mAvatar4;
    private AvatarLevelViewFresco mAvatar5;

    public ThreeAvatarView(Context context) {
        this(context, null);
    }

    public ThreeAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only once inflation completes, so the slots are looked up here and not in
     * a constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mAvatar1 = (AvatarLevelViewFresco) findViewById(R.id.rank_1);
        mAvatar2 = (AvatarLevelViewFresco) findViewById(R.id.rank_2);
        mAvatar3 = (AvatarLevelViewFresco) findViewById(R.id.rank_3);
        mAvatar4 = (AvatarLevelViewFresco) findViewById(R.id.rank_4);
        mAvatar5 = (AvatarLevelViewFresco) findViewById(R.id.rank_5);
    }

    public void initDataByUserContribution(List<UserContribution> list) {
        if (null == list) {
            return;
        }
        // The cases have no break until case 1, so size 3 sets slot 3, then slot 2, then slot 1.
        // For example, a two-item list sets slot 2 from index 1 and slot 1 from index 0. An empty
        // list, or one longer than three, reaches default and changes nothing.
        switch (list.size()) {
            case 3:
                setContributioRank(mAvatar3, list.get(2));
            case 2:
                setContributioRank(mAvatar2, list.get(1));
            case 1:
                setContributioRank(mAvatar1, list.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * This only ever shows a slot, so a shorter list on a later call leaves the earlier avatars in
     * place.
     */
    private void setContributioRank(AvatarLevelViewFresco avatar, UserContribution contribution) {
        avatar.setAvatarUrl(contribution.getAvatarUrl());
        avatar.setIdentify(contribution.getIdentify());
        avatar.setVisibility(VISIBLE);
    }

    public void initDataByUserSimple(List<UserSimple> list) {
        if (null == list) {
            return;
        }
        // This is the same fall-through extended to five, so a four-item list fills slots 4, 3, 2
        // and 1. Zero entries, or more than five, change nothing.
        switch (list.size()) {
            case 5:
                setUserSimpleRank(mAvatar5, list.get(4));
            case 4:
                setUserSimpleRank(mAvatar4, list.get(3));
            case 3:
                setUserSimpleRank(mAvatar3, list.get(2));
            case 2:
                setUserSimpleRank(mAvatar2, list.get(1));
            case 1:
                setUserSimpleRank(mAvatar1, list.get(0));
                break;
            default:
                break;
        }
    }

    private void setUserSimpleRank(AvatarLevelViewFresco avatar, UserSimple contribution) {
        avatar.setAvatarUrl(contribution.getAvatarUrl());
        avatar.setIdentify(contribution.getIdentify());
        avatar.setVisibility(VISIBLE);
    }
}
