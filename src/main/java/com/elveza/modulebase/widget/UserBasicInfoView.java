/*
 * Shows a row of profile badges (gender with age, star sign and level) built from one of several
 * user-like models, with protected hooks for subclasses to append more views. The constructor
 * inflates the layout and calls addNewView once on the label row. Each initView overload then
 * fills the three badges from its model and calls the matching setNewView hook so subclasses can
 * update their own views. setMemberLabel fills the badges from raw values and skips the hooks.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.StarIcon;
import com.elveza.modulebase.R;

public class UserBasicInfoView extends RelativeLayout {
    private MsgView mTvSexAge;
    private MsgView mTvStar;
    private MsgView mLevel;

    public UserBasicInfoView(Context context) {
        this(context, null);
    }

    public UserBasicInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserBasicInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the superclass-side constructor, so subclass addNewView overrides execute before
     * subclass field initializers; a subclass field assigned there must have no initializer, or it
     * would be reset afterwards.
     */
    private void init(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_userbasicinfo, this, true);
        mTvSexAge = (MsgView) rootView.findViewById(R.id.host_sex_age);
        mTvStar = (MsgView) rootView.findViewById(R.id.tv_host_star);
        mLevel = (MsgView) rootView.findViewById(R.id.host_level);
        LinearLayout labelRootLy = (LinearLayout) rootView.findViewById(R.id.base_label_root);
        addNewView(labelRootLy);
    }

    protected void addNewView(LinearLayout labelRootView) {
    }

    public void initView(User user) {
        setGenderAndAge(user.getGender(), user.getBirthday());
        setStar(user.getBirthday());
        setLevel(user.getLevel());
        setNewView(user);
    }

    protected void setNewView(User user) {
    }

    /**
     * Order matters: initViewWithoutStar hides the star badge first, then setStar either keeps it
     * hidden or passes the derived sign to it.
     */
    public void initView(Anchor channelInfo) {
        initViewWithoutStar(channelInfo);
        setStar(channelInfo.getBirthday());
    }

    public void initViewWithoutStar(Anchor channelInfo) {
        setGenderAndAge(channelInfo.getGender(), channelInfo.getBirthday());
        setLevel(channelInfo.getLevel());
        setNewView(channelInfo);
        mTvStar.setVisibility(GONE);
    }

    protected void setNewView(Anchor channelInfo) {
    }

    public void initView(NearPersonEntity data) {
        setGenderAndAge(data.getGender(), data.getBirthday());
        setStar(data.getBirthday());
        setLevel(data.getLevel());
        setNewView(data);
    }

    /**
     * Unlike the initView overloads, this calls no setNewView hook, so subclass labels keep
     * whatever they showed before.
     */
    public void setMemberLabel(int gender, String birthday, int level) {
        setGenderAndAge(gender, birthday);
        setStar(birthday);
        setLevel(level);
    }

    protected void setNewView(NearPersonEntity data) {
    }

    public void initView(UserSimple userSimple) {
        setGenderAndAge(userSimple.getGender(), userSimple.getBirthday());
        setStar(userSimple.getBirthday());
        setLevel(userSimple.getLevel());
        setNewView(userSimple);
    }

    protected void setNewView(UserSimple userSimple) {
    }

    private void setGenderAndAge(int gender, String birthday) {
        mTvSexAge.setGenderAndBirthday(gender, birthday);
    }

    public void setGenderAndAge(int gender, int age) {
        mTvSexAge.setGenderAndAge(gender, age);
    }

    /**
     * An empty zodiac string from DateTimeUtil for this birthday hides the badge; otherwise the
     * StarIcon is derived separately from the same birthday.
     */
    private void setStar(String birthday) {
        if (TextUtils.isEmpty(DateTimeUtil.getZodiac(birthday))) {
            mTvStar.setVisibility(GONE);
        } else {
            StarIcon starIcon = StarIcon.birthToStar(birthday);
            mTvStar.setStar(starIcon);
        }
    }

    private void setSign(String sign) {
        StarIcon starIcon = StarIcon.signToStar(sign);
        if (starIcon == null) {
            mTvStar.setVisibility(GONE);
        } else {
            mTvStar.setStar(starIcon);
        }
    }

    private void setLevel(int level) {
        mLevel.setLevel(level);
    }
}
