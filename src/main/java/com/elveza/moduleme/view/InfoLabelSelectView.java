/*
 * Callbacks delivering InfoLabel lists with a string, and confirming a saved college value.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.account.model.InfoLabel;

import java.util.List;

public interface InfoLabelSelectView {
    void showLabels(List<InfoLabel> list, String str);

    void onCollegeSaved(String college);
}
