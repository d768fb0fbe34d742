/*
 * Contract for methods the Weex script side calls to open a page, a person's home page, a photo
 * upload or a dialog, with optional callbacks for results.
 */
package com.elveza.emlive.weex.module;

import com.taobao.weex.bridge.JSCallback;

/**
 * 跳转相关，传递event相关
 */

public interface IWXEventModule {

    void startPersonHomeActivity(String userID);

    void openSpecifiedPage(String url);

    void openSpecifiedPage(String url, JSCallback callback);

    void uploadPhoto(String options, JSCallback callback);

    void showDialog(String options, JSCallback callback);
}
