/*
 * Exposes the video module to other modules through VodService. It hands a record to the
 * small-video player through a static field, and it recognises and drives HomeVideoFragment
 * instances while ignoring every other fragment.
 */
package com.elveza.modulevod;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.service.VodService;
import com.elveza.modulevod.view.activity.SmallVideoPlayActivity;
import com.elveza.modulevod.view.fragment.HomeVideoFragment;

/**
 * Description:视频模块对外服务类
 */
public class VideoFragmentBridge implements VodService {

	@Override
	public void init(Context context) {

	}


	@Override
	public void openVodRecord(RecordEntity recordEntity) {
		// Only assigns the static field, so the record stays there until the next call overwrites
		// it.
		SmallVideoPlayActivity.currentRecord = recordEntity;
	}

	@Override
	public boolean isVodFragment(Fragment fragment) {
		if(fragment != null && fragment instanceof HomeVideoFragment){
			return true;
		}
		return false;
	}

	@Override
	public void showVodFragment(BaseFragment fragment) {
		if(fragment != null && fragment instanceof HomeVideoFragment){
			((HomeVideoFragment)fragment).showContent();
		}
	}

	@Override
	public void hideVodFragment(BaseFragment fragment) {
		if(fragment != null && fragment instanceof HomeVideoFragment){
			((HomeVideoFragment)fragment).resumeContent();
		}
	}
}
