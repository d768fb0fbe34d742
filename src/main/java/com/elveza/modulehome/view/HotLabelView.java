/*
 * Receives hot label results with their source string, or an error message.
 */
package com.elveza.modulehome.view;

import com.elveza.emlive.sdk.label.model.HotLabelEntity;

import java.util.List;

public interface HotLabelView {
    public void showError(String msg);

    public void showHotLabels(List<HotLabelEntity> dataList, String from);
}
