/*
 * Callbacks delivering hot labels as a HotLabelEntity list and a UserAndLabelList, each with a
 * companion string, plus retry and loading-end signals.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.label.model.HotLabelEntity;
import com.elveza.emlive.sdk.user.model.UserAndLabelList;

import java.util.List;

public interface LabelListView {
    void hideLoading();

    void showHotLabels(List<HotLabelEntity> list, String str);

    void showRetry();

    void showUserLabels(UserAndLabelList userAndLabelList, String str);
}
