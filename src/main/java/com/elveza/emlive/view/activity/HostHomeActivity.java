/*
 * Shows a user's home page by placing one fragment in the host_home_page_layout container. On a
 * fresh start with a logged-in user that has an id, it compares the "userId" extra with the
 * current user. It shows HomeMeFragment for the user's own page, or HostHomeFragment otherwise,
 * with the "channelId" extra as its argument.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.view.fragment.HomeMeFragment;
import com.elveza.emlive.view.fragment.HostHomeFragment;

public class HostHomeActivity extends BaseActivity {
    private boolean isSelf = false;
    private Fragment contentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_home_page);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Skipped on recreation, when the fragment manager restores the existing fragment. The
        // current user and id are checked because createContentFragment dereferences them.
        if (savedInstanceState == null && UserManager.getCurrentUser()!= null && UserManager.getCurrentUser().getId()!= null){
            createContentFragment();
            fragmentTransaction.add(R.id.host_home_page_layout,contentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void setupTitle() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    private void createContentFragment(){
        Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        if(UserManager.getCurrentUser().getId().equals(userId)){
            isSelf = true;
        }
        if (isSelf){
            contentFragment = new HomeMeFragment();
            setTitleBarVisible(false);
        }else {
            contentFragment = new HostHomeFragment(userId);
            // -1 is passed when the intent has no channel id.
            int channelId = intent.getIntExtra("channelId",-1);
            Bundle channelIdBundle = new Bundle();
            channelIdBundle.putInt("channelId",channelId);
            contentFragment.setArguments(channelIdBundle);
        }
    }

}
