/*
 * Connects the album API and a UserProfileView. uploadFile sends a file to the album API, and
 * onAlbumEvent takes AlbumModule events from the default EventBus and sends each one, by its type
 * code, to view callbacks. The constructor registers with EventBus and detach unregisters. Every
 * instance must therefore be detached, or the bus keeps it and its view reachable. Two pending
 * indexes carry a list position through to its replace or delete response, with -1 meaning none.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.album.AlbumModule;
import com.elveza.emlive.sdk.album.model.AlbumOrderResponse;
import com.elveza.emlive.sdk.album.model.AlbumResponse;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.AlbumPresenter;
import com.elveza.moduleme.view.UserProfileView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumPresenterImpl implements AlbumPresenter {
    private static final String TAG = AlbumPresenterImpl.class.getSimpleName();
    private UserProfileView view;

    /**
     * Position that a delete response reports to showTotal. It is reset to -1 after every type 3
     * event, whether or not that event succeeded.
     */
    private int pendingDeleteIndex = -1;
    /**
     * Position that a replace response reports to showStatusMessage. It is reset to -1 after every
     * type 2 event.
     */
    private int pendingReplaceIndex = -1;

    public AlbumPresenterImpl(UserProfileView albumView){
        EventBus.getDefault().register(this);
        this.view = albumView;
    }

    /**
     * Runs on the posting thread, so the view is called on whatever thread posted the event. Null
     * events are ignored, and type codes outside 1 to 5 have no effect.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAlbumEvent(AlbumModule event){
        if(event == null)
            return;
        switch (event.type){
            case 1:
                if(!event.success) {
                    view.showState(R.string.upload_err);
                    break;
                }
                AlbumResponse resonse = (AlbumResponse) event.data;
                // A result of 1 means success. The path is the server prefix joined directly to
                // the relative path, with no separator added: "/srv/" plus "a.jpg" gives
                // "/srv/a.jpg".
                if(resonse.getResult() == 1){
                    String wholePath = resonse.getServerpath() + resonse.getPath();
                    view.showMessage(wholePath);
                }else{
                    view.showState(R.string.upload_err);
                }
                break;
            case 2:
                if(!event.success) {
                    view.showState(R.string.replace_err);
                }else{
                    AlbumResponse response = (AlbumResponse) event.data;
                    if(response.getResult() == 1){
                        String wholePath = response.getServerpath() + response.getPath();
                        // If no replace index is pending, there is no row to update and the path
                        // is dropped.
                        if(pendingReplaceIndex != -1){
                            view.showStatusMessage(pendingReplaceIndex, wholePath);
                        }

                    }else{
                        view.showState(R.string.replace_err);
                    }
                }
                //清除处理的对象
                pendingReplaceIndex = -1;
                break;
            case 3:
                if(!event.success) {
                    view.showLoading();
                } else{
                    AlbumResponse response = (AlbumResponse) event.data;
                    if(response.getResult() == 1){
                        if(pendingDeleteIndex != -1){
                            view.showTotal(pendingDeleteIndex);
                        }
                    }else{
                        view.showLoading();
                    }
                }
                //清除处理的对象
                pendingDeleteIndex = -1;
                break;
            case 4:
                if(!event.success)
                    view.handleLogout("上传失败");
                else{
                    // This type carries an AlbumOrderResponse, not an AlbumResponse. On success
                    // its message and data go to showTags; otherwise the server message goes to
                    // handleLogout.
                    AlbumOrderResponse response = (AlbumOrderResponse) event.data;
                    if(response.getResult() == 1)
                        view.showTags(response.getMessage(),response.getData());
                    else
                        view.handleLogout(response.getMessage());
                }
                break;
            case 5:
                if(!event.success) {
                    view.showState(R.string.upload_err);
                    break;
                }
                // Unlike type 1, this type reports through onUploadSucceed and onUploadFailed, and
                // it passes on the server message when the result is not 1.
                AlbumResponse resp = (AlbumResponse) event.data;
                if(resp.getResult() == 1){
                    String path = resp.getServerpath() + resp.getPath();
                    view.onUploadSucceed(path);
                }else{
                    view.onUploadFailed(resp.getMessage());
                }
                break;
        }
    }

    @Override
    public void uploadFile(String filePath){
        // A null path fails at once with the upload error and sends no request.
        if(filePath == null) {
            LogUtil.d(TAG, "uploadFilePath is null");
            view.showState(R.string.upload_err);
        }else{
            File dest = new File(filePath);
            ApiLocator.getAlbumApi().upload(dest);
        }
    }



    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }
}
