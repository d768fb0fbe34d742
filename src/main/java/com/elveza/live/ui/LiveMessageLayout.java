package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list that follows the newest item until the user scrolls up. After that, a tip shows the
 * number of messages added since.
 */
public class LiveMessageLayout extends RelativeLayout {

    private boolean mIsNeedAutoScroll = true;
    private boolean mIsRecyclerViewScroll;
    private boolean mIsTouch;
    private int mUnReadMsgCount;
    private TextView mTipView;
    private List<String> mListTips = new ArrayList<>();
    private ScrollSpeedLinearLayoutManger mLinearLayoutManager;
    private ScrollSpeedLinearLayoutManger mLandscapeLayoutManager;
    private ScrollSpeedLinearLayoutManger mCurrentLayoutManager;
    private GradientDecoration mTranGradientDecoration;
    protected RecyclerView mRecyclerView;

    public LiveMessageLayout(Context context) {
        this(context, null);
    }

    public LiveMessageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inflated layout must contain view_text and message_list_view, or the view setup that
     * follows fails.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(getContext());
    }

    protected void initView(Context context) {
        mTipView = (TextView) findViewById(R.id.view_text);
        mRecyclerView = (RecyclerView) findViewById(R.id.message_list_view);
        showItemDecoration();
        mLinearLayoutManager = new ScrollSpeedLinearLayoutManger(context);
        // Stacking from the end keeps the newest message at the bottom in portrait. The landscape
        // manager does not stack from the end.
        mLinearLayoutManager.setStackFromEnd(true);
        mLinearLayoutManager.initScrollSpeed();
        mLinearLayoutManager.setScrollEnabled(true);
        // Item counts are always read through mCurrentLayoutManager, so it must match the manager
        // set on the list.
        mCurrentLayoutManager = mLinearLayoutManager;

        mLandscapeLayoutManager = new ScrollSpeedLinearLayoutManger(context);
        mLandscapeLayoutManager.initScrollSpeed();
        mLandscapeLayoutManager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                    mIsRecyclerViewScroll = true;
                    if (mIsNeedAutoScroll) {
                        // When a drag starts while following, the item count at that moment
                        // becomes the baseline for the unread count.
                        mUnReadMsgCount = mCurrentLayoutManager.getItemCount();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_IDLE://停止状态
                    // mIsTouch is set only on a finger lift. Scrolls started by code therefore
                    // never change the follow state.
                    if (mIsTouch) {
                        // Being unable to scroll further down means the list is at the bottom, so
                        // following resumes. Stopping anywhere else ends following.
                        if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                            mIsNeedAutoScroll = true;
                            hiddenTextView();
                        } else {
                            mIsNeedAutoScroll = false;
                        }
                    }
                    mIsTouch = false;
                    mIsRecyclerViewScroll = false;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://滑动惯性
                    break;
                default:

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsTouch = true;
                }
                // Returning false lets the RecyclerView handle the touch normally.
                return false;
            }
        });
        mTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsNeedAutoScroll = true;
                mUnReadMsgCount = 0;
                hiddenTextView();
                mRecyclerView.smoothScrollToPosition(mCurrentLayoutManager.getItemCount() - 1);
            }
        });
    }

    /**
     * Follow state and the tip are cleared after a switch, because the old baseline belonged to
     * the previous manager.
     */
    public void changeToLandStyle() {
        mCurrentLayoutManager = mLandscapeLayoutManager;
        mRecyclerView.setLayoutManager(mLandscapeLayoutManager);
        hideItemDecoration();
        reset();
    }

    public void changeToNormalStyle() {
        mCurrentLayoutManager = mLinearLayoutManager;
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        showItemDecoration();
        reset();
    }

    /**
     * 添加新消息
     */
    public void smoothScrollToPosition(int newIndex) {
        if (mIsNeedAutoScroll) {
            if (!mIsRecyclerViewScroll) {
                mRecyclerView.smoothScrollToPosition(newIndex);
            }
        } else {
            updateTextView();
        }
    }

    public void reset() {
        mIsNeedAutoScroll = true;
        mIsRecyclerViewScroll = false;
        mUnReadMsgCount = 0;
        hiddenTextView();
    }

    private void showTextView() {
        mTipView.setVisibility(VISIBLE);
    }

    private void hiddenTextView() {
        mTipView.setVisibility(GONE);
    }

    private void updateTextView() {
        // Example: baseline 40 and 45 items now gives "5条新消息". Above 99 it shows "99+". A result
        // of 0 or less leaves the tip unchanged.
        int unReadMsgCount = mCurrentLayoutManager.getItemCount() - mUnReadMsgCount;
        if (unReadMsgCount > 0) {
            mTipView.setText(String.format("%s条新消息", unReadMsgCount > 99 ? "99+" : String.valueOf(unReadMsgCount)));
            showTextView();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * True once extent plus offset reach the full range, meaning the list is at its bottom. A null
     * list gives false.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange())) {
            return true;
        }
        return false;
    }


    /**
     * 展示渐变装饰
     */
    public void showItemDecoration() {
        // One instance is created and reused so that hideItemDecoration removes the same object
        // that was added.
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new GradientDecoration();
        }
        if (mRecyclerView != null) {
            // A hardware layer gives the list its own buffer, so the MULTIPLY blend combines only
            // with the list's pixels.
            mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mRecyclerView.addItemDecoration(mTranGradientDecoration);
        }
    }

    /**
     * 隐藏渐变装饰
     */
    private void hideItemDecoration() {
        if (mRecyclerView != null && mTranGradientDecoration != null) {
            mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mRecyclerView.removeItemDecoration(mTranGradientDecoration);
        }
    }

    /**
     * 消息背景渐变
     */
    public class GradientDecoration extends RecyclerView.ItemDecoration {

        private Paint paint;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // The gradient runs from transparent at y 0 to white at y 50 px and is clamped below.
            // Multiplying fades out the top 50 px of the list and leaves the rest as drawn.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor("#00FFFFFF"),
                    Color.WHITE}, null, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            c.drawPaint(paint);
            paint.setXfermode(null);
        }
    }
}
