/*
 * Shows a customer-service hotline label followed by a phone number, and dials that number when
 * the text is tapped. initContent builds two styled copies of the text, plain and underlined, and
 * a touch listener swaps between them. Pressing shows the underlined copy. Moving outside the
 * view's on-screen bounds restores the plain copy and cancels the tap, and lifting inside dials.
 * The XML constructors take the number from TradeConfig and read whether to show a leading icon;
 * the String constructor takes the number as a parameter.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.util.DisplayUtil;
import com.elveza.home.config.TradeConfig;
import com.elveza.kaihu.R;

public class KefuTextView extends TextView {
    /**
     * Read only from the XML attribute, default false; the String constructor never reads it, so
     * views built in code get no icon.
     */
    private boolean showIcon;
    private int viewWidth;
    private int viewHeight;
    private int screenX;
    private int screenY;

    private SpannableStringBuilder normalText;
    private SpannableStringBuilder pressedText;

    public KefuTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public KefuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KefuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmKaihuKefuTextView, defStyleAttr, 0);
        showIcon = a.getBoolean(R.styleable.EmKaihuKefuTextView_kefuIsShowIcon, false);
        a.recycle();

        initContent(context, TradeConfig.getInstance().telNum);
    }

    public KefuTextView(Context context, String telNum) {
        super(context);

        initContent(getContext(), telNum);
    }

    private void initContent(final Context context, String telNum) {
        final String telNumFinal = telNum;
        String text = "客服热线 " + telNum;

        normalText = new SpannableStringBuilder(text);
        // The first four characters, the label, are dark gray, and the rest (the space plus the
        // number) is blue; for example, an 11-digit number gives text length 16, with spans 0–4
        // and 4–16.
        normalText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.kaihu_dark_gray)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        normalText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue_kaihu)), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pressedText = new SpannableStringBuilder(text);
        pressedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.kaihu_dark_gray)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        pressedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue_kaihu)), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the pressed copy underlines the number, which shows that a tap is in progress.
        pressedText.setSpan(new UnderlineSpan(), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.setText(normalText);

        final String phone = telNumFinal;
        setOnTouchListener(new OnTouchListener() {
            private boolean pressed;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN makes the listener receive the later MOVE and UP
                // events of the same gesture; those return false, so TextView still handles them
                // too.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setText(pressedText);
                    pressed = true;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // pressed is false only after a MOVE left the bounds, so lifting outside
                    // neither dials nor resets the text, which was already reset at that point.
                    if (pressed) {
                        setText(normalText);
                        KaihuUtils.dialPhone(context, phone);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float eventX = event.getRawX();
                    float eventY = event.getRawY();

                    // Raw screen coordinates are compared with the current on-screen bounds.
                    int[] position = new int[2];
                    getLocationOnScreen(position);
                    screenX = position[0];
                    screenY = position[1];
                    viewWidth = getWidth();
                    viewHeight = getHeight();
                    // A move outside the rectangle from the view's screen position to that
                    // position plus width and height cancels the tap; moving back inside does not
                    // re-arm it until the next ACTION_DOWN.
                    if (eventX < screenX || eventX > (screenX + viewWidth)
                            || eventY < screenY || eventY > (screenY + viewHeight)) {
                        pressed = false;
                        setText(normalText);
                    }
                }
                return false;
            }
        });

        if (showIcon) {
            setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.kaihu_icon_kefu), null, null, null);
            // A 5 dp gap between icon and text, converted to pixels for the current density.
            setCompoundDrawablePadding(DisplayUtil.dpToPx(getContext(), 5.0F));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bounds are cached here as well, but the MOVE branch reads them again, since the view may
        // have moved on screen since measuring.
        viewWidth = getWidth();
        viewHeight = getHeight();
        int[] position = new int[2];
        getLocationOnScreen(position);
        screenX = position[0];
        screenY = position[1];
    }


}
