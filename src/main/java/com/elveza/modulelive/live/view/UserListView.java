package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/**
 * 用户列表
 */
public interface UserListView {

    /**
     * 显示错误
     *
     * @param error 错误信息
     */
    void showError(String error);

    /**
     * 直播列表
     *
     * @param list       列表
     * @param isEnd      是否结束
     * @param scrollId   滚动 id
     */
    void showRecords(List<RecordEntity> list, boolean isEnd, String scrollId);

    /**
     * 显示信息
     *
     * @param msg 消息
     */
    void showMessage(String msg);

    /**
     * 显示用户列表
     *
     * @param list     列表
     * @param isEnd    是否结束
     * @param scrollId 滚动 id
     */
    void showUsers(List<UserSimple> list, boolean isEnd, String scrollId);

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();
}
