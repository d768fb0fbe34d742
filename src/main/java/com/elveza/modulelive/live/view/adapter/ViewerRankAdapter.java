/*
 * Shows a viewer rank list as avatars with crowns and rank-colored borders. At most 50 users are
 * shown, and a footer row is added when the list has 50 or more. Tapping an avatar opens a
 * PersonSheetDialog through the soft-referenced FragmentManager, and any dialog this adapter
 * opened before is dismissed first. setFragmentManager must be called before the first tap, and
 * setUsers needs a non-null mutable list because it refills that list in place.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.VodTopUser;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.live.ui.AvatarLevelViewCrown;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulelive.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Adapter for user rank list.
 */
public class ViewerRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ViewerRankAdapter.class.getSimpleName();

    private Context context;
    /**
     * The caller's list is kept and refilled by setUsers.
     */
    private List<VodTopUser> users;
    /**
     * True when there are 50 or more users; it adds the footer row at position 50.
     */
    private boolean hasMoreFooter = false;

    /**
     * Holds the last dialog opened here so the next tap can dismiss it.
     */
    private PersonSheetDialog dialog = null;

    private SoftReference<FragmentManager> fragmentManagerRef;

    private RoomPresenter reportPresenter;
    /**
     * Passed to each PersonSheetDialog.
     */
    private int pageSource;

    public ViewerRankAdapter(Context context, List<VodTopUser> users) {
        this.context = context;
        this.users = users;
        updateFooterState();
    }

    public void setPageSource(int pageSource) {
        this.pageSource = pageSource;
    }

    public void setReportPresenter(RoomPresenter reportPresenter) {
        this.reportPresenter = reportPresenter;
    }

    /**
     * Copies the new users into the existing list and recomputes the footer, but does not notify,
     * so the caller must refresh the view.
     */
    public void setUsers(List<VodTopUser> users) {
        this.users.clear();
        this.users.addAll(users);
        updateFooterState();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManagerRef = new SoftReference<>(fragmentManager);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a user avatar; type 1 is the footer layout.
        if (viewType == 0) {
            return new TopUserViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_live_user, parent, false));
        } else {
            return new MoreViewerViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_viewer_50_plus, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind.
        if (getItemViewType(position) == 1) {
            return;
        }
        TopUserViewHolder userViewHolder = (TopUserViewHolder) holder;

        final VodTopUser user = users.get(position);
        if (user != null) {
            userViewHolder.avatarView.setAvatarUrl(user.getAvatarUrl());
            userViewHolder.avatarView.applyLevel(user.getIdentify(), true, user.getLevel());

            userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = fragmentManagerRef.get();
                    if (fragmentManager != null) {
                        String userId = user.getId();
                        LogUtil.d(TAG, "ChannelViewerAdapter click userId:" + userId);
                        // No dialog opens for users that BlockListUtil.isAuthUser reports true.
                        if (!BlockListUtil.isAuthUser(userId)) {
                            // dismiss the previous dialog before showing a new one
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dialog = PersonSheetDialog.newInstance(userId, "",
                                    new UserHeadInfo(user.getAvatarUrl(), user.getIdentify()),
                                    pageSource);
                            dialog.setReportUserPresenter(reportPresenter);
                            dialog.isAtPersonForbid(true);
                            // The tag comes from a shared counter that increments on each show, so
                            // every dialog gets a new tag.
                            dialog.show(fragmentManager, String.valueOf(ConstantsHolder.dialogTagIndex++));
                            if (reportPresenter != null) {
                                reportPresenter.onUserDialogShown();
                            }
                        }
                    }
                }
            });

            // The width is reset to 1.5 dp on every bind, because the rank-0 branch below sets it
            // to 0 and views are recycled.
            userViewHolder.avatarView.setBorderWidth(DensityUtil.dpToPx(1.5f));

            userViewHolder.avatarView.setCrown(user.getSort());
            userViewHolder.avatarView.setBorderColor(getRankColor(user.getSort()));

            // Sort 0 still gets a crown call and the red border color, but with zero width.
            if (user.getSort() == 0) {
                userViewHolder.avatarView.setBorderWidth(0);
            }
        }
    }

    @ColorInt
    private int getRankColor(int rank) {
        switch (rank) {
            case 1:
                // 第一名
                return ContextCompat.getColor(context, R.color.yellow_top_1);
            case 2:
                return ContextCompat.getColor(context, R.color.silver);
            case 3:
                return ContextCompat.getColor(context, R.color.yellow_top3);
            default:
                return ContextCompat.getColor(context, R.color.haitun_red);
        }
    }

    @Override
    public int getItemCount() {
        // Examples: 80 users give 50 + 1 = 51 rows, 50 users give 51, 49 users give 49, and a null
        // list gives 0.
        return (users == null ? 0 : Math.min(users.size(), 50)) + (hasMoreFooter ? 1 : 0);
    }

    /**
     * 超过50个顶级Item不显示
     */
    @Override
    public int getItemViewType(int position) {
        // Position 50 exists only when the footer is on, since user rows stop at index 49.
        return position == 50 ? 1 : 0;
    }

    private void updateFooterState() {
        hasMoreFooter = users != null && users.size() >= 50;
    }

    /**
     * Holds only the avatar view that shows the level and crown.
     */
    private static class TopUserViewHolder extends RecyclerView.ViewHolder {
        AvatarLevelViewCrown avatarView;

        TopUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarLevelViewCrown) itemView.findViewById(R.id.avatar);
        }
    }

    /**
     * The footer binds nothing, so its holder keeps no views.
     */
    private static class MoreViewerViewHolder extends RecyclerView.ViewHolder {

        MoreViewerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
