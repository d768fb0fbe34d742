/*
 * Shows a horizontal pill made of a distance icon and a single-line label, and can collapse to
 * roughly icon width and expand again. The child views are created in init(), which runs only from
 * onFinishInflate(), so setData() expects the view to have been inflated from a layout first.
 * setData() fills the icon, text and background, then schedules an auto-hide. hide() records the
 * current width in mFullWidth and animates down to a collapsed width. A tap on the icon calls
 * show(), which animates back up to that recorded width. Both animations drive setWidth() through
 * ObjectAnimator's "width" property.
 */
package com.elveza.modulemessage.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulemessage.R;

import java.util.Locale;

public class UserInfoView extends LinearLayout {
    /**
     * Delay in milliseconds, since it is passed to postDelayed; 10000 gives ten seconds before the
     * view collapses.
     */
    private static final long AUTO_HIDE_DELAY = 10000;
    private ImageView mIconView;
    private TextView mInfoView;
    /**
     * Expanded width recorded by hide() and used as the target of show(); show() can only run
     * after a hide has set it.
     */
    private int mFullWidth;
    /**
     * Starts true because the view is laid out expanded; show() and hide() flip it and return
     * early if it already matches.
     */
    private boolean mIsShow = true;

    /**
     * Bound to the main looper so the delayed hide runs on the UI thread, where width changes and
     * animations must happen.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops pending delayed work so a queued auto-hide does not animate a view that has left
        // the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int padding = getResources().getDimensionPixelSize(R.dimen.message_user_info_padding);
        setPadding(padding, padding, padding, padding);

        int fontSize = getResources().getDimensionPixelSize(R.dimen.distance_text_size);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.distance_text_margin_left);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.message_user_info_padding_right);

        mIconView = new ImageView(getContext());
        mIconView.setId(R.id.distance_icon);
        mInfoView = createSubView(fontSize);
        mInfoView.setId(R.id.distance_view);
        // The left padding acts as the gap between the icon and the text.
        mInfoView.setPadding(marginLeft, 0, paddingRight, 0);

        addViews();
        setViewAction();
    }

    private void setViewAction() {
        mIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
    }

    private void addViews() {
        int iconSize = getResources().getDimensionPixelSize(R.dimen.distance_icon_size);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        addView(mIconView, iconParams);

        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mInfoView, textParams);
    }

    private TextView createSubView(int textSize) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Single line with END ellipsizing cuts a long nickname with an ellipsis instead of
        // wrapping the pill to a second line.
        textView.setSingleLine();
        return textView;
    }

    public void setData(boolean isHideDistance, double distance, String userNickname) {
        Drawable icon;
        // When distance is hidden, distance and userNickname are ignored and a fixed string, icon
        // and background are used.
        if (isHideDistance) {
            icon = getResources().getDrawable(R.drawable.icon_message_distance_hide);
            mInfoView.setText(R.string.hide_distance);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_info_hide));
        } else {
            String distanceStr = NumberFormatUtil.formatDistance(distance);
            if (!TextUtils.isEmpty(userNickname)) {
                // The format string receives the formatted distance first and the nickname second.
                mInfoView.setText(String.format(Locale.getDefault(), getResources().getString(R.string.message_user_info),
                        distanceStr, userNickname));
            } else {
                mInfoView.setText(distanceStr);
            }
            // The icon is chosen from distance divided by 1000, so 2500 is looked up as 2.5.
            icon = LocationUtil.getDistanceIcon(getContext(), distance / 1000);
        }
        mIconView.setImageDrawable(icon);
        mIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_message_distance_icon));
        mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Each call posts another auto-hide without cancelling earlier ones; the mIsShow check in
        // the runnable makes extra ones harmless.
        addAutoHideAction();
    }

    /**
     * Also the setter ObjectAnimator calls for the "width" property, so each animation frame
     * rewrites the layout width and requests a relayout.
     */
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    private void show() {
        if (mIsShow) {
            return;
        }
        mIsShow = true;
        // Expands from the collapsed icon-sized width back to the width recorded by the last
        // hide(), then restarts the auto-hide timer.
        int initWidth = getResources().getDimensionPixelSize(R.dimen.message_user_info_height);
        ObjectAnimator.ofInt(this, "width", initWidth, mFullWidth).start();
        addAutoHideAction();
    }

    private void hide() {
        if (!mIsShow) {
            return;
        }
        // The width must be captured before collapsing so show() knows what to expand back to.
        mFullWidth = getWidth();
        mIsShow = false;
        // Collapsed width is the height dimension plus one padding, e.g. a height of 40px and
        // padding of 8px collapse the view to 48px.
        int hideWidth = getResources().getDimensionPixelSize(R.dimen.message_user_info_height) +
                getResources().getDimensionPixelSize(R.dimen.message_user_info_padding);
        ObjectAnimator.ofInt(this, "width", getWidth(), hideWidth).start();
    }

    private void addAutoHideAction() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the hide if the view is already collapsed.
                if (mIsShow) {
                    hide();
                }
            }
        }, AUTO_HIDE_DELAY);
    }
}
