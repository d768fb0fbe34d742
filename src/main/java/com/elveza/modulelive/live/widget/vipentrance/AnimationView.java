/*
 * Draws a light bitmap that travels once around a rounded rectangle and then tells a listener it
 * has finished. setCoordinate (or initMyView) builds the path, measures its length and derives the
 * per-frame step. start rewinds the distance to zero and requests a draw. Each onDraw then places
 * the bitmap at the current distance and invalidates again until the full length is covered.
 * setCoordinate and setAnimationEndListener must both run before the view first draws, because
 * onDraw uses the path and the listener without checks.
 */
package com.elveza.modulelive.live.widget.vipentrance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.modulelive.R;

public class AnimationView extends View {
    private static final int INVALIDATE_TIMES = 75;

    private PathMeasure mPathMeasure;
    private Paint mPaint;
    private Path mAnimPath;
    private float mDistance;
    private float[] mPos;
    private float[] mTan;
    private Matrix mMatrix;
    private Bitmap mBitmap;
    private int mOffsetX;
    private int mOffsetY;
    private double mStep;
    private float mPathLength;

    private AnimationEndListener mListener;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Parameters come in the order x, y, height, width, with height before width. Setting
     * mDistance to the full length means any draw before start shows no bitmap and goes straight
     * to the end callback.
     */
    public void initMyView(int x, int y, int height, int width) {
        mPaint = new Paint();
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.day_top_light);
        // Half the bitmap size is subtracted in onDraw so the bitmap is centred on the path point.
        // For a 40x20 bitmap the offsets are 20 and 10.
        mOffsetX = mBitmap.getWidth() / 2;
        mOffsetY = mBitmap.getHeight() / 2;
        mAnimPath = new Path();
        mAnimPath.moveTo(x, y);
        RectF rectF = new RectF(x, y, x + width, y + height);
        mAnimPath.addRoundRect(rectF, 45, 45, Path.Direction.CW);
        mAnimPath.close();
        mPathMeasure = new PathMeasure(mAnimPath, false);
        mPathLength = mPathMeasure.getLength();
        // the light runs once around the path in 75 redraws
        mStep = mPathLength / 75F;
        mDistance = mPathLength;
        mPos = new float[2];
        mTan = new float[2];
        mMatrix = new Matrix();
    }

    public void start() {
        mDistance = 0F;
        invalidate();
    }

    public void setCoordinate(int x, int y, int height, int width) {
        initMyView(x, y, height, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is transparent, so the outline is measured but not visibly drawn.
        canvas.drawPath(mAnimPath, mPaint);
        if (mDistance < mPathLength) {
            mPathMeasure.getPosTan(mDistance, mPos, mTan);
            mMatrix.reset();
            mMatrix.postTranslate(mPos[0] - mOffsetX, mPos[1] - mOffsetY);
            canvas.drawBitmap(mBitmap, mMatrix, null);
            mDistance += mStep;
            invalidate();
        } else {
            // This runs on every draw once the distance reaches the length, so the listener can be
            // called more than once.
            mListener.onAnimationEnd();
        }
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        mListener = listener;
    }
}
