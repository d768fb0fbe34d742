/*
 * Sets a group's image in two round trips: the chosen file is uploaded through the social API, and
 * the returned URL is then sent to the group message API for the group given at construction. Each
 * reply arrives as an EventBus event. Both handlers read the view from CachedPresenter and drop
 * the event when it is null, which also stops the second request from being sent. The view learns
 * of the upload, the final image and each kind of failure through separate callbacks.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupResponse;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.SocialPicResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.FilePresenter;
import com.elveza.moduleme.view.MessageView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageUploadPresenter extends CachedPresenter<MessageView> implements FilePresenter {

    private static final String TAG = ImageUploadPresenter.class.getSimpleName();

    /**
     * Group whose image is replaced; fixed for the life of the presenter.
     */
    private int targetId;

    public ImageUploadPresenter(MessageView view, int targetId) {
        super(view);
        this.targetId = targetId;
    }

    @Override
    public void onFileReady(int type, File file) {
        // The file type argument is not used; every file is uploaded with the same fixed extra
        // arguments.
        ApiLocator.getSocialApi().uploadPic(file, 0, "");
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        MessageView view = getCachedData();
        if (view != null) {
            switch (event.type) {
                // Type 101 is the upload reply.
                case 101:
                    if (event.success) {
                        SocialPicResponse response = (SocialPicResponse) event.data;
                        if (response != null && response.getResult() == 1) {
                            // The full URL is the server prefix followed by the relative path, so
                            // a prefix "s/" and a path "p.jpg" give "s/p.jpg".
                            String path = response.getServerpath() + response.getPath();
                            LogUtil.d(TAG, "upload pic success, url:" + path);
                            view.onUploadSucceed(path);
                            // the uploaded picture becomes the group image
                            ApiLocator.getGroupMessageApi().setGroupImage(targetId, path);
                        } else {
                            LogUtil.d(TAG, "upload pic fail");
                            // A null response or a result other than 1 shows upload_err. A network
                            // failure goes to onNetworkError.
                            view.onSetGroupImageError(AppContext.getAppContext().getString(R.string.upload_err));
                        }
                    } else {
                        LogUtil.d(TAG, "upload pic network error");
                        view.onNetworkError();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupEvent(GroupMessageRequest event) {
        MessageView view = getCachedData();
        if (view != null) {
            switch (event.type) {
                // Type 108 is the reply to the setGroupImage request sent from the upload handler.
                case 108:
                    if (event.success) {
                        GroupResponse response = (GroupResponse) event.data;
                        if (response != null && response.getResult() == 1) {
                            LogUtil.d(TAG, "set group image success, msg:" + response.getData());
                            view.onSetGroupImageSucceed(response.getData());
                        } else {
                            // With no response body there is no server message, so the generic
                            // upload error text is shown instead.
                            String msg = response != null ? response.getMessage()
                                    : AppContext.getAppContext().getString(R.string.upload_err);
                            LogUtil.d(TAG, "set group image fail, msg:" + msg);
                            view.onSetGroupImageError(msg);
                        }
                    } else {
                        LogUtil.d(TAG, "set group image network error");
                        view.onNetworkError();
                    }
                    break;
            }
        }
    }
}
