/*
 * Paints a four-colour diagonal gradient behind this RelativeLayout's children. It covers the
 * whole view, or only the lower half when the isHalfShow XML attribute is true. The gradient is
 * rebuilt on every size change so it always spans the current bounds, and onDraw applies it to a
 * shared paint.
 */
package com.elveza.modulemillion.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.modulemillion.R;

/**
 * 渐变色背景容器<br>
 * 支持半屏显示<br>
 */
public class GradientBackLayout extends RelativeLayout {
  private Paint mPaint;
  private LinearGradient mLinearGradient;

  private boolean mIsHalfShow = false;  // 是否只显示半屏

  public GradientBackLayout(Context context) {
    this(context, null);
  }

  public GradientBackLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GradientBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // With null attrs from the one-argument constructor, the lookup yields defaults, so isHalfShow
    // stays false.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientBackLayout);
    mIsHalfShow = typedArray.getBoolean(R.styleable.GradientBackLayout_isHalfShow, false);
    typedArray.recycle();

    init();
  }

  /**
   * 初始化画笔
   */
  private void init() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  /**
   * Runs whenever the size changes, so the gradient matches the new bounds. It runs from (w,0) to
   * (0,h), so the first colour sits at the top-right corner and the last at the bottom-left. Null
   * positions spread the four colours evenly, and CLAMP repeats the edge colours outside that
   * span.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // 从右上方到左下方渐变
    mLinearGradient = new LinearGradient(w, 0, 0, h, new int[]{
            0xFFD40047,
            0xFF48003D,
            0xFF2F0033,
            0xFF150029 },
            null, Shader.TileMode.CLAMP);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Until onSizeChanged has run, mLinearGradient is null and the paint draws without a shader.
    mPaint.setShader(mLinearGradient);
    if (!mIsHalfShow) {
      canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    } else {
      // The gradient still spans the full height, so the lower half shows only its later colours;
      // height 1001 gives a top edge at 500 by integer division.
      canvas.drawRect(0, getHeight() / 2, getWidth(), getHeight(), mPaint);
    }
  }
}
