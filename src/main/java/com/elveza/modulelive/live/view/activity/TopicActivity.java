/*
 * Hosts a single topic-list fragment whose mode comes from two intent flags, and the same flags
 * choose the screen title. The fragment is added only on a first launch. After recreation, the
 * fragment manager has restored the earlier instance, so it is looked up in the container instead.
 * Activity results are forwarded to whichever instance is held.
 */
package com.elveza.modulelive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.fragment.TopicFragment;

public class TopicActivity extends BaseActivity {

    private Fragment topicFragment;
    private boolean forPublish;
    private boolean topicMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        forPublish = intent.getBooleanExtra("type_for_publish", false);
        topicMoney = intent.getBooleanExtra("topic_money", false);
        // A new fragment is built on every create. When state is being restored, this instance is
        // never attached and is replaced below by the restored one.
        topicFragment = TopicFragment.newInstance(forPublish, topicMoney);
        setContentView(R.layout.activity_topic);
        if (savedInstanceState == null) {
            transaction.add(R.id.topic_layout, topicFragment);
            transaction.commit();
        } else {
            topicFragment = getSupportFragmentManager().findFragmentById(R.id.topic_layout);
        }
    }

    @Override
    public void initContent() {
        // Not for publishing gives the hot-topic title. For publishing, topicMoney picks between
        // the stock-topic title and the plain add-topic title.
        if (forPublish) {
            if (topicMoney) {
                setTitleRes(R.string.add_topic_stock_title);
            } else {
                setTitleRes(R.string.add_topic_title);
            }
        } else {
            setTitleRes(R.string.hot_topic_title);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("@Tamsin result topic activity");
        // findFragmentById gives null when the container holds no fragment, and this check skips
        // forwarding in that case.
        if (topicFragment != null) {
            topicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
