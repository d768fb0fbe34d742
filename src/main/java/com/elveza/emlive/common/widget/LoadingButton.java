/*
 * Builds a button-like RelativeLayout whose centred text label comes from view_loading_button,
 * with an optional icon and a ProgressWheel created in code and placed to the label's left. init
 * reads the LoadingButton styleable attributes, or falls back to the class defaults, and stores
 * size, colour and text in fields. It then pushes those fields into the label through
 * setupTextView. showLoading swaps the icon for a spinning wheel, shows the loading message and
 * disables the view; showButtonText and setButtonText undo that on a posted runnable and re-enable
 * it. The mIsLoadingShowing flag gates both directions, and the setm* setters convert dp to pixels
 * and rebuild the child they affect.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingButton extends RelativeLayout {
    /**
     * The radius, image size and margin defaults are taken as raw pixels, both as getDimension
     * fallbacks and in the no-attribute branch, unlike the setm* setters, which take dp.
     */
    static final int DEFAULT_PROGRESS_RADIUS = 25;
    /**
     * Sentinel meaning no icon: setTextDrawable, setImageAttributes and the restore runnables
     * compare against it to drop or hide the ImageView instead of loading this resource.
     */
    static final int DEFAULT_DRAWABLE = android.R.drawable.btn_default;
    /**
     * A colour resource id, not a colour value; every use resolves it with ContextCompat.getColor
     * first.
     */
    static final int DEFAULT_COLOR = android.R.color.white;
    static final int DEFAULT_IMAGE_WIDTH = 15;
    static final int DEFAULT_IMAGE_HEIGHT = 15;

    static final int DEFAULT_IMAGE_MARGIN = 12;

    private String mButtonText;
    private float mTextSize;
    private int mTextColor;
    private TextView mTextView;
    private Typeface mTypeface;
    private boolean mIsLoadingShowing;
    private String mLoadingMessage;
    private ImageView mImageView;
    /**
     * Shared by both children built in code; each setImageAttributes or setProgressAttributes call
     * replaces it, so it holds only the params built last.
     */
    private RelativeLayout.LayoutParams mLvp;
    private ProgressWheel mProgressBar;// spinning wheel

    private int mWidth;

    private int mHeight;

    /**
     * Icon resource id or DEFAULT_DRAWABLE; decides whether the icon reappears when loading ends.
     */
    private int mDisplayImg;

    private int mProgressRadius;

    /**
     * Right margin in pixels between the label and the icon or wheel; both children use it.
     */
    private int mMargin;

    public LoadingButton(Context context) {
        super(context);
        init(context, null);
    }


    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public float getTextSize() {
        return mTextSize;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /**
     * The default id doubles as no image: the ImageView is detached instead of loaded, and
     * setmDisplayImg re-adds it later once its parent is null.
     */
    public void setTextDrawable(int resId) {
        if (resId != DEFAULT_DRAWABLE) {
            mImageView.setImageResource(resId);
        } else {
            this.removeView(mImageView);
        }
    }

    public void setTextDrawable(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setTypeface(@NonNull Typeface typeface) {
        mTypeface = typeface;
    }

    public void setText(String text) {
        if (text != null) {
            mButtonText = text;
            mTextView.setText(mButtonText);
        }
    }

    /**
     * Only stored; the message appears on the next showLoading, and null is ignored so the earlier
     * message is kept.
     */
    public void setLoadingText(String text) {
        if (text != null) {
            mLoadingMessage = text;
        }
    }

    /**
     * The flag guard keeps repeated calls from restarting the wheel; the view stays disabled until
     * a restore runnable runs.
     */
    public void showLoading() {
        if (!mIsLoadingShowing) {
            mImageView.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.spin();
            mTextView.setText(mLoadingMessage);
            mIsLoadingShowing = true;
            setEnabled(false);
        }
    }

    /**
     * While loading, the restore is posted after delay milliseconds and the flag stays true until
     * it runs, so showLoading does nothing in that window and each extra call posts another
     * restore. When not loading, the stored text is set at once.
     */
    public void showButtonText(long delay) {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(GONE);
                    if (mDisplayImg == DEFAULT_DRAWABLE) {
                        mImageView.setVisibility(GONE);
                    } else {
                        mImageView.setVisibility(VISIBLE);
                    }
                    mTextView.setText(mButtonText);
                    mIsLoadingShowing = false;
                    setEnabled(true);
                }
            }, delay);
        } else {
            mTextView.setText(mButtonText);
        }
    }

    /**
     * Same as showButtonText(long) with a fixed 200 ms delay.
     */
    public void showButtonText() {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(GONE);
                    if (mDisplayImg == DEFAULT_DRAWABLE) {
                        mImageView.setVisibility(GONE);
                    } else {
                        mImageView.setVisibility(VISIBLE);
                    }
                    mTextView.setText(mButtonText);
                    mIsLoadingShowing = false;
                    setEnabled(true);
                }
            }, 200);
        } else {
            mTextView.setText(mButtonText);
        }
    }

    /**
     * Shows text without storing it in mButtonText, so a later showButtonText or setupTextView
     * puts the stored text back.
     */
    public void setButtonText(final String text) {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(GONE);
                    if (mDisplayImg == DEFAULT_DRAWABLE) {
                        mImageView.setVisibility(GONE);
                    } else {
                        mImageView.setVisibility(VISIBLE);
                    }
                    mTextView.setText(text);
                    mIsLoadingShowing = false;
                    setEnabled(true);
                }
            }, 200);
        } else {
            mTextView.setText(text);
        }
    }

    /**
     * When loading, the string is resolved inside the runnable, at the moment it is shown.
     */
    public void setButtonText(final int resId) {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(GONE);
                    if (mDisplayImg == DEFAULT_DRAWABLE) {
                        mImageView.setVisibility(GONE);
                    }else {
                        mImageView.setVisibility(VISIBLE);
                    }
                    mTextView.setText(getResources().getString(resId));
                    mIsLoadingShowing = false;
                    setEnabled(true);
                }
            }, 200);
        } else {
            mTextView.setText(getResources().getString(resId));
        }
    }


    /**
     * Reads the label, so during loading this returns the loading message rather than mButtonText;
     * getmButtonText returns the stored text.
     */
    public String getButtonText() {
        return mTextView.getText().toString();
    }

    /**
     * Takes a colour resource id and sets the label directly without updating mTextColor, so the
     * next setupTextView brings back mTextColor.
     */
    public void setButtonTextColor(int colorResId) {
        mTextView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setProgressBarColor(int colorResId) {
        mProgressBar.setBarColor(ContextCompat.getColor(getContext(), colorResId));
    }

    private void showProgressView() {
        setProgressAttributes(mProgressRadius, mMargin);
    }

    private void showImageView() {
        setImageAttributes(mWidth, mHeight, mMargin);
    }

    public boolean isLoadingShowing() {
        return mIsLoadingShowing;
    }

    private void init(Context context, AttributeSet attrs) {
        // Pixel size used when pbTextSize is absent and in the no-attribute branch.
        int defualtTextSize = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        mIsLoadingShowing = false;
        // The label must exist before the icon and wheel are added, since their LEFT_OF rules use
        // its id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading_button, this, true);
        mTextView = (TextView) this.findViewById(R.id.pb_text);
        mImageView = new ImageView(getContext());
        mProgressBar = new ProgressWheel(getContext());

        if (attrs != null) {
            // The finally block recycles the array even when reading an attribute throws.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingButton, 0, 0);
            try {
                setTextSize(typedArray.getDimensionPixelSize(R.styleable.LoadingButton_pbTextSize, defualtTextSize));
                // getString returns null for an absent attribute and setText ignores null, so
                // mButtonText then stays null.
                setText(typedArray.getString(R.styleable.LoadingButton_pbText));

                // An absent pbLoadingText leaves the message null, whereas the no-attribute branch
                // uses R.string.loading; setLoadingText can fill it later.
                mLoadingMessage = typedArray.getString(R.styleable.LoadingButton_pbLoadingText);
                if (mLoadingMessage == null) {
                }

                // progress bar color
                int color = typedArray.getColor(R.styleable.LoadingButton_pbProgressColor, ContextCompat.getColor(getContext(), DEFAULT_COLOR));
                mProgressBar.setBarColor(color);

                //image
                mDisplayImg = typedArray.getResourceId(R.styleable.LoadingButton_pbDisplayImage, DEFAULT_DRAWABLE);
                // mDisplayImg must be set before showImageView, which reads it to hide or show the
                // icon it adds.
                setTextDrawable(mDisplayImg);
                setTextColor(typedArray.getColor(R.styleable.LoadingButton_pbTextColor, ContextCompat.getColor(getContext(), DEFAULT_COLOR)));

                // getDimension yields pixels, and the fallback 15 is taken as 15 px.
                mWidth = (int) typedArray.getDimension(R.styleable.LoadingButton_pbImageWidth, DEFAULT_IMAGE_WIDTH);
                mHeight = (int) typedArray.getDimension(R.styleable.LoadingButton_pbImageHeight, DEFAULT_IMAGE_HEIGHT);
                mMargin = (int) typedArray.getDimension(R.styleable.LoadingButton_pbImageMargin, DEFAULT_IMAGE_MARGIN);
                // Must follow the width, height and margin reads, because setImageAttributes
                // builds its params from them.
                showImageView();

                mProgressRadius = (int) typedArray.getDimension(R.styleable.LoadingButton_pbProgressRadius, DEFAULT_PROGRESS_RADIUS);
                // Also reads mMargin, so it must come after the margin read above.
                showProgressView();

                // false hides the label; true leaves it as inflated.
                setTextVisible(typedArray.getBoolean(R.styleable.LoadingButton_pbTextVisible, true));
            } finally {
                typedArray.recycle();
            }
        } else {
            // Despite the name, this holds the resolved colour value.
            int defaultColorId = ContextCompat.getColor(getContext(), DEFAULT_COLOR);
            mLoadingMessage = getContext().getString(R.string.loading);
            mProgressBar.setBarColor(defaultColorId);
            setTextColor(defaultColorId);
            setTextSize(defualtTextSize);
            mDisplayImg = DEFAULT_DRAWABLE;
            mWidth = DEFAULT_IMAGE_WIDTH;
            mHeight = DEFAULT_IMAGE_HEIGHT;
            mMargin = DEFAULT_IMAGE_MARGIN;
            showImageView();
            mProgressRadius = DEFAULT_PROGRESS_RADIUS;
            showProgressView();
        }
        // Runs in both branches; this is where the stored size, colour, typeface and text reach
        // the label.
        setupTextView();
    }

    /**
     * Adds the icon without removing it first, so callers detach it beforehand; adding a child
     * that already has a parent throws IllegalStateException.
     */
    private void setImageAttributes(int w, int h, int magin) {
        mLvp = new LayoutParams(w, h);
        mLvp.addRule(LEFT_OF, mTextView.getId());
        mLvp.addRule(CENTER_VERTICAL);
        mLvp.setMargins(0, 0, magin, 0);
        mImageView.setLayoutParams(mLvp);
        this.addView(mImageView, mLvp);
        if (mDisplayImg == DEFAULT_DRAWABLE) {
            mImageView.setVisibility(GONE);
        }else {
            mImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * -2 is WRAP_CONTENT. Each call adds the wheel again, in place of an attached one. The wheel
     * starts hidden until showLoading.
     */
    public void setProgressAttributes(int radius, int margin) {
        this.removeView(mProgressBar);
        mLvp = new LayoutParams(-2, -2);
        mLvp.addRule(LEFT_OF, mTextView.getId());
        mLvp.addRule(CENTER_VERTICAL);
        mLvp.setMargins(0, 0, margin, 0);
        mProgressBar.setLayoutParams(mLvp);
        mProgressBar.setCircleRadius(radius);
        this.addView(mProgressBar, mLvp);
        // The wheel is hidden whatever the flag says, so rebuilding it through setmMargin or
        // setmProgressRadius during loading leaves it hidden while the flag stays true.
        mProgressBar.setVisibility(GONE);
    }

    private void setupTextView() {
        mTextView.setTextColor(mTextColor);
        // The size is applied as pixels, which is why setmTextSize converts dp first and init
        // passes a pixel size.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTypeface(mTypeface);
        mTextView.setText(mButtonText);
    }


    /**
     * Pixels, only stored; the label picks it up on the next setupTextView, from init or a setm*
     * setter.
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }


    /**
     * A colour value, not a resource id; it is only stored until setupTextView runs.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    private void setTextVisible(boolean isVisible) {
        if (!isVisible) {
            mTextView.setVisibility(GONE);
        }
    }

    public String getmLoadingMessage() {
        return mLoadingMessage;
    }

    public void setmLoadingMessage(String mLoadingMessage) {
        this.mLoadingMessage = mLoadingMessage;
    }

    public String getmButtonText() {
        return mButtonText;
    }

    /**
     * Unlike setText, null is stored and pushed to the label.
     */
    public void setmButtonText(String text) {
        mButtonText = text;
        setupTextView();
        invalidate();
    }

    public float getmTextSize() {
        return mTextSize;
    }

    /**
     * Takes dp: at density 2.0, 14 becomes (int)(14 × 2 + 0.5) = 28 px.
     */
    public void setmTextSize(float textSize) {
        mTextSize = dp2px(textSize);
        setupTextView();
        invalidate();
    }

    public int getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(int textColor) {
        mTextColor = textColor;
        setupTextView();
        invalidate();
    }

    public boolean ismIsLoadingShowing() {
        return mIsLoadingShowing;
    }

    /**
     * Changes only the flag, not which child is visible; the flag decides whether showLoading and
     * the restore methods act.
     */
    public void setmIsLoadingShowing(boolean showing) {
        mIsLoadingShowing = showing;
        invalidate();
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * Takes dp; the icon is detached first because showImageView adds it again with new params.
     */
    public void setmHeight(int height) {
        mHeight = dp2px(height);
        this.removeView(mImageView);
        showImageView();
        invalidate();
    }

    public int getmDisplayImg() {
        return mDisplayImg;
    }

    /**
     * For DEFAULT_DRAWABLE, setTextDrawable detaches the icon. Otherwise the icon is re-added only
     * if detached, and kept hidden while loading so it does not show beside the wheel.
     */
    public void setmDisplayImg(int imgId) {
        mDisplayImg = imgId;
        setTextDrawable(imgId);
        if (imgId != DEFAULT_DRAWABLE) {
            if (mImageView.getParent() == null) {
                showImageView();
            }
            mImageView.setVisibility(mIsLoadingShowing ? GONE : VISIBLE);
        }
        invalidate();
    }

    public Typeface getmTypeface() {
        return mTypeface;
    }

    public void setmTypeface(Typeface text) {
        mTypeface = text;
        setupTextView();
        invalidate();
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int width) {
        mWidth = dp2px(width);
        this.removeView(mImageView);
        showImageView();
        invalidate();
    }

    public int getmMargin() {
        return mMargin;
    }

    /**
     * Both children use the margin, so both are rebuilt.
     */
    public void setmMargin(int margin) {
        mMargin = dp2px(margin);
        this.removeView(mImageView);
        showImageView();
        this.removeView(mProgressBar);
        showProgressView();
        invalidate();
    }

    public int getmProgressRadius() {
        return mProgressRadius;
    }

    /**
     * Takes dp, converted before it reaches setCircleRadius.
     */
    public void setmProgressRadius(int radius) {
        mProgressRadius = dp2px(radius);
        this.removeView(mProgressBar);
        showProgressView();
        invalidate();
    }

    /**
     * Uses the application context's density and adds 0.5 before truncating, so positive values
     * round to nearest: 10.5 dp at 1.5 gives 15.75 + 0.5 = 16.25, which becomes 16.
     */
    private int dp2px(float dpValue) {
        final float scale = AppContextHolder.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
