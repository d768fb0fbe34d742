/*
 * Draws text with an outline by keeping a private second TextView, built from the same attributes,
 * whose paint strokes the glyphs in the border color and width. Layout params, text, measuring and
 * layout are mirrored onto that copy. onDraw paints the copy first, so this view's normal fill is
 * drawn on top of the stroke.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;

/**
 * 边缘线字体
 */
public class BorderTextView extends TextView {
    /**
     * Fallback stroke width in pixels, used directly by the code-only constructor and as the
     * default for the border_width dimension.
     */
    private static final int DEFAULT_BORDER_WIDTH = 4;
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#ffffff");
    private int mBorderWidth;
    private int mBorderColor;
    private TextView mBorderText = null;

    public BorderTextView(Context context) {
        super(context);
        mBorderText = new TextView(context);
        mBorderWidth = DEFAULT_BORDER_WIDTH;
        mBorderColor = DEFAULT_BORDER_COLOR;
        init();
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBorderText = new TextView(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.BorderTextView_border_width, DEFAULT_BORDER_WIDTH);
        mBorderColor = a.getColor(R.styleable.BorderTextView_border_color, DEFAULT_BORDER_COLOR);
        init();
        a.recycle();
    }

    /**
     * Switches the copy's paint to STROKE with the border width and color and copies gravity; each
     * constructor calls it after the fields are set.
     */
    public void init() {
        TextPaint tp = mBorderText.getPaint();
        tp.setStrokeWidth(mBorderWidth);
        tp.setStyle(Paint.Style.STROKE);
        mBorderText.setTextColor(mBorderColor);
        mBorderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mBorderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = mBorderText.getText();
        // Copies this view's text to the outline copy only when it differs, then schedules a
        // redraw of the copy's bounds.
        if (tt == null || !tt.equals(getText())) {
            mBorderText.setText(getText());
            postInvalidate(mBorderText.getLeft(), mBorderText.getTop(), mBorderText.getRight(), mBorderText.getBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBorderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mBorderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn before super.onDraw, so the filled text covers the inner half of
        // the stroke.
        mBorderText.draw(canvas);
        super.onDraw(canvas);
    }

}
