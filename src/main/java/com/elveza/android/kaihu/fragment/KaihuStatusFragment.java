/*
 * Result page in the account-opening flow. Back calls back(), proceed moves on through the
 * FragmentNavigator singleton, and every resume posts DefaultCode(0) on the default EventBus.
 */
package com.elveza.android.kaihu.fragment;

import com.elveza.android.kaihu.navigation.FragmentNavigator;
import com.elveza.android.kaihu.status.DefaultCode;

import de.greenrobot.event.EventBus;

public class KaihuStatusFragment extends ResultFragment {
    @Override
    public boolean onBackPressed() {
        back();
        return true;
    }

    @Override
    protected void proceed() {
        FragmentNavigator navigator = FragmentNavigator.getInstance();
        navigator.showNextFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new DefaultCode(0));
    }
}
