package com.elveza.moduleh5.contract;

import android.webkit.JavascriptInterface;

/**
 * 暴露一些行为
 */
public interface H5BehaviorJsInterface {

  /**
   * JS协议 JsKeepOriginalBehavior
   */
  @JavascriptInterface
  void JsKeepOriginalBehavior(boolean fromJs, boolean keepOriginalBehavior);
}
