/*
 * Callback interface that receives an image file path and a flag choosing which upload URL is
 * used.
 */
package com.elveza.android.kaihu.callback;

public abstract interface PhotoResultListener
{
  public abstract void onPhotoResult(String filePath, boolean ocrUrl);
}
