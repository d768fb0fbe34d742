/*
 * Renders a mixed recommendation feed by mapping each MixContentEntity's content-type string to
 * one of eight view types and a layout, then binding live, record, video, forecast, lesson-list
 * and lesson rows. Record and small-video items are split further by whether their title's
 * measured pixel width exceeds the space left beside the video cover. Binding goes through
 * bindItem, which turns a holder's layout position into a data index by subtracting the header
 * count; most view types skip the base adapter's binding. Follow and forecast-notice taps go to
 * two presenters built with this adapter as their view. The adapter's callback methods then update
 * follow and notice flags in the data list and refresh rows.
 */
package com.elveza.modulelive.live.view.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.emlive.sdk.channel.model.ForeShowChannelEntity;
import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.model.IntPairHolder;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.ToastView;
import com.elveza.modulelive.live.presenter.ChannelPresenter4;
import com.elveza.modulelive.live.view.PairValueView;
import com.elveza.modulelive.live.view.download.LessonListHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<MixContentEntity, LessonListHolder> implements LifeCycleEvent, UserActionView, PairValueView {
    public RecommendAdapter(@Nullable List<MixContentEntity> data) {
        // The instance initializer that computes maxTitleWidth runs right after this super call
        // and before the presenters below are built, because Java runs initializers in that order.
        super(data);
        // The follow and notice presenters receive this adapter as their view, so their results
        // come back through the UserActionView and PairValueView methods further down.
        followAction = new FollowStatePresenter(this, true);
        subscribePresenter = new ChannelPresenter4(this);
        // Passed to every RecordViewUtils cover call when binding record, video and live rows.
        imageRequestHelper = new RecordTextRenderer(mContext);
    }

    /**
     * View-type ids 300 to 307 must stay distinct from each other, because getDefItemViewType and
     * createItemViewHolder switch on them to pair an item with its layout.
     */
    private final int typeLive = 300;
    private final int typeRecord = 301;
    private final int typeVideo = 302;
    private final int typePicComm = 303;
    private final int typeLessonList = 304;
    private final int typeForeLive = 305;
    private final int typeAdv = 306;
    private final int typeLesson = 307;

    /**
     * Pixel width available for a title on the narrow record layout: screen width minus two
     * standard margins minus the video cover width.
     */
    private final int maxTitleWidth;
    /**
     * Created lazily on the first measurement, then reused for every title.
     */
    private Paint titlePaint;
    private UserPresenter followAction;
    private ToastView subscribePresenter;
    private RecordTextRenderer imageRequestHelper;

    @Override
    protected int getDefItemViewType(int position) {
        // The content type must be non-null, since a switch on a null String throws a
        // NullPointerException. An unrecognised type falls back to the base adapter's view type.
        String type = getData().get(position).getContentType();
        switch (type) {
            case "live":
                return typeLive;
            case "record":
            case "smallvideo":
                // "record" and "smallvideo" share this path: the title's length decides between
                // the video and the record layout.
                return getRecordItemType(getData().get(position));
            case "piccomm":
                return typePicComm;
            case "lessonlist":
                return typeLessonList;
            case "forelive":
                return typeForeLive;
            case "adv":
                return typeAdv;
            case "lesson":
                return typeLesson;
        }
        return super.getDefItemViewType(position);
    }

    private int getRecordItemType(MixContentEntity mixContentEntity) {
        // A title wider than the available space gets the video layout. For example, with a 1080
        // px screen, 32 px margins and a 360 px cover, maxTitleWidth is 1080 - 64 - 360 = 656. A
        // title measuring 700 px then yields typeVideo, and one measuring 500 px yields
        // typeRecord.
        return measureTitleWidth(mixContentEntity.getRecordEntity().getTitle()) > maxTitleWidth ? typeVideo : typeRecord;
    }

    private int measureTitleWidth(String title) {
        if (titlePaint == null) {
            initTitlePaint();
        }
        // An empty or null title measures as 0, so it never exceeds a non-negative maxTitleWidth
        // and the item takes the record layout. Otherwise the width is the Paint measurement
        // truncated to int.
        return TextUtils.isEmpty(title) ? 0 : (int) titlePaint.measureText(title);
    }

    private void initTitlePaint() {
        titlePaint = new Paint();
        // The text size must match the size the title is rendered at, or the measured width would
        // not predict whether the title fits.
        titlePaint.setTextSize(AppContext.getDimen(R.dimen.item_title_text_size));
    }

    {
        // This runs once per adapter, so a change in screen width after construction is not
        // reflected in the layout choice.
        maxTitleWidth = ScreenUtils.getScreenWidth() - AppContext.getDimen(R.dimen.standard_margin) * 2 - AppContext.getDimen(R.dimen.item_video_cover_width);
    }

    @Override
    protected LessonListHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Live, pic-comm, adv and unknown types all inflate the same live layout. Only the lesson-list
     * type uses the class-variant holder.
     */
    protected LessonListHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LessonListHolder holder;
        switch (viewType) {
            case typeLive:
                holder = createBaseViewHolder(getItemView(R.layout.item_recommend_live, parent));
                break;
            case typeRecord:
                holder = createBaseViewHolder(getItemView(R.layout.item_recommend_record, parent));
                break;
            case typeVideo:
                holder = createBaseViewHolder(getItemView(R.layout.item_recommend_video, parent));
                break;
            case typePicComm:
                holder = createBaseViewHolder(getItemView(R.layout.item_recommend_live, parent));
                break;
            case typeLessonList:
                holder = createClassViewHolder(getItemView(R.layout.item_recommend_class, parent));
                break;
            case typeForeLive:
                holder = createBaseViewHolder(getItemView(R.layout.item_recommen_trailer, parent));
                break;
            case typeAdv:
                holder = createBaseViewHolder(getItemView(R.layout.item_recommend_live, parent));
                break;
            case typeLesson:
                holder = createBaseViewHolder(getItemView(R.layout.item_class_tab, parent));
                break;
            default:
                holder = createBaseViewHolder(getItemView(R.layout.item_recommend_live, parent));
                break;
        }

        return holder;
    }

    @Override
    protected LessonListHolder createBaseViewHolder(View view) {
        return new LessonListHolder(view);
    }

    private LessonListHolder createClassViewHolder(View view) {
        // The second argument selects the LessonListHolder variant that setLessons in
        // bindLessonList is used with.
        return new LessonListHolder(view, true);
    }


    @Override
    protected void convert(LessonListHolder helper, MixContentEntity item) {
        // Reached only for the types that bindItem hands to super.onBindViewHolder.
        // convertMixContent is an empty hook, so any binding for those rows must come from a
        // subclass.
        convertMixContent(helper, item);
    }

    protected void convertMixContent(LessonListHolder helper, MixContentEntity item) {
    }

    @Override
    public void onBindViewHolder(LessonListHolder holder, int position) {
        // Replaces the base binding entirely; only bindItem decides whether super.onBindViewHolder
        // runs.
        bindItem(holder, position);
    }

    public void bindItem(LessonListHolder holder, int position) {
        int index;
        // Every case turns the holder's layout position into a data index by subtracting the
        // header rows. For example, with 2 headers, layout position 5 reads getData().get(3).
        switch (holder.getItemViewType()) {
            case typeLive:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                // Live, record, video, pic-comm and adv rows all bind from the item's
                // RecordEntity. Forecast rows use ForeShowChannelEntity, and lesson rows use
                // Lesson.
                RecordEntity recordEntity = getData().get(index).getRecordEntity();
                bindLiveItem(holder, recordEntity);
                break;
            case typeRecord:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                recordEntity = getData().get(index).getRecordEntity();
                bindSmallVideo(holder, recordEntity);
                break;
            case typeVideo:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                recordEntity = getData().get(index).getRecordEntity();
                bindVideoItem(holder, recordEntity);
                break;
            case typePicComm:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                recordEntity = getData().get(index).getRecordEntity();
                bindPicComm(holder, recordEntity);
                break;
            case typeLessonList:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                MixContentEntity mixContentEntity = getData().get(index);
                bindLessonList(holder, mixContentEntity);
                break;

            case typeForeLive:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                ForeShowChannelEntity foreShowChannelEntity = getData().get(index).getForeShowChannelEntity();
                bindForeShow(holder, foreShowChannelEntity);
                break;
            case typeAdv:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                recordEntity = getData().get(index).getRecordEntity();
                bindRecord(holder,recordEntity);
                break;
            case typeLesson:
                index = holder.getLayoutPosition() - getHeaderLayoutCount();
                Lesson lesson = getData().get(index).getLesson();
                bindLesson(holder, lesson);
                // falls through to the default binding
            default:
                // The position passed here is the raw adapter position, not the header-adjusted
                // index used in the cases above.
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    private void bindLesson(LessonListHolder holder, final Lesson lesson) {
        // The three texts are set in one chain on the holder: lesson name, anchor nickname and the
        // formatted participant count.
        holder.setText(R.id.title, lesson.getLessonName())
                .setText(R.id.intro, lesson.getAnchor().getNickname())
                .setText(R.id.join_num, String.format(mContext.getString(R.string.class_join_num), lesson.getUserCount()));

        TextView price = holder.getView(R.id.price);
        // A positive charge shows the formatted price with the currency icon. A charge of zero or
        // less shows the free label, and the icon is cleared so a recycled row does not keep it.
        if (lesson.getCharge() > 0) {
            price.setText(String.format(mContext.getString(R.string.class_charge), lesson.getCharge()));
            price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_langhua, 0, 0, 0);
        } else {
            price.setText(R.string.free);//免费
            price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        RecordViewUtils.loadImageWithPlaceholder((SimpleDraweeView) holder.getView(R.id.cover), lesson.getCoverImg(),
                R.drawable.img_home_default_002, ScreenUtils.getScreenWidth(), "640", ScalingUtils.ScaleType.CENTER_INSIDE, holder.getCoverPostprocessor(lesson.getCoverImg()), true);
        RecordViewUtils.loadImage((SimpleDraweeView) holder.getView(R.id.avatar), lesson.getAnchor().getAvatarUrl(),
                R.drawable.img_home_default_002, DensityUtil.dp2px(20.0F), "74");
        holder.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover opens the lesson page full-screen, using a URL built from the
                // lesson id.
                AppNavigator.openH5Full(mContext, H5UrlProvider.getLessonUrl(lesson.getLessonId()), null, null, true);
            }
        });
        TextView intro = (TextView) holder.getView(R.id.intro);
        // VIP anchors get a square VIP badge on the right of the intro text. For others the
        // drawable is cleared, so a recycled view never shows a stale badge.
        if (ImageUrlUtil.isVip(lesson.getAnchor().getIdentify())) {
            intro.setCompoundDrawablesWithIntrinsicBounds(0, 0, VipTagResources.getVipSquareIcon(lesson.getAnchor().getIdentify()), 0);
        } else {
            intro.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void bindForeShow(LessonListHolder holder, final ForeShowChannelEntity entity) {
        holder.setText(R.id.title, entity.getForeShowInfoEntity().getTitle())
                .setText(R.id.live_time, DateTimeUtil.formatDateWithSpace(entity.getForeShowInfoEntity().getLiveTime()));
        holder.getView(R.id.trailer_parent_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forecast row opens the live room for its attached RecordEntity, not for the
                // forecast info.
                AppNavigator.openLiveRoom(mContext, entity.getRecordEntity().getId(), entity.getRecordEntity(),"");
            }
        });
        String url = entity.getForeShowInfoEntity().getLiveImg();
        // When the forecast has no image, the anchor's avatar at size "500" is used as the cover
        // instead.
        if (TextUtils.isEmpty(url)) {
            url = ImageUrlUtil.getSizedUrl(entity.getRecordEntity().getAnchor().getAvatarUrl(), "500");
        }
        RecordViewUtils.loadImage((SimpleDraweeView) holder.getView(R.id.cover), url, R.drawable.img_home_default_002, DensityUtil.dp2px(150.0F), "640", ScalingUtils.ScaleType.CENTER);
        bindNoticeButton(holder, entity);
    }

    private void bindNoticeButton(final LessonListHolder holder, final ForeShowChannelEntity entity) {
        // The notice state is captured at bind time; the click below asks for the opposite state.
        final boolean isNotice = entity.getRecordEntity().isAdvanceNotice();
        final LoadingButton button = holder.getView(R.id.notice_btn);
        // Both branches set text, background, text colour and progress colour, so a recycled
        // button never keeps the other state's style.
        if (isNotice) {
            button.setButtonText(R.string.cancel_notice);
            button.setBackgroundResource(R.drawable.bg_cancel_subscribe_btn);
            button.setButtonTextColor(R.color.home_gray_8);
            button.setProgressBarColor(R.color.home_gray_8);
        } else {
            button.setButtonText(R.string.subscibe_notice);
            button.setBackgroundResource(R.drawable.bg_subscibe_btn);
            button.setButtonTextColor(R.color.colorAccent);
            button.setProgressBarColor(R.color.colorAccent);
        }
        holder.getView(R.id.notice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows loading until onNoticeSucceed, onNoticeFailed or onNoticeError
                // refreshes the row and rebinds it.
                button.showLoading();
                // Sends the channel id, the requested state and the holder's adapter position,
                // which includes header rows. The position is compared later when the notice
                // callbacks run.
                subscribePresenter.updateNotice(entity.getForeShowInfoEntity().getChannelId(), !isNotice, holder.getAdapterPosition());
            }
        });
    }


    private void bindRecord(LessonListHolder holder, final RecordEntity entity) {
        bindAnchorInfo(holder, entity);
    }

    /**
     * 绑定主播信息
     *
     * @param holder
     * @param record
     */
    private void bindAnchorInfo(LessonListHolder holder, final RecordEntity record) {
        // With no anchor the whole header is left as previously bound, including any recycled text
        // and listeners.
        if (record.getAnchor() != null) {
            ((AvatarLevelViewFresco) holder.getView(R.id.avatar)).setSmallAvatarUrl(record.getAnchor().getAvatarUrl());
            ((AvatarLevelViewFresco) holder.getView(R.id.avatar)).setIdentify(record.getAnchor().getIdentify());
            holder.setText(R.id.nickname, record.getAnchor().getNickname());
            StringBuilder builder = new StringBuilder();

            // Type 0 shows the live label. Other types show postTime, falling back to
            // liveStartTime when postTime is empty.
            if (record.getType() == 0) {
                builder.append(AppContext.getString2(R.string.living));
            } else {
                builder.append(TextUtils.isEmpty(record.getPostTime()) ? record.getLiveStartTime() : record.getPostTime());
            }
            // The dot separator and a description are appended only when one exists: vDescribe is
            // preferred and introduce is used as the fallback. For example, a type-1 record with
            // an empty postTime and a vDescribe of "Singer" shows its liveStartTime, then the dot
            // string, then "Singer".
            if (!TextUtils.isEmpty(record.getAnchor().getvDescribe())) {
                builder.append(AppContext.getString2(R.string.dot));
                builder.append(record.getAnchor().getvDescribe());
            } else if (!TextUtils.isEmpty(record.getAnchor().getIntroduce())) {
                builder.append(AppContext.getString2(R.string.dot));
                builder.append(record.getAnchor().getIntroduce());
            }
            holder.setText(R.id.verify_info, builder);
            // Passes the holder's adapter position so the follow result can locate this row later.
            updateFollowButton(record.getAnchor().isIsFollow(), record.getAnchor().getId(), holder.getAdapterPosition(), (LoadingButton) holder.getView(R.id.follow_btn));
            holder.getView(R.id.head_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openHostHomeWithAvatar(mContext, record.getAnchor().getId(), record.getAnchor().getAvatarUrl());
                }
            });
        }
    }

    private void updateFollowButton(boolean isFollowed, final String anchorId, final int postion, final LoadingButton button) {
        // The follow button is hidden on the current user's own items, by comparing the anchor id
        // with the logged-in user's id.
        if (anchorId.equals(UserManager.getUser2().getId())) {
            button.setVisibility(View.GONE);
        } else {
            // Both states set visibility and replace the click listener, because a recycled button
            // may carry the other state's settings.
            if (isFollowed) {
                button.setVisibility(View.VISIBLE);
                button.setButtonText(R.string.followed_already);
                button.setBackgroundResource(R.drawable.bg_common_following);
                button.setButtonTextColor(R.color.home_gray_8);
                button.setProgressBarColor(R.color.home_gray_8);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                button.setVisibility(View.VISIBLE);
                button.setButtonText(R.string.add_follow);
                button.setBackgroundResource(R.drawable.bg_common_following);
                button.setButtonTextColor(R.color.colorAccent);
                button.setProgressBarColor(R.color.colorAccent);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.showLoading();
                        // The position given here is an adapter position, and setCount subtracts
                        // the header count from it.
                        followAction.addFollow(anchorId, postion);
                    }
                });
            }
        }
    }

    private void bindCoverImage(LessonListHolder holder, RecordEntity record) {
        // Delegates entirely to RecordViewUtils.bindCounters.
        RecordViewUtils.bindCounters(holder, record);
    }

    private void bindLessonList(LessonListHolder holder, MixContentEntity mixContentEntity) {
        // The holder fills its embedded lesson list from the item's lesson list.
        holder.setLessons(mixContentEntity.getLessonList());
        holder.getView(R.id.learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an IntPairHolder event on the default EventBus; whichever subscriber is
                // registered handles the navigation.
                EventBus.getDefault().post(new IntPairHolder(3).setSecond(1));
            }
        });
    }

    private void bindPicComm(LessonListHolder holder, RecordEntity record) {
    }

    private void bindVideoItem(LessonListHolder holder, final RecordEntity record) {
        bindAnchorInfo(holder, record);
        bindCoverImage(holder, record);
        // Video rows bind the cover with CENTER scaling and the argument 4, while small-video rows
        // use bindCoverDefault with 2.
        RecordViewUtils.bindCover(record, holder, imageRequestHelper, ScalingUtils.ScaleType.CENTER, 4);
        bindClickListeners(holder, record);
    }

    private void bindClickListeners(LessonListHolder holder, final RecordEntity record) {
        // Type 1 records open the VOD player from anywhere on the item. All other types open the
        // social detail page, and the cover may add its own action.
        if (record.getType() == 1) {
            holder.getView(R.id.item_root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openVodPlayer(mContext, record,"");
                }
            });
        } else {
            holder.getView(R.id.item_root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openSocialDetail(mContext, String.valueOf(record.getId()), 2, false, record);
                }
            });
            // A landscape cover (width greater than height) is made non-clickable, so taps on it
            // reach the item root and open the detail page. A portrait cover opens the small-video
            // player instead. setOnClickListener makes the cover clickable again when a recycled
            // view is rebound as portrait.
            if (record.getWidth() > record.getHeight()) {
                holder.getView(R.id.cover).setClickable(false);
            } else {
                holder.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openSmallVideoPlay(mContext, record, true);
                    }
                });
            }
        }
    }

    /**
     * Small-video rows use the same anchor, counter and click binding as video rows and differ
     * only in the cover call.
     */
    private void bindSmallVideo(LessonListHolder holder, final RecordEntity recordEntity) {
        bindAnchorInfo(holder, recordEntity);
        bindCoverImage(holder, recordEntity);
        RecordViewUtils.bindCoverDefault(recordEntity, holder, imageRequestHelper, 2);
        bindClickListeners(holder, recordEntity);
    }

    private void bindLiveItem(LessonListHolder holder, final RecordEntity record) {
        bindAnchorInfo(holder, record);
        // Live rows bind the cover with CENTER_INSIDE scaling before the counters, and a tap
        // anywhere on the item opens the live room.
        RecordViewUtils.bindCover(record, holder, imageRequestHelper, ScalingUtils.ScaleType.CENTER_INSIDE, 2, 0);
        bindCoverImage(holder, record);
        holder.getView(R.id.item_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openLiveRoom(mContext, record.getId(), record,"");
            }
        });
    }

    @Override
    public void setCount(String anchorId, int position) {
        // The position comes in as an adapter position, so the header count is subtracted to reach
        // the data index of the tapped row.
        getData().get(position - getHeaderLayoutCount()).getRecordEntity().getAnchor().setIsFollow(true);
        // Every other item by the same anchor is also marked followed, and a full refresh redraws
        // all their follow buttons.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i) != null && getData().get(i).getRecordEntity() != null && TextUtils.equals(getData().get(i).getRecordEntity().getAnchor().getId(), anchorId)) {
                getData().get(i).getRecordEntity().getAnchor().setIsFollow(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setRelation(String s, String type, int arg) {
        // Refreshes only the given row and shows the message as a toast.
        notifyItemChanged(arg);
        ToastUtil.show(s);
    }

    @Override
    public void setUserCount(String anchorId, int position) {

    }

    @Override
    public void setTargetCount(String anchorId, int position) {

    }

    @Override
    public void setState(int errCode) {

    }

    @Override
    public void setCountValue(int errCode) {
    }

    @Override
    public void showToast(String anchorId) {
        // Marks every item by this anchor as followed. showLoadError and showRemoveError below
        // mark them as not followed.
        setFollowState(findPositionsByAnchorId(anchorId), true);
    }

    @Override
    public void showLoadError(String anchorId) {
        setFollowState(findPositionsByAnchorId(anchorId), false);
    }

    @Override
    public void showRemoveError(String s) {
        setFollowState(findPositionsByAnchorId(s), false);
    }

    @Override
    public void showUser(User user, String type) {

    }

    private void setFollowState(@Nullable List<Integer> positions, boolean isFollow) {
        // A null or empty list changes nothing and skips the refresh.
        if (positions != null && positions.size() > 0) {
            for (Integer integer : positions) {
                // The positions here are plain data indexes, with no header offset, because
                // findPositionsByAnchorId scans mData directly.
                if (getData().get(integer) != null && getData().get(integer).getRecordEntity() != null) {
                    getData().get(integer).getRecordEntity().getAnchor().setIsFollow(isFollow);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Nullable
    private List<Integer> findPositionsByAnchorId(final String anchorId) {
        List<Integer> posotions = null;
        // Returns null when there is no data or the anchor id is empty. Otherwise it returns a
        // list, possibly empty, of every data index whose record anchor has this id.
        if (mData != null && !TextUtils.isEmpty(anchorId)) {
            posotions = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                // An exception while reading one item, for example from a missing anchor, is
                // printed and that item is skipped, so the scan continues.
                try {
                    if (mData.get(i) != null && mData.get(i).getRecordEntity() != null && mData.get(i).getRecordEntity().getAnchor().getId().equals(anchorId)) {
                        posotions.add(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return posotions;
    }

    @Override
    public void onNoticeSucceed(boolean isNotice, final String channelId, Pair<Integer, Integer> position) {
        // position.second is treated as an adapter position, including headers, and position.first
        // as a channel id.
        if (position == null) {
            return;
        } else {
            // With a known row, only that item's notice flag is flipped and only that row
            // refreshes. The flag is toggled rather than set to isNotice.
            if (position.second >= 0) {
                MixContentEntity mixContentEntity = getData().get(position.second - getHeaderLayoutCount());
                if (mixContentEntity != null && mixContentEntity.getForeShowChannelEntity() != null) {
                    mixContentEntity.getForeShowChannelEntity().getRecordEntity().setAdvanceNotice(!mixContentEntity.getForeShowChannelEntity().getRecordEntity().isAdvanceNotice());
                    notifyItemChanged(position.second);
                }
            } else {
                // With a negative row, every forecast whose channel id equals position.first is
                // flipped, then the whole list refreshes.
                for (MixContentEntity entity : getData()) {
                    if (entity.getForeShowChannelEntity() != null && entity.getForeShowChannelEntity().getForeShowInfoEntity().getChannelId() == position.first) {
                        ForeShowChannelEntity foreShowChannelEntity = entity.getForeShowChannelEntity();
                        foreShowChannelEntity.getRecordEntity().setAdvanceNotice(!foreShowChannelEntity.getRecordEntity().isAdvanceNotice());
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNoticeFailed(String message, Pair<Integer, Integer> position) {
        if (position == null) {
            return;
        } else {
            // A negative row position produces no toast and no refresh. Otherwise the row is
            // rebound from its unchanged flag, which restores the button's previous style.
            if (position.second >= 0) {
                ToastUtil.show(message);
                notifyItemChanged(position.second);
            }
        }
    }

    @Override
    public void onNoticeError(Pair<Integer, Integer> position) {
        if (position == null) {
            return;
        } else {
            // Same rule as onNoticeFailed, except that the default toast replaces the server
            // message.
            if (position.second >= 0) {
                ToastUtil.showDefault();
                notifyItemChanged(position.second);
            }
        }
    }


}
