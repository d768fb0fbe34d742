/*
 * Shows a chosen place name with an icon, a divider and a close button, or a gray add-location
 * prompt when none is set. setLocation switches to the chosen state only for non-empty text, while
 * setNoLocation and the close button both return to the prompt. The prompt string itself marks the
 * empty state: getLocationText returns null while the label shows it. Clicks on the whole view go
 * to the listener given to setLocationClickListener.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.R;

public class LocationChooseView extends LinearLayout {

    /**
     * Resolved once from the application context when the class is initialised; getLocationText
     * compares the label against it.
     */
    private static String ADD_LOCATION = AppContextHolder.getAppContext().getString(R.string.add_location);

    private ImageView mLocationIcon;

    private TextView mLocationText;

    private ImageView mCloseView;

    private View mDivider;

    public LocationChooseView(Context context) {
        super(context);
        initView();
    }

    public LocationChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_location_choose, this);
        mLocationIcon = (ImageView) findViewById(R.id.location_icon);
        mLocationText = (TextView) findViewById(R.id.location_text);
        mDivider = findViewById(R.id.location_divider);
        mCloseView = (ImageView) findViewById(R.id.location_close);
        // Repeats the steps of setNoLocation; the close button also hides itself.
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mLocationText.setText(ADD_LOCATION);
                mLocationText.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.home_gray_8));
                mLocationIcon.setImageResource(R.drawable.icon_circle_location_pressed);
                mDivider.setVisibility(GONE);
                mCloseView.setVisibility(GONE);
            }
        });
    }

    public void setLocation(String location) {
        // Null or empty input is ignored and the current state is kept.
        if (!TextUtils.isEmpty(location)) {
            mLocationText.setText(location);
            mLocationText.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.haitun_blue));
            mLocationIcon.setImageResource(R.drawable.icon_circle_location_normal);
            mDivider.setVisibility(VISIBLE);
            mCloseView.setVisibility(VISIBLE);
        }
    }

    public void setNoLocation() {
        mLocationText.setText(ADD_LOCATION);
        mLocationText.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.home_gray_8));
        mLocationIcon.setImageResource(R.drawable.icon_circle_location_pressed);
        mDivider.setVisibility(GONE);
        mCloseView.setVisibility(GONE);
    }

    public String getLocationText() {
        String locationText = mLocationText.getText().toString();
        // A location whose text equals the prompt string is also reported as null.
        if (ADD_LOCATION.equals(locationText)) {
            return null;
        }
        return locationText;
    }

    public void setLocationClickListener(OnClickListener onClickListener) {
        // Registers on the whole layout, not on an inner child.
        setOnClickListener(onClickListener);
    }
}
