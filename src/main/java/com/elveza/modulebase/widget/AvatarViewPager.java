/*
 * Builds a horizontal row of up to five round avatars. Each setUids call clears the row, works out
 * one square side for all avatars, then adds a Fresco view for each usable user and loads that
 * user's avatar by uid. Nothing carries over from an earlier call.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.channel.model.SiteUser;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 卡片上的一排用户头像：最多 MAX_COUNT 个，圆形，边长取控件高度（未定高度时 24dp）
 */
public class AvatarViewPager extends LinearLayout {

    private static final int MAX_COUNT = 5;
    private static final int DEFAULT_SIZE_DP = 24;

    public AvatarViewPager(Context context) {
        this(context, null);
    }

    public AvatarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the avatars of the first MAX_COUNT users; none for a null or empty list.
     */
    public void setUids(List<SiteUser> users) {
        // The old avatars are removed before the null check, so a null list leaves the row empty,
        // not stale.
        removeAllViews();
        if (users == null) {
            return;
        }
        // Fresco needs a fixed size: the view's height, else DEFAULT_SIZE_DP.
        int size = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height
                : (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // Users past MAX_COUNT are cut off: seven users give at most five avatars.
        int count = Math.min(users.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            SiteUser user = users.get(i);
            // A skipped user still uses up one of the five places, so two null users among the
            // first five leave three avatars.
            if (user == null || user.getUid() == null) {
                continue;
            }
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            LayoutParams params = new LayoutParams(size, size);
            // The gap after each avatar is a sixth of its side: a 72 px avatar gets a 12 px right
            // margin.
            params.rightMargin = size / 6;
            addView(avatar, params);
            // The image comes from the uid alone through ImageUrlUtil, and the view is already
            // attached when its URI is set.
            avatar.setImageURI(ImageUrlUtil.getAvatarUrl(user.getUid(), "74"));
        }
    }
}
