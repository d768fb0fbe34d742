/*
 * Binds history message rows: sender avatar and name, time, an optional new-message tip, a
 * thumbnail of the related post, and a line of text chosen by the message's act type. The
 * thumbnail is loaded through Fresco only when its URL changes, with the view's tag holding the
 * last URL. A play-marker value follows once the final image arrives. Tapping the thumbnail opens
 * the post detail, and tapping the tip reports the row's position to a NewTipClickListener. The
 * messages list and selectedPosition are kept alongside the adapter's data and are not read by the
 * binding code.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.HistoryMessage;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulesocial.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class HistoryMessageAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
	private Context context;
	/**
	 * Separate from the adapter's data; updateMessages changes it without notifying the view.
	 */
	private List<HistoryMessage> messages = new ArrayList<>();
	private NewTipClickListener newTipListener;
	/**
	 * -1 means no selection; here the value is only stored and returned.
	 */
	private int selectedPosition = -1;
	private static final String TAG = HistoryMessageAdapter.class.getSimpleName();
	/**
	 * Thumbnail decode size in pixels for a 70 dp edge, used for both width and height.
	 */
	private int imageSize;

	public HistoryMessageAdapter(Context context, int layoutResId, List<HistoryMessage> data) {
		super(layoutResId, data);
		this.context = context;

		imageSize = DensityUtil.dp2px(70);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public List<HistoryMessage> getMessages() {
		return messages;
	}

	/**
	 * With reset, the old entries are dropped first; a null list then leaves the list empty, or
	 * unchanged without reset.
	 */
	public void updateMessages(boolean reset, List<HistoryMessage> messages) {
		if (reset) {
			this.messages.clear();
		}

		if (messages != null) {
			this.messages.addAll(messages);
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindMessage(helper, (HistoryMessage) item);
	}

	protected void bindMessage(BaseViewHolder helper, HistoryMessage item) {
		SimpleDraweeView mUserAvatarDv = helper.a(R.id.user_avatar);
		UserSimple userSimple = item.getUser();
		// getUser must return non-null here.
		mUserAvatarDv.setImageURI(userSimple.getAvatarUrl());
		String content = item.getText();

		// Text longer than 140 characters is cut to its first 140 plus "...", so a 200-character
		// message shows as 143 characters.
		if (content != null && content.length() > 140) {
			content = content.substring(0, 140) + "...";
		}

		helper.a(R.id.user_info_tv, RelatedUserNames.getInstance().getNameOrDefault(userSimple.getId(), userSimple.getNickname()));
		helper.a(R.id.comment_time_tv, item.getActTime());

		// Copy used by the reward case, which may replace it without changing content.
		String finalContent = content;

		// 直播图片
		View liveImgView = helper.c();

		final SimpleDraweeView liveImgSdv = (SimpleDraweeView) liveImgView.findViewById(R.id.msg_image);
		View markTv = helper.a(R.id.tv_new_tip);

		// The listener reads getAdapterPosition at tap time, so the position stays right if rows
		// move after binding.
		if (item.isNewMessage()) {
			markTv.setVisibility(View.VISIBLE);
			markTv.setOnClickListener(v -> {
				if (newTipListener != null) {
					newTipListener.onNewTipClick(helper.getAdapterPosition());
				}
			});
		} else {
			markTv.setVisibility(View.GONE);
		}

		// isLiveInfo decides the msg_image_play value once the final image loads.
		loadThumbnail(helper, liveImgSdv, item.getSocialImageUrl(), R.drawable.img_home_default_002, item.isLiveInfo());
		liveImgView.setOnClickListener(v -> {
			RecordEntity actObject = item.getActObject();
			AppNavigator.openSocialDetail(context, String.valueOf(actObject.getId()), actObject.getType(), false, actObject);
			StatisticsManager.getInstance().putButtonData("lsxx.lbdj");
		});

		// Act types 0 and 4 show the possibly truncated text with false for msg_image_content.
		// Types 1 and 2 pass a drawable and true for it. Any other type leaves these views as they
		// were.
		switch (item.getActType()) {
			case 0:
				helper.a(R.id.comment_tv, content);
				helper.a(R.id.msg_image_content, false);
				break;
			case 1:
				helper.a(R.id.comment_tv, "赞了你的动态");
				helper.b(R.id.msg_image_content, R.drawable.btn_circle_support_normal);
				helper.a(R.id.msg_image_content, true);
				break;
			case 2:
				// The reward string is formatted with the gift name. Without a gift name the
				// message text is kept, and only when that is also empty does the fixed fallback
				// line appear.
				if (!TextUtils.isEmpty(item.getGiftName())) {
					finalContent = String.format(context.getString(R.string.reward_info_message), item.getGiftName());
				}

				if (TextUtils.isEmpty(finalContent)) {
					finalContent = "打赏了你的动态";
				}

				helper.a(R.id.comment_tv, finalContent);
				helper.b(R.id.msg_image_content, R.drawable.icon_private_message_gift);
				helper.a(R.id.msg_image_content, true);
				break;
			case 4:
				helper.a(R.id.comment_tv, String.format("回复你: %s", content));
				helper.a(R.id.msg_image_content, false);
				break;
		}

	}

	/**
	 * The drawee's tag stores the last requested URL, with null counted as "". Rebinding a row
	 * with the same URL skips the request and keeps the current image and play value.
	 */
	private void loadThumbnail(BaseViewHolder helper,SimpleDraweeView draweeView, String url, int placeholderId, boolean showPlay) {
		String lastImageUrl = "";

		if (draweeView.getTag() != null) {
			lastImageUrl = (String) draweeView.getTag();
		}

		if (url == null) {
			url = "";
		}

		if (url.compareTo(lastImageUrl) != 0) {
			// The play value stays false until the new image's final callback runs.
			helper.a(R.id.msg_image_play, false);
			draweeView.getHierarchy().setPlaceholderImage(placeholderId);
			draweeView.setTag(url);

			// The tag keeps the raw URL, while the request uses the sized URL from ImageUrlUtil,
			// decoded at imageSize by imageSize.
			url = ImageUrlUtil.getSizedUrl(url, "500");
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(url))
					.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(imageSize, imageSize))
					.build();
			draweeView.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
					.setControllerListener(new com.facebook.drawee.controller.ControllerListener() {
						@Override
						public void onIntermediateImageSet(String id, Object imageInfo) {
							applyIntermediateImage(id, (com.facebook.imagepipeline.image.ImageInfo) imageInfo);
						}

						@Override
						public void onSubmit(String id, Object callerContext) {

						}

						@Override
						public void onFinalImageSet(String id, Object imageInfo, final Animatable anim) {
							applyFinalImage(id, (com.facebook.imagepipeline.image.ImageInfo) imageInfo, anim);
						}

						@Override
						public void onIntermediateImageFailed(String id, Throwable throwable) {
						}

						@Override
						public void onFailure(String id, Throwable throwable) {
						}

						@Override
						public void onRelease(String id) {
						}

						// Uses showPlay and helper captured from the bind that started this
						// request.
						public void applyFinalImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
							if (showPlay) {
								helper.a(R.id.msg_image_play, true);
							} else {
								helper.a(R.id.msg_image_play, false);
							}
						}

						public void applyIntermediateImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {

						}
					}))
					.setImageRequest(request)
					.build());
		}

	}

	/**
	 * May be set at any time; tips tapped while it is null do nothing.
	 */
	public void setNewTipListener(NewTipClickListener newTipListener) {
		this.newTipListener = newTipListener;
	}

	public interface NewTipClickListener {
		public void onNewTipClick(int position);
	}
}
