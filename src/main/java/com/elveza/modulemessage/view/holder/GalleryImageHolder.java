/*
 * An image row variant whose tap opens the simple video player with the full URL, the thumbnail
 * URL and the original width and height. hasNoMedia and the mask drawable are still left to
 * concrete subclasses.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulebase.navigation.AppNavigator;

abstract class GalleryImageHolder extends BaseImageHolder {

    GalleryImageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
    }

    @Override
    protected void onImageClick(String thumbUrl, String url, int originalWidth, int originalHeight) {
        AppNavigator.openSimpleVideoPlay(url, thumbUrl, originalWidth, originalHeight);
    }

}
