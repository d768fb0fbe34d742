/*
 * Makes four inflated check boxes act as a single-choice group for the values 3, 5, 10 and 30.
 * Checking one box unchecks the other three and then reports its value to the listener. Unchecking
 * a box leads to checkoutDuration, which calls onNoneDurationClick only when no box is left
 * checked. The boxes are found by id once inflation finishes, and clear resets the group to the 3
 * box.
 */
package com.elveza.modulelive.guessgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.elveza.modulelive.R;

public class CheckBoxGroup extends RelativeLayout {

    private CheckBox m10MinCB;
    /**
     * Public, and also set through setOnGuessGameDurationListener; every callback checks it for
     * null.
     */
    public OnGuessGameDurationListener mListener;
    private CheckBox m30MinCB;
    private CheckBox m5MinCB;
    private CheckBox m3MinCB;

    public CheckBoxGroup(Context context) {
        this(context, null);
    }

    public CheckBoxGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The check boxes are children from XML, so the lookup and the listener wiring wait until
        // inflation has finished.
        findView();
        initView();
    }

    public void clear() {
        // If the 3 box was unchecked, this fires its listener, which unchecks the others and
        // reports 3; the next three calls then change nothing and fire no events.
        m3MinCB.setChecked(true);
        m10MinCB.setChecked(false);
        m5MinCB.setChecked(false);
        m30MinCB.setChecked(false);
    }

    private void findView() {
        m3MinCB = (CheckBox) findViewById(R.id.duration_3);
        m5MinCB = (CheckBox) findViewById(R.id.duration_5);
        m10MinCB = (CheckBox) findViewById(R.id.duration_10);
        m30MinCB = (CheckBox) findViewById(R.id.duration_30);
    }

    private void initView() {
        // Each handler unchecks the others before reporting. Example: with 5 checked, tapping 10
        // unchecks 5, whose handler gets false; its checkoutDuration sees 10 checked and stays
        // silent, and then 10 is reported.
        m3MinCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m5MinCB.setChecked(false);
                    m10MinCB.setChecked(false);
                    m30MinCB.setChecked(false);
                    if (mListener!=null) {
                        mListener.onGuessGameDurationClick(3);
                    }
                } else {
                    // Reached whether this box was unchecked by hand or by another box's handler;
                    // only the first case leaves all four boxes clear.
                    checkoutDuration();
                }
            }
        });

        m5MinCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m3MinCB.setChecked(false);
                    m10MinCB.setChecked(false);
                    m30MinCB.setChecked(false);
                    if (mListener != null) {
                        mListener.onGuessGameDurationClick(5);
                    }
                } else {
                    checkoutDuration();
                }
            }
        });

        m10MinCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m3MinCB.setChecked(false);
                    m5MinCB.setChecked(false);
                    m30MinCB.setChecked(false);
                    if (mListener!=null) {
                        mListener.onGuessGameDurationClick(10);
                    }
                } else {
                    checkoutDuration();
                }
            }
        });
        m30MinCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m3MinCB.setChecked(false);
                    m5MinCB.setChecked(false);
                    m10MinCB.setChecked(false);
                    if (mListener!=null) {
                        mListener.onGuessGameDurationClick(30);
                    }
                } else {
                    checkoutDuration();
                }
            }
        });
    }

    private void checkoutDuration() {
        // Fires only when all four boxes are clear, which happens when the user unchecks the
        // selected box.
        if (!m3MinCB.isChecked() && !m5MinCB.isChecked() && !m10MinCB.isChecked() && !m30MinCB.isChecked()) {
            if (mListener!=null) {
                mListener.onNoneDurationClick();
            }
        }
    }

    public void setOnGuessGameDurationListener(OnGuessGameDurationListener listener) {
        mListener = listener;
    }

    public interface OnGuessGameDurationListener{
        /**
         * Receives 3, 5, 10 or 30, according to the box that was checked.
         */
        void onGuessGameDurationClick(int duration);

        void onNoneDurationClick();
    }
}
