/*
 * Shows one channel fragment built from intent extras, in one of two forms. When "is_stock" is
 * set, it is a stock channel keyed only by a stock code. Otherwise it is a topic channel built
 * from the topic's type, id, introduction, attachment URL, name, special code and special name.
 * The fragment is added only when there is no saved state; on recreation the freshly built
 * instance is left unattached.
 */
package com.elveza.modulelive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.fragment.TopicChannelFragment;

public class TopicChannelActivity extends BaseActivity {

    private TopicChannelFragment channelFragment;
    private String topicName;
    private String specialName;
    private boolean isStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        topicName = intent.getStringExtra("topic_name");
        String introduce = intent.getStringExtra("topic_introduce");
        String attachUrl = intent.getStringExtra("topic_url");
        String specialCode = intent.getStringExtra("special_code");
        specialName = intent.getStringExtra("special_name");
        // Missing numeric extras default to 0. Missing string extras come back null and are passed
        // to the fragment unchanged.
        int type = intent.getIntExtra("topic_type", 0);
        int topicId = intent.getIntExtra("topic_id", 0);
        isStock = getIntent().getBooleanExtra("is_stock", false);
        String stockCode = getIntent().getStringExtra("stock_code");
        setContentView(R.layout.activity_topic_channel);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isStock) {
            channelFragment = TopicChannelFragment.newInstance(stockCode, isStock);
        } else {
            channelFragment = TopicChannelFragment.newInstance(type, topicId, introduce, attachUrl, topicName, isStock, specialCode, specialName);
        }
        if (savedInstanceState == null) {
            transaction.add(R.id.topic_channel_layout, channelFragment);
            transaction.commit();
        }
    }

    @Override
    public void initContent() {
        // The title prefers the special name, then the fixed stock-channel title, then the topic
        // name. TextUtils.isEmpty treats null and zero-length alike, so either falls through to
        // the other two.
        if (!TextUtils.isEmpty(specialName)) {
            setTitleText(specialName);
        } else {
            if (isStock) {
                setTitleRes(R.string.stock_channel);
            } else {
                setTitleText(topicName);
            }

        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
