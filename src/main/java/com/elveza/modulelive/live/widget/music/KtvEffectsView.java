/*
 * Builds a karaoke mixing panel over a KtvPlayer: two seek bars set accompaniment and microphone
 * volume, a row of seven radio buttons lists effect names, a reset button restores defaults and a
 * close button calls the dismiss listener. Construction inflates the layout, looks up views, wires
 * clicks, adds the effect buttons, applies defaults to player and UI, and only then attaches the
 * seek bar listeners. Seek progress and player volume share one scale where 100 means 1.0.
 */
package com.elveza.modulelive.live.widget.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.elveza.emlivesdkandroid.KtvPlayer;
import com.elveza.live.ui.SimpleSeekBarListener;
import com.elveza.modulelive.R;

@SuppressLint("ViewConstructor")
public class KtvEffectsView extends LinearLayout implements View.OnClickListener {
    private static final int[] KTV_TYPE_VALUES = new int[]{};
    /**
     * Seek bar maximum; the listeners divide progress by 100, so volume ranges from 0.0 to 2.0 and
     * the midpoint 100 gives 1.0.
     */
    private static final int MAX = 200;

    private SeekBar mAccSeekBar;
    private SeekBar mMicSeekBar;
    private ImageView mKtvResetImg, mKtvCloseImg;
    private RadioGroup mEffectsRoot;

    private KtvPlayer mPlayer;

    /**
     * Last progress values for the two bars, on the 0 to MAX scale; reset writes 100 to both.
     */
    private int mAccEffect = 100, mMicEffect = 100;
    private static final int EFFECT_COUNT = 7;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset applies the defaults to the player first, then moves the bars and reselects the
        // first effect button; once listeners are attached, moving a bar back to 100 also sends
        // 1.0 to the player again.
        if (id == R.id.ktv_reset) {
            setPlayerInit();
            setPlayerUIInit();
        } else if (id == R.id.ktv_close) {
            mListener.onDismiss();
        }
    }

    interface MusicEffectiveDismissListener {
        void onDismiss();
    }

    private MusicEffectiveDismissListener mListener;

    /**
     * The listener is called directly on close, so it must be non-null; the player is used at
     * once, since init reaches setPlayerInit.
     */
    public KtvEffectsView(Context context, KtvPlayer player, @NonNull MusicEffectiveDismissListener listener) {
        super(context);

        mPlayer = player;
        mListener = listener;

        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ktv_effects, this, true);
        findView();
        initView();
    }

    private void findView() {
        mKtvResetImg = (ImageView) findViewById(R.id.ktv_reset);
        mKtvCloseImg = (ImageView) findViewById(R.id.ktv_close);
        mAccSeekBar = (SeekBar) findViewById(R.id.ktv_bz_seekbar);
        mMicSeekBar = (SeekBar) findViewById(R.id.ktv_rs_seekbar);
        mEffectsRoot = (RadioGroup) findViewById(R.id.effects_root);
    }

    private void initView() {
        mKtvResetImg.setOnClickListener(this);
        mKtvCloseImg.setOnClickListener(this);

        addEffectsViews();

        // Defaults are applied before the seek listeners exist, so setProgress here does not call
        // back into the player; setPlayerUIInit also needs the effect buttons added above, because
        // it checks child 0.
        setPlayerInit();
        setPlayerUIInit();
        initSeekBarChangedListener();
    }

    private void addEffectsViews() {
        // The string array must hold at least EFFECT_COUNT names, otherwise indexing it throws.
        String[] arr = getResources().getStringArray(R.array.music_effects_name);
        for (int i = 0; i < EFFECT_COUNT; i++) {
            addEffectsView(i, arr[i]);
        }
    }

    private void addEffectsView(int index, String text) {
        RadioButton rb = new RadioButton(getContext());
        // An empty StateListDrawable removes the standard radio circle, leaving only the text over
        // the background drawable.
        rb.setButtonDrawable(new StateListDrawable());
        rb.setGravity(Gravity.CENTER);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        rb.setTextColor(getResources().getColor(R.color.home_text));
        rb.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_music_effect_btn));
        rb.setLayoutParams(createLp(index == EFFECT_COUNT - 1));
        rb.setText(text);
        mEffectsRoot.addView(rb);
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
    }

    private RadioGroup.LayoutParams createLp(boolean last) {
        int size = getResources().getDimensionPixelSize(R.dimen.music_effect_btn_size);
        RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(size, size);
        // Only the last button, index 6, gets no right margin, so spacing appears only between
        // buttons.
        if (last) {
            rlp.setMargins(0, 0, 0, 0);
        } else {
            rlp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.music_effect_btn_margin), 0);
        }

        return rlp;
    }


    private void initSeekBarChangedListener() {
        mAccSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAccEffect = i;
                if (mPlayer != null) {
                    // For example, progress 150 gives 1.5, and progress 0 mutes the accompaniment.
                    mPlayer.setAccVolume(mAccEffect / 100f);
                }
            }
        });

        mMicSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mMicEffect = i;
                if (mPlayer != null) {
                    mPlayer.setMicVolume(mMicEffect / 100f);
                }
            }
        });
    }

    private void setPlayerInit() {
        mAccEffect = 100;
        mMicEffect = 100;
        mPlayer.setAccVolume(mAccEffect / (float) 100);
        mPlayer.setMicVolume(mMicEffect / (float) 100);
    }

    private void setPlayerUIInit() {
        mAccSeekBar.setMax(MAX);
        mAccSeekBar.setProgress(mAccEffect);

        mMicSeekBar.setMax(MAX);
        mMicSeekBar.setProgress(mMicEffect);

        ((RadioButton) mEffectsRoot.getChildAt(0)).setChecked(true);
    }

}
