package com.elveza.moduleh5.weex.module;

import com.taobao.weex.bridge.JSCallback;

public interface IWXEventModule {
    /**
     * 打开指定URL页面
     *
     * @param url 页面的URL(scheme) emlive://
     */
    void openSpecifiedPage(String url);

    /**
     * 打开指定URL页面，支持回调
     *
     * @param url 页面的URL(scheme) emlive://
     * @param jsCallback 回调
     *          1 - 打开成功
     *          0 - 打开失败
     */
    void openSpecifiedPage(String url, JSCallback jsCallback);

    /**
     * 拍照并上传
     *
     * @param data 上传相关参数
     */
    void emH5UploadPhoto(String data);

    /**
     * 上传日志
     *
     * @param data
     */
    void emH5UploadLog(String data);

    /**
     * 顶部按钮展示
     */
    void emH5TopBtnNeed(String data);

    /**
     * 获取地理位置
     *
     * @param data
     */
    void emH5GetLocation(String data);

    /**
     * 打开主播主页
     *
     * @param json
     */
    void startPersonHomeActivity(String json);

    /**
     * 显示对话框, callback:
     * 1 - positive click
     * 2 - negative click
     *
     * @param json "{"title":"我是标题","content":"我是内容","positiveText":"确定按钮文字","negativeText":"取消按钮文字"}"
     * callback
     */
    void showDialog(String json, JSCallback jsCallback);

    void onOverrideUrlLoading(String data);

    void emH5Title(String data);

    void emH5ShareNeed(int data);

    void onShareClicked(String data);

    void onUMButtonEvent(String data);

    void goWhere();

    void callTel(String tel);
}
