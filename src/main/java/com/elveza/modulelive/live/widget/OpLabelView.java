/*
 * Side panel for one topic label. Its header shows the label as a hashtag and opens the topic
 * channel on click, and its RecyclerView lists RecordEntity items through LiveRecordAdapter2.
 * Callers feed pages through onGetData, flagging each one as a refresh or an append, and attach a
 * load-more listener that asks for the next page. show and hide slide the panel horizontally by
 * LABEL_WIDTH. mIsEnable is true only from the end of the show animation to the start of the hide
 * animation, and isEnable reports it.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.RecordListView;
import com.elveza.modulelive.live.view.adapter.LiveRecordAdapter2;

import java.util.ArrayList;
import java.util.List;

public class OpLabelView extends LinearLayout {

    /**
     * Horizontal slide distance of both animations, 120 dp converted to pixels once at class load.
     */
    private static final int LABEL_WIDTH = DensityUtil.dp2px(120);
    private static final int ANIM_DURATION = 200;
    /**
     * Passed to the adapter as its auto-load-more size.
     */
    private static final int PAGE_SIZE = 50;

    private Context mContext;
    private LinearLayout mOpLabelHeader;
    private TextView mOpLabelName;

    private RecyclerView mRecyclerView;
    private LiveRecordAdapter2 mOpLabelAdapter;

    private TopicEntity mLabel;

    private TranslateAnimation mShowAnim;
    private TranslateAnimation mHideAnim;

    /**
     * Set by the animation listeners: true after the show animation ends, false as soon as the
     * hide animation starts.
     */
    private boolean mIsEnable;

    public OpLabelView(Context context) {
        this(context, null);
    }

    public OpLabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void onGetData(boolean isRefresh, List<RecordEntity> recordList) {
        if (mOpLabelAdapter != null) {
            // A refresh with data replaces the list and turns load-more back on. A refresh with no
            // data clears the list and leaves load-more as it was.
            if (isRefresh) {
                if (recordList != null && recordList.size() > 0) {
                    mOpLabelAdapter.setNewData(recordList);
                    mOpLabelAdapter.setEnableLoadMore(true);
                } else {
                    mOpLabelAdapter.setNewData(new ArrayList<>());
                }
            } else {
                // An append with data adds it and ends the loading state. An empty or null page
                // removes footers and marks the end of loading, passing true.
                if (recordList != null && recordList.size() > 0) {
                    mOpLabelAdapter.addData(recordList);
                    mOpLabelAdapter.loadMoreComplete();
                } else {
                    mOpLabelAdapter.removeAllFooterView();
                    mOpLabelAdapter.loadMoreEnd(true);
                }
            }
        }
    }

    public void setLabel(int labelId, String labelName) {
        // A single TopicEntity is reused, and the header listener reads it when clicked, so a
        // later setLabel changes where a click goes.
        if (mLabel == null) {
            mLabel = new TopicEntity();
        }
        mLabel.setId(labelId);
        mLabel.setName(labelName);
        setOpLabelHeader();
    }

    public void setLiveView(RecordListView onAdapterClickListener) {
        mOpLabelAdapter.setClickListener(onAdapterClickListener);
    }

    public void setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
        if (mOpLabelAdapter != null) {
            mOpLabelAdapter.setOnLoadMoreListener(requestLoadMoreListener);
        }
    }

    public void setSelectedChannelId(int channelId) {
        if (mOpLabelAdapter != null) {
            mOpLabelAdapter.setSelectedId(channelId);
        }
    }

    public void show() {
        startAnimation(mShowAnim);
    }

    public void hide() {
        startAnimation(mHideAnim);
    }

    public int[] getLocation() {
        int[] headerLocation = {0, 0};
        // Only the header's position is read from the screen. The returned bounds add the whole
        // panel's width and height to it.
        mOpLabelHeader.getLocationOnScreen(headerLocation);
        int left = headerLocation[0];
        int top = headerLocation[1];
        // Example: header at (600, 200) and panel size 360x800 give {600, 200, 960, 1000}.
        int right = left + getWidth();
        int bottom = top + getHeight();
        return new int[]{left, top, right, bottom};

    }

    public boolean isEnable() {
        return mIsEnable;
    }

    private void init() {
        // Attaches the layout to this view, so findViewById in initView can resolve its children.
        LayoutInflater.from(getContext()).inflate(R.layout.partial_op_label_view, this, true);
        initView();
        initAnim();
    }

    private void setOpLabelHeader() {
        if (mLabel != null) {
            // Sets the hashtag text and replaces the header's click listener each time a label is
            // set.
            mOpLabelName.setText(TagUtil.formatHashTag(mLabel.getName()));
            mOpLabelHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("OpLabelView", "label:" + mLabel.getName());
                    AppNavigator.openTopicChannel(mContext, 1, mLabel);

                }
            });
        }
    }

    private void initView() {
        mOpLabelHeader = (LinearLayout) findViewById(R.id.op_label_header);
        mOpLabelName = (TextView) findViewById(R.id.op_label_header_name);

        mRecyclerView = (RecyclerView) findViewById(R.id.op_label_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created with no data; rows come later from onGetData.
        mOpLabelAdapter = new LiveRecordAdapter2(getContext(), R.layout.item_live_op_channel, null);
        mOpLabelAdapter.setAutoLoadMoreSize(PAGE_SIZE);
        mRecyclerView.setAdapter(mOpLabelAdapter);
    }

    private void initAnim() {
        // Slides in from LABEL_WIDTH to the right of its resting place. The panel is made visible
        // when the animation starts so it is seen entering.
        mShowAnim = new TranslateAnimation(LABEL_WIDTH, 0, 0, 0);
        mShowAnim.setDuration(ANIM_DURATION);
        mShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsEnable = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Slides out to the right and becomes GONE when finished, so it takes no layout space
        // afterwards.
        mHideAnim = new TranslateAnimation(0, LABEL_WIDTH, 0, 0);
        mHideAnim.setDuration(ANIM_DURATION);
        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsEnable = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
