/*
 * Clickable text span that opens a host's home page for its route. It draws its text and
 * background in one of two color pairs, chosen by a pressed flag.
 */
package com.elveza.modulebase.util.span;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.modulebase.navigation.AppNavigator;

public class ColoredClickableSpan extends ClickableSpan implements com.elveza.modulebase.util.span.PressableClickListener {
    private int normalTextColor;
    private int pressedTextColor;
    private int normalBgColor;
    private int pressedBgColor;

    private String route;
    private String label;
    private boolean pressed;
    private Context context;

    public ColoredClickableSpan(Context context, String route, String label,
                                int normalTextColor, int pressedTextColor,
                                int normalBgColor, int pressedBgColor) {
        this.context = context;
        this.route = route;
        this.label = label;
        // Color resource ids are resolved to color values once here, so updateDrawState only picks
        // between stored values.
        this.normalTextColor = ContextCompat.getColor(this.context, normalTextColor);
        this.pressedTextColor = ContextCompat.getColor(this.context, pressedTextColor);
        this.normalBgColor = ContextCompat.getColor(this.context, normalBgColor);
        this.pressedBgColor = ContextCompat.getColor(this.context, pressedBgColor);
    }

    @Override
    public void onClick(View view) {
        // An empty or null route makes the click do nothing.
        if (!TextUtils.isEmpty(route)) {
            AppNavigator.openHostHome(context, route);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // While pressed is true the pressed colors are used, otherwise the normal ones; the
        // underline is removed on every call.
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
    }
}
