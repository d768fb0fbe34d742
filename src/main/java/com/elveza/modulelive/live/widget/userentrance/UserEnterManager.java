/*
 * Shows room-entrance notices one at a time in a single bar. Callers add entries to a blocking
 * queue from any thread. A worker thread started by start() takes each entry, posts play() to the
 * main thread and waits on a CountDownLatch until the slide animation ends, then pauses 200ms
 * before the next. clear() empties the queue and pending main-thread work and releases the latch,
 * so a blocked worker can move on. stop() clears and then enqueues the stop marker so the worker
 * exits. start, reset, add and stop do nothing while mShowUserEnter is false.
 */
package com.elveza.modulelive.live.widget.userentrance;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LevelResUtil;
import com.elveza.android.util.AppContext;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.util.span.PersonSheetSpan;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulelive.R;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class UserEnterManager implements Runnable {
    /**
     * Pause in milliseconds after one notice finishes before the next is taken.
     */
    private static final int SHOW_INTERVAL = 200;
    private static final int TEXT_SIZE_SP = 15;
    private static final String NAME_COLOR = "#ffffff";
    private static final String CONTENT_COLOR = "#fff000";
    private LinkedBlockingQueue<UserEnter> mUserQueue;
    private boolean mShowUserEnter = true;

    private TextView mTextView;
    private RelativeLayout.LayoutParams mLp;
    private Handler mHandler;
    private RelativeLayout mLayout;
    private int mScreenWidth;
    private int mUserHeight;
    private int mLimitWidth;
    private volatile int mChannelId;
    /**
     * Volatile because the worker assigns it while clear() on another thread reads it to release
     * the waiting worker.
     */
    private volatile CountDownLatch mLatch;
    private volatile String mAnchorId;
    private RoomPresenter mReportUserPresenter;
    private FragmentManager mFragmentManager;
    private PersonSheetDialog.OnManagerClickListener mManagerClickListener;
    private PersonSheetDialog.OnAtPersonClickListener mAtPersonListener;

    /**
     * Background resource currently on the layout, kept so play() only resets the background when
     * the level changes; -1 means none set yet.
     */
    private int mLastBackgroundRes;
    private boolean mIsAtPersonForbid;

    public UserEnterManager(RelativeLayout layout, FragmentManager fragmentManager) {
        mUserQueue = new LinkedBlockingQueue<>();
        mLastBackgroundRes = -1;
        mScreenWidth = DensityUtil.getScreenWidth(AppContext.getAppContext());
        mUserHeight = DensityUtil.dp2px(26);
        mLimitWidth = DensityUtil.getScreenWidth(AppContext.getAppContext()) - DensityUtil.dp2px(88);
        this.mLayout = layout;
        this.mFragmentManager = fragmentManager;
        mHandler = new Handler(Looper.getMainLooper());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; rule 15 with -1 is CENTER_VERTICAL set to
        // true, so the text is centred vertically in the bar.
        mLp = new RelativeLayout.LayoutParams(-1, -2);
        mLp.addRule(15, -1);

        // One TextView is reused for every notice; play() detaches it and attaches it again each
        // time.
        mTextView = new TextView(AppContext.getAppContext());
        // Unit 1 is sp, so the size follows the user's font scale.
        mTextView.setTextSize(1, TEXT_SIZE_SP);
        mTextView.setPadding(DensityUtil.dp2px(8), 0, DensityUtil.dp2px(8), 0);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setShadowLayer(3f, 1, 1, AppContext.getAppContext().getResources().getColor(R.color.channel_msg_shadow));
        // Needed so the clickable name span built in setNameClickAction receives taps.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setShowUserEnter(boolean show) {
        this.mShowUserEnter = show;
        if (mLayout != null) {
            mLayout.setVisibility(mShowUserEnter ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setReportUserPresenter(RoomPresenter reportUserPresenter) {
        this.mReportUserPresenter = reportUserPresenter;
    }

    public void setOnManagerClickListener(PersonSheetDialog.OnManagerClickListener listener) {
        this.mManagerClickListener = listener;
    }

    public void setOnAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener listener) {
        this.mAtPersonListener = listener;
    }

    public void isAtPersonForbid(boolean isAtPersonForbid) {
        this.mIsAtPersonForbid = isAtPersonForbid;
    }

    // Consumer loop: shows one entrance at a time, waiting for each animation to finish
    @Override
    public void run() {
        LogUtil.d("user enter start");
        try {
            while (true) {
                // Blocks the worker until an entry arrives; an interrupt while waiting ends the
                // loop through the catch below.
                UserEnter user = mUserQueue.take();
                if (user == null) {
                    break;
                }
                if (user.getType() == UserEnter.TYPE_INTERRUPT) {
                    LogUtil.d("user enter interrupt");
                    return;
                }
                // A new latch for each entry; play() and clear() both count it down, whichever
                // comes first.
                mLatch = new CountDownLatch(1);
                final LvbIM_UserInfo userInfo = user.getUserInfo();
                final String action = user.getContent();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(userInfo, action, mLatch);
                    }
                });
                // Keeps the worker from posting the next notice while the current animation is
                // still running.
                mLatch.await();
                Thread.sleep(SHOW_INTERVAL);
            }
        } catch (InterruptedException e) {
            LogUtil.d("user enter exception:" + e);
        }
        LogUtil.d("user enter finished");
    }

    public void start(int channelId, String anchorId) {
        if (mShowUserEnter) {
            this.mChannelId = channelId;
            this.mAnchorId = anchorId;
            // Each call starts a new worker thread on this instance, all consuming the same queue.
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(this);
        }
    }

    public void reset(int channelId, String anchorId) {
        if (mShowUserEnter) {
            // Clears first so notices queued for the old channel are not shown after the channel
            // and anchor ids change.
            clear();
            this.mChannelId = channelId;
            this.mAnchorId = anchorId;
        }
    }

    public void add(UserEnter user) {
        if (mShowUserEnter) {
            try {
                // put on an unbounded queue does not block for space, so callers are not held up.
                mUserQueue.put(user);
            } catch (InterruptedException e) {
                LogUtil.d("user enter exception:" + e);
            }
        }
    }

    public void stop() {
        if (mShowUserEnter) {
            clear();
            // Put on the queue after clear(), so clear() cannot discard the stop marker.
            add(UserEnter.createPoisonObject());
        }
    }

    private void clear() {
        // Pending callbacks are removed before remove() posts its own, so that removal survives
        // and the TextView is still detached.
        mHandler.removeCallbacksAndMessages(null);
        mUserQueue.clear();
        hideBg();
        remove();
        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }
    }

    @UiThread
    private void play(LvbIM_UserInfo userInfo, String action, final CountDownLatch latch) {
        // Detached first because a view that already has a parent cannot be added again.
        mLayout.removeView(mTextView);
        mTextView.setText(createUserSpan(userInfo, action));

        // Measuring with UNSPECIFIED gives the full one-line width of the text, used below to size
        // the bar.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(widthSpec, heightSpec);
        int width = mTextView.getMeasuredWidth();
        RelativeLayout.LayoutParams relativeLayouts = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        // A long text widens the bar to the full screen, otherwise the bar uses the fixed limit.
        // For example, screen 1080px and 88dp = 264px give a limit of 816px; text of 900px gives
        // 1080, text of 500px gives 816.
        relativeLayouts.width = width > mLimitWidth ? mScreenWidth : mLimitWidth;
        relativeLayouts.height = mUserHeight;
        mLayout.setLayoutParams(relativeLayouts);
        int resId = LevelResUtil.getLevelBackground(userInfo.Level);
        // After hideBg the stored value is the transparent colour, so the next notice always sets
        // its level background again.
        if (mLastBackgroundRes != resId) {
            mLayout.setBackgroundResource(resId);
            mLastBackgroundRes = resId;
        }
        mLayout.addView(mTextView, mLp);

        Animation anim = AnimationUtils.loadAnimation(AppContext.getAppContext(), R.anim.anmi_common_user_enter);
        // Keeps the final frame until remove() detaches the view, so it does not snap back to its
        // start position.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove();
                // The count may already be zero if clear() released the latch during the
                // animation.
                if (latch.getCount() > 0) {
                    latch.countDown();
                }
                // The background is cleared only when nothing is waiting, so notices that follow
                // each other keep the bar visible.
                if (mUserQueue.size() == 0) {
                    hideBg();
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mTextView.startAnimation(anim);
    }

    private void remove() {
        // Posted to the main thread because clear() can run on any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mLayout.removeView(mTextView);
                } catch (Exception e) {
                    LogUtil.d("user enter exception:" + e);
                }
            }
        });
    }

    private void hideBg() {
        mLayout.setBackgroundResource(android.R.color.transparent);
        mLastBackgroundRes = android.R.color.transparent;
    }

    private SpannableStringBuilder createUserSpan(LvbIM_UserInfo user, String content) {
        int level = user.Level;
        SpannableString levelSpan = BlockListUtil.leveBuilder(level,
                AppContext.getAppContext(), 10);
        SpannableString nameSpan = BlockListUtil.createColorText(user.Nickname, NAME_COLOR);
        // Bold covers the whole nickname, so Nickname must be non-null.
        nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, user.Nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setNameClickAction(nameSpan, user);
        SpannableStringBuilder builder = BlockListUtil.levelWithNameBuilder(level, levelSpan, nameSpan);
        builder.append(BlockListUtil.createColorText(getAction(content), CONTENT_COLOR));
        return builder;
    }

    private void setNameClickAction(SpannableString nameSpan, LvbIM_UserInfo user) {
        // Tapping the name opens the person sheet, using the channel, anchor and listener state
        // current when the span was built.
        PersonSheetSpan.Builder builder = new PersonSheetSpan.Builder(user.IntegratedSysUserID, user.Level, user.Nickname, ImageUrlUtil.getAvatarUrl(user.IntegratedSysUserID, "180"), mFragmentManager);
        builder.configure(mChannelId, mAnchorId, mReportUserPresenter, mAtPersonListener, mManagerClickListener, mIsAtPersonForbid);
        BlockListUtil.setPersonSheetClick(nameSpan, builder);
    }

    private String getAction(String content) {
        // Null or empty content falls back to the enter_channel string.
        return TextUtils.isEmpty(content) ? AppContext.getAppContext().getString(R.string.enter_channel) : content;
    }
}
