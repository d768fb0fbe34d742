/*
 * A single form row with a left label, a middle single-line text field and an optional right arrow
 * image. The row is configured from XML attributes and then adjusted through chained setters that
 * each return this. The constructor inflates the row into itself, reads text, text sizes, margins,
 * arrow and icon settings from the EmKaihuListItemView styleable, and applies them through the
 * same setters callers use. When the middle field is marked not editable, the row takes every
 * touch event, so the field never receives taps.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.kaihu.R;

public class ListItemView extends LinearLayout {
    private Context context;
    private boolean canEdit;

    private TextView leftText;

    private EditText middleEdit;

    private ImageView rightImage;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;


        View.inflate(context, R.layout.view_kaihu_list_item, this);

        leftText = (TextView) findViewById(R.id.text_kaihu_item_left);
        middleEdit = (EditText) findViewById(R.id.text_kaihu_item_middle);
        rightImage = (ImageView) findViewById(R.id.image_kaihu_item_right);

        // Text sizes default to 17 and go to setTextSize, which treats them as sp; margins are
        // dimensions in pixels, truncated to int below; canEdit defaults to true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmKaihuListItemView, defStyleAttr, 0);
        String leftTextValue = a.getString(R.styleable.EmKaihuListItemView_infoLeftText);
        int leftTextSize = a.getInteger(R.styleable.EmKaihuListItemView_infoLeftTextSize, 17);
        String middleTextValue = a.getString(R.styleable.EmKaihuListItemView_infoMiddleText);
        float middleMarginLeft = a.getDimension(R.styleable.EmKaihuListItemView_infoMiddleMarginLeft, 0);
        float leftMarginLeft = a.getDimension(R.styleable.EmKaihuListItemView_infoLeftMarginLeft, 0);
        float rightMarginRight = a.getDimension(R.styleable.EmKaihuListItemView_infoRightMarginRight, 0);
        int middleTextSize = a.getInteger(R.styleable.EmKaihuListItemView_infoMiddleTextSize, 17);
        boolean isNeedArrow = a.getBoolean(R.styleable.EmKaihuListItemView_infoIsNeedArrow, false);
        boolean isHideLeft = a.getBoolean(R.styleable.EmKaihuListItemView_infoIsHideLeft, false);
        canEdit = a.getBoolean(R.styleable.EmKaihuListItemView_infoCanMiddleEdit, true);

        Drawable rightImageDrawable = a.getDrawable(R.styleable.EmKaihuListItemView_infoRightImageArrow);
        Drawable leftImageDrawable = a.getDrawable(R.styleable.EmKaihuListItemView_infoLeftImageIcon);
        // Recycled only after both drawables are read, since nothing can be read from the
        // TypedArray afterwards.
        a.recycle();

        leftText.setText(leftTextValue);
        leftText.setTextSize(leftTextSize);
        leftText.setSingleLine();

        middleEdit.setText(middleTextValue);
        middleEdit.setTextSize(middleTextSize);
        middleEdit.setSingleLine();

        setMiddleMargin((int) middleMarginLeft);
        setLeftMargin((int) leftMarginLeft);
        setRightMargin((int) rightMarginRight);

        setRightVisible(isNeedArrow);

        setLeftHidden(isHideLeft);

        // Without the arrow attribute, the layout's own image is kept.
        if (rightImageDrawable != null) {
            rightImage.setImageDrawable(rightImageDrawable);
        }

        if (leftImageDrawable != null) {
            setLeftIcon(leftImageDrawable);
        }

    }

    /**
     * Each margin setter casts to LinearLayout.LayoutParams, so the child must sit directly in a
     * LinearLayout; the value is written into the existing params object and shows on the next
     * layout pass.
     */
    public ListItemView setMiddleMargin(int leftMargin) {
        ((LayoutParams) middleEdit.getLayoutParams()).leftMargin = leftMargin;

        return this;
    }

    public ListItemView setLeftMargin(int leftMargin) {
        ((LayoutParams) leftText.getLayoutParams()).leftMargin = leftMargin;

        return this;
    }

    /**
     * Writes the given value into the arrow image's leftMargin.
     */
    public ListItemView setRightMargin(int leftMargin) {
        ((LayoutParams) rightImage.getLayoutParams()).leftMargin = leftMargin;

        return this;
    }

    /**
     * Replaces the label text with the icon: width switches to wrap content and the text is
     * cleared. Bounds are set from the drawable's minimum size because setCompoundDrawables uses
     * the drawable's own bounds, which start empty.
     */
    public ListItemView setLeftIcon(Drawable leftIcon) {
        ((LayoutParams) leftText.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
        leftText.setText("");
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        leftText.setCompoundDrawables(leftIcon, null, null, null);

        return this;
    }

    /**
     * Hidden means GONE rather than INVISIBLE, so the label takes no space in the row.
     */
    public ListItemView setLeftHidden(boolean isHide) {
        if (isHide) {
            leftText.setVisibility(View.GONE);
        } else {
            leftText.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public ListItemView setRightVisible(boolean isVisible) {
        if (isVisible) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }

        return this;
    }

    public ListItemView setMiddleText(String text) {
        middleEdit.setText(text);

        return this;
    }

    /**
     * An EditText's text is never null, so an empty field gives an empty string.
     */
    public String getMiddleText() {
        return middleEdit.getText().toString();
    }

    public ListItemView setMiddleHint(String text) {
        middleEdit.setHint(text);

        return this;
    }

    /**
     * Watchers are added, never replaced, so calling this twice leaves both attached.
     */
    public ListItemView addMiddleTextWatcher(TextWatcher watcher) {
        middleEdit.addTextChangedListener(watcher);

        return this;
    }

    /**
     * Returning true whenever canEdit is false makes the row consume the whole gesture, so the
     * EditText gets no taps and clicks reach this row's own listener instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return !canEdit;
    }


}
