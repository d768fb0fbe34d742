/*
 * Callbacks for a page of nearby people with its paging cursor, an error, or loading.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.near.model.NearPersonEntity;

import java.util.List;

public interface NearPersonView {

    void showNearPersons(List<NearPersonEntity> nearPersonEntities, String cursor);

    void showNearError(String errMsg);

    void showLoading();
}
