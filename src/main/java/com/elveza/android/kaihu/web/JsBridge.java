/*
 * Lists the methods a web page can call on the native side through a WebView JavaScript interface.
 * Each method keeps the @JavascriptInterface annotation, because on Android 4.2 and later the page
 * can only see annotated methods. The photo methods take a user id, hash code, photo type and
 * upload URLs. The video methods take a single content string.
 */
package com.elveza.android.kaihu.web;

import android.webkit.JavascriptInterface;

public abstract interface JsBridge
{
  @JavascriptInterface
  public abstract void emH5CustomCamera(String jsonString);

  @JavascriptInterface
  public abstract void openAnyChatVideo(String videoContent);

  @JavascriptInterface
  public abstract void openLocalCamera(String userId, String hashCode, int photoType, String serverUrlOCR);

  @JavascriptInterface
  public abstract void openLocalGallery(String userId, String hashCode, int photoType, String serverUrlOCR);

  @JavascriptInterface
  public abstract void openLocalIDScanner(String userId, String hashCode, int photoType, String serverUrlFace, String serverUrlOCR);

  @JavascriptInterface
  public abstract void playVideo(String videoContent);
}
