/*
 * Turns a list of chat message items into RecyclerView rows, choosing a row layout from each
 * item's type string and the landscape flag, then filling that row with spanned text from one
 * shared builder. getItemViewType maps type plus orientation to an ITEM_TYPE ordinal, or to -1 for
 * user-enter messages in portrait. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches on the holder class to one bind method per layout. Values given
 * through the setters are read at bind or tap time, so a change reaches only rows bound or tapped
 * afterwards. The paint of the first bound TextView is cached and reused to measure text when
 * portrait rows are sized against the WidthProvider's width.
 */
package com.elveza.modulebase.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.IconSizeUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulebase.R;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.likeimage.LikeImageManager;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulebase.util.StockSearchHelper;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.view.PersonSheetOpener;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulebase.widget.VerticalCenterImageSpan;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback for taps on red packet rows; it receives the tapped item and the anonymousMode
     * value current at the moment of the tap.
     */
    public interface ItemClickListener {
        void onItemClick(ChatMessageItem chatMessageItem, boolean isAnonymous);
    }

    /**
     * Row layouts; their ordinal() values serve as the view type ints in both getItemViewType and
     * onCreateViewHolder, so the two stay in step if the order changes. Ordinals start at 0, so
     * the -1 used for invisible rows never collides with them.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_COMMON,
        ITEM_TYPE_RED_PACKET,
        ITEM_TYPE_COMMON_LAND,
        ITEM_TYPE_COMMON_LAND_GIFT,
        ITEM_TYPE_COMMON_LAND_USER_ENTER,
        ITEM_TYPE_COMMON_LAND_DANMU
    }

    /**
     * Supplies the full width that portrait rows may use; updateWidth subtracts the row's
     * horizontal padding from it and falls back to wrap_content when there is no provider or
     * nothing is left.
     */
    public interface WidthProvider {
        int getWidth();
    }

    private WidthProvider widthProvider;

    /**
     * Used only by buildLightMessage to fetch the like icon, which calls it directly, so it must
     * be set before any "light" item is bound.
     */
    private LikeImageManager userActionHandler;
    /**
     * Handed to every PersonSheetOpener created while binding, together with the three fields
     * below.
     */
    private RoomPresenter msgActionHandler;

    private boolean anonymousMode = false;

    private FragmentManager fragmentManager;

    /**
     * Read by NameClickSpan when it is tapped and by PersonSheetOpener, so the room values must be
     * set before rows are bound or tapped.
     */
    private int roomType;
    private String roomId;

    private ItemClickListener itemClickListener;
    private PersonSheetDialog.OnManagerClickListener managerClickListener;

    private PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;

    private boolean showBadge;

    /**
     * Chooses between the portrait and landscape view type mappings; setLandscape does not notify,
     * so the caller must refresh the list for existing rows to switch layouts.
     */
    private boolean landscape;

    /**
     * Mention prefix for the current user, "@" + nickname + " ", built once in the constructor; it
     * stays null when there is no user or the nickname is empty, which makes isAtMe always return
     * false.
     */
    private String atPrefix = null;

    /**
     * Clickable span over a stock name segment cut out by appendLinkSegments; a tap opens an H5
     * page whose URL is built from the segment text and the adapter's roomType, then records a
     * button statistic.
     */
    private class NameClickSpan extends ClickableSpan {

        String linkText;

        NameClickSpan(String text) {
            this.linkText = text;
        }

        @Override
        public void onClick(View widget) {
            // The inner class is non-static so it can reach the adapter's context and roomType;
            // roomType is read when tapped, not when the span is created.
            AppNavigator.openAdH5(context, StockSearchHelper.getInstance().buildRequestUrl(linkText, roomType), false,
                    true);
            StatisticsManager.getInstance().putButtonData("");
        }

        /**
         * Sets only the underline and does not call the superclass, so the default link colour is
         * not applied and the colour comes from the ForegroundColorSpan set next to this span.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
        }
    }

    /**
     * Paint of the first TextView bound, shared by every later width measurement; while it is null
     * measureWidth returns 0.
     */
    private TextPaint textPaint = null;

    /**
     * Portrait row for gift, user, light, danmu, system and channel messages.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView msgView;

        MessageHolder(View view) {
            super(view);
            rootView = view;
            msgView = (TextView) itemView.findViewById(R.id.chat_list_item_msg);
        }
    }

    /**
     * Landscape row for system, channel, user and light messages, that is every landscape type not
     * given a dedicated holder.
     */
    private static class LandHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView msgView;

        LandHolder(View view) {
            super(view);
            rootView = view;
            msgView = (TextView) itemView.findViewById(R.id.chat_list_item_msg_land);
        }
    }

    /**
     * Landscape gift row with text and a gift image loaded from the item's icon URL.
     */
    private static class GiftHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView msgView;
        TextView countView;
        SimpleDraweeView giftImage;

        GiftHolder(View view) {
            super(view);
            rootView = view;
            msgView = (TextView) itemView.findViewById(R.id.chat_list_item_msg_land_gift);
            countView = (TextView) itemView.findViewById(R.id.gift_count);
            giftImage = (SimpleDraweeView) itemView.findViewById(R.id.gift_img);
        }
    }

    private static class UserEnterHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView enterView;

        UserEnterHolder(View view) {
            super(view);
            rootView = view;
            enterView = (TextView) itemView.findViewById(R.id.chat_list_item_msg_land_user_enter);
        }
    }

    private static class DanmuHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView danmuView;

        DanmuHolder(View view) {
            super(view);
            rootView = view;
            danmuView = (TextView) itemView.findViewById(R.id.chat_list_item_msg_land_danmu);
        }
    }

    /**
     * Row for red packet messages in both orientations.
     */
    private static class RedPacketHolder extends RecyclerView.ViewHolder {
        TextView senderView;
        TextView infoView;

        RedPacketHolder(View view) {
            super(view);
            senderView = (TextView) itemView.findViewById(R.id.red_packet_sender);
            infoView = (TextView) itemView.findViewById(R.id.red_packet_info);
        }
    }

    /**
     * Wraps a bare View with nothing bound, so portrait user-enter messages keep their list
     * position but show no content.
     */
    private static class InvisibleHolder extends RecyclerView.ViewHolder {

        public InvisibleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the list reference passed in, not a copy, so clear, addMessage and addMessages change
     * the caller's list as well.
     */
    private List<ChatMessageItem> messages;
    private LayoutInflater inflater;

    private Context context;

    /**
     * The list must be non-null, since getItemCount and getItemViewType call it directly.
     */
    public ChatMsgAdapter(Context context, List<ChatMessageItem> list) {
        this.messages = list;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // The current user is read once here; a nickname change later is not reflected in
        // atPrefix.
        User user = UserManager.getUser2();
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            // The nickname goes through stripInvalidXmlChars before the prefix is formed, so
            // mention matching compares against that cleaned form.
            atPrefix = "@" + TextSpanUtils.stripInvalidXmlChars(user.getNickname()) + " ";
        }
    }

    public void setUserActionHandler(LikeImageManager handler) {
        this.userActionHandler = handler;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setMsgActionHandler(RoomPresenter handler) {
        this.msgActionHandler = handler;
    }

    public void setAnonymousMode(boolean anonymousMode) {
        this.anonymousMode = anonymousMode;
    }

    /**
     * Empties the shared list in place and redraws; when the list is null it does nothing.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setManagerClickListener(PersonSheetDialog.OnManagerClickListener managerClickListener) {
        this.managerClickListener = managerClickListener;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener atClickListener) {
        this.atPersonClickListener = atClickListener;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            View view = inflater.inflate(R.layout.item_chat_list, parent, false);
            holder = new MessageHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal()) {
            View view = inflater.inflate(R.layout.item_chat_list_red_packet, parent, false);
            holder = new RedPacketHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON_LAND.ordinal()) {
            View view = inflater.inflate(R.layout.item_chat_list_land, parent, false);
            holder = new LandHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON_LAND_GIFT.ordinal()) {
            View view = inflater.inflate(R.layout.item_chat_list_land_gift, parent, false);
            holder = new GiftHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON_LAND_USER_ENTER.ordinal()) {
            View view = inflater.inflate(R.layout.item_chat_list_land_user_enter, parent, false);
            holder = new UserEnterHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON_LAND_DANMU.ordinal()) {
            View view = inflater.inflate(R.layout.item_chat_list_land_danmu, parent, false);
            holder = new DanmuHolder(view);
        } else if (viewType == -1) {
            // No layout is inflated for -1; the empty View holds the slot so positions still match
            // the list indexes.
            holder = new InvisibleHolder(new View(context));
        } else {
            LogUtil.wtf("invalid viewType");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatMessageItem item = messages.get(position);
        if (holder instanceof MessageHolder) {
            bindMessageHolder((MessageHolder) holder, item);
        } else if (holder instanceof RedPacketHolder) {
            bindRedPacketHolder((RedPacketHolder) holder, item);
        } else if (holder instanceof LandHolder) {
            bindLandHolder((LandHolder) holder, item);
        } else if (holder instanceof GiftHolder) {
            bindGiftHolder((GiftHolder) holder, item);
        } else if (holder instanceof UserEnterHolder) {
            bindUserEnterHolder((UserEnterHolder) holder, item);
        } else if (holder instanceof DanmuHolder) {
            bindDanmuHolder((DanmuHolder) holder, item);
        } else if (holder instanceof InvisibleHolder) {
            LogUtil.d("invisible holder type");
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
        final ChatMessageItem item = messages.get(position);
        if (landscape) {
            if ("gift".equals(item.getType())) {
                return ITEM_TYPE.ITEM_TYPE_COMMON_LAND_GIFT.ordinal();
            } else if ("userEnter".equals(item.getType())) {
                return ITEM_TYPE.ITEM_TYPE_COMMON_LAND_USER_ENTER.ordinal();
            } else if ("danmu".equals(item.getType())) {
                return ITEM_TYPE.ITEM_TYPE_COMMON_LAND_DANMU.ordinal();
            } else if ("redPacket".equals(item.getType())) {
                return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_COMMON_LAND.ordinal();
            }
        } else {
            if ("redPacket".equals(item.getType())) {
                return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
            } else if ("userEnter".equals(item.getType())) {
                return -1;
            } else {
                return ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
            }
        }
    }

    /**
     * Redraws every row rather than only the inserted one, so each add rebinds all visible items.
     */
    public void addMessage(ChatMessageItem msg) {
        messages.add(msg);
        notifyDataSetChanged();
    }

    public void addMessages(List<ChatMessageItem> msgs) {
        messages.addAll(msgs);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws; a null argument is ignored and the previous list
     * stays.
     */
    public void setMessages(List<ChatMessageItem> msgs) {
        if (msgs != null) {
            this.messages = msgs;
            notifyDataSetChanged();
        }
    }

    /**
     * The sender text comes from one of two format strings, depending on whether the red packet
     * was sent by the current user, with the nickname filled in.
     */
    private void bindRedPacketHolder(RedPacketHolder holder, final ChatMessageItem item) {
        if (item.isRedPacketSendFromMe()) {
            holder.senderView.setText(String.format(context.getString(R.string.my_red_packet), item.getNickName()));
        } else {
            holder.senderView.setText(String.format(context.getString(R.string.user_red_packet), item.getNickName()));
        }
        holder.infoView.setText(item.getRemark());
        // The listener reads itemClickListener and anonymousMode when tapped, so changes made
        // after binding still take effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, anonymousMode);
                    if (!anonymousMode) {
                        StatisticsManager.getInstance().putButtonData("");
                    } else {
                        StatisticsManager.getInstance().putButtonData("");
                    }
                }
            }
        });
    }

    //横屏消息

    private void bindLandHolder(LandHolder holder, final ChatMessageItem item) {
        // Binds a landscape row in two passes. The first switch attaches or clears the tap
        // handlers, because recycled holders would otherwise keep an opener from an earlier "user"
        // row. The second switch sets the text, and only "user" and "light" get the movement
        // method that makes spans clickable.
        if (textPaint == null && holder.msgView != null) {
            textPaint = holder.msgView.getPaint();
        }

        switch (item.getType()) {
            // Tapping a user message opens that sender's person sheet, which carries the room
            // details and every listener set on the adapter.
            case "user": {
                PersonSheetOpener opener =
                        new PersonSheetOpener(item.getUserId(), item.getLevel(), item.getNickName(), item
                                .getAvatarURL(), roomType, roomId, fragmentManager);
                opener.setListeners(
                        msgActionHandler,
                        atPersonClickListener,
                        managerClickListener,
                        showBadge);
                opener.setBackgroundDim(landscape);
                holder.msgView.setOnClickListener(opener);
                // Returning false lets the TextView still handle the event itself, so a tap that
                // no span consumed reaches the click listener and opens the sheet.
                holder.msgView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v instanceof TextView) {
                            TextView widget = (TextView) v;
                            Object text = widget.getText();
                            MovementMethod method = widget.getMovementMethod();
                            if (method != null && text instanceof Spannable && event.getAction() == MotionEvent.ACTION_UP) {
                                // 点击已被 span 处理时改为取消事件，避免 TextView 自身的点击监听也被触发
                                if (method.onTouchEvent(widget, (Spannable) text, event)) {
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                }
                            }
                        }
                        return false;
                    }
                });
            }
            break;
            default: {
                // Clears both handlers so a recycled view does not open the sheet of a user from
                // an earlier row.
                holder.msgView.setOnClickListener(null);
                holder.msgView.setOnTouchListener(null);
            }
            break;
        }

        switch (item.getType()) {
            case "system": {
                // System and channel lines go through builders that pass level -1 and role -1, so
                // no level or role badge is drawn.
                holder.msgView.setText(buildMessageText(context.getString(R.string.system_msg), item.getContent()));
            }
            break;
            case "channel": {
                holder.msgView.setText(buildPlainMessage(context.getString(R.string.channel_msg), item.getContent()));
            }
            break;
            case "user": {
                holder.msgView.setText(buildUserMessageAlt(item.getLevel(), item.getNickName(), item.getContent(),
                        item.getUserId(), item.getAvatarURL(), item.isReply(), item.getFatherName(), item
                                .getRole()));
                // LinkMovementMethod is what delivers taps to the NameClickSpans; the touch
                // listener above also checks for a movement method, so without it every tap would
                // reach the opener.
                holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
            case "light": {
                holder.msgView.setText(buildLightMessage(item.getLevel(), item.getNickName(), item.getContent(),
                        item.getUserId(), item.getAvatarURL(), item.getLightType(), item.getRole()));
                holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
        }
    }

    //横屏礼物

    private void bindGiftHolder(GiftHolder holder, final ChatMessageItem item) {
        // Binds a landscape gift row. The text comes from buildGiftMessage, which passes level -1
        // and role -1, so landscape gift lines carry no level or role badge, unlike the portrait
        // version built by buildGiftMessageAlt.
        if (textPaint == null && holder.msgView != null) {
            textPaint = holder.msgView.getPaint();
        }

        switch (item.getType()) {
            case "gift": {
                PersonSheetOpener opener =
                        new PersonSheetOpener(item.getUserId(), item.getLevel(), item.getNickName(), item
                                .getAvatarURL(), roomType, roomId, fragmentManager);
                opener.setListeners(
                        msgActionHandler,
                        atPersonClickListener,
                        managerClickListener,
                        showBadge);
                holder.msgView.setOnClickListener(opener);
                opener.setBackgroundDim(landscape);
            }
            break;
            default: {
                holder.msgView.setOnClickListener(null);
            }
            break;
        }

        switch (item.getType()) {
            case "gift": {
                holder.msgView.setText(buildGiftMessage(item.getLevel(), item.getNickName(), item.getContent(),
                        item.getUserId(), item.getAvatarURL(), item.getRole()));
                holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
                // The gift image is loaded from the item's icon URL, parsed into a Uri.
                holder.giftImage.setImageURI(Uri.parse(item.getGiftIconUrl()));
            }
            break;
        }
    }

    //横屏进入

    private void bindUserEnterHolder(UserEnterHolder holder, final ChatMessageItem item) {
        // The enter text is a plain String made of the nickname and a resource string; tapping it
        // opens the sender's person sheet.
        if (textPaint == null && holder.enterView != null) {
            textPaint = holder.enterView.getPaint();
        }

        switch (item.getType()) {
            case "userEnter": {
                PersonSheetOpener opener =
                        new PersonSheetOpener(item.getUserId(), item.getLevel(), item.getNickName(), item
                                .getAvatarURL(), roomType, roomId, fragmentManager);
                opener.setListeners(
                        msgActionHandler,
                        atPersonClickListener,
                        managerClickListener,
                        showBadge);
                holder.enterView.setOnClickListener(opener);
                opener.setBackgroundDim(landscape);
            }
            break;
            default: {
                holder.enterView.setOnClickListener(null);
            }
            break;
        }

        switch (item.getType()) {
            case "userEnter": {
                holder.enterView.setText(buildEnterText(item.getLevel(), item.getNickName(), item.getUserId()));
                holder.enterView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
        }
    }

    //横屏弹幕

    private void bindDanmuHolder(DanmuHolder holder, final ChatMessageItem item) {
        // Danmu lines use the same builder as landscape user messages, with needSpan set, so stock
        // names in the content become tappable links.
        if (textPaint == null && holder.danmuView != null) {
            textPaint = holder.danmuView.getPaint();
        }

        switch (item.getType()) {
            case "danmu": {
                PersonSheetOpener opener =
                        new PersonSheetOpener(item.getUserId(), item.getLevel(), item.getNickName(), item
                                .getAvatarURL(), roomType, roomId, fragmentManager);
                opener.setListeners(
                        msgActionHandler,
                        atPersonClickListener,
                        managerClickListener,
                        showBadge);
                holder.danmuView.setOnClickListener(opener);
                opener.setBackgroundDim(landscape);
                holder.danmuView.setText(buildUserMessageAlt(item.getLevel(), item.getNickName(), item.getContent(),
                        item.getUserId(), item.getAvatarURL(), item.isReply(), item.getFatherName(), item
                                .getRole()));
                holder.danmuView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
            default: {
                holder.danmuView.setOnClickListener(null);
            }
            break;
        }
    }

    /**
     * Binds a portrait row: tap handlers first, as in bindLandHolder, then the row width is set by
     * updateWidth before the text is built, so the bubble width follows the estimated text length.
     */
    private void bindMessageHolder(MessageHolder holder, final ChatMessageItem item) {
        if (textPaint == null && holder.msgView != null) {
            textPaint = holder.msgView.getPaint();
        }

        // Every message type that comes from a user gets the person sheet opener; system and
        // channel rows have their handlers cleared.
        switch (item.getType()) {
            case "gift":
            case "user":
            case "light":
            case "danmu": {
                PersonSheetOpener opener =
                        new PersonSheetOpener(item.getUserId(), item.getLevel(), item.getNickName(), item
                                .getAvatarURL(), roomType, roomId, fragmentManager);
                opener.setListeners(
                        msgActionHandler,
                        atPersonClickListener,
                        managerClickListener,
                        showBadge);
                holder.msgView.setOnClickListener(opener);
                holder.msgView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v instanceof TextView) {
                            TextView widget = (TextView) v;
                            Object text = widget.getText();
                            MovementMethod method = widget.getMovementMethod();
                            if (method != null && text instanceof Spannable && event.getAction() == MotionEvent.ACTION_UP) {
                                // 点击已被 span 处理时改为取消事件，避免 TextView 自身的点击监听也被触发
                                if (method.onTouchEvent(widget, (Spannable) text, event)) {
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                }
                            }
                        }
                        return false;
                    }
                });
            }
            break;
            default: {
                holder.msgView.setOnClickListener(null);
                holder.msgView.setOnTouchListener(null);
            }
            break;
        }

        // A role encodes category * 100 + type. For example, role 102 gives category 1 and counts
        // as default, while 203 gives category 2 and 0 gives 0, neither of which does; when true,
        // updateWidth reserves room for the support badge.
        boolean isDefaultRole = (item.getRole() / 100) == 1;

        // updateWidth measures formatName(...) + content as plain text, not the final spans, so
        // the width is an estimate built from the icon sizes.
        switch (item.getType()) {
            case "gift": {
                updateWidth(holder.rootView, holder.msgView, item.getUserId(), item.getNickName(), item.isReply(), item.getContent(),
                        item.getLevel(),
                        false, isDefaultRole);
                holder.msgView.setText(buildGiftMessageAlt(item.getLevel(), item.getNickName(), item.getContent(),
                        item.getUserId(), item.getAvatarURL(),
                        item.getRole()));
                holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
            case "system": {
                updateWidth(holder.rootView, holder.msgView, item.getUserId(), item.getNickName(), item.isReply(), item.getContent(),
                        item.getLevel(),
                        false, isDefaultRole);
                holder.msgView.setText(buildMessageText(context.getString(R.string.system_msg), item.getContent()));
            }
            break;
            case "channel": {
                updateWidth(holder.rootView, holder.msgView, item.getUserId(), item.getNickName(), item.isReply(), item.getContent(),
                        item.getLevel(),
                        false, isDefaultRole);
                holder.msgView.setText(buildPlainMessage(context.getString(R.string.channel_msg), item.getContent()));
            }
            break;
            case "user":
            case "danmu": {
                updateWidth(holder.rootView, holder.msgView, item.getUserId(), item.getNickName(), item.isReply(), item.getContent(),
                        item.getLevel(),
                        false, isDefaultRole);
                holder.msgView.setText(buildUserMessage(item.getLevel(), item.getNickName(), item.getContent(),
                        item.getUserId(), item.getAvatarURL(), item.isReply(), item.getFatherName(),
                        item.getRole()));
                holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
            case "light": {
                // Light messages pass true for findAtName so updateWidth adds the like icon width
                // for the image that buildLightMessage appends.
                updateWidth(holder.rootView, holder.msgView, item.getUserId(), item.getNickName(), item.isReply(), item.getContent(),
                        item.getLevel(),
                        true, isDefaultRole);
                holder.msgView
                        .setText(buildLightMessage(item.getLevel(), item.getNickName(), item.getContent(),
                                item.getUserId(),
                                item.getAvatarURL(), item.getLightType(), item.getRole()));
                holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
        }
    }

    /**
     * Same arguments as buildMessageText: no level, no user, no span pass and role -1, so the name
     * is followed by the content in one colour unless the content mentions the current user.
     */
    private Spannable buildPlainMessage(String name, String content) {
        return buildStyledMessage(
                -1,
                name,
                "",
                content,
                "",
                null,
                null,
                false,
                false,
                null,
                -1);
    }

    private Spannable buildMessageText(String name, String content) {
        return buildStyledMessage(
                -1,
                name,
                "",
                content,
                "",
                null,
                null,
                false,
                false,
                null,
                -1);
    }

    /**
     * needSpan is true, so the content always goes through appendSegments, where stock names can
     * be marked and split into links.
     */
    private Spannable buildUserMessage(int level, String nickName, String content, String userId, String
            avatarURL, boolean reply, String fatherName, int role) {
        return buildStyledMessage(
                level,
                nickName,
                "",
                content,
                "",
                userId,
                avatarURL,
                true,
                reply,
                fatherName,
                role
        );
    }

    /**
     * Builds the same spans as buildUserMessage; the landscape and danmu rows use this one.
     */
    private Spannable buildUserMessageAlt(int level, String nickName, String content, String userId, String
            avatarURL, boolean reply, String fatherName, int role) {
        return buildStyledMessage(
                level,
                nickName,
                "",
                content,
                "",
                userId,
                avatarURL,
                true,
                reply,
                fatherName,
                role
        );
    }

    /**
     * Returns a plain String without spans, made of the nickname followed by the enter resource
     * text.
     */
    private String buildEnterText(int level, String nickName, String userId) {
        return nickName + context.getString(R.string.enter_channel);
    }

    /**
     * Passes -1 for level and role, so the line shows the name and content with no level or role
     * badge.
     */
    private Spannable buildGiftMessage(int level, String nickName, String content, String userId, String
            avatarURL, int role) {
        return buildStyledMessage(
                -1,
                nickName,
                "",
                content,
                "",
                userId,
                avatarURL,
                false,
                false,
                null,
                -1
        )
                ;
    }

    /**
     * Keeps the item's level and role, so the portrait gift line shows the same badges as a user
     * line; needSpan is false, so stock names are not linked.
     */
    private Spannable buildGiftMessageAlt(int level, String nickName, String content, String userId, String
            avatarURL, int role) {
        return buildStyledMessage(
                level,
                nickName,
                "",
                content,
                "",
                userId,
                avatarURL,
                false,
                false,
                null,
                role
        );
    }

    private Spannable buildLightMessage(int level, String nickName, String content, String userId, String
            avatarURL, int type, int role) {

        // The text part is built without the span pass; the like icon is appended after it.
        SpannableStringBuilder builder = buildStyledMessage(
                level,
                nickName,
                "",
                content,
                "",
                userId,
                avatarURL,
                false,
                false,
                null,
                role
        );

        LogUtil.d("like_image", "ChatMsgAdapter light type:" + type);

        // The light type counts from 1, while getRandomLikeDrawable takes a 0-based index: type 3
        // becomes 2, and 0 or negative types are clamped to 0.
        type = type - 1;
        if (type < 0) {
            type = 0;
        }

        Drawable drawable = userActionHandler.getRandomLikeDrawable(type);
        // When no drawable is returned the message is shown without an icon.
        if (drawable != null) {
            int size = IconSizeUtil.getLikeIconSize();
            // The drawable is cast to BitmapDrawable so its bitmap can be scaled to a square of
            // the like icon size, which is the width updateWidth reserves.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap resizeBitmap = BitmapUtil.scaleBitmap(bitmap, size, size);
            drawable = new BitmapDrawable(resizeBitmap);
            drawable.setBounds(0, 0, size, size);

            // The ImageSpan needs a character to sit on; the single "#" is covered by the
            // vertically centred icon.
            String anchor = "#";
            SpannableString anchorSpan = new SpannableString(anchor);
            VerticalCenterImageSpan verticalSpan = new VerticalCenterImageSpan(drawable);
            anchorSpan.setSpan(verticalSpan, 0, anchor.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(anchorSpan);
        }

        return builder;
    }

    /**
     * Assembles one chat line: a header (auth label and name, level and name, or level, role label
     * and name) followed by one or more content spans. Content is split into colour and link
     * segments when the line mentions the current user or needSpan is set. Replies are handed to
     * convertContentToSpan with the parent name instead.
     */
    private SpannableStringBuilder buildStyledMessage(
            int level,
            String nickName,
            String account,
            String content,
            String personalSignature,
            String userId,
            String avatarURL,
            boolean needSpan,
            boolean isReply,
            String fatherName,
            int role) {

        // Null content is treated as empty so the later contains and substring calls work.
        if (content == null) {
            content = "";
        }

        SpannableString levelSpan = null;
        // A level of -1 means no level badge, and levelSpan stays null for the header builders.
        if (level != -1) {
            levelSpan = BlockListUtil.leveBuilder(level, context, 10);
        }

        // Decodes the role: only category 1 keeps its type. For example, role 103 gives type 3 and
        // the game label, role 203 gives type -1, and role 0 or -1 also gives -1.
        int type = -1;
        if (role != 0) {
            type = role % 100;
            int category = role / 100;
            switch (category) {
                case 1:
                    break;
                default:
                    type = -1;
                    break;
            }
        }

        // Types outside 0 to 3 keep an empty label; with type -1 the header uses
        // levelWithNameBuilder and ignores it.
        SpannableString typeSpan = new SpannableString("");
        if (type == 0) {
            typeSpan = BlockListUtil.supportBuilder(context.getString(R.string.label_school), "");
        } else if (type == 1) {
            typeSpan = BlockListUtil.supportBuilder(context.getString(R.string.label_money), "");
        } else if (type == 2) {
            typeSpan = BlockListUtil.supportBuilder(context.getString(R.string.label_life), "");
        } else if (type == 3) {
            typeSpan = BlockListUtil.supportBuilder(context.getString(R.string.label_game), "");
        }

        SpannableString nameSpan = BlockListUtil.nameBuilder(formatName(userId, nickName, isReply), account);

        List<SpannableString> contentSpans = new ArrayList<>();
        if (isReply) {
            contentSpans.add(BlockListUtil.convertContentToSpan(content, fatherName, personalSignature, ""));
        } else {
            // A mention of the current user forces the segment pass even when needSpan is false,
            // so the mention colour can be applied.
            boolean atMe = isAtMe(nickName, content);
            if (!atMe && !needSpan) {
                contentSpans.add(BlockListUtil.contentColorBuilder(content, personalSignature));
            } else {
                appendColoredSegments(content, contentSpans, personalSignature, atMe);
            }
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Authorised users get the auth label, a space and the name, with no level or role badge.
        if (BlockListUtil.isAuthUser(userId)) {
            builder.append(BlockListUtil.authBuilder(context.getString(R.string.snh_label), ""));
            builder.append(new SpannableString(" "));
            builder.append(nameSpan);
        } else if (type == -1) {
            builder.append(BlockListUtil.levelWithNameBuilder(level, levelSpan, nameSpan));
        } else {
            builder.append(BlockListUtil.techBuilder(levelSpan, typeSpan, nameSpan));
        }

        // Content spans are appended in order, so alternating plain and link segments keep their
        // order in the text.
        for (SpannableString span : contentSpans) {
            builder.append(span);
        }

        return builder;
    }

    /**
     * True only when atPrefix exists and occurs in the content.
     */
    private boolean isAtMe(final String nickName, String content) {
        if (content == null || atPrefix == null) {
            return false;
        }
        // A space is added so a mention at the very end still matches the prefix's trailing space:
        // "hi @Ann" becomes "hi @Ann ", which contains "@Ann ".
        content = content + " ";
        return content.contains(atPrefix);
    }

    private void appendColoredSegments(String source, List<SpannableString> holder, String normalColor, boolean
            atMe) {
        // When the current user is mentioned, the normal colour is swapped for the alternative
        // colour string, and that colour is passed on to every plain segment.
        String color = atMe ? "" : normalColor;
        appendSegments(source, holder, color);
    }

    private void appendSegments(String source, List<SpannableString> holder, String color) {
        // Content that already has "-$" markers is split as it is. Otherwise StockSearchHelper
        // marks the stock names, and if that added markers the marked string is split; if not, the
        // original source becomes one coloured span.
        if (source.contains("-$")) {
            appendLinkSegments(source, holder, color);
        } else {
            String msg = StockSearchHelper.getInstance().markStockNames(source);
            if (msg.contains("-$")) {
                appendLinkSegments(msg, holder, color);
            } else {
                holder.add(BlockListUtil.contentColorBuilder(source, color));
            }
        }
    }

    /**
     * Splits on "-$", starting with a plain segment and then alternating plain and link. For
     * example, "buy -$ABC-$ now" gives "buy " in the normal colour, "ABC" as a NameClickSpan link,
     * then " now" in the normal colour.
     */
    private void appendLinkSegments(String contentStr, List<SpannableString> contentsSpans, String normalColor) {
        int start = 0;
        int end = 0;
        boolean linkItem = false;
        // In the example: end 4 cuts "buy " and start moves to 6; end 9 cuts "ABC" and start moves
        // to 11; no marker is found, so end becomes the length 15, " now" is cut, and 15 < 14 ends
        // the loop.
        while (end < contentStr.length() - 1) {
            end = contentStr.indexOf("-$", start);
            if (end == -1) {
                end = contentStr.length();
            }
            String text = contentStr.substring(start, end);
            SpannableString spannableString = new SpannableString(text);
            // Every second segment is a link; the flag flips on each pass, so an odd number of
            // markers leaves the last segment as a link.
            if (linkItem) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new NameClickSpan(text), 0, spannableString.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                linkItem = false;
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(normalColor)), 0, spannableString
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                linkItem = true;
            }
            contentsSpans.add(spannableString);
            // Skips the two marker characters so they never show in the text.
            start = end + "-$".length();
        }
    }

    //更新messageView宽度
    private void updateWidth(View rootView, View msgView, String userId, String nickName, boolean isReply,
                             String content, int level, boolean findAtName, boolean supportFlag) {
        // Clamps the estimated text width to the space available. With a provider width of 1000
        // and root padding of 20 + 20, max is 960. A measured text of 300 plus view padding of 24
        // gives 324, which is kept; a measured 1200 gives 1224, which is capped at 960.
        int horizontalPadding = rootView.getPaddingLeft() + rootView.getPaddingRight();

        // Without a provider or positive room left, the view falls back to wrap_content and no
        // measuring is done.
        if (widthProvider == null || widthProvider.getWidth() - horizontalPadding <= 0) {
            msgView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            return;
        }

        int max = widthProvider.getWidth() - horizontalPadding;

        int padding = msgView.getPaddingLeft() + msgView.getPaddingRight();
        int width = measureWidth(textPaint, formatName(userId, nickName, isReply) + content, level, supportFlag,
                userId)
                + padding;

        // Reserves room for the like icon on light messages.
        if (findAtName) {
            width += IconSizeUtil.getLikeIconSize();
        }

        // Only the layout params are changed here; the layout pass that follows applies the new
        // width.
        msgView.getLayoutParams().width = (width > max ? max : width);
    }

    /**
     * Estimates the drawn width: the text width, plus an icon width and one space for each badge
     * that will be drawn, namely the level (when not -1), the support badge and the auth label.
     * Returns 0 when there is no paint or the text is empty, which leaves only the padding.
     */
    private int measureWidth(TextPaint paint, String content, int level, boolean supportFlag, String userId) {
        if (paint == null || TextUtils.isEmpty(content)) {
            return 0;
        }

        int ret = (int) NumberFormatUtil.getTextWidth(textPaint, content);
        if (level != -1) {
            ret += IconSizeUtil.getLevelIconWidth() + (int) NumberFormatUtil.getTextWidth(textPaint, " ");
        }

        if (supportFlag) {
            ret += IconSizeUtil.getSupportIconWidth() + (int) NumberFormatUtil.getTextWidth(textPaint, " ");
        }

        if (BlockListUtil.isAuthUser(userId)) {
            ret += IconSizeUtil.getAuthIconWidth() + (int) NumberFormatUtil.getTextWidth(textPaint, " ");
        }

        return ret;
    }

    private String formatName(String userId, String nickName, boolean isReply) {
        String name = nickName;
        // A non-empty userId is looked up in RelatedUserNames, with the nickname as the default;
        // otherwise the nickname is used as is.
        if (!TextUtils.isEmpty(userId)) {
            name = RelatedUserNames.getInstance().getNameOrDefault(userId, nickName);
        }
        if (!isReply) {
            name = name + "";
        }
        return name;
    }

    /**
     * Applies to rows bound afterwards; rows already shown keep their width until they are
     * rebound.
     */
    public void setWidthProvider(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }
}
