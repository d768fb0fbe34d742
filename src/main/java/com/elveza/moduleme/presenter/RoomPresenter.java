package com.elveza.moduleme.presenter;

/**
 * Edits the current user's profile fields and loads the province list for the city picker.
 */
public interface RoomPresenter {
    void release();

    void loadProvinces();

    void updateLocation(String provinceCode, String city);

    void updateBirthdayAndLocation(String birthday, String province, String city);

    void updateCollege(String college, String collegeId, int height, int weight);

    void updateGender(int gender);

    void updateWeight(int weight);

    void updateHeight(int height);

    void updateAffectiveState(int state);
}
