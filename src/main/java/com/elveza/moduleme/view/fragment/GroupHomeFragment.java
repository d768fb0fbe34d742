/*
 * Shows a group's home page: on each resume and on every swipe-to-refresh it asks the presenter
 * for the group info and a page of members, and the presenter answers through the GroupMembersView
 * callbacks. showGroupInfo stores the group and redraws the page; for any status other than 2 it
 * then asks the presenter for the creator, and showUser fills the host live section from that
 * reply. groupInfo stays null until the first reply, so every click handler that reads it checks
 * for null first. A scroll listener fades the title bar and status bar from transparent to white
 * as the content scrolls over the header photo.
 */
package com.elveza.moduleme.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.CircularCoverView;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.MovingGradientTextView;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ObservableScrollView;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.DraweeUtil;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.ItemPresenter;
import com.elveza.moduleme.presenter.impl.GroupDetailPresenterImpl;
import com.elveza.moduleme.view.adapter.GroupMemberAdapter;
import com.elveza.moduleme.view.GroupMembersView;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GroupHomeFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GroupMembersView {

    /**
     * Height in px for the host record image: full screen width minus 24dp. For example, at 1080px
     * width and density 3 it is 1080 - 72 = 1008.
     */
    private static final int recordImageHeight = ScreenUtils.getScreenWidth() - DensityUtil.dipToPx(24);

    /**
     * How many 51dp member avatars fit in the row after 45dp of margins, using integer division.
     * At 1080px and density 3 it is (1080 - 135) / 153 = 6. It is sent as the page size for member
     * requests.
     */
    private static final int pageSize = (ScreenUtils.getScreenWidth()
            - DensityUtil.dipToPx(45)) / DensityUtil.dipToPx(51);

    private RecyclerView peopleRecyclerView;
    private RelativeLayout memberLayout;
    private RelativeLayout peopleLayout;
    private RelativeLayout inviteLayout;
    private TextView groupNameView;
    private SwipeRefreshLayout refreshLayout;
    private GroupMemberAdapter memberAdapter;
    private TextView groupIdView;
    private TextView groupIntroView;
    private LoadingButton actionButton;
    private LinearLayout liveInfoLayout;
    private MsgView groupClassView;
    private TextView locationInfoView;
    private TextView noPublishView;
    private View recordLayout;
    private SimpleDraweeView recordImage;
    private TextView liveTitleView;
    private ItemPresenter presenter;
    /**
     * Read from the "group_id" argument in onCreate. It is the key for every presenter request and
     * for several navigation calls.
     */
    private int groupId;
    /**
     * Last non-null group returned by the presenter. Null before the first showGroupInfo.
     */
    private GroupInfo groupInfo;
    private View livingInitView;
    private TextView groupMemberNumView;
    private MsgView label1View;
    private MsgView label2View;
    private MsgView label3View;
    private RelativeLayout liveInfoContainer;
    private TextView livingGenderView;
    private MovingGradientTextView publishView;
    private TextView vodNumView;
    /**
     * Set only in showUser, and only when the host is not the signed-in user. The living_init
     * click does nothing while it is empty.
     */
    private String userId;
    /**
     * Creator returned by loadUser. It is passed to openLiveEndForHost when no live channel is
     * known.
     */
    private User hostUser;
    /**
     * Assigned only when the host's live state is 1. Otherwise it keeps its earlier value,
     * starting at 0, and the live-info click then opens the live-end page instead of a room.
     */
    private int liveChannelId;
    private View bottomLineView;
    private LinearLayout groupInfoLayout;
    private CircularCoverView recordCoverView;

    // 顶部背景相关
    private ObservableScrollView scrollView;
    private SimpleDraweeView groupPhoto;
    private TitleBar titleBar;
    private View shadowView;
    /**
     * Kept as fields so updateGroupViews can remove these exact instances from the title bar for
     * status 2.
     */
    private TitleBar.IconAction shareAction;
    private TitleBar.IconAction moreAction;

    /**
     * Created on the first scroll event and reused afterwards to blend title and icon colours.
     */
    private ArgbEvaluator argbEvaluator;
    private View statusBarView;
    /**
     * Result of StatusBarUtil.setStatusBarColor. Only when it is true does the scroll listener
     * repaint statusBarView.
     */
    private boolean statusBarTinted;

    /**
     * Stores the id in the arguments Bundle so onCreate can read it back when the fragment is
     * recreated.
     */
    public static GroupHomeFragment newInstance(int groupId) {
        Bundle args = new Bundle();
        args.putInt("group_id", groupId);
        GroupHomeFragment fragment = new GroupHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only if the fragment was built through newInstance.
        groupId = getArguments().getInt("group_id");
        presenter = new GroupDetailPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Order matters: initStatusBar must run before bindViews, because bindViews reads
        // statusBarView's visibility to place the refresh spinner.
        View contentView = inflater.inflate(R.layout.fragment_group_home, container, false);
        initStatusBar(contentView);
        initTitleBar(contentView);
        bindViews(contentView);
        bindScrollListener();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter drop its work and its reference to this view once the fragment is
            // gone.
            presenter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the group and its members on every resume, so changes made on pages opened from
        // here show up on return.
        presenter.loadGroupInfo(groupId);
        presenter.loadGroupMembers(groupId, pageSize);
        // Restarts the looping record animation that onPause cancelled. It exists only after
        // bindHostLive has run.
        if (recordImage != null && recordImage.getAnimation() != null) {
            recordImage.getAnimation().start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recordImage != null && recordImage.getAnimation() != null) {
            recordImage.getAnimation().cancel();
        }
    }

    public void bindViews(View contentView) {
        // Looks up and wires every content view. Listeners set here assume groupInfo may still be
        // null.
        refreshLayout = (SwipeRefreshLayout) contentView
                .findViewById(R.id.host_home_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The spinner starts below the status bar, when that bar is visible, and ends 40dp lower,
        // which clears the title bar. For example, with a 72px status bar and density 3 it runs
        // from 72 to 192px.
        int topOffset = 0;
        if (statusBarView.getVisibility() == View.VISIBLE) {
            topOffset = StatusBarUtil.getStatusBarHeight();
        }

        int titlebarOffset = DensityUtil.dipToPx(40) + topOffset;
        refreshLayout.setProgressViewOffset(true, topOffset, titlebarOffset);
        refreshLayout.setOnRefreshListener(this);

        scrollView = (ObservableScrollView) contentView.findViewById(R.id.scroll_view);
        groupPhoto = (SimpleDraweeView) contentView.findViewById(R.id.group_photo);
        shadowView = contentView.findViewById(R.id.shadow);

        //group info
        memberLayout = (RelativeLayout) contentView.findViewById(R.id.rl_group_member);
        groupMemberNumView = (TextView) contentView.findViewById(R.id.group_member_num);

        peopleRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_group_people);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        peopleRecyclerView.setLayoutManager(linearLayoutManager);
        memberAdapter = new GroupMemberAdapter(new ArrayList<GroupUser>());
        peopleRecyclerView.setAdapter(memberAdapter);
        // Tapping any avatar opens the full member list. It needs the group name, so it waits
        // until groupInfo has loaded.
        memberAdapter.setListener(new GroupMemberAdapter.OnAvatarClickListener() {
            @Override public void onAvatarClick() {
                if (groupInfo != null) {
                    AppNavigator.openGroupMember(getContext(), groupId, groupInfo.getName());
                }
            }
        });
        peopleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_group_people);
        peopleLayout.setOnClickListener(this);

        inviteLayout = (RelativeLayout) contentView.findViewById(R.id.rl_invite_group);
        inviteLayout.setOnClickListener(this);
        groupIdView = (TextView) contentView.findViewById(R.id.tv_group_id);
        groupIntroView = (TextView) contentView.findViewById(R.id.tv_group_intro);
        actionButton = (LoadingButton) contentView.findViewById(R.id.host_action);
        actionButton.setOnClickListener(this);

        // title info
        groupNameView = (TextView) contentView.findViewById(R.id.group_name);
        locationInfoView = (TextView) contentView.findViewById(R.id.group_location_info);

        // live info
        liveInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_group_live_info);
        liveTitleView = (TextView) contentView.findViewById(R.id.tv_liveing_title);
        recordLayout = contentView.findViewById(R.id.record_layout);
        recordImage = (SimpleDraweeView) contentView.findViewById(R.id.ta_record_img);
        recordCoverView = (CircularCoverView) contentView.findViewById(R.id.ta_record_fore_img);
        recordCoverView.setOnClickListener(this);
        // Passes true to setShouldRecycleBitmap on the record cover.
        recordCoverView.setShouldRecycleBitmap(true);
        livingInitView = contentView.findViewById(R.id.living_init);
        livingInitView.setOnClickListener(this);
        label1View = (MsgView) contentView.findViewById(R.id.label_1);
        label2View = (MsgView) contentView.findViewById(R.id.label_2);
        label3View = (MsgView) contentView.findViewById(R.id.label_3);

        liveInfoContainer = (RelativeLayout) contentView.findViewById(R.id.rl_live_info);
        liveInfoContainer.setOnClickListener(this);

        bottomLineView = contentView.findViewById(R.id.bottom_line);
        groupInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_group_info);
        groupClassView = (MsgView) contentView.findViewById(R.id.tv_group_class);

        noPublishView = (TextView) contentView.findViewById(R.id.tv_no_publish);
        publishView = (MovingGradientTextView) contentView.findViewById(R.id.tv_publish);
        livingGenderView = (TextView) contentView.findViewById(R.id.tv_living_gender);
        vodNumView = (TextView) contentView.findViewById(R.id.tv_vod_num);
    }

    private void initStatusBar(View contentView) {
        statusBarView = contentView.findViewById(R.id.status_bar);
        if (statusBarView != null) {
            // The view starts transparent. The returned flag records whether tinting applied and
            // gates the colour changes on scroll.
            statusBarTinted = StatusBarUtil.setStatusBarColor(getActivity(), statusBarView,
                    ContextCompat.getColor(getContext(), R.color.transparent),
                    ContextCompat.getColor(getContext(), R.color.home_white), false);
        }
    }

    private void initTitleBar(View contentView) {
        titleBar = (TitleBar) contentView.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.btn_back_white);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setDividerColor(Color.TRANSPARENT);
        // The share and more actions do nothing until groupInfo has loaded.
        shareAction = new TitleBar.IconAction(R.drawable.icon_live_close_share_normal) {
            @Override
            public void onActionClick(View view) {
                if (groupInfo != null) {
                    shareGroup();
                }

            }
        };
        titleBar.addAction(shareAction);
        moreAction = new TitleBar.IconAction(R.drawable.btn_ta_more) {
            @Override
            public void onActionClick(View view) {
                if (groupInfo != null) {
                    AppNavigator.openGroupSetting(groupInfo, groupInfo.getRole());
                }
            }
        };
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.addAction(moreAction);
    }

    private void shareGroup() {
        // Thumbnail URL is resized with ImageUrlUtil using "640". The scene is built with first
        // argument 4 and the app name. setMergeTitleDesc(true) is set before sharing, and no
        // callbacks are passed.
        String sharedTitle = groupInfo.getSharedTitle();
        String thumb =
                ImageUrlUtil.getResizedUrl(groupInfo.getPicture(), "640");
        SocialShareScene scene =
                new SocialShareScene(4,
                        getString(R.string.app_name), sharedTitle,
                        groupInfo.getShareIntro(), thumb, groupInfo.getSharedUrl());
        scene.setMergeTitleDesc(true);
        SocialSdk.shareContent(getActivity(), scene, null, null);
    }

    private void bindScrollListener() {
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
                // Scroll distance over which the bar fades: photo height minus title bar height,
                // and on KitKat and later also minus the status bar view height.
                int flexible = groupPhoto.getHeight() - titleBar.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flexible -= statusBarView.getHeight();
                }
                // Fraction of that distance scrolled. For example, with photo 600, title bar 150
                // and status bar 72, flexible is 378, and a scrollY of 189 gives 0.5, which is an
                // alpha byte of 127.
                float alpha = currentY / (float) flexible;

                // Negative fractions leave the colours unchanged. Fractions above 1 are clamped,
                // so the bar stays fully white once the photo has scrolled away.
                if (!(alpha < 0)) {
                    if (alpha > 1) {
                        alpha = 1f;
                    }
                    titleBar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                    shadowView.setAlpha(1f - alpha);
                    if (statusBarTinted) {
                        statusBarView.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                    }
                    if (argbEvaluator == null) {
                        argbEvaluator = new ArgbEvaluator();
                    }
                    // The title blends from home_white to black and the action icons from
                    // home_white to back_color, both by the same fraction.
                    titleBar.setTitleColor((int) argbEvaluator.evaluate(alpha, ContextCompat.getColor(getContext(), R.color.home_white), getResources().getColor(R.color.black)));
                    titleBar.tintActionIcons((int) argbEvaluator.evaluate(alpha, ContextCompat.getColor(getContext(), R.color.home_white), getResources().getColor(R.color.back_color)));
                    // Blends the white back icon into the normal one, using the fraction scaled to
                    // 0..255 as the layer level.
                    titleBar.setLeftImageLayers(R.drawable.btn_back_white, R.drawable.icon_nav_back_normal, (int)(alpha * (0xff)));
                }
            }
        });
    }

    /**
     * Redraws the page from groupInfo. It must only run after groupInfo is set.
     */
    private void updateGroupViews() {
        updateHeader();

        // Status 2 hides the action button, member row, details, live section and bottom line. It
        // also removes share and more from the title bar, and it skips loading the creator.
        if (groupInfo.getStatus() == 2) {
            bottomLineView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            memberLayout.setVisibility(View.GONE);
            groupInfoLayout.setVisibility(View.GONE);
            liveInfoLayout.setVisibility(View.GONE);

            titleBar.removeAction(shareAction);
            titleBar.removeAction(moreAction);
        } else {
            // The host live section is filled later, when showUser receives this creator.
            presenter.loadUser(groupInfo.getCreator());
            updateInviteVisibility();
            updateActionButton();
            bindGroupDetails();
        }
    }

    private void updateInviteVisibility() {
        // The invite row is shown only to members.
        inviteLayout.setVisibility(groupInfo.isJoined() ? View.VISIBLE : View.GONE);
    }

    private void updateActionButton() {
        // Members get a chat button, which opens the group chat in handleActionClick. Others get a
        // join button, which opens the join request.
        if (groupInfo.isJoined()) {
            actionButton.setButtonText(R.string.chat);
            actionButton.setmDisplayImg(R.drawable.icon_ta_chat_normal);
        } else {
            actionButton.setButtonText(R.string.join_group);
            actionButton.setmDisplayImg(R.drawable.icon_nav_more_normal);
        }
    }

    private void bindGroupDetails() {
        groupIdView.setText(String.valueOf(groupInfo.getId()));
        groupIntroView.setText(groupInfo.getDescription());
        groupClassView.setText(getResources().getString(R.string.group_class_fans));
    }

    /**
     * Builds the location line: address first, then distance, each added only when
     * StringUtils.isNotEmpty is true for it. With neither present it returns empty text.
     */
    private String getLocationText() {
        StringBuilder locationText = new StringBuilder();
        if (com.vellebex.android.socialsdk.utils.StringUtils.isNotEmpty(groupInfo.getAddress())) {
            locationText = locationText.append(groupInfo.getAddress().replace("", ""));
        }
        if (com.vellebex.android.socialsdk.utils.StringUtils.isNotEmpty(groupInfo.getDistance())) {
            if (com.vellebex.android.socialsdk.utils.StringUtils.isNotEmpty(locationText.toString())) {
                locationText = locationText.append("");
            }
            locationText = locationText.append(groupInfo.getDistance());
        }
        return locationText.toString();
    }

    /**
     * Fills the host live section. It first makes the section visible, so a repeated call can undo
     * an earlier hide.
     */
    private void bindHostLive(User host) {
        liveInfoLayout.setVisibility(View.VISIBLE);
        livingGenderView.setText(host.getGender() == 1 ?
                getResources().getString(R.string.host_him_live) :
                getResources().getString(R.string.host_her_live));
        vodNumView.setText(String.valueOf(host.getLiveCount()));

        // The cast requires recordImage's parent to be a FrameLayout. The image height is set to
        // the fixed recordImageHeight.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) recordImage.getLayoutParams();
        layoutParams.height = recordImageHeight;
        recordImage.setLayoutParams(layoutParams);
        recordImage.setImageURI(ImageUrlUtil.getResizedUrl(host.getAvatarUrl(), "640"));
        Animation anim = AnimationUtils
                .loadAnimation(AppContext.getAppContext(), R.anim.anim_record_img_scroll);
        anim.setRepeatMode(Animation.REVERSE);
        // A count of -1 is Animation.INFINITE. With REVERSE the scroll animation plays forward and
        // back without end. onPause and onResume cancel and restart it.
        anim.setRepeatCount(-1);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        recordImage.startAnimation(anim);
        recordLayout.setVisibility(View.VISIBLE);

        // Live state 1 uses white text and the live background, and records the channel id for the
        // live-info click. The record area is 80dp with no past lives and 142dp otherwise, and the
        // living_init entry appears only when liveCount > 0.
        if (host.getLiveState() == 1) {
            liveChannelId = host.getLiveChannelId();
            publishView.setVisibility(View.VISIBLE);
            noPublishView.setVisibility(View.GONE);
            setTextColor(livingGenderView, ContextCompat.getColor(getContext(), R.color.white));
            setTextColor(liveTitleView, ContextCompat.getColor(getContext(), R.color.white));
            setTextColor(vodNumView, ContextCompat.getColor(getContext(), R.color.white));
            setRecordHeight(host.getLiveCount() == 0 ?
                    DensityUtil.dipToPx(80) : DensityUtil.dipToPx(142));
            recordCoverView.setBackgroundResource(R.drawable.bg_record_btn);
            livingInitView.setVisibility(host.getLiveCount() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Not live but with past lives: the record area is 142dp with gray text and the other
            // background. Not live with zero lives: the whole live section is hidden. Labels are
            // bound in every case.
            if (host.getLiveCount() > 0) {
                publishView.setVisibility(View.GONE);
                noPublishView.setVisibility(View.VISIBLE);
                setRecordHeight(DensityUtil.dipToPx(142));
                setTextColor(livingGenderView, ContextCompat.getColor(getContext(), R.color.home_gray_8));
                setTextColor(liveTitleView, ContextCompat.getColor(getContext(), R.color.home_gray_8));
                setTextColor(vodNumView, ContextCompat.getColor(getContext(), R.color.home_gray_8));
                recordCoverView.setBackgroundResource(R.drawable.bg_record_btn_no);
                livingInitView.setVisibility(View.VISIBLE);
            } else {
                liveInfoLayout.setVisibility(View.GONE);
            }
        }
        bindLabels(host);
    }

    private void bindLabels(User host) {
        // Labels show only when the list exists and getAnchorEnroll() / 100 is 1 under integer
        // division, that is for values 100 to 199.
        if (host.getLabel() != null && host.getAnchorEnroll() / 100 == 1) {
            // The cases fall through on purpose. With 3 labels, label1 gets index 2, label2 gets
            // index 1 and label3 gets index 0. With 1 label only label3 is filled. With 0 labels
            // or more than 3, nothing is shown. Labels are never hidden here.
            switch (host.getLabel().size()) {
                case 3:
                    setLabel(label1View, host.getLabel().get(2));
                case 2:
                    setLabel(label2View, host.getLabel().get(1));
                case 1:
                    setLabel(label3View, host.getLabel().get(0));
                default:
                    break;
            }
        }
    }

    private void setLabel(MsgView labelView, String labelName) {
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(labelName);
    }

    private void setRecordHeight(int height) {
        // The cast requires recordLayout's parent to be a LinearLayout.
        LinearLayout.LayoutParams recordLayoutParam =
                (LinearLayout.LayoutParams) recordLayout.getLayoutParams();
        recordLayoutParam.height = height;
        recordLayout.setLayoutParams(recordLayoutParam);
    }

    public void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    private void updateHeader() {
        DraweeUtil.loadResizedImage(groupPhoto, groupInfo.getPicture(), "640");
        groupNameView.setText(groupInfo.getName());
        // Status 2 replaces the location with the group_disolve text and an alarm icon. setBounds
        // is needed because setCompoundDrawables draws with the drawable's own bounds, and without
        // them the icon would be drawn at zero size.
        if (groupInfo.getStatus() == 2) {
            locationInfoView.setText(getResources().getString(R.string.group_disolve));
            Drawable alarmDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_group_alarm_normal);
            alarmDrawable.setBounds(0, 0, alarmDrawable.getMinimumWidth(), alarmDrawable.getMinimumHeight());
            locationInfoView.setCompoundDrawablePadding(DensityUtil.dipToPx(4));
            locationInfoView.setCompoundDrawables(alarmDrawable, null, null, null);
        } else {
            locationInfoView.setText(getLocationText());
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner. The showGroupInfo, showMessage or showEmpty callbacks turn it off.
        refreshLayout.setRefreshing(true);
        presenter.loadGroupInfo(groupId);
        presenter.loadGroupMembers(groupId, pageSize);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_group_people) {
            if (groupInfo != null) {
                AppNavigator.openGroupMember(getContext(), groupId, groupInfo.getName());
            }
        } else if (id == R.id.rl_invite_group) {
            if (groupInfo != null) {
                AppNavigator.openInviteGroup(groupInfo);
            }
        } else if (id == R.id.host_action) {
            // disableFor is called with 500 before the null check, so it applies to every tap on
            // the action button.
            ClickUtil.disableFor(actionButton, 500);
            if (groupInfo != null) {
                handleActionClick();
            }
        } else if (id == R.id.rl_live_info) {
            // A channel id above 0 was recorded while the host was live, so that live room opens.
            // Otherwise the live-end page opens for hostUser.
            if (liveChannelId > 0) {
                AppNavigator.openLiveRoom(getActivity(), liveChannelId, null, "");
            } else {
                AppNavigator.openLiveEndForHost(getContext(), hostUser);
            }
        } else if (id == R.id.living_init) {
            if (com.vellebex.android.socialsdk.utils.StringUtils.isNotEmpty(userId)) {
                AppNavigator.openMyRecord(getActivity(), userId);
            }
        }
    }

    private void handleActionClick() {
        if (groupInfo.isJoined()) {
            AppNavigator.openGroupMessage(getActivity(), groupInfo.getId(), groupInfo.getName(), groupInfo.getCreator());
        } else {
            AppNavigator.openApplyJoinGroup(String.valueOf(groupId));
        }
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        refreshLayout.setRefreshing(false);
        if (groupInfo != null) {
            this.groupInfo = groupInfo;
            updateGroupViews();
        }
    }

    @Override
    public void showMessage(String message) {
        refreshLayout.setRefreshing(false);
        ToastUtil.showToast(message);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
        refreshLayout.setRefreshing(false);
        // Stops the spinner and cancels any toast on screen.
        ToastUtil.cancel();
    }

    @Override
    public void showUser(User data) {
        hostUser = data;
        // When the creator is the signed-in user, the live section stays hidden and userId is not
        // set. Otherwise the creator's live info is bound.
        if (!data.getId().equals(UserManager.getUser2().getId())) {
            userId = data.getId();
            bindHostLive(data);
        } else {
            liveInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showMembers(List<GroupUser> data, int count) {
        // A null or empty list leaves the current member row and count unchanged. The count shown
        // comes from the count argument, not from the list size.
        if (data != null && data.size() > 0) {
            groupMemberNumView
                    .setText(String.format(getString(R.string.group_fans_num), count));
            // A list longer than pageSize is replaced by its first five entries. Otherwise the
            // whole list is shown.
            if (data.size() > pageSize) {
                memberAdapter.setNewData(data.subList(0, 5));
            } else {
                memberAdapter.setNewData(data);
            }
        }
    }

    @Override
    public void showNotice(String message) {
        ToastUtil.showToast(message);
    }
}
