/*
 * Shows hot topics and stocks on two tabs of a ViewPager under a blue status bar, with a back
 * button that closes the screen. setupViews creates both fragments, passes them with matching
 * titles to HomeTabFragmentAdapter, and links the TabLayout to the pager so tab and page selection
 * follow each other.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.view.fragment.StockFragment;
import com.elveza.emlive.view.fragment.TopicFragment;

import java.util.ArrayList;
import java.util.List;

//更多热点和股票
public class MoreTopicStockActivity extends BaseActivity {
    private static final String TAG = MoreTopicStockActivity.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TopicFragment topicFragment;
    private StockFragment stockFragment;
    private HomeTabFragmentAdapter pagerAdapter;

    /**
     * Insertion order fixes page order, topics at index 0 and stocks at 1, and must match the
     * titles array built alongside.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_topic_stock);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.haitun_blue), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void findViews() {
        backButton = (TextView) findViewById(R.id.txt_left_menu);
        viewPager = (ViewPager) findViewById(R.id.topic_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    public void setupViews() {
        backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_white, 0, 0, 0);
        // 6 dp of spacing between the back arrow and the label, converted to pixels for the screen
        // density.
        backButton.setCompoundDrawablePadding(DensityUtil.dpToPx(6.0F));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topicFragment = TopicFragment.newInstance(false, false);
        stockFragment = new StockFragment();

        fragments.add(topicFragment);
        fragments.add(stockFragment);
        String[] titles = new String[]{getString(R.string.hot_topic_title), getString(R.string.stock_title)};
        pagerAdapter = new HomeTabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter; MODE_FIXED spreads the two tabs across the full width.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
