package com.elveza.android.im.core.api;

/*
* @Description: 状态监听器
 */
public interface StateListener {

    /**
     * Im 连接状态变化回调
     *
     * @param connectable 连接
     * @param background  后台
     */
    void onConnectionChanged(boolean connectable, boolean background);

    /**
     * @param code Im状态码
     */
    void onCodeChanged(int code);

}
