/*
 * Binds friend rows in a RecyclerView list and supplies sticky group headers for them. Rows are
 * bound through convert, which hands each FriendUser to bindFriend to set the avatar, VIP badge,
 * display name, gender and age, introduction and distance text. The header methods read the
 * separate friends list, not the base adapter's own list. Data must therefore be loaded with
 * setFriends, which stores the list and passes the same list to setNewData, so row positions and
 * header positions stay in step. findPositionByTag lets a caller jump to the first row of a group.
 */
package com.elveza.modulemessage.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.VipTagResources;
import com.elveza.live.ui.sticky.StickyHeadersAdapter;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class FriendListAdapter extends BaseQuickAdapter<FriendUser, BaseViewHolder> implements StickyHeadersAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FriendListAdapter";

    /**
     * Same list the base adapter shows once setFriends has run. The header methods and getData
     * read it, and it stays null until then.
     */
    private List<FriendUser> friends;
    /**
     * Keyword passed to highlightKeyword when a name is rendered. Nothing in this class changes it
     * from its initial value.
     */
    private String defaultName = "";

    /**
     * Data passed here reaches the base adapter only. Because friends stays null,
     * getStickyItemCount returns 0 and getData returns null until setFriends is called.
     */
    public FriendListAdapter(int layoutResId,
            List<FriendUser> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, FriendUser item) {
        bindFriend(helper, item);
    }

    /**
     * Fills one row from user. A null user leaves the row's views as they are and only logs an
     * error.
     */
    protected void bindFriend(BaseViewHolder helper, final FriendUser user) {
        final SimpleDraweeView userAvatarView = (SimpleDraweeView) helper.getView(R.id.user_avatar_view);
        if (user != null) {
            // The chain that follows makes a tap on the relationship layout open the friend's home
            // page. It hides the divider only on the row at adapter position 0, and shows the VIP
            // icon only when ImageUrlUtil.isVip accepts the identify value. The icon resource is
            // set in either case.
            userAvatarView.setImageURI(user.getAvatarUrl());

            // relationship layout
            helper.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigator.openHostHome(mContext, user.getId());
                }
            })
                    .setVisible(R.id.view_line, helper.getAdapterPosition() != 0)
                    .setVisible(R.id.vip_icon, ImageUrlUtil.isVip(user.getIdentify()));

            ((ImageView) helper.getView(R.id.vip_icon))
                    .setImageResource(VipTagResources.getVipSquareIcon(user.getIdentify()));

            // user name
            String remarkName = RelatedUserNames
                    .getInstance().getNameOrDefault(user.getId(), user.getNickname());
            // The display name is the RelatedUserNames name for this id, with the nickname as the
            // default. It then goes through highlightKeyword together with defaultName.
            SpannableStringBuilder nickNameBuilder = TextSpanUtils
                    .highlightKeyword(remarkName, defaultName);
            // When highlightKeyword returns null, the name view is not updated and keeps its
            // previous text.
            if (nickNameBuilder != null) {
                helper.setText(R.id.user_name_tv, nickNameBuilder);
            }

            // user age and gender
            MsgView userGenderAgeView = (MsgView) helper.getView(R.id.user_gender_age_view);
            userGenderAgeView.setGenderAndAge(user.getGender(), user.getBirthday());

            // user description
            TextView userDescriptionView = (TextView) helper.getView(R.id.user_desc_view);
            String userDescribe = user.getIntroduce();
            if (!TextUtils.isEmpty(userDescribe)) {
                userDescriptionView.setText(userDescribe);
                userDescriptionView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the description takes in the layout.
                userDescriptionView.setVisibility(View.INVISIBLE);
            }

            // user state
            TextView userStateView = (TextView) helper.getView(R.id.user_state_view);
            // An empty result from formatDistance hides the state view below.
            final String distanceStr = formatDistance(user.getDistance(), user.getDistanceTime(),
                    user.isHideDistance());
            if (!TextUtils.isEmpty(distanceStr)) {
                userStateView.setText(distanceStr);
                userStateView.setVisibility(View.VISIBLE);
            } else {
                userStateView.setVisibility(View.INVISIBLE);
            }
        } else {
            // The error is logged both to Bugly's crash log and to the app log.
            BuglyLog.e(TAG, "userSimple is null");
            LogUtil.e(TAG, "userSimple is null");
        }

    }


    /**
     * Returns the row's state text. With hideDistance set, the result is the hide_distance string
     * and the other arguments are ignored. Otherwise a positive distance is formatted by
     * NumberFormatUtil and followed by " · ", and then any non-empty time text is appended. For
     * example, distance 0 with time "3 min" gives "3 min", and distance 0 with empty time gives an
     * empty string.
     */
    private String formatDistance(double distance, String timeDistance, boolean hideDistance) {
        String userStateDistanceStr;
        if (!hideDistance) {
            StringBuilder builder = new StringBuilder();
            if (distance > 0) {
                builder.append(NumberFormatUtil.formatDistance(distance)).append(" · ");
            }
            if (!TextUtils.isEmpty(timeDistance)) {
                builder.append(timeDistance);
            }
            userStateDistanceStr = builder.toString();
        } else {
            userStateDistanceStr = AppContext.getAppContext().getString(R.string.hide_distance);
        }
        return userStateDistanceStr;
    }


    @Override
    public long mapCommentType(int position) {
        // The header id is the first character of the group tag, taken as a number, so rows whose
        // tags start with the same character get the same id. Unlike findPositionByTag, this does
        // not upper-case the tag. The tag must be non-empty.
        return friends.get(position).getGroupTag().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.user_group_sticky, parent, false);
        // Anonymous subclass because RecyclerView.ViewHolder is abstract. The inflated header view
        // is itself the TextView that onBindHeaderViewHolder fills.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        TextView textView = (TextView) viewholder.itemView;
        textView.setText(String.valueOf(friends.get(i).getGroupName()));
    }

    @Override
    public int getStickyItemCount() {
        // This null-safe count is also the loop bound in findPositionByTag.
        return friends == null ? 0 : friends.size();
    }

    /**
     * Required way to load rows. It stores the list for the header methods and getData, and hands
     * the same list to setNewData so both sides agree.
     */
    public void setFriends(List<FriendUser> friends) {
        this.friends = friends;
        super.setNewData(friends);
    }

    @Override
    public List<FriendUser> getData() {
        // Returns the list set through setFriends, not the list passed to the constructor.
        return friends;
    }

    /**
     * Linear scan that returns the first position whose upper-cased leading tag character equals
     * tag. It returns -1 when no row matches or no list is set. tag is compared as given, so for
     * tags "apple" and "Banana", 'A' gives 0 while 'a' gives -1.
     */
    public int findPositionByTag(char tag) {
        int len = getStickyItemCount();
        for (int pos = 0; pos < len; pos++) {
            char tempTag = friends.get(pos).getGroupTag().toUpperCase()
                    .charAt(0);
            if (tempTag == tag) {
                return pos;
            }
        }
        return -1;
    }
}
