/*
 * Container for the live-stream effect controls. After inflating its layout it holds nothing more
 * until setMakeupView creates a BeautySelectView and adds it full-width. initSpecialEffectValue
 * and setOnMakeupChangedListener both use that child, so setMakeupView must run first. The
 * listener is handed on to the child, which reports beauty and white index changes. Detaching from
 * the window calls PituResourceManager.removeListeners.
 */
package com.elveza.modulebase.widget.pitu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elveza.emlive.sdk.pitu.PituResourceManager;
import com.elveza.live.ui.AnimationEndListener;
import com.elveza.modulebase.R;
import com.elveza.modulebase.widget.pitu.model.PituParam;

/**
 * des:直播中使用的美颜特效view
 */
public class LiveSpecialEffectView extends RelativeLayout {

    private LayoutInflater mInflater;
    private BeautySelectView mBeautyView;
    private OnPituChangedListener mListener;
    private boolean mIsPoping;

    public LiveSpecialEffectView(Context context) {
        super(context);
        init();
    }

    public LiveSpecialEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveSpecialEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PituResourceManager.removeListeners();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_live_special_effects, this, true);

    }

    /**
     * 设置美颜美白
     */
    public void setMakeupView() {
        setMakeupView(true, true);
    }

    /**
     * 设置美颜美白
     */
    public void setMakeupView(boolean showBeauty, boolean showWhite) {
        // The flags do not change what is built. Each call adds another child and points
        // mBeautyView at the newest one, passing the current mListener, which may still be null.
        mBeautyView = new BeautySelectView(getContext(), mListener, showWhite);
        mBeautyView.initBeauty();
        LayoutParams containerParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mBeautyView, containerParam);
    }

    /**
     * 初始化美颜值
     */
    public void initSpecialEffectValue() {
        // Values come from the preference store through PituParam, using the same keys initBeauty
        // reads.
        PituParam pituParam = PituParam.newInstance();
        mBeautyView.setBeautyIndex(pituParam.getMakeUpIndex());
        mBeautyView.setWhiteIndex(pituParam.getWhiteIndex());
    }

    @Deprecated
    public void showSpecialEffects() {
        setVisibility(VISIBLE);
        // Here the flag changes when the animation starts. In BeautySelectView, hide clears it
        // only after the animation ends.
        mIsPoping = true;
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in));

    }


    @Deprecated
    public boolean isPoping() {
        return mIsPoping;
    }

    @Deprecated
    public void hideSpecialEffects() {
        mIsPoping = false;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
        startAnimation(animation);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
    }

    public void setOnMakeupChangedListener(OnPituChangedListener listener) {
        // Throws if setMakeupView has not run yet, because mBeautyView is still null.
        mListener = listener;
        mBeautyView.setPituChangedChangedListener(listener);
    }

    /**
     * BeautySelectView calls the two index methods on every seek-bar change and once when the
     * listener is attached. The indices are bar positions from 0 to 9.
     */
    public interface OnPituChangedListener {

        /**
         * 美颜索引值变化
         *
         * @param index 当前索引值
         */
        void beautyIndexChanged(int index);

        /**
         * 美白索引值变化
         *
         * @param index 当前索引值
         */
        void whiteIndexChanged(int index);

        /**
         * 滤镜选择变化
         */
        void onFilterSelected(int filterId, String mFilterName);

    }

}
