/*
 * Binds new-follower notifications to rows with an avatar, a nickname and a follow button, and
 * keeps follow state in step afterwards. A button click shows loading and passes the uid and
 * adapter position to the registered FollowListener. updateFollowState takes a uid and position,
 * checks the entry at that position, and then marks every row from that uid as followed and read.
 * The changed messages then have their notify content rebuilt and replace called on a new
 * background thread.
 */
package com.elveza.modulemessage.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.notifymessage.model.FanNotifyBody;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.live.ui.LoadingButton;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class FollowNotifyAdapter extends NotifyBaseAdapter {

    private static final String TAG = "FollowNotifyAdapter";

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (NotifyMessage) item);
    }

    public FollowNotifyAdapter(int layoutResId, List<NotifyMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convertItem(final BaseViewHolder helper, final NotifyMessage message) {
        SimpleDraweeView ivAvatar = helper.getView(R.id.user_avatar);
        TextView tvNickname = helper.getView(R.id.user_nickname);
        final LoadingButton btnFollow = helper.getView(R.id.follow_button);

        // A null entry is logged to both BuglyLog and LogUtil, and the row is left unbound.
        if (message == null) {
            BuglyLog.e(TAG, "userSimple is null");
            LogUtil.e(TAG, "userSimple is null");
            return;
        }

        ivAvatar.setImageURI(formatAvatarUrl(message.getUid()));
        tvNickname.setText(formatNickname(message.getUid(), message.getNickname()));

        if (!clickable) {
            helper.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openHostHome(mContext, message.getUid());
                }
            });
        }

        // Called on every bind before either branch sets the button's text and style.
        btnFollow.showButtonText();
        if (message.isFollow()) {
            btnFollow.setText(mContext.getString(R.string.follow_each_other));
            btnFollow.setButtonTextColor(R.color.gray_d8);
            btnFollow.setBackgroundResource(R.drawable.bg_border_follow_gray);
            // Clearing the listener stops a recycled row from keeping the follow handler of an
            // earlier, unfollowed item.
            btnFollow.setOnClickListener(null);
        } else {
            btnFollow.setText(mContext.getString(R.string.add_follow));
            btnFollow.setButtonTextColor(R.color.notify_user_name);
            btnFollow.setBackgroundResource(R.drawable.bg_border_follow_blue);
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a registered listener the click does nothing, not even the loading
                    // state.
                    if (followListener != null) {
                        btnFollow.showLoading();
                        // The position is read at click time, so it reflects any inserts or
                        // removals since binding. It is RecyclerView.NO_POSITION (-1) if the row
                        // is no longer in the adapter.
                        followListener.follow(message.getUid(), helper.getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * 关注列表中指定一项
     */
    public void updateFollowState(String uid, int position) {
        // The position must lie within mData, or get throws. If the entry there has a different
        // uid, nothing changes.
        NotifyMessage message = (NotifyMessage) mData.get(position);
        if (message != null && TextUtils.equals(uid, message.getUid())) {
            markFollowed(uid);
        }
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * 关注列表中所有匹配项
     */
    private void markFollowed(String uid) {
        // Every entry with this uid is changed, not only the one at the requested position. For
        // example, the uid at indexes 2 and 5 gives two notifyItemChanged calls and a two-item
        // list to save.
        List<NotifyMessage> list = getData();
        int size = list.size();
        List<NotifyMessage> followMsgList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NotifyMessage message = list.get(i);
            if (TextUtils.equals(uid, message.getUid())) {
                message.setFollow(true);
                message.setReadState(1);
                notifyItemChanged(i);
                followMsgList.add(message);
            }
        }
        // Runs after the flags are set, so content rebuilt from each message sees follow set to
        // true and a read state of 1.
        saveNotifyContent(followMsgList);
    }

    /**
     * A null or empty list starts no thread. Otherwise the rebuild and replace calls run on a new
     * thread at normal priority, not on the thread that called markFollowed.
     */
    private void saveNotifyContent(final List<NotifyMessage> msgList) {
        if (msgList != null && msgList.size() > 0) {
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                @Override
                public void run() {
                    for (NotifyMessage msg : msgList) {
                        FanNotifyBody fanBody = FanNotifyBody.createFromNotifyMessage(msg);
                        msg.setNotifyContent(JsonUtil.toJson(fanBody));
                        msg.replace();
                    }
                }
            });
        }
    }

    public void setFollowListener(FollowListener listener) {
        followListener = listener;
    }

    /**
     * Holds a single listener. setFollowListener replaces any earlier one, and null makes follow
     * clicks do nothing.
     */
    private FollowListener followListener;

    public interface FollowListener {
        void follow(String uid, int position);
    }

}
