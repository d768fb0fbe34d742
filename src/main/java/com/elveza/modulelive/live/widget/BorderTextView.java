/*
 * Draws outlined text by keeping a second, private TextView whose paint strokes the glyphs in
 * border_color at border_width. Each measure, layout and layout-params change on this view is
 * passed on to that copy, and onMeasure copies the text over whenever it differs. onDraw paints
 * the stroked copy first and the normal filled text on top, so the stroke shows only around the
 * letters.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.modulebase.R;

/**
 * 自定义描边控件
 */
public class BorderTextView extends AppCompatTextView {
    /**
     * 开发者自定义属性：
     * border_width：描边的宽度；
     * border_color：描边的颜色；
     */
    private final static int DEFAULT_BORDER_WIDTH = 4;
    private final static int DEFAULT_BORDER_COLOR = Color.parseColor("#ffffff");
    private final static int DEFAULT_BORDER_SHADOW = Color.parseColor("#333333");
    private int mBorderColor;

    private TextView mBorderText = null;
    private int mBorderWidth;

    public BorderTextView(Context context) {
        super(context);
        // The copy gets no attributes here, so it starts from default TextView styling. The width
        // of 4 is used as raw pixels.
        mBorderText = new TextView(context);//描边文本初始化
        mBorderWidth = DEFAULT_BORDER_WIDTH;
        mBorderColor = DEFAULT_BORDER_COLOR;
        init();
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from the same attrs and style, so the copy picks up the same text size and
        // typeface before init turns its paint into a stroke.
        mBorderText = new TextView(context, attrs, defStyleAttr);//描边文本初始化
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView, defStyleAttr, 0);
        // Read in pixels; the fallback of 4 is also treated as raw pixels, not dp.
        mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderTextView_border_width, DEFAULT_BORDER_WIDTH);
        mBorderColor = typedArray.getColor(R.styleable.BorderTextView_border_color, DEFAULT_BORDER_COLOR);
        // init runs before recycle but only uses the two values already read.
        init();
        typedArray.recycle();
    }

    public void init() {
        TextPaint tp = mBorderText.getPaint();
        tp.setStrokeWidth(mBorderWidth);
        tp.setStyle(Paint.Style.STROKE);
        mBorderText.setTextColor(mBorderColor);
        // The copy's shadow has a 3 px radius, is offset 1 px right and 1 px down, and uses the
        // fixed shadow color.
        mBorderText.setShadowLayer(3.0f, 1.0f, 1.0f, DEFAULT_BORDER_SHADOW);
        // Gravity is copied only here, at construction, so a later setGravity on this view does
        // not reach the copy.
        mBorderText.setGravity(getGravity());//设置描边文字的居中模式
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mBorderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence cs = mBorderText.getText();
        // Copies this view's text into the stroked copy when it differs, then invalidates the
        // copy's current bounds.
        if (cs == null || !cs.equals(getText())) {
            mBorderText.setText(getText());
            postInvalidate(mBorderText.getLeft(), mBorderText.getTop(), mBorderText.getRight(), mBorderText.getBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The copy is measured with the same specs right after this view, so both end up the same
        // size.
        mBorderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mBorderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the stroke is drawn first and super then draws the filled text over it.
        // Reversing the two calls would paint the outline over the fill.
        mBorderText.draw(canvas);
        super.onDraw(canvas);
    }


}
