/*
 * An image row variant whose tap opens a one-photo viewer. Local images go to the photo list.
 * Remote images go to the photo browser, together with the image view's on-screen rectangle.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.live.ui.transitionAnim.PhotoSizeInfo;
import com.elveza.modulebase.navigation.AppNavigator;

import java.util.ArrayList;
import java.util.List;

abstract class SingleImageHolder extends BaseImageHolder {

    SingleImageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    @Override
    protected void onImageClick(String thumbUrl, String url, int width, int height) {
        ArrayList<String> urls = new ArrayList<>();
        // The viewers take lists, so the single URL is wrapped in one-item lists, with index 0
        // selected.
        urls.add(url);

        if (!isRemoteUrl(url)) {
            AppNavigator.openPhotoList(context, urls, 0, false);
            return;
        }

        List<Rect> rects = new ArrayList<>();
        Rect rect = new Rect();
        // The rectangle is read at click time, so it reflects the row's current scroll position.
        // An empty PhotoSizeInfo fills the matching list slot.
        imageView.getGlobalVisibleRect(rect);
        rects.add(rect);
        List<PhotoSizeInfo> photoSizeInfos = new ArrayList<>();
        photoSizeInfos.add(new PhotoSizeInfo());
        AppNavigator.openPhotoBrowse(context, urls, 0, rects, false, photoSizeInfos);
    }

}
