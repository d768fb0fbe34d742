package com.elveza.modulebase.callback;

/**
 * 聊天P层向V层的接口
 *
 */
public interface ChatPresenter {
    void sendMessage(String message);

    void sendMessage(String tip, int type);

    void setMode(int mode);

    void loadHistory();

    void clearHistory();

    void unregister();
}
