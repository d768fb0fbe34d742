/*
 * Shows another user's profile details inside a pull-to-refresh layout. newInstance stores the
 * User in the arguments, onCreate reads it back and creates the presenter, and onCreateView looks
 * up the views before bindUserInfo fills them, so initViews must run first. A refresh asks the
 * presenter to reload the user by id: showUser replaces the held user and rebinds, and the two
 * error callbacks only stop the spinner and keep the old data. Tapping the id line copies the id
 * to the clipboard.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.ClipboardUtils;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.moduleme.R;
import com.elveza.moduleme.util.UserRelation;
import com.elveza.moduleme.presenter.impl.UserInfoPresenter;
import com.elveza.moduleme.view.UserDetailView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 他信息fragment
 */
public class HostDetailInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UserDetailView {
    /**
     * Key under which newInstance serializes the User into the arguments and onCreate reads it
     * back.
     */
    private static final String EXTRA_USER = "extra_user";
    private TextView userIdView;
    private TextView ageView;
    private TextView affectionView;
    private TextView schoolView;
    private TextView industryView;
    private SimpleDraweeView industryIcon;
    private View industryLayout;
    private TextView fromView;
    private TextView starView;
    private TextView relationshipView;
    private TextView signatureView;
    private View selfInfoDivider;
    private TextView selfInfoTitleView;
    private TextView heightView;
    private TextView weightView;
    private User user;
    private SwipeRefreshLayout refreshLayout;
    private UserInfoPresenter presenter;
    private LinearLayout signatureLayout;
    private LinearLayout relationshipLayout;

    /**
     * Use this factory rather than the constructor: onCreate casts the argument under EXTRA_USER
     * straight to User and expects the arguments bundle to exist.
     */
    public static HostDetailInfoFragment newInstance(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER, user);
        HostDetailInfoFragment fragment = new HostDetailInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserInfoPresenter(this);
        // Arguments survive fragment re-creation, so the user is restored from here rather than
        // from savedInstanceState.
        user = (User) getArguments().getSerializable(EXTRA_USER);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_host_detail_info, container, false);
        initViews(contentView);
        bindUserInfo();
        return contentView;
    }


    private void bindUserInfo() {
        //基本信息
        bindBasicInfo(user);
        //用户id
        bindEmid(user);
        //签名
        bindSignature(user);
        // The same relationship text is also written inside bindBasicInfo, so it shows whichever
        // of the two ran last.
        relationshipView.setText(String.format(getResources().getString(R.string.ta_relationship), UserRelation.getRelationLabel(user)));
    }

    private void initViews(View contentView) {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        // Registers this fragment as the refresh listener, which routes pull gestures to
        // onRefresh.
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);
        userIdView = (TextView) contentView.findViewById(R.id.host_user_id);
        ageView = (TextView) contentView.findViewById(R.id.host_age);
        starView = (TextView) contentView.findViewById(R.id.host_star);
        fromView = (TextView) contentView.findViewById(R.id.host_from);
        industryLayout = contentView.findViewById(R.id.industry_layout);
        industryView = (TextView) contentView.findViewById(R.id.host_industry);
        industryIcon = (SimpleDraweeView) contentView.findViewById(R.id.industry_icon);
        schoolView = (TextView) contentView.findViewById(R.id.host_school);
        affectionView = (TextView) contentView.findViewById(R.id.host_affection);
        selfInfoDivider = contentView.findViewById(R.id.self_info_divider);
        selfInfoTitleView = (TextView) contentView.findViewById(R.id.self_info_title_text);
        heightView = (TextView) contentView.findViewById(R.id.host_height);
        weightView = (TextView) contentView.findViewById(R.id.host_weight);
        relationshipView = (TextView) contentView.findViewById(R.id.host_user_relationship);
        relationshipLayout = (LinearLayout) contentView.findViewById(R.id.ll_relationship);
        signatureView = (TextView) contentView.findViewById(R.id.host_user_signature);
        signatureLayout = (LinearLayout) contentView.findViewById(R.id.ll_user_signature);
        // The id view is the only one given this listener, so onClick handles just that id.
        userIdView.setOnClickListener(this);
    }

    private void bindSignature(User user) {
        // A null or empty introduction hides the whole signature row, label included.
        if (TextUtils.isEmpty(user.getIntroduce())) {
            signatureLayout.setVisibility(View.GONE);
        } else {
            signatureLayout.setVisibility(View.VISIBLE);
            signatureView.setText(user.getIntroduce());
        }
    }

    /**
     * 绑定基本信息
     */
    private void bindBasicInfo(User user) {
        // Becomes true if any counted field is shown. Age, zodiac and location are set but never
        // counted, so they alone do not reveal the self-info title and divider.
        boolean hasInfo = false;
        //认证
        boolean hasVDesc = (user.getIdentify() == 1 || user.getIdentify() == 3) && !TextUtils.isEmpty(user.getVDescribe());
        hasInfo |= hasVDesc;
        setFieldText(ageView, R.string.ta_age, DateTimeUtil.getAge(user.getBirthday()));
        setFieldText(starView, R.string.ta_star, DateTimeUtil.getZodiac(user.getBirthday()));
        // A location equal to the default location string is treated as unset and left unbound.
        if (!TextUtils.equals(user.getLocation(), getString(R.string.location_default))) {
            setFieldText(fromView, R.string.ta_from, user.getLocation());
        }
        hasInfo |= setFieldText(affectionView, R.string.ta_affection, user.getAffectiveState());
        hasInfo |= setFieldText(schoolView, R.string.ta_school, user.getCollege());
        // Zero means no height was given. It passes null, so setFieldText returns false, while 175
        // becomes "175" and counts.
        if (user.getHeight() != 0) {
            hasInfo |= setFieldText(heightView, R.string.ta_height, String.valueOf(user.getHeight()));
        } else {
            hasInfo |= setFieldText(heightView, R.string.ta_height, null);
        }

        if (user.getWeight() != 0) {
            hasInfo |= setFieldText(weightView, R.string.ta_weight, String.valueOf(user.getWeight()));
        } else {
            hasInfo |= setFieldText(weightView, R.string.ta_weight, null);
        }

        // Industry is evaluated last, but any true result from it or an earlier field is enough
        // for hasInfo.
        hasInfo |= bindIndustry(user);

        if (hasInfo) {
            selfInfoDivider.setVisibility(View.VISIBLE);
            selfInfoTitleView.setVisibility(View.VISIBLE);
        } else {
            selfInfoDivider.setVisibility(View.GONE);
            selfInfoTitleView.setVisibility(View.GONE);
        }
        // The relationship row is always made visible, whatever the other fields hold.
        relationshipLayout.setVisibility(View.VISIBLE);
        relationshipView.setText(String.format(getResources().getString(R.string.ta_relationship), UserRelation.getRelationLabel(user)));
    }

    private boolean bindIndustry(User user) {
        boolean bindSuccess;
        // The check uses getIndustry, but the text shown is getVocation. The industry row stays in
        // its layout default state when the industry is empty.
        if (TextUtils.isEmpty(user.getIndustry())) {
            bindSuccess = false;
        } else {
            industryLayout.setVisibility(View.VISIBLE);
            industryView.setText(user.getVocation());
            // An industry equal to the "other" string gets no icon. Any other value loads the icon
            // from its URL.
            if (TextUtils.equals(user.getIndustry(), getString(R.string.other))) {
                industryIcon.setVisibility(View.GONE);
            } else {
                industryIcon.setImageURI(user.getIndustryIconUrl());
            }
            bindSuccess = true;
        }
        return bindSuccess;
    }

    /**
     * Uses the string resource as a format with text as its one argument. On null or empty text it
     * returns false and leaves the view's visibility and old text as they were, so a rebind never
     * hides a field shown earlier.
     */
    private boolean setFieldText(TextView textView, @StringRes int format, String text) {
        boolean setSuccess;
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format(getString(format), text));
            setSuccess = true;
        } else {
            setSuccess = false;
        }
        return setSuccess;
    }

    private void bindEmid(User user) {
        // A missing id hides the view, so there is nothing to tap and onClick cannot copy an empty
        // id.
        if (TextUtils.isEmpty(user.getEmid())) {
            userIdView.setVisibility(View.GONE);
        } else {
            userIdView.setVisibility(View.VISIBLE);
            userIdView.setText(String.format(getString(R.string.langke_id), user.getEmid()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.host_user_id) {
            // Copies the id of the currently held user, which is the reloaded one after a
            // successful refresh.
            ClipboardUtils.copyText(user.getEmid());
            ToastUtil.showToast(getResources().getString(R.string.alreay_copy));
        }
    }

    @Override
    public void onRefresh() {
        // Sets the spinner explicitly, so it also shows when this method is reached without a pull
        // gesture.
        refreshLayout.setRefreshing(true);
        // The presenter answers through showUser on success. On showUserError or
        // showUserNetworkError the spinner is only stopped.
        presenter.loadUser(user.getId());
    }

    @Override
    public void showUser(User user) {
        refreshLayout.setRefreshing(false);
        // Replacing the field makes later clicks and refreshes use the reloaded user and its id.
        this.user = user;
        bindUserInfo();
    }

    @Override
    public void showUserError(String message) {
        // The message is ignored, and the previously bound data stays on screen.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showUserNetworkError() {
        // As with other errors, only the refresh indicator is cleared.
        refreshLayout.setRefreshing(false);
    }
}
