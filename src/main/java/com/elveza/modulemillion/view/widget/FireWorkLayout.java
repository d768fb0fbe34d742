/*
 * Plays a fireworks show by adding short-lived line views to this FrameLayout. startFire queues
 * five waves; each wave (initLayout) queues bursts at points of a screen-sized grid, and each
 * burst adds one to three rings of lines around one centre. Each line grows from the centre to its
 * ring point, then shrinks toward that point, then fades and drops, and finally removes itself
 * from this layout. Pending work sits in three Handlers, and all of it is dropped when the view
 * leaves the window.
 */
package com.elveza.modulemillion.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.DensityUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FireWorkLayout extends FrameLayout {

    /**
     * Colours parsed by Color.parseColor as #AARRGGBB strings, all with the same partial alpha so
     * overlapping rays blend.
     */
    private static final String[] COLORS = {"#B3B0F566", "#B35CC9F5", "#B34AF2A1", "#B36638F0", "#B3F78AE0", "#B3FC982A"};
    private int baseW;//横向基值
    private int baseH;//纵向基值
    private boolean isBig;
    /**
     * Locale.US keeps '.' as the decimal separator, so the text it formats can be read back by
     * Float.parseFloat on any device locale.
     */
    private DecimalFormat df = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Separate handlers for ring delays, bursts within a wave and whole waves; each no-arg Handler
     * binds to the looper of the thread that builds the view.
     */
    private Handler mHandler = new Handler();
    private Handler mHandlerLayout = new Handler();
    private Handler mHandlerAll = new Handler();

    public FireWorkLayout(@NonNull Context context) {
        this(context, null);
    }

    public FireWorkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireWorkLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screens 1080 px wide or more get a 6×8 grid of cells, others a 4×4 grid; e.g. 1080×1920
        // gives baseW 180 and baseH 240.
        isBig = DensityUtil.getScreenWidth(context) >= 1080;
        if (isBig) {
            baseW = DensityUtil.getScreenWidth(context) / 6;
            baseH = DensityUtil.getScreenHeight(context) / 8;
        } else {
            baseW = DensityUtil.getScreenWidth(context) / 4;
            baseH = DensityUtil.getScreenHeight(context) / 4;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued waves, bursts and ring additions so none of them calls addView after
        // detachment.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerLayout.removeCallbacksAndMessages(null);
        mHandlerAll.removeCallbacksAndMessages(null);
    }

    public void startFire() {
        // Waves start at 0, 3000, 6000, 9000 and 12000 ms; a wave's last burst fires at 2700 ms at
        // most, so waves do not overlap in scheduling.
        for (int i = 0; i < 5; i++) {
            mHandlerAll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initLayout();
                }
            }, i * 3000);
        }
    }

    /**
     * Counts only lines already added; bursts still queued in the handlers are not seen.
     */
    public boolean isAnim() {
        return getChildCount() > 0;
    }

    /**
     * count is the delay in milliseconds before the runnable runs on mHandlerLayout.
     */
    private void startRun(Runnable runnable, long count) {
        mHandlerLayout.postDelayed(runnable, count);
    }

    /**
     * Each runnable fires one burst at an odd multiple of the base cell, giving centres at 1/6,
     * 3/6 and 5/6 of the screen on large screens.
     */
    public void initLayout() {//发一波
        Runnable fireTwo_1_1 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW, baseH);
            }
        };
        Runnable fireOne_3_1 = new Runnable() {
            @Override
            public void run() {
                initOne(baseW * 3, baseH);
            }
        };
        Runnable fireThree_5_1 = new Runnable() {
            @Override
            public void run() {
                initThree(baseW * 5, baseH);
            }
        };
        Runnable fireThree_1_3 = new Runnable() {
            @Override
            public void run() {
                initThree(baseW, baseH * 3);
            }
        };
        Runnable fireTwo_3_3 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW * 3, baseH * 3);
            }
        };
        Runnable fireTwo_5_3 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW * 5, baseH * 3);
            }
        };
        Runnable fireTwo_1_5 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW, baseH * 5);
            }
        };
        Runnable fireThree_3_5 = new Runnable() {
            @Override
            public void run() {
                initThree(baseW * 3, baseH * 5);
            }
        };
        Runnable fireOne_5_5 = new Runnable() {
            @Override
            public void run() {
                initOne(baseW * 5, baseH * 5);
            }
        };
        // Large screens fire nine bursts 300 ms apart. Small screens fire four and use only
        // multiples 1 and 3, which on a 4×4 grid are at 1/4 and 3/4 of the screen, so every centre
        // stays on screen.
        if (isBig) {
            startRun(fireTwo_1_1, 1 * 300);
            startRun(fireTwo_3_3, 2 * 300);
            startRun(fireThree_3_5, 3 * 300);
            startRun(fireThree_5_1, 4 * 300);
            startRun(fireThree_1_3, 5 * 300);
            startRun(fireOne_5_5, 6 * 300);
            startRun(fireOne_3_1, 7 * 300);
            startRun(fireTwo_1_5, 8 * 300);
            startRun(fireTwo_5_3, 9 * 300);
        } else {
            startRun(fireTwo_1_1, 1 * 300);
            startRun(fireTwo_3_3, 2 * 300);
            startRun(fireOne_3_1, 3 * 300);
            startRun(fireThree_1_3, 4 * 300);
        }

    }


    /**
     * 绽开的圆形焰火
     */
    private List<LineView> initFire(final int startX, final int startY, final int radius, final int eachAngle, final int coloru) {//初始化焰火
        // Every line shares the burst centre as its start, and its end is one point on the ring.
        List<Point> points = initPointsCircular(startX, startY, radius, eachAngle);
        List<LineView> lineViews = new ArrayList<>();
        LineView lineView;
        for (int i = 0; i < points.size(); i++) {
            // Added later without LayoutParams, so FrameLayout gives each line full size and its
            // absolute coordinates match this layout's.
            lineView = new LineView(getContext());
            lineView.initView(startX, startY, points.get(i), radius, coloru);
            lineViews.add(lineView);
        }
        return lineViews;
    }

    private void initOne(final int startX, final int startY) {//第一种类型的喷花表演
        // (int)(Math.random() * 5) truncates to an index from 0 to 4.
        int innerCoLoru = (int) (Math.random() * 5);
        // Radius 100 with a 45° step gives 8 lines.
        List<LineView> fire100 = initFire(startX, startY, 100, 45, Color.parseColor(COLORS[innerCoLoru]));
        for (LineView lineView : fire100) {
            addView(lineView);

        }
    }

    /**
     * Builds all three rings at once, then adds the 24-line outer ring immediately, the 12-line
     * ring 200 ms later and the 8-line ring 400 ms later.
     */
    private void initThree(final int startX, final int startY) {//第三种类型的喷花表演
        int innerCoLoru = (int) (Math.random() * 5);
        final List<LineView> fire300 = initFire(startX, startY, 300, 15, Color.parseColor(COLORS[innerCoLoru]));
        innerCoLoru = (int) (Math.random() * 5);
        final List<LineView> fire200 = initFire(startX, startY, 200, 30, Color.parseColor(COLORS[innerCoLoru]));
        innerCoLoru = (int) (Math.random() * 5);
        final List<LineView> fire100 = initFire(startX, startY, 100, 45, Color.parseColor(COLORS[innerCoLoru]));
        for (LineView lineView : fire300) {
            addView(lineView);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LineView lineView : fire200) {
                    addView(lineView);
                }
            }
        }, 1 * 200);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LineView lineView : fire100) {
                    addView(lineView);
                }
            }
        }, 2 * 200);
    }

    /**
     * 根据圆心坐标、半径、角度获取圆上的点
     */
    private List<Point> initPointsCircular(int startX, int startY, int radius, int angle) {
        List<Point> points = new ArrayList<>();
        // 360 / angle is integer division, so angle must be non-zero; 45 gives 8 points at 0°, 45°
        // … 315°. Because screen y grows downward, angles run clockwise.
        for (int i = 0; i < 360 / angle; i++) {
            Point point = new Point();
            // The int cast truncates toward zero, so ring points can be off by up to one pixel.
            point.x = (int) (startX + radius * Math.cos(angle * i * Math.PI / 180));
            point.y = (int) (startY + radius * Math.sin(angle * i * Math.PI / 180));
            points.add(point);
        }
        Log.d("@fw: ", "points = " + points.size());
        return points;
    }

    /**
     * 第二种喷花表演
     */

    private void initTwo(final int startX, final int startY) {//第二种类型的喷花表演
        // Same as the three-ring burst but with only the 200 and 100 radius rings, the second
        // added 200 ms after the first.
        int innerCoLoru = (int) (Math.random() * 5);
        final List<LineView> firetwo200 = initFire(startX, startY, 200, 30, Color.parseColor(COLORS[innerCoLoru]));
        innerCoLoru = (int) (Math.random() * 5);
        final List<LineView> firetwo100 = initFire(startX, startY, 100, 45, Color.parseColor(COLORS[innerCoLoru]));
        for (LineView lineView : firetwo200) {
            addView(lineView);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LineView lineView : firetwo100) {
                    addView(lineView);
                }
            }
        }, 1 * 200);
    }

    /**
     * One ray, drawn in two frame-driven phases in onDraw, after which an AnimatorSet fades and
     * drops it.
     */
    private class LineView extends View {
        /**
         * A phase ends once frameCount passes 30, so each phase lasts 31 onDraw calls.
         */
        private static final float MAX_FRAMES = 30;// 每一步动画的帧数
        private Paint mPaint;
        private int startX;
        private int startY;
        private int endX;
        private int endY;
        private float x;
        private float y;
        private float totalX;
        private float totalY;
        private float DX;
        private float DY;
        private float frameCount;
        private boolean second;//是否是第二步动画，下落
        /**
         * The last step of phase one, reused as the starting step of phase two.
         */
        private float lalaX;
        private float lalaY;
        private int color;
        AnimatorSet animatorSet;

        public LineView(Context context) {
            this(context, null);
        }

        public LineView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void initView(int startX, int startY, Point point, int radius, int coloru) {
            this.startX = startX;
            this.startY = startY;
            endX = point.x;
            endY = point.y;
            this.color = coloru;
            x = startX;//x的初始化
            y = startY;//y的初始化
            totalX = Float.parseFloat(df.format((float) (endX - startX)));//保留四位小数
            totalY = Float.parseFloat(df.format((float) (endY - startY)));//保留四位小数
            // DX and DY are per-frame accelerations toward the end point on each axis.
            DX = getD(totalX);
            DY = getD(totalY);

            Log.d("@fw: initView ", " startX = " + startX + " startY = " + startY + " endX = " + endX + " endY = " + endY +
                    " totalX = " + totalX + " totalY = " + totalY + " DX = " + DX + " DY = " + DY);
            initPaint(radius, coloru);
            initObjectAnim();
        }

        /**
         * The step at frame n is D·(n−1), so after n frames the offset is D·n(n−1)/2. Since 870 =
         * 2·435 and 0+1+…+29 = 435, the offset reaches total exactly on frame 30. For total = 100,
         * D ≈ 0.2299.
         */
        private float getD(float total) {
            float radius = 870;
            return total * 2 / radius;
        }

        private void initObjectAnim() {//初始化下落动画
            // The line moves down 40 px while alpha steps from 1 to 0, both over 300 ms with
            // deceleration.
            ObjectAnimator translation = ObjectAnimator.ofFloat(this, "translationY", 0, 40);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1, 0.8f, 0.6f, 0.4f, 0.2f, 0);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(translation).with(alpha);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // removeView is this FireWorkLayout's method, so a faded line leaves the
                    // layout and stops counting in isAnim.
                    removeView(LineView.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        private void initPaint(int w, int coloru) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);//抗锯齿
            mPaint.setDither(true);//防抖动
            mPaint.setColor(coloru);//设置颜色
            // Integer division ties thickness to the ring: radius 100, 200 and 300 give widths 10,
            // 20 and 30 px.
            mPaint.setStrokeWidth(w / 10);//设置线宽
            mPaint.setStyle(Paint.Style.STROKE);//设置画笔风格
            mPaint.setStrokeJoin(Paint.Join.ROUND);//结合处为圆角
            mPaint.setStrokeCap(Paint.Cap.ROUND);//线条笔触为圆角
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // mPaint is set only by initView, so a line drawn before it is set up paints nothing.
            if (mPaint == null) {
                return;
            }
            if (second) {//这是第二步
                frameCount++;
                // The step starts at phase one's last step (DX·30) and shrinks by DX each frame.
                // Over 31 frames it covers DX·465, the same distance as phase one, so the tail
                // slows as it nears the end point.
                float nowDX = lalaX + -DX * (frameCount - 1);
                float nowDY = lalaY + -DY * (frameCount - 1);
                x += nowDX;
                y += nowDY;
                // If either axis moves past the end point in its direction of travel, both axes
                // are pinned to the end; an axis with zero step is never tested.
                if ((nowDX > 0 && x > endX) || (nowDX < 0 && x < endX) || (nowDY > 0 && y > endY) || (nowDY < 0 && y < endY)) {
                    x = endX;
                    y = endY;
                }
                mPaint.setColor(color);
                canvas.drawLine(x, y, endX + 2, endY + 2, mPaint); //绘制线条尾部
                mPaint.setColor(Color.TRANSPARENT);
                canvas.drawLine(startX, startY, x, y, mPaint);   //以透明色绘制已走过的部分
                // Once the phase is over, the redraw loop stops and the fade-out animation runs in
                // its place.
                if (frameCount <= MAX_FRAMES) {
                    postInvalidate();
                } else {
                    doObjectAnim();
                }
            } else {//第一步是走过去
                frameCount++;
                float nowDX = DX * (frameCount - 1);
                float nowDY = DY * (frameCount - 1);
                x += nowDX;
                y += nowDY;
                if ((nowDX > 0 && x > endX) || (nowDX < 0 && x < endX) || (nowDY > 0 && y > endY) || (nowDY < 0 && y < endY)) {
                    x = endX;
                    y = endY;
                }
                canvas.drawLine(startX, startY, x, y, mPaint);   //从起点绘制到当前位置
                // Resets the position to the centre and keeps the last step, so the next frame
                // starts phase two with the tail moving from the start.
                if (frameCount > MAX_FRAMES) {
                    x = startX;
                    y = startY;
                    lalaX = nowDX;
                    lalaY = nowDY;
                    frameCount = 0;
                    second = true;
                }
                postInvalidate();
            }
        }

        private void doObjectAnim() {
            animatorSet.start();
        }
    }
}
