package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.label.model.LabelSocialEntity;

/**
 * View for one label's social content.
 */
public interface LabelSocialView {
    void showNetworkError();

    void showLabelSocial(LabelSocialEntity entity);

    void showError(String msg);
}
