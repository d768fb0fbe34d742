/*
 * Contract for loading and paging recommended content, plus recordView taking a session, position
 * and request id.
 */
package com.elveza.modulevod.a;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

/**
 * Description:广场推荐内容presenter
 */

public interface VideoPresenter extends StatefulPresenter {
	//请求广场推荐内容列表
	void loadVideos();

	//加载更多广场推荐列表
	void loadMoreVideos();

	void recordView(String session,int positon,int requestId);
}
