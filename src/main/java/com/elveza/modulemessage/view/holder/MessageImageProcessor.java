package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Cuts a message image to the shape of its chat bubble: the bubble drawable is drawn as a mask
 * and the image is kept only where the mask is opaque.
 */
public class MessageImageProcessor extends BasePostprocessor {

    private final Drawable mMask;

    public MessageImageProcessor(Context context, @DrawableRes int maskRes) {
        mMask = ContextCompat.getDrawable(context, maskRes);
    }

    @Override
    public String getName() {
        return "MessageImageProcessor";
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (mMask != null) {
            mMask.setBounds(0, 0, dest.getWidth(), dest.getHeight());
            mMask.draw(canvas);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, 0, 0, paint);
    }
}
