package com.elveza.modulemessage.view.session.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.live.ui.MsgView;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.widget.PopupList;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared row holder for the session list. Subclasses supply the avatar, name and click handling;
 * this class binds content, time and the unread badge.
 */
public abstract class BaseSessionViewHolder<S extends IMessageSession> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected static int unreadWidthNormal;
    protected static int unreadWidthBig;
    protected static int disappearDuration;

    static {
        // Runs once when the class loads, so the application context must be available before any
        // holder is created.
        Resources resources = AppContext.getAppContext().getResources();
        unreadWidthNormal = resources.getDimensionPixelSize(R.dimen.session_unread_width_normal);
        unreadWidthBig = resources.getDimensionPixelSize(R.dimen.session_unread_width_big);
        // Five frame durations plus 1 ms; a 60 ms frame gives 301 ms. This is how long the
        // disappear view stays shown after a badge tap.
        disappearDuration = resources.getInteger(R.integer.private_msg_disappear_frame_duration) * 5 + 1;
    }

    protected SimpleDraweeView avatarView;
    protected TextView nameView;
    protected TextView contentView;
    protected MsgView unreadView;
    protected ImageView unreadDisappearView;
    protected TextView timeView;
    protected MsgView levelView;
    protected ImageView vipFlagView;
    protected S session;
    protected SoftReference<Activity> activityRef;
    protected boolean returnToStrangers;
    protected String displayTemplate;
    protected SessionMenuClickListener listener;
    protected boolean hasUnread;
    protected boolean inHalfScreen;

    public BaseSessionViewHolder(final View itemView, Activity activity, SessionMenuClickListener listener, boolean isHalfScreen, boolean inStrangerList) {
        super(itemView);
        this.inHalfScreen = isHalfScreen;
        returnToStrangers = inStrangerList;
        this.activityRef = new SoftReference<>(activity);
        this.listener = listener;
        displayTemplate = AppContext.getAppContext().getString(R.string.session_display_template);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.user_img);
        vipFlagView = (ImageView) itemView.findViewById(R.id.vip_flag_view);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
        levelView = (MsgView) itemView.findViewById(R.id.person_level);
        contentView = (TextView) itemView.findViewById(R.id.msg_content);
        unreadView = (MsgView) itemView.findViewById(R.id.unread_msg_num);
        unreadDisappearView = (ImageView) itemView.findViewById(R.id.unread_disappear_view);
        timeView = (TextView) itemView.findViewById(R.id.msg_time);
        itemView.setOnClickListener(this);
    }

    public void bind(IMessageSession session) {
        // The cast is unchecked. A session that is not of type S fails later, when a subclass
        // reads it as its own type.
        this.session = (S) session;
        refreshAvatar();
        bindContent();
        bindTime();
        bindUnread();
        showPopupMenu();
    }

    @Override
    public void onClick(View view) {
        // The activity is held softly, so a click after it has been cleared does nothing.
        Activity activity = activityRef.get();
        if (activity != null) {
            onSessionClick(activity);
        }
    }

    protected abstract void onSessionClick(Activity activity);

    protected abstract void applyAvatar(Object currentAvatarUrl);

    private void refreshAvatar() {
        Object currentAvatarUrl = avatarView.getTag();
        applyAvatar(currentAvatarUrl);
    }

    /**
     * The view tag holds the URL last loaded, so rebinding the same URL skips a reload. An empty
     * URL leaves whatever image the recycled view already shows.
     */
    protected final void loadAvatar(SimpleDraweeView avatarView, Object currentAvatarUrl, String newAvatarUrl) {
        if (TextUtils.isEmpty(newAvatarUrl)) {
            return;
        }
        // The tag must be a String or null, or the cast throws.
        if (currentAvatarUrl == null || !TextUtils.equals((String) currentAvatarUrl, newAvatarUrl)) {
            avatarView.setImageURI(Uri.parse(newAvatarUrl));
            avatarView.setTag(newAvatarUrl);
        }
    }

    private void bindContent() {
        contentView.setText(getContentText());
    }

    protected String getContentText() {
        return session.getContent();
    }

    private void bindTime() {
        // Session time is in seconds. The long multiply avoids int overflow; 1,700,000,000 s
        // becomes 1,700,000,000,000 ms.
        String time = DateTimeUtil.formatSmartTime(session.getTime() * 1000L);
        timeView.setText(time);
    }

    protected void bindUnread() {
        showUnreadCount(session.getUnreadNum());
    }

    private void showUnreadCount(int unreadCount) {
        if (unreadCount > 0) {
            hasUnread = true;
            String unreadDisplay = String.valueOf(unreadCount);
            // Counts above 99 show "99+" in the wider badge; 150 becomes "99+".
            if (unreadCount > 99) {
                unreadDisplay = "99+";
                unreadView.getLayoutParams().width = unreadWidthBig;
            } else {
                unreadView.getLayoutParams().width = unreadWidthNormal;
            }
            unreadView.requestLayout();
            unreadView.setVisibility(View.VISIBLE);
            unreadDisappearView.setVisibility(View.GONE);
            unreadView.setText(unreadDisplay);
            // Replaced on every bind. It reads the session field at click time, so it acts on the
            // session currently bound.
            unreadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playDisappearAnimation();
                    session.setRead();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the row.
            unreadView.setVisibility(View.INVISIBLE);
            unreadDisappearView.setVisibility(View.GONE);
        }
    }

    private void playDisappearAnimation() {
        unreadView.setVisibility(View.INVISIBLE);
        unreadDisappearView.setVisibility(View.VISIBLE);
        AnimationDrawable disappearAnim = (AnimationDrawable) unreadDisappearView.getDrawable();
        disappearAnim.setOneShot(true);
        disappearAnim.start();
        // Hides the frame view once the animation has run, because a one-shot drawable stays on
        // its last frame.
        unreadDisappearView.postDelayed(new Runnable() {
            @Override
            public void run() {
                unreadDisappearView.setVisibility(View.GONE);
            }
        }, disappearDuration);
    }

    private void showPopupMenu() {
        // Menu index 0 is cancel and 1 is delete; that index reaches the listener as menuPosition.
        List<String> datas = new ArrayList<>();
        datas.add(AppContext.getAppContext().getString(R.string.cancel));
        datas.add(AppContext.getAppContext().getString(R.string.delete));
        PopupList popupList = new PopupList();
        popupList.init(AppContext.getAppContext(), itemView, datas, 0.0f, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // The listener can be null, as it is for the empty holder.
                if (listener != null) {
                    // The position is read when the item is clicked, not when it is bound.
                    listener.onMenuItemClick(itemView, getLayoutPosition(), position);
                }
            }
        });
    }
}
