/*
 * Backs a looping pager of recommended accounts: getCount reports a large fixed page count, and
 * getView maps each page back onto at most the first nine entries by modulo. Each page is bound
 * from a NearPersonEntity through a view holder cached in the view tag, showing follow state,
 * avatar, verification text and counters. replaceItems and markFollowed change the backing list
 * and notify the pager, and getItemPosition forces pages to be rebuilt after such a change. Follow
 * clicks go to the registered OnAddFollowConcernListener; avatar clicks open the person's home
 * page.
 */
package com.elveza.modulesocial.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.listener.OnAddFollowConcernListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注的适配器，支持循环轮播
 */
public class ConcernRecommendPagerAdapter extends RecyclingPagerAdapter {
    /**
     * Holds a page's child views so that recycled pages skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        public MsgView followButton;
        public SimpleDraweeView avatar;
        public TextView nickname;
        public TextView verifyInfo;
        public TextView fansNum;
        public TextView likeNum;
        public TextView socialNum;

        public ViewHolder(View root) {
            followButton = (MsgView) root.findViewById(R.id.follow_btn);
            avatar = (SimpleDraweeView) root.findViewById(R.id.avatar);
            nickname = (TextView) root.findViewById(R.id.nickname);
            verifyInfo = (TextView) root.findViewById(R.id.verify_info);
            fansNum = (TextView) root.findViewById(R.id.fans_num);
            likeNum = (TextView) root.findViewById(R.id.like_num);
            socialNum = (TextView) root.findViewById(R.id.social_num);
        }
    }

    private Context context;
    /**
     * The adapter's own list of entries; replaceItems refills it rather than keeping the caller's
     * list.
     */
    private List<NearPersonEntity> items = new ArrayList<>();
    private OnAddFollowConcernListener listener;
    /**
     * Number of entries the loop cycles through, recomputed in getView as at most nine.
     */
    private int cycleSize = 9;

    public ConcernRecommendPagerAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * entityList must not be null, since ArrayList.addAll throws on a null collection.
     */
    public void replaceItems(List<NearPersonEntity> entityList) {
        items.clear();
        items.addAll(entityList);
        notifyDataSetChanged();
    }

    public void setListener(OnAddFollowConcernListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            // More than one entry gives 100 pages so the user can keep swiping through the
            // repeating sequence; a single entry gives one page and no loop.
            return items.size() == 1 ? 1 : 100;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page after notifyDataSetChanged,
        // so follow-state changes appear on pages already built.
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if (items != null && items.size() > 0) {
            // Caps the cycle at nine entries. With 12 items, cycleSize is 9 and page 23 shows
            // items[23 % 9] = items[5]; with 3 items, page 7 shows items[1]. Entries past the
            // ninth are never shown.
            cycleSize = Math.min(9, items.size());
        }
        int realPosition = position % cycleSize;
        final NearPersonEntity entity = items.get(realPosition);

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.social_recommend_item_view, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.followButton.setText(entity.isFollow() ? R.string.followed_already : R.string.add_follow);
        holder.followButton.setTextColor(ContextCompat.getColor(context, entity.isFollow() ? R.color.home_gray_8 : R.color.colorAccent));
        // A followed account's button is disabled, so its click listener fires only for accounts
        // not yet followed.
        holder.followButton.setEnabled(!entity.isFollow());
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so setListener must have been called before a
                // follow button is tapped.
                listener.onAddFollowConcernItem(entity.getId());
            }
        });
        holder.avatar.setImageURI(Uri.parse(entity.getAvatarUrl()));
        holder.nickname.setText(entity.getNickname());

        if (entity.getIdentify() == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.tag_me_vip_square);
            holder.verifyInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // Verified accounts show the badge and prefer the verification description, falling
            // back to the introduction when that description is empty.
            holder.verifyInfo.setText(TextUtils.isEmpty(entity.getVDescribe()) ? entity.getIntroduce() : entity.getVDescribe());
        } else {
            // 复用的视图可能还带着认证图标
            holder.verifyInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.verifyInfo.setText(entity.getIntroduce());
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openHostHome(context, entity.getId());
            }
        });

        holder.fansNum.setText(String.format(context.getString(R.string.fans_cnt), entity.getFansCount()));
        holder.likeNum.setText(String.format(context.getString(R.string.like_cnt), entity.getLikeCount()));
        holder.socialNum.setText(String.format(context.getString(R.string.social_cnt), entity.getCommCount()));

        return view;
    }

    public void markFollowed(String id) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first entry with a matching id is updated; the list is notified once and
            // the loop stops.
            if (items.get(i).getId().equals(id)) {
                items.get(i).setFollow(true);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
