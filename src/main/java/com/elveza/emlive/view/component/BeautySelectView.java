/*
 * Holds a beauty-level seek bar, an icon and a number hint, inflated from one of two layouts
 * chosen by the hint_orientation attribute. Callers set the maximum and the current index, then
 * call show, which copies the stored index into the seek bar, hides the hint and plays the given
 * animation. Once setBeautyIndexChangedListener has run, each progress change stores the new
 * index, notifies the listener, reveals the hint with a fade-in and swaps the icon. isSeekbarFocus
 * lets a parent test whether a touch lands on the seek area.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.emlive.R;

public class BeautySelectView extends LinearLayout {

    private static final String TAG = BeautySelectView.class.getSimpleName();
    /**
     * Values of the hint_orientation attribute: ABOVE, also the default when the attribute is
     * absent, inflates the hint-above layout, and any other value inflates the plain layout.
     */
    private static final int ABOVE = 0;

    private static final int BELOW = 1;

    private TextView mBeautyHintIndex;

    private ImageView mImgMakeUp;

    /**
     * Last beauty index, set by setBeautyIndex or by the seek bar callback; show copies it into
     * the seek bar.
     */
    private int mBeautyCount;

    private SeekBar mBeautySelect;

    private View mBeautyHintView;

    private View mSeekView;

    public interface OnBeautyIndexChangedListener {

        public void beautyIndexChanged(int index);
    }

    private OnBeautyIndexChangedListener mListener;

    public BeautySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BeautySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BeautySelectView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautySelectView);
        int hintOri = a.getInt(R.styleable.BeautySelectView_hint_orientation,ABOVE );
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if(hintOri == ABOVE){
            layoutInflater.inflate(R.layout.partial_beauty_select_above, this);
        }else{
            layoutInflater.inflate(R.layout.partial_beauty_select, this);
        }
        // These lookups run against whichever layout was inflated, so a view that layout lacks
        // leaves its field null.
        mBeautySelect = (SeekBar) findViewById(R.id.beauty_seek_bar);
        mImgMakeUp = (ImageView) findViewById(R.id.img_make_up);
        mBeautyHintView = findViewById(R.id.make_up_hint);
        mBeautyHintIndex = (TextView) findViewById(R.id.make_up_hint_num);
        mSeekView = findViewById(R.id.seek_bar_view);
    }

    private void showHint(int progress) {
        mBeautyHintIndex.setText(String.valueOf(progress));
        // The fade-in runs only when the hint is INVISIBLE, so later progress changes just update
        // the number.
        if (mBeautyHintView.getVisibility() == View.INVISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show);
            mBeautyHintView.startAnimation(animation);
            mBeautyHintView.setVisibility(View.VISIBLE);
        }
    }

    private void updateMakeUpImg(int progress) {
        // Zero shows the disabled icon; any other progress shows the available one.
        if (progress == 0) {
            mImgMakeUp.setImageResource(R.drawable.icon_progress_bar_make_up_disable);
        } else {
            mImgMakeUp.setImageResource(R.drawable.icon_progress_bar_make_up_available);
        }
    }

    public void setMaxBeauty(int maxBeauty) {
        mBeautySelect.setMax(maxBeauty);
    }

    public void setBeautyIndex(int beautyIndex) {
        this.mBeautyCount = beautyIndex;
    }

    public void show(int animRes) {
        setVisibility(View.VISIBLE);
        // setProgress fires onProgressChanged when the value differs, which notifies the listener
        // and reveals the hint.
        mBeautySelect.setProgress(mBeautyCount);
        // Hiding the hint after setProgress undoes any hint that callback just revealed, so the
        // panel opens without it.
        mBeautyHintView.setVisibility(View.INVISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
        updateMakeUpImg(mBeautySelect.getProgress());
    }

    public void hide(int animRes) {
        setVisibility(View.INVISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }

    public void setBeautyIndexChangedListener(OnBeautyIndexChangedListener listener) {
        this.mListener = listener;
        // The seek bar callback is installed only here, so progress changes made before this call
        // reach no listener.
        mBeautySelect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBeautyCount = progress;
                // Progress already equals this value, so the call changes nothing and does not
                // re-enter the callback.
                mBeautySelect.setProgress(mBeautyCount);
                mListener.beautyIndexChanged(progress);
                showHint(progress);
                updateMakeUpImg(progress);
            }
        });
    }

    /**
     * Tests whether the event's X and Y fall strictly inside a rectangle built from the seek
     * area's screen location and size; e.g. left 100 and width 300 accept X above 100 and below
     * 400, with the edges excluded.
     */
    public boolean isSeekbarFocus(MotionEvent event){
        int[] seekBarViewLocation = new int[] {0,0};
        mSeekView.getLocationOnScreen(seekBarViewLocation);
        int seekViewLeft = seekBarViewLocation[0];
        int seekViewTop = seekBarViewLocation[1];
        int seekViewBottom = seekViewTop + mSeekView.getHeight();
        int seekViewRight = seekViewLeft + mSeekView.getWidth();

        if(event.getX() > seekViewLeft && event.getX() < seekViewRight
            && event.getY() > seekViewTop && event.getY() < seekViewBottom){
            return true;
        }else {
            return false;
        }
    }
}
