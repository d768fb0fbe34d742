/*
 * Renders chat messages for a RecyclerView with two kinds of cell. getItemViewType sends items
 * typed "redPacket" to a red packet cell, whose tap goes to OnMessageClickListener. Every other
 * item goes to a text cell that bindMessage fills according to the message type. Each text variant
 * goes through buildSpannableMessage, which joins an optional level badge, the nickname and the
 * content into one styled string. Nickname spans open a person sheet through the FragmentManager
 * given to setFragmentManager, and link segments open URLs resolved with sourceType.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.resource.RandomUtil;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.util.EmojiParser;
import com.elveza.emlive.util.LevelColorUtil;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.emlive.view.component.RoundedBackgroundSpan;
import com.elveza.emlive.view.component.VerticalCenterImageSpan;
import com.elveza.emlive.view.fragment.NewPersonSheetDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = ChatMsgAdapter.class.getSimpleName();

  /**
   * The nickname tap handler dereferences this field, so setFragmentManager must run before any
   * nickname can be tapped; if the reference has been cleared, the tap does nothing.
   */
  private SoftReference<FragmentManager> fragmentManagerRef;
  private List<ChatMessageItem> messages;
  private LayoutInflater inflater;
  private Context context;
  private int sourceType;
  /**
   * Keeps the sheet shown last so that the next nickname tap can dismiss it before opening
   * another.
   */
  private PersonSheetDialog personSheetDialog = null;
  private ReportUserPresenter reportUserPresenter;
  /**
   * Supplies the icon appended to "light" messages, looked up by the message's light type.
   */
  private RandomUtil levelIconProvider;
  /**
   * Read when a tap happens rather than at bind time, and passed both to the red packet listener
   * and to the person sheets.
   */
  private boolean isAnchor = false;
  private OnMessageClickListener messageClickListener;

  /**
   * The list is kept as given, not copied, so the add and clear methods below also change the
   * caller's list.
   */
  public ChatMsgAdapter(Context context, List<ChatMessageItem> messages) {
    this.messages = messages;
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.levelIconProvider = new RandomUtil();
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManagerRef = new SoftReference<>(fragmentManager);
  }

  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }

  public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
    this.reportUserPresenter = reportUserPresenter;
  }

  public void setAnchor(boolean isAnchor) {
    this.isAnchor = isAnchor;
  }

  public void clearMessages() {
    if (messages != null) {
      messages.clear();
      notifyDataSetChanged();
    }
  }

  public void setMessageClickListener(OnMessageClickListener messageClickListener) {
    this.messageClickListener = messageClickListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    // View types are ITEM_TYPE ordinals, matching getItemViewType; any other value is logged and
    // yields a null holder.
    if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
      View view = inflater.inflate(R.layout.item_chat_list, parent, false);
      holder = new ChatMessageViewHolder(view);
    } else if (viewType == ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal()) {
      View view = inflater.inflate(R.layout.item_chat_list_red_packet, parent, false);
      holder = new ChatRedPacketViewHolder(view);
    } else {
      LogUtil.wtf("invalid viewType");
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatch uses the holder's class, which onCreateViewHolder chose from the same item's view
    // type.
    ChatMessageItem item = messages.get(position);
    if (holder instanceof ChatMessageViewHolder) {
      bindMessage((ChatMessageViewHolder) holder, item);
    } else if (holder instanceof ChatRedPacketViewHolder) {
      bindRedPacket((ChatRedPacketViewHolder) holder, item);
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
    // Only the exact string "redPacket" selects the red packet cell; any other type, including
    // null, gets the common cell, because equals is called on the constant.
    String type = messages.get(position).getType();
    if ("redPacket".equals(type)) {
      return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
    }
    return ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
  }

  /**
   * Both add methods append at the end and refresh the whole list rather than reporting an
   * inserted range.
   */
  public void addMessage(ChatMessageItem item) {
    messages.add(item);
    notifyDataSetChanged();
  }

  public void addMessages(List<ChatMessageItem> data) {
    messages.addAll(data);
    notifyDataSetChanged();
  }

  private void bindRedPacket(ChatRedPacketViewHolder holder, final ChatMessageItem item) {
    // The nickname is put into one of two format strings, chosen by whether the current user sent
    // the red packet.
    if (item.isRedPacketSendFromMe()) {
      holder.senderText.setText(String.format(context.getString(R.string.my_red_packet), item.getNickName()));
    } else {
      holder.senderText.setText(String.format(context.getString(R.string.user_red_packet), item.getNickName()));
    }
    holder.infoText.setText(item.getRemark());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A tap does nothing unless a listener is set, and it passes the item that was captured at
        // bind time.
        if (messageClickListener != null){
          messageClickListener.onItemClick(item, isAnchor);
          if (!isAnchor) {
            EventTracker.getInstance().trackEvent("");
          } else {
            EventTracker.getInstance().trackEvent("");
          }
        }
      }
    });
  }

  private void bindMessage(ChatMessageViewHolder holder, ChatMessageItem item) {
    // Types other than these five leave the cell's text as it was.
    switch (item.getType()) {
      case "gift": // 礼物
        holder.contentText.setText(buildPlainText(item.getLevel(), item.getNickName(), item.getContent(), item.getUserId(), item.getAvatarURL()));
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the system and channel
        // branches build no clickable spans, so they leave it out.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        break;
      case "system" : // 系统消息
        holder.contentText.setText(buildSystemText(context.getString(R.string.system_msg), item.getContent()));
        break;
      case "channel" : // 各个频道消息
        holder.contentText.setText(buildChannelText(context.getString(R.string.channel_msg), item.getContent()));
        break;
      case "user" : // 用户普通发言
        holder.contentText.setText(buildLinkedText(item.getLevel(), item.getNickName(), item.getContent(), item.getUserId(), item.getAvatarURL()));
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        break;
      case "light" : // 灯牌发言
        holder.contentText.setText(buildLightText(item.getLevel(), item.getNickName(), item.getContent(), item.getUserId(), item.getAvatarURL(), item.getLightType()));
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        break;
      default:
        break;
    }
  }

  /**
   * Channel and system text pass level -1 and a null user id, so no badge is drawn and the notice
   * name cannot be tapped.
   */
  private Spannable buildChannelText(String noticeName, String contentString) {
    return buildSpannableMessage(-1, noticeName, "", contentString, "", null, null, false);
  }

  private Spannable buildSystemText(String noticeName, String contentString) {
    return buildSpannableMessage(-1, noticeName, "", contentString, "", null, null, false);
  }

  /**
   * Differs from buildPlainText only by passing true, which sends the content through link and
   * emoji parsing.
   */
  private Spannable buildLinkedText(int level, String nickNameString, String contentString, String userId, String avatarURL) {
    return buildSpannableMessage(level, nickNameString, "", contentString, "", userId, avatarURL, true);
  }

  private Spannable buildPlainText(int level, String nickNameString, String contentString, String userId, String avatarURL) {
    return buildSpannableMessage(level, nickNameString, "", contentString, "", userId, avatarURL, false);
  }

  /**
   * 灯牌信息
   */
  private Spannable buildLightText(int level, String nickNameString, String contentString, String userId, String avatarURL, int lightType) {
    // The base message is built without link parsing, and the light icon is appended after the
    // content.
    SpannableStringBuilder builder = buildSpannableMessage(level, nickNameString, "", contentString, "", userId, avatarURL, false);
    Drawable drawable = levelIconProvider.getLightDrawable(lightType);
    // If there is no drawable for the light type, the message is returned without an icon.
    if (drawable != null) {
      int width = DensityUtil.dp2px(15.0F);
      drawable.setBounds(0, 0, width, width);
      // The "#" is only a placeholder; the image span over it draws the 15 dp square icon in its
      // place.
      String token = "#";
      SpannableString flagString = new SpannableString(token);
      VerticalCenterImageSpan icon = new VerticalCenterImageSpan(drawable);
      flagString.setSpan(icon, 0, token.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      builder.append(flagString);
    }
    return builder;
  }

  /**
   * Appends badge, padding, nickname and content, in that order. A level of -1 means no badge, and
   * a null userId means the nickname cannot be tapped. enableLiks chooses between splitting the
   * content into link segments and keeping it as one colored span.
   */
  private SpannableStringBuilder buildSpannableMessage(final int level, String nickNameString, String nickNameColorString, String contentString, String content2Color, final String userId, final String avatarURL, boolean enableLiks) {
    SpannableString levelSpan = null;
    if (level != -1) {
      String levelString = String.valueOf(level);
      levelSpan = new SpannableString(levelString);
      levelSpan.setSpan(new RoundedBackgroundSpan(ContextCompat.getColor(context, LevelColorUtil.getLevelColorRes(level)), -1, LevelColorUtil.getBadgeRadius(level)), 0, levelString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // Concatenating "" turns a null nickname into the text "null" instead of throwing.
    final String nickName = nickNameString + "";
    final SpannableString nickNameSpan = new SpannableString(nickName);
    nickNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor(nickNameColorString)), 0, nickNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    if (userId != null) {
      // The span carries the level, nickname and avatar, so a tap can build a person sheet from
      // the message alone.
      nickNameSpan.setSpan(new UserNameClickableSpan(userId, level, nickNameString, avatarURL), 0, nickNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    List<SpannableString> contentSpanList = new ArrayList<>();

    if (enableLiks) { // 是否解析链接和表情
      appendSegments(contentString, contentSpanList, content2Color);
    } else {
      SpannableString segmentSpan = new SpannableString(contentString);
      segmentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(content2Color)), 0, segmentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      contentSpanList.add(segmentSpan);
    }

    SpannableStringBuilder spanned = new SpannableStringBuilder();
    if (levelSpan != null) {
      spanned.append(levelSpan);
      // The padding shrinks as the level gains digits: level 7 is followed by seven spaces, level
      // 42 by five and level 150 by four.
      if (level < 10) {
        spanned.append(new SpannableString("       "));
      } else if (level < 100) {
        spanned.append(new SpannableString("     "));
      } else {
        spanned.append(new SpannableString("    "));
      }
    }
    spanned.append(nickNameSpan);
    for (SpannableString span : contentSpanList) {
      spanned.append(span);
    }

    return spanned;
  }

  private void appendSegments(String contentString, List<SpannableString> contentSpanList, String content2Color) {
    // Content that already has "-$" markers is split directly. Otherwise EmojiParser.convertLinks
    // gets a chance to add markers, and if it adds none, the original content becomes one plain
    // segment, not the converted string.
    if (contentString.contains("-$")) { // contains links
      appendSegmentsWithLinks(contentString, contentSpanList, content2Color);

    } else {
      String newContentString = EmojiParser.getInstance().convertLinks(contentString);
      if (newContentString.contains("-$")) {
        appendSegmentsWithLinks(newContentString, contentSpanList, content2Color);
      } else {
        SpannableString segmentSpan = new SpannableString(contentString);
        segmentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(content2Color)), 0, segmentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpanList.add(segmentSpan);
      }
    }
  }

  /**
   * Splits the content at "-$" markers; segments alternate between plain text and links.
   */
  private void appendSegmentsWithLinks(String contentString, List<SpannableString> contentSpanList, String content2Color) {
    // Segments alternate plain, link, plain and so on, starting with plain. For "see -$home-$
    // now", the first search finds a marker at 4 and yields plain "see ". The next search, from 6,
    // finds 10 and yields link "home". The search from 12 finds none, so end becomes the length 16
    // and plain " now" is added.
    int start = 0;
    int end = 0;
    boolean isLink = false;

    // The loop stops once end reaches the last index or beyond; setting end to the length when no
    // marker is found ensures this.
    while (end < contentString.length() - 1) {
      end = contentString.indexOf("-$", start);
      if (end == -1) {
        end = contentString.length();
      }
      String segmentString = contentString.substring(start, end);
      SpannableString segmentSpan = new SpannableString(segmentString);
      if (isLink) {
        String color = "";
        segmentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, segmentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        segmentSpan.setSpan(new LinkClickableSpan(segmentString), 0, segmentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        isLink = false;
      } else {
        segmentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(content2Color)), 0, segmentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        isLink = true;
      }
      contentSpanList.add(segmentSpan);
      start = end + "-$".length();
    }
  }

  private class LinkClickableSpan extends ClickableSpan {
     String linkText;


    LinkClickableSpan(String linkText) {
      this.linkText = linkText;
    }

    @Override
    public void onClick(View widget) {
      // The segment text itself goes to EmojiParser, together with sourceType, to resolve the URL
      // that is opened.
      String url = EmojiParser.getInstance().getLinkUrl(linkText, sourceType);
      IntentRouter.openUrl(context, url, false, true);
      EventTracker.getInstance().trackEvent("");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Links are underlined, while nickname spans are explicitly not.
      ds.setUnderlineText(true);
    }
  }

  private class UserNameClickableSpan extends ClickableSpan {
     String userId;
    int level = -1;
    String nickName;
    String avatarUrl;

    UserNameClickableSpan(String userId, int level, String nickName, String avatarUrl) {
      this.userId = userId;
      this.level = level;
      this.nickName = nickName;
      this.avatarUrl = avatarUrl;
    }

    @Override
    public void onClick(View widget) {
      FragmentManager fragmentManager = fragmentManagerRef.get();
      if (fragmentManager != null && !TextUtils.isEmpty(userId)) {
        // Only one person sheet is kept: the previous one is dismissed before the field is
        // replaced.
        if (personSheetDialog != null) {
          personSheetDialog.dismiss();
        }
        // The current user gets a sheet built from the full user object. Other users need a
        // non-empty avatar URL so that a UserHeadInfo can be built from the message data.
        if (UserManager.getCurrentUser() != null && userId.equals(UserManager.getCurrentUser().getId())) {
          personSheetDialog = NewPersonSheetDialog.createDialogWithUser(userId, isAnchor, UserManager.getCurrentUser(), sourceType);
        } else if (avatarUrl != null && !avatarUrl.isEmpty()) {
          personSheetDialog = NewPersonSheetDialog.createDialogWithHeadInfo(userId, isAnchor, new UserHeadInfo(avatarUrl, 0, level, nickName), sourceType);
        } else {
          return; // 有些消息体不带用户信息, 缺乏足够的信息展示 dialog
        }
        personSheetDialog.setReportUserPresenter(reportUserPresenter);
        if (!personSheetDialog.isAdded()) {
          personSheetDialog.show(fragmentManager, "personsheetdialog");
        }
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setUnderlineText(false);
    }
  }

  private static class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    TextView contentText;

    ChatMessageViewHolder(View itemView) {
      super(itemView);
      contentText = (TextView) itemView.findViewById(R.id.chat_list_item_msg);
    }
  }

  private static class ChatRedPacketViewHolder extends RecyclerView.ViewHolder {
    TextView senderText;
    TextView infoText;

    ChatRedPacketViewHolder(View view) {
      super(view);
      senderText = (TextView) view.findViewById(R.id.red_packet_sender);
      infoText = (TextView) view.findViewById(R.id.red_packet_info);
    }
  }

  public interface OnMessageClickListener {
    void onItemClick(ChatMessageItem item, boolean isAnchor);
  }

  enum ITEM_TYPE {
    ITEM_TYPE_COMMON,
    ITEM_TYPE_RED_PACKET
  }

}
