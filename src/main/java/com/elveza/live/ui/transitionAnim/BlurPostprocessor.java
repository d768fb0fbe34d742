/*
 * Image pipeline postprocessor that shrinks the decoded bitmap by an integer factor. It then
 * box-blurs the smaller copy in place and returns it as a new reference owned by the caller.
 */
package com.elveza.live.ui.transitionAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 模糊图片
 *
 * 先按比例缩小图片，再进行模糊处理
 */
public class BlurPostprocessor extends BasePostprocessor {

    private final int blurRadius;
    private final int blurStrength;
    private final int downscale;

    private final Paint paint = new Paint();

    public BlurPostprocessor(int blurRadius, int blurStrength, int downscale) {
        // Guards the divisions below against zero.
        Preconditions.checkArgument(downscale > 0);
        this.blurRadius = blurRadius;
        this.blurStrength = blurStrength;
        this.downscale = downscale;
    }

    /**
     * Integer division sizes the target: a 1080x720 source with downscale 3 becomes 360x240.
     * Drawing with a null source rect scales the whole image into it.
     */
    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        // downscale image
        CloseableReference<Bitmap> destBitmapRef = bitmapFactory.createBitmap(
                sourceBitmap.getWidth() / downscale,
                sourceBitmap.getHeight() / downscale);

        try {
            // create a cavas to draw on the new bitmap
            Bitmap destBitmap = destBitmapRef.get();
            // The canvas draws into the target bitmap, which is then blurred with blurStrength
            // divided by downscale, at least 1. For example, 18 with downscale 3 gives 6, and 2
            // with downscale 4 gives 1.
            Canvas canvas = new Canvas(destBitmap);

            // scale and draw the image to the new bitmap
            canvas.drawBitmap(
                    sourceBitmap,
                    null,
                    new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()),
                    paint);

            // finally blur the poor thing
            IterativeBoxBlurFilter.boxBlurBitmapInPlace(destBitmap, blurRadius, Math.max(1, blurStrength / downscale));
            // The clone is what the caller receives and must close. The finally block closes only
            // this method's own reference, so the bitmap stays alive through the clone.
            return CloseableReference.cloneOrNull(destBitmapRef);
        } finally {
            CloseableReference.closeSafely(destBitmapRef);
        }
    }
}
