/*
 * Fragment base that reports the page shown on resume and hidden on pause to a PageTracker. The
 * tracker is built with a null callback, so unlike the activity base, no session upload is
 * attached here.
 */
package com.elveza.android.logevent.base;

import android.support.v4.app.Fragment;

import com.elveza.android.logevent.PageTracker;

/**
 * Fragment基类<br>
 * 主要功能：实现页面访问时长等事件的统计<br>
 *
 */
public class LogEventBaseFragment extends Fragment {
    private PageTracker logHelper = new PageTracker(this, null);

    @Override
    public void onResume() {
        super.onResume();
        logHelper.reportPageShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        logHelper.reportPageHidden();
    }
}
