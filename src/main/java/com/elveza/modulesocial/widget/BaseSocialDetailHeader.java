/*
 * Base header for a social post detail screen, plus a factory that picks the layout by post type
 * and casts the inflated root to the matching subclass. Subclasses bind their own views, including
 * mUserHeaderView, and override the empty hooks. setData must run before setSocialText, because it
 * creates the renderer that supplies the label list. setSocialText fills a title view and a
 * flexbox of label chips for one record.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.stock.model.LabelType;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.module.callback.FragmentListener;
import com.elveza.modulebase.widget.LabelMsgView;
import com.elveza.modulesocial.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class BaseSocialDetailHeader extends RelativeLayout {

    /**
     * Assigned by subclasses after inflation. The base class only reads it, in setData and
     * onCancelFollowSucceed.
     */
    protected SocialUserInfoHeaderView mUserHeaderView;
    /**
     * Created lazily on the first setData call and reused afterwards.
     */
    private RecordTextRenderer mAdapterHelper;

    /**
     * Type 1 picks the VodSocialDetailHeader layout, 2 the SVodSocialDetailHeader layout, 3 the
     * picture-and-text layout, and any other value the base layout. Each layout's root must be the
     * class it is cast to. Inflating with a null parent means the caller supplies layout params
     * when adding it.
     */
    public static BaseSocialDetailHeader newInstance(Context context, int type) {
        if (type == 2) {
            return (SVodSocialDetailHeader) LayoutInflater.from(context).inflate(R.layout
                            .social_s_vod_detail_header,
                    null);
        } else if (type == 1) {
            return (VodSocialDetailHeader) LayoutInflater.from(context).inflate(R.layout
                            .social_vod_detail_header,
                    null);
        } else if (type == 3) {
            return (PicTxtSocialDetailHeader) LayoutInflater.from(context).inflate(R.layout
                            .social_pic_txt_detail_header,
                    null);
        } else {
            return (BaseSocialDetailHeader) LayoutInflater.from(context).inflate(R.layout
                            .social_base_social_detail_header,
                    null);
        }
    }

    public BaseSocialDetailHeader(Context context) {
        super(context);
    }


    public BaseSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only the plain base header reports true. Subclasses such as PicTxtSocialDetailHeader
     * override it to return false.
     */
    public boolean isBaseHeader() {
        return true;
    }

    /**
     * Empty in the base class, like the next two hooks. Subclasses that own the matching views
     * override them.
     */
    public void setOnVodDetailCloseListener(FragmentListener fragmentListener) {

    }

    public void setDeletedView() {

    }

    public void setOnVodCoverClickedListener(VodSocialDetailHeader.OnVodCoverClickedListener
            clickListener) {

    }

    public void setData(RecordEntity social) {
        if (mAdapterHelper == null) {
            mAdapterHelper = new RecordTextRenderer(getContext());
        }
        mUserHeaderView.setNicknameColor();
    }

    public void onCancelFollowSucceed(String userId) {
        mUserHeaderView.updateCancelSucceed(userId);
    }

    protected void setSocialText(RecordEntity socialEntity, TextView socialTitleV,
            FlexboxLayout flexboxLayout) {
        // Clearing first keeps repeated calls from piling up chips from earlier records.
        flexboxLayout.removeAllViews();

        if (TextUtils.isEmpty(socialEntity.getTitle())) {
            socialTitleV.setVisibility(GONE);
        } else {
            socialTitleV.setText(socialEntity.getTitle());
            socialTitleV.setVisibility(VISIBLE);
        }

        List<LabelType> labelTypes = mAdapterHelper.getLabelTypes(socialEntity);
        // An empty label list hides the flexbox, and the loop below adds nothing.
        if (labelTypes.size() == 0) {
            flexboxLayout.setVisibility(GONE);
        } else {
            flexboxLayout.setVisibility(VISIBLE);
        }

        for (int i = 0; i < labelTypes.size(); i++) {
            LabelMsgView labelMsgView = new LabelMsgView(getContext());

            // Each chip is 20dp tall, as wide as its content, and offset 6dp from the left and
            // top.
            FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(20));
            flexParams.setMargins(DensityUtil.dpToPx(6), DensityUtil.dpToPx(6), 0, 0);
            flexboxLayout.addView(labelMsgView, flexParams);
            // Type 0 chips show a label entity and type 1 chips a channel stock. Any other type
            // leaves an empty chip in the flexbox.
            switch (labelTypes.get(i).getType()) {
                case 0:
                    labelMsgView.setLabelEntity(labelTypes.get(i).getLabelEntity());
                    break;
                case 1:
                    labelMsgView.setChannelStock(labelTypes.get(i).getChannelStock());
                    break;
                default:
                    break;
            }
        }

    }
}
