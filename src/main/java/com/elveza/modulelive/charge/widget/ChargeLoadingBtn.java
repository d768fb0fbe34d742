/*
 * A LoadingButton that adds one custom drawable state for its payment type, so state-list
 * resources can style the pay, paid, no-money and other cases differently. The type is read from
 * the charge_btn_type XML attribute during construction. setType can change it later, and that
 * triggers a rebuild of the drawable state.
 */
package com.elveza.modulelive.charge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.elveza.live.ui.LoadingButton;
import com.elveza.modulelive.R;

public class ChargeLoadingBtn extends LoadingButton {
    /**
     * These values are the ones onCreateDrawableState switches on.
     */
    public static final int NO_MONEY = 3;
    public static final int OTHER = 4;
    public static final int PAID = 2;
    public static final int PAY = 1;
    final int[] ext_attr = new int[]{R.attr.charge_btn_type};
    final int[] ext_attr_no_money = new int[]{R.attr.charge_btn_type_no_money};
    final int[] ext_attr_other = new int[]{R.attr.charge_btn_type_other};
    final int[] ext_attr_pay = new int[]{R.attr.charge_btn_type_pay};
    final int[] ext_attr_paid = new int[]{R.attr.charge_btn_type_paid};
    /**
     * Starts as PAY.
     */
    private int mType = 1;

    public ChargeLoadingBtn(Context context) {
        this(context, null);
    }

    public ChargeLoadingBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeLoadingBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, this.ext_attr);
        if (array != null) {
            // When the attribute is absent, the type falls back to 1 (PAY).
            setType(array.getInt(R.styleable.ChargePayBtn_charge_btn_type, 1));
            array.recycle();
        }
    }

    public void setType(int type) {
        this.mType = type;
        // This forces onCreateDrawableState to run again, so drawables pick up the new type at
        // once.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asking for one extra slot leaves room for the single state that mergeDrawableStates adds
        // below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // Any type outside 1 to 4 merges no extra state, so selectors fall back to the items that
        // have no charge state.
        switch (this.mType) {
            case 1:
                mergeDrawableStates(drawableState, this.ext_attr_pay);
                break;
            case 2:
                mergeDrawableStates(drawableState, this.ext_attr_paid);
                break;
            case 3:
                mergeDrawableStates(drawableState, this.ext_attr_no_money);
                break;
            case 4:
                mergeDrawableStates(drawableState, this.ext_attr_other);
                break;
        }
        return drawableState;
    }
}
