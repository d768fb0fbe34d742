/*
 * Row widget for one payment option: it inflates its own layout into itself, then callers fill in
 * the name and icon and toggle a selected flag that is both stored and shown by the radio-style
 * indicator image.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;

/**
 * 支付方式
 */
public class PayChannelLayout extends LinearLayout {
    private TextView tv_payname;
    private ImageView iv_payselect;
    private ImageView iv_payicon;

    /**
     * Starts false, but the indicator keeps whatever image the layout gives it until setSelect is
     * first called.
     */
    private boolean isSelect = false;

    public PayChannelLayout(Context context) {
        super(context);
        init();
    }

    public PayChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayChannelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this row and the lookups
        // below find them; all three constructors run this before any setter.
        LayoutInflater.from(getContext()).inflate(R.layout.view_paychannelno, this, true);

        tv_payname = (TextView) findViewById(R.id.tv_payname);
        iv_payselect = (ImageView) findViewById(R.id.iv_payselect);
        iv_payicon = (ImageView) findViewById(R.id.iv_payicon);
    }

    /**
     * Keeps the flag and the indicator in step: true shows the pressed radio drawable, false the
     * unselected one.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        iv_payselect.setImageResource(isSelect ? R.drawable.radio_button_pay_pressed : R.drawable.bg_btn_pay_select);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setPayName(String payName) {
        tv_payname.setText(payName);
    }

    public void setPayIcon(int icon) {
        iv_payicon.setImageResource(icon);
    }
}
