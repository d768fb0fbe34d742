/*
 * Binds social feed records into four row layouts of a recycler list: live, recorded video, short
 * video and picture-text posts. It also keeps the shown data in step with like, reward, comment,
 * delete and publish events. bindItem routes each record by its type to a layout binder, which
 * fills the shared user header and then the type-specific content, address, publish status and
 * like/comment/reward bar. The mutation methods find a record in getData() by id or publish
 * timestamp, change it in place and notify the row at its data index plus getHeaderLayoutCount(),
 * which is zero unless setHeaderVisible(true) was called. Records whose publishing failed are kept
 * in SocialFailedCache, read back on the io scheduler and merged into the front of the list on the
 * main thread.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.base.ChannelAdapter;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulebase.widget.SocialShowPhotoView;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.cache.SocialFailedCache;
import com.elveza.modulesocial.widget.SocialFunctionDetailBottom;
import com.elveza.modulesocial.widget.SocialUserInfoHeaderView;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the more-button listener of every row's user header and forwards those clicks to the
 * ItemActionListener set through setMoreOpListener.
 */
public class SocialRecordAdapter extends ChannelAdapter implements SocialUserInfoHeaderView.OnMoreOpClickListener {

    private Context context;
    /**
     * Handed to each row's function bar in bindFunctionBar, so it must be set before rows bind;
     * rows bound earlier keep the value they received then.
     */
    private SocialFunctionDetailBottom.FunctionBottomClickListener functionClickListener;
    /**
     * Called with a null view when a paid record's cover is tapped, which leaves the paid flow to
     * the caller; while it is unset, taps on paid covers do nothing.
     */
    private com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener itemChildClickListener;
    /**
     * Built from the context in the constructor; the root-row click uses it to open the record and
     * to report the click.
     */
    private RecordTextRenderer functionHelper;
    /**
     * Receives more-menu clicks from the header views and retry clicks from rows whose publishing
     * failed.
     */
    private ItemActionListener moreOpListener;

    /**
     * Created lazily by initPaint on the first measureTitleWidth call, with the item title text
     * size; it is used only for measuring, never for drawing.
     */
    private Paint textPaint;

    /**
     * While false, getHeaderLayoutCount reports 0, so data indices and adapter positions coincide
     * in every notify call below.
     */
    private boolean headerVisible = false;
    /**
     * Passed to every header view and to click reports; when true, addRecordAndNotify also clears
     * the current data before prepending the new record.
     */
    private boolean recommend;
    /**
     * Forwarded to every header view through setIsFromSocialList.
     */
    private boolean fromSocialList;
    private int highlightId = -1;
    private String pageTag = null;
    private String sourceTag = null;

    /**
     * Width a title may use beside a cover: screen width minus two standard margins minus the
     * cover width, for example 1080 - 2*32 - 320 = 696 px; resolveTitleLines compares measured
     * titles against it.
     */
    private final int maxTitleWidth = ScreenUtils.getScreenWidth() - AppContext.getDimen(R.dimen.standard_margin) * 2 - AppContext.getDimen(R.dimen.item_video_cover_width);


    /**
     * The four view type ids registered below are the same values as RecordEntity.getType(), which
     * getDefItemViewType returns unchanged, so each record type picks its own layout.
     */
    public SocialRecordAdapter(Context context, List<RecordEntity> dataList, boolean isSocialList) {
        super(dataList);

        this.context = context;
        this.fromSocialList = isSocialList;

        this.functionHelper = new RecordTextRenderer(this.context);


        registerViewType(0, R.layout.item_common_social_living);
        registerViewType(1, R.layout.item_common_social_record);
        registerViewType(2, R.layout.item_common_social_video);
        registerViewType(3, R.layout.item_common_social_pic_txt);
    }

    public void setHighlightId(int highlightId){
        this.highlightId = highlightId;
    }

    public void setPageTag(String pageTag){
        this.pageTag = pageTag;
    }

    /**
     * Partial rebind path used by the like and reward notifications; only the first payload is
     * read, so the payload list must be non-empty here.
     */
    @Override
    protected void convertWithPayloads(BaseViewHolder baseViewHolder, int position, List payloads) {
        // These values must match the payloads sent by updateLikeState and onRewardAdded; any
        // other value leaves the row as it is.
        final int PAYLOAD_LIKE = 1;
        final int PAYLOAD_REWARD = 2;

        // The layout position includes header rows, so subtracting the header count turns it into
        // an index into getData().
        RecordEntity item = (RecordEntity) getData().get(baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());

        // Live rows (type 0) have no function bar, so there is nothing to refresh for them.
        if(item.getType() == 0){
            return;
        }

        int payload = (int) payloads.get(0);

        switch (payload){
            case PAYLOAD_LIKE:
                bindFunctionBar(baseViewHolder, item);
                break;
            case PAYLOAD_REWARD:
                bindFunctionBar(baseViewHolder, item);
                break;
            default:
                break;
        }
    }

    /**
     * The root click state is set first for every type; a type outside 0 to 3 gets only that and
     * no content binding.
     */
    protected void bindItem(final BaseViewHolder holder, final RecordEntity entity){
        bindRootClick(holder, entity);

        switch (entity.getType()) {
            case 0:
                bindLiveLayout(holder, entity);
                break;

            case 2:
                bindVideoLayout(holder, entity);
                break;

            case 1:
                bindRecordLayout(holder, entity);
                break;

            case 3:
                bindPicTxtLayout(holder, entity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void convertChannel(BaseViewHolder holder, Channel item) {
        // The data list holds RecordEntity objects, so the Channel given by the base class can be
        // cast back.
        bindItem(holder, (RecordEntity) item);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Here the position is already a data index, so no header offset is subtracted.
        RecordEntity record = (RecordEntity) getData().get(position);
        return resolveViewType(record);
    }

    /**
     * Every branch returns the record's type unchanged; for example type 3 maps to the
     * picture-text layout registered in the constructor.
     */
    private int resolveViewType(RecordEntity entity){
        switch (entity.getType()){
            case 1:
            case 2:
                return entity.getType();
            default:
                return entity.getType();
        }
    }

    /**
     * Gives 2 when the measured title is wider than maxTitleWidth, otherwise 1.
     */
    private int resolveTitleLines(RecordEntity entity){
        return measureTitleWidth(entity.getTitle()) > maxTitleWidth ? 2 : 1;
    }

    /**
     * Null or empty titles measure as 0 and therefore always resolve to one line.
     */
    private int measureTitleWidth(String title){
        if(textPaint == null){
            initPaint();
        }

        return TextUtils.isEmpty(title) ? 0 : (int) textPaint.measureText(title);
    }

    private void initPaint(){
        textPaint = new Paint();
        textPaint.setTextSize(AppContext.getDimen(R.dimen.item_title_text_size));
    }

    private void bindLiveLayout(final BaseViewHolder holder, final RecordEntity entity){
        bindUserHeader(holder, entity);
        bindLiveContent(holder, entity);
    }

    private void bindRecordLayout(final BaseViewHolder holder, final RecordEntity entity){
        bindUserHeader(holder, entity);
        bindRecordContent(holder, entity);
    }

    private void bindVideoLayout(final BaseViewHolder holder, final RecordEntity entity){
        bindUserHeader(holder, entity);
        bindVideoContent(holder, entity);
    }

    private void bindPicTxtLayout(final BaseViewHolder holder, final RecordEntity entity){
        bindUserHeader(holder, entity);
        bindPhotoContent(holder, entity);
    }

    /**
     * The row is clickable only when publishing succeeded, the record is not live and its list
     * state is not 5. Every other case disables the view and returns before a listener is
     * attached, and the disabled state also keeps a listener left from an earlier bind of a
     * recycled view from receiving touch clicks.
     */
    private void bindRootClick(BaseViewHolder holder, final RecordEntity entity){
        final View rootview = holder.getView(R.id.rootview_socialinfo);

        if (entity.getPublishState() == RecordEntity.PUBLISH_SUCC) {

            if (entity.getType() != 0) {

                if (entity.getListState() == 5) {
                    rootview.setEnabled(false);
                    return;
                } else {
                    rootview.setEnabled(true);
                }

            } else {
                rootview.setEnabled(false);
                return;
            }

        } else {
            rootview.setEnabled(false);
            return;
        }

        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the record and reports it with the current recommend flag; a click
                // statistic is logged only when a source tag was set.
                functionHelper.openRecord(entity);
                functionHelper.reportClick(entity, recommend);

                // 统计点击
                if(!TextUtils.isEmpty(sourceTag)){
                    StatisticsManager.getInstance().putButtonData(sourceTag + "");
                }
            }
        });
    }

    /**
     * Live rows show name, counters and cover. Tapping the cover of a paid live record goes to the
     * item-child listener; a free one opens the live room directly.
     */
    private void bindLiveContent(final BaseViewHolder holder, final RecordEntity entity){
        bindName(holder, entity);
        RecordViewUtils.bindCounters(holder, entity);

        final SimpleDraweeView cover = holder.getView(R.id.cover);
        RecordViewUtils.loadImage(cover, entity.getRecordImgUrl(), R.drawable.img_home_default_002, ScreenUtils.dipToPx(DensityUtil.dp2px(24.0F)), "640", com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.isCharge()) {
                    if (itemChildClickListener != null) {
                        // The adapter position is read at click time rather than bind time, so it
                        // stays correct after rows above it are inserted or removed.
                        itemChildClickListener.onItemChildClick(SocialRecordAdapter.this, null, holder.getAdapterPosition());
                    }
                } else {
                    AppNavigator.openLiveRoom(context, entity.getId(), entity, "");
                }
            }
        });

        bindAddress(holder, entity);
    }

    /**
     * The address view is hidden when the location is empty, so a recycled row never keeps an
     * earlier record's address.
     */
    private void bindAddress(BaseViewHolder holder, final RecordEntity entity){
        if (com.vellebex.android.socialsdk.utils.StringUtils.isNotEmpty(entity.getLocation()) && !entity.getLocation().equals("")) {
            holder.setText(R.id.social_user_address, entity.getLocation());
            holder.setVisible(R.id.social_user_address, true);
        } else {
            holder.setVisible(R.id.social_user_address, false);
        }
    }

    /**
     * Recorded-video rows: a paid record goes to the item-child listener unless the current user
     * is its anchor. Owners and free records play directly, type 1 in the VOD player and any other
     * type in the small-video player.
     */
    private void bindRecordContent(final BaseViewHolder holder, final RecordEntity entity){
        bindName(holder, entity);

        SimpleDraweeView cover = holder.getView(R.id.cover);
        RecordViewUtils.loadImage(cover, entity.getRecordImgUrl(), R.drawable.img_home_default_002, ScreenUtils.dipToPx(DensityUtil.dp2px(24.0F)), "640", com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.isCharge()
                        && !UserManager.getUser2().getId().equals(entity.getAnchor().getId())) {
                    if (itemChildClickListener != null) {
                        itemChildClickListener.onItemChildClick(SocialRecordAdapter.this, null, holder.getAdapterPosition());
                    }
                } else {
                    if (entity.getType() == 1) {
                        AppNavigator.openVodPlayer(context, entity, "");
                    } else {
                        AppNavigator.openSmallVideoPlay(context, entity, true);
                    }
                }
            }
        });

        bindAddress(holder, entity);
        bindFunctionBar(holder, entity);
    }

    /**
     * Video posts bind the title, a cover chosen by the record's state, the address, the publish
     * status and the function bar.
     */
    private void bindVideoContent(final BaseViewHolder holder, final RecordEntity entity){
        bindTitle(holder, entity);

        //预览封面
        SimpleDraweeView cover = holder.getView(R.id.cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preventRepeatClick is given a 300 ms window so that quick double taps do not
                // open two screens.
                ClickUtil.preventRepeatClick(v, 300);
                // A landscape video, for example 1920 by 1080, opens the social detail page;
                // portrait or square videos open a player chosen by type.
                if (entity.getWidth() > entity.getHeight()) {
                    AppNavigator.openSocialDetail(context, String.valueOf(entity.getId()), 2, false, entity);
                } else {
                    if (entity.getType() == 1) {
                        AppNavigator.openVodPlayer(context, entity, "");
                    } else {
                        AppNavigator.openSmallVideoPlay(context, entity, true);
                    }
                }
            }
        });

        // A record with no publish timestamp but with a cover URL loads that remote image; any
        // other record builds its cover from the local video.
        if (TextUtils.isEmpty(entity.getPublishTimeStamp()) && !TextUtils.isEmpty(entity.getRecordImgUrl())) {
            RecordViewUtils.loadImage(cover, entity.getRecordImgUrl(), R.drawable.img_home_default_002, ScreenUtils.dipToPx(DensityUtil.dp2px(24.0F)), "640", com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER);
        } else {
            String coverPath = VideoCoverUtils.toCoverPath(entity.getSocialVideo());
            // The view is tagged with the derived cover path.
            cover.setTag(coverPath);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A frame taken from the video is used first. Without one, the cover file at the
            // derived path is loaded as a square resized image, and without a path the anchor's
            // avatar is shown.
            Bitmap bitmap = VideoCoverUtils.extractFrame(entity.getSocialVideo());
            if(bitmap == null){
                if (!TextUtils.isEmpty(coverPath)) {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForFile(new File(coverPath)))
                            .setResizeOptions(new ResizeOptions(ScreenUtils.dipToPx(DensityUtil.dp2px(24.0F)), ScreenUtils.dipToPx(DensityUtil.dp2px(24.0F)))).build();
                    // Passing the old controller lets Fresco reuse the view's current controller
                    // instead of building a fresh one on every bind.
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(cover.getController());
                    cover.setController(builder.setImageRequest(request).build());
                } else {
                    cover.setImageURI(entity.getAnchor().getAvatarUrl());
                }
            } else {
                cover.setImageBitmap(bitmap);
            }
        }

        bindAddress(holder, entity);
        bindPublishStatus(holder, entity);
        bindFunctionBar(holder, entity);
    }

    /**
     * Picture-text posts bind title, publish status, bar and address first; the photo grid is
     * filled only when the record has image size entries.
     */
    private void bindPhotoContent(final BaseViewHolder holder, final RecordEntity entity){
        bindTitle(holder, entity);
        bindPublishStatus(holder, entity);
        bindFunctionBar(holder, entity);
        bindAddress(holder, entity);

        // On a null or empty size list the method returns without touching the grid's visibility.
        if (entity.getSocialImgWidHeight() == null || entity.getSocialImgWidHeight().size() == 0) {
            return;
        }

        SocialShowPhotoView gridView = holder.getView(R.id.social_grid);
        gridView.setVisibility(View.VISIBLE);
        // The second argument is true for every publish state other than 0.
        gridView.setSocialImage(entity.getSocialImgWidHeight(), entity.getPublishState() != 0);
    }

    /**
     * Shows getName(): hidden when empty, otherwise limited to 2 lines for type 1, 4 lines for
     * other types and unlimited lines for type 3.
     */
    private void bindName(BaseViewHolder holder, RecordEntity entity){
        TextView title = holder.getView(R.id.title);

        if (TextUtils.isEmpty(entity.getName())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(entity.getName());
            title.setVisibility(View.VISIBLE);

            if(entity.getType()!=3){
                title.setMaxLines(entity.getType() == 1 ? 2 : 4);
            }else{
                title.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Every layout binds the header, which receives the record, the list and recommend flags and
     * this adapter as its more-click listener.
     */
    private void bindUserHeader(BaseViewHolder holder, RecordEntity entity){
        SocialUserInfoHeaderView socialUserInfoHeader = holder.getView(R.id.social_user_info_header);
        socialUserInfoHeader.setData(entity, false);
        socialUserInfoHeader.setIsFromSocialList(fromSocialList);
        socialUserInfoHeader.setIsRecommend(recommend);
        socialUserInfoHeader.setOnMoreClickListener(this);
    }

    /**
     * The header time is hidden first and shown again only in the final branch. While publishing,
     * a loading spinner replaces the retry button and social_op is hidden; after a failure, the
     * retry button and social_op are shown.
     */
    private void bindPublishStatus(final BaseViewHolder holder, final RecordEntity entity){
        ((SocialUserInfoHeaderView) holder.getView(R.id.social_user_info_header)).setTimeVisible(View.GONE);

        final LoadingButton failedStatus = holder.getView(R.id.social_failed_status);
        final TextView retryBtn = holder.getView(R.id.retry_btn);

        if (entity.getPublishState() == RecordEntity.PUBLISHING) {
            retryBtn.setVisibility(View.GONE);
            failedStatus.setVisibility(View.VISIBLE);
            failedStatus.showLoading();
            holder.setVisible(R.id.social_op, false);

        } else if (entity.getPublishState() == RecordEntity.PUBLISH_FAILED) {
            retryBtn.setVisibility(View.VISIBLE);
            failedStatus.showButtonText();
            failedStatus.setVisibility(View.GONE);
            holder.setVisible(R.id.social_op, true);

            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 500 ms guard keeps repeated taps from starting several retries of the
                    // same record.
                    ClickUtil.preventRepeatClick(retryBtn, 500);
                    moreOpListener.onPublishRetry(entity);
                }
            });
        } else {
            ((SocialUserInfoHeaderView) holder.getView(R.id.social_user_info_header)).setTimeVisible(View.VISIBLE);
            failedStatus.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same visibility and max-line rules as bindName, but reads getTitle().
     */
    private void bindTitle(BaseViewHolder holder, RecordEntity entity){
        TextView title = holder.getView(R.id.title);

        if (TextUtils.isEmpty(entity.getTitle())) {
            title.setVisibility(View.GONE);

        } else {
            title.setText(entity.getTitle());
            title.setVisibility(View.VISIBLE);

            if(entity.getType()!=3){
                title.setMaxLines(entity.getType() == 1 ? 2 : 4);
            }else{
                title.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Refreshes the listener, the like, reply and reward counts and the like state. The bar is
     * enabled only for published records whose list state is not 5, the same condition
     * bindRootClick uses.
     */
    private void bindFunctionBar(BaseViewHolder holder, RecordEntity item){
        SocialFunctionDetailBottom functionBar = ( SocialFunctionDetailBottom)holder.getView(R.id.social_function_view);
        functionBar.setFunctionBottomClickListener(functionClickListener, item,item.getId());
        functionBar.setBottomActionNum(item.getLikeCount(), item.getSocialReplyCount(), item.getRewardCnt()); //更新功能按钮组
        functionBar.setLikeState(item.isLike());

        if (item.getPublishState() == RecordEntity.PUBLISH_SUCC) {
            if (item.getListState() == 5) {
                functionBar.setFunctionDisable();
            } else {
                functionBar.setFunctionEnable();
            }

        } else {
            functionBar.setFunctionDisable();
        }
    }

    public void setFunctionClickListener (SocialFunctionDetailBottom.FunctionBottomClickListener functionListener) {
        functionClickListener = functionListener;
    }

    public void setMoreOpListener(ItemActionListener listener){
        this.moreOpListener = listener;
    }

    /**
     * 点赞操作
     */
    public void updateLikeState(int recordId, boolean liked){
        final int PAYLOAD_LIKE = 1;

        // applyLike returns the data index, or -1 when the id is missing or the like state did not
        // change. The index is shifted by the header count, and payload 1 makes
        // convertWithPayloads rebind only the bar.
        int position = applyLike(recordId, liked);

        if(position != -1){
            notifyItemChanged(position + getHeaderLayoutCount(), PAYLOAD_LIKE);
        }
    }

    /**
     * 执行点赞操作
     * @param recordId 社区Id
     * @param liked 是否点赞
     * @return 图文位置
     */
    private int applyLike(int recordId, boolean liked){
        // Stays -1 unless a record with the given id is found.
        int position = -1;

        // Change to the like count: liking 10 gives 11, unliking 10 gives 9.
        int likeState = liked ? 1 : -1;

        // 标记点赞数
        for (int index = 0; index < getData().size(); index++) {
            if (((RecordEntity) getData().get(index)).getId() == recordId) {
                // Only the first record with a matching id is used. When its like flag already
                // equals liked, -1 is returned before the count changes, so a repeated event is
                // not counted twice.
                position = index;
                // 若点赞状态未变化
                if (((RecordEntity) getData().get(position)).isLike() == liked)
                    return -1;

                ((RecordEntity) getData().get(position)).setLike(liked);
                ((RecordEntity) getData().get(position)).setLikeCount(((RecordEntity) getData().get(position)).getLikeCount() + likeState);
                break;
            }
        }

        // Unliking removes the first entry that has the current user's id. Liking builds a new
        // list with the current user first, followed by the existing likers.
        if (position != -1) {
            List<UserSimple> likeUser = ((RecordEntity) getData().get(position)).getLikeUser();
            if (!liked) {
                for (int k = 0; k < likeUser.size(); k++) {
                    if (UserManager.getUser2() != null
                            && likeUser.get(k).getId().equals(UserManager.getUser2().getId())) {
                        ((RecordEntity) getData().get(position)).getLikeUser().remove(k);
                        break;
                    }
                }
            } else {
                List<UserSimple> userlist = new ArrayList<>();
                if (UserManager.getUser2() != null) {
                    userlist.add(new UserSimple(UserManager.getUser2()));
                }
                if (((RecordEntity) getData().get(position)).getLikeUser() != null
                        && ((RecordEntity) getData().get(position)).getLikeUser().size() > 0) {
                    userlist.addAll(((RecordEntity) getData().get(position)).getLikeUser());
                }
                ((RecordEntity) getData().get(position)).setLikeUser(userlist);
            }
        }
        return position;
    }

    /**
     * 打赏成功之后调用该方法，用于更新打赏界面数据
     */
    public void onRewardAdded(RewardInfo rewardInfo) {
        // Must match PAYLOAD_REWARD in convertWithPayloads so that only the function bar is
        // rebound.
        final int PAYLOAD_REWARD = 2;

        if (rewardInfo != null) {
            for (int i = 0; i < getData().size(); i++) {
                // The social id string is compared with the record id turned into text, so "42"
                // matches id 42. The first match gets +1 reward users, +1 reward count, the reward
                // info's amount added to its reward total and the rewarded state.
                if (rewardInfo.getSocialId().equals(String.valueOf(((RecordEntity) getData().get(i)).getId()))) {
                    ((RecordEntity) getData().get(i)).setRewardUserCnt(((RecordEntity) getData().get(i)).getRewardUserCnt() + 1);
                    ((RecordEntity) getData().get(i)).setSocialRewardCount(((RecordEntity) getData().get(i)).getSocialRewardCount() + rewardInfo.getRewardCnt());
                    ((RecordEntity) getData().get(i)).setRewardCnt(((RecordEntity) getData().get(i)).getRewardCnt() + 1);
                    ((RecordEntity) getData().get(i)).setRewState(Channel.REWARD_YES);

                    notifyItemChanged(i + getHeaderLayoutCount(), PAYLOAD_REWARD);

                    break;
                }
            }
        }
    }

    /**
     * 添加评论并更新评论数
     */
    public void addComment(int id, CommentInfo info) {
        // The new reply list starts with info and then holds the existing replies. If info was
        // already present (by CommentInfo.equals) it is moved to the front without raising the
        // count; otherwise the count grows by one. For example, 3 replies plus a new comment gives
        // a count of 4 and the list [info, r1, r2, r3].
        if (getData() != null && getData().size() != 0) {
            List<CommentInfo> commentInfos = new ArrayList<>();
            commentInfos.add(info);
            for (int i = 0; i < getData().size(); i++) {
                if (((RecordEntity) getData().get(i)).getId() == id) {
                    if (((RecordEntity) getData().get(i)).getCommentReplys() != null && ((RecordEntity) getData().get(i)).getCommentReplys().size() > 0) {
                        if (((RecordEntity) getData().get(i)).getCommentReplys().contains(info)) {
                            ((RecordEntity) getData().get(i)).getCommentReplys().remove(info);
                        } else {
                            ((RecordEntity) getData().get(i)).setSocialReplyCount(((RecordEntity) getData().get(i)).getSocialReplyCount() + 1);
                        }
                        commentInfos.addAll(((RecordEntity) getData().get(i)).getCommentReplys());
                    } else {
                        ((RecordEntity) getData().get(i)).setSocialReplyCount(((RecordEntity) getData().get(i)).getSocialReplyCount() + 1);
                    }
                    ((RecordEntity) getData().get(i)).setCommentReplys(commentInfos);
                    // Notified without a payload, so the whole row rebinds.
                    notifyItemChanged(i + getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    /**
     * 删除评论并更新评论数
     */
    public void removeComment(int postId, String commentId) {
        // Removes the first comment with a matching id from the matching post and lowers its reply
        // count by one; the row is notified even when no comment matched.
        if (getData() != null && getData().size() != 0) {
            for (int i = 0; i < getData().size(); i++) {
                if (((RecordEntity) getData().get(i)).getId() == postId) {
                    if (((RecordEntity) getData().get(i)).getCommentReplys() != null && ((RecordEntity) getData().get(i)).getCommentReplys().size() > 0) {
                        List<CommentInfo> list = ((RecordEntity) getData().get(i)).getCommentReplys();

                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getId().equals(commentId)) {
                                ((RecordEntity) getData().get(i)).getCommentReplys().remove(j);
                                ((RecordEntity) getData().get(i)).setSocialReplyCount(((RecordEntity) getData().get(i)).getSocialReplyCount() - 1);
                                break;
                            }
                        }
                    }

                    notifyItemChanged(i + getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    /**
     * Removes the row and its failed-cache entry; a non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void removeItemById(String id){
        if (getData() != null && getData().size() > 0) {
            for(int i=0; i<getData().size(); i++){
                RecordEntity entity = (RecordEntity) getData().get(i);
                if(entity.getId() == Integer.parseInt(id)){
                    remove(i);
                    SocialFailedCache.removeFailedByIdAsync(entity.getId());
                    break;
                }
            }
        }
    }

    /**
     * When removeCached is false the record is saved to the failed cache; when true it is removed
     * from it.
     */
    private void syncPublish(final RecordEntity entity, boolean removeCached){
        if(!removeCached){
            SocialFailedCache.saveFailedAsync(entity);
        }else{
            SocialFailedCache.removeFailedAsync(entity);
        }
    }

    /**
     * The cache entry is removed on the io scheduler and the row on the main thread. Rows are
     * matched by publish timestamp, so the entity's timestamp must not be null.
     */
    public void deleteRecord(final RecordEntity entity){
        Observable.create(new ObservableOnSubscribe<RecordEntity>() {
            @Override
            public void subscribe(ObservableEmitter<RecordEntity> emitter) throws Exception{
                SocialFailedCache.removeFailedAsync(entity);

                emitter.onNext(entity);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordEntity>() {
                    @Override
                    public void accept(RecordEntity result) throws Exception {

                        for (int i = 0; i < getData().size(); i++) {
                            if (entity.getPublishTimeStamp().equals(((RecordEntity) getData().get(i)).getPublishTimeStamp())) {
                                SocialRecordAdapter.this.remove(i);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * The given entity replaces the first row with the same non-empty publish timestamp, and that
     * row is rebound; a success time is stamped only when the status is success, and the cache is
     * updated for every status.
     */
    public void updatePublishState(RecordEntity entity, int status){
        entity.setPublishState(status);

        for (int i = 0; i < getData().size(); i++) {
            RecordEntity item = (RecordEntity) getData().get(i);

            String timestamp = item.getPublishTimeStamp();
            if (!TextUtils.isEmpty(timestamp) && timestamp.equals(entity.getPublishTimeStamp())) {
                getData().set(i, entity);
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }

        //更新提交状态
        if (status == Channel.PUBLISH_SUCC) {
            entity.setPubSuccTime(String.valueOf(new Date().getTime()));
        }
        SocialFailedCache.updateFailedAsync(entity);
    }

    /**
     * Returns the cached records whose id is not already in the list; for example cached ids {5,
     * 7} with listed ids {7, 9} give {5}. A copy is filtered, so the cached list is left
     * unchanged.
     */
    private List<RecordEntity> excludeExisting(List<RecordEntity> cachedRecords){
        List<RecordEntity> removeRecords = new ArrayList<>();
        removeRecords.addAll(cachedRecords);

        for(RecordEntity item : (List<RecordEntity>) getData()){
            for(RecordEntity cachedItem : cachedRecords){
                if(item.getId() == cachedItem.getId()){
                    removeRecords.remove(cachedItem);
                }
            }
        }

        return removeRecords;
    }

    public void loadLocalRecords() {

        // The timestamp is captured when the call starts and is handed to cleanFailedRecords along
        // with the current data.
        final String timestamp = String.valueOf(new Date().getTime());

        Observable.create(new ObservableOnSubscribe<List<RecordEntity>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<RecordEntity>> subscriber) throws Exception {

                List<RecordEntity> cachedRecords = SocialFailedCache.loadFailedRecords();
                List<RecordEntity> cleanList = excludeExisting(cachedRecords);

                SocialFailedCache.cleanFailedRecords(getData(), timestamp);

                subscriber.onNext(cleanList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RecordEntity>>() {
                    @Override
                    public void accept(List<RecordEntity> recordEntities) throws Exception {

                        // The cast holds because excludeExisting always returns an ArrayList.
                        ArrayList<RecordEntity> failedList = (ArrayList<RecordEntity>) recordEntities;

                        List<RecordEntity> rawList = new ArrayList<>();
                        // Failed records are placed in front of the current data; with none,
                        // setNewData is not called and the list stays unchanged.
                        if (failedList.size() > 0) {
                            rawList.addAll(failedList);

                            if (getData() != null && getData().size() > 0) {
                                rawList.addAll(getData());

                                setNewData(rawList);
                            } else {
                                setNewData(rawList);
                            }
                        }
                    }
                });
    }

    /**
     * Receives the list that addRecordAndNotify builds; applying it to the adapter is left to the
     * caller.
     */
    public interface DataCallback{
        void onDataReady(List<RecordEntity> newData);
    }

    public void addRecordAndNotify(final RecordEntity entity, final DataCallback callback){
        // The failed cache is updated before the list is built: a record with publish state 0 is
        // removed from the cache, any other state is saved.
        syncPublish(entity, entity.getPublishState() == 0);

        if(isRecommend()){
            // Clearing changes the adapter's data without a notify call, so in recommend mode the
            // callback receives only the new record.
            getData().clear();
        }

        List<RecordEntity> rawList = new ArrayList<>();
        rawList.add(entity);

        if (getData() != null && getData().size() > 0) {
            rawList.addAll(getData());

            callback.onDataReady(rawList);
        } else {
            callback.onDataReady(rawList);
        }
    }

    /**
     * Removes every record whose anchor id equals id, then rebinds every row.
     */
    public void removeByAnchorId(String id){
        List<RecordEntity> removeList;

        if (getData() != null && getData().size() > 0) {

            removeList = new ArrayList<>();
            for (int i = 0; i < getData().size(); i++) {
                if (((RecordEntity) getData().get(i)).getAnchor().getId().equals(id)) {
                    removeList.add((RecordEntity) getData().get(i));
                }
            }

            getData().removeAll(removeList);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every record whose anchor id equals anchorId, then rebinds every row.
     */
    public void removeAnchorRecords(String anchorId){
        List<RecordEntity> removeList;

        if (getData() != null && getData().size() > 0) {

            removeList = new ArrayList<>();
            for (int i = 0; i < getData().size(); i++) {
                if (((RecordEntity) getData().get(i)).getAnchor().getId().equals(anchorId)) {
                    removeList.add((RecordEntity) getData().get(i));
                }
            }

            getData().removeAll(removeList);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets isFollow to false on the anchor of every record in the list, then rebinds every row.
     */
    public void clearFollowState(String id){
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                ((RecordEntity) getData().get(i)).getAnchor().setIsFollow(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMoreOpClicked(final View btn, final RecordEntity item) {
        // Clicks are dropped while no listener is set.
        if(moreOpListener != null){
            moreOpListener.onMoreOp(btn, item);
        }
    }

    /**
     * 注册item内ItemChildClick监听
     * @param listener   SocialRecordAdapter's childClickListener
     */
    public void setItemChildClickListener(com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener listener){
        // The listener receives paid-cover taps from live and recorded rows with a null view and
        // the row's adapter position.
        this.itemChildClickListener = listener;
    }

    /**
     * 未开启Header时不计入Header数量
     */
    @Override
    public int getHeaderLayoutCount() {
        // Reporting 0 while the header is off keeps every position computation in this adapter
        // equal to the data index.
        if(headerVisible){
            return super.getHeaderLayoutCount();
        }else{
            return 0;
        }
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        // Read at bind and click time and by addRecordAndNotify, so rows already bound keep the
        // old value until they rebind.
        this.recommend = recommend;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    /**
     * 设置是否添加Header
     */
    public void setHeaderVisible(boolean headerVisible) {
        // Change this before notifying rows, because every index computation depends on it.
        this.headerVisible = headerVisible;
    }

    public void setSourceTag(String tag){
        // When set, each root-row click also logs this tag as button statistics.
        sourceTag = tag;
    }

    /**
     * onMoreOp comes from a header's more button; onPublishRetry comes from the retry button of a
     * row whose publishing failed.
     */
    public interface ItemActionListener{
        void onMoreOp(View btn, RecordEntity entity);
        void onPublishRetry(RecordEntity entity);
    }
}
