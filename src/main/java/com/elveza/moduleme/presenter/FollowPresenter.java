package com.elveza.moduleme.presenter;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

/**
 * Adds follow and unfollow on top of the state handling of StatefulPresenter.
 */
public interface FollowPresenter extends StatefulPresenter {
    void follow();

    void unfollow();
}
