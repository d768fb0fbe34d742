/*
 * Lists message-centre history records in two row layouts, chosen by record id. Id 0 gives a user
 * card with a follow button. Any other id gives a message row with an avatar, a truncated and
 * highlighted title, a time and a cover image. onBindViewHolder routes each of these rows to its
 * own binder, so convert, and with it bindCommonItem, is reached only through
 * super.onBindViewHolder for other view types. Follow clicks go to a FollowStatePresenter built
 * with this adapter as its UserActionView, and the callbacks below set the follow flag on a
 * record's anchor and re-bind its row.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.config.panel.SocialPanelUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulebase.widget.UserLabelAndSmallVipView;
import com.elveza.moduleme.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

/**
 * 消息中心-消息记录adapter
 */
public class MsgHistoryAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> implements UserActionView {

    private static final String TAG = MsgHistoryAdapter.class.getSimpleName();

    /**
     * Row view types returned by getDefItemViewType and used as switch cases in onBindViewHolder;
     * the two must stay distinct.
     */
    private final int viewTypeMsg = 10;
    private final int viewTypeRelation = 11;

    private final int msgLayoutRes = R.layout.item_history_msg;
    private final int relationLayoutRes = R.layout.item_user_relationship;

    private Context hostContext;
    /**
     * Keyword highlighted in titles and names; it starts empty and is read at every bind.
     */
    private String highlightKeyword = "";
    /**
     * Handles follow and unfollow requests; it is built with this adapter as its UserActionView.
     */
    private UserPresenter followPresenter;
    /**
     * Set in showToast when a follow made on the follow page is also sent through batchAddFollow.
     */
    private boolean followChanged = false;
    /**
     * Compared with "fans" and "follow" to pick statistics keys on relation-row clicks and to
     * choose how showToast handles a new follow.
     */
    private String pageSource;

    public MsgHistoryAdapter(Context context, int layoutResId, List<RecordEntity> data) {
        super(layoutResId, data);

        hostContext = context;
        followPresenter = new FollowStatePresenter(this, true);
    }

    /**
     * Only rows bound after this call use the new keyword; visible rows keep their old highlight
     * until they are re-bound.
     */
    public void setHighlightKeyword(String keyword) {
        highlightKeyword = keyword;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A record id of 0 marks a user relation row; every other id, negative ones included, is a
        // message row.
        RecordEntity item = mData.get(position);
        return item.getId() == 0 ? viewTypeRelation : viewTypeMsg;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each known type inflates its own layout; any other type, such as a header or footer,
        // falls through to the base class.
        if (viewType == viewTypeMsg) {
            View view = getItemView(msgLayoutRes, parent);
            return createBaseViewHolder(view);
        } else if (viewType == viewTypeRelation) {
            View view = getItemView(relationLayoutRes, parent);
            return createBaseViewHolder(view);
        } else {
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindCommonItem(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // if view type is header or footer,distribute it into BaseQuickAdapter
        switch (holder.getItemViewType()) {
            case viewTypeMsg:
                // The layout position counts header rows, so the header count is subtracted to
                // index the data list; with one header, the row at layout position 3 binds record
                // 2.
                responsedMsgItem(holder, getData().get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case viewTypeRelation:
                responsedRelationItem(holder, getData().get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    // binding a common msg item
    private void responsedMsgItem(BaseViewHolder helper, final RecordEntity item) {
        SimpleDraweeView avatar = helper.a(R.id.user_avatar);

        Anchor anchor = item.getAnchor();
        avatar.setImageURI(anchor.getAvatarUrl());

        String title = item.getTitle();
        // Titles longer than the configured limit are cut and given an ellipsis: with a limit of
        // 20, a 25-character title becomes its first 20 characters plus "...". A null title goes
        // to the highlighter unchanged.
        if (title != null && title.length() > SocialPanelUtil.getTitleMaxLength()) {
            title = title.substring(0, SocialPanelUtil.getTitleMaxLength()) + "...";
        }
        String userName = RelatedUserNames.getInstance().formatWithNickname(anchor.getId(), anchor.getNickname());

        // Shows the post time, falling back to the live start time when the post time is null or
        // empty.
        helper.a(R.id.user_info_tv, userName)
              .a(R.id.comment_time_tv, TextUtils.isEmpty(item.getPostTime()) ? item.getLiveStartTime() : item.getPostTime());

        SpannableStringBuilder builder = com.elveza.modulebase.util.TextSpanUtils.highlightKeyword(title, highlightKeyword);
        helper.a(R.id.comment_tv, builder);

        // Only types 1 and 2 get the play icon over the cover once it has loaded.
        loadMsgImage(helper, (SimpleDraweeView) helper.c().findViewById(R.id.msg_image), resolveImageUrl(item), R.drawable.img_home_default_002
            , item.getType() == 1 || item.getType() == 2);

        helper.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the record with the value "640". Types 1 to 3 open the social
                // detail page. Any other type navigates nowhere, but the click is still counted
                // below.
                switch (item.getType()) {
                    case 0:
                        RecordViewUtils.openRecord(hostContext, item, "640");
                        break;
                    case 1:
                        AppNavigator.openSocialDetail(hostContext, String.valueOf(item.getId()), item.getType(), false, item);
                        break;
                    case 2:
                    case 3:
                        AppNavigator.openSocialDetail(hostContext, String.valueOf(item.getId()), item.getType(), false, item);
                        break;

                }
                StatisticsManager.getInstance().putButtonData("lsxx.lbdj");
            }
        });

        // Types 0 and 1 label the cover as live or on demand, and types 2 and 3 hide the label.
        // Other types leave the label as the recycled view had it.
        switch (item.getType()) {

            case 0:
                helper.a(R.id.tv_video_type, hostContext.getString(R.string.on_live));
                helper.a(R.id.tv_video_type, true);

                break;
            case 1:
                helper.a(R.id.tv_video_type, hostContext.getString(R.string.on_vod));
                helper.a(R.id.tv_video_type, true);
                break;
            case 2:
            case 3:
                helper.a(R.id.tv_video_type, false);
                break;
        }
    }

    private String resolveImageUrl(RecordEntity entity) {
        // type 3 takes its cover from the first social image
        if (entity.getType() == 3 && entity.getSocialImages() != null && entity.getSocialImages().size() > 0) {
            return entity.getSocialImages().get(0);
        } else {
            // A type 3 record whose image list is null or empty also lands here.
            return entity.getRecordImgUrl();
        }
    }

    // binding a relation item
    private void responsedRelationItem(BaseViewHolder helper, final RecordEntity item) {
        SimpleDraweeView avatarView = helper.a(R.id.user_avatar_view);

        final Anchor anchor = item.getAnchor();
        // Without an anchor, nothing in the row is bound and the event is written to both the
        // crash-report log and the app log.
        if (anchor != null) {
            avatarView.setImageURI(anchor.getAvatarUrl());
            // A null or empty introduction is shown as an empty string.
            String introduce = TextUtils.isEmpty(anchor.getIntroduce()) ? "" : anchor.getIntroduce();
            // The chain also hides the divider on the first data row, where the adapter position
            // equals the header count. It shows the follow button only when an account is signed
            // in and the anchor is not that account.
            helper.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigator.openHostHomeWithAvatar(hostContext, anchor.getId(), anchor.getAvatarUrl());

                    // The statistics key depends on pageSource; any other value records nothing.
                    if ("fans".equals(pageSource)) {
                        StatisticsManager.getInstance().putButtonData("wdfs.lb");
                    } else if ("follow".equals(pageSource)) {
                        StatisticsManager.getInstance().putButtonData("wdgz.lb");
                    }
                }
            })
                  .a(R.id.user_introduce_view, introduce)
                  .a(R.id.view_line, helper.getAdapterPosition() != getHeaderLayoutCount())
                  .a(R.id.user_add_follow_btn, !(AccountManager.getAccount2() == null ||
                  anchor.getId().equals(AccountManager.getAccount2().getUid())));

            SpannableStringBuilder builder = com.elveza.modulebase.util.TextSpanUtils.highlightKeyword(
                RelatedUserNames.getInstance().formatWithNickname(anchor.getId(), anchor.getNickname()), highlightKeyword);
            // The name is set only when highlighting returns a builder; otherwise the view keeps
            // the text it had.
            if (builder != null) {
                helper.a(R.id.user_name_view, builder);
            }

            UserLabelAndSmallVipView userLabelAndSmallVipView = helper.a(R.id.user_info);
            userLabelAndSmallVipView.initView(anchor);

            // The adapter position, which includes headers, goes to the presenter and comes back
            // in setCount and setUserCount, where the header count is subtracted again.
            updateFollowButton(anchor.isIsFollow(), anchor.getId(), helper.getAdapterPosition(), helper.<LoadingButton>a(R.id.user_add_follow_btn));
        } else {
            BuglyLog.e(TAG, "userSimple is null");
            LogUtil.e(TAG,"userSimple is null");
        }
    }

    /**
     * binding a record item
     */
    protected void bindCommonItem(BaseViewHolder helper, final RecordEntity item) {
        // Differs from responsedMsgItem in three ways: it shows the VIP mark, it enables the play
        // icon for types 0 to 2, and it sends every click to the social detail page.
        SimpleDraweeView avatar = helper.a(R.id.user_avatar);
        Anchor anchor = item.getAnchor();
        avatar.setImageURI(anchor.getAvatarUrl());

        String title = item.getTitle();
        if (title != null && title.length() > SocialPanelUtil.getTitleMaxLength()) {
            title = title.substring(0, SocialPanelUtil.getTitleMaxLength()) + "...";
        }
        String userName = RelatedUserNames.getInstance().formatWithNickname(anchor.getId(), anchor.getNickname());

        helper.a(R.id.user_info_tv, userName)
              .a(R.id.comment_time_tv, TextUtils.isEmpty(item.getPostTime()) ? item.getLiveStartTime() : item.getPostTime());

        // The VIP icon is visible only when ImageUrlUtil counts the anchor's identify value as a
        // VIP identity.
        helper.a(R.id.img_vip, ImageUrlUtil.isVipIdentify(anchor.getIdentify()));
        SpannableStringBuilder builder = com.elveza.modulebase.util.TextSpanUtils.highlightKeyword(title, highlightKeyword);

        helper.a(R.id.comment_tv, builder);

        loadMsgImage(helper, (SimpleDraweeView) helper.c().findViewById(R.id.msg_image), resolveImageUrl(item), R.drawable.img_home_default_002
            , item.getType() == 0 || item.getType() == 1 || item.getType() == 2);

        helper.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSocialDetail(hostContext, String.valueOf(item.getId()), item.getType(), false, item);
                StatisticsManager.getInstance().putButtonData("lsxx.lbdj");
            }
        });

    }

    /**
     * Styles the button for the current follow state and wires the click to the opposite action.
     * The click shows the button's loading state and asks the presenter to cancel or add the
     * follow for this user id and position.
     */
    private void updateFollowButton(boolean isFollowed, final String followUserIdStr, final int position, final LoadingButton refreshButton) {
        if (isFollowed) {
            refreshButton.setButtonText(R.string.followed_already);
            refreshButton.setBackgroundResource(R.drawable.shape_msg_view_board_gray);
            refreshButton.setButtonTextColor(R.color.home_gray);
            refreshButton.setProgressBarColor(R.color.home_gray);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshButton.showLoading();
                    followPresenter.cancelFollow(followUserIdStr, position);
                }
            });
        } else {
            refreshButton.setButtonText(R.string.follow);
            refreshButton.setBackgroundResource(R.drawable.shape_msg_view_board);
            refreshButton.setButtonTextColor(R.color.colorAccent);
            refreshButton.setProgressBarColor(R.color.colorAccent);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshButton.showLoading();
                    followPresenter.addFollow(followUserIdStr, position);
                }
            });
        }
    }

    public void refreshData() {
        // Only detaches the follow presenter; no row data is reloaded.
        followPresenter.detach();
    }

    /**
     * The view's tag holds the last URL requested for it. A recycled view asked for the same URL
     * is not reloaded and keeps its image and play-icon state.
     */
    private void loadMsgImage(final BaseViewHolder helper, SimpleDraweeView imageView, String relatedUrl, int placeHolderImgID, final boolean isPlayEnable) {
        // configure msg related image

        Object tag = imageView.getTag();
        String url = tag != null ? (String) tag : "";

        // A null URL is treated as empty, so on a view without a tag it matches and no load
        // starts.
        relatedUrl = relatedUrl == null ? "" : relatedUrl;
        if (relatedUrl.compareTo(url) != 0) {
            // Before a new load the play icon is hidden and the placeholder is set, so the
            // previous cover's state is cleared while the new image arrives.
            helper.a(R.id.msg_image_play, false);
            imageView.getHierarchy().setPlaceholderImage(placeHolderImgID);
            imageView.setTag(relatedUrl);

            // shows the play icon once the final image is set
            BaseControllerListener controllerListener = new BaseControllerListener() {

                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    updatePlayIcon(id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    updatePlayIconIntermediate(id, (ImageInfo) imageInfo);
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

                // Runs only from onFinalImageSet, so a load that fails leaves the icon hidden.
                public void updatePlayIcon(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (isPlayEnable) {
                        helper.a(R.id.msg_image_play, true);
                    } else {
                        helper.a(R.id.msg_image_play, false);
                    }
                }

                public void updatePlayIconIntermediate(String id, ImageInfo imageInfo) {

                }
            };

            // load resized image
            ImageRequest tempImage = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ImageUrlUtil.getResizedUrl(relatedUrl, "500")))
                .build();

            // The request asks for a resized variant of the URL with the value "500", not the
            // original.
            imageView.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                                              .setImageRequest(tempImage)
                                              .build());
        }
    }

    /**
     * Takes a data index, not an adapter position, and adds the header count before notifying; the
     * -1 from a failed lookup is ignored.
     */
    private void setFollowAt(int location, boolean isFollow) {
        if (location >= 0) {
            mData.get(location).getAnchor().setIsFollow(isFollow);
            notifyItemChanged(getHeaderLayoutCount() + location);
        }
    }

    private int findPositionById(String followUserIdStr) {
        int position = -1;
        if (mData == null || TextUtils.isEmpty(followUserIdStr)) {
            return position;
        }

        // Linear scan that returns the first record whose anchor id matches. A record that throws,
        // such as one without an anchor, is logged and skipped. Returns -1 for a null list, an
        // empty id or no match.
        for (int i = 0; i < mData.size(); i++) {
            try {
                if (mData.get(i).getAnchor().getId().equals(followUserIdStr)) {
                    position = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return position;
    }

    @Override
    public void setCount(String followUserIdStr, int location) {
        LogUtil.i("follow add " + location);
        // Location is the adapter position given to the presenter at bind time, so the header
        // count is subtracted to reach the record.
        mData.get(location - getHeaderLayoutCount()).getAnchor().setIsFollow(true);
        notifyItemChanged(location);
    }

    @Override
    public void setUserCount(String followUserIdStr, int location) {
        LogUtil.i("follow cancel " + location);
        mData.get(location - getHeaderLayoutCount()).getAnchor().setIsFollow(false);
        notifyItemChanged(location);
    }

    @Override
    public void setTargetCount(String json, int targetCount) {
        // Re-binds the row, so the button goes back to the style of its unchanged follow flag,
        // then shows the message.
        notifyItemChanged(targetCount);
        ToastUtil.showToast(json);
    }

    @Override
    public void setRelation(String json, String targetCount, int location) {
        notifyItemChanged(location);
        ToastUtil.showToast(json);
    }

    @Override
    public void setState(int state) {
        // The int argument is used as the adapter position to re-bind, then a default toast is
        // shown.
        notifyItemChanged(state);
        ToastUtil.showDefaultToast();
    }

    @Override
    public void setCountValue(int result) {
        notifyItemChanged(result);
        ToastUtil.showDefaultToast();
    }

    @Override
    public void showToast(String followUserIdStr) {
        if ("follow".equals(pageSource)) {
            // On the follow page, a new follow is also sent via batchAddFollow and recorded in
            // followChanged without touching the row; elsewhere, the matching row is marked
            // followed.
            ApiLocator.getUserApi().batchAddFollow(followUserIdStr);
            followChanged = true;
        } else {
            setFollowAt(findPositionById(followUserIdStr), true);
        }
    }

    @Override
    public void showLoadError(String followUserIdStr) {
        // Both error callbacks clear the follow flag on the row found by user id.
        setFollowAt(findPositionById(followUserIdStr), false);
    }

    @Override
    public void showRemoveError(String followUserIdStr) {
        setFollowAt(findPositionById(followUserIdStr), false);
    }

    @Override
    public void showUser(User user, String originName) {

    }
}
