/*
 * Shows a two-page tabbed screen that holds a topic list and a stock list. It opens on the stock
 * page when the launching intent sets "is_stock". onCreate reads that flag into showStock, and
 * initData uses it to choose the first page. initViews looks up the views that initData then
 * fills, so initViews has to run first. Activity results are passed on to the stock page's
 * fragment.
 */
package com.elveza.modulelive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.adapter.HomeTabFragmentAdapter;
import com.elveza.modulelive.live.view.fragment.StockFragment;
import com.elveza.modulelive.live.view.fragment.TopicFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreTopicStockActivity extends BaseActivity {
    private static final String TAG = MoreTopicStockActivity.class.getSimpleName();

    private TopicFragment topicFragment;
    private StockFragment stockFragment;
    private TextView leftMenuText;
    private TabLayout tabLayout;
    private ViewPager topicViewPager;
    private HomeTabFragmentAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Defaults to false, so the topic page comes first when the extra is absent or there is no
     * intent.
     */
    private boolean showStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            showStock = getIntent().getBooleanExtra("is_stock", false);
        }
        setContentView(R.layout.activity_more_topic_stock);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        leftMenuText = (TextView) findViewById(R.id.txt_left_menu);
        topicViewPager = (ViewPager) findViewById(R.id.topic_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    public void initData() {
        // The back icon sits left of the menu text with a 6 dp gap. A click finishes the activity,
        // which is the only back control shown, because initContent hides the title bar.
        leftMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nav_back_normal, 0, 0, 0);
        leftMenuText.setCompoundDrawablePadding(DensityUtil.dp2px(6.0f));
        leftMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topicFragment = TopicFragment.newInstance(false, false);
        stockFragment = new StockFragment();
        // The order of adds fixes the page indexes: 0 is topics and 1 is stocks. This must match
        // the titles array below and the index chosen from showStock.
        fragments.add(topicFragment);
        fragments.add(stockFragment);
        String[] titles = new String[]{getString(R.string.hot_topic_title), getString(R.string.stock_title)};
        pagerAdapter = new HomeTabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        topicViewPager.setAdapter(pagerAdapter);
        // The page is selected before the tabs are linked. setupWithViewPager builds the tabs from
        // the adapter's page titles and selects the tab for the pager's current item.
        topicViewPager.setCurrentItem(showStock ? 1 : 0);
        tabLayout.setupWithViewPager(topicViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the stock fragment receives results; the topic fragment is not told.
        if (stockFragment != null) {
            stockFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
