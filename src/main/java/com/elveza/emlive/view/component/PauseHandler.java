/*
 * A Handler that can be paused. While paused, each message is offered to storeMessage and, if
 * kept, a copy is buffered. resume clears the flag and re-sends the buffered messages in arrival
 * order, and processMessage then handles them. Subclasses decide which messages to keep and how to
 * process them.
 */
package com.elveza.emlive.view.component;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * 缓存消息
 */
public abstract class PauseHandler extends Handler {
    /**
     *  是否已暂停
     */
    private boolean paused;

    /**
     * 消息缓存队列
     */
    final Vector<Message> messageQueueBuffer = new Vector<Message>();

    /**
     * 恢复处理，并重新发送缓存的消息
     */
    public final void resume() {
        paused = false;

        // Re-sent messages pass through handleMessage again. If pause is called before they are
        // delivered, each is offered to storeMessage once more.
        while (messageQueueBuffer.size() > 0) {
            Message msg = messageQueueBuffer.elementAt(0);
            messageQueueBuffer.removeElementAt(0);
            sendMessage(msg);
        }
    }

    /**
     * 暂停处理，之后收到的消息按需缓存
     */
    public final void pause() {
        paused = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(paused){
            // 判断需不需要保存消息
            if (storeMessage(msg)) {
                // A copy is kept because the Looper recycles the original Message after
                // handleMessage returns.
                Message msgCopy = new Message();
                msgCopy.copyFrom(msg);
                messageQueueBuffer.add(msgCopy);
            }
        }else{
            processMessage(msg);
        }
    }

    /**
     * 判断需不需要缓存消息
     */
    protected abstract boolean storeMessage(Message message);

    /**
     * 处理消息
     */
    protected abstract void processMessage(Message message);
}
