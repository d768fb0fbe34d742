/*
 * Shows one danmaku and scrolls it across the screen: playBarrageView binds the item, measures the
 * row's natural width, then starts a linear translationX animation from the right edge. The
 * duration grows with screen width and row width, which keeps the scroll speed similar. When the
 * animation ends, the row clears its item, marks itself idle and posts a DanmuEvent so the manager
 * sends the next item. clearAnimator detaches the listeners, so a cleared row posts nothing.
 */
package com.elveza.modulelive.live.widget.danmu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulelive.R;

import org.greenrobot.eventbus.EventBus;

public class DanmuView extends RelativeLayout {

    private AnimatorSet mLocalAnimatorSet; // 每一条弹幕滚动时的动画
    private Danmaku mUser;
    private TextView mSenderMessage;
    private TextView mNickName;
    private AvatarLevelViewFresco mSenderAvatar;
    private MsgView mSenderLevel;
    private boolean mIsPlaying = false;
    private int mViewWidth; // 评论View的宽度
    private int mIndex;
    private DanmuClickListener mDanmuClickedListener;
    /**
     * These static fields are shared by every DanmuView, so setDistance changes BARRAGE_DISTANCE
     * for all rows, not just this one.
     */
    private static int BASE_SCREEN_WIDTH = 720;
    private static int BASE_TIME = 8000; // 在720宽度的屏幕下，滑动完成的基本时长
    private static int INCREMENT_DISTANCE = 600; // 超出基准宽度的部分每秒滑动的距离
    private static int BARRAGE_DISTANCE = 0; // 弹幕起始位置的额外偏移

    public DanmuView(Context context) {
        super(context);
    }

    public DanmuView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public DanmuView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so they are looked up here rather than
        // in the constructors.
        initView();
    }

    private void initView() {
        mSenderMessage = (TextView) findViewById(R.id.tv_content);
        mNickName = (TextView) findViewById(R.id.tv_nickname);
        mSenderAvatar = (AvatarLevelViewFresco) findViewById(R.id.danmu_avatar);
        mSenderLevel = (MsgView) findViewById(R.id.sender_level);
    }

    private void loadData() {
        setVisibility(View.VISIBLE);
        mSenderMessage.setText(mUser.getContent());
        mNickName.setText(RelatedUserNames.getInstance().getNameOrDefault(mUser.getUserId(), mUser.getNickname()));
        mSenderAvatar.setAvatarUrl(mUser.getAvatar());
        mSenderAvatar.setIdentify(mUser.getIdentity());
        // The listener reads mUser at click time, so clicks after the row has ended (mUser null)
        // are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser != null && mDanmuClickedListener != null) {
                    mDanmuClickedListener.onDanmuClicked(mUser);
                }
            }
        });

        // 计算弹幕屏幕速率要用到View的宽度
        measureScreen();
    }

    private void measureScreen() {
        // 以不受限的方式测量，得到弹幕View的实际宽度
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.measure(w, h);  // 注意：measure()，而不是onMeasure()
        // This width feeds the duration formula in startAnimation and is measured again for each
        // item.
        mViewWidth = this.getMeasuredWidth();
    }

    private void startAnimation() {
        mIsPlaying = true;
        mLocalAnimatorSet = new AnimatorSet();

        /** 从屏幕的右边缘以匀速滑向屏幕左边缘 **/
        float countingDistance = ScreenUtils.getScreenWidth() + BARRAGE_DISTANCE;
        float xOverHistoryDistance = -(mViewWidth + DensityUtil.dipToPx(10.0F));

        float[] xOver = new float[]{countingDistance, xOverHistoryDistance};
        // 终点取起点的相反值
        xOver[1] = -xOver[0];
        // The end value is the negated start, so with a 1080px screen and a zero offset the row
        // moves from 1080 to -1080.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", xOver);
        mLocalAnimatorSet.play(translationXAnimator);
        mLocalAnimatorSet.setInterpolator(new LinearInterpolator());
        /** 弹幕根据速率滑完需要的时间，使速率始终保持一致 **/
        int baseSpeedTime = BASE_TIME + (ScreenUtils.getScreenWidth() - BASE_SCREEN_WIDTH + mViewWidth) * 1000 / INCREMENT_DISTANCE;
        mLocalAnimatorSet.setDuration(baseSpeedTime).start();

        /** 动画结束事件 **/
        mLocalAnimatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // clearAnimator nulls the set and removes this listener, so a cleared row posts
                // nothing; endBarrageView runs before the post so the manager sees this row as
                // idle.
                if (mLocalAnimatorSet != null) {
                    endBarrageView();
                    EventBus.getDefault().post(new DanmuEvent());
                }
            }
        });
    }

    public int getIndex() {
        return mIndex;
    }

    public void endBarrageView() {
        this.mUser = null;
        mIsPlaying = false;
    }

    public void clearAnimator() {
        // Marks the row idle at once so the manager can reuse it.
        this.mIsPlaying = false;
        if (this.mLocalAnimatorSet != null) {
            this.mLocalAnimatorSet.removeAllListeners();
            this.mLocalAnimatorSet = null;
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void playBarrageView(int index, Danmaku user) {
        // mUser must be set before loadData reads it, and loadData measures mViewWidth before
        // startAnimation uses it.
        this.mUser = user;
        this.mIndex = index;
        loadData();
        startAnimation();
    }

    public void setDistance(int w) {
        BARRAGE_DISTANCE = w;
    }

    public void setOnDanmuClickedListener(DanmuClickListener onDanmuClickedListener) {
        mDanmuClickedListener = onDanmuClickedListener;
    }

    public interface DanmuClickListener {
        void onDanmuClicked(Danmaku user);
    }
}
