/*
 * Edits the signed-in user's nickname, gender and avatar. Each update method sends an API call and
 * returns, and the replies come back as AccountBase or AlbumModule events on the default EventBus.
 * nickname and gender are kept from the call so that, on success, the handler can write the same
 * value into the cached account from AccountManager, and into the user from UserManager when one
 * exists, and then persist both. The view is held through a SoftReference, so each handler fetches
 * it and skips view calls once it has been cleared. Registration happens in the constructor and
 * ends in release().
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.album.AlbumModule;
import com.elveza.emlive.sdk.album.model.AlbumResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.moduleme.presenter.ListPagePresenter;
import com.elveza.moduleme.view.ProfileEditView;

import java.io.File;
import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileEditPresenter implements ListPagePresenter {
    private SoftReference<ProfileEditView> viewRef;
    /**
     * Last value sent by updateGender; the type-13 handler reads it when the reply succeeds.
     */
    private int gender;
    private String nickname;

    public ProfileEditPresenter(ProfileEditView view) {
        viewRef = new SoftReference<>(view);

        // register event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void updateNickname(String content) {
        nickname = content;
        ApiLocator.getAccountApi().updateNickname(nickname);
    }

    /**
     * 上传文件
     * @param path
     */
    @Override
    public void uploadAvatar(String path) {
        // A null path never reaches the album API; the user sees the toast 上传失败 instead.
        if (path == null) {
            ToastUtil.show("上传失败");
        } else {
            File file = new File(path);
            ApiLocator.getAlbumApi()
                    .upload(file);
        }

    }

    @Override
    public void updateGender(int gender) {
        this.gender = gender;
        ApiLocator.getAccountApi()
                .updateGender(this.gender);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        ProfileEditView view = viewRef.get();
        switch (event.type) {
            case 12:
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    // Account replies signal success with code 0, unlike the album reply below,
                    // which uses result 1.
                    if (response.getCode() == 0) {
                        // 更新用户
                        AccountManager.getAccount2().setDisplayName(nickname);
                        AccountManager.updateAccount2();

                        // The user object may be absent: the account is always updated here, and
                        // the user copy only when present.
                        if (UserManager.getUser2() != null) {
                            UserManager.getUser2().setNickname(nickname);
                            UserManager.updateUser();
                        }

                        // 更新界面
                        if (view != null) view.hideLoading();
                    } else {
                        if (view != null) view.showMessage(response.getMsg());
                    }
                } else {
                    if (view != null) view.hideProgress();
                }
                break;
            case 13:
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    if (response.getCode() == 0) {
                        // 更新用户
                        AccountManager.getAccount2().setGender(gender);
                        AccountManager.updateAccount2();

                        if (UserManager.getUser2() != null) {
                            UserManager.getUser2().setGender(gender);
                            UserManager.updateUser();
                        }

                        if (view != null) view.showFieldValue(gender);
                    } else {
                        // A rejected gender update opens a logout dialog with the server message,
                        // while a transport failure only hides progress.
                        if (view != null) view.showLogoutDialog(response.getMsg());
                    }
                } else {
                    if (view != null) view.hideProgress();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAlbumEvent(AlbumModule event) {
        ProfileEditView view = viewRef.get();
        // Unlike onAccountEvent, which still updates stored data when the view is gone, this
        // handler does nothing at all once the view has been cleared.
        if (view == null) return;
        if (event.type == 5) {
            if (event.success) {
                AlbumResponse response = (AlbumResponse) event.data;
                if (response.getResult() == 1) {
                    // Result 1 calls showEmpty; any other result hands the message to
                    // handleLogout.
                    view.showEmpty();
                } else {
                    view.handleLogout(response.getMessage());
                }
            } else {
                view.hideProgress();
            }
        }
    }

    /**
     * release() ends the bus registration, and nothing here registers again.
     */
    @Override
    public void release() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
    }
}
