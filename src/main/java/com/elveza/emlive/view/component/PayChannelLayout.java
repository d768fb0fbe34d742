/*
 * A LinearLayout row for one payment channel. init inflates its layout and finds the name text and
 * two images, and public setters fill in the name, icon and selection state. The selected flag
 * lives in a field and is mirrored by the select image.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;

public class PayChannelLayout extends LinearLayout {

    private ImageView iv_payselect;
    private ImageView iv_payicon;
    private TextView tv_payname;

    private boolean isSelect = false;

    public PayChannelLayout(Context context) {
        super(context);

        init();
    }

    public PayChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PayChannelLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_paychannelno, this, true);

        tv_payname = (TextView) findViewById(R.id.tv_payname);
        iv_payselect = (ImageView) findViewById(R.id.iv_payselect);
        iv_payicon = (ImageView) findViewById(R.id.iv_payicon);
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        // true shows radio_button_pay_pressed and false shows bg_btn_pay_select. isSelect starts
        // false, but the image is set only once this method is first called.
        iv_payselect.setImageResource(this.isSelect ? R.drawable.radio_button_pay_pressed : R.drawable.bg_btn_pay_select);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setPayName(String payName){
        tv_payname.setText(payName);
    }

    /**
     * Takes a drawable resource id.
     */
    public void setPayIcon(int payIconRes){
        iv_payicon.setImageResource(payIconRes);
    }

}
