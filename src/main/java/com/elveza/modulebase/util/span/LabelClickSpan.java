/*
 * Clickable span for a label entity that opens that label's page and switches between normal and
 * pressed text and background colors through the pressed flag.
 */
package com.elveza.modulebase.util.span;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;

import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.widget.clickspan.BaseTouchableSpan;

public class LabelClickSpan extends BaseTouchableSpan {
    private LabelEntity label;
    private int labelId;

    private int normalTextColor;
    private int pressedTextColor;
    private int normalBgColor;
    private int pressedBgColor;

    private boolean pressed;
    private Context context;

    public LabelClickSpan(Context context, LabelEntity label, int labelId,
                          int normalTextColor, int pressedTextColor,
                          int normalBgColor, int pressedBgColor) {
        this.context = context;
        this.label = label;
        this.labelId = labelId;
        // Resource ids are turned into color values once, here.
        this.normalTextColor = ContextCompat.getColor(this.context, normalTextColor);
        this.pressedTextColor = ContextCompat.getColor(this.context, pressedTextColor);
        this.normalBgColor = ContextCompat.getColor(this.context, normalBgColor);
        this.pressedBgColor = ContextCompat.getColor(this.context, pressedBgColor);
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onSpanClick(View widget) {
        // A labelId of -1 always navigates; otherwise navigation happens only when labelId differs
        // from the label's id. For example, labelId 7 with label 9 opens label 9, while 7 with 7
        // does nothing.
        if (labelId == -1 || labelId != label.getId()) {
            AppNavigator.openLabelSpecById(context, label.getId(), label.getName(), label.getImageUrl());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The underline is removed; pressed picks the pressed color pair, else the normal pair.
        ds.setUnderlineText(false);
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
    }
}
