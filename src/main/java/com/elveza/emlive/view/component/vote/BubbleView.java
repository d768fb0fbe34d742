/*
 * Draws five coloured circles that rise from a start point to an end point, each on its own
 * quartic Bézier path, and fade near the top. start() builds the bubbles and their control points
 * once, then runs one ValueAnimator per bubble. Each animator's listener reads the shared
 * control-point arrays, moves its Bubble and invalidates the view, and onDraw paints whatever is
 * still in the shared list. A bubble whose animation reaches its end is removed, and a registered
 * listener is told when three remain.
 */
package com.elveza.emlive.view.component.vote;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.DisplayUtil;
import com.elveza.emlive.R;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends View
{

    private Context mContext;

    private Paint mPaint;

    /**
     * onDraw picks a colour by list position, so these five entries cover the five bubbles that
     * createBubbles adds.
     */
    private static int[] paintColors =
            {R.color.red, R.color.gold, R.color.blue, R.color.purple, R.color.white50};

    /**
     * Default path ends in pixels until the setters replace them; the default route climbs from y
     * 1000 to y 0.
     */
    private float mStartX = 400;

    private float mStartY = 1000;

    private float mEndX = 600;

    private float mEndY = 0;

    /**
     * Copies of the start and end values that the Bézier formula reads; each setter updates both
     * its field and its copy.
     */
    float pathStartX = mStartX;

    /**
     * Inner X control points, one slot per bubble index, filled by getPValues.
     */
    float[] C1s = new float[5];

    float[] C2s = new float[5];

    float[] C3s = new float[5];

    float pathEndX = mEndX;

    float pathStartY = mStartY;

    /**
     * Inner Y control points, matching the X arrays slot by slot.
     */
    float[] b1s = new float[5];

    float[] b2s = new float[5];

    float[] b3s = new float[5];

    float pathEndY = mEndY;

    /**
     * Shared by onDraw and every update listener; a listener removes its bubble when that
     * animation finishes.
     */
    private List<Bubble> bubbles = new ArrayList<>();

    /**
     * When true, each animator's next update cancels it and snaps its bubble to the end point.
     */
    private boolean isStoped = false;

    /**
     * Drives one bubble; its index picks the control-point slot and stays fixed from creation.
     */
    class BubbleAnimatorUpdateListener implements AnimatorUpdateListener
    {
        private BubbleViewListener bubbleViewListener;
        private Bubble mBubble;
        private int index;

        public BubbleAnimatorUpdateListener(int index, Bubble bubble)
        {
            this.mBubble = bubble;
            this.index = index;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setBubbleViewListener(BubbleViewListener bubbleViewListener)
        {
            this.bubbleViewListener = bubbleViewListener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // t runs from 0 to 1 after AccelerateDecelerate easing, so bubbles move slowly near
            // both ends.
            float t = (float) (animation.getAnimatedValue());
            // 取该气泡的控制点
            float C1 = C1s[this.index];
            float C2 = C2s[this.index];
            float C3 = C3s[this.index];
            float b1 = b1s[this.index];
            float b2 = b2s[this.index];
            float b3 = b3s[this.index];

            if (BubbleView.this.isStoped) {
                // 更新坐标
                animation.cancel();
                mBubble.setX(mEndX);
                mBubble.setY(mEndY);
            } else {
                // Path | 贝塞尔曲线
                float x = (float) (pathStartX * Math.pow(1 - t, 4) +
                        4 * C1 * t * Math.pow(1 - t, 3) +
                        6 * C2 * Math.pow(t, 2) * Math.pow(1 - t, 2) +
                        4 * C3 * (1 - t) * Math.pow(t, 3) +
                        pathEndX * Math.pow(t, 4));

                // Both coordinates use the Bernstein weights (1-t)^4, 4t(1-t)^3, 6t²(1-t)²,
                // 4t³(1-t) and t^4, which sum to 1. At t=0.5 they are 1/16, 4/16, 6/16, 4/16 and
                // 1/16, so bubble 4 with the defaults sits at x = (400·15 + 600)/16 = 412.5.
                float y = (float) (pathStartY * Math.pow(1 - t, 4) +
                        4 * b1 * t * Math.pow(1 - t, 3) +
                        6 * b2 * Math.pow(t, 2) * Math.pow(1 - t, 2) +
                        4 * b3 * (1 - t) * Math.pow(t, 3) +
                        pathEndY * Math.pow(t, 4));

                // 更新坐标
                mBubble.setX(x);
                mBubble.setY(y);

                // Alpha drops from 255 to about 112 just past t=0.8, then to 94 at t=0.9 and 76 at
                // t=1.
                if (t > 0.8) {
                    // 更新透明度
                    mBubble.setAlphaValue((int) ((1 - 0.7 * t) * 255));
                } else {
                    // 更新透明度
                    mBubble.setAlphaValue(255);
                }
            }

            // Only the final frame reports exactly 1.0, so each bubble is removed once.
            if (1.0f == (float) (animation.getAnimatedValue())) {
                // 完成贝塞尔动画，移除
                BubbleView.this.bubbles.remove(mBubble);
                // 当剩下三个气泡时
                if (bubbleViewListener != null && BubbleView.this.bubbles.size() == 3) {
                    bubbleViewListener.onEndListener();
                }
            }

            // 用更新后的x、y值重绘
            BubbleView.this.invalidate();
        }
    }

    public BubbleView(Context context)
    {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BubbleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void init()
    {
        // The paint is shared by all bubbles; onDraw resets its colour and alpha for each circle.
        this.mContext = getContext();

        mPaint = new Paint();
        mPaint.setAlpha(200);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.gold));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * Bubbles and control points are rebuilt only when the list is empty; otherwise the bubbles
     * still listed are animated again, with indexes set by their current positions.
     */
    public void start()
    {
        if (this.bubbles == null || this.bubbles.size() == 0) {
            createBubbles();
            getPValues();
        }
        // Each call starts a new animator for every bubble currently in the list.
        createAnimation();
    }

    private void stop()
    {
    }

    /**
     * Call the setters before the first start(), because getPValues reads these fields only when
     * the bubbles are built.
     */
    public void setStartX(float mStartX)
    {
        this.mStartX = mStartX;
        pathStartX = this.mStartX;
    }

    public void setStartY(float mStartY)
    {
        this.mStartY = mStartY;
        pathStartY = this.mStartY;
    }

    public void setEndX(float mEndX)
    {
        this.mEndX = mEndX;
        pathEndX = this.mEndX;
    }

    public void setEndY(float mEndY)
    {
        this.mEndY = mEndY;
        pathEndY = mEndY;
    }

    /**
     * 初始化贝塞尔曲线的点
     */
    private void getPValues()
    {
        // 最外层左边的心
        C1s[0] = mStartX - DisplayUtil.dpToPx(120);
        // Outer-left path: the X points sit 120, 80 and 20 dp left of the start. The Y points lie
        // 40% and 80% of the way up, which is 600 and 200 with the defaults.
        C2s[0] = mStartX - DisplayUtil.dpToPx(80);
        C3s[0] = mStartX - DisplayUtil.dpToPx(20);
        b1s[0] = mStartY - DisplayUtil.dpToPx(120);
        b2s[0] = mStartY - (mStartY - mEndY) * 0.4F;
        b3s[0] = mStartY - (mStartY - mEndY) * 0.8F;
        // 左边的心
        C1s[1] = mStartX / 3;
        // Left path bends in proportion to mStartX: with 400 the X points are about 133, 300 and
        // 333.
        C2s[1] = mStartX - mStartX / 4;
        C3s[1] = mStartX - mStartX / 6;
        b1s[1] = mStartY + DisplayUtil.dpToPx(100);
        // Half and a quarter of the height above the end: 500 and 250 with the defaults.
        b2s[1] = mEndY + (mStartY - mEndY) / 2;
        b3s[1] = mEndY + (mStartY - mEndY) / 4;
        // 右边的心
        C1s[2] = mStartX + mStartX / 4;
        // Right path mirrors the left: with 400 the X points are 500, 480 and about 467.
        C2s[2] = mStartX + mStartX / 5;
        C3s[2] = mStartX + mStartX / 6;
        b1s[2] = mStartY + DisplayUtil.dpToPx(100);
        b2s[2] = mEndY + (mStartY - mEndY) / 2;
        b3s[2] = mEndY + (mStartY - mEndY) / 4;
        // 最外层右边的心
        C1s[3] = mStartX + DisplayUtil.dpToPx(60);
        C2s[3] = mStartX + DisplayUtil.dpToPx(30);
        C3s[3] = mStartX + DisplayUtil.dpToPx(20);
        b1s[3] = mStartY - DisplayUtil.dpToPx(60);
        b2s[3] = mStartY - (mStartY - mEndY) * 0.4F;
        b3s[3] = mStartY - (mStartY - mEndY) * 0.8F;
        // 中间一个心
        C1s[4] = mStartX;
        // With every inner X equal to the start, x = start·(1-t^4) + end·t^4, for example 400 +
        // 200t^4 with the defaults, so the bubble drifts sideways only near the top.
        C2s[4] = mStartX;
        C3s[4] = mStartX;
        b1s[4] = mStartY - DisplayUtil.dpToPx(60);
        b2s[4] = mStartY - (mStartY - mEndY) * 0.4F;
        b3s[4] = mStartY - (mStartY - mEndY) * 0.8F;
    }

    private void initStartAndEnd(float mStartX, float mStartY, float mEndX, float mEndY)
    {
    }

    /**
     * 创建5个带有不同属性的气泡
     */
    private void createBubbles()
    {
        // All bubbles start at the start point with no delay. Their list order (radii 13, 8, 5, 2
        // and 5 dp) sets each one's control-point slot, duration and colour.
        Bubble mBubble11 = new Bubble.Builder().radius(DisplayUtil.dpToPx(13)).delays(0).x(mStartX).y(mStartY)
                .build();

        Bubble mBubble2 = new Bubble.Builder().radius(DisplayUtil.dpToPx(8)).delays(0).x(mStartX).y(mStartY)
                .build();

        Bubble mBubble3 = new Bubble.Builder().radius(DisplayUtil.dpToPx(5)).delays(0).x(mStartX).y(mStartY)
                .build();

        Bubble mBubble4 = new Bubble.Builder().radius(DisplayUtil.dpToPx(2)).delays(0).x(mStartX).y(mStartY)
                .build();

        Bubble mBubble5 = new Bubble.Builder().radius(DisplayUtil.dpToPx(5)).delays(0).x(mStartX).y(mStartY)
                .build();

        bubbles.add(mBubble11);
        bubbles.add(mBubble2);
        bubbles.add(mBubble3);
        bubbles.add(mBubble4);
        bubbles.add(mBubble5);
    }

    /**
     * 建立动画
     */
    private void createAnimation()
    {
        // Clears any earlier stop so the new animators follow their curves.
        isStoped = false;
        int size = bubbles.size();
        for (int i = 0; i < size; i++) {
            // 动画效果
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            // Durations run 1000, 1080, 1160, 1240 and 1320 ms, so the bubbles arrive one after
            // another.
            animator.setDuration(1000 + i * 80);
            animator.setRepeatCount(0);
            animator.setStartDelay(bubbles.get(i).getDelays());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new BubbleAnimatorUpdateListener(i, bubbles.get(i)));
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (bubbles != null) {
            int index = 0;
            for (Bubble bubble : this.bubbles) {
                canvas.save();
                // The colour follows the current list position, so after a removal the later
                // bubbles take earlier colours.
                mPaint.setColor(ContextCompat.getColor(getContext(), paintColors[index++]));
                mPaint.setAlpha(bubble.getAlphaValue());
                canvas.drawCircle(bubble.getX(), bubble.getY(), bubble.getRadius(), mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Callback fired from the update listener when three bubbles remain.
     */
    public interface BubbleViewListener
    {
        void onEndListener();
    }
}
