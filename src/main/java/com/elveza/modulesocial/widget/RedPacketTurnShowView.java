/*
 * Shows red packet entries in a view pager that moves on by one page every ROTATE_TIME_OFFSET ms,
 * next to a logo image and a clickable area. setRedpacketMsgData stops the rotation, reloads the
 * logo only when its URL changes, and hands a non-empty list to the adapter; it then makes the
 * view visible and restarts the rotation. The rotation is a runnable on mAutoRotateHandler that
 * reposts itself and advances mPagePosition modulo FAKE_PAGER_SIZE. It only starts when the
 * adapter has more than one page. init installs a scroller so each page change animates over
 * TURN_ANIM_DURATION ms, using a vertical rotation transformer.
 */
package com.elveza.modulesocial.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.DelayHandler;
import com.elveza.emlive.sdk.social.model.NearRedPacketInfo;
import com.elveza.live.ui.FollowViewPager;
import com.elveza.live.ui.VerticalRotatePageTransformer;
import com.elveza.live.ui.ViewPagerScroller;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.adapter.RedPacketViewPagerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

/**
 * 红包信息轮播显示控件
 */
public class RedPacketTurnShowView extends RelativeLayout {
    /**
     * The upper bound for mPagePosition, so the computed page indices run from 0 to 99.
     */
    private final int FAKE_PAGER_SIZE = 100;//轮播的页数上限
    private final int ROTATE_TIME_OFFSET = 3000;//轮播的间隔
    private final int TURN_ANIM_DURATION = 700;//翻页动画时长

    private FollowViewPager mForeShowViewPager;
    private RedPacketViewPagerAdapter mRedPacketViewPagerAdapter;
    private SimpleDraweeView mRangeLogo;
    private View mClickView;
    private OnTurnShowRightMenuClickListener mListener;
    private DelayHandler mAutoRotateHandler = new DelayHandler();
    /**
     * The page index that the rotation runnable advances. Only that runnable changes it.
     */
    private int mPagePosition = 0;
    private Animator pagerAnimation;
    private ImageView mRangeLayoutImg;


    public RedPacketTurnShowView(Context context) {
        this(context, null);
    }

    public RedPacketTurnShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPacketTurnShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
        init();
    }

    public void startAutoRotatePage() {
        if (mRedPacketViewPagerAdapter.getCount() > 1) {
            mAutoRotateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Worked example: from 98 the next tick gives 99, which equals FAKE_PAGER_SIZE
                    // - 1, so the pager jumps to page 0. On the tick after that, 100 % 100 gives
                    // 0.
                    mPagePosition++;
                    mPagePosition = mPagePosition % FAKE_PAGER_SIZE;
                    //到达最后一页时回到第0页
                    if (mPagePosition == FAKE_PAGER_SIZE - 1) {
                        mForeShowViewPager.setCurrentItem(0, true);
                    } else {
                        mForeShowViewPager.setCurrentItem(mPagePosition, true);
                    }
                    // The runnable reposts itself, so the rotation keeps going until its callbacks
                    // are removed from mAutoRotateHandler.
                    mAutoRotateHandler.postDelayed(this, ROTATE_TIME_OFFSET);
                }
            }, ROTATE_TIME_OFFSET);
        }
    }

    public void stopAutoRotatePage() {
        mAutoRotateHandler.removeCallbacks(null);
    }

    public void setRedpacketMsgData(List<NearRedPacketInfo> nearRedPacketInfoList, String rangeLogo) {
        // Stopping first means a second call does not leave two rotation runnables posting at
        // once.
        stopAutoRotatePage();

        // The view's tag holds the last logo URL that was loaded, so the same logo is not
        // requested again. A null or empty rangeLogo keeps the current image.
        Object tag = mRangeLogo.getTag();
        String url = tag != null ? (String) tag : "";
        if (!TextUtils.isEmpty(rangeLogo) && rangeLogo.compareTo(url) != 0) {
            mRangeLogo.setTag(rangeLogo);
            mRangeLogo.setImageURI(Uri.parse(rangeLogo));
        }

        // A null or empty list leaves the old pages and the visibility as they were, and the
        // rotation stays stopped.
        if (nearRedPacketInfoList != null && nearRedPacketInfoList.size() > 0) {
            mRedPacketViewPagerAdapter.setData(nearRedPacketInfoList);
            mRedPacketViewPagerAdapter.notifyDataSetChanged();
            setVisibility(VISIBLE);
            // Selects the current page again after the data change.
            mForeShowViewPager.setCurrentItem(mForeShowViewPager.getCurrentItem());
            startAutoRotatePage();
        }
    }

    public void hideForeShowView() {
        // The view is hidden, and its rotation stopped, only when the adapter has no pages.
        if (mRedPacketViewPagerAdapter.getCount() <= 0) {
            setVisibility(GONE);
            stopAutoRotatePage();
        }
    }

    private void inflateView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.partial_redpacket_msg, this, true);
        mRangeLayoutImg = (ImageView) root.findViewById(R.id.range_layout);
        mRangeLogo = (SimpleDraweeView) root.findViewById(R.id.steal_redpacket);
        mClickView = root.findViewById(R.id.click_layout);
    }

    private void init() {
        mClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTurnRightMenuClick();
                }
            }
        });
        mForeShowViewPager = (FollowViewPager) findViewById(R.id.viewpager);
        // This scroller makes programmatic page changes, such as those from the rotation, take
        // TURN_ANIM_DURATION ms.
        ViewPagerScroller scroller = new ViewPagerScroller(mForeShowViewPager.getContext());
        scroller.setDuration(TURN_ANIM_DURATION);
        scroller.installToPager(mForeShowViewPager);
        mRedPacketViewPagerAdapter = new RedPacketViewPagerAdapter(getContext());
        mForeShowViewPager.setPageTransformer(true, new VerticalRotatePageTransformer(), 0);
        mForeShowViewPager.setAdapter(mRedPacketViewPagerAdapter);
    }

    private void animatePagerTransition(boolean forward) {
        pagerAnimation = getPagerTransitionAnimation(forward);
        // The animation runs only if the pager accepts a fake drag. Otherwise it is built and
        // stored in pagerAnimation but not started.
        if (mForeShowViewPager.beginFakeDrag()) {
            pagerAnimation.start();
        }
    }

    private Animator getPagerTransitionAnimation(final boolean forward) {
        // Animates from 0 to the pager's width, which is one full page of dragging.
        ValueAnimator animator = ValueAnimator.ofInt(0, mForeShowViewPager.getWidth());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // The fake drag is ended on both end and cancel, so the pager leaves drag mode
                    // either way. Errors are logged rather than thrown.
                    mForeShowViewPager.endFakeDrag();
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                try {
                    mForeShowViewPager.endFakeDrag();
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int oldDragPosition = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int dragPosition = (Integer) animation.getAnimatedValue();
                    // The animated values are absolute positions, but fakeDragBy takes a distance,
                    // so the step since the last frame is passed. For example, the values 0, 120
                    // and 300 drag by 120 and then by 180.
                    int dragOffset = dragPosition - oldDragPosition;
                    oldDragPosition = dragPosition;
                    // A forward transition drags by negative offsets, and a backward one by
                    // positive offsets.
                    mForeShowViewPager.fakeDragBy((forward ? -1 : 1) * dragOffset);
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        animator.setDuration(TURN_ANIM_DURATION);
        return animator;
    }

    /**
     * The listener is called when mClickView is tapped. If it is null, taps do nothing.
     */
    public void setOnTurnShowRightMenuClickListener(OnTurnShowRightMenuClickListener listener) {
        mListener = listener;
    }

    public interface OnTurnShowRightMenuClickListener {
        void onTurnRightMenuClick();
    }
}
