/*
 * Adds one method, unregister, on top of the LifecyclePresenter contract.
 */
package com.elveza.modulebase.callback;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

/**
 * 评论P层向V层的接口
 *
 */
public interface CommentPresenter extends LifecyclePresenter {

    void unregister();
}
