/*
 * A ScrollView that reports its vertical offset to one ScrollListener, both while the finger is
 * down and while the view keeps moving after release. Touch events report the offset directly and
 * record whether the finger has been lifted. After a lift, each scroll change posts a 5 ms check
 * to scrollHandler, which keeps rechecking until two reads match, so the listener also sees where
 * the motion settles.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class KaihuScrollView extends ScrollView {
    /**
     * Set true by ACTION_UP and false by any other touch action; it stays true until the next
     * touch, so programmatic scrolls after a lift also start polling.
     */
    private boolean scrolling = false;

    private ScrollListener scrollListener;

    /**
     * 主要是用在用户手指离开KaihuScrollView，KaihuScrollView还在继续滑动，我们用来保存Y的距离，然后做比较
     */
    private int lastScrollY;

    public KaihuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KaihuScrollView(Context context) {
        this(context, null);
    }

    public KaihuScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 滚动监听接口，scrollY表示滚动后y的坐标
     */
    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * 用于用户手指离开KaihuScrollView的时候获取KaihuScrollView滚动的Y距离，然后回调给onScroll方法中
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Example: after a lift lastScrollY is 300; reads of 320 and 335 each store the value
            // and queue another check, and a second 335 ends the chain. The listener is called on
            // every read, including the final unchanged one.
            int scrollY = KaihuScrollView.this.getScrollY();

            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            Log.d("KaihuScrollView", "lastScrollY=" + lastScrollY + "\nscrollY=" + scrollY);
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }

        }

    };

    /**
     * Starts one check by hand: it reports the current offset once and keeps polling only while
     * the offset changes.
     */
    public void checkScroll() {
        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Stored here too, so the handler's first check after a lift compares against the
            // offset at the last touch event.
            lastScrollY = this.getScrollY();
            scrollListener.onScroll(lastScrollY);

        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                scrolling = true;
                break;
            default:
                scrolling = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrolling) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }
    }


}
