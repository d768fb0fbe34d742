/*
 * Hosts the About Us fragment and opens a hidden page when the title bar is tapped six times
 * within two seconds.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.view.fragment.AboutUsFragment;

public class AboutUsActivity extends BaseActivity {


    private final int maxClicks = 6;
    private final int clickIntervalMs = 2000;
    /**
     * Uptimes of the last maxClicks taps, with the oldest at index 0; every slot starts at zero.
     */
    private long[] clickTimes = new long[maxClicks];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AboutUsFragment fragment = new AboutUsFragment();
        transaction.add(R.id.main_about_us, fragment);
        transaction.commit();
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.about_us);
    }

    @Override
    public void initView() {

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
                // Shift left and append the new tap, so index 0 holds the tap from five taps
                // earlier. If that tap falls within clickIntervalMs of now, six taps came within
                // two seconds, for example taps at 0, 300, 600, 900, 1200 and 1500 ms.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - clickIntervalMs)) {
                    Navigator.openHiddenPage(AboutUsActivity.this);
                    // A fresh zeroed array means another six quick taps are needed to open the
                    // page again.
                    clickTimes = null;
                    clickTimes = new long[maxClicks];
                }
            }
        });
    }

}
