/*
 * Extends LifecyclePresenter with one argument-free operation, loadTopics.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface NoticeView extends LifecyclePresenter {
    void loadTopics();
}
