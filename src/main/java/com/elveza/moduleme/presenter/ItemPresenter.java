package com.elveza.moduleme.presenter;

/**
 * Loads a group's info and members and a user by id, and releases the presenter.
 */
public interface ItemPresenter {
    void loadUser(String userId);

    void loadGroupInfo(int groupId);

    void loadGroupMembers(int groupId, int pageSize);

    void release();
}
