/*
 * Square avatar image with an optional VIP badge. The constructors inflate the layout into this
 * RelativeLayout and keep both child views. Callers then pass the image address and VIP flag to
 * init.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SquareAvatarView extends RelativeLayout {

    private SimpleDraweeView mAvatar;
    private ImageView mVipLogo;

    public SquareAvatarView(Context context) {
        this(context, null);
    }

    public SquareAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_spuare_avatar, this, true);
        mAvatar = (SimpleDraweeView) rootView.findViewById(R.id.adv_avatar_square);
        mVipLogo = (ImageView) rootView.findViewById(R.id.iv_avatar_vip);
    }

    /**
     * avatar is parsed as a URI for the Drawee view and logged. The badge shows only when vip is
     * exactly 1; 0, 2 or any other value hides it.
     */
    public void init(String avatar, int vip) {
        mAvatar.setImageURI(Uri.parse(avatar));

        LogUtil.d("clyHomeMeAvatar-" + avatar);

        mVipLogo.setVisibility(vip == 1 ? VISIBLE : GONE);
    }
}
