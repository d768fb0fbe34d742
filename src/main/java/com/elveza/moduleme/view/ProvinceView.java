/*
 * Callbacks delivering a province list, an empty state, or loading end.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.account.model.GetProvinceResponse;

import java.util.List;

public interface ProvinceView {
    void hideLoading();

    void showEmpty();

    void showProvinces(List<GetProvinceResponse.Data.Province> list);
}
