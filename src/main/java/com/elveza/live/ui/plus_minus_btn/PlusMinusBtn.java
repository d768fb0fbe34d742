/*
 * Counter stepper: a minus and a plus ImageView around a TextView that shows the count followed by
 * a label. Styled attributes read in the constructors set the bounds, starting count, step, label,
 * colour and sizes; bindViews then applies the sizes and the starting count, so attributes must be
 * read before the layout is bound. Each click moves the count by deltaNum, clamped to
 * minNum..maxNum, disables whichever button has hit its bound, and reports success or a failure
 * type to the IOnAddDelListener.
 */
package com.elveza.live.ui.plus_minus_btn;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.R;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener;

public class PlusMinusBtn extends RelativeLayout implements View.OnClickListener {

    private ImageView plusBtn;
    private ImageView minusBtn;
    private TextView contentView;
    protected IOnAddDelListener listener;

    protected int maxNum = 100;
    protected int minNum = 1;
    /**
     * Field initialisers run in order, so this picks up minNum's value of 1.
     */
    protected int currentCount = minNum;
    protected int deltaNum = 1;
    protected String label = "";

    private int textColor = Color.GRAY;

    /**
     * Pixel width forced onto the count text; 0 keeps the width from the layout.
     */
    private float gapSize;
    /**
     * Pixel side length for both buttons; 0 keeps the layout's sizes.
     */
    private float btnSize;
    private float textSize;

    /**
     * Reads no attributes, so bounds stay 1 to 100, gapSize and btnSize stay 0 and the text size
     * falls back to 14sp in bindViews.
     */
    public PlusMinusBtn(final Context context) {
        super(context, null);
        initView();
    }

    public PlusMinusBtn(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes come first because bindViews, reached through initView, applies them.
        readAttributes(context, attrs, 0);
        initView();
    }

    public PlusMinusBtn(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlusMinusBtn(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // readAttributes passes 0 as the default style resource, so defStyleRes only reaches the
        // superclass.
        readAttributes(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_plus_minus_btn, this, true);
        bindViews();
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlusMinusBtn,
                defStyle, 0);
        maxNum = typedArray.getInteger(R.styleable.PlusMinusBtn_maxNum, maxNum);
        minNum = typedArray.getInteger(R.styleable.PlusMinusBtn_minNum, minNum);
        // An unset num defaults to the minNum just read, so the counter starts at the configured
        // minimum.
        currentCount = typedArray.getInteger(R.styleable.PlusMinusBtn_num, minNum);
        deltaNum = typedArray.getInteger(R.styleable.PlusMinusBtn_deltaNum, 1);
        label = typedArray.getString(R.styleable.PlusMinusBtn_label);
        // a missing label attribute would otherwise be shown as "null"
        if (label == null) {
            label = "";
        }
        // Without the attribute the count text is 106dp wide, converted to pixels.
        gapSize = typedArray
                .getDimensionPixelSize(R.styleable.PlusMinusBtn_gapSize, DensityUtil.dp2px(106.0f));
        textColor = typedArray
                .getColor(R.styleable.PlusMinusBtn_plusTextColor, textColor);
        btnSize = typedArray
                .getDimensionPixelSize(R.styleable.PlusMinusBtn_btnSize, 0);
        textSize = typedArray
                .getDimensionPixelSize(R.styleable.PlusMinusBtn_textSize,
                        DensityUtil.sp2px(14.0f));
        // Returns the TypedArray to the system; it must not be read after this.
        typedArray.recycle();
    }

    private void bindViews() {
        plusBtn = (ImageView)findViewById(R.id.plus_btn);
        minusBtn = (ImageView)findViewById(R.id.minus_btn);
        contentView = (TextView) findViewById(R.id.content);
        if(gapSize != 0){
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)contentView.getLayoutParams();
            layoutParams.width = (int)gapSize;
            contentView.setLayoutParams(layoutParams);
        }
        contentView.setTextColor(textColor);
        if(textSize != 0){
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)textSize);
        }else{
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(14.0f));
        }

        if((int)btnSize != 0){
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) plusBtn.getLayoutParams();
            // Both buttons are made square at btnSize.
            layoutParams.width = layoutParams.height = (int) btnSize;
            plusBtn.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) minusBtn.getLayoutParams();
            layoutParams.width = layoutParams.height = (int) btnSize;
            minusBtn.setLayoutParams(layoutParams);

        }

        plusBtn.setOnClickListener(this);
        minusBtn.setOnClickListener(this);

        // Passing the value read from num clamps it into range, so the view starts there (minNum,
        // 1 by default, when unset) and both button states get set.
        setCurrentCount(currentCount);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.minus_btn) {
            decrease();

        } else if (id == R.id.plus_btn) {
            increase();
        }
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public PlusMinusBtn setAddDelListener(final IOnAddDelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clamps the value into range and refreshes text and both buttons without notifying the
     * listener: with bounds 1..100, 150 becomes 100 and plus is disabled.
     */
    public void setCurrentCount(final int currentCount) {
        this.currentCount = currentCount;
        if (this.currentCount < minNum) {
            this.currentCount = minNum;
        }
        if (this.currentCount > maxNum) {
            this.currentCount = maxNum;
        }
        contentView.setText(this.currentCount + label);
        updatePlusState();
        updateMinusState();
    }

    protected void decrease() {
        if (currentCount > minNum) {
            // The step stops at the bound: with min 1, delta 5 and count 3, max(-2, 1) gives 1 and
            // minus is then disabled.
            currentCount = Math.max(currentCount - deltaNum, minNum);
            updateMinusState();
            updatePlusState();
            contentView.setText(currentCount + label);
            if (listener != null) {
                listener.onDelSuccess(currentCount);
            }
        } else {
            if (listener != null) {
                // At the minimum the count stays unchanged and the listener gets COUNT_MIN.
                listener.onDelFaild(currentCount, IOnAddDelListener.FailType.COUNT_MIN);
            }
        }
    }

    protected void increase() {
        if (currentCount < maxNum) {
            // With max 100, delta 5 and count 98, min(103, 100) gives 100.
            currentCount = Math.min(currentCount + deltaNum, maxNum);
            updatePlusState();
            updateMinusState();
            contentView.setText(currentCount + label);
            if (listener != null) {
                listener.onAddSuccess(currentCount);
            }
        } else {

            if (listener != null) {
                listener.onAddFailed(currentCount, IOnAddDelListener.FailType.COUNT_MAX);
            }
        }
    }

    public void updatePlusState() {
        // An equality test is enough because every path that changes the count clamps it into
        // minNum..maxNum, so reaching a bound means equalling it.
        if (currentCount == maxNum) {
            plusBtn.setEnabled(false);
        } else {
            plusBtn.setEnabled(true);
        }
    }

    public void updateMinusState() {
        if (currentCount == minNum) {
            minusBtn.setEnabled(false);
        } else {
            minusBtn.setEnabled(true);
        }
    }
}
