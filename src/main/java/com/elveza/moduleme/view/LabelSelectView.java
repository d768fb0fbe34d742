/*
 * Callbacks delivering all InfoLabel options and, through a separate call, the selected ones, plus
 * loading end.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.account.model.InfoLabel;

import java.util.List;

public interface LabelSelectView {
    void hideLoading();

    void showLabels(List<InfoLabel> list);

    void showSelectedLabels(List<InfoLabel> list);
}
