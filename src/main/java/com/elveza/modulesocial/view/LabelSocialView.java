package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.label.model.LabelSocialEntity;

/**
 * View for one label's social content. showLoading6 is kept under that name.
 */
public interface LabelSocialView {
    void showLoading6();

    void showLabelSocial(LabelSocialEntity entity);

    void showError(String msg);
}
