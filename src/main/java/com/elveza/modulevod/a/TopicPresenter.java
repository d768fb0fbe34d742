/*
 * Contract for loading a topic by id and paging its recordings.
 */
package com.elveza.modulevod.a;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface TopicPresenter extends StatefulPresenter {
	void loadTopic(String topicId);

	void loadMoreTopic(String topicId);
}
