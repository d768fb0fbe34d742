/*
 * Renders a small, centered text tag showing either a label name or a stock's Chinese name, and on
 * click opens the matching detail screen through AppNavigator. setLabelId records the id of an
 * item that should not get a click action. When the tag's item equals that id, no click listener
 * is attached, so setLabelId must be called before setLabelEntity or setChannelStock.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.emlive.sdk.stock.model.ChannelStock;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.TagUtil;

/**
 * 标签view
 */

public class LabelMsgView extends AppCompatTextView {
    private LabelEntity mLabelEntity;
    private ChannelStock mChannelStock;
    private String mLabelId;

    public LabelMsgView(Context context) {
        this(context, null);
    }

    public LabelMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LabelMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        // Styling is applied in code: 10dp text, 4dp horizontal padding, the click background, and
        // a press effect from ClickUtil.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(ContextCompat.getColor(getContext(), R.color.side_bar_text));
        // View.setBackground exists only from API 16, so older devices keep the default
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_label_click));
        }
        setGravity(Gravity.CENTER);
        setPadding(DensityUtil.dip2px(4.0F), 0, DensityUtil.dip2px(4.0F), 0);
        ClickUtil.applyClickEffect(this);

    }

    /**
     * 设置标签ID
     *
     * @param labelId 标签ID
     */
    public void setLabelId(String labelId) {
        mLabelId = labelId;
    }

    /**
     * 设置{@link LabelEntity}本设置后和@see setChannelStock互斥。
     *
     * @param labelEntity 标签
     */
    public void setLabelEntity(final LabelEntity labelEntity) {
        mLabelEntity = labelEntity;
        // The displayed text is the name after TagUtil.extractTopic, while the click still passes
        // the unprocessed name.
        String labelName = TagUtil.extractTopic(mLabelEntity.getName());
        setText(labelName);

        // The numeric label id is compared as a string, so id 42 matches an mLabelId of "42". On a
        // match, any click listener set earlier stays in place.
        if (!TextUtils.isEmpty(mLabelId) && mLabelId.equals(String.valueOf(labelEntity.getId()))) {
            return;
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openLabelSpecById(LabelMsgView.this.getContext(), labelEntity.getId(),
                        labelEntity.getName(), labelEntity.getImageUrl());
            }
        });
    }

    /**
     * 设置{@link ChannelStock}本设置后和@see setLabelEntity互斥。
     *
     * @param mChannelStock 股票
     */
    public void setChannelStock(ChannelStock mChannelStock) {
        this.mChannelStock = mChannelStock;
        setText(this.mChannelStock.getChineseName());

        // Stocks are matched by stock code rather than by id.
        if (!TextUtils.isEmpty(mLabelId) && mLabelId.equals(mChannelStock.getStockCode())) {
            return;
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a later setChannelStock changes which stock
                // opens. The label listener instead keeps the entity it was created with.
                AppNavigator.openLabelSpecStock(LabelMsgView.this.getContext(),
                        LabelMsgView.this.mChannelStock.getStockCode(),
                        LabelMsgView.this.mChannelStock.getChineseName(),
                        LabelMsgView.this.mChannelStock.getStockImgUrl());
            }
        });
    }
}
