package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.account.model.InfoLabel;

import java.util.List;

public interface InfoLabelSelectView {
    /**
     * The labels go through checkPermission; no separate show callback is declared.
     */
    void checkPermission(List<InfoLabel> list, String str);

    void showMessage(String str);
}
