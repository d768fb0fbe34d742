/*
 * Pages a list of users' small avatars in a ViewPager, building a new avatar view for each page
 * from the user's id at size "74". The page count is cached when setAvatars runs. getItemPosition
 * always returns POSITION_NONE, so each notifyDataSetChanged makes the pager drop and rebuild
 * every page.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.UserUidEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;

import java.util.List;

public class AvatarPagerAdapter extends PagerAdapter {

    private Context context;
    private List<UserUidEntity> avatars;

    /**
     * Stays 0 until setAvatars is called, so until then the pager shows no pages and
     * instantiateItem never reads the null list.
     */
    private int count = 0;

    public AvatarPagerAdapter(Context context) {
        this.context = context;
    }

    public void setAvatars(@NonNull List<UserUidEntity> avatars) {
        this.avatars = avatars;
        // The size is read once here. Later changes to the same list object are not reflected
        // until setAvatars is called again.
        count = this.avatars.size();
        notifyDataSetChanged();
    }

    public List<UserUidEntity> getAvatars() {
        return avatars;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        //noinspection WrongConstant
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        AvatarLevelViewFresco avatarView = new AvatarLevelViewFresco(context);
        String avatarUrl = ImageUrlUtil.getAvatarUrl(avatars.get(position).getId(), "74");
        avatarView.setSmallAvatarUrl(avatarUrl);
        container.addView(avatarView);
        return avatarView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
