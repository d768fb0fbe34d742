/*
 * A RelativeLayout that acts as a button with a loading state. init inflates a text view, creates
 * an ImageView and a ProgressWheel, reads styled attributes into fields, and places both extra
 * views to the left of the text. showLoading hides the image, spins the wheel, shows the loading
 * message and disables the view. The showButtonText and setButtonText variants undo this after a
 * posted delay, or only set the text when not loading. The mIsLoadingShowing flag guards both
 * transitions.
 */
package com.elveza.emlive.view.component;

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

import com.elveza.emlive.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingButton extends RelativeLayout {

    /**
     * Fallbacks used when an attribute is absent. DEFAULT_DRAWABLE also serves as the marker for
     * "no image" wherever image visibility is decided. The dimension defaults go straight to
     * getDimension as pixel values, so 15 means 15 px, not dp.
     */
    static final int DEFAULT_COLOR = android.R.color.white;
    static final int DEFAULT_IMAGE_WIDTH = 15;
    static final int DEFAULT_IMAGE_HEIGHT = 15;
    static final int DEFAULT_IMAGE_MARGIN = 12;
    static final int DEFAULT_PROGRESS_RADIUS = 25;
    static final int DEFAULT_DRAWABLE = android.R.drawable.btn_default;

    private int mTextColor;
    private float mTextSize;
    private Typeface mTypeface;
    private String mLoadingMessage;

    private int mProgressRadius;
    private int mMargin;
    private int mWidth;
    private int mHeight;
    /**
     * Image resource id read from the attributes in init. It is compared with DEFAULT_DRAWABLE
     * each time image visibility is set, including when loading ends.
     */
    private int mDisplayImg;

    private TextView mTextView;
    private ImageView mImageView;
    private ProgressWheel mProgressBar;
    private String mButtonText;
    /**
     * True from showLoading until the posted restore Runnable runs. The view stays disabled during
     * that whole span.
     */
    private boolean mIsLoadingShowing;

    /**
     * Overwritten by setImageAttributes and then setProgressAttributes. Each call creates a new
     * instance, so the image and the wheel keep separate params.
     */
    private RelativeLayout.LayoutParams mLvp;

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
     * A resource equal to DEFAULT_DRAWABLE removes the image view from this layout instead of
     * being set as the image.
     */
    public void setTextDrawable(int resId) {
        if (resId != DEFAULT_DRAWABLE) {
            mImageView.setImageResource(resId);
        } else {
            removeView(mImageView);
        }
    }

    /**
     * Only the bitmap changes. Visibility still follows mDisplayImg.
     */
    public void setTextDrawable(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * Only stores the typeface. It reaches the text view through setupTextView, which runs at the
     * end of init.
     */
    public void setTypeface(@NonNull Typeface typeface) {
        mTypeface = typeface;
    }

    /**
     * Null is ignored and the previous text is kept. The stored text is what showButtonText
     * restores after loading.
     */
    public void setText(String text) {
        if (text != null) {
            mButtonText = text;
            mTextView.setText(mButtonText);
        }
    }

    /**
     * Used by the next showLoading call. Null keeps the current message.
     */
    public void setLoadingText(String message) {
        if (message != null) {
            mLoadingMessage = message;
        }
    }

    /**
     * The flag makes a second call a no-op, so the wheel is not restarted. Disabling the view
     * blocks clicks while loading.
     */
    public void showLoading() {
        if(!mIsLoadingShowing){
            mImageView.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.spin();
            mTextView.setText(mLoadingMessage);
            mIsLoadingShowing = true;
            this.setEnabled(false);
        }
    }

    /**
     * When loading, the restore runs on the UI thread after delay ms. Until then the flag stays
     * true, so a showLoading in that window is ignored and then overridden by the restore. When
     * not loading, the stored text is set at once.
     */
    public void showButtonText(long delay) {
        if (mIsLoadingShowing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(GONE);
                    // The image returns only if a real image was configured.
                    if (mDisplayImg == DEFAULT_DRAWABLE) {
                        mImageView.setVisibility(GONE);
                    } else {
                        mImageView.setVisibility(VISIBLE);
                    }
                    mTextView.setText(mButtonText);
                    mIsLoadingShowing = false;
                    LoadingButton.this.setEnabled(true);
                }
            }, delay);
        }else{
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
                    LoadingButton.this.setEnabled(true);
                }
            }, 200);
        }else{
            mTextView.setText(mButtonText);
        }
    }


    /**
     * Shows the given text instead of mButtonText and leaves mButtonText unchanged, so a later
     * showButtonText brings back the stored text.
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
                    LoadingButton.this.setEnabled(true);
                }
            }, 200);
        }else{
            mTextView.setText(text);
        }
    }

    /**
     * The string is resolved when the Runnable runs, or immediately when not loading.
     */
    public  void setButtonText(final int resId) {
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
                    mTextView.setText(getResources().getString(resId));
                    mIsLoadingShowing = false;
                    LoadingButton.this.setEnabled(true);
                }
            }, 200);
        }else{
            mTextView.setText(getResources().getString(resId));
        }
    }


    /**
     * Takes a color resource id, not a color value; ContextCompat resolves it.
     */
    public void setButtonTextColor(int colorRes){
        mTextView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setProgressBarColor(int colorRes){
        mProgressBar.setBarColor(ContextCompat.getColor(getContext(), colorRes));
    }

    private void showProgressView(){
        setProgressAttributes(mProgressRadius, mMargin);
    }

    private void showImageView(){
        setImageAttributes(mWidth, mHeight, mMargin);
    }

    public boolean isLoadingShowing(){
        return mIsLoadingShowing;
    }

    /**
     * The text view must be found before the image and wheel are positioned, since both anchor
     * LEFT_OF its id. setupTextView runs last to apply the gathered color, size, typeface and
     * text.
     */
    private void init(Context context, AttributeSet attrs) {
        // Default size in pixels, used when pbTextSize is absent and in the no-attributes path.
        int textSize = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        mIsLoadingShowing = false;

        // With attachToRoot true, the inflated children join this layout directly, so findViewById
        // works on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading_button, this, true);
        mTextView = (TextView) findViewById(R.id.pb_text);

        mImageView = new ImageView(getContext());
        mProgressBar = new ProgressWheel(getContext());

        if (attrs != null) {
            // The TypedArray must be recycled; finally ensures that happens even if reading an
            // attribute throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingButton, 0, 0);
            try {

                setTextSize(a.getDimensionPixelSize(R.styleable.LoadingButton_pbTextSize, textSize));
                setText(a.getString(R.styleable.LoadingButton_pbText));

                mLoadingMessage = a.getString(R.styleable.LoadingButton_pbLoadingText);
                if (mLoadingMessage == null) {
                }

                int progressColor = a.getColor(R.styleable.LoadingButton_pbProgressColor, ContextCompat.getColor(getContext(), DEFAULT_COLOR));
                mProgressBar.setBarColor(progressColor);
                mDisplayImg = a.getResourceId(R.styleable.LoadingButton_pbDisplayImage, DEFAULT_DRAWABLE);
                setTextDrawable(mDisplayImg);

                setTextColor(a.getColor(R.styleable.LoadingButton_pbTextColor, ContextCompat.getColor(getContext(), DEFAULT_COLOR)));

                // Example: pbImageWidth="20dp" at density 2 gives 40.0f, cast to 40 px; when
                // absent the width is 15 px.
                mWidth = (int) a.getDimension(R.styleable.LoadingButton_pbImageWidth, DEFAULT_IMAGE_WIDTH);
                mHeight = (int) a.getDimension(R.styleable.LoadingButton_pbImageHeight, DEFAULT_IMAGE_HEIGHT);
                mMargin = (int) a.getDimension(R.styleable.LoadingButton_pbImageMargin, DEFAULT_IMAGE_MARGIN);
                // The image is added first and the wheel after it, both LEFT_OF the text in the
                // same spot. Only one is visible at a time.
                showImageView();

                mProgressRadius = (int) a.getDimension(R.styleable.LoadingButton_pbProgressRadius, DEFAULT_PROGRESS_RADIUS);
                showProgressView();

                // Defaults to true, which leaves the text visible.
                setTextVisible(a.getBoolean(R.styleable.LoadingButton_pbTextVisible, true));

            } finally {
                a.recycle();
            }
        } else {
            int color = ContextCompat.getColor(getContext(), DEFAULT_COLOR);
            mLoadingMessage = getContext().getString(R.string.loading);

            mProgressBar.setBarColor(color);
            setTextColor(color);
            setTextSize(textSize);
        }

        setupTextView();
    }

    /**
     * Width, height and margin are in pixels; the right margin separates the image from the text.
     */
    private void setImageAttributes(int width, int height, int margin){
        mLvp = new RelativeLayout.LayoutParams(width, height);
        mLvp.addRule(RelativeLayout.LEFT_OF, mTextView.getId());
        mLvp.addRule(RelativeLayout.CENTER_VERTICAL);
        mLvp.setMargins(0, 0, margin, 0);
        mImageView.setLayoutParams(mLvp);

        addView(mImageView, mLvp);

        if (mDisplayImg == DEFAULT_DRAWABLE) {
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * The wheel wraps its content, so its size follows the circle radius. It starts GONE until
     * showLoading.
     */
    private void setProgressAttributes(int radius, int margin){
        mLvp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mLvp.addRule(RelativeLayout.LEFT_OF, mTextView.getId());
        mLvp.addRule(RelativeLayout.CENTER_VERTICAL);
        mLvp.setMargins(0, 0, margin, 0);
        mProgressBar.setLayoutParams(mLvp);
        mProgressBar.setCircleRadius(radius);

        addView(mProgressBar, mLvp);
        mProgressBar.setVisibility(GONE);
    }


    private void setupTextView() {
        mTextView.setTextColor(mTextColor);
        // COMPLEX_UNIT_PX is needed because mTextSize came from getDimensionPixelSize; the plain
        // setter would treat it as sp and scale it again.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTypeface(mTypeface);
        mTextView.setText(mButtonText);
    }


    private void setTextSize(float size) {
        mTextSize = size;
    }

    private void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * Only hides the text; true never re-shows it.
     */
    private void setTextVisible(boolean isVisible) {
        if (!isVisible) {
            mTextView.setVisibility(GONE);
        }
    }
}
