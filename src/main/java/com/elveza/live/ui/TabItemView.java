/*
 * A tab cell inflated from a layout, with an icon, main text, sub text and a count badge. Each
 * setter updates its view and sets it to GONE when there is nothing to show, so the layout closes
 * up around the missing parts. The getters return the views for further styling.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TabItemView extends RelativeLayout {
    ImageView iconView ;
    TextView textView ;
    MsgView countView;
    TextView subTextView;

    public TabItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.tablayoutplus_custom_view, this);
        iconView  = (ImageView) findViewById(R.id.ivTabIcon);
        textView = (TextView) findViewById(R.id.tvTabText) ;
        subTextView = (TextView) findViewById(R.id.tvTabSubText) ;
        countView = (MsgView) findViewById(R.id.tvTabCount) ;
        // Text and count start hidden. The icon and the sub text keep the visibility set in the
        // layout until one of their setters is called.
        setTabText(null);
        setTabCount(0);
    }

    public void setTabCount(int count) {
        // A count of zero or less clears the text and hides the badge.
        if (count > 0) {
            countView.setText(String.valueOf(count));
        } else {
            countView.setText(null);
        }
        countView.setVisibility( (count > 0) ? VISIBLE : GONE);
    }


    public void setTabText(CharSequence text) {
        textView.setText(text);
        // Null text and empty text are both treated as empty and hide the view.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
    public void setTabSubText(CharSequence text) {
        subTextView.setText(text);
        subTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTabIcon(int resId) {
        iconView.setImageResource(resId);;
        // Any id of 0 or less hides the icon view.
        iconView.setVisibility(resId>0?VISIBLE:GONE);
    }

    public void setTabIcon(Uri uri) {
        iconView.setImageURI(uri);;
        iconView.setVisibility(uri!=null?VISIBLE:GONE);
    }

    public void setTabIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);;
        iconView.setVisibility(drawable!=null?VISIBLE:GONE);
    }

    public void setTabIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);;
        iconView.setVisibility(bitmap!=null?VISIBLE:GONE);
    }

    public ImageView getTabIcon() {
        return iconView;
    }

    public TextView getTabText() {
        return textView;
    }

    public TextView getTabSubText() {
        return subTextView;
    }

    public TextView getTabCount() {
        return countView;
    }
}
