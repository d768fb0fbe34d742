/*
 * RecyclerView adapter for the avatars of a room's viewers. Each LvbIM_UserInfo is bound to an
 * avatar showing level, crown and a rank border colour. A click on an avatar re-fetches its image
 * and opens a PersonSheetDialog, built from the room id, source type, presenter and listeners
 * given through the setters. updateHasMore must run whenever the list changes so the item count
 * and view types stay in step. setFragmentManager must be called before an avatar can be clicked,
 * because the click reads fragmentManagerRef.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.live.ui.AvatarLevelViewCrown;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulelive.R;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Room viewer strip. Once the list holds 50 or more viewers, one extra "50+" cell is counted.
 * getItemViewType puts that cell after the last viewer.
 */
public class ViewerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String logTag = ViewerListAdapter.class.getSimpleName();

    /**
     * True when the list holds 50 or more viewers; it adds one cell to the count.
     */
    private boolean hasMore = false;
    private Context context;
    private List<LvbIM_UserInfo> viewers;
    /**
     * Held softly, so the manager may be reclaimed; the click handler checks it for null.
     */
    private SoftReference<FragmentManager> fragmentManagerRef;
    private String roomId;
    private int sourceType;
    /**
     * The single open profile dialog; an earlier one is dismissed before a new one is shown.
     */
    private PersonSheetDialog dialog = null;
    private RoomPresenter reportPresenter;
    private PersonSheetDialog.OnAtPersonClickListener atPersonListener;
    private PersonSheetDialog.OnManagerClickListener managerListener;

    public ViewerListAdapter(Context context, List<LvbIM_UserInfo> viewers) {
        this.context = context;
        // The caller's list is kept, not copied, so setViewers and clearViewers change that same
        // list.
        this.viewers = viewers;
        updateHasMore();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setReportPresenter(RoomPresenter reportPresenter) {
        this.reportPresenter = reportPresenter;
    }

    public void setAtPersonListener(PersonSheetDialog.OnAtPersonClickListener listener) {
        this.atPersonListener = listener;
    }

    public void setManagerListener(PersonSheetDialog.OnManagerClickListener listener) {
        this.managerListener = listener;
    }

    public void setViewers(List<LvbIM_UserInfo> viewers) {
        // Clear runs before addAll, so passing the list from getViewers empties it. Neither this
        // method nor its caller's list triggers a notify, so the caller must notify.
        this.viewers.clear();
        this.viewers.addAll(viewers);
        updateHasMore();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        fragmentManagerRef = new SoftReference<>(fragmentManager);
    }


    public void clearViewers() {
        // A null list is skipped; otherwise the list is emptied, hasMore becomes false and the
        // view refreshes.
        if (viewers != null) {
            this.viewers.clear();
            updateHasMore();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a viewer avatar; any other type is the "50+" cell.
        if (viewType == 0) {
            return new AvatarViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_user, parent, false));
        }
        return new MoreViewerHolder(LayoutInflater.from(context).inflate(R.layout.item_viewer_50_plus, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The "50+" cell has no data to bind.
        if (getItemViewType(position) == 1) //50+
            return;

        final AvatarViewHolder avatarHolder = (AvatarViewHolder) holder;
        final LvbIM_UserInfo userInfo = viewers.get(position);
        if (userInfo != null) {
            String avatarUrl = ImageUrlUtil.getAvatarUrl(userInfo.IntegratedSysUserID, "180");
            String preTag = "";
            // The tag holds the last URL applied to this avatar view. A recycled holder rebound
            // with the same URL skips setAvatarUrl, so the image is not reloaded.
            if (avatarHolder.avatarView.getTag() != null) {
                preTag = (String) avatarHolder.avatarView.getTag();
            }
            if (!TextUtils.isEmpty(avatarUrl)
                    && avatarUrl.compareTo(preTag) != 0) {
                avatarHolder.avatarView.setTag(avatarUrl);
                avatarHolder.avatarView.setAvatarUrl(avatarUrl);

            }
            // Level, crown and a 1.5dp border coloured by rank are applied. SortNo 0 then resets
            // the border width to 0, so unranked viewers show no border.
            avatarHolder.avatarView.applyLevel(userInfo.Authenticated, true, userInfo.Level);
            avatarHolder.avatarView.setBorderWidth(DensityUtil.dp2px(1.5f));
            avatarHolder.avatarView.setCrown(userInfo.SortNo);
            avatarHolder.avatarView.setBorderColor(borderColorFor(userInfo.SortNo));
            if (userInfo.SortNo == 0) {
                avatarHolder.avatarView.setBorderWidth(0);
            }

            final String finalAvatarUrl = avatarUrl;
            avatarHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click evicts the avatar from Fresco's memory cache and fetches it again.
                    // On success the URL is reapplied on the UI thread through
                    // UiThreadImmediateExecutorService; failures are ignored.
                    String tempAvatarUrl = finalAvatarUrl;
                    final Uri uri = Uri.parse(tempAvatarUrl);
                    Fresco.getImagePipeline().evictFromMemoryCache(uri);
                    final ImageRequest request = ImageRequest.fromUri(tempAvatarUrl);
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    UiThreadImmediateExecutorService callerContext = UiThreadImmediateExecutorService.getInstance();
                    DataSource<CloseableReference<CloseableImage>>
                            dataSource = imagePipeline.fetchDecodedImage(request, null);
                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(@Nullable Bitmap bitmap) {
                            if (avatarHolder.avatarView != null) {
                                avatarHolder.avatarView.setAvatarUrl(finalAvatarUrl);
                            }
                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    }, callerContext);

                    FragmentManager fragmentManager = fragmentManagerRef.get();
                    if (fragmentManager != null) {
                        String userId = userInfo.IntegratedSysUserID;
                        LogUtil.d(logTag, "ChannelViewerAdapter click userId:" + userId);
                        // Users for whom BlockListUtil.isAuthUser is true get no profile dialog.
                        if (!BlockListUtil.isAuthUser(userId)) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dialog = PersonSheetDialog.newInstance(userId, roomId,
                                    new UserHeadInfo(finalAvatarUrl, userInfo.Authenticated, userInfo.Level,
                                            userInfo.Nickname), sourceType);
                            dialog.setReportUserPresenter(reportPresenter);
                            dialog.setOnAtPersonClickListener(atPersonListener);
                            dialog.setOnManagerClickListener(managerListener);
                            // The shared dialogTagIndex is incremented on each show, so every
                            // dialog gets a new fragment tag.
                            dialog.show(fragmentManager, String.valueOf(ConstantsHolder.dialogTagIndex++));
                            if (reportPresenter != null)
                                reportPresenter.onUserDialogShown();

                        }
                    }
                }
            });
        }
    }

    /**
     * Maps rank to a border colour: 1, 2 and 3 get yellow_top_1, silver and yellow_top3. Any other
     * rank, such as 5 or 0, gets haitun_red, though rank 0 also has its border width cleared.
     */
    private int borderColorFor(int rank) {
        int color;
        switch (rank) {
            case 1:
                color = ContextCompat.getColor(context, R.color.yellow_top_1);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.silver);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.yellow_top3);
                break;
            default:
                color = ContextCompat.getColor(context, R.color.haitun_red);
                break;
        }
        return color;
    }

    @Override
    public int getItemCount() {
        // Example: 50 viewers give 51 items, 49 viewers give 49, and a null list gives 0.
        return (viewers == null ? 0 : viewers.size()) + (hasMore ? 1 : 0);
    }

    public List<LvbIM_UserInfo> getViewers() {
        return viewers;
    }

    @Override
    public int getItemViewType(int position) {
        // The "50+" cell sits at index viewers.size(), e.g. index 50 for 50 viewers; every other
        // index is an avatar.
        return hasMore && position == viewers.size() ? 1 : 0;
    }

    private void updateHasMore() {
        // A null list or fewer than 50 viewers means no extra cell.
        hasMore = viewers != null && viewers.size() >= 50;
    }

    private static class AvatarViewHolder extends RecyclerView.ViewHolder {

        AvatarLevelViewCrown avatarView;

        AvatarViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain an AvatarLevelViewCrown with id avatar.
            avatarView = (AvatarLevelViewCrown) itemView.findViewById(R.id.avatar);
        }
    }

    private static class MoreViewerHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the static "50+" layout and needs no view references.
         */
        MoreViewerHolder(View itemView) {
            super(itemView);
        }
    }
}
