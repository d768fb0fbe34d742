/*
 * Pages vertically through a logical range using a single child view that is moved to whichever
 * page is showing. Drags scroll the group itself. On release, distance and velocity decide whether
 * to go back a page, forward a page or snap back, and the Scroller animates the move in
 * computeScroll. When a move settles on a new page, onVideoViewLayout moves the child to that
 * page's offset and the listener receives the absolute index mCurrentPosition + mStartIndex. The
 * optional sliding listener can switch off both interception and dragging.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 功能描述：垂直滚动pager<br>
 */
public class VerticalScrollPager extends ViewGroup {
    // 滑动到快速滑动速度
    private static final int SNAP_VELOCITY = 500;
    // 判定手指抬起是向下还是向上
    private float mScrollY;
    // 第一次点击
    private float mDownX;
    private float mDownY;
    // 上一次点击
    private float mLastMotionY;
    // 滑动的最小距离
    private int mTouchSlop;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker; // 加速滑动速率判定
    private int mViewHeight;
    // 页面切换监听
    private OnRotePageChangeListener mOnRotePageChangeListener;
    /**
     * Page where the child was last laid out. mCurrentPosition can move ahead of it while a scroll
     * is still running.
     */
    private int mOldPosition = -1;
    private int mCurrentPosition = 0;

    // 设置是否可以滑动
    private OnSetCanSlidingListener mOnSetCanSlidingListener;
    // 开始索引
    private int mStartIndex = 0;
    // 个数
    private int mScrollCount;

    public VerticalScrollPager(Context context) {
        this(context, null);
    }

    public VerticalScrollPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mOldPosition = 0;
        mCurrentPosition = 0;
        // 用来滑屏的对象
        mScroller = new Scroller(getContext());
        // 滑动的最小距离
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Total number of logical pages. Together with mStartIndex it sets how far forward paging can
     * go.
     */
    public void setCount(int SrcollCount) {
        this.mScrollCount = SrcollCount;
    }

    public void setStartIndex(int startIndex) {
        this.mStartIndex = startIndex;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        onVideoViewLayout(b);
    }

    private void onVideoViewLayout(int height) {
        // The height is cached from the first measured layout and is not refreshed afterwards.
        if (mViewHeight == 0) {
            mViewHeight = getMeasuredHeight();
        }
        View view = getChildAt(0);
        if (mViewHeight != 0 && view != null) {
            int top;
            // 这里可以保证滑动到下一页的时候，上一页不会在layout中的位置改变
            if (mScroller.getCurrY() % mViewHeight == 0) {
                top = mViewHeight * mCurrentPosition;
            } else {
                top = mViewHeight * mOldPosition;
            }
            // scroller的滑动会改变空间本身的坐标，所以必须使固定坐标一直处于当前要显示Position
            view.layout(0, top, view.getMeasuredWidth(), top + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions must be EXACTLY, otherwise measurement throws. Each child gets the same
        // specs, which makes it exactly the pager's size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("仅支持精确尺寸");
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("仅支持精确尺寸");
        }

        // 重新计算子View的宽高，并没有计算当前VerticalScrollViewPager的宽高
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 定义子View的规则，采用同自身相同的规则
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 初始化VelocityTracker
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // ACTION_DOWN aborts any running snap so the finger takes over at the current
                // offset, and it resets the drag total.
                mDownY = y;
                mScrollY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCanScroll()) {
                    // A positive step means the finger moved up and the content scrolls forward.
                    // mDownY is reused as the previous-move position.
                    int scrollY = (int) (mDownY - y);
                    mScrollY += scrollY;
                    mDownY = y;
                    scrollBy(0, scrollY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isCanScroll()) {
                    VelocityTracker velocityTracker = mVelocityTracker;
                    // 设置1000为单位
                    velocityTracker.computeCurrentVelocity(1000);
                    // The name says X but this holds the Y velocity in pixels per second. It is
                    // positive when the finger moves down.
                    int velocityX = (int) velocityTracker.getYVelocity();
                    int mHalfViewHeight = mViewHeight / 2;
                    int mFourViewHeight = mViewHeight / 4;

                    // 向上滑走的状态条件
                    boolean IsPageTurnTop = (velocityX > SNAP_VELOCITY && mScrollY <= -mFourViewHeight) || mScrollY <= -mHalfViewHeight;
                    // 向下滑走的状态条件
                    boolean IsPageTurnDown = (velocityX < -SNAP_VELOCITY && mScrollY >= mFourViewHeight) || mScrollY >= mHalfViewHeight;

                    // 判断是向上翻页还是向下翻页
                    if (IsPageTurnTop && isCanLeftScroll()) {
                        // 滑动到上一页
                        mCurrentPosition--;
                        scrollToScreen(mCurrentPosition);
                    } else if (IsPageTurnDown && isCanRightScroll()) {
                        // 滑动到下一页
                        mCurrentPosition++;
                        scrollToScreen(mCurrentPosition);
                    } else {
                        // 反弹回本页
                        scrollToScreen(mCurrentPosition);
                    }
                } else {
                    // 反弹回本页
                    scrollToScreen(mCurrentPosition);
                }
                if (mVelocityTracker != null) {
                    // 回收mVelocityTracker
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
        }
        // Every event is consumed while sliding is allowed. Otherwise the default View handling
        // applies.
        return isCanScroll() ? true : super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        boolean isRunning = false;
        if (mScroller.computeScrollOffset()) {
            // Each step applies the scroller's offset and requests another frame until
            // computeScrollOffset returns false.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            isRunning = true;
        }
        // 处理页面状态
        handlerPageChange(isRunning);
    }

    public void scrollToScreen(int whichScreen) {
        // 获取需要滑动的距离
        int scrollY = getHeight() * whichScreen - getScrollY();
        // 滑动时长取滑动距离的一半
        mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), scrollY, Math.abs(scrollY / 2));
        // 刷新界面
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastMotionY = mDownY;
                mScrollY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveX = Math.abs(mDownX - ev.getX());
                float mMoveY = Math.abs(mDownY - ev.getY());
                float scrollY = ev.getY() - mLastMotionY;
                // The pager takes over only when vertical movement beats horizontal by more than
                // the touch slop and no child under the finger can scroll in that direction. After
                // takeover, onTouchEvent scrolls from the mDownY recorded at ACTION_DOWN.
                if (isCanScroll() && (mMoveY - mMoveX) > mTouchSlop && !canScroll(this, false, (int) scrollY, (int) ev.getX(), (int) ev.getY())) {
                    mLastMotionY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Hit-tests children from the top of the drawing order down, translating the point by scroll
     * offsets, and recurses into view groups. The root is passed with checkV false, so only
     * descendants count, and each is tested for scrolling toward -dy.
     */
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (y + scrollY >= child.getTop() && y + scrollY < child.getBottom() && x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    /**
     * 判断是否可以向左滑动
     */
    private boolean isCanLeftScroll() {
        // Going back is allowed while the absolute index is above 0.
        return mCurrentPosition + mStartIndex > 0;
    }

    /**
     * 判断是否可以向右滑动
     */
    private boolean isCanRightScroll() {
        // Going forward is allowed while the absolute index is below the last one. For example,
        // with start 3, count 5 and current 1, the index is 4 and cannot advance.
        return mCurrentPosition + mStartIndex < mScrollCount - 1;
    }

    /**
     * 页面切换处理
     */
    private void handlerPageChange(boolean isRunning) {
        if (!isRunning) {
            // The page-change event fires once, only after the scroll has stopped exactly on the
            // current page's offset and the position has changed.
            if (mScroller.getCurrY() == mViewHeight * mCurrentPosition) {
                if (mCurrentPosition != mOldPosition) {
                    // 页面切换完成
                    onVideoViewLayout(mViewHeight);
                    mOldPosition = mCurrentPosition;
                    onPageChange(mCurrentPosition + mStartIndex);
                }
            }
        } else if (mCurrentPosition != mOldPosition) {
            // 切换中
            onPrePageChange(mCurrentPosition + mStartIndex);
        }
    }

    /**
     * 页面切换
     */
    private void onPageChange(int currentPosition) {
        if (mOnRotePageChangeListener != null) {
            // 页面切换完成
            mOnRotePageChangeListener.onRotePageChange(currentPosition);
        }
    }

    /**
     * 页面切换过中
     */
    private void onPrePageChange(int pagePosition) {
        if (mOnRotePageChangeListener != null) {
            // 页面切换中
            mOnRotePageChangeListener.onRotePagePreChange(pagePosition);
        }
    }

    /**
     * 判断是否可以滑动
     */
    private boolean isCanScroll() {
        // With no listener set, sliding is always allowed.
        return (mOnSetCanSlidingListener == null) || mOnSetCanSlidingListener.isCanSliding();
    }

    public interface OnRotePageChangeListener {
        void onRotePageChange(int mCurrentPosition);

        void onRotePagePreChange(int mCurrentPosition);
    }

    public void setOnRotePageChangeListener(OnRotePageChangeListener onRotePageChangeListener) {
        this.mOnRotePageChangeListener = onRotePageChangeListener;
    }

    public interface OnSetCanSlidingListener {
        /**
         * 是否可以滑动
         */
        boolean isCanSliding();
    }

    public void setOnSetCanSlidingListener(OnSetCanSlidingListener onSetCanSlidingListener) {
        this.mOnSetCanSlidingListener = onSetCanSlidingListener;
    }
}
