/*
 * A RecyclerView that scrolls itself slowly and ignores all touch input. startScroll sets the two
 * flags and posts AutoScrollRunnable. The runnable scrolls 2px in each direction about every 16 ms
 * and posts itself again until the list can no longer scroll down or stopAutoScroll removes it.
 * addFadeDecoration adds an overlay that multiplies the top 50px by a transparent-to-white
 * gradient, so content fades out toward the top edge.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {


    /**
     * True between startScroll and stopAutoScroll; run checks it, so a task already dequeued does
     * nothing after a stop.
     */
    private boolean running;
    /**
     * Cleared by the runnable when the bottom is reached, and set again by startScroll.
     */
    private boolean scrolling;
    /**
     * One shared task instance, so removeCallbacks can cancel it.
     */
    AutoScrollRunnable scrollTask = new AutoScrollRunnable(this);
    private AutoPollRecyclerView.GradientDecoration gradientDecoration;

    public AutoPollRecyclerView(Context context , @Nullable AttributeSet attrs) {
        super(context , attrs);

    }

    public void startScroll() {

        if (running) {
            // Removes any pending post, so a restart never leaves two chains of the task running.
            stopAutoScroll();

        }
        scrolling = true;
        running = true;
        // 16 ms is about one frame at 60 Hz.
        postDelayed(scrollTask , 16);
    }

    public void stopAutoScroll() {
        running = false;
        removeCallbacks(scrollTask);
    }

    static class AutoScrollRunnable implements Runnable {

        /**
         * Weak reference, so a posted task does not keep a detached view alive.
         */
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public AutoScrollRunnable(AutoPollRecyclerView recyclerView) {
            viewRef = new WeakReference<>(recyclerView);
        }

        @Override
        public void run() {
            AutoPollRecyclerView holder = viewRef.get();
            if (holder != null && holder.running && holder.scrolling) {

                // Moves 2px right and 2px down per tick; at 16 ms per tick that is about 125px per
                // second vertically.
                holder.scrollBy(2 , 2);
                // Direction 1 means down; once the end is reached the chain stops without posting
                // again.
                if (holder.canScrollVertically(1)) {
                    holder.postDelayed(holder.scrollTask , 16);
                } else {
                    holder.scrolling = false;
                }

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止点击和滑动弹幕
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public void addFadeDecoration(){
        if(gradientDecoration==null){
            gradientDecoration = new GradientDecoration();
        }
        // A hardware layer gives the view its own buffer, so the MULTIPLY overlay blends only with
        // this view's pixels.
        this.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        this.addItemDecoration(gradientDecoration);
    }

    public class GradientDecoration extends RecyclerView.ItemDecoration{

        private Paint paint;

        @Override
        public void onDrawOver(Canvas c , RecyclerView parent , State state) {
            paint=new Paint();
            Xfermode xfermode=new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
            paint.setXfermode(xfermode);
            // Vertical gradient from y=0 to y=50, going from transparent white to opaque white.
            // CLAMP keeps opaque white below 50, where MULTIPLY leaves content unchanged, while
            // the transparent end blanks the top edge.
            LinearGradient linearGradient=new LinearGradient(0.0f,
                    0.0f,  0.0f,
                    50.0f,  new int[] {Color.parseColor("#00FFFFFF"),Color.WHITE }
                    , null, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            // drawPaint covers the whole canvas, so the gradient spans the full width.
            c.drawPaint(paint);
            //重置xfermode.
            paint.setXfermode(null);

        }
    }
}
