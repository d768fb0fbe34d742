/*
 * GagPresenterImpl implements this contract; gagUser sends item records for a channel, while
 * ungagUser sends plain user id strings.
 */
package com.elveza.modulebase.callback;

import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;

import java.util.List;

/**
 * 禁言相关逻辑P层接口
 *
 */
public interface GagPresenter {
    void gagUser(int channelId, List<GagOnChannelUsersItem> items);

    void ungagUser(int channelId, List<String> users);

    void unregister();
}
