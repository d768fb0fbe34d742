/*
 * Paints a horizontal two-color gradient over the whole view, with its opacity scaled by a
 * progress value. Nothing is drawn until setProgress supplies a value of 0 or more.
 */
package com.elveza.modulebase.base.view.slideback;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.FloatRange;
import android.view.View;

/**
 * @desc :阴影层
 */

public class GradientShadowView extends View {

    private Paint paint;

    private LinearGradient gradient;

    private RectF bounds;

    /**
     * -1 keeps the view blank, since onDraw draws only at 0 or above.
     */
    private float progress = -1;

    public GradientShadowView(Context context) {
        super(context);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 0) {
            // Built on first draw, when the width and height are known; onConfigurationChanged
            // clears it so the next draw rebuilds it from the current size.
            if (gradient == null) {
                bounds = new RectF();
                int[] colors = {Color.parseColor("#00000000"), Color.parseColor("#72000000")};
                gradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.REPEAT);
                paint.setShader(gradient);
                bounds.set(0, 0, getWidth(), getHeight());
            }
            // Scales the shader's opacity; for example progress 0.5 gives 127, as the cast
            // truncates 127.5.
            paint.setAlpha((int) (progress * 255));
            canvas.drawRect(bounds, paint);
        }
    }

    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gradient = null;
    }

}
