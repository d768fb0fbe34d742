/*
 * Image view that animates a picture between a thumbnail rectangle and a fit-centred position
 * inside the view, over a black backdrop whose alpha changes with it. transformIn or transformOut
 * stores the rectangle, sets the status and invalidates. The next onDraw builds a start state
 * (rectangle, alpha 0) and an end state (photo size fitted in the view, alpha 255), then starts a
 * ValueAnimator that updates currentState and invalidates on each frame. The caller must set the
 * photo size first; if either side is 0, the listener is called at once and no animation runs.
 * Normal drawing resumes after an in-transform, while an out-transform leaves the status at
 * STATE_OUT.
 */
package com.elveza.live.ui.transitionAnim.imageview;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elveza.live.ui.kpswitch.util.StatusBarUtil;
import com.facebook.drawee.drawable.ScalingUtils;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 实现过度型动画ImageView
 *
 */
public class SmoothImageView extends PhotoDraweeView {

    private int photoWidth;
    private int photoHeight;

    /**
     * The backdrop paint is this color. During a transform its alpha follows currentState;
     * otherwise it is drawn opaque.
     */
    private int backgroundColor = Color.BLACK;
    private Paint paint;

    /**
     * Geometry at the thumbnail rectangle (startState), at the fit-centred position (endState),
     * and as drawn in the current frame (currentState).
     */
    private TransformState startState;
    private TransformState endState;

    private TransformState currentState;

    /**
     * Set by transformIn and transformOut, and cleared when the animator starts, so only the first
     * draw after the call starts an animation.
     */
    private boolean animating;

    //目标坐标信息
    private Rect targetRect;

    private SmoothImageView.Status status = SmoothImageView.Status.STATE_NOMAL;

    private OnTransformListener transformListener;

    private boolean transformEnabled = true;

    public SmoothImageView(Context context) {
        super(context);
        initPaint();
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Duration in milliseconds shared by both directions.
     */
    public static int getAnimaDuration() {
        return 200;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }


    public void setTransformEnabled(boolean transformEnabled) {
        this.transformEnabled = transformEnabled;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Without a drawable nothing is drawn at all, not even the backdrop.
        if (getDrawable() == null) {
            return;
        }

        if (status == SmoothImageView.Status.STATE_OUT || status == SmoothImageView.Status.STATE_IN) {
            // The states are built lazily here because they need the view's laid-out size. They
            // can still be null afterwards if the size or the photo size is 0.
            if (startState == null || endState == null || currentState == null) {
                initStates();
            }

            if (currentState == null) {
                super.onDraw(canvas);
            } else {

                // Fills the whole canvas with the backdrop at the current alpha before the image
                // is drawn.
                paint.setAlpha(currentState.alpha);
                canvas.drawPaint(paint);

                int delta = canvas.getSaveCount();

                // The drawable's bounds are set straight to the animated rectangle, and FIT_XY
                // makes the image fill exactly those bounds.
                getDrawable().setBounds((int) currentState.left, (int) currentState.top, (int) (currentState.left + currentState.width), (int) (currentState.top + currentState.height));
                getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

                getDrawable().draw(canvas);
                canvas.restoreToCount(delta);

                if (animating) {
                    startTransformAnimation();
                }
            }
        } else {
            // In the normal state the last animated bounds are kept, the image is fit-centred, and
            // the backdrop is opaque.
            if (currentState != null) {
                getDrawable().setBounds((int) currentState.left, (int) currentState.top, (int) (currentState.left + currentState.width), (int) (currentState.top + currentState.height));
            }
            getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            paint.setAlpha(255);
            canvas.drawPaint(paint);
            super.onDraw(canvas);
        }
    }

    private void startTransformAnimation() {
        animating = false;
        if (currentState != null) {
            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(getAnimaDuration());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            // An in-transform runs from start to end; an out-transform runs from end to start.
            // Alpha moves with the geometry, so the backdrop fades in on open and out on close.
            if (status == SmoothImageView.Status.STATE_IN) {
                animator.setValues(
                        PropertyValuesHolder.ofInt("animAlpha", startState.alpha, endState.alpha),
                        PropertyValuesHolder.ofFloat("animLeft", startState.left, endState.left),
                        PropertyValuesHolder.ofFloat("animTop", startState.top, endState.top),
                        PropertyValuesHolder.ofFloat("animWidth", startState.width, endState.width),
                        PropertyValuesHolder.ofFloat("animHeight", startState.height, endState.height)
                );
            } else if (status == SmoothImageView.Status.STATE_OUT) {
                animator.setValues(
                        PropertyValuesHolder.ofInt("animAlpha", endState.alpha, startState.alpha),
                        PropertyValuesHolder.ofFloat("animLeft", endState.left, startState.left),
                        PropertyValuesHolder.ofFloat("animTop", endState.top, startState.top),
                        PropertyValuesHolder.ofFloat("animWidth", endState.width, startState.width),
                        PropertyValuesHolder.ofFloat("animHeight", endState.height, startState.height)
                );
            }

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated values are copied into currentState, and invalidate makes
                    // onDraw redraw with the new bounds.
                    currentState.alpha = (int) animation.getAnimatedValue("animAlpha");
                    currentState.left = (float) animation.getAnimatedValue("animLeft");
                    currentState.top = (float) animation.getAnimatedValue("animTop");
                    currentState.width = (float) animation.getAnimatedValue("animWidth");
                    currentState.height = (float) animation.getAnimatedValue("animHeight");
                    invalidate();
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is called before the reset below, so it receives STATE_IN or
                    // STATE_OUT.
                    if (transformListener != null) {
                        transformListener.onTransform(status);
                    }
                    if (status == SmoothImageView.Status.STATE_IN) {
                        status = SmoothImageView.Status.STATE_NOMAL;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * 打开
     */
    public void transformIn(Rect rect, SmoothImageView.OnTransformListener transformListener) {
        // Only records the target and requests a redraw; the animation is started from onDraw.
        this.targetRect = rect;
        setOnTransformListener(transformListener);
        animating = true;
        status = SmoothImageView.Status.STATE_IN;
        invalidate();
    }

    /**
     * 关闭
     */
    public void transformOut(Rect rect, SmoothImageView.OnTransformListener transformListener) {
        this.targetRect = rect;
        setOnTransformListener(transformListener);
        animating = true;
        status = SmoothImageView.Status.STATE_OUT;
        invalidate();
    }

    private void initStates() {
        if (getDrawable() == null) {
            return;
        }

        //初始化startState
        if (startState == null || endState == null || currentState == null) {
            // Without a laid-out size the end state cannot be computed, so it returns with the
            // states still null and a later draw calls it again.
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }

            startState = new SmoothImageView.TransformState();
            startState.alpha = 0;
            startState.left = targetRect.left;
            // The rectangle's top is moved up by the status bar height before it is used as the
            // start position inside the view.
            startState.top = targetRect.top - StatusBarUtil.getStatusBarHeight(getContext());
            startState.width = targetRect.width();
            startState.height = targetRect.height();

            //初始化endState
            int dw = photoWidth;
            int dh = photoHeight;
            // With no photo size, the listener is called at once and the view drops back to the
            // normal state without animating.
            if (dw == 0 || dh == 0) {
                if (transformListener != null) {
                    transformListener.onTransform(status);
                }
                status = SmoothImageView.Status.STATE_NOMAL;
                return;
            } else {
                // Fit-centre uses the smaller ratio. For example, a 1080x1920 view and a 600x400
                // photo give scaleW 1.8 and scaleH 4.8, so the scale is 1.8: the photo becomes
                // 1080x720 at left 0, top 600.
                float scaleW = (float) getWidth() / dw;
                float scaleH = (float) getHeight() / dh;
                endState = new SmoothImageView.TransformState();
                float scale = scaleW < scaleH ? scaleW : scaleH;
                endState.alpha = 255;
                int dwScale = (int) (dw * scale);
                int dhScale = (int) (dh * scale);
                endState.left = (getWidth() - dwScale) / 2;
                endState.top = (getHeight() - dhScale) / 2;
                endState.width = dwScale;
                endState.height = dhScale;

                //初始化currentState
                if (status == SmoothImageView.Status.STATE_IN) {
                    currentState = startState.copy();
                } else if (status == SmoothImageView.Status.STATE_OUT) {
                    currentState = endState.copy();
                }
            }
        }
    }

    /**
     * Status枚举了状态的变更
     * STATE_NOMAL: 普通图片状态
     * STATE_IN: 图片进场动画
     * STATE_OUT: 图片出场动画
     */
    public enum Status {
        STATE_NOMAL, STATE_IN, STATE_OUT
    }

    /**
     * copy returns a field-by-field duplicate made through Object.clone, which the Cloneable
     * marker allows.
     */
    private class TransformState implements Cloneable {
        int alpha;
        float left;
        float top;
        float width;
        float height;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return this.copy();
        }


        public SmoothImageView.TransformState copy() {
            SmoothImageView.TransformState state = null;
            try {
                state = (SmoothImageView.TransformState) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return state;
        }
    }

    /**
     * 变换结束后的事件
     */
    public interface OnTransformListener {
        void onTransform(SmoothImageView.Status status);
    }

    public void setOnTransformListener(SmoothImageView.OnTransformListener transformListener) {
        this.transformListener = transformListener;
    }

}
