/*
 * Shows another user's profile page: a scrolling header with avatar, identity, signature, fan and
 * follow counts and the top three contributors, above a paged list of that user's recorded videos,
 * with follow, chat, share and block buttons beneath. onCreate builds five presenters and starts a
 * video refresh after 300 ms, and onCreateView wires the views and then requests user info and
 * contributions. The presenters answer through the view-contract callbacks, which bind data into
 * the header, feed pages to videoAdapter and switch button labels. The user field stays null until
 * onGetUserInfoSucceed, so onClick ignores every tap before then. Follow and block state are kept
 * both in user and in the cached button texts that onResume reapplies.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.presenter.StatPresenter;
import com.elveza.emlive.presenter.impl.BlackListPresenterImpl;
import com.elveza.emlive.presenter.impl.ContributionPresenter;
import com.elveza.emlive.presenter.impl.PersonSheetPresenterImpl;
import com.elveza.emlive.presenter.impl.RecordPresenterImpl;
import com.elveza.emlive.presenter.impl.StatPresenterImpl;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.adapter.HostVideoAdapter;
import com.elveza.emlive.view.contract.BlackListView;
import com.elveza.emlive.view.contract.ContributionView;
import com.elveza.emlive.view.contract.RecordListView;
import com.elveza.emlive.view.contract.RelationActionView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HostHomeFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, RecordListView, BlackListView,
        ContributionView, RelationActionView {

    private static final String TAG = HostHomeFragment.class.getSimpleName();

    /**
     * Id of the profile being shown; every presenter and request below is keyed on it, and only
     * the one-argument constructor sets it, so the no-argument constructor leaves it null.
     */
    private String hostId;

    private RecyclerView recyclerView;
    private View headerView;

    private TitleBar titleBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    // avatar and nick name
    private AvatarLevelViewBoard avatarView;
    private TextView nickNameText;
    private ImageView genderImage;
    private MsgView levelView;
    private TextView emidText;
    private TextView signatureView;
    private TextView analystNumView;

    // counts
    private TextView fansNumText, concernNumText;

    // video list
    private HostVideoAdapter videoAdapter;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    private RecordPresenterImpl userPresenter;

    /**
     * Null until onGetUserInfoSucceed; onClick returns early while it is null, and the follow and
     * block callbacks read and update its flags.
     */
    private User user;
    /**
     * Read from the "channelId" argument in onCreate, defaulting to -1, and passed unchanged to
     * the block and unblock requests.
     */
    private int channelId;

    /**
     * Milliseconds onLoadMoreRequested waits before asking for the next page.
     */
    private int refreshDelay = 1000;
    /**
     * Last label set by markFollowed or markUnfollowed; empty until one of them runs, and
     * refreshButtonTexts then falls back to the button's own text.
     */
    private String concernButtonText = "";
    private String blackButtonText = "";

    /**
     * While true, a tap on the signature removes ellipsizing and allows multiple lines, then
     * clears the flag; the next tap restores single-line end ellipsizing and sets it again.
     */
    private boolean signatureExpanded = true;
    private boolean analystExpanded = true;

    /**
     * Follow state as the server reported it in the last bindUser; the follow callbacks compare
     * against it so the fan count moves by at most one from the server's figure.
     */
    private boolean following = false;

    //contribution
    private View contributionLayout;
    private AvatarLevelViewFresco rank1View;
    private AvatarLevelViewFresco rank2View;
    private AvatarLevelViewFresco rank3View;
    private TextView sendOutText;
    private TextView receiveText;

    private BlackListPresenterImpl blackPresenter;
    private ContributionPresenter recordPresenter;
    private StatPresenter statPresenter;

    private LoadingButton concernButton;
    private LoadingButton chatButton;
    private LoadingButton shareButton;
    private LoadingButton blackButton;

    private PersonSheetPresenterImpl followPresenter;

    public HostHomeFragment() {

    }

    public HostHomeFragment(String emid) {
        this.hostId = emid;
    }

    /**
     * ****************
     * Life cycle start
     * ******************
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenters are created here, before onCreateView, because onCreateView calls
        // followPresenter and recordPresenter straight away and the delayed refresh below uses
        // userPresenter.
        followPresenter = new PersonSheetPresenterImpl(this, hostId);
        userPresenter = new RecordPresenterImpl(this);
        blackPresenter = new BlackListPresenterImpl(this, hostId);
        recordPresenter = new ContributionPresenter(this);
        statPresenter = new StatPresenterImpl("trzy");
        // getArguments() is dereferenced directly, so this fragment must be given an arguments
        // Bundle; a missing "channelId" key gives -1.
        channelId = getArguments().getInt("channelId", -1);
        sessionData.setSessionOrder("page.trzy");

        // The first video page is requested 300 ms after onCreate; onRecordsLoaded then sees
        // userPresenter.isRefresh() and takes the refresh branch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userPresenter.refresh(hostId);
            }
        }, 300L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host_home, container, false);

        titleBar = (TitleBar) view.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.btn_back_white);
        // The back button both shows the left icon and text and finishes the whole hosting
        // activity rather than popping this fragment.
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setDividerColor(Color.TRANSPARENT);

        recyclerView = (RecyclerView) view.findViewById(R.id.record_file_list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.host_home_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.haitun_blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The header must exist before setupAdapter, which attaches headerView to the adapter, and
        // before the click listeners below, which use fansNumText, concernNumText and
        // contributionLayout from it.
        initHeaderViews(recyclerView);
        concernButton = (LoadingButton) view.findViewById(R.id.host_do_concern);
        chatButton = (LoadingButton) view.findViewById(R.id.host_personal_chat);
        shareButton = (LoadingButton) view.findViewById(R.id.host_do_share);
        blackButton = (LoadingButton) view.findViewById(R.id.host_add_black);

        // A grid with one span lays the videos out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        setupAdapter();

        setupScrollListener();

        concernButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        concernNumText.setOnClickListener(this);
        blackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);

        // User info and the top 3 contributors are requested once the views exist, because their
        // callbacks write into the header views.
        followPresenter.loadUserInfo();
        recordPresenter.loadContributions(hostId, 3);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the cached follow and block labels and restores the share and chat buttons,
        // which onClick leaves in a loading state when it opens another screen.
        refreshButtonTexts();
        MobclickAgent.a("page_trzy");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The share button is reset on pause as well, since share() leaves the app's screen and
        // shareButton.showLoading() was called just before it.
        shareButton.showButtonText();
        MobclickAgent.b("page_trzy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is released here; the callbacks that would otherwise arrive after this
        // point touch views of a destroyed fragment.
        followPresenter.destroy();
        userPresenter.destroy();
        blackPresenter.destroy();
        recordPresenter.destroy();
        statPresenter.destroy();
        videoAdapter.j();
    }

    /**
     * ****************
     * Private methods
     * ******************
     */
    private void setupAdapter() {
        // The adapter starts with an empty list; records arrive later through onRecordsLoaded, and
        // the header is attached with videoAdapter.b(headerView) so it scrolls with the list.
        videoAdapter = new HostVideoAdapter(getContext(), R.layout.item_host_video, new ArrayList<RecordEntity>());
        videoAdapter.a(this);
        videoAdapter.a(20, true);
        videoAdapter.a(LayoutInflater.from(getContext())
                .inflate(R.layout.item_footer_loading, (ViewGroup)recyclerView.getParent(), false));
        videoAdapter.b(headerView);
        recyclerView.setAdapter(videoAdapter);
    }

    /**
     * Builds the share content from the loaded user; it is only reached from onClick, which has
     * already returned when user is null.
     */
    private void share() {

        String shareTitle = user.getSharedTitle();
        String shareIcon = user.getAvatarUrl();

        SocialShareScene scene = new SocialShareScene(
                4,
                getString(R.string.app_name),
                shareTitle,
                user.getSharedIntro(),
                shareIcon,
                user.getSharedUrl()
                );

        scene.setMergeTitleDesc(true);
        // The title and description are merged into one text before the scene is handed on with
        // the hosting activity.
        com.vellebex.android.socialsdk.a_2.a(getActivity(), scene, null, null);
    }

    /**
     * The header's top offset drives the title bar: fully transparent at the top, fading in over
     * the first ul pixels of scroll, and opaque with the user's nickname once scrolled past ul.
     */
    private void setupScrollListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // fade the title bar in while the header scrolls out of view
                int ul = headerView.getHeight() - DensityUtil.dp2px(218.0F);
                // The header is the first list item, so its top goes negative as the list scrolls;
                // negating it gives the distance scrolled.
                int y = -headerView.getTop();
                if (y <= 0) {
                    titleBar.setBackgroundColor(Color.argb(0, 29, 162, 255));
                    titleBar.setTitle("");
                } else if (y <= ul) {
                    // Division only happens when 0 < y <= ul, so ul is positive here. Example: a
                    // 700 px header with 218 dp = 654 px gives ul = 46; at y = 23 the scale is 0.5
                    // and alpha is 127.
                    float scale = (float) y / ul;
                    int alpha = (int) (255 * scale);
                    titleBar.setBackgroundColor(Color.argb(alpha, 29, 162, 255));
                    titleBar.setTitle("");
                } else {
                    // Past the fade range the title and opaque background are only applied once
                    // the user and nickname are loaded; before that the bar keeps whatever was
                    // last set.
                    if(user != null && user.getNickname() != null){
                        titleBar.setTitle(user.getNickname());
                        titleBar.setBackgroundColor(Color.argb(255, 29, 162, 255));
                    }
                }
            }
        });
    }

    /**
     * Uses the cached text when one exists and otherwise calls showButtonText; share and chat have
     * no cached labels, so they are always restored with showButtonText.
     */
    private void refreshButtonTexts() {
        if (TextUtils.isEmpty(concernButtonText)) {
            concernButton.showButtonText();
        } else {
            concernButton.setButtonText(concernButtonText);
        }

        if (TextUtils.isEmpty(blackButtonText)) {
            blackButton.showButtonText();
        } else {
            blackButton.setButtonText(blackButtonText);
        }

        shareButton.showButtonText();
        chatButton.showButtonText();
    }

    /**
     * The server's follow and black flags pick the button labels, and following records the
     * server's follow state for later fan count adjustments.
     */
    private void bindUser(User user) {
        bindUserInfo(user);
        bindCounts(user);
        if (user.isFollow()) {
            markFollowed();
            following = true;
        } else {
            markUnfollowed();
            following = false;
        }

        if (user.isBlack()) {
            markBlack();
        } else {
            markNotBlack();
        }
    }

    private void bindUserInfo(User user) {
        avatarView.setAvatarUrl(user.getAvatarUrl());
        avatarView.setIdentify(user.getIdentify());
        avatarView.setOnClickListener(this);
        nickNameText.setText(user.getNickname());
        levelView.setLevel(user.getLevel());
        setGender(user.getGender());
        bindEmid(user);
        bindSignature(user);
        // The sent coin count and received ticket count are formatted into the dialog_sendout and
        // dialog_receive string resources.
        sendOutText.setText(String.format(getResources().getString(R.string.dialog_sendout),
                user.getSendCoinCount()));
        receiveText.setText(String.format(getResources().getString(R.string.dialog_receive),
                user.getTicket()));
    }

    private void bindCounts(User user) {
        setFansCount(user.getFansCount());
        setFollowCount(user.getFollowCount());
    }

    /**
     * A negative fan count is shown as 0; the count is prefixed with a space and followed by a
     * newline and the two-character label.
     */
    private void setFansCount(int count) {
        if(count < 0)
            count = 0;
        SpannableString ss = new SpannableString(String.format(" %s\n粉丝", "" + count));
        // The span covers everything but the last two characters, so only the number and newline
        // get the Text_33_32 style. Example: count 25 gives " 25\n" plus the label, length 6,
        // styled 0 to 4. Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        ss.setSpan(new TextAppearanceSpan(getActivity(),
                R.style.Text_33_32), 0, ss.length() - 2, 17);
        fansNumText.setText(ss);
    }

    private void setFollowCount(int count) {
        // Same layout as setFansCount but with no leading space and no clamp on negative values.
        SpannableString ss = new SpannableString(String.format("%s\n关注", "" + count));
        ss.setSpan(new TextAppearanceSpan(getActivity(),
                R.style.Text_33_32), 0, ss.length() - 2, 17);
        concernNumText.setText(ss);
    }

    /**
     * Gender 0 hides the icon, 1 shows the male tag and any other value shows the female tag; the
     * icon is never made visible again here once hidden.
     */
    private void setGender(int gender) {
        if (gender == 0) {
            genderImage.setVisibility(View.GONE);
        } else {
            genderImage.setImageResource(genderIconRes(gender));
        }
    }

    private void bindEmid(User user) {
        // A null emid shows a single space rather than empty text.
        if (user.getEmid() == null) {
            emidText.setText(" ");
        } else {
            emidText.setText(user.getEmid());
        }
    }

    /**
     * Users with identify 1 get a yellow certification line in signatureView and a second line in
     * analystNumView; all other users get only their introduction, with analystNumView hidden.
     */
    private void bindSignature(User user) {
        String userIntro = "";
        if (user.getIdentify() == 1) {
            signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_yellow_f0));
            String certification;
            // Without a vDescribe, the introduction becomes the certification line, or the
            // intro_empty text in white when the introduction is empty too; in both cases
            // userIntro stays empty.
            if (TextUtils.isEmpty(user.getvDescribe())) {
                if (TextUtils.isEmpty(user.getIntroduce())) {
                    certification = getString(R.string.intro_empty);
                    signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
                } else {
                    certification = "认证：" + user.getIntroduce();
                }
            } else {
                certification = "认证：" + user.getvDescribe();
                if (!TextUtils.isEmpty(user.getIntroduce())) {
                    userIntro = user.getIntroduce() + " ";
                } else {
                    userIntro = getString(R.string.intro_empty) + " ";
                }
            }

            String num = "";
            // A non-empty analyst number is appended as vDescription then the number; for example,
            // an empty-vDescribe user with an analyst number shows only vDescription plus number
            // in analystNumView.
            if (!user.getAnalystNumber().isEmpty()) {
                num += user.getvDescription();
                num += user.getAnalystNumber();
                userIntro += num;
            }

            analystNumView.setVisibility(View.VISIBLE);
            analystNumView.setText(userIntro);
            signatureView.setText(certification);
            // analystNumView is shown first and then hidden again when the text assembled into
            // userIntro ends up empty.
            if(TextUtils.isEmpty(analystNumView.getText().toString())) {
                analystNumView.setVisibility(View.GONE);
            }
        } else {
            signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
            if (user.getIntroduce().isEmpty()) {
                signatureView.setText(R.string.intro_empty);
            } else {
                signatureView.setText(user.getIntroduce());
            }
            analystNumView.setVisibility(View.GONE);
        }

        // The listeners are set again on every bind and replace the previous ones; the expanded
        // flags are fields, so toggle state survives a rebind.
        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureExpanded) {
                    signatureExpanded = false;
                    signatureView.setEllipsize(null);
                    signatureView.setSingleLine(false);
                } else {
                    signatureExpanded = true;
                    signatureView.setEllipsize(TextUtils.TruncateAt.END);
                    signatureView.setSingleLine();
                }
            }
        });
        analystNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analystExpanded) {
                    analystExpanded = false;
                    analystNumView.setEllipsize(null);
                    analystNumView.setSingleLine(false);
                } else {
                    analystExpanded = true;
                    analystNumView.setEllipsize(TextUtils.TruncateAt.END);
                    analystNumView.setSingleLine();
                }
            }
        });
    }

    /**
     * Updates the model flag, the visible label and the cached label together so onResume can
     * restore the same text.
     */
    private void markFollowed() {
        user.setFollow(true);
        concernButton.setButtonText(R.string.followed_canceling);
        concernButtonText = getString(R.string.followed_canceling);
    }

    private void markUnfollowed() {
        user.setFollow(false);
        concernButton.setButtonText(R.string.followed);
        concernButtonText = getString(R.string.followed);
    }

    private void initHeaderViews(ViewGroup viewGroup) {
        // Inflated with a null parent because the adapter, not a view group, becomes its owner;
        // the viewGroup argument is not used.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_host_home_header, null);
        avatarView = (AvatarLevelViewBoard) headerView.findViewById(R.id.host_avatar);
        nickNameText = (TextView) headerView.findViewById(R.id.host_nick_name);
        genderImage = (ImageView) headerView.findViewById(R.id.host_gender);
        levelView = (MsgView) headerView.findViewById(R.id.host_level);
        emidText = (TextView) headerView.findViewById(R.id.host_user_id);
        signatureView = (TextView) headerView.findViewById(R.id.host_user_signature);
        analystNumView = (TextView) headerView.findViewById(R.id.analyst_num_info);

        fansNumText = (TextView) headerView.findViewById(R.id.host_fans_num);
        concernNumText = (TextView) headerView.findViewById(R.id.host_concern_num);

        emptyView = headerView.findViewById(R.id.other_video_empty);
        emptyImage = (ImageView) headerView.findViewById(R.id.img_empty_view);
        emptyText = (TextView) headerView.findViewById(R.id.other_video_empty_text);
        contributionLayout = headerView.findViewById(R.id.contribution_layout);
        rank1View = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_1);
        rank2View = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_2);
        rank3View = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_3);

        sendOutText = (TextView) headerView.findViewById(R.id.ta_send_out);
        receiveText = (TextView) headerView.findViewById(R.id.ta_receive);

    }

    /**
     * ****************
     * Listeners
     * ******************
     */
    @Override
    public void onClick(View v) {
        // Every button, count and header tap depends on user, so all of them are ignored until
        // user info has loaded.
        if (user == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.host_avatar:
                IntentRouter.openAvatarViewer(getActivity(), user.getAvatarUrl());
                break;
            case R.id.host_do_concern:
                // The button shows loading until onAddFollowSucceed, onCancelFollowSucceed or one
                // of the failure callbacks resets the label; when user.getId() is null no request
                // is sent and the button stays loading.
                concernButton.showLoading();
                if(user.getId() != null) {
                    if (user.isFollow()) {
                        followPresenter.cancelFollow();
                    } else {
                        followPresenter.addFollow(-1);
                    }
                }
                EventTracker.getInstance().track("trzy.gz");
                break;
            case R.id.host_personal_chat:
                chatButton.showLoading();
                // messageState is 2 when a conversation with this user already exists, otherwise
                // 0, and is handed to the direct message screen with the follow state.
                int messageState = 0;
                if (DirectMessageManager.getInstance().hasConversation(user.getId())){
                    messageState = 2;
                }
                DMUser DMuser = new DMUser(user, messageState);
                IntentRouter.openDirectMessage(getContext(), DMuser, 200, user.isFollow());
                EventTracker.getInstance().track("trzy.sx");
                break;
            case R.id.host_fans_num:
                // The fan and follow counts open the relation list for hostId with "type_fans" or
                // "type_follow".
                IntentRouter.openRelationList((Context) getActivity(), "type_fans", hostId);
                EventTracker.getInstance().track("trzy.fs");
                break;
            case R.id.host_concern_num:
                IntentRouter.openRelationList((Context) getActivity(), "type_follow", hostId);
                EventTracker.getInstance().track("trzy.gz");
                break;
            case R.id.host_add_black:
                // Block and unblock both ask for confirmation first; the request only goes out
                // from the dialog's positive button.
                if(user.getId() != null){
                    if(!user.isBlack())
                        showAddBlackDialog(channelId);
                    else
                        showRemoveBlackDialog(channelId);
                }
                EventTracker.getInstance().track("trzy.lh");
                break;
            case R.id.host_do_share:
                shareButton.showLoading();
                share();
                EventTracker.getInstance().track("trzy.fx");
                break;
            case R.id.contribution_layout:
                // The contribution list opens with the user's ticket count; this case then falls
                // into default and leaves the switch.
                IntentRouter.openContributionList(getContext(), hostId, user.getTicket());
                EventTracker.getInstance().track("trzy.jbgxb");
            default:
                break;
        }
    }

    /**
     * ****************
     * User info and follow callbacks
     * ******************
     */
    @Override
    public void onGetUserInfoSucceed(User user) {
        // The loaded user replaces any earlier one, so a pull-to-refresh rebinds every header
        // field and resets following.
        this.user = user;
        bindUser(user);
    }

    @Override
    public void onGetUserInfoFailed() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onAddFollowSucceed(String title) {
        // Example: the server said not following with 10 fans, so following is false and the count
        // becomes 11; if the server had already said following, the server's 10 is shown
        // unchanged.
        markFollowed();
        if(!following)
            setFansCount(user.getFansCount() + 1);
        else
            setFansCount(user.getFansCount());
        ToastUtil.show(title);
    }

    @Override
    public void onAddFollowFailed(String title) {
        concernButton.showButtonText();
        ToastUtil.show(title);
    }

    @Override
    public void onCancelFollowSucceed(String title) {
        // onAddBlackSucceed marks the user black before cancelling the follow, so the
        // cancel-follow toast is skipped during a block and only the block message shows.
        if(!user.isBlack())
            ToastUtil.show(title);
        markUnfollowed();

        // Mirrors onAddFollowSucceed: with following true and 10 fans from the server, the count
        // drops to 9; otherwise the server's count is shown.
        if(following)
            setFansCount(user.getFansCount() - 1);
        else
            setFansCount(user.getFansCount());
    }

    @Override
    public void onCancelFollowFailed(String title) {
        concernButton.showButtonText();
        ToastUtil.show(title);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        // A network error puts back the label of the state before the tap: followed is the text
        // markUnfollowed sets, followed_canceling the text markFollowed sets; the cached text is
        // left unchanged.
        concernButton.setButtonText(R.string.followed);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        concernButton.setButtonText(R.string.followed_canceling);
        ToastUtil.showNetworkError();
    }

    /**
     * The empty state lives inside the header, so it shows beneath the profile details rather than
     * replacing the list.
     */
    private void showEmpty(String text, int imageId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(imageId);
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }
    @Override
    public void onUserSimplesLoaded(List<UserSimple> userSimples, String msg) {

    }

    @Override
    public void onContributionsLoaded(List<UserContribution> simpleArrayList, String msg) {
        // Up to three contributors fill rank views in order; a list of any other size, including
        // empty or more than three, binds nothing.
        if (simpleArrayList != null) {
            switch (simpleArrayList.size()) {
                case 1:
                    bindContribution(rank1View, simpleArrayList.get(0));
                    break;
                case 2:
                    bindContribution(rank2View, simpleArrayList.get(1));
                    bindContribution(rank1View, simpleArrayList.get(0));
                    break;
                case 3:
                    bindContribution(rank3View, simpleArrayList.get(2));
                    bindContribution(rank2View, simpleArrayList.get(1));
                    bindContribution(rank1View, simpleArrayList.get(0));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onStateUpdated(int state) {

    }

    @Override
    public void onHintUpdated(String text, int slideType) {

    }

    @Override
    public void onCountUpdated(int count) {

    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> entityList, String msg) {
        // isRefresh tells a first page, from onCreate or a pull, apart from a later page requested
        // by load more.
        if (userPresenter.isRefresh()) {
            swipeRefreshLayout.setRefreshing(false);
            if (entityList != null && entityList.size() > 0) {
                hideEmpty();
                videoAdapter.a(entityList);
                // An end footer is added when the page is not a multiple of 20 and holds more than
                // 10 records. Example: 15 records gives 15 % 20 = 15 and 15 > 10, so the footer is
                // added; 20 or 8 records add none.
                if(entityList.size() % 20 != 0 && entityList.size() > 10){
                    View footerView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_footer_end, (ViewGroup)recyclerView.getParent(), false);
                    videoAdapter.c(footerView);
                }
            } else {
                LogUtil.i("@Jiao count: "+videoAdapter.getItemCount()+"headerviewCount "+ videoAdapter.b());
                // An empty refresh only shows the empty state when the adapter's item count equals
                // videoAdapter.b(); otherwise the existing list is kept.
                if(videoAdapter.getItemCount() == videoAdapter.b()){
                    showEmpty(msg, R.drawable.img_video_default);
                    videoAdapter.a(new ArrayList<RecordEntity>());
                }
            }
        } else {
            if (entityList != null && entityList.size() > 0) {
                videoAdapter.a((List<RecordEntity>) entityList, true);
            } else {
                // An empty later page ends paging: the end footer is added, then the adapter is
                // set again and the list scrolls to the last item so the footer is visible.
                videoAdapter.b(false);
                View footerView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_footer_end, (ViewGroup)recyclerView.getParent(), false);
                videoAdapter.c(footerView);
                recyclerView.setAdapter(videoAdapter);
                recyclerView.scrollToPosition(videoAdapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void onRecordsError(String msg) {
        // The refresh spinner only runs for a refresh, so it is stopped only then; the empty state
        // is shown with the message in both cases.
        if (userPresenter.isRefresh()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showEmpty(msg, R.drawable.img_video_default);
        LogUtil.e(TAG, msg);
    }

    @Override
    public void onLoadMoreError() {
        swipeRefreshLayout.setRefreshing(false);
        // When the adapter holds no more than videoAdapter.b() items, the failure is shown as the
        // network empty state; otherwise a tappable error footer goes at the end of the list.
        if(videoAdapter.getItemCount() <= videoAdapter.b()){
            String str = getString(R.string.network_error);
            showEmpty(str, R.drawable.img_signal_default);
        }else {
            LogUtil.i("@Jiao loadmore");
            videoAdapter.b(false);
            View footerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_footer_network_error, (ViewGroup)recyclerView.getParent(), false);
            // Tapping the error footer calls videoAdapter.c(null) and then asks for the same next
            // page again.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoAdapter.c((View) null);
                    userPresenter.loadMore(hostId);
                }
            });
            videoAdapter.c(footerView);
        }
        // After a failed later page with items beyond videoAdapter.b() plus videoAdapter.c(), the
        // adapter is set again and the list scrolls to its last item so the error footer shows.
        if (!userPresenter.isRefresh() && videoAdapter.getItemCount() > videoAdapter.b()+videoAdapter.c()) {
            recyclerView.setAdapter(videoAdapter);
            LogUtil.i("@Jiao loadmore setadapter");
            recyclerView.scrollToPosition(videoAdapter.getItemCount() - 1);
            recyclerView.invalidate();
        }

        ToastUtil.showNetworkError();
    }

    @Override
    public void onRefresh() {
        // A pull is ignored while the presenter is still loading, so two requests do not overlap;
        // a pull also reloads user info, which rebinds the header.
        if (userPresenter != null && !userPresenter.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            userPresenter.refresh(hostId);
            followPresenter.loadUserInfo();
        }
    }

    @Override
    public void onAddBlackSucceed(String msg) {
        // Blocking also cancels an existing follow, and that cancel's success callback updates the
        // follow label and fan count.
        markBlack();
        if (user.isFollow())
            followPresenter.cancelFollow();
        ToastUtil.show(msg);
    }

    @Override
    public void onRemoveBlackSucceed(String msg) {
        markNotBlack();
        ToastUtil.show(msg);
    }

    @Override
    public void onAddBlackFailed(String error) {
        // A failed block restores the unblocked label (black_waiting, as markNotBlack sets it),
        // and a failed unblock the blocked label (black_remove), ending the loading state.
        blackButton.setButtonText(R.string.black_waiting);
        LogUtil.e(TAG, error);
        ToastUtil.show(error);
    }

    @Override
    public void onRemoveBlackFailed(String error) {
        blackButton.setButtonText(R.string.black_remove);
        LogUtil.e(TAG, error);
        ToastUtil.show(error);
    }

    @Override
    public void onAddBlackNetWorkErr() {
        LogUtil.e(TAG, "net work error");
        blackButton.setButtonText(R.string.black_waiting);
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onRemoveBlackNetWorkErr() {
        LogUtil.e(TAG, "net work error");
        blackButton.setButtonText(R.string.black_remove);
        ToastUtil.show(R.string.network_error);
    }

    /**
     * Same pattern as markUnfollowed: model flag, visible label and cached label change together.
     */
    private void markNotBlack(){
        user.setBlack(false);
        blackButton.setButtonText(R.string.black_waiting);
        blackButtonText = getString(R.string.black_waiting);
    }

    private void markBlack(){
        user.setBlack(true);
        blackButton.setButtonText(R.string.black_remove);
        blackButtonText = getString(R.string.black_remove);
    }

    private int genderIconRes(int gender) {
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    /**
     * Rank views are only made visible once bound, so unused ranks keep whatever visibility the
     * header layout gives them.
     */
    private void bindContribution(AvatarLevelViewFresco rankView, UserContribution contribution) {
        rankView.setAvatarUrl(contribution.getAvatarUrl());
        rankView.setIdentify(contribution.getIdentify());
        rankView.setVisibility(View.VISIBLE);
    }
    /**
     * ****************
     * dialog
     * ******************
     */
    private void showAddBlackDialog(final int channelId) {
        // Confirming shows loading on the block button and sends the block request for channelId;
        // cancelling just dismisses the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.add_black_hint)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        blackButton.showLoading();
                        blackPresenter.addBlack(channelId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
        builder.build()
                .show();
    }

    private void showRemoveBlackDialog(final int channelId) {
        // Same dialog shape as showAddBlackDialog, but the positive button sends removeBlack.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.remove_black_hint)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        blackButton.showLoading();
                        blackPresenter.removeBlack(channelId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
        builder.build()
                .show();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested refreshDelay milliseconds after the adapter asks; the reply
        // arrives in onRecordsLoaded through its non-refresh branch, or in onLoadMoreError.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userPresenter.loadMore(hostId);
            }
        }, refreshDelay);
    }
}
