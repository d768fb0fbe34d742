/*
 * Shows the result of a group operation. getDisplayText parses the message into a GroupNotify and
 * picks a sentence by type: 0 for join approved, 2 for group created, 7 for a user applying. bind
 * uses the same notify to choose the avatar, tip text and click behaviour. For types other than 7,
 * the owner's avatar is shown with a view-group tip and the container opens the group page; type 7
 * shows the applicant's avatar with the agreed tip. Parsed state lives in fields shared by both
 * methods and getMessageText.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * 群操作结果通知，显示群操作结果tip
 * 0：申请加入群通过
 * 2：创建群成功
 * 7：用户申请加群
 */
public class GroupNotifyHolder extends BaseTextHolder {

    /**
     * Sentence for the last parsed notify; unknown types leave it unchanged.
     */
    private String sentenceText;
    private GroupNotify notify;

    private View itemContainer;
    private SimpleDraweeView contentImage;
    private TextView tipView;

    public GroupNotifyHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);

        itemContainer = itemView.findViewById(R.id.item_view);
        contentImage = (SimpleDraweeView) itemView.findViewById(R.id.content_img_view);
        tipView = (TextView) itemView.findViewById(R.id.tip_text_view);
    }


    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);

        bindAvatar();

        // notify comes from getDisplayText; without it, neither the popup nor any click is bound.
        if (notify != null) {
            if (itemContainer != null) {
                showPopupMenu(itemContainer);
                switch (notify.getType()) {
                    // default sits before case 0 and falls through. So any type besides 7, for
                    // example 3, is shown like an approved join.
                    default:
                    case 0: //申请加入群通过
                    case 2: //创建群成功
                        contentImage.setImageURI(Uri.parse(ImageUrlUtil.getAvatarUrl(notify.getOwnerId(), "180")));
                        tipView.setText(R.string.view_group_detail);
                        bindOpenGroup(itemContainer);
                        break;

                    // Type 7 shows the applicant rather than the owner and sets no click listener
                    // here.
                    case 7: //用户加群
                        contentImage.setImageURI(Uri.parse(ImageUrlUtil.getAvatarUrl(notify.getUserId(), "180")));
                        tipView.setText(R.string.agreed);
                        break;
                }
            } else {
                // Layouts without item_view only get the popup on the text view.
                showPopupMenu(textView);
            }
        }
    }

    @Override
    protected String getDisplayText() {
        try {
            notify = JsonUtil.fromJson(message.getContent(), GroupNotify.class);
            // Unlike bind, an unknown type here builds no sentence, so sentenceText keeps its
            // previous value and may be returned as null.
            switch (notify.getType()) {
                case 0://申请加入群通过
                    sentenceText = String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.you_apply_to_group_agreed), notify.getGroupName());
                    break;
                case 2://创建群成功
                    sentenceText = String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.you_create_group_succeed), notify.getGroupName());
                    break;

                case 7://用户申请加群
                    // Same three-argument format as the join-request notice: user name, group
                    // name, request text.
                    sentenceText = String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.apply_to_group), notify.getUserName(), notify.getGroupName(), notify.getContent());
                    break;
                default:
                    break;
            }
            return sentenceText;
        } catch (Exception e) {
            LogUtil.e("group message format err!");
        }
        return super.getDisplayText();
    }


    @Override
    protected boolean isSendReadEvent() {
        return true;
    }

    @Override
    protected String getMessageText(DMMessage message) {
        return sentenceText != null ? sentenceText : super.getMessageText(message);
    }

    private void bindOpenGroup(View container) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while LikeImageConfig.enabled is set; otherwise the group
                // opens only while the list callback reports active.
                if (LikeImageConfig.enabled) return;
                if (message != null && listener.isActive()) {
                    // Reads notify at click time, so it uses the most recently parsed message.
                    AppNavigator.openGroupHome(notify.getGroupId());
                }
            }
        });
    }

}
