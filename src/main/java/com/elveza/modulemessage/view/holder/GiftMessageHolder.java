/*
 * Renders a gift message. bind parses the content into a GiftMessage and looks the gift up by
 * number in GiftDataCache. If the gift is cached, it shows the price and an animated preview;
 * otherwise it shows a default icon. Preview loading goes through Fresco, and the image view's tag
 * holds the last loaded URL, so rebinding the same gift restarts the animation instead of issuing
 * a new request. Subclasses supply the avatar click and can bind send and read state through
 * markReadReceipt, which bind calls after the gift is shown. A popup on the gift image offers
 * cancel and delete.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GiftMessage;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.PageView;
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
 *送礼消息，展示礼物图标和价格
 */
abstract class GiftMessageHolder extends BaseMessageHolder {

    /**
     * Receives, through onPageSelected, the id of any gift missing from the cache.
     */
    private PageView listener2;

    private SimpleDraweeView giftImage;

    private TextView priceView;

    GiftMessageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener, PageView listener2) {
        super(itemView, context, listener);
        this.listener2 = listener2;
        giftImage = (SimpleDraweeView) itemView.findViewById(R.id.gift_image);
        priceView = (TextView) itemView.findViewById(R.id.gift_item_price);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        setupAvatarClick();
        int giftId;
        try {
            GiftMessage giftMsg = JsonUtil.fromJson(message.getContent(), GiftMessage.class);
            // The gift number arrives as a string. A non-numeric value throws
            // NumberFormatException, which the outer catch logs, skipping the rest of bind.
            giftId = Integer.parseInt(giftMsg.getSendGiftNo());
            GiftItem cacheGift = GiftDataCache.findGiftById(giftId);
            if (cacheGift != null) {
                priceView.setVisibility(View.VISIBLE);
                // Diamond gifts show the diamond count with gift_price; other gifts show the shell
                // count with gift_price_shell. For example, a diamond gift worth 10 formats
                // gift_price with 10.
                boolean isDiamond = cacheGift.isDiamondGift();
                priceView.setText(String.format(Locale.getDefault(),
                        isDiamond ? context.getResources().getString(R.string.gift_price) :
                                context.getResources().getString(R.string.gift_price_shell),
                        isDiamond ? cacheGift.getDiamondNum() : cacheGift.getShellNum()));
                loadPreview(cacheGift.getWebpPreviewUrl());
            } else {
                // INVISIBLE rather than GONE keeps the price view's space in the layout.
                priceView.setVisibility(View.INVISIBLE);
                giftImage.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
                // Clearing the tag makes the next bind with a real URL load it rather than treat
                // it as already loaded.
                giftImage.setTag(null);
                listener2.onPageSelected(giftId);
            }
            // Subclass hook; the base version does nothing. Like the popup, it is skipped when
            // anything above throws.
            markReadReceipt(position);
            showPopupMenu();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Empty hook that bind calls after the gift view is set; subclasses bind send and read state
     * here.
     */
    protected void markReadReceipt(int position) {
    }

    /**
     * Builds a fresh two-entry menu on each bind: index 0 is cancel and index 1 is delete. It is
     * anchored to the gift image and given 10dp converted to pixels.
     */
    private void showPopupMenu() {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.cancel));
        list.add(context.getString(R.string.delete));

        PopupList popupList = new PopupList();
        popupList.init(context, giftImage, list, DensityUtil.dp2px(10.0f), new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // Only the delete entry (index 1) acts; cancel does nothing here.
                if (position == 1) {
                    // Reads the holder's message field at click time, so it acts on whatever
                    // message is bound then. With send state 1 no API call is made and the row is
                    // only removed from the list. Otherwise, the user's own messages are deleted
                    // locally by local send time, and others by server message id.
                    int sendState = message.getSendState();
                    if (sendState != 1) {
                        if (sendState != 1&&message.getSenderId().equalsIgnoreCase(UserManager.getUser2().getId())) {
                            ApiLocator.getDirectMessageApi().deleteLocalMessage(message.getLocalSendTime());
                        } else {
                            ApiLocator.getDirectMessageApi().deleteMessage(message.getMsgID());
                        }
                    }
                    // Layout position is read at click time because the row may have moved since
                    // bind.
                    final int pos = getLayoutPosition();
                    listener.removeItem(pos);
                }
            }
        });
    }


    /**
     * A null or empty URL falls back to the bundled default icon.
     */
    private void loadPreview(String url) {
        if (TextUtils.isEmpty(url)) {
            giftImage.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
            giftImage.setTag(null);
        } else {
            reuseOrLoad(url);
        }
    }

    private void reuseOrLoad(String newUrl) {
        Object tag = giftImage.getTag();
        // The tag holds the URL last loaded into this view; an equal URL reuses the current
        // controller.
        if (tag != null && newUrl.compareTo((String) tag) == 0) {
            startAnimation();
        } else {
            loadGiftImage(newUrl);
        }
    }

    /**
     * Restarts the animated image already held by the controller. Does nothing if no controller is
     * set or the image is static.
     */
    private void startAnimation() {
        DraweeController controller = giftImage.getController();
        if (controller != null) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }
    }

    private void loadGiftImage(String url) {
        try {
            // Decodes the preview down to a square of dm_gift_icon_size pixels.
            int giftLen = AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.dm_gift_icon_size);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(giftLen, giftLen))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Animated previews start playing as soon as the final image is set.
                            if (animatable != null) {
                                animatable.start();
                            }
                        }
                    })
                    .build();
            giftImage.setController(controller);
            // The tag is recorded only after the controller is set, so a failed build leaves the
            // previous tag in place.
            giftImage.setTag(url);
        } catch (Throwable e) {
            // Throwable is caught, covering errors as well as exceptions, and the default icon is
            // shown instead.
            LogUtil.e("load gift img exception", e);
            giftImage.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }
    }


    /**
     * Each subclass decides how the avatar is bound and clicked.
     */
    protected abstract void setupAvatarClick();

}
