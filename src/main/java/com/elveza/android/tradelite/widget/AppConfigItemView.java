/*
 * Shows one editable URL row for a bottom-menu content bean. The row has a label built from the
 * bean's title and a text field prefilled with the bean's jumpweburl. Callers read the typed URL
 * and ask isUrlChanged whether it differs from the bean held since construction.
 */
package com.elveza.android.tradelite.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tradelite.R;
import com.elveza.android.tradelite.bean.TradeLiteAppConfig;

public class AppConfigItemView extends LinearLayout {
    private Context context;
    public TextView titleView;
    public EditText urlEdit;
    /**
     * Bean passed at construction; setUrl does not replace it, so after setUrl(other) isUrlChanged
     * still compares against this bean unless the public field is reassigned.
     */
    public TradeLiteAppConfig.BottommenuconfigBean.ContentBean content;
    private boolean edited = false;

    public AppConfigItemView(Context context, TradeLiteAppConfig.BottommenuconfigBean.ContentBean content) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.trade_lite_appconfig_item, this);
        this.content = content;
        this.context = context;

        titleView = (TextView) findViewById(R.id.trade_lite_app_config_item_tv);
        urlEdit = (EditText) findViewById(R.id.trade_lite_app_config_item_et);

        titleView.setText(content.title + "地址：");
        urlEdit.setText(content.jumpweburl);

        edited = false;
    }

    public String getEditTextUrl() {
        return urlEdit.getText().toString();
    }

    public String getTextTag() {
        return titleView.getText().toString();
    }

    /**
     * A null original counts as changed only when the field holds text; otherwise any exact string
     * difference counts, so "a" against "a " is a change. The result is recomputed on every call.
     */
    public boolean isUrlChanged() {
        if (content.jumpweburl == null) {
            if (!TextUtils.isEmpty(urlEdit.getText().toString())) {
                edited = true;
            } else {
                edited = false;
            }
        } else {
            if (content.jumpweburl.equals(urlEdit.getText().toString())) {
                edited = false;
            } else {
                edited = true;
            }
        }
        return edited;
    }

    public void setUrl(TradeLiteAppConfig.BottommenuconfigBean.ContentBean content) {
        urlEdit.setText(content.jumpweburl);
    }
}
