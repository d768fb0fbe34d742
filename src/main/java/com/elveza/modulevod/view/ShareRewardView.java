/*
 * Single callback that hands a share reward response to the view.
 */
package com.elveza.modulevod.view;

import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

public interface ShareRewardView {
    void showShareReward(GetShareRewardResponse response);
}
