/*
 * Shows a picture for cropping. setPicFilePath decodes it downsampled and clears mFitted, so the
 * next layout scales it to the view's width and centres it. Drags and pinches then add
 * translations and scales to the same mMatrix, which is applied as the image matrix each time.
 * cropBitmap renders the view as it currently looks and cuts out the centred square.
 */
package com.elveza.live.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture to crop: it can be dragged and pinched, and cropBitmap cuts out the square of a
 * given side in the middle of the view (where CropBorderView draws its frame).
 */
public class CropZoomImageView extends ImageView {

  /**
   * The longest side, in pixels, that a decoded picture may keep before halving stops.
   */
  private static final int MAX_DECODE_SIDE = 1600;

  private final Matrix mMatrix = new Matrix();
  private final ScaleGestureDetector mScaleDetector;
  private float mLastX;
  private float mLastY;
  /**
   * False after each load until a layout with a known width has placed the picture.
   */
  private boolean mFitted;

  public CropZoomImageView(Context context) {
    this(context, null);
  }

  public CropZoomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(mMatrix);
        return true;
      }
    });
  }

  /** Loads the picture at path, scaled down where it is larger than needed. */
  public void setPicFilePath(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass reads only outWidth and outHeight, without decoding pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int sample = 1;
    // The sample size doubles until the longest side fits: for 4000x3000, 4000 and 2000 are over
    // 1600 but 1000 is not, so the sample is 4 and the bitmap about 1000x750.
    while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
      sample *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sample;
    setImageBitmap(BitmapFactory.decodeFile(path, options));
    // Clearing the flag and requesting a layout makes onLayout place the new picture from scratch,
    // dropping any earlier drag or zoom.
    mFitted = false;
    requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (!mFitted && getDrawable() != null && getWidth() > 0) {
      // The picture starts covering the view's width, centred.
      float scale = Math.max(getWidth() / (float) getDrawable().getIntrinsicWidth(),
          getHeight() / (float) getDrawable().getIntrinsicHeight());
      // The max is never below the width ratio, so the min always gives the width ratio. A
      // 1080x1920 view with a 1000x750 picture gets scale 1.08 and a height of 810, moved down by
      // 555.
      scale = Math.min(scale, getWidth() / (float) getDrawable().getIntrinsicWidth());
      mMatrix.setScale(scale, scale);
      mMatrix.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() * scale) / 2,
          (getHeight() - getDrawable().getIntrinsicHeight() * scale) / 2);
      setImageMatrix(mMatrix);
      mFitted = true;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector sees every event first; its onScale scales the matrix about the pinch focus.
    mScaleDetector.onTouchEvent(event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mLastX = event.getX();
        mLastY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Dragging only with one finger and no pinch under way, so a pinch's own finger moves are
        // not also applied as a translation.
        if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
          mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
          setImageMatrix(mMatrix);
        }
        // The last position updates even when nothing was moved, so the next single-finger move
        // does not jump.
        mLastX = event.getX();
        mLastY = event.getY();
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // When the pointer at index 0 lifts, the one at index 1 is tracked, otherwise index 0, so
        // the drag continues from a finger still down.
        mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
        mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
        break;
      default:
        break;
    }
    // Returning true on ACTION_DOWN is what brings the rest of the gesture to this view.
    return true;
  }

  /** The square of side size in the middle of the view, as it shows now. */
  public Bitmap cropBitmap(int size) {
    // Drawing the whole view captures the picture with its current matrix, so the crop matches
    // what is on screen.
    Bitmap view = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    draw(new Canvas(view));
    // The square is centred: for a 1080x1920 view and size 1040, it starts at (20,440). size must
    // fit inside the view, or createBitmap throws.
    Bitmap cropped = Bitmap.createBitmap(view, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
    // createBitmap can return its source, so the full bitmap is recycled only when a different one
    // came back.
    if (cropped != view) {
      view.recycle();
    }
    return cropped;
  }
}
