package com.elveza.modulelive.live.widget.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RadioButton;

import com.elveza.modulelive.R;

/**
 * A multiplier choice of the gift send view, for example "x10".
 */
public class SendNumberButton extends RadioButton {

    public SendNumberButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.bg_btn_gift_multi_num);
    }
}
