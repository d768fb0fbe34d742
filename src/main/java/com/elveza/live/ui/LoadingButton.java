/*
 * Builds a button-like RelativeLayout from an inflated text view plus an ImageView and a
 * ProgressWheel that are created in code. Both extra children sit left of the text and are
 * vertically centred. The view switches between an idle face (label and optional image) and a
 * loading face (spinner, loading message, disabled). init reads XML attributes or falls back to
 * defaults, stores text size, colour and typeface in fields, attaches both children, and only at
 * its end pushes the text fields into the text view through setupTextView. Leaving the loading
 * face is posted with a delay, so mIsLoadingShowing stays true until the posted runnable runs.
 */
package com.elveza.live.ui;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingButton extends RelativeLayout {

    /**
     * Wherever init falls back to these, they are used as pixel counts with no density scaling;
     * only the setm* setters pass values through dp2px.
     */
    static final int DEFAULT_IMAGE_WIDTH = 15;
    static final int DEFAULT_IMAGE_HEIGHT = 15;
    static final int DEFAULT_IMAGE_MARGIN = 12;
    static final int DEFAULT_COLOR = android.R.color.white;
    /**
     * Acts as the no-image marker: setTextDrawable detaches the image view for it, and every
     * visibility switch hides the image while mDisplayImg equals it.
     */
    static final int DEFAULT_DRAWABLE = android.R.drawable.btn_default;
    static final int DEFAULT_PROGRESS_RADIUS = 25;

    /**
     * mWidth, mHeight and mMargin are the image's pixel size and right-hand gap; mMargin also
     * spaces the spinner from the text.
     */
    private int mWidth;
    private int mHeight;
    private int mMargin;
    private int mDisplayImg;
    private int mTextColor;
    private int mProgressRadius;
    /**
     * Set by showLoading and cleared only inside a delayed restore runnable; it guards showLoading
     * against repeats and decides whether the restore methods post or set the text at once.
     */
    private boolean mIsLoadingShowing;
    /**
     * mTextSize, mTextColor and mTypeface are only stored by their plain setters and reach the
     * text view when setupTextView runs.
     */
    private float mTextSize;
    /**
     * Shared scratch params: setImageAttributes and setProgressAttributes each replace it, so it
     * holds whichever child was laid out last.
     */
    private LayoutParams mLvp;
    /**
     * The idle label that showButtonText and setupTextView put back.
     */
    private String mButtonText;
    private String mLoadingMessage;
    private Typeface mTypeface;
    private ImageView mImageView;
    private TextView mTextView;
    private ProgressWheel mProgressBar;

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
     * Passing DEFAULT_DRAWABLE detaches the image view instead of clearing it; removeView on a
     * view that is not a child does nothing, so init can call this before showImageView attaches
     * it.
     */
    public void setTextDrawable(int resId) {
        if (resId != DEFAULT_DRAWABLE) {
            mImageView.setImageResource(resId);
        } else {
            removeView(mImageView);
        }
    }

    /**
     * Changes only the bitmap, so it shows only if the image view is attached and not GONE.
     */
    public void setTextDrawable(Bitmap mBitmap) {
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Only stores the typeface; it reaches the text view at the next setupTextView call.
     */
    public void setTypeface(@NonNull Typeface typeface) {
        this.mTypeface = typeface;
    }

    /**
     * A null message is ignored and keeps the previous label; the stored text is what
     * showButtonText restores.
     */
    public void setText(String msg) {
        if (msg != null) {
            this.mButtonText = msg;
            mTextView.setText(mButtonText);
        }
    }

    /**
     * Affects the next showLoading only; a loading message already on screen is not changed.
     */
    public void setLoadingText(String msg) {
        if (msg != null) {
            this.mLoadingMessage = msg;
        }
    }

    /**
     * Repeated calls while loading do nothing. Disabling the view blocks clicks until a restore
     * runnable calls setEnabled(true).
     */
    public void showLoading() {
        if (!mIsLoadingShowing) {
            mImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.spin();
            mTextView.setText(mLoadingMessage);
            mIsLoadingShowing = true;
            setEnabled(false);
        }
    }

    /**
     * Because the flag is cleared only inside the runnable, a showLoading call made during the
     * delay is ignored and the restore still happens. For example, showButtonText(500) followed by
     * showLoading() at 100 ms leaves the flag true, so the spinner is not restarted, and at 500 ms
     * the label returns.
     */
    public void showButtonText(long delayMillis) {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    // The image comes back only when a real drawable was configured.
                    if (mDisplayImg == android.R.drawable.btn_default) {
                        mImageView.setVisibility(View.GONE);
                    } else {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    mTextView.setText(mButtonText);
                    mIsLoadingShowing = false;
                    setEnabled(true);
                }
            }, delayMillis);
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
                    mProgressBar.setVisibility(View.GONE);
                    if (mDisplayImg == android.R.drawable.btn_default) {
                        mImageView.setVisibility(View.GONE);
                    } else {
                        mImageView.setVisibility(View.VISIBLE);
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
     * Shows msg but leaves mButtonText unchanged, so a later showLoading and showButtonText cycle
     * brings back the old label.
     */
    public void setButtonText(final String msg) {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    if (mDisplayImg == android.R.drawable.btn_default) {
                        mImageView.setVisibility(View.GONE);
                    } else {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    mTextView.setText(msg);
                    mIsLoadingShowing = false;
                    setEnabled(true);
                }
            }, 200);
        } else {
            mTextView.setText(msg);
        }
    }

    /**
     * msg is a string resource id, looked up when the text is applied, which is inside the
     * runnable when loading.
     */
    public void setButtonText(final int msg) {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    if (mDisplayImg == android.R.drawable.btn_default) {
                        mImageView.setVisibility(View.GONE);
                    } else {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    mTextView.setText(getResources().getString(msg));
                    mIsLoadingShowing = false;
                    setEnabled(true);
                }
            }, 200);
        } else {
            mTextView.setText(getResources().getString(msg));
        }
    }

    /**
     * Reads the visible text, so while loading this returns the loading message, not mButtonText.
     */
    public String getButtonText() {
        return mTextView.getText().toString();
    }

    /**
     * Takes a colour resource id and writes straight to the text view without updating mTextColor,
     * so the next setupTextView call replaces it.
     */
    public void setButtonTextColor(int colorResId) {
        mTextView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Also takes a colour resource id, resolved against this view's context.
     */
    public void setProgressBarColor(int colorResId) {
        mProgressBar.setBarColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * showImageView adds the image view, so callers must remove the old one first. Adding a view
     * that already has a parent throws IllegalStateException.
     */
    private void showProgressView() {
        setProgressAttributes(mProgressRadius, mMargin);
    }

    private void showImageView() {
        // Lays out from the current mWidth, mHeight and mMargin fields, so callers assign those
        // first.
        setImageAttributes(mWidth, mHeight, mMargin);
    }

    public boolean isLoadingShowing() {
        return mIsLoadingShowing;
    }

    private void init(Context context, AttributeSet attrs) {
        // Initialize the view
        int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_14);
        mIsLoadingShowing = false;
        // Attaching the inflated layout to this view is what lets findViewById find the text view
        // here and lets its id anchor the LEFT_OF rules.
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading_button, this, true);
        mTextView = (TextView) findViewById(R.id.pb_text);
        mImageView = new ImageView(getContext());
        mProgressBar = new ProgressWheel(getContext());

        if (attrs != null) {
            // Load attributes
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.LoadingButton, 0, 0);

            try {
                // Dimension attributes come back in pixels; the fallback is the text_size_14
                // dimension, already in pixels.
                setTextSize(a.getDimensionPixelSize(R.styleable.LoadingButton_pbTextSize, textSize));
                // setText ignores null, so a missing pbText leaves mButtonText null.
                setText(a.getString(R.styleable.LoadingButton_pbText));
                mLoadingMessage = a.getString(R.styleable.LoadingButton_pbLoadingText);
                if (mLoadingMessage == null) {
                }
                int progressColor = a.getColor(R.styleable.LoadingButton_pbProgressColor, ContextCompat.getColor(getContext(), DEFAULT_COLOR));
                mProgressBar.setBarColor(progressColor);
                mDisplayImg = a.getResourceId(R.styleable.LoadingButton_pbDisplayImage, DEFAULT_DRAWABLE);
                // For the default drawable this removeView is a no-op here, and showImageView
                // still attaches the image view but hides it.
                setTextDrawable(mDisplayImg);
                setTextColor(a.getColor(R.styleable.LoadingButton_pbTextColor, ContextCompat.getColor(getContext(), DEFAULT_COLOR)));
                // XML values come back in pixels, but the fallback constants are taken as they
                // are: a missing pbImageWidth gives 15 pixels at any density.
                mWidth = (int) a.getDimension(R.styleable.LoadingButton_pbImageWidth, DEFAULT_IMAGE_WIDTH);
                mHeight = (int) a.getDimension(R.styleable.LoadingButton_pbImageHeight, DEFAULT_IMAGE_HEIGHT);
                mMargin = (int) a.getDimension(R.styleable.LoadingButton_pbImageMargin, DEFAULT_IMAGE_MARGIN);
                // Must follow the mWidth, mHeight and mMargin reads, since showImageView lays out
                // from those fields.
                showImageView();
                mProgressRadius = (int) a.getDimension(R.styleable.LoadingButton_pbProgressRadius, DEFAULT_PROGRESS_RADIUS);
                // Must follow the mProgressRadius read for the same reason; the spinner shares
                // mMargin with the image.
                showProgressView();
                // Only false has an effect; true keeps the visibility the text view had when
                // inflated.
                setTextVisible(a.getBoolean(R.styleable.LoadingButton_pbTextVisible, true));
            } finally {
                // Recycling in finally releases the TypedArray even if a lookup throws.
                a.recycle();
            }

        } else {
            int whiteColor = ContextCompat.getColor(getContext(), DEFAULT_COLOR);
            // Only this path takes the loading message from resources; the XML path uses
            // pbLoadingText, which can be null.
            mLoadingMessage = getContext().getString(R.string.tip_loading);
            mProgressBar.setBarColor(whiteColor);
            setTextColor(whiteColor);
            setTextSize(textSize);
            mDisplayImg = DEFAULT_DRAWABLE;
            mWidth = DEFAULT_IMAGE_WIDTH;
            mHeight = DEFAULT_IMAGE_HEIGHT;
            mMargin = DEFAULT_IMAGE_MARGIN;
            showImageView();
            mProgressRadius = DEFAULT_PROGRESS_RADIUS;
            showProgressView();
        }

        // TextView setup
        setupTextView();
    }

    /**
     * The parameters shadow the fields of the same name. The image is placed left of the text with
     * the margin on its right, and is added as a child, so it must not already have a parent.
     */
    private void setImageAttributes(int mWidth, int mHeight, int mMargin) {
        // ImageView setup
        mLvp = new LayoutParams(mWidth, mHeight);
        mLvp.addRule(RelativeLayout.LEFT_OF, mTextView.getId());
        mLvp.addRule(CENTER_VERTICAL);
        mLvp.setMargins(0, 0, mMargin, 0);
        mImageView.setLayoutParams(mLvp);
        addView(mImageView, mLvp);
        if (mDisplayImg == android.R.drawable.btn_default) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds mProgressBar in place of an attached one. The bar is always left hidden, even during
     * loading.
     */
    public void setProgressAttributes(int radius, int mMargin) {
        // Removing first lets this run repeatedly, as setmMargin and setmProgressRadius do,
        // without addView failing on a view that already has a parent.
        removeView(mProgressBar);
        // ProgressWheel setup
        mLvp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLvp.addRule(RelativeLayout.LEFT_OF, mTextView.getId());
        mLvp.addRule(CENTER_VERTICAL);
        mLvp.setMargins(0, 0, mMargin, 0);
        mProgressBar.setLayoutParams(mLvp);
        mProgressBar.setCircleRadius(radius);
        addView(mProgressBar, mLvp);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sizes are applied as pixels (COMPLEX_UNIT_PX), matching getDimensionPixelSize and dp2px
     * output. It also resets the label to mButtonText, overwriting a loading message or a
     * setButtonText value.
     */
    private void setupTextView() {
        mTextView.setTextColor(mTextColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTypeface(mTypeface);
        mTextView.setText(mButtonText);
    }

    /**
     * Stores a pixel size without applying it; setmTextSize instead converts from dp and
     * refreshes.
     */
    public void setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    /**
     * Stores a colour value without applying it; setmTextColor applies it at once.
     */
    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    private void setTextVisible(boolean isVisible) {
        if (!isVisible) {
            mTextView.setVisibility(View.GONE);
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
     * Reapplies every text setting, so it replaces whatever is shown, including a loading message.
     */
    public void setmButtonText(String mButtonText) {
        this.mButtonText = mButtonText;
        setupTextView();
        invalidate();
    }

    public float getmTextSize() {
        return mTextSize;
    }

    /**
     * Takes dp: at density 2.0, 14 becomes (int)(28 + 0.5) = 28 pixels, which getmTextSize then
     * returns.
     */
    public void setmTextSize(float mTextSize) {
        this.mTextSize = dp2px(mTextSize);
        setupTextView();
        invalidate();
    }

    public int getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        setupTextView();
        invalidate();
    }

    public boolean ismIsLoadingShowing() {
        return mIsLoadingShowing;
    }

    /**
     * Flips the flag without touching any child, so it only changes how showLoading and the
     * restore methods behave afterwards.
     */
    public void setmIsLoadingShowing(boolean mIsLoadingShowing) {
        this.mIsLoadingShowing = mIsLoadingShowing;
        invalidate();
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * removeView must come first because showImageView adds the image view again.
     */
    public void setmHeight(int mHeight) {
        this.mHeight = dp2px(mHeight);
        removeView(mImageView);
        showImageView();
        invalidate();
    }

    public int getmDisplayImg() {
        return mDisplayImg;
    }

    /**
     * For the default drawable, setTextDrawable detaches the image view and nothing adds it back;
     * otherwise the view is attached if needed and shown only while not loading.
     */
    public void setmDisplayImg(int mDisplayImg) {
        this.mDisplayImg = mDisplayImg;
        setTextDrawable(mDisplayImg);
        if (mDisplayImg != DEFAULT_DRAWABLE) {
            if (mImageView.getParent() == null) {
                showImageView();
            }
            mImageView.setVisibility(mIsLoadingShowing ? View.GONE : View.VISIBLE);
        }
        invalidate();
    }

    public Typeface getmTypeface() {
        return mTypeface;
    }

    public void setmTypeface(Typeface mTypeface) {
        this.mTypeface = mTypeface;
        setupTextView();
        invalidate();
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = dp2px(mWidth);
        removeView(mImageView);
        showImageView();
        invalidate();
    }

    public int getmMargin() {
        return mMargin;
    }

    /**
     * The margin spaces both children from the text, so both are rebuilt.
     */
    public void setmMargin(int mMargin) {
        this.mMargin = dp2px(mMargin);
        removeView(mImageView);
        showImageView();
        removeView(mProgressBar);
        showProgressView();
        invalidate();
    }

    public int getmProgressRadius() {
        return mProgressRadius;
    }

    public void setmProgressRadius(int mProgressRadius) {
        this.mProgressRadius = dp2px(mProgressRadius);
        removeView(mProgressBar);
        showProgressView();
        invalidate();
    }

    /**
     * Adding 0.5 before truncation rounds to nearest: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.
     * The density comes from the application context, not this view's context.
     */
    private int dp2px(float dipValue) {
        final float scale = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (scale * dipValue + 0.5F);
    }
}
