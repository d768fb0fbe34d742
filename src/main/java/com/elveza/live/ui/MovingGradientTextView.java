/*
 * Paints the text with a horizontal gradient (main, sub, main colour) spanning the view width, and
 * slides it sideways by shifting the shader's local matrix on each draw. onSizeChanged builds the
 * gradient and matrix once, the first time the view has positive width and non-empty text. Until
 * then onDraw draws plain text. Each draw advances the offset and schedules another redraw 50 ms
 * later, so the motion continues while text is present.
 */
package com.elveza.live.ui;

import android.text.TextUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 流动渐变色TextView
 */

public class MovingGradientTextView extends TextView {

    /**
     * 画笔
     */
    private TextPaint textPaint;
    /**
     * 渐变效果
     */
    private LinearGradient gradient;
    /**
     * 矩阵
     */
    private Matrix matrix;
    /**
     * TextView的宽度
     */
    private int viewWidth = 0;
    /**
     * x坐标的位移
     */
    private float offsetX;
    /**
     * 主渐变色
     */
    private int mainColor;
    /**
     * 辅助渐变色
     */
    private int subColor;

    public MovingGradientTextView(Context context) {
        this(context, null);
    }

    public MovingGradientTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovingGradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MovingGradientTextView);
        // These ARGB values are used when the attributes are absent.
        mainColor = typedArray.getColor(R.styleable.MovingGradientTextView_main_color, 0xFFFF5000);
        subColor = typedArray.getColor(R.styleable.MovingGradientTextView_sub_color, 0xFFFFF000);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth stays 0 while the text is empty or the width is 0, so setup is retried on
        // later size changes; once set, later resizes keep the first gradient.
        if (viewWidth == 0) {
            if (!TextUtils.isEmpty(getText().toString())) {
                viewWidth = getMeasuredWidth();
                if (viewWidth > 0) {
                    textPaint = getPaint();
                    // With null positions the three colours are spread evenly over 0..viewWidth;
                    // CLAMP repeats the edge colour past that span once the gradient is shifted.
                    gradient = new LinearGradient(
                            0, 0,
                            viewWidth, 0,
                            new int[]{mainColor, subColor, mainColor},
                            null,
                            Shader.TileMode.CLAMP
                    );
                    textPaint.setShader(gradient);
                    matrix = new Matrix();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            if (!TextUtils.isEmpty(getText().toString())) {
                // Integer step: a 500-pixel width moves 100 per frame; below 5 pixels the step is
                // 0 and nothing moves.
                offsetX += (float) (viewWidth / 5);
                // With width 500 the offset runs 100, 200 … 1000, then 1100 exceeds 1000 and jumps
                // to -500, so the sweep starts again from the left.
                if (offsetX > viewWidth * 2) {
                    offsetX = -viewWidth;
                }
                matrix.setTranslate(offsetX, 0);
                gradient.setLocalMatrix(matrix);
                // Re-arms the loop at roughly 20 frames per second; when the text becomes empty no
                // further redraw is posted from here.
                postInvalidateDelayed(50);
            }
        }
    }
}
