/*
 * Shows a customer-help panel with four tappable entries (phone, online chat, common questions and
 * feedback) and sends each tap either to a phone dial or to a web page. The number or address
 * comes from trade configuration according to the selected market. Every constructor inflates the
 * same layout through initView. onClick resolves its target through the getter helpers only at tap
 * time, so a market changed with setMarketType takes effect on the next tap without rebuilding the
 * view. Web pages open through the H5 service intent, which needs the hosting Activity captured at
 * construction.
 */
package com.elveza.android.kaihu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.h5.service.H5Service;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.home.config.TradeConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.kaihu.R;

public class KaihuCustomerHelpView extends LinearLayout implements View.OnClickListener {
    /**
     * Defaults to agu, so a view never given a market uses the agu number and addresses.
     */
    private MarketType marketType = MarketType.agu;

    private LinearLayout totalLayout;

    private Activity activity;

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public KaihuCustomerHelpView(Context context) {
        super(context);
        initView(context);
    }

    public KaihuCustomerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KaihuCustomerHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Only an Activity context is kept; otherwise activity stays null and the dial and
        // web-page actions below receive that null, so the view should be created from an
        // Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Inflating with this as root but attachToRoot false still gives the inflated view layout
        // params from this LinearLayout; addView at the end then attaches it as the single child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_kaihu_customer_help, this, false);
        totalLayout = (LinearLayout) view.findViewById(R.id.total_layout);
        TextView tel = (TextView) view.findViewById(R.id.telTextView);
        TextView chat = (TextView) view.findViewById(R.id.kfTextView);
        TextView commonQuestion = (TextView) view.findViewById(R.id.questionTextView);
        TextView advice = (TextView) view.findViewById(R.id.feedbackTextView);

        tel.setOnClickListener(this);
        chat.setOnClickListener(this);
        commonQuestion.setOnClickListener(this);
        advice.setOnClickListener(this);

        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.telTextView) {
            KaihuUtils.dialPhone(activity, getTelNum());
        } else if (v.getId() == R.id.kfTextView) {
            openUrl(getOnlineServiceUrl());
        } else if (v.getId() == R.id.questionTextView) {
            openUrl(getQuestionUrl());
        } else if (v.getId() == R.id.feedbackTextView) {
            openUrl(getFeedbackUrl());
        }
    }

    /**
     * Three-way choice: agu uses telNum, usa uses telNumUsa, and the remaining market, hk, falls
     * through to telNumHk.
     */
    private String getTelNum() {
        return marketType == MarketType.agu ? TradeConfig.getInstance().telNum :
                marketType == MarketType.usa ? TradeConfig.getInstance().telNumUsa : TradeConfig.getInstance().telNumHk;
    }

    private void openUrl(String url) {
        // The H5 service builds the launch intent, the page address travels in the "url" extra,
        // and startActivity is called on the stored activity.
        Intent intent = ModuleManager.getService(H5Service.class).getIntent(activity);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Only agu has its own chat address; hk and usa both resolve the "list_hk_online" link through
     * TradeConfigManager.
     */
    private String getOnlineServiceUrl() {
        return marketType == MarketType.agu ? TradeConfig.getInstance().chatOnLineUrl :
                TradeConfigManager.getInstance().lookUpLinkUrl("list_hk_online");
    }

    /**
     * As with the getter below it, only agu differs: hk and usa share questionsUrl here and
     * feedBackUrl for feedback.
     */
    private String getQuestionUrl() {
        return marketType == MarketType.agu ? TradeConfig.getInstance().cjwtUrl :
                TradeConfig.getInstance().questionsUrl;
    }

    private String getFeedbackUrl() {
        return marketType == MarketType.agu ? TradeConfig.getInstance().yjslUrl :
                TradeConfig.getInstance().feedBackUrl;
    }


    public enum MarketType {
        agu,
        hk,
        usa
    }
}
