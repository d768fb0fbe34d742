/*
 * Shared base for the notification list adapters. It casts each item to NotifyMessage and hands it
 * to convertItem, which subclasses override, and it keeps two settings they read: the clickable
 * flag and the highlighted msgId. Its helpers build the avatar URL, the display name, a short time
 * string, the action sentence, the type passed to the detail page, and length-limited text.
 */
package com.elveza.modulemessage.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;

import java.util.List;

public class NotifyBaseAdapter extends BaseQuickAdapter {

    /**
     * Subclasses attach their click listeners only while this is false.
     */
    protected boolean clickable;
    /**
     * The row whose msgId equals this value shows its earlier-notification marker.
     */
    protected long highlightMsgId;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (NotifyMessage) item);
    }

    protected void convertItem(BaseViewHolder helper, NotifyMessage item) {

    }

    public NotifyBaseAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setHighlightMsgId(long highlightMsgId) {
        this.highlightMsgId = highlightMsgId;
    }

    protected String formatAvatarUrl(String uid) {
        return ImageUrlUtil.getAvatarUrl(uid, "180");
    }

    protected String formatNickname(String uid, String nickname) {
        return RelatedUserNames.getInstance().getNameOrDefault(uid, nickname);
    }

    /**
     * Treats the timestamp as seconds and multiplies it by 1000 to get milliseconds, so 1700
     * becomes 1700000.
     */
    protected String formatTime(long timestamp) {
        return DateTimeUtil.formatDateTimeShort(timestamp * 1000L);
    }

    /**
     * commentType 1 to 4 picks a label, and any other value leaves it empty. type 1 builds comment
     * wording with that label, except for commentType 4, which uses the re-comment string. type 3
     * builds like wording with the label, and any other type returns an empty string.
     */
    protected String buildActionText(int type, int commentType) {
        String actionText = "";
        switch (commentType) {
            case 1:
                actionText = "回放";
                break;
            case 2:
                actionText = "视频";
                break;
            case 3:
                actionText = "动态";
                break;
            case 4:
                actionText = "评论";
                break;
        }

        if (type == 1) {
            return commentType == 4 ? mContext.getString(R.string.notify_recomment_str) : mContext.getString(R.string.notify_comment_str, actionText);
        }

        if (type == 3) {
            return mContext.getString(R.string.notify_like_str, actionText);
        }
        return "";
    }

    protected View.OnClickListener createUserClickListener(final String uid) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openHostHome(mContext, uid);
            }
        };
    }

    /**
     * Types 1 to 3 keep their value; 4 and any unknown type become -1.
     */
    protected int mapCommentType(int commentType) {
        int type;
        switch (commentType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                type = -1;
        }
        return type;
    }

    /**
     * Null or empty text becomes empty. Text longer than limit keeps its first limit characters
     * plus an ellipsis, so with a limit of 16 a 20-character text becomes 17 characters, and a
     * 16-character text stays as it is.
     */
    protected String ellipsize(String text, int limit) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else if (text.length() > limit) {
            text = text.substring(0, limit) + "…";
        }
        return text;
    }

}
