/*
 * Shows message sessions in a RecyclerView with an optional header row at position 0. Once a
 * header is set, every session sits one position lower, and getSession, removeSession, bindSession
 * and getItemViewType all subtract that offset. The header gets view type -1 and an
 * EmptySessionViewHolder wrapping headerView. Each session's own getType picks the private,
 * stranger or group holder. Holders receive the listener and the showTime and showAvatar flags
 * only when they are created.
 */
package com.elveza.modulemessage.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.session.holder.BaseSessionViewHolder;
import com.elveza.modulemessage.view.session.holder.EmptySessionViewHolder;
import com.elveza.modulemessage.view.session.holder.GroupSessionViewHolder;
import com.elveza.modulemessage.view.session.holder.PrivateSessionViewHolder;
import com.elveza.modulemessage.view.session.holder.SessionMenuClickListener;
import com.elveza.modulemessage.view.session.holder.StrangerSessionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页的RecyclerView的Adapter
 */
public class SessionListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private View headerView;

    private List<IMessageSession> sessions = new ArrayList<>();
    private boolean showTime;
    private boolean showAvatar;
    private Activity activity;
    private SessionMenuClickListener listener;

    public SessionListAdapter(Activity activity, boolean showTime, boolean showAvatar) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.showTime = showTime;
        this.showAvatar = showAvatar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSessionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSession((BaseSessionViewHolder) holder, position);
    }

    public void setHeaderView(View headerView){
        this.headerView = headerView;
        // Reports one row inserted at position 0, the extra row getItemCount adds once headerView
        // is non-null.
        notifyItemInserted(0);
    }

    private boolean hasHeader(){
        return headerView != null;
    }

    public void setListener(SessionMenuClickListener listener) {
        // Holders copy the listener when created, so a listener set after holders exist does not
        // reach them.
        this.listener = listener;
    }

    public IMessageSession getSession(int position) {
        if(hasHeader()){
            // With a header, adapter position 1 is sessions[0]; for example, position 3 reads
            // sessions[2].
            return sessions.get(position - 1);
        }else {
            return sessions.get(position);
        }
    }

    public void removeSession(int position) {
        if(hasHeader()){
            sessions.remove(position - 1);
        }else {
            sessions.remove(position);
        }
        // Redraws the whole list rather than only the removed row.
        notifyDataSetChanged();
    }

    /**
     * 设置Session数据
     */
    public void setSessions(List<IMessageSession> data) {
        // A null list leaves the current sessions in place. Nothing is notified here, so the list
        // only redraws once the caller notifies the adapter.
        if (data != null) {
            sessions.clear();
            sessions.addAll(data);
        }
    }

    public List<IMessageSession> getSessions() {
        // Returns the adapter's own list, so changes made through it show up in later binds
        // without any notification.
        return sessions;
    }

    /**
     * 根据不同的type来创建不同的Session对应的ViewHolder
     */
    public BaseSessionViewHolder createSessionHolder(ViewGroup parent, int type) {
        BaseSessionViewHolder holder = null;
        // Every session type shares item_private_message_list. The header case ignores this
        // inflated view and wraps headerView instead.
        View view = inflater.inflate(R.layout.item_private_message_list, parent, false);
        switch (type) {
            case 0:
                holder = new PrivateSessionViewHolder(view, activity, listener, showTime, showAvatar);
                break;
            case 1:
                holder = new StrangerSessionViewHolder(view, activity, listener, showTime, showAvatar);
                break;
            case 2:
                holder = new GroupSessionViewHolder(view, activity, listener, showTime, showAvatar);
                break;
            case -1:
                holder = new EmptySessionViewHolder(headerView);
                break;
            default:
                // Any other type leaves holder null.
                break;
        }
        return holder;
    }

    /**
     * 绑定Session数据
     */
    public void bindSession(BaseSessionViewHolder holder, int position) {

        // The header row has no session to bind.
        if(hasHeader() && position == 0){
            return;
        }

        IMessageSession session = sessions.get(hasHeader() ? position - 1 : position);

        if (null == session) {
            return;
        }
        holder.bind(session);
    }

    @Override
    public int getItemCount() {
        int count = (sessions == null) ? 0 : sessions.size();
        if(hasHeader()){
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if(hasHeader()){
            if(position == 0){
                // -1 makes createSessionHolder build the header holder. Session types 0, 1 and 2
                // select the private, stranger and group holders.
                type = -1;
            }else {
                type = sessions.get(position - 1).getType();
            }
        }else {
            type = sessions.get(position).getType();
        }
        return type;

    }

}
