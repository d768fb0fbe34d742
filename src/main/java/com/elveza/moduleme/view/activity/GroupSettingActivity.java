/*
 * Shows group settings by hosting a GroupSettingFragment built from the group_info and
 * group_user_role extras, and forwards activity results with request codes 40, 41 and 42 to that
 * fragment. The fragment field is kept pointing at the attached instance so the forwarding reaches
 * the live fragment.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.GroupSettingFragment;

/**
 * 群设置界面
 *
 */
public class GroupSettingActivity extends BaseActivity {
	private GroupSettingFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);

		// The role defaults to -1 when the extra is absent.
		fragment = GroupSettingFragment.newInstance((GroupInfo) getIntent().getSerializableExtra("group_info"),
				getIntent().getIntExtra("group_user_role", -1));

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (savedInstanceState == null) {
			ft.add(R.id.group_setting, fragment);
			ft.commit();
		} else {
			// After recreation the instance built above is never added, so the field is replaced
			// by the fragment the manager restored into the container.
			fragment = (GroupSettingFragment) fragmentManager.findFragmentById(R.id.group_setting);
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initContent() {
		setTitleRes(R.string.group_setting);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (fragment == null) {
			return;
		}

		switch (requestCode) {
			case 40:
			case 41:
			case 42:
				fragment.onActivityResult(requestCode, resultCode, intent);
				break;
			default:
				break;
		}
	}
}
