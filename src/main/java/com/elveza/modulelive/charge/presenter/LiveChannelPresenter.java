/*
 * Declares refresh and load-more entry points for a paged live channel list on a stateful
 * presenter.
 */
package com.elveza.modulelive.charge.presenter;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface LiveChannelPresenter extends StatefulPresenter {

    void refreshChannels();

    void loadMoreChannels();

}
