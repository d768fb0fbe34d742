/*
 * Compound view that inflates view_notification into itself and exposes a title, an image and an
 * unread-count badge. Each constructor ends in init, which binds the three child views. When XML
 * attributes are given, init also applies nv_displayImage, nv_titleText and nv_titleTextColor,
 * with fallbacks. setUnreadCount caps the shown number at 999+ and makes the badge visible, and
 * hideUnreadCount hides it again.
 */
package com.elveza.modulemessage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.live.ui.MsgView;
import com.elveza.modulemessage.R;

public class NotificationView extends RelativeLayout {

    /**
     * Fallbacks used when the XML leaves the image or the title color unset.
     */
    static final int DEFAULT_DRAWABLE = android.R.drawable.btn_default;
    static final int DEFAULT_COLOR = android.R.color.black;

    private TextView mTitleView;
    private ImageView mImageView;
    private MsgView mUnreadCountView;

    private int mDisplayImg;
    private String mTitleText;
    private int mTitleTextColor;

    /**
     * The constructors chain down to the three-argument one, which calls init.
     */
    public NotificationView(Context context) {
        this(context, null);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_notification, this);

        mTitleView = (TextView) findViewById(R.id.notification_title);
        mImageView = (ImageView) findViewById(R.id.notification_image);
        mUnreadCountView = (MsgView) findViewById(R.id.notification_unread_count);

        // A view built from code has no attributes, so the image, title and color keep the
        // layout's values until the setters are called.
        if (attrs != null) {
            // Both default style arguments are 0, so theme or style defaults do not feed these
            // attributes.
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, com.elveza.live.ui.R.styleable.NotificationView, 0, 0);
            try {
                mDisplayImg = array.getResourceId(com.elveza.live.ui.R.styleable.NotificationView_nv_displayImage, DEFAULT_DRAWABLE);
                setImage(mDisplayImg);
                // A missing nv_titleText yields null, which TextView shows as empty text.
                setTitle(array.getString(com.elveza.live.ui.R.styleable.NotificationView_nv_titleText));
                setTitleColor(array.getColor(com.elveza.live.ui.R.styleable.NotificationView_nv_titleTextColor, ContextCompat.getColor(getContext(), DEFAULT_COLOR)));
            } finally {
                // Recycled in finally so that the TypedArray is released even if a setter throws.
                array.recycle();
            }
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setImage(int res) {
        mImageView.setImageResource(res);
    }

    public void hideUnreadCount() {
        mUnreadCountView.setVisibility(GONE);
    }

    public void setUnreadCount(int count) {
        String countStr;
        // Counts above 999 show as 999+, so 1000 gives 999+ and 999 gives 999; zero and negative
        // values are shown as they are.
        if (count > 999) {
            countStr = "999+";
        } else {
            countStr = String.valueOf(count);
        }
        mUnreadCountView.setText(countStr);
        // Any call makes the badge visible, even with a count of 0; hideUnreadCount is the way to
        // hide it.
        if (mUnreadCountView.getVisibility() == GONE) {
            mUnreadCountView.setVisibility(VISIBLE);
        }
    }

}
