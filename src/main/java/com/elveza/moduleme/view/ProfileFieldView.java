/*
 * Callbacks that populate profile field editors: each loadX passes one field's value, while
 * loadCity passes an ArrayList of GetProvinceResponse.Data.Province.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.account.model.GetProvinceResponse;

import java.util.ArrayList;

public interface ProfileFieldView {
    void loadCity(ArrayList<GetProvinceResponse.Data.Province> provinces);

    void loadEmotion(String str);

    void loadGender(int i);

    void loadHeight(int i);

    void loadIntroduction(int i, String str);

    void loadLocation(String str);

    void loadNickName(String str);

    void loadWeight(int i);
}
