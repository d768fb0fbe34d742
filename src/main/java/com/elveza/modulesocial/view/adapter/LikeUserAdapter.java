/*
 * Binds a grid of users who liked something, each with an avatar, a name and a tap that opens that
 * user's home page with their avatar URL. When showNames is false the visible list is capped at
 * nine users.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulesocial.R;

import java.util.List;

public class LikeUserAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
	private Context context;
	private boolean showNames;

	public LikeUserAdapter(Context context, int layoutResId, List<UserSimple> data, boolean showNames) {
		super(layoutResId, data);
		this.context = context;
		this.showNames = showNames;
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindUser(helper, (UserSimple) item);
	}

	protected void bindUser(BaseViewHolder helper, UserSimple item) {
		AvatarLevelViewFresco mUserAvatarDv = helper.a(R.id.like_user_avatar);
		mUserAvatarDv.setAvatarUrl(item.getAvatarUrl());
		mUserAvatarDv.setIdentify(item.getIdentify());

		// showNames is passed for the name view, and the name text is bound in both cases.
		if (showNames) {
			helper.a(R.id.like_user_name, true);
		} else {
			helper.a(R.id.like_user_name, false);
		}

		helper.a(R.id.like_user_name, RelatedUserNames.getInstance().getNameOrDefault(item.getId(), item.getNickname()));

		helper.a(R.id.like_view).setOnClickListener(v -> AppNavigator.openHostHomeWithAvatar(context, item.getId(), item.getAvatarUrl()));
	}

	/**
	 * With showNames false, 15 users give 9 items and 4 users give 4; with it true every user is
	 * shown.
	 */
	@Override
	public int getItemCount() {
		if (showNames) {
			return getData().size();
		} else {
			return Math.min(9, getData().size());
		}

	}
}
