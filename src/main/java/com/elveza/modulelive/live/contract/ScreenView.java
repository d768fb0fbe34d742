/*
 * Extends StatefulPresenter with paging keyed by a tag id and a hidden flag.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface ScreenView extends StatefulPresenter {
    void setHidden(boolean hidden);

    void loadNextPage(int tagId);

    void loadFirstPage(int tagId);

    @Override
    void toggleFullScreen();
}
