/*
 * Custom header view that inflates its own layout and fills it from a topic entity: a background
 * image, a cover image, a title, a participant count and an introduction. Every constructor ends
 * in init, so the child view fields are set before setData uses them. setData either collapses the
 * header or shows it and binds every field, and getData returns the entity last stored by setData.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.topic.model.TopicColumnInfoEntity;
import com.elveza.modulevod.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicColumnInfoHeader extends ConstraintLayout {
    private SimpleDraweeView mBackSDV;
    private SimpleDraweeView mCoverSDV;
    private TextView mTopicTitleTV;
    private TextView mJoinCountTV;
    private TextView mIntroduceTV;

    private TopicColumnInfoEntity mTopicInfoEntity;

    public TopicColumnInfoHeader(Context context) {
        this(context, null);
    }

    public TopicColumnInfoHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicColumnInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * findViewById on this view can find them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_topic_column_info_header, this, true);
        mBackSDV = (SimpleDraweeView) findViewById(R.id.back_pic);
        mCoverSDV = (SimpleDraweeView) findViewById(R.id.cover_pic);
        mTopicTitleTV = (TextView) findViewById(R.id.topic_name);
        mJoinCountTV = (TextView) findViewById(R.id.join_count);
        mIntroduceTV = (TextView) findViewById(R.id.introduce);
    }

    /**
     * A null entity collapses the header and keeps any earlier entity, so getData still returns
     * that one. Each image URI is the upload path prefix joined to the relative picture path.
     */
    public void setData(TopicColumnInfoEntity entity) {
        if (entity == null) {
            setVisible(View.GONE);
        } else {
            setVisible(View.VISIBLE);
            mTopicInfoEntity = entity;
            mBackSDV.setImageURI(mTopicInfoEntity.getUploadPath() + mTopicInfoEntity.getBackPicUrl());
            mCoverSDV.setImageURI(mTopicInfoEntity.getUploadPath() + mTopicInfoEntity.getImageUrl());
            mTopicTitleTV.setText(mTopicInfoEntity.getTopicName());
            // The count is joined to a fixed suffix, e.g. a count of 42 becomes "42人参与".
            mJoinCountTV.setText(mTopicInfoEntity.getWatchCount() + "人参与");
            mIntroduceTV.setText(mTopicInfoEntity.getTopicIntroduce());
        }
    }

    public TopicColumnInfoEntity getData() {
        return mTopicInfoEntity;
    }

    /**
     * Changes only the layout height, never the view's visibility flag: VISIBLE gives
     * WRAP_CONTENT, and any other value gives a height of 1 pixel. Without layout params, e.g.
     * before the view has a parent, the call does nothing.
     */
    public void setVisible(int visible) {
        ViewGroup.LayoutParams oParams = getLayoutParams();
        if (oParams != null) {
            if (visible == View.VISIBLE) {
                oParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                oParams.height = 1;
            }
            setLayoutParams(oParams);
        }

    }
}
