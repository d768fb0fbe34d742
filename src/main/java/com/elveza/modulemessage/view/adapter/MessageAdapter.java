/*
 * Base RecyclerView adapter for chat message lists of any IMessage type. It holds the list and
 * offers bulk edits at either end, single removal, clearing, and in-place updates keyed by a
 * message's local send time. Subclasses supply the view holders and the abstract read-state
 * update. They can use the stored context, inflater and page callback, and isSelf to test whether
 * a uid is the signed-in account.
 */
package com.elveza.modulemessage.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.IMessage;
import com.elveza.modulebase.callback.VersionPresenter;
import com.elveza.modulemessage.view.PageView;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageAdapter<M extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<M> items;
    protected PageView callback;
    protected boolean enabled;

    private VersionPresenter clickListener;

    public MessageAdapter(Context context, PageView callback) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        items = new ArrayList<>();
    }

    /**
     * isEnabled and isActive both return the negation of the flag stored by setEnabled, so they
     * are true while it is false.
     */
    public boolean isEnabled() {
        return !enabled;
    }

    public boolean isActive() {
        return !enabled;
    }

    public void setClickListener(VersionPresenter clickListener) {
        this.clickListener = clickListener;
    }

    public VersionPresenter getClickListener() {
        return clickListener;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 设置消息列表
     */
    public void setItems(@NonNull List<M> messages) {
        // Keeps the caller's own list rather than a copy. Later appends, inserts and removals
        // therefore change that list, and they throw on a list that cannot be modified.
        this.items = messages;
        notifyDataSetChanged();
    }

    /**
     * 向消息列表后面添加消息列表
     */
    public void appendItems(List<M> items) {
        // Refreshes the whole list, as the other bulk edits do; only removeItem reports a
        // single-row change.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 在消息列表前面添加消息列表
     */
    public void prependItems(List<M> items) {
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * 在消息列表最前面插入一条消息
     */
    public void insertItem(M item) {
        this.items.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * 获取当前消息列表
     */
    public List<M> getItems() {
        return items;
    }

    public void removeItem(int position) {
        // Positions outside 0 to size minus 1 are ignored, so passing -1 from a failed lookup does
        // nothing.
        if (position < 0 || position > items.size() - 1) return;
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 移除全部消息
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新消息状态信息
     */
    public abstract void updateMessageState(long sendTime, long msgId, int errCode);

    /**
     * 更新某个消息的发送状态
     * @return 更新成功: 更新的位置 更新失败: -1
     */
    public int updateSendState(long sendTime, int sendState) {
        // Scans from the start and stops at the first message whose local send time matches. For
        // example, send times 100 and 200 with sendTime 200 give index 1; no match, or an empty
        // list, returns -1.
        if (items.size() > 0) {
            for (M message : items) {
                if (message.getLocalSendTime() == sendTime) {
                    message.setSendState(sendState);
                    int index = items.indexOf(message);
                    notifyItemChanged(index);
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 更新某个消息内容
     */
    public void updateContent(long sendTime, String content) {
        // Changes only the first match and makes no notify call. A visible row therefore shows the
        // new content only once it is rebound, for example through refreshItem.
        for (M message : items) {
            if (message.getLocalSendTime() == sendTime) {
                message.setContent(content);
                break;
            }
        }
    }

    protected boolean isSelf(String uid) {
        // Compares with the current account's uid, ignoring case; a null uid is never treated as
        // self.
        return uid != null && uid.equalsIgnoreCase(AccountManager.getAccount2().getUid());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
