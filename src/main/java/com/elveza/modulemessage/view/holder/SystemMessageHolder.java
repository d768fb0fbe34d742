/*
 * A row for system messages whose content is JSON. During bind, getDisplayText parses it, shows
 * its content field and keeps that text for copying; on a parse error the raw text is shown
 * instead. The avatar shows either a fixed system icon or the sender's avatar, depending on
 * content type. On bind the message is marked read locally and a MessageId event is posted. A tap
 * on the row parses the content again and routes by its type to a live channel, a web link or a
 * push page; when like-image mode is on or auto, an EventBus event is posted instead.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.SystemMsg;
import com.elveza.modulebase.model.TypedValue2;
import com.elveza.modulebase.callback.VersionPresenter;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulemessage.R;

public class SystemMessageHolder extends BaseTextHolder {

    private View itemContainer;
    /**
     * Set in getDisplayText when parsing succeeds. getMessageText copies this text and falls back
     * to the raw content while it is null.
     */
    private String systemContent;

    public SystemMessageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
        this.itemContainer = itemView.findViewById(R.id.item_view);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        // Content type 100 shows the system icon and 104 the sender's avatar. Other types leave
        // the avatar view as it was.
        bindIcon(message.getContentType());

        // Without an item_view container only the popup is attached, on the text; tap routing
        // needs the container.
        if (itemContainer != null) {
            showPopupMenu(itemContainer);
            setItemClick(itemContainer);
        } else {
            showPopupMenu(textView);
        }
    }

    @Override
    protected boolean isSendReadEvent() {
        return true;
    }

    @Override
    protected String getMessageText(DMMessage message) {
        return systemContent != null ? systemContent : super.getMessageText(message);
    }

    private void bindIcon(int contentType) {
        switch (contentType) {
            case 100:
                avatarView.setImageResource(R.drawable.icon_message_system);
                break;
            case 104:
                bindAvatar();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getDisplayText() {
        String content;
        try {
            // A parse failure, or a null parse result, throws and drops to the raw content. JSON
            // without a content field yields null text.
            systemContent = JsonUtil.fromJson(message.getContent(), SystemMsg.class).content;
            content = systemContent;
        } catch (Exception e) {
            LogUtil.e("system message format err!");
            content = super.getDisplayText();
        }
        return content;
    }

    private void setItemClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only when the LikeImageConfig.enabled flag is off, a message is bound
                // and the callback reports active.
                if (!LikeImageConfig.enabled && message != null && listener.isActive()) {
                    String content = message.getContent();
                    try {
                        SystemMsg systemMsg = JsonUtil.fromJson(content, SystemMsg.class);
                        // Types 1 and 2 open the channel. Type 3 opens the link, or calls
                        // notifyListener if the link is empty. Type 4 opens a push page with
                        // weexUrl and url. Any other type opens a push page with weexUrl and the
                        // URL from resolveUrl. Exceptions from parsing or routing are logged and
                        // the tap is ignored.
                        switch (systemMsg.type) {
                            case 1:
                            case 2:
                                openChannel(context, systemMsg.channelId);
                                break;
                            case 3:
                                openLink(context, systemMsg.url, listener.getClickListener());
                                break;
                            case 4:
                                openWebUrl(context, systemMsg.weexUrl, systemMsg.url);
                                break;
                            default:
                                openWebUrl(context, systemMsg.weexUrl, resolveUrl(systemMsg));
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("system message format err!");
                    }
                }
            }
        });
    }

    private String resolveUrl(SystemMsg systemMsg) {
        // A non-empty androidUrl wins. For example, androidUrl "a" and url "b" give "a"; an empty
        // androidUrl gives "b".
        return !TextUtils.isEmpty(systemMsg.androidUrl) ? systemMsg.androidUrl : systemMsg.url;
    }

    private void openChannel(Context context, int channelId) {
        // In on or auto mode, the channel id is posted as a TypedValue2 keyed 1 instead of opening
        // the room. Otherwise the live room opens with no Channel object.
        if (LikeImageConfig.getCurrentMode() == LikeImageConfig.MODE_ON || LikeImageConfig.getCurrentMode() == LikeImageConfig.MODE_AUTO) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new TypedValue2(1, channelId));
        } else {
            AppNavigator.openLiveRoom(context, channelId, (Channel) null, "");
        }
    }

    private void openLink(Context context, String link, VersionPresenter presenter) {
        // An empty link calls notifyListener with the presenter instead of opening a page.
        if (TextUtils.isEmpty(link)) {
            notifyListener(presenter);
        } else {
            AppNavigator.openWebPage(context, link);
        }
    }

    private void openWebUrl(Context context, String localUrl, String onlineUrl) {
        // Same mode test as openChannel; here the event is keyed 2 and carries both URLs.
        if (LikeImageConfig.getCurrentMode() == LikeImageConfig.MODE_ON || LikeImageConfig.getCurrentMode() == LikeImageConfig.MODE_AUTO) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new TypedValue2(2, localUrl, onlineUrl));
        } else {
            PageNavigator2.openPushPage(context, localUrl, onlineUrl);
        }
    }

}
