/*
 * Callbacks delivering UserContribution lists with a companion string, an error message, and the
 * end of loading.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.UserContribution;

import java.util.List;

public interface ContributionView {
    void hideLoading();

    void showContributions(List<UserContribution> list, String str);

    void showError(String str);
}
