/*
 * Shows the about-us page by placing an AboutUsFragment in the layout container, and adds a hidden
 * gesture on the title bar: six taps within two seconds open the test index screen. The tap times
 * live in a six-slot array that the click listener shifts on each tap and replaces after each
 * trigger.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.AboutUsFragment;

public class AboutUsActivity extends BaseActivity {

    private final int CLICK_INTERVAL = 2000;

    private final int CLICK_TIMES_SIZE = 6;

    private long[] mClickTimes = new long[CLICK_TIMES_SIZE];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        // Only a fresh start adds the fragment. After a restore, the fragment manager brings back
        // the one already present, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.main_about_us, aboutUsFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.about_us);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        setTitleBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在 CLICK_INTERVAL 内连续点击 CLICK_TIMES_SIZE 次才会跳转
                System.arraycopy(mClickTimes, 1, mClickTimes, 0, mClickTimes.length - 1);
                mClickTimes[mClickTimes.length - 1] = SystemClock.uptimeMillis();
                // Slot 0 holds the tap from five taps ago. For example, taps at 10000, 10300,
                // 10600, 10900, 11200 and 11500 ms leave 10000 in slot 0, and 10000 >= 11500 -
                // 2000 = 9500, so the test screen opens.
                if (mClickTimes[0] >= (SystemClock.uptimeMillis() - CLICK_INTERVAL)) {
                    AppNavigator.openTestIndex(AboutUsActivity.this);
                    mClickTimes = null;
                    // A fresh array means the next trigger needs six new taps.
                    mClickTimes = new long[CLICK_TIMES_SIZE];
                }
            }
        });
    }
}
