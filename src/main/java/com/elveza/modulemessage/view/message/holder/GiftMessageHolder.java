/*
 * Gift message rows. bind parses the message content as a gift record, looks the gift number up in
 * the gift cache and shows price, receivers and an animated preview, or a default icon when the
 * gift is unknown. Subclasses supply bindSenderInfo and may extend the popup through
 * addPopupItems, onPopupAction and onGiftBound. The preview view's tag holds the URL its
 * controller was built for, so rebinding the same gift only restarts the animation instead of
 * building a new request.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.groupmessage.model.GroupGiftMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.session.GroupMessageDao;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.PageView;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.elveza.modulemessage.widget.PopupList;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 礼物消息基类
 */
abstract class GiftMessageHolder extends BaseMessageHolder {

  /**
   * Receives onPageSelected with the gift number whenever the cache has no such gift.
   */
  private PageView pageView;
  protected View giftLayout;
  private SimpleDraweeView giftImageView;
  private TextView giftPriceView;
  private TextView receiverNameView;

  GiftMessageHolder(View itemView, Context context, GroupMessageView callback, PageView pageView) {
    super(itemView, context, callback);
    this.pageView = pageView;

    giftLayout = itemView.findViewById(R.id.gift_image_layout);
    giftImageView = (SimpleDraweeView) itemView.findViewById(R.id.gift_image);
    giftPriceView = (TextView) itemView.findViewById(R.id.gift_item_price);
    receiverNameView = (TextView) itemView.findViewById(R.id.gift_item_receiver_name);
  }

  @Override
  public void bind(GroupMessage message, int position) {
    super.bind(message, position);

    bindSenderInfo();

    // Any exception here, such as malformed JSON or a non-numeric gift number, is logged and the
    // rest of the binding is skipped, including onGiftBound and the popup menu.
    try {
      GroupGiftMessage giftMessage = JsonUtil.fromJson(message.getContent(),
          GroupGiftMessage.class);

      int sendGiftNo = Integer.parseInt(giftMessage.getSendGiftNo());
      GiftItem giftItem = GiftDataCache.findGiftById(sendGiftNo);
      if (giftItem != null) {
        giftPriceView.setVisibility(View.VISIBLE);
        boolean isDiamond = giftItem.isDiamondGift();
        // Diamond gifts show their diamond count with the gift_price format; others show the shell
        // count with gift_price_shell.
        int price = isDiamond ? giftItem.getDiamondNum() : giftItem.getShellNum();
        String format = isDiamond ? context.getResources().getString(R.string.gift_price)
            : context.getResources().getString(R.string.gift_price_shell);
        giftPriceView
            .setText(String.format(Locale.getDefault(), format, price));

        receiverNameView.setText(String.format(Locale.getDefault(),
            AppContext.getAppContext().getString(R.string.send_to),
            joinNames(giftMessage.getNameList())));
        receiverNameView.setVisibility(View.VISIBLE);

        loadPreview(giftItem.getWebpPreviewUrl());
      } else {
        //找不到礼物信息，不显示预览图
        giftPriceView.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the space of the price and receiver views in the
        // layout.
        receiverNameView.setVisibility(View.INVISIBLE);
        giftImageView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
        // Clearing the tag makes the next preview load build a fresh controller instead of
        // restarting the old one.
        giftImageView.setTag(null);

        pageView.onPageSelected(sendGiftNo);
      }

      onGiftBound(position);

      showPopupMenu();
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  /**
   * Example: ["a", "b"] builds "a,b," and cutting at the last comma leaves "a,b".
   */
  private String joinNames(List<String> names) {
    StringBuilder builder = new StringBuilder();
    for (String name : names) {
      builder.append(name).append(",");
    }
    return builder.substring(0, builder.lastIndexOf(","));
  }

  protected void onGiftBound(int position) {

  }

  abstract protected void bindSenderInfo();

  /**
   * Index 0 is cancel and 1 is delete, so items added by addPopupItems start at index 2. The popup
   * is anchored on giftLayout with a 10 dp offset.
   */
  private void showPopupMenu() {
    List<String> menuItems = new ArrayList<>();
    menuItems.add(context.getString(R.string.cancel));
    menuItems.add(context.getString(R.string.delete));

    addPopupItems(menuItems);

    PopupList popupList = new PopupList();
    popupList
        .init(context, giftLayout, menuItems, DensityUtil.dp2px(10.0F),
            new PopupList.OnPopupListClickListener() {
              @Override
              public void onPopupListClick(View contextView, int contextPosition, int position) {
                // Delete removes the stored row only when the send state is not 1: the current
                // user's message by local send time, anyone else's by message id. In state 1 the
                // database is left alone, yet the row still leaves the list at its current layout
                // position.
                if (position == 1) {
                  if (currentMessage.getSendState() != 1) {
                    if (currentMessage.getSenderId()
                        .equalsIgnoreCase(UserManager.getUser2().getId())) {
                      GroupMessageDao.deleteByLocaleTime(currentMessage.getLocalSendTime());
                    } else {
                      GroupMessageDao.deleteByMsgId(currentMessage.getMsgId());
                    }
                  }
                  int currentPosition = getLayoutPosition();
                  callback.removeItem(currentPosition);
                }
                // Every tapped index, cancel and delete included, reaches onPopupAction after the
                // built-in handling.
                onPopupAction(position);
              }
            });
  }

  protected void onPopupAction(int position) {

  }

  protected void addPopupItems(List<String> menuItems) {

  }

  private void loadPreview(String giftImageUrl) {
    // A missing preview URL falls back to the bundled default icon and clears the tag.
    if (TextUtils.isEmpty(giftImageUrl)) {
      giftImageView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
      giftImageView.setTag(null);
    } else {
      loadImage(giftImageUrl);
    }
  }

  private void loadImage(String giftImageUrl) {
    Object curUrl = giftImageView.getTag();
    // A URL equal to the tag means the controller already holds this image, so only its animation
    // is restarted.
    if (curUrl != null && giftImageUrl.compareTo((String) curUrl) == 0) {
      restartAnimation();
    } else {
      loadAnimatedImage(giftImageUrl);
    }
  }

  private void restartAnimation() {
    DraweeController controller = giftImageView.getController();
    if (controller != null) {
      Animatable animatable = controller.getAnimatable();
      if (null != animatable) {
        animatable.start();
      }
    }
  }

  private void loadAnimatedImage(String giftImageUrl) {
    // The request is downscaled to a square of dm_gift_icon_size pixels.
    int iconSize = AppContext.getAppContext().getResources()
        .getDimensionPixelSize(R.dimen.dm_gift_icon_size);
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(giftImageUrl))
        .setResizeOptions(new ResizeOptions(iconSize, iconSize)).build();

    AbstractDraweeController animator = Fresco.newDraweeControllerBuilder()
        .setImageRequest(imageRequest)
        .setControllerListener(new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFinalImageSet(String id, ImageInfo imageInfo,
              Animatable animatable) {
            // Animated images start playing once the final image is set; a static image gives a
            // null animatable and is left as is.
            startAnimation(id, imageInfo, animatable);
          }

          public void startAnimation(String id, ImageInfo imageInfo,
              Animatable animatable) {
            if (animatable != null) {
              animatable.start();
            }
          }
        }).build();
    giftImageView.setController(animator);
    // Records the URL for the next loadImage comparison.
    giftImageView.setTag(giftImageUrl);
  }
}
