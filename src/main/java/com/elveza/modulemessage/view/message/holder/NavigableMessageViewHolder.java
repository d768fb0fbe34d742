/*
 * Image row base whose open action launches the simple video player instead of an image viewer.
 * Subclasses inherit the parent's binding and change only where a tap leads.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;

import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

abstract class NavigableMessageViewHolder extends ImageMessageHolder {

    NavigableMessageViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
    }

    @Override
    protected void openImage(String mediaUrl, String thumbUrl, int width, int height) {
        // The player takes the thumbnail URL first and the media URL second, the reverse of this
        // method's parameter order.
        AppNavigator.openSimpleVideoPlay(thumbUrl, mediaUrl, width, height);
    }
}
