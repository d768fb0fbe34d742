/*
 * Shows a panel with two seek bars, one for the beauty level and one for the whitening level, each
 * ranging 0 to 9 once initBeauty runs. Moving a bar updates the cached count, writes it to the
 * preference store under the keys PituParam reads, and passes the new index to an
 * OnPituChangedListener if one is set. show and hide play an animation chosen by the caller and
 * set the popping flag; hide clears that flag only when its animation ends. The panel can also
 * report whether a touch falls inside its on-screen bounds.
 */
package com.elveza.modulebase.widget.pitu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elveza.android.util.PrefUtil;
import com.elveza.live.ui.AnimationEndListener;
import com.elveza.live.ui.SimpleSeekBarListener;
import com.elveza.modulebase.R;

public class BeautySelectView extends LinearLayout {
    private static final String TAG = BeautySelectView.class.getSimpleName();

    private SeekBar mBeautySelect;
    private SeekBar mWhiteSelect;
    /**
     * Last known levels. show re-applies them to the bars, so the panel opens at the stored
     * values.
     */
    private int mBeautyCount;
    private int mWhiteCount;
    private LiveSpecialEffectView.OnPituChangedListener mListener;
    private boolean mIsPoping = false;

    public BeautySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BeautySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BeautySelectView(Context context, LiveSpecialEffectView.OnPituChangedListener listener, boolean showWhite) {
        super(context);
        // showWhite is not read here. The listener passed in is notified from the first progress
        // change.
        mListener = listener;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_beauty_select, this);
        mBeautySelect = (SeekBar) findViewById(R.id.beauty_seek_bar);
        mWhiteSelect = (SeekBar) findViewById(R.id.beauty_seek_bar_white);
    }

    public void initBeauty() {
        // The range is set before the defaults, so the progress listeners are already installed.
        // When a cached value differs from a bar's current progress, the listener fires, rewrites
        // that value to preferences and notifies any listener.
        setMaxBeauty(9, 9);
        setDefaultBeauty();
    }

    private void setMaxBeauty(int beauty, int white) {
        mBeautySelect.setMax(beauty);
        mWhiteSelect.setMax(white);
        setIndexChanged();
    }

    private void setDefaultBeauty() {
        int mBeautyIndex = PrefUtil.getInt("beauty_select_index", 7);
        int whiteBeautyIndex = PrefUtil.getInt("white_select_index", 5);
        setBeautyIndex(mBeautyIndex);
        setWhiteIndex(whiteBeautyIndex);
    }

    public void setBeautyIndex(int index) {
        this.mBeautyCount = index;
        // The bar clamps the value to 0..max. If the bar's progress changes, the installed
        // listener saves and reports it.
        mBeautySelect.setProgress(mBeautyCount);
    }

    public void setWhiteIndex(int index) {
        this.mWhiteCount = index;
        mWhiteSelect.setProgress(mWhiteCount);
    }

    public boolean isPoping() {
        return mIsPoping;
    }

    public void show(int animId) {
        mIsPoping = true;
        setVisibility(View.VISIBLE);
        mBeautySelect.setProgress(mBeautyCount);
        mWhiteSelect.setProgress(mWhiteCount);
        startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
    }

    public void hide(int animId) {
        // The view is hidden at once while the out-animation plays on it. isPoping stays true
        // until that animation ends.
        setVisibility(INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), animId);
        startAnimation(animation);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsPoping = false;
            }
        });
    }

    /**
     * 判断当前用户触摸的地方是否在美颜面板的seekbar上
     */
    public boolean isSeekbarFocus(MotionEvent event) {
        return isBeautyViewFocus(event, this);
    }

    private boolean isBeautyViewFocus(MotionEvent event, View beautyView) {
        // 获取在整个屏幕内的绝对坐标
        int[] location = {0, 0};
        // Compares the event's X and Y with this view's rectangle in screen coordinates, and the
        // edges are excluded. Example: a view at screen (0,100) sized 300x200 accepts y strictly
        // between 100 and 300.
        beautyView.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int bottom = top + beautyView.getHeight();
        int right = left + beautyView.getWidth();

        return event.getX() > left && event.getX() < right && event.getY() > top
                && event.getY() < bottom;
    }

    public void setPituChangedChangedListener(LiveSpecialEffectView.OnPituChangedListener listener) {
        // Pushes the current beauty and white counts to the new listener at once, so it starts in
        // sync. A null listener makes these calls throw.
        mListener = listener;
        mListener.beautyIndexChanged(mBeautyCount);
        mListener.whiteIndexChanged(mWhiteCount);
    }

    private void setIndexChanged() {
        // fromUser is ignored, so every progress change is saved and forwarded, including
        // programmatic ones.
        mBeautySelect.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBeautyCount = progress;
                mBeautySelect.setProgress(progress);
                PrefUtil.putInt("beauty_select_index", mBeautyCount);
                if (mListener != null) {
                    mListener.beautyIndexChanged(progress);
                }
            }
        });

        mWhiteSelect.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mWhiteCount = progress;
                mWhiteSelect.setProgress(progress);
                PrefUtil.putInt("white_select_index", mWhiteCount);
                if (mListener != null) {
                    mListener.whiteIndexChanged(progress);
                }
            }
        });
    }


}
