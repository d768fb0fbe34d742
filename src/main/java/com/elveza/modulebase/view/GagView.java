/*
 * Success and failure callbacks for turning a gag on and turning it off.
 */
package com.elveza.modulebase.view;

/**
 * 禁言模块
 *
 */
public interface GagView {

    /**
     * 禁言成功
     */
    void onGagOnSucceed();

    /**
     * 禁言失败
     */
    void onGagOnFailed(String cause);

    void onGagOffSucceed();

    void onGagOffFailed(String cause);

}
