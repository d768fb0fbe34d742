/*
 * Header view for the detail page of a shared-video post. After inflation it looks up its title,
 * divider, tag flexbox and the inherited user header. setData fills these from a RecordEntity, on
 * top of the base class's own setData. In the deleted state only the user header stays visible.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulesocial.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * description：分享视频HeaderView
 **/
public class SVodSocialDetailHeader extends BaseSocialDetailHeader {

    private TextView mSVodTitle;
    private View mDivider;
    private FlexboxLayout mFlexboxLayout;

    public SVodSocialDetailHeader(Context context) {
        super(context);
    }

    public SVodSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The child views exist only once inflation finishes. setData and setDeletedView need
        // these fields, so they must not run before this point.
        super.onFinishInflate();
        findView();
    }

    @Override
    public void setDeletedView() {
        mUserHeaderView.setVisibility(VISIBLE);
        mSVodTitle.setVisibility(GONE);
        mDivider.setVisibility(GONE);
    }

    @Override
    public boolean isBaseHeader() {
        return false;
    }

    private void findView() {
        mSVodTitle = (TextView) findViewById(R.id.s_vod_title);
        // Fills the user header field inherited from BaseSocialDetailHeader, which both setData
        // and setDeletedView use.
        mUserHeaderView = (SocialUserInfoHeaderView) findViewById(R.id.social_user_info_header);
        mDivider = findViewById(R.id.divider);
        mFlexboxLayout = (FlexboxLayout)findViewById(R.id.flex_box);
    }

    @Override
    public void setData(RecordEntity recordEntity) {
        super.setData(recordEntity);
        setSocialText(recordEntity,mSVodTitle,mFlexboxLayout);
        // Must follow setSocialText: the divider copies whatever visibility that call has just
        // given the title.
        mDivider.setVisibility(mSVodTitle.getVisibility());
        mUserHeaderView.setData(recordEntity);
    }
}
