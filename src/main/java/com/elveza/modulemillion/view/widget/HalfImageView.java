/*
 * Draws the lower half of a fixed drawable over whatever the image view draws itself. The same
 * screen-sized rectangle serves as both source and destination, so bitmap pixels land at the same
 * coordinates in the view. The lower half lines up with the screen only when the bitmap and the
 * view both match the screen size.
 */
package com.elveza.modulemillion.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.modulemillion.R;

/**
 * 只绘制背景图下半屏区域的 ImageView
 */

public class HalfImageView extends AppCompatImageView {
    private Bitmap sourceBitmap;
    private Rect mRect;
    public HalfImageView(Context context) {
        this(context, null);

    }

    public HalfImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Decoded once per view at construction; decodeResource scales the bitmap for the device
        // density.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_new);

        // Built once from the screen size: on a 1080×1920 screen it spans x 0 to 1080 and y 960 to
        // 1920.
        mRect = new Rect(0, ScreenUtils.getScreenHeight() / 2, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the normal ImageView drawing, so this half-bitmap covers the lower half of
        // the view's own content.
        canvas.drawBitmap(sourceBitmap ,mRect, mRect, null) ;
    }
}
