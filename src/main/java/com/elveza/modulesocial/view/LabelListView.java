/*
 * Callbacks for a label list: the labels, an empty state, or an error message.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.label.model.LabelEntity;

import java.util.List;

public interface LabelListView {
    void showLabels(List<LabelEntity> list);

    void showEmpty();

    void showError(String msg);
}
