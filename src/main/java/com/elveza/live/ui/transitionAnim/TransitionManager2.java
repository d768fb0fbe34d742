/*
 * Runs a shared-element style transition between two activities by drawing bitmap snapshots over
 * the content views. The caller first snapshots list views with addViews. Then startWithTransition
 * stores the source view's on-screen bounds in the Intent and starts the next activity with no
 * window animation. In that activity, startEnterTransition lays a snapshot of the destination view
 * over the source bounds and scales and moves it onto the destination, while a column of the list
 * snapshots slides upward in step. finishTransition plays this in reverse on the earlier
 * activity's content view and then drops the views it held. All state sits in one static instance
 * shared by both activities, so these calls must come in this order.
 */
package com.elveza.live.ui.transitionAnim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动画管理器2
 */
public class TransitionManager2 {

    //发起转场动画的view
    private View sourceView;

    //放置列表中view截图的Layout
    private LinearLayout transitionLayout;

    //放置整个内容
    private FrameLayout backgroundLayout;

    //列表中view的bitmap的集合
    private List<Bitmap> bitmaps;

    //列表中view 在全局中显示像素范围
    private List<Rect> rects;

    //与bitmaps和rects的数据完全一致
    private List<View> views;

    /**
     * ID of the destination view in the next activity. While it is still -1, finishTransition
     * finishes at once without any animation.
     */
    private int nextViewId = -1;

    /**
     * Activity that started the transition. finishTransition moves the overlays back into this
     * activity's content view, and the field is set to null when that exit animation ends or is
     * canceled.
     */
    private Activity activity;

    /**
     * 动画监听事件
     */
    private TransitionListener listener;
    /**
     * 缩放的比率
     */
    private Bundle scaleParams = new Bundle();
    /**
     * 需要转场的参数, 在上下文的动画中
     */
    private Bundle transitionParams = new Bundle();

    /**
     * Created lazily and kept in a static field, so values set while in one activity can be read
     * after the next one starts.
     */
    private static TransitionManager2 instance;

    /**
     * 转场动画规定的显示动画时间
     */
    private int duration = 300;

    private TransitionManager2() {
    }

    public static TransitionManager2 getInstance() {
        if (instance == null) {
            instance = new TransitionManager2();
        }
        return instance;
    }

    /**
     * The listener is set to null once an enter animation ends, so it must be set again before
     * each enter transition.
     */
    public void setListener2(TransitionListener listener) {
        this.listener = listener;
    }

    /**
     * 添加需要进行转场动画的view
     *
     * @param views 需要一起做转场动画的view
     * @return TransitionManager2
     */
    public TransitionManager2 addViews(View... views) {
        // The lists are created on the first call; later calls append to them. Index i in bitmaps,
        // rects and views always refers to the same view.
        if (this.views == null) {
            this.views = new ArrayList<View>();
        }

        // bitmaps and rects are created together, and isPrepared checks both of them.
        if (bitmaps == null) {
            bitmaps = new ArrayList<Bitmap>();
            rects = new ArrayList<Rect>();
        }

        for (View view : views) {
            bitmaps.add(BitmapUtil.getViewBitmap(view));

            Rect rect = new Rect();
            //获取view在窗口中的坐标, 包括状态栏高度
            view.getGlobalVisibleRect(rect);

            rects.add(rect);
        }

        // Views are appended in the same order as their snapshots, so the exit animation can hide
        // and restore the real views.
        Collections.addAll(this.views, views);

        return this;
    }

    /**
     * 携带转场动画跳转到下一个Activity
     */
    public final void startWithTransition(Activity activity, Intent intent, View sourceView, int transitionViewId) {
        this.activity = activity;
        this.sourceView = sourceView;

        //记录元素创建时的屏幕坐标和显示区域(包括状态栏影响的偏移距离加上)
        Rect rect = new Rect();
        // The bounds travel in the Intent, and startEnterTransition in the next activity reads
        // them back with getSourceBounds.
        sourceView.getGlobalVisibleRect(rect);
        intent.setSourceBounds(rect);

        //下一个Activity中转场view的ID
        intent.putExtra("transition_next_name", transitionViewId);

        //是否需要在下一个activity显示转场动画
        intent.putExtra("have_transition", true);

        //当动画结束后, 会用view替换实体view, 当退出的时候, 需要用到
        this.nextViewId = transitionViewId;

        // overridePendingTransition comes straight after startActivity so the system window
        // animation does not play over the custom one.
        activity.startActivity(intent);
       activity.overridePendingTransition(com.elveza.live.ui.R.anim.no_anim, com.elveza.live.ui.R.anim.no_anim);
    }

    /**
     * Duration in milliseconds, used by both the enter and the exit animation; returns this for
     * chaining.
     */
    public TransitionManager2 setDuration2(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Stays true after clearCache, because clearCache empties the lists but does not set them to
     * null.
     */
    public boolean isPrepared() {
        return bitmaps != null && rects != null;
    }

    /**
     * Called in the new activity. The destination view is hidden and the work is posted, so it
     * runs after layout, when the view has the size and global position that
     * computeTransitionOffsets needs. Two overlays are added to android.R.id.content: a vertical
     * column of list snapshots, and a layer holding the destination snapshot at the source bounds.
     * That layer gets the bgId color unless bgId is -1.
     */
    public void startEnterTransition(final Activity activity, final Intent intent, View contentView, final int bgId) {

        final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        final View transitionView = contentView.findViewById(intent.getIntExtra("transition_next_name", -1));
        // INVISIBLE rather than GONE keeps the view in layout, so it is still measured and
        // positioned; it is shown again when the animation ends.
        transitionView.setVisibility(View.INVISIBLE);
        transitionView.post(new Runnable() {
            @Override
            public void run() {
                Rect sourceBounds = intent.getSourceBounds();

                transitionLayout = new LinearLayout(activity);
                transitionLayout.setOrientation(LinearLayout.VERTICAL);

                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                rootView.addView(transitionLayout, containerParams);

                //bitmap和rect的数量应当相等, 为了安全起见取较小值
                int transitionSize = Math.min(bitmaps.size(), rects.size());
                // Each snapshot becomes a view sized to its recorded rect, with rect.left as its
                // left margin. Only the first one gets a top margin, equal to the status bar
                // height; the rest stack directly below it in the vertical layout.
                for (int i = 0; i < transitionSize; i++) {
                    View childView = new View(activity);
                    childView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmaps.get(i)));
                    Rect rect = rects.get(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect.width(), rect.height());
                    params.setMargins(rect.left, i == 0 ? StatusBarUtil.getStatusBarHeight(activity) : 0, rect.right, 0);
                    transitionLayout.addView(childView, params);
                }

                // The column is shifted up by this distance times the progress. For example, if
                // the last rect's bottom is 800, the column ends 800 pixels higher.
                transitionParams.putFloat("SUB_TRANSITION_Y", rects.get(rects.size() - 1).bottom);

                //创建显示转场动画的view
                final View view = new View(activity);
                Bitmap bitmap = BitmapUtil.getViewBitmap(transitionView);
                // Size of the source bounds. The overlay view starts at this size and is scaled up
                // to the destination size.
                int width = sourceBounds.right - sourceBounds.left;
                int height = sourceBounds.bottom - sourceBounds.top;

                //先计算转场动画需要的具体值
                computeTransitionOffsets(transitionView, width, height, sourceBounds);

                backgroundLayout = new FrameLayout(activity);
                FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Added after transitionLayout, so this layer is drawn above the snapshot column.
                rootView.addView(backgroundLayout, sourceParams);

                //设置背景色
                if (bgId != -1) {
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(activity, bgId));
                }

                //显示的view的布局参数
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                // The left and top margins place the overlay at the source bounds' top-left corner
                // inside the full-screen frame.
                params.setMargins(sourceBounds.left, sourceBounds.top, sourceBounds.right, sourceBounds.bottom);
                view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                view.setLayoutParams(params);
                backgroundLayout.addView(view);

                // The snapshots are already wrapped in drawables and SUB_TRANSITION_Y is stored,
                // so the lists can be emptied here. The views list is kept for the exit animation.
                clearCache();

                //执行转场动画
                runTransitionAnimation(view, transitionView, backgroundLayout);
            }
        });
    }

    public void clearCache() {
        bitmaps.clear();
        rects.clear();
    }

    /**
     * 执行进入时的转场动画
     */
    private void runTransitionAnimation(View targetView, final View nextView, final FrameLayout containerLayout) {
        // Scaling uses the view's default centre pivot, so scaling by the size ratio and moving by
        // the centre-to-centre offset lands the overlay exactly on the destination.
        ViewCompat.animate(targetView).setInterpolator(new LinearInterpolator()).setDuration(duration)
                .scaleX(scaleParams.getFloat("SCALE_WIDTH"))
                .scaleY(scaleParams.getFloat("SCALE_HEIGHT"))
                .translationX(transitionParams.getFloat("TRANSITION_X"))
                .translationY(transitionParams.getFloat("TRANSITION_Y"))
                .setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(View view) {
                        // Progress is the current translationY divided by the total. For example,
                        // with TRANSITION_Y 400 and a current value of 100, percent is 0.25; with
                        // SUB_TRANSITION_Y 800 the column is then at -200. The absolute value
                        // keeps the progress positive when the movement is upward.
                        float percent = ViewCompat.getTranslationY(view) /
                                transitionParams.getFloat("TRANSITION_Y");
                        float subTransitionY = transitionParams.getFloat("SUB_TRANSITION_Y");
                        LogUtil.d("TC percent " + percent + " transition Y " + subTransitionY);
                        transitionLayout.setTranslationY(-Math.abs(percent) * subTransitionY);
                        if (listener != null) {
                            listener.onProgress(Math.abs(percent));
                        }
                    }
                }).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                if (listener != null) {
                    // The listener receives null because ViewCompat's animator exposes no Animator
                    // object.
                    listener.onStart(null);
                }
            }

            @Override
            public void onAnimationEnd(View view) {
                // The overlays are only set to GONE, not removed, so finishTransition can take
                // them out and reuse them for the exit.
                containerLayout.setVisibility(View.GONE);
                transitionLayout.setVisibility(View.GONE);
                nextView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onEnd(null);
                    // The listener is reported to only once and then released.
                    listener = null;
                }
            }

            @Override
            public void onAnimationCancel(View view) {
                if (listener != null) {
                    // On cancel, the overlays stay in place and the destination view stays hidden;
                    // only the listener is told.
                    listener.onCancel(null);
                }
            }
        });
    }

    /**
     * 完成转场动画
     */
    public void finishTransition(final Activity activity) {

        // With no started transition, or no enter overlay built, the activity just finishes
        // without animation.
        if (nextViewId == -1 || backgroundLayout == null) {
            activity.finish();
           activity.overridePendingTransition(com.elveza.live.ui.R.anim.no_anim, com.elveza.live.ui.R.anim.no_anim);
            return;
        }

        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(backgroundLayout);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(transitionLayout);
        // The overlays were detached from this activity's content just above, because a view that
        // has a parent cannot be added to another one.
        activity.finish();
        activity.overridePendingTransition(com.elveza.live.ui.R.anim.no_anim, com.elveza.live.ui.R.anim.no_anim);

        //显示背景图
        ((ViewGroup) this.activity.findViewById(android.R.id.content)).addView(transitionLayout);
        ((ViewGroup) this.activity.findViewById(android.R.id.content)).addView(backgroundLayout);
        // The overlays are added back to the earlier activity, column first so the snapshot layer
        // stays on top, and made visible again because the enter animation left them GONE.
        backgroundLayout.setVisibility(View.VISIBLE);
        transitionLayout.setVisibility(View.VISIBLE);
        // Animates the snapshot back to scale 1 and zero translation, which is the source bounds
        // it was laid out at. percent falls from 1 to 0, so the column slides back from
        // -SUB_TRANSITION_Y to 0.
        ViewCompat.animate(backgroundLayout.getChildAt(0)).setInterpolator(new LinearInterpolator()).setDuration(duration)
                .scaleX(1.0f).scaleY(1.0f).translationX(0).translationY(0)
                .setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(View view) {
                        float percent = ViewCompat.getTranslationY(view) /
                                transitionParams.getFloat("TRANSITION_Y");
                        float subTransitionY = transitionParams.getFloat("SUB_TRANSITION_Y");
                        LogUtil.d("TC percent " + percent + " transition Y " + subTransitionY);
                        transitionLayout.setTranslationY(-percent * subTransitionY);
                    }
                })
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        // The real source and list views are hidden while their snapshots move
                        // over them.
                        sourceView.setVisibility(View.INVISIBLE);
                        for (View view1 : views) {
                            view1.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Restores the real views, removes and empties both overlays, and drops
                        // the layouts, source view and activity the instance was holding.
                        sourceView.setVisibility(View.VISIBLE);
                        for (View view1 : views) {
                            view1.setVisibility(View.VISIBLE);
                        }
                        backgroundLayout.setVisibility(View.GONE);
                        ((ViewGroup) TransitionManager2.this.activity.findViewById(android.R.id.content)).removeView(backgroundLayout);
                        ((ViewGroup) TransitionManager2.this.activity.findViewById(android.R.id.content)).removeView(transitionLayout);
                        views.clear();
                        backgroundLayout.removeAllViews();
                        transitionLayout.removeAllViews();
                        transitionLayout = null;
                        backgroundLayout = null;
                        sourceView = null;
                        TransitionManager2.this.activity = null;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // Cancel runs the same cleanup as a normal end, so the real views are
                        // never left hidden.
                        sourceView.setVisibility(View.VISIBLE);
                        for (View view1 : views) {
                            view1.setVisibility(View.VISIBLE);
                        }
                        backgroundLayout.setVisibility(View.GONE);
                        ((ViewGroup) TransitionManager2.this.activity.findViewById(android.R.id.content)).removeView(backgroundLayout);
                        ((ViewGroup) TransitionManager2.this.activity.findViewById(android.R.id.content)).removeView(transitionLayout);
                        views.clear();
                        backgroundLayout.removeAllViews();
                        transitionLayout.removeAllViews();
                        transitionLayout = null;
                        backgroundLayout = null;
                        sourceView = null;
                        TransitionManager2.this.activity = null;
                    }
                });
    }

    /**
     * 计算转场动画需要的缩放比例和位移
     */
    private void computeTransitionOffsets(View targetView, int width, int height, Rect rect) {
        //计算放大的比例
        float widthScale = (float) targetView.getWidth() / width;
        // The scale is the destination size divided by the source size. For example, a destination
        // 1080 wide and a source 360 wide gives 3.0.
        float heightScale = (float) targetView.getHeight() / height;
        scaleParams.putFloat("SCALE_WIDTH", widthScale);
        scaleParams.putFloat("SCALE_HEIGHT", heightScale);

        //计算需要移动的位置
        Rect rect2 = new Rect();
        // The move is the destination centre minus the source centre, using integer halves. For
        // example, a source from 100 to 460 has centre 280; a destination from 0 to 1080 has
        // centre 540; so TRANSITION_X is 260.
        targetView.getGlobalVisibleRect(rect2);
        //Rect的顺序是这样的(左上右下)，源位置的view需要移动到targetView的位置
        transitionParams.putFloat(
                "TRANSITION_X",
                (rect2.left + (rect2.right - rect2.left) / 2) -
                        (rect.left + (rect.right - rect.left) / 2));
        // TRANSITION_Y is worked out the same way from the vertical centres. The enter and exit
        // animations also divide by it to get their progress.
        transitionParams.putFloat(
                "TRANSITION_Y",
                (rect2.top + (rect2.bottom - rect2.top) / 2) -
                        (rect.top + (rect.bottom - rect.top) / 2));
    }
}
