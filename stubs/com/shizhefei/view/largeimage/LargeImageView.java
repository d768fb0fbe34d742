// Stand-in for the large image view library (not served): shows a large (e.g. long) image at the view's width, decoded
// at a reduced sample size, scrolls it with a drag and zooms it with a pinch between the hook's min and max scales.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

import java.io.InputStream;

/**
 * Decodes the whole image into one bitmap, halving its sample size until the longer side is at
 * most 4096 pixels, then scales that bitmap with a matrix. The library instead decodes only the
 * visible regions in tiles with BitmapRegionDecoder, so here very large images lose detail when
 * zoomed. For example, a 1080x12000 image gets sample size 4 and becomes a bitmap of about
 * 270x3000.
 */
public class LargeImageView extends ImageView {

    public interface CriticalScaleValueHook {
        float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float defaultMinScale);

        float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float defaultMaxScale);
    }

    private static final int MAX_DECODE_SIZE = 2048;

    private CriticalScaleValueHook mHook;
    private int mImageWidth;
    private int mImageHeight;
    private float mScale = 1f;
    private float mOffsetX;
    private float mOffsetY;
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mOffsetX -= dx;
                mOffsetY -= dy;
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScale *= detector.getScaleFactor();
                applyMatrix();
                return true;
            }
        });
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        mHook = hook;
    }

    /** Decodes the image off the main thread and shows it once decoded. */
    public void setImage(final BitmapDecoderFactory factory) {
        setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(factory);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                            mScale = fitScale();
                            mOffsetX = 0;
                            mOffsetY = 0;
                            applyMatrix();
                        }
                    }
                });
            }
        }, "large-image-decode").start();
    }

    private Bitmap decode(BitmapDecoderFactory factory) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = factory.open()) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            mImageWidth = bounds.outWidth;
            mImageHeight = bounds.outHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(mImageWidth, mImageHeight) / options.inSampleSize > MAX_DECODE_SIZE * 2) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = factory.open()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The scale of the image's full size that fits the view's width. */
    private float fitScale() {
        return getWidth() > 0 && mImageWidth > 0 ? getWidth() / (float) mImageWidth : 1f;
    }

    private void applyMatrix() {
        if (getDrawable() == null || mImageWidth <= 0) {
            return;
        }
        float fit = fitScale();
        float min = fit;
        float max = fit * 4;
        if (mHook != null) {
            min = mHook.getMinScale(this, mImageWidth, mImageHeight, min);
            max = mHook.getMaxScale(this, mImageWidth, mImageHeight, max);
        }
        mScale = Math.max(min, Math.min(max, mScale));
        float shownWidth = mImageWidth * mScale;
        float shownHeight = mImageHeight * mScale;
        mOffsetX = shownWidth <= getWidth() ? (getWidth() - shownWidth) / 2 : Math.max(getWidth() - shownWidth, Math.min(0, mOffsetX));
        mOffsetY = shownHeight <= getHeight() ? (getHeight() - shownHeight) / 2 : Math.max(getHeight() - shownHeight, Math.min(0, mOffsetY));
        // the bitmap may be sampled down: scale from its own size
        float bitmapScale = mImageWidth / (float) getDrawable().getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(mScale * bitmapScale, mScale * bitmapScale);
        matrix.postTranslate(mOffsetX, mOffsetY);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0) {
            mScale = fitScale();
        }
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleGestures.onTouchEvent(event);
        handled |= mGestures.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }
}
