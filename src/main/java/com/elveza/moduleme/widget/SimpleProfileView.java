package com.elveza.moduleme.widget;

import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.moduleme.view.ProfileFieldView;

import java.util.ArrayList;

/**
 * Empty implementation of ProfileFieldView in which every method does nothing, so a subclass
 * overrides only the callbacks it needs.
 */
public abstract class SimpleProfileView implements ProfileFieldView {
    @Override
    public void loadNickName(String nickname) {
    }

    @Override
    public void loadGender(int gender) {
    }

    public void loadAvatar(String avatar) {
    }

    public void loadAvatarError(String errMsg) {
    }

    public void loadNetError() {
    }

    public void loadConstellation(String constellation) {
    }

    @Override
    public void loadEmotion(String emotion) {
    }


    public void loadBlood(String blood) {
    }

    public void loadSchool(String school) {
    }

    @Override
    public void loadCity(ArrayList<GetProvinceResponse.Data.Province> listProvince) {
    }

    @Override
    public void loadLocation(String city) {
    }

    public void loadWork(String industry) {
    }

    @Override
    public void loadIntroduction(int type, String introduction) {
    }

    public void loadContent(String content) {
    }

    /**
     * Also a no-op here; a subclass that shows a dialog has to override this to close it.
     */
    public void closeProgressDialog() {
    }

    @Override
    public void loadHeight(int height) {
    }

    @Override
    public void loadWeight(int weight) {
    }
}
