/*
 * Live-start reminder rows built on the text row. bind parses the content as a start-live record,
 * shows the live user's avatar at size "180" and the watch_live tip, and makes the row open that
 * user's live room on tap. getText is overridden to return the fixed start_live_tip string.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.StartLiveMessage;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 直播提醒消息
 */
abstract class StartLiveMessageHolder extends TextMessageViewHolder {

  /**
   * Set by each successful bind and read by openLiveRoom at tap time.
   */
  protected StartLiveMessage startLiveMessage;
  private View itemLayout;
  private SimpleDraweeView contentImageView;
  private TextView tipTextView;

  StartLiveMessageHolder(View itemView, Context context, GroupMessageView callback) {
    super(itemView, context, callback);
    this.itemLayout = itemView.findViewById(R.id.item_view);
    this.contentImageView = (SimpleDraweeView) itemView.findViewById(R.id.content_img_view);
    this.tipTextView = (TextView) itemView.findViewById(R.id.tip_text_view);
  }

  @Override
  public void bind(GroupMessage message, int position) {
    super.bind(message, position);

    try {
      startLiveMessage = JsonUtil.fromJson(currentMessage.getContent(),
          StartLiveMessage.class);
    } catch (Exception e) {
      LogUtil.e("em_gm parse start live message exception", e);
      // On a parse failure bind returns before touching the avatar, tip or click listener.
      return;
    }

    contentImageView
        .setImageURI(Uri.parse(ImageUrlUtil.getAvatarUrl(startLiveMessage.getUserId(), "180")));
    tipTextView.setText(R.string.watch_live);

    itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openLiveRoom();
      }
    });
  }

  protected void openLiveRoom() {
    // Opens the room only while the callback reports active; the channel id comes from the last
    // parsed record, with a null Channel and an empty string as the other arguments.
    if (callback.isActive()) {
      //跳转至直播间
      AppNavigator
          .openLiveRoom(context, startLiveMessage.getChannelId(), (Channel) null, "");
    }
  }

  @Override
  protected String getText() {
    return AppContext.getAppContext().getString(R.string.start_live_tip);
  }
}
