/*
 * Photo message rows that open the full image on tap: a local path opens the plain photo list,
 * while a remote URL opens the photo browser with the thumbnail's on-screen rectangle and one
 * default size entry, both for the single photo at index 0.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.elveza.live.ui.transitionAnim.PhotoSizeInfo;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片消息
 */
abstract class PhotoMessageHolder extends ImageMessageHolder {

  PhotoMessageHolder(View itemView, Context context, GroupMessageView callback) {
    super(itemView, context, callback);
  }

  @Override
  protected void openImage(String thumbUrl, String url, int width, int height) {
    ArrayList<String> list = new ArrayList<>();
    list.add(url);
    if (!isRemoteUrl(url)) {
      AppNavigator.openPhotoList(context, list, 0, false);
    } else {
      List<Rect> listCoeff = new ArrayList<>();
      Rect tempRect = new Rect();
      // The rectangle is the image view's visible area in screen coordinates, taken at tap time.
      imageView.getGlobalVisibleRect(tempRect);
      listCoeff.add(tempRect);

      List<PhotoSizeInfo> lstSize = new ArrayList<>();
      lstSize.add(new PhotoSizeInfo());

      AppNavigator.openPhotoBrowse(context, list, 0, listCoeff, false, lstSize);
    }
  }
}
