/*
 * A form row that inflates a title, an editable content field and a right-hand icon into this
 * LinearLayout and fills them from XML attributes. Callers then read and write the field's text
 * and hint, and attach a click listener to the icon.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.kaihu.R;

public class GeneralTextView extends LinearLayout {
    private TextView titleView;
    private EditText contentView;
    private ImageView rightIcon;

    /**
     * Only the XML-inflation constructor exists; its attributes set the title, hint, initial text
     * and icon.
     */
    public GeneralTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this view as root attaches the inflated children to it, so the following lookups
        // find them under this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_general_text, this);
        titleView = rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(R.id.content);
        rightIcon = rootView.findViewById(R.id.rightIcon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmKaihuGeneralTextView);
        titleView.setText(typedArray.getString(R.styleable.EmKaihuGeneralTextView_GTV_Title));
        contentView.setHint(typedArray.getString(R.styleable.EmKaihuGeneralTextView_GTV_Content_Hint));
        contentView.setText(typedArray.getString(R.styleable.EmKaihuGeneralTextView_GTV_Content));
        // -1 marks a missing icon attribute, in which case the layout's own image is kept.
        int id = typedArray.getResourceId(R.styleable.EmKaihuGeneralTextView_GTV_Src, -1);
        if (id != -1) {
            rightIcon.setImageResource(id);
        }
    }

    public void setOnRightBtnClickListener(View.OnClickListener onClickListener) {
        rightIcon.setOnClickListener(onClickListener);
    }

    public void setContentValue(String value) {
        contentView.setText(value);
    }

    public String getContentValue() {
        // Returns whatever is currently in the field: the initial GTV_Content text if untouched,
        // otherwise what the user typed.
        return contentView.getText().toString();
    }

    public void setContentHint(String content) {
        contentView.setHint(content);
    }
}
