/*
 * Declares the same public operations MessagePresenter offers, plus loadMessages, so message
 * screens can be driven through an interface.
 */
package com.elveza.modulemessage.presenter2;

import android.support.annotation.Nullable;

import java.util.List;

public interface MessageView {

    void start();

    void requestUserInfo(String userId);

    /**
     * The cover path may be null.
     */
    void sendVideo(String path, @Nullable String coverPath);

    void sendPictures(List<String> pathList);

    void loadMessages();

    void deleteMessages(List<Integer> list);

    void loadMore();

    void destroy();

}
