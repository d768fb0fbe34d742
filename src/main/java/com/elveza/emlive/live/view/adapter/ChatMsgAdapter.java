/*
 * Turns chat messages into RecyclerView rows. Red-packet messages get their own row with sender
 * and remark, and every other message becomes one rich-text line. bindChatItem picks a builder by
 * message type, and each builder goes through buildNameAndContent, which joins an optional level
 * or fan badge, a colored, possibly clickable nickname and the content. Content that mentions the
 * current user, and every user message, is scanned for "-$" markers that split it into plain and
 * tappable link segments. Channel data, presenter, listeners and the admin flag are set from
 * outside and copied into each nickname click at bind time.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.common.util.NavigationUrlResolver;
import com.elveza.emlive.common.util.NicknameFormatter;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.common.widget.SnhImageSpan;
import com.elveza.emlive.common.widget.VerticalCenterImageSpan;
import com.elveza.emlive.live.util.LevelIconProvider;
import com.elveza.emlive.live.widget.span.NameClickSpan;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.user.presenter.ReportUserPresenter;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read both when building nickname click parameters and when a tapped link is resolved.
     */
    private int channelId;
    private String channelTitle;

    private FragmentManager fragmentManager;

    private ReportUserPresenter userInfoPresenter;
    private PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
    private PersonSheetDialog.OnManagerClickListener managerClickListener;
    private OnChatMessageClickListener messageClickListener;
    /**
     * Passed to the red-packet callback and selects which tracking key a red-packet tap records.
     */
    private boolean isLive = false;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setUserInfoPresenter(ReportUserPresenter userInfoPresenter) {
        this.userInfoPresenter = userInfoPresenter;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public interface OnChatMessageClickListener {
        void onRedPacketClick(ChatMessageItem messageItem, boolean isLive);
    }

    /**
     * Ordinals serve as view type ids: getItemViewType returns them and onCreateViewHolder
     * compares against them.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_COMMON,
        ITEM_TYPE_RED_PACKET
    }

    private Context context;
    private List<ChatMessageItem> messages;
    private LayoutInflater inflater;

    private LevelIconProvider levelIconProvider;
    /**
     * Fetched once in the constructor; buildLightMessage replaces it if it is found shorter than
     * ICON_COUNT.
     */
    private Drawable[] levelIcons;

    /**
     * Holds "@", the formatted nickname and a trailing space; it stays null when there is no
     * current user or the nickname is empty, and mention detection then always returns false.
     */
    private String atPrefix = null;

    private boolean isAdmin;

    public ChatMsgAdapter(Context context, List<ChatMessageItem> items) {
        // The list is stored as given, so clearMessages and addMessage change the caller's list as
        // well.
        this.messages = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.levelIconProvider = new LevelIconProvider();
        this.levelIcons = levelIconProvider.getDrawables();

        User user = UserManager.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            atPrefix = "@" + NicknameFormatter.format(user.getNickname()) + " ";
        }
    }

    public void clearMessages() {
        if (this.messages != null) {
            this.messages.clear();
            this.notifyDataSetChanged();
        }
    }

    public void setMessageClickListener(OnChatMessageClickListener listener) {
        this.messageClickListener = listener;
    }

    public void setManagerClickListener(PersonSheetDialog.OnManagerClickListener listener) {
        this.managerClickListener = listener;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener atPersonClickListener) {
        this.atPersonClickListener = atPersonClickListener;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            holder = new ChatItemViewHolder(inflater.inflate(R.layout.item_chat_list, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal()){
            holder = new RedPacketViewHolder(inflater.inflate(R.layout.item_chat_list_red_packet, parent, false));
        } else {
            // An unknown view type is only logged, and null is returned.
            LogUtil.wtf("invalid viewType");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessageItem messageItem = messages.get(position);

        // The holder's class, which follows from getItemViewType, chooses the binder.
        if (holder instanceof ChatItemViewHolder) {
            bindChatItem((ChatItemViewHolder)holder, messageItem);
        } else if (holder instanceof RedPacketViewHolder) {
            bindRedPacket((RedPacketViewHolder)holder, messageItem);
        } else {
            LogUtil.wtf("invalid holder type");
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageItem messageItem = messages.get(position);
        // Only "redPacket" gets the separate row; every other type, including unknown ones, uses
        // the common row.
        if ("redPacket".equals(messageItem.getType())) {
            return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
        }

        return ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
    }

    public void addMessage(ChatMessageItem item) {
        this.messages.add(item);
        // Each addition redraws every row rather than notifying a single insert.
        this.notifyDataSetChanged();
    }

    public void addMessages(List<ChatMessageItem> items) {
        this.messages.addAll(items);
        this.notifyDataSetChanged();
    }

    private void bindRedPacket(RedPacketViewHolder holder, final ChatMessageItem item) {

        // The format string depends on whether the current user sent the packet; the sender's
        // nickname fills its placeholder.
        if (item.isRedPacketSendFromMe()) {
            holder.senderView.setText(String.format(context.getString(R.string.my_red_packet), item.getNickName()));
        } else {
            holder.senderView.setText(String.format(context.getString(R.string.user_red_packet), item.getNickName()));
        }
        holder.infoView.setText(item.getRemark());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing, not even tracking.
                if (messageClickListener != null) {
                    messageClickListener.onRedPacketClick(item, isLive);
                    if (!isLive) {
                        EventTracker.getInstance().track("kzbj.ltshb");
                    }else {
                        EventTracker.getInstance().track("zbzbj.ckhbxx");
                    }
                }
            }
        });
    }

    private void bindChatItem(ChatItemViewHolder holder, final ChatMessageItem item) {
        // Only gift, user and light rows set LinkMovementMethod, which is what makes
        // ClickableSpans in the text respond to taps; channel and system rows do not set it.
        switch (item.getType()) {
            case "gift":
                holder.messageView.setText(buildGiftMessage(item.getLevel(), item.getNickName(), item.getContent(), item.getUserId(), item.getAvatarURL()));
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case "channel":
                holder.messageView.setText(buildChannelMessage(context.getString(R.string.channel_msg), item.getContent()));
                break;
            case "user":
                holder.messageView.setText(buildUserMessage(item.getLevel(), item.getNickName(), item.getContent(), item.getUserId(), item.getAvatarURL()));
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case "light":
                holder.messageView.setText(buildLightMessage(item.getLevel(), item.getNickName(), item.getContent(),
                        item.getUserId(), item.getAvatarURL(), item.getLightType()));
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case "system":
                holder.messageView.setText(buildSystemMessage(context.getString(R.string.system_msg), item.getContent()));
                break;
        }
    }

    private Spannable buildChannelMessage(String prefix, String msgContent) {
        // A fixed label takes the nickname's place; level -1 drops the badge, and null userId and
        // url leave the label unclickable.
        return buildNameAndContent(-1, prefix, "#f3c806", msgContent, "#c5acff", null, null, false);
    }

    private Spannable buildSystemMessage(String prefix, String msgContent) {
        return buildNameAndContent(-1, prefix, "#f3c806", msgContent, "#c5acff", null, null, false);
    }

    private Spannable buildUserMessage(int level, String nickName, String msgContent, String userId, String url) {
        // User messages are the only type built with needParse true, so their content is always
        // scanned for links.
        return buildNameAndContent(level, nickName, "#ededed", msgContent, "#ffffff", userId, url, true);
    }

    private Spannable buildGiftMessage(int level, String nickName, String msgContent, String userId, String url) {
        return buildNameAndContent(level, nickName, "#ededed", msgContent, "#ff6666", userId, url, false);
    }


    private Spannable buildLightMessage(int level, String nickName, String msgContent, String userId, String url, int lightType) {
        SpannableStringBuilder text = buildNameAndContent(level, nickName, "#ededed", msgContent, "#ff6666", userId, url, false);
        LogUtil.d("like_image", "ChatMsgAdapter light type:" + lightType);
        // Clamps into 1..ICON_COUNT: a light type of 0 becomes 1, one above ICON_COUNT becomes
        // ICON_COUNT, and the array index is then lightType - 1.
        if (lightType > LevelIconProvider.ICON_COUNT) {
            lightType = LevelIconProvider.ICON_COUNT;
        } else if (lightType < 1) {
            lightType = 1;
        }

        Drawable drawable = null;
        // The cached array is used only when it covers every icon; otherwise one icon is fetched
        // directly and the cache is reloaded for later calls.
        if (levelIcons != null && levelIcons.length >= LevelIconProvider.ICON_COUNT) {
            drawable = levelIcons[lightType - 1];
        } else {
            drawable = levelIconProvider.getDrawable(lightType);
            levelIcons = levelIconProvider.getDrawables();
        }
        if (drawable != null) {
            // The icon is sized to a 15dp square and drawn over a one-character "#" placeholder
            // appended after the content.
            int padding = DensityUtil.dp2px(15.0F);
            drawable.setBounds(0, 0, padding, padding);
            String iconPlaceholder = "#";
            SpannableString iconPlaceholderSpan = new SpannableString(iconPlaceholder);
            iconPlaceholderSpan.setSpan(new VerticalCenterImageSpan(drawable), 0, iconPlaceholder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.append(iconPlaceholderSpan);
        }
        return text;
    }

    private SpannableStringBuilder buildNameAndContent(int level, String nickName, String nickColor, String msgContent, String msgColor, String userId, String url, boolean needParse) {
        if (msgContent == null) {
            msgContent = "";
        }
        SpannableString levelSpan = null;
        if (level != -1) {
            levelSpan = SpannableUtil.createLevelSpan(level, context);
        }
        SpannableString nameSpan = SpannableUtil.createNameSpan(nickName + "：", nickColor);
        // The nickname becomes clickable only with a non-empty userId and url and a level above
        // zero, which excludes rows built with level -1.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(url) && level > 0) {
            NameClickSpan.UserClickParam param = new NameClickSpan.UserClickParam(userId, level, nickName, url, fragmentManager);
            param.setChannelData(channelId, channelTitle, userInfoPresenter, atPersonClickListener, managerClickListener, isAdmin);
            SpannableUtil.addNameClickAction(nameSpan, param);
        }

        boolean isAtPersonMsg = isMentionedMe(nickName, msgContent);
        List<SpannableString> contents = new ArrayList<>();
        // Mentions of the current user and user messages are scanned for links; anything else
        // becomes a single content span in msgColor.
        if (isAtPersonMsg || needParse) {
            appendColoredText(msgContent, contents, msgColor, isAtPersonMsg);
        } else {
            SpannableString contentSpan = SpannableUtil.createContentSpan(msgContent, msgColor);
            contents.add(contentSpan);
        }

        SpannableStringBuilder builder;
        // Fan-group users get an image drawn over the label text, then a space and the name, in
        // place of the level badge.
        if (SpannableUtil.isSNH48(userId)) {
            Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.tag_live_48fan);
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            String bindHolder = context.getString(R.string.snh_label);
            builder = new SpannableStringBuilder(bindHolder + " ");
            builder.setSpan(new SnhImageSpan(drawable1, ImageSpan.ALIGN_BASELINE), 0, bindHolder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(nameSpan);
        } else {
            builder = SpannableUtil.addLevelName(level, levelSpan, nameSpan);
        }

        for (SpannableString spanContent : contents) {
            builder.append(spanContent);
        }

        return builder;
    }

    private boolean isMentionedMe(String nickName, String content) {
        if (content == null) {
            return false;
        }
        // A space is appended so a mention at the very end still matches: with atPrefix "@Ann ",
        // the content "hi @Ann" becomes "hi @Ann " and matches.
        if (atPrefix != null && (content+" ").contains(atPrefix)) {
            return true;
        }
        return false;
    }

    private void appendColoredText(String content, List<SpannableString> contents, String msgColor, boolean isAtPersonMsg) {
        if (isAtPersonMsg) {
            // A mention of the current user overrides the message color for every plain segment.
            appendSegments(content, contents, "#fff000");
        } else {
            appendSegments(content, contents, msgColor);
        }
    }

    private void appendSegments(String content, List<SpannableString> contents, String msgColor) {
        // Raw "-$" markers take priority; otherwise the resolver's parsed text is checked, and if
        // that has none either, the unparsed content becomes one colored segment.
        if (content.contains("-$")) {
            appendLinkSegments(content, contents, msgColor);
        } else {
            String parseContent = NavigationUrlResolver.getInstance().parse(content);
            if (parseContent.contains("-$")) {
                appendLinkSegments(parseContent, contents, msgColor);
            } else {
                SpannableString segment = new SpannableString(content);
                segment.setSpan(new ForegroundColorSpan(Color.parseColor(msgColor)), 0, segment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contents.add(segment);
            }
        }
    }

    // Segments separated by "-$" alternate between plain text and clickable links.
    private void appendLinkSegments(String parseContent, List<SpannableString> contents, String msgColor) {
        boolean isParsedSegment = false;
        int startIndex = 0;
        int endIndex = 0;
        // Worked example: for "see -$url-$ now" (length 15) the marker at 4 yields plain "see ",
        // the marker at 9 yields link "url", and no further marker leaves endIndex at 15, which
        // yields plain " now" and ends the loop.
        while (endIndex < parseContent.length() - 1) {
            endIndex = parseContent.indexOf("-$", startIndex);
            endIndex = (endIndex == -1) ? parseContent.length() : endIndex;

            String segmentText = parseContent.substring(startIndex, endIndex);

            SpannableString segment = new SpannableString(segmentText);
            if (isParsedSegment) {
                segment.setSpan(new ForegroundColorSpan(Color.parseColor("#1da2ff")), 0, segment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                segment.setSpan(new UrlClickSpan(segmentText), 0, segment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isParsedSegment = false;
            } else {
                segment.setSpan(new ForegroundColorSpan(Color.parseColor(msgColor)), 0, segment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isParsedSegment = true;
            }
            contents.add(segment);
            // Skips the two marker characters so the next search starts after them.
            startIndex = endIndex + "-$".length();
        }
    }

    private class UrlClickSpan extends ClickableSpan {

        String url;

        UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // The tapped segment text is resolved against the current channelId into a route,
            // which Navigator then opens.
            String routerUrl = NavigationUrlResolver.getInstance().resolve(url, channelId);

            Navigator.navigate(context, routerUrl, false, true);
            EventTracker.getInstance().track("zbj.gpdj");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the paint keeps the ForegroundColorSpan color set beside
            // this span and only gains an underline.
            ds.setUnderlineText(true);
        }
    }

    private static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        TextView senderView;
        TextView infoView;

        RedPacketViewHolder(View itemView) {
            super(itemView);
            senderView = (TextView) itemView.findViewById(R.id.red_packet_sender);
            infoView = (TextView) itemView.findViewById(R.id.red_packet_info);
        }
    }

    private static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        ChatItemViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.chat_list_item_msg);
        }
    }
}
