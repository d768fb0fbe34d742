package com.elveza.moduleme.presenter;

/**
 * Saves the nickname, gender and avatar of the basic profile, and releases the presenter.
 */
public interface ListPagePresenter {
    void release();

    void updateGender(int gender);

    void updateNickname(String nickname);

    void uploadAvatar(String path);
}
