/*
 * Shows a panel with two seek bars, for beauty level and for whitening, and a hint view for the
 * current value. On construction it inflates one of two layouts, chosen by the hint_orientation
 * attribute, and sets the hint's starting visibility from hint_visible. Callers set the maxima and
 * the stored levels. show() then copies the stored levels into the bars and plays an entry
 * animation. Moving a bar updates the stored level and reports it to the registered listener, and
 * isSeekbarFocus tests whether a touch lies inside the panel's root view.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;

public class BeautySelectView extends LinearLayout {

    private static final String TAG = BeautySelectView.class.getSimpleName();

    private View mBeautyHintView;
    private TextView mBeautyHintIndex;
    private SeekBar mBeautySelect;
    private SeekBar mWhiteSelect;
    private View mBeautyRootView;
    private OnBeautyIndexChangedListener mListener;
    /**
     * Stored levels that show() pushes into the bars; each bar change refreshes them, so reopening
     * the panel restores the last values.
     */
    private int mBeautyCount;
    private int mWhiteCount;

    /**
     * Values of the hint_visible attribute, which init maps to View.VISIBLE, INVISIBLE and GONE.
     */
    private static final int VISIBLE_NUM = 0;
    private static final int INVISIBLE_NUM = 1;
    private static final int GONE_NUM = 2;

    /**
     * Values of the hint_orientation attribute: ABOVE, also the default, selects
     * partial_beauty_select_above, and any other value selects partial_beauty_select.
     */
    private static final int ABOVE = 0;
    private static final int BELOW = 1;

    /**
     * Read by showHint: when false, the hint is forced to GONE instead of being updated.
     */
    private boolean mIsHintShow = true;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BeautySelectView(Context context) {
        super(context);
        init(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BeautySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BeautySelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BeautySelectView);

        // The layout has to be inflated before the findViewById calls below, because it supplies
        // all the looked-up ids.
        int hintOrientation = typedArray.getInt(R.styleable.BeautySelectView_hint_orientation, ABOVE);

        if (hintOrientation == ABOVE) {
            LayoutInflater.from(getContext()).inflate(R.layout.partial_beauty_select_above, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.partial_beauty_select, this);
        }

        int hintVisible = typedArray.getInt(R.styleable.BeautySelectView_hint_visible, VISIBLE_NUM);

        // The TypedArray must not be read after recycle, so both attributes are read before it.
        typedArray.recycle();

        mBeautySelect = findViewById(R.id.beauty_seek_bar);
        mWhiteSelect = findViewById(R.id.beauty_seek_bar_white);
        mBeautyHintView = findViewById(R.id.make_up_hint);
        mBeautyHintIndex = findViewById(R.id.make_up_hint_num);
        mBeautyRootView = findViewById(R.id.beauty_root_view);
        // Unknown values fall back to VISIBLE, the same as the default.
        switch (hintVisible) {
            case VISIBLE_NUM:
                mBeautyHintView.setVisibility(View.VISIBLE);
                break;
            case INVISIBLE_NUM:
                mBeautyHintView.setVisibility(View.INVISIBLE);
                break;
            case GONE_NUM:
                mBeautyHintView.setVisibility(View.GONE);
                break;
            default:
                mBeautyHintView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Decides whether showHint displays the hint at all.
     */
    public void setBeautyHintShow(boolean isHintShow) {
        mIsHintShow = isHintShow;
    }

    /**
     * Updates the hint number, and fades the hint in with anim_dialog_show only when it is
     * INVISIBLE; a VISIBLE hint just gets the new number, and a GONE hint stays GONE.
     */
    private void showHint(int index) {
        if (!mIsHintShow) {
            mBeautyHintView.setVisibility(GONE);
        } else {
            mBeautyHintIndex.setText(String.valueOf(index));

            if (mBeautyHintView.getVisibility() == INVISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show);
                mBeautyHintView.startAnimation(animation);
                mBeautyHintView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Only the bar maxima are set here; the stored levels are clamped by the SeekBar when show()
     * applies them.
     */
    public void setMaxBeauty(int beautyProgress, int whiteProgress) {
        mBeautySelect.setMax(beautyProgress);
        mWhiteSelect.setMax(whiteProgress);
    }

    /**
     * Only the stored level changes; the bar shows it on the next show().
     */
    public void setBeautyIndex(int beautyProgress) {
        mBeautyCount = beautyProgress;
    }

    public void setWhiteIndex(int whiteIndex) {
        mWhiteCount = whiteIndex;
    }

    /**
     * Takes an animation resource id. Both bars are restored from the stored levels, and the hint
     * is reset to INVISIBLE so that showHint can animate it in.
     */
    public void show(int anim) {
        setVisibility(VISIBLE);
        mBeautySelect.setProgress(mBeautyCount);
        mWhiteSelect.setProgress(mWhiteCount);
        mBeautyHintView.setVisibility(INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
        this.startAnimation(animation);
    }

    public void hide(int anim) {
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        setVisibility(INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
        this.startAnimation(animation);
    }

    public void setBeautyIndexChangedListener(OnBeautyIndexChangedListener listener) {
        // The listener is called without a null check from both bar callbacks, so it must not be
        // null once a bar can change.
        mListener = listener;
        mBeautySelect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //说明：mBeautyCount用来控制重新走show动画后的progress(美颜等级), progress是美颜点击或者拖动时的美颜等级，两者不同如果放在一块控制，会在重新走show动画时，相互影响。
                mBeautyCount = progress;
                // fromUser is ignored, so the setProgress calls in show() also reach the listener
                // whenever they change a value; setting the same value again does not fire this
                // callback again.
                mBeautySelect.setProgress(progress);
                mListener.beautyIndexChanged(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mWhiteSelect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mWhiteCount = progress;
                mWhiteSelect.setProgress(progress);
                mListener.whiteIndexChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public boolean isSeekbarFocus(MotionEvent ev) {
        // Tests the touch against the root view's screen position, so the event's x and y must be
        // in screen coordinates.
        return isBeautyViewFocus(ev, mBeautyRootView);
    }

    private boolean isBeautyViewFocus(MotionEvent ev, View view) {
        int[] xy = new int[]{0, 0};
        //要获取view在整个屏幕内的绝对坐标，而必须使用getLocationOnScreen方法。
        view.getLocationOnScreen(xy);
        //获取的是控件左上角到屏幕左边的距离
        int left = xy[0];
        //获取的是控件左上角到屏幕顶边的距离，这里的状态栏高度是需要计算在内。
        int top = xy[1];
        //获取控件底边到屏幕顶边的距离
        int bottom = top + view.getHeight();
        //获取控件右边到屏幕左边的距离
        int right = left + view.getWidth();
        // The comparisons are strict, so a touch exactly on an edge counts as outside. Example: a
        // root at left 0, top 1500, 1080 wide and 400 high takes y 1600 as inside but not y 1500.
        if (ev.getX() > left && ev.getX() < right
                && ev.getY() > top && ev.getY() < bottom) {
            return true;
        }
        return false;
    }

    public interface OnBeautyIndexChangedListener {
        void beautyIndexChanged(int beautyIndex);

        void whiteIndexChanged(int whiteIndex);
    }
}
