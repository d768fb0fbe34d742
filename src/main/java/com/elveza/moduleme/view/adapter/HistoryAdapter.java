/*
 * Renders a mixed history list of day headers, live channels, records, videos and lessons in a
 * RecyclerView. getItemViewType classifies each HistoryEntity, onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder dispatches to the matching holder's bind method.
 * Live, record and video rows share view lookup and binding in BaseHistoryViewHolder. The
 * histories list is shared state: setHistories refills it in place, removeByChannelId deletes an
 * entry (and its header when the header would be left empty) and reports through
 * OnHistoryActionListener, and the follow setters change anchors and then redraw every row. Each
 * row's root tag is true for header rows and false for all other rows.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.emlive.sdk.user.model.HistoryEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type ids. TYPE_TITLE wins over the other types because the header check
     * runs first in getItemViewType.
     */
    private final int TYPE_LIVE = 300;
    private final int TYPE_RECORD = 301;
    private final int TYPE_VIDEO = 302;
    private final int TYPE_CLASS = 303;
    private final int TYPE_TITLE = 11;

    /**
     * The constructor replaces this initial list with the caller's list, so setHistories and the
     * removals change the caller's list object.
     */
    private List<HistoryEntity> histories = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Used by getRecordViewType to choose between the record and video layouts, and its static
     * getDayDescription labels headers.
     */
    private RecordTextRenderer helper;
    private OnHistoryActionListener listener;

    public HistoryAdapter(Context context, List<HistoryEntity> histories) {
        this.context = context;
        this.histories = histories;
        this.inflater = LayoutInflater.from(context);
        this.helper = new RecordTextRenderer(context);
    }

    public void setListener(OnHistoryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // A positive history type marks a day header; TitleViewHolder later turns that same value
        // into the label.
        if (histories.get(position).getHistoryType() > 0) {
            return TYPE_TITLE;
        }

        int type;
        // Lesson info is checked before channel, so an entity that has both becomes a class row.
        if (histories.get(position).getLessoninfo() != null) {
            type = TYPE_CLASS;
        } else if (histories.get(position).getChannel() == null) {
            // RecyclerView's default type is 0, which matches no TYPE_ constant, so such rows end
            // up with the title layout and title binding.
            type = super.getItemViewType(position);
        } else {
            // Channel type 0 is live, and types 1 and 2 share the record/video choice. Any other
            // type, for example 3, gets the default type and is shown as a title row.
            switch (histories.get(position).getChannel().getType()) {
                case 0:
                    type = TYPE_LIVE;
                    break;
                case 1:
                case 2:
                    type = getRecordViewType(histories.get(position).getChannel());
                    break;
                default:
                    type = super.getItemViewType(position);
                    break;
            }
        }

        return type;
    }

    private int getRecordViewType(RecordEntity record) {
        int type;
        String title = record.getTitle();
        // Titles that the renderer reports as fitting get the record layout; all others get the
        // video layout.
        if (helper.isTitleFit(title)) {
            type = TYPE_RECORD;
        } else {
            type = TYPE_VIDEO;
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This is a nested ternary. Any unmatched view type, including the default 0, falls
        // through to the title layout.
        return viewType == TYPE_LIVE ? new LiveViewHolder(inflater.inflate(R.layout.item_history_live, parent, false), context)
                : viewType == TYPE_RECORD ? new RecordViewHolder(inflater.inflate(R.layout.item_history_record, parent, false), context)
                : viewType == TYPE_VIDEO ? new VideoViewHolder(inflater.inflate(R.layout.item_history_video, parent, false), context)
                : viewType == TYPE_CLASS ? new ClassViewHolder(inflater.inflate(R.layout.item_history_class, parent, false), context)
                : new TitleViewHolder(inflater.inflate(R.layout.item_history_title, parent, false), context);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Skips a bind request for a position past the current end of the list.
        if (position >= histories.size())
            return;

        HistoryEntity historyEntity = histories.get(position);
        // Dispatch checks the holder class rather than the view type, so it follows whatever
        // onCreateViewHolder actually built.
        if (holder instanceof LiveViewHolder) {
            ((LiveViewHolder) holder).bindLive(historyEntity, position);
        } else if (holder instanceof RecordViewHolder) {
            ((RecordViewHolder) holder).bindRecord(historyEntity, position);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindVideo(historyEntity, position);
        } else if (holder instanceof ClassViewHolder) {
            ((ClassViewHolder) holder).bindLesson(historyEntity, position);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindTitle(historyEntity, position);
        }
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    /**
     * Copies into the existing list instead of replacing the reference. If the caller passes that
     * same list object, clear empties it before addAll, so the adapter ends up empty.
     */
    public void setHistories(List<HistoryEntity> histories) {
        this.histories.clear();
        this.histories.addAll(histories);

        notifyDataSetChanged();
    }

    private class LiveViewHolder extends BaseHistoryViewHolder {
        LiveViewHolder(View itemView, Context context) {
            super(itemView, context);
            itemView.setTag(false);
            bindHeadViews(itemView);
            bindCountViews(itemView);
            bindCoverViews(itemView);
        }

        void bindLive(final HistoryEntity entity, int position) {
            bindCoverAndTitle(entity.getChannel());
            bindAnchor(entity.getChannel(), position);
            bindCounts(entity.getChannel());
            // Tapping anywhere on a live row opens the live room for that channel's id.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openLiveRoom(context, entity.getChannel().getId(), entity.getChannel(), "");
                }
            });
        }
    }

    private class RecordViewHolder extends BaseHistoryViewHolder {
        public RecordViewHolder(View itemView, Context context) {
            super(itemView, context);
            itemView.setTag(false);
            bindHeadViews(itemView);
            bindCountViews(itemView);
            bindCoverViews(itemView);
        }

        public void bindRecord(HistoryEntity entity, int position) {
            bindCoverAndTitle(entity.getChannel());
            bindAnchor(entity.getChannel(), position);
            bindCounts(entity.getChannel());
            // The cover and the whole row get separate click routes; see bindClicks.
            bindClicks(coverView, rootView, entity.getChannel());
        }
    }

    private class VideoViewHolder extends BaseHistoryViewHolder {

        public VideoViewHolder(View itemView, Context context) {
            super(itemView, context);
            itemView.setTag(false);
            bindHeadViews(itemView);
            bindCountViews(itemView);
            bindCoverViews(itemView);
        }

        public void bindVideo(HistoryEntity entity, int position) {
            // Binds the same three parts as a record row in a different order. Each step writes to
            // its own views, so the order has no effect.
            bindAnchor(entity.getChannel(), position);
            bindCounts(entity.getChannel());
            bindCoverAndTitle(entity.getChannel());
            bindClicks(coverView, rootView, entity.getChannel());
        }
    }

    /**
     * Lesson rows do not share BaseHistoryViewHolder; their views are looked up once, here, and
     * reused on every bind.
     */
    private class ClassViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView titleView;
        TextView introView;
        TextView joinNumView;
        TextView priceView;
        SimpleDraweeView coverView;
        SimpleDraweeView avatarView;
        ImageView socialOpView;

        public ClassViewHolder(View itemView, Context context) {
            super(itemView);
            itemView.setTag(false);
            this.context = context;
            titleView = itemView.findViewById(R.id.title);
            introView = itemView.findViewById(R.id.intro);
            joinNumView = itemView.findViewById(R.id.join_num);
            priceView = itemView.findViewById(R.id.price);
            coverView = itemView.findViewById(R.id.cover);
            avatarView = itemView.findViewById(R.id.avatar);
            socialOpView = itemView.findViewById(R.id.social_op);
        }

        public void bindLesson(HistoryEntity entity, int position) {
            final Lesson lesson = entity.getLessoninfo();
            // With no lesson info nothing is rebound, including the click listeners, so a recycled
            // row keeps whatever it showed before.
            if (lesson != null) {
                titleView.setText(lesson.getLessonName());
                introView.setText(lesson.getAnchor().getNickname());
                // The drawables are reset in the else branch for the same reason as the text: a
                // reused row must not keep an earlier anchor's VIP icon.
                if(ImageUrlUtil.hasIdentify(lesson.getAnchor().getIdentify())) {
                    introView.setCompoundDrawablesWithIntrinsicBounds(0,0, VipTagResources.getVipSquareIcon(lesson.getAnchor().getIdentify()),0);
                }else {
                    introView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                joinNumView.setText(String.format(context.getString(R.string.class_join_num), lesson.getUserCount()));
                priceView.setText(String.format(context.getString(R.string.class_charge), lesson.getCharge()));

                RecordViewUtils.loadImage(coverView, lesson.getCoverImg(), R.drawable.img_home_default_002, ScreenUtils.getScreenWidth(), "640", null);
                RecordViewUtils.loadImage(avatarView, lesson.getAnchor()
                        .getAvatarUrl(), R.drawable.img_home_default_002, DensityUtil.dp2px(20.0F), "74");

                // Hands the lesson to the adapter's listener, and does nothing when no listener is
                // set at the time of the tap.
                socialOpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLessonClick(lesson);
                        }
                    }
                });

                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openH5Full(context, H5UrlProvider.getLessonUrl(lesson.getLessonId()), null, null, true);
                    }
                });
            }
        }

    }

    /**
     * Static, so this holder cannot reach the adapter's listener or fields; it only sets the
     * header text.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TitleViewHolder(View itemView, Context context) {
            super(itemView);
            itemView.setTag(true);
            titleView = itemView.findViewById(R.id.tv_history_title);
        }

        public void bindTitle(HistoryEntity entity, int position) {
            // The header entity's positive history type is turned into the day label.
            titleView.setText(RecordTextRenderer.getDayDescription(entity.getHistoryType()));
        }

    }

    /**
     * Holds the shared views for live, record and video rows. Subclass constructors must call
     * bindHeadViews, bindCountViews and bindCoverViews before any bind method runs, or these
     * fields stay null.
     */
    private class BaseHistoryViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        View headInfoView;
        AvatarLevelViewFresco avatarView;
        TextView nicknameView;
        TextView verifyInfoView;
        ImageView socialOpView;

        SimpleDraweeView coverView;
        TextView titleView;

        TextView viewersView;
        TextView likeCountView;
        TextView commentCountView;

        Context context;


        public BaseHistoryViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // The row click listeners are set on this inner view, found by id, rather than on
            // itemView itself.
            rootView = itemView.findViewById(R.id.item_root_view);
        }

        void bindCountViews(View itemView) {
            viewersView = itemView.findViewById(R.id.watchers);
            likeCountView = itemView.findViewById(R.id.nod_num);
            commentCountView = itemView.findViewById(R.id.comment_num);
        }

        void bindCoverViews(View itemView) {
            coverView = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.title);
        }

        void bindHeadViews(View itemView) {
            headInfoView = itemView.findViewById(R.id.head_info);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            verifyInfoView = itemView.findViewById(R.id.verify_info);
            socialOpView = itemView.findViewById(R.id.social_op);
        }

        void bindCoverAndTitle(final RecordEntity entity) {
            // The cover loads with a placeholder, a 150dp width and CENTER scaling.
            RecordViewUtils.loadImage(coverView, entity.getRecordImgUrl(),
                    com.elveza.modulebase.R.drawable.img_home_default_002, DensityUtil.dp2px(150.0F), "500",
                    com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER);

            String title = entity.getTitle();
            // Type 2 allows 4 title lines and other types allow 2, and type 3 is then given no
            // limit. For example, type 1 gives 2 lines, type 2 gives 4, and type 3 is unlimited.
            int titleLines = entity.getType() == 2 ? 4 : 2;

            // An empty or null title hides the view. The else branch sets VISIBLE again because a
            // recycled row may have been hidden.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                if (entity.getType() != 3) {
                    titleView.setMaxLines(titleLines);
                } else {
                    titleView.setMaxLines(Integer.MAX_VALUE);
                }
            }

        }

        void bindAnchor(final RecordEntity entity, int position) {
            // When the anchor is null the whole head section is skipped, and a recycled row keeps
            // the previous anchor's views and listeners.
            if (entity.getAnchor() != null) {
                avatarView.setSmallAvatarUrl(entity.getAnchor().getAvatarUrl());
                avatarView.setIdentify(entity.getAnchor().getIdentify());
                nicknameView.setText(entity.getAnchor().getNickname());
                // Builds the subtitle. A live row (type 0) shows the living label, and other rows
                // show the post time, or the live start time when the post time is empty. A dot
                // and the verified description follow, or the introduction when the description is
                // empty. For example, type 1 with no post time, start time "S" and description "D"
                // gives "S", dot, "D".
                StringBuilder sb = new StringBuilder();
                if (entity.getType() == 0) {
                    //正在直播
                    sb.append(AppContext.getString2(R.string.living));
                } else {
                    String postTime = TextUtils.isEmpty(entity.getPostTime()) ? entity.getLiveStartTime() : entity.getPostTime();
                    sb.append(postTime);

                }
                if (!TextUtils.isEmpty(entity.getAnchor().getvDescribe())) {
                    sb.append(AppContext.getString2(R.string.dot));
                    sb.append(entity.getAnchor().getvDescribe());
                } else if (!TextUtils.isEmpty(entity.getAnchor().getIntroduce())) {
                    sb.append(AppContext.getString2(R.string.dot));
                    sb.append(entity.getAnchor().getIntroduce());
                }
                verifyInfoView.setText(sb);
                // The listener receives the whole record entity, and the tap is ignored when no
                // listener is set.
                socialOpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRecordClick(entity);
                        }
                    }
                });

                // Tapping the head area opens the anchor's home page for the anchor id.
                headInfoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppNavigator.openHostHomeWithChannel(context, entity.getAnchor().getId(), -1);
                    }
                });
            }
        }

        void bindClicks(View coverView, View itemView, RecordEntity entity) {
            // A null entity binds no listeners, and any listeners from an earlier binding stay in
            // place.
            if (entity != null) {
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The repeat-click guard runs before navigation on each tap.
                        ClickUtil.preventRepeatClick(v, 300);
                        // Type 1 opens the VOD player. Otherwise landscape media opens the social
                        // detail page, and portrait or square media opens the small-video player.
                        // For example, type 2 at 1280x720 goes to detail, and 720x1280 goes to
                        // small video.
                        if (entity.getType() == 1) {
                            AppNavigator.openVodPlayer(context, entity, "");
                        } else if (entity.getWidth() > entity.getHeight()) {
                            AppNavigator.openSocialDetail(context, String.valueOf(entity.getId()), entity.getType(), false, entity);
                        } else {
                            AppNavigator.openSmallVideoPlay(context, entity, true);
                        }

                    }
                });
                // A tap on the row always opens the social detail page, whatever the type or
                // shape.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickUtil.preventRepeatClick(v, 300);
                        AppNavigator.openSocialDetail(context, String.valueOf(entity.getId()), entity.getType(), false, entity);
                    }
                });
            }
        }

        void bindCounts(RecordEntity entity) {
            // Each count is shown only when positive, and zero or negative hides it. VISIBLE is
            // set again each time because rows are recycled.
            if (entity.getViewerCount() <= 0) {
                viewersView.setVisibility(View.GONE);
            } else {
                viewersView.setVisibility(View.VISIBLE);
                // The count is formatted by NumberFormatUtil before it is placed into the string
                // resource.
                viewersView.setText(context.getString(R.string.living_viewer_num, NumberFormatUtil.formatCount(entity.getViewerCount()))
                        .concat(entity.getType() == 0 ? "" : ""));
            }

            if (entity.getLikeCount() <= 0) {
                likeCountView.setVisibility(View.GONE);
            } else {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(context.getString(R.string.item_like_count, NumberFormatUtil.formatCount(entity.getLikeCount())));
            }

            if (entity.getSocialReplyCount() <= 0) {
                commentCountView.setVisibility(View.GONE);
            } else {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(context.getString(R.string.item_comment_count, NumberFormatUtil.formatCount(entity.getSocialReplyCount())));
            }
        }


    }

    /**
     * Callbacks from rows and removals. onRecordClick and onLessonClick come from the social-op
     * buttons. onHeaderRemoved gives the header's former index when a header is dropped together
     * with its only item, and onHistoryEmpty fires when removeByChannelId leaves the list empty.
     */
    public interface OnHistoryActionListener {
        void onRecordClick(RecordEntity record);

        void onLessonClick(Lesson lesson);

        void onHistoryEmpty();

        void onHeaderRemoved(int pos);
    }

    /**
     * Removes only the first match and then stops. A channel entry matches when its numeric id
     * equals cid parsed with Integer.parseInt, so a non-numeric cid throws NumberFormatException.
     * A lesson entry matches when its first chapter's channel id string equals cid.
     */
    public void removeByChannelId(String cid) {
        for (int i = 0; i < histories.size(); i++) {
            boolean isRemoved = false;
            if (histories.get(i).getChannel() != null && histories.get(i).getChannel().getId() == Integer.parseInt(cid)) {
                isRemoved = true;
            } else if (histories.get(i).getLessoninfo() != null && histories.get(i).getLessoninfo().getChapters() != null &&
                    histories.get(i).getLessoninfo().getChapters().size() > 0 && histories.get(i).getLessoninfo().getChapters().get(0) != null) {
                if (cid.equals(histories.get(i).getLessoninfo().getChapters().get(0).getChannelId())) {
                    isRemoved = true;
                }
            }
            // The header check reads index i - 1, so it relies on a match never being at index 0.
            // For example, in [H, A, H, B], removing A at i=1 finds headers on both sides, so A
            // and the first H go and onHeaderRemoved(0) fires. Removing B at i=3 finds size 4 == i
            // + 1, so B and its header go.
            if (isRemoved) {
                // a removed item whose day header would be left empty takes the header with it
                if ((histories.get(i - 1).getHistoryType() > 0 && histories.size() >= i + 2 && histories.get(i + 1).getHistoryType() > 0)
                        || (histories.get(i - 1).getHistoryType() > 0 && histories.size() == i + 1)) {
                    // The item is removed first, so index i - 1 still points at the header.
                    histories.remove(i);
                    histories.remove(i - 1);
                    if (null != listener) {
                        listener.onHeaderRemoved(i - 1);
                    }
                } else {
                    histories.remove(i);
                }
                // Indices have shifted, so the whole set is redrawn and the loop exits.
                notifyDataSetChanged();
                break;
            }
        }
        // This check runs even when nothing matched, so an already empty list also triggers
        // onHistoryEmpty.
        if (histories.size() == 0 && listener != null) {
            listener.onHistoryEmpty();
        }
    }

    public void setAnchorFollowed(String anchorId) {
        // Only channel entries are updated; anchors inside lesson entries are not touched, and
        // every matching channel entry changes.
        for (int i = 0; i < histories.size(); i++) {
            if (histories.get(i).getChannel() != null && histories.get(i).getChannel().getAnchor() != null
                    && histories.get(i).getChannel().getAnchor().getId().equals(anchorId)) {
                histories.get(i).getChannel().getAnchor().setIsFollow(true);
            }
        }

        // Redraws every row even when no anchor matched.
        notifyDataSetChanged();
    }

    public void setAnchorUnfollowed(String anchorId) {
        // Same scan as setAnchorFollowed, clearing the follow flag instead of setting it.
        for (int i = 0; i < histories.size(); i++) {
            if (histories.get(i).getChannel() != null && histories.get(i).getChannel().getAnchor() != null
                    && histories.get(i).getChannel().getAnchor().getId().equals(anchorId)) {
                histories.get(i).getChannel().getAnchor().setIsFollow(false);
            }
        }

        notifyDataSetChanged();
    }
}
