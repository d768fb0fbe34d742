/*
 * Opens a host's home page by hosting a HostHomeFragment built from the launching intent, and
 * records a visit when the signed-in user opens another user's page and their id type is not 1.
 * Without a logged-in user id, the screen shows an error and closes before any fragment is
 * created.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.HostHomeFragment;

/**
 * 主持人或主播的主页
 *
 */

public class HostHomeActivity extends BaseActivity {

	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host_home_page);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		// Checked before initFragment because that method calls getId().equals on the current
		// user.
		if (UserManager.getUser2() == null || UserManager.getUser2().getId() == null) {
			ToastUtil.showDefaultError();
			finish();
			return;
		}
		if (savedInstanceState == null) {
			initFragment();
			ft.add(R.id.host_home_page_layout, fragment);
			ft.commit();
		}
	}

	@Override
	protected void setupStatusBar() {

	}


	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initContent() {
		setTitleBarVisible(false);
	}

	private void initFragment() {

		Intent intent = getIntent();
		String userId = intent.getStringExtra("userId");
		// Missing extras default to channel id -1 and fromOtherList false; userId and avatarKey
		// are null when absent.
		int channelId = intent.getIntExtra("channelId", -1);
		String avatarKey = intent.getStringExtra("avatar_key");
		boolean fromOtherList = intent.getBooleanExtra("social_from_other_list", false);

		fragment = HostHomeFragment.newInstance(userId, channelId, avatarKey, fromOtherList);

		// Visits are recorded only on fresh starts, since initFragment runs only when there is no
		// saved state.
		if (!UserManager.getUser2().getId().equals(userId)) {
			if (UserManager.getUser2().getIdType() != 1) {
				ApiLocator.getUserApi().recordVisit(userId);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
