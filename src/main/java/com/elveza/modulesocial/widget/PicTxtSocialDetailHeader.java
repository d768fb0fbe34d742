/*
 * Picture-and-text version of the social detail header. Views are bound in onFinishInflate, so
 * instances must come from inflation, as BaseSocialDetailHeader.newInstance does for type 3.
 * setData renders the user header, the title and labels, the photo grid and the location. It then
 * remembers the record so the next call can skip reloading identical images.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.widget.SocialShowPhotoView;
import com.elveza.modulesocial.R;
import com.google.android.flexbox.FlexboxLayout;

public class PicTxtSocialDetailHeader extends BaseSocialDetailHeader {

    private SocialShowPhotoView mSocialPhoto;
    private TextView mSocialTitle;
    private TextView mSocialUserAddress;
    private RecordEntity mRecordEntity;
    private FlexboxLayout mFlexboxLayout;
    public PicTxtSocialDetailHeader(Context context) {
        super(context);
    }
    public PicTxtSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
    }

    @Override
    public boolean isBaseHeader() {
        return false;
    }

    private void findView() {
        mUserHeaderView = (SocialUserInfoHeaderView) findViewById(R.id.social_user_info_header);
        mSocialTitle = (TextView) findViewById(R.id.title);
        mSocialPhoto = (SocialShowPhotoView) findViewById(R.id.social_grid);
        mSocialUserAddress = (TextView) findViewById(R.id.social_user_address);
        mFlexboxLayout = (FlexboxLayout) findViewById(R.id.flex_box);
    }
    /**
     * A deleted post keeps only the author header among these four views.
     */
    @Override
    public void setDeletedView() {
        mUserHeaderView.setVisibility(VISIBLE);
        mSocialTitle.setVisibility(GONE);
        mSocialPhoto.setVisibility(GONE);
        mSocialUserAddress.setVisibility(GONE);
    }
    @Override
    public void setData(RecordEntity recordEntity) {
        super.setData(recordEntity);
        mUserHeaderView.setData(recordEntity);
        setSocialText(recordEntity, mSocialTitle, mFlexboxLayout);
        // Compared with the record from the previous call, so images are set again only when
        // equalCommImgs reports a difference.
        if (!recordEntity.equalCommImgs(mRecordEntity)) {
            mSocialPhoto.setSocialImage(recordEntity.getSocialImgWidHeight(), false);
        }
        // The placeholder location for unknown places is not shown
        if (com.vellebex.android.socialsdk.utils.StringUtils.isNotEmpty(recordEntity.getLocation()) && !recordEntity.getLocation()
                .equals("\u672a\u77e5\u661f\u7403")) {
            mSocialUserAddress.setText(recordEntity.getLocation());
            mSocialUserAddress.setVisibility(VISIBLE);
        } else {
            // Reached for an empty location as well as for the placeholder one.
            mSocialUserAddress.setVisibility(GONE);
        }
        // Stored last, so that on the next call the image check above compares against this
        // record.
        mRecordEntity = recordEntity;
    }
}
