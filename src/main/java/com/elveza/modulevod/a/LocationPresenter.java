/*
 * Contract for loading nearby recordings by coordinates, then paging further results.
 */
package com.elveza.modulevod.a;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

/**
 * Description:附近录像presenter
 */

public interface LocationPresenter extends StatefulPresenter {

    void loadNearby(double lat, double lng);

    void loadMoreNearby();
}
