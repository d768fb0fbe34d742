/*
 * Shows the detail page for a single social post: a header with the author, text, photos and rows
 * of avatars for likes and rewards, with the post's comments listed below in a RecyclerView that
 * supports pull-to-refresh and load-more. onCreateView runs its setup in a fixed order: read the
 * arguments, build the views, attach listeners and adapters, create the presenters (which starts a
 * refresh), then bind any entity passed in. The presenters report back through the SocialView,
 * CommentView and SocialOperationView callbacks. Those callbacks update the shared state
 * (recordEntity, socialId, anchorId, liked, deleted, commentCount). Each successful change is also
 * posted as a ResultEvent on the default EventBus so that other subscribers can update their own
 * copies.
 */
package com.elveza.emlive.social.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardHelper;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.animator.RecyclerItemAnimator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.BottomMenuDialog;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.common.widget.PopupMenu;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.ResultEvent;
import com.elveza.emlive.sdk.social.SocialPublishRequest;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.social.presenter.impl.CommentPresenter;
import com.elveza.emlive.social.presenter.impl.LikePresenter;
import com.elveza.emlive.social.presenter.impl.SocialActionPresenter;
import com.elveza.emlive.social.presenter.impl.SocialPresenter;
import com.elveza.emlive.social.view.OnTouchOutsideListener;
import com.elveza.emlive.social.view.SocialOperationView;
import com.elveza.emlive.social.view.SocialView;
import com.elveza.emlive.social.view.CommentView;
import com.elveza.emlive.social.view.adapter.AvatarAdapter;
import com.elveza.emlive.social.view.adapter.CommentAdapter;
import com.elveza.emlive.social.widget.CustomLinearLayoutManager;
import com.elveza.emlive.social.widget.SocialCommentBottom;
import com.elveza.emlive.social.widget.SocialShowPhotoView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SocialShare;
import com.vellebex.android.socialsdk.util.TextUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情页面
 */
public class SocialDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, PopupMenu.OperateSocialListener,
        SocialView, CommentAdapter.OnCommentActionListener, CommentView, RewardSocialDialogFragment.OnRewardListener,
        OnTouchOutsideListener, SocialOperationView, SocialCommentBottom.CommentSendListener {

    /**
     * Page size for the comment list. It is used for the first load, for each load-more request
     * and when AdapterHelper.handleLoadResult works out whether more pages remain.
     */
    private static final int LOAD_COMMENT_COUNT = 50;

    private RecyclerView commentRecycler;
    private SwipeRefreshLayout swipeRefresh;

    private View infoView; // 动态的详细信息
    private ImageView sexImage;
    private TextView userName;
    private TextView commentTime;
    private TextView userAddress;
    private TextView contentText;

    private SocialShowPhotoView photoGrid;

    private TextView commentCountHeader;
    private TextView commentCountBottom;
    private TitleBar titleBar;
    private TitleBar.TitleAction shareAction;

    private CommentAdapter commentAdapter;
    private SocialPresenter socialPresenter;
    private CommentPresenter commentPresenter;
    private RecyclerView.OnScrollListener scrollListener;
    private KeyboardHelper.KeyboardWatcher keyboardWatcher;

    /**
     * Read from the "in_detail_type" argument. When true, initViews opens the comment input as
     * soon as the page is built.
     */
    private boolean inDetailType;
    private String socialId;
    private String anchorId;
    private int socialType;

    private SocialCommentBottom commentBottom;
    private ImageView opImage;
    /**
     * Tracks whether the comment input is open. The keyboard watcher, the touch handling and
     * hideCommentInput all keep it up to date, and it is checked before hiding the input again.
     */
    private boolean commentLayoutShown = false;
    private View rewardUserView;
    private MsgView levelView;
    private AvatarLevelViewFresco avatar;
    private PopupMenu popupMenu;
    private LikePresenter likePresenter;
    /**
     * Local like state for the current user. It starts from entity.isLike() in bindRecord, and
     * toggleLike flips it at once, before the presenter has answered.
     */
    private boolean liked = false;
    private SocialActionPresenter socialActionPresenter;
    /**
     * Set by bindRecord when the post's delete state is 1. It then makes onCommentsLoaded show the
     * deleted message instead of comments, and makes the scroll listener keep both comment
     * counters hidden.
     */
    private boolean deleted = false;
    private RecordEntity recordEntity; // 动态实体
    private ImageView likeImage;
    private TextView likeNumText;
    private ImageView rewardImage;
    private TextView rewardNumText;
    private AvatarAdapter likeAdapter;
    private RecyclerView likeRecycler;
    private AvatarAdapter rewardAdapter;
    private RecyclerView rewardRecycler;
    private View rewardPeopleView;
    private RelativeLayout likeContainer;
    private View detailInfo;
    private TextView likeNullText;
    private TextView rewardNullText;
    /**
     * One handler is used for every delayed load request, so onDestroy can cancel all pending
     * loads with a single removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * Local comment total. A comment load replaces it with the server count, a successful send
     * adds one and a deletion subtracts one; showCommentCount displays it.
     */
    private int commentCount = 0;
    /**
     * Number of 35dp avatar slots that fit after 123dp of the screen width is set aside. For
     * example, a 1080px screen at density 3 gives (1080 - 369) / 105 = 6 after integer division. A
     * like or reward count above this value also shows the numeric counter.
     */
    private int maxAvatarCount = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(123.0f)) / ScreenUtils.dp2px(35.0f); // 超过这个数时显示具体个数

    /**
     * 内容页
     *
     * @param socialId   动态id
     * @param socialType 动态类型
     * @return
     */
    public static SocialDetailFragment newInstance(String socialId, int socialType, boolean inDetailType, RecordEntity channel) {
        // The bundle keys written here must match the keys read in readArguments. The entity
        // stored under "channel" can be null, in which case the header stays empty until the first
        // load finishes.
        final SocialDetailFragment fragment = new SocialDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("social_id", socialId);
        args.putInt("social_type", socialType);
        args.putBoolean("in_detail_type", inDetailType);
        args.putSerializable("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 新建社交动态详情Fragment
     *
     * @param args bundle参数
     * @return
     */
    public static SocialDetailFragment newInstance(final Bundle args) {
        final SocialDetailFragment fragment = new SocialDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_social_detail, viewGroup, false);
        // The header view is inflated separately, without being attached, and handed to the
        // comment adapter. The scroll listener later finds its container through getParent().
        infoView = LayoutInflater.from(getContext()).inflate(R.layout.partial_social_info, viewGroup, false);
        // readArguments has to run first, because initViews needs inDetailType and
        // initCommentAdapter needs socialType and recordEntity. loadRecord runs last, so the
        // passed entity is shown before the delayed refresh started by initPresenters returns.
        readArguments();
        initViews(view);
        bindListeners(view);
        initPresenters();
        loadRecord();
        sessionData.setSessionOrder("page.lkqxq");
        return view;
    }

    /**
     * 初始化titleBar
     *
     * @param view
     */
    private void initTitleBar(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.back);
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(getResources().getColor(R.color.colorAccent));
        // Back navigation closes the comment input. Inside VodPlayerActivity it goes through
        // onBackPressed so that activity can handle it; any other host activity is simply
        // finished.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentInput();
                if (getActivity() instanceof VodPlayerActivity) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
                hideCommentInput();
            }
        });
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.home_black));
        titleBar.setDividerColor(Color.TRANSPARENT);
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_top_bar_bg));
        titleBar.setTitle(R.string.social_detail_title);

        titleBar.setActionTextColor(R.color.colorAccent);
        // The share button passes recordEntity as a Channel. shareChannel does nothing while the
        // entity is still null, and updateDeletedState greys out and disables this action for
        // deleted posts.
        shareAction = new TitleBar.ShareAction("分享") {
            @Override
            public void performAction(View v) {
                EventTracker.getInstance().trackEvent("lkqxq.fx");
                shareChannel((Channel) recordEntity);
            }
        };
        titleBar.addAction(shareAction);
    }

    private void showPopupMenu(View view) {
        // A new menu is built each time for the current recordEntity. The field is kept so the
        // popup callbacks (delete, shield, report) can dismiss it after they run.
        popupMenu = new PopupMenu(getActivity(), view, recordEntity);
        popupMenu.setOnItemClickListener(this);
        popupMenu.showLocation(DensityUtil.dp2px(-96.0F), DensityUtil.dp2px(0.0F));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keyboard watching starts on every resume but only stops in onDestroy, so it keeps
        // running while the fragment is paused.
        keyboardWatcher.startWatch();
        MobclickAgent.a("page_lkqxq");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.b("page_lkqxq");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardWatcher.stopWatch();
        if (socialPresenter != null) {
            socialPresenter.destroy();
        }
        if (commentPresenter != null) {
            commentPresenter.destroy();
        }
        if(likePresenter!=null){
            likePresenter.destroy();
        }
        if(socialActionPresenter!=null){
            socialActionPresenter.destroy();
        }
        if(handler!=null){
            // Removing all callbacks drops any load still waiting in onRefresh or
            // onLoadMoreRequested, so none of them calls a presenter after destroy() above.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 读取页面传值
     */
    private void readArguments() {
        inDetailType = getArguments().getBoolean("in_detail_type");
        socialId = getArguments().getString("social_id");
        // When the argument is missing, 3 is used. initCommentAdapter treats every other value as
        // a reason to hide the detail info block.
        socialType = getArguments().getInt("social_type", 3);
        recordEntity = (RecordEntity) getArguments().getSerializable("channel");

    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initViews(View view) {
        initInfoViews();
        commentRecycler = (RecyclerView) view.findViewById(R.id.comment_detail_recycler);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.social_swipe_refresh);
        commentCountBottom = (TextView) view.findViewById(R.id.comment_count_show);
        commentBottom = (SocialCommentBottom) view.findViewById(R.id.comment_layout);
        commentBottom.setListener(this);
        // In detail mode the comment input opens straight away, and the flag is set by hand
        // because no keyboard event has arrived yet.
        if (inDetailType) {
            commentBottom.showCommentLayoutNormal();
            commentLayoutShown = true;
        }

    }

    private void initInfoViews() {
        sexImage = (ImageView) infoView.findViewById(R.id.social_sex_image);
        levelView = (MsgView) infoView.findViewById(R.id.social_user_level);
        contentText = (TextView) infoView.findViewById(R.id.comment_detail_txt);
        avatar = (AvatarLevelViewFresco) infoView.findViewById(R.id.social_user_avatar);
        userName = (TextView) infoView.findViewById(R.id.social_user_name);
        commentTime = (TextView) infoView.findViewById(R.id.social_comment_time);
        userAddress = (TextView) infoView.findViewById(R.id.social_user_address);
        photoGrid = (SocialShowPhotoView) infoView.findViewById(R.id.social_grid);
        rewardUserView = infoView.findViewById(R.id.reward_user_view);
        likeRecycler = (RecyclerView) infoView.findViewById(R.id.social_like_recycler);
        rewardRecycler = (RecyclerView) infoView.findViewById(R.id.social_reward_recycler);
        rewardPeopleView = infoView.findViewById(R.id.social_people_reward);
        commentCountHeader = (TextView) infoView.findViewById(R.id.comment_count_header);
        detailInfo = infoView.findViewById(R.id.detail_info);
        likeImage = (ImageView) infoView.findViewById(R.id.img_like);
        likeNumText = (TextView) infoView.findViewById(R.id.tv_like_num);
        rewardImage = (ImageView) infoView.findViewById(R.id.img_reward);
        rewardNumText = (TextView) infoView.findViewById(R.id.tv_reward_num);
        likeNullText = (TextView) infoView.findViewById(R.id.tv_like_null);
        rewardNullText = (TextView) infoView.findViewById(R.id.tv_reward_null);
        opImage = (ImageView) infoView.findViewById(R.id.social_op);
        likeContainer = (RelativeLayout) infoView.findViewById(R.id.social_people_like);
    }

    /**
     * 设置listener
     */
    private void bindListeners(View view) {
        // The order is fixed: initLayoutManagers has to run before initAdapters, and initAdapters
        // before initCommentRefresh, which passes commentAdapter and commentRecycler to
        // AdapterHelper.setupAdapter.
        initTitleBar(view);
        rewardUserView.setOnClickListener(this);
        initSwipeRefresh();
        initLayoutManagers();
        initAdapters();
        initCommentRefresh();
        initScrollListener();
        initKeyboardWatcher(view);
        likeImage.setOnClickListener(this);
        rewardImage.setOnClickListener(this);
        likeNumText.setOnClickListener(this);
        rewardNumText.setOnClickListener(this);
        opImage.setOnClickListener(this);
        rewardPeopleView.setOnClickListener(this);
        likeContainer.setOnClickListener(this);
    }

    /**
     * 初始化presenter
     */
    private void initPresenters() {
        socialPresenter = new SocialPresenter(this);
        commentPresenter = new CommentPresenter(this);
        likePresenter = new LikePresenter(this);
        socialActionPresenter = new SocialActionPresenter(this);
        // The first load is started here through onRefresh. It shows the refresh spinner and asks
        // for the post and its comments 500 ms later.
        onRefresh();
    }


    /**
     * 更新数据
     */
    private void loadRecord() {
        // Without a passed entity, the header stays empty until onSocialLoaded binds everything.
        if (recordEntity != null) {
            bindAll(recordEntity);
        }
    }

    /**
     * 初始化recycler的layout manager
     */
    private void initLayoutManagers() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setItemAnimator(new RecyclerItemAnimator());

        // The like row and the reward row each get their own horizontal manager with
        // setScrollEnable(false), because one layout manager cannot be shared between two
        // RecyclerViews.
        final CustomLinearLayoutManager layoutManager1 = new CustomLinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager1.setScrollEnable(false);
        likeRecycler.setLayoutManager(layoutManager1);
        likeRecycler.setItemAnimator(new RecyclerItemAnimator());


        final CustomLinearLayoutManager layoutManager2 = new CustomLinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager2.setScrollEnable(false);
        rewardRecycler.setLayoutManager(layoutManager2);
        rewardRecycler.setItemAnimator(new RecyclerItemAnimator());

    }

    /**
     * 设置颜色主题和刷新监听
     */
    private void initSwipeRefresh() {
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this);
    }

    private void initAdapters() {
        initLikeAdapter();
        initRewardAdapter();
        initCommentAdapter();
    }

    private void initCommentAdapter() {
        commentAdapter = new CommentAdapter(getContext(), R.layout.item_one_comment, new ArrayList<CommentInfo>());
        commentAdapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        commentAdapter.c(LOAD_COMMENT_COUNT);
        commentAdapter.a(new DefaultLoadMoreView());
        commentAdapter.b(infoView);
        commentAdapter.setOnCommentActionListener(this);
        commentAdapter.c(true);
        commentRecycler.setAdapter(commentAdapter);

        // For any post type other than 3, the detail info block is hidden and the like and reward
        // rows are bound from the argument entity. Both bind methods do nothing when that entity
        // is null.
        if (socialType != 3) {
            hideRecordExtras();
        }
    }

    private void initLikeAdapter() {
        likeAdapter = new AvatarAdapter(getContext(), new ArrayList<UserSimple>());
        likeRecycler.setAdapter(likeAdapter);
    }
    private void initRewardAdapter() {
        rewardAdapter = new AvatarAdapter(getContext(), new ArrayList<UserSimple>());
        rewardRecycler.setAdapter(rewardAdapter);
    }

    private void initCommentRefresh() {
        // A refresh requested through AdapterHelper ends up in the same onRefresh path as the
        // swipe gesture.
        AdapterHelper.setupAdapter(commentAdapter, getContext(), commentRecycler, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    private void initScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bottom of the header's container, measured inside the list, shrinks as the
                // list scrolls up. Once it drops below the height of the in-header counter, that
                // counter can no longer be fully seen.
                int bottom = ((View) infoView.getParent()).getBottom();
                int height = commentCountHeader.getHeight();

                if (deleted) {
                    commentCountHeader.setVisibility(View.GONE);
                    commentCountBottom.setVisibility(View.GONE);
                } else {
                    // Example: a header bottom of 30px against a 48px counter makes the header
                    // counter INVISIBLE, so it keeps its space, and shows the fixed bottom
                    // counter. At 200px the header counter is shown and the bottom one is GONE.
                    if (bottom < height) {
                        commentCountHeader.setVisibility(View.INVISIBLE);
                        commentCountBottom.setVisibility(View.VISIBLE);
                    } else {
                        commentCountHeader.setVisibility(View.VISIBLE);
                        commentCountBottom.setVisibility(View.GONE);
                    }
                }
            }
        };
        commentRecycler.setOnScrollListener(scrollListener);

    }



    private void initKeyboardWatcher(View view) {
        // The watcher listens on the root view. Opening the keyboard only records that the input
        // is shown, while closing it hides the whole comment input through hideCommentInput.
        keyboardWatcher = new KeyboardHelper.KeyboardWatcher(view.getRootView(), new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardOpened() {
                onKeyboardShown();
            }

            @Override
            public void onKeyboardClosed() {
                hideCommentInput();
            }
        });
    }

    private void onKeyboardShown() {
        commentLayoutShown = true;
    }

    /**
     * Clears the flag before asking the bottom bar to hide, so handleTouchEvent and
     * hideCommentLayoutIfShown do not hide it a second time.
     */
    private void hideCommentInput() {
        commentLayoutShown = false;
        commentBottom.hideCommentOntouchOutside();
    }


    /**
     * Called by the host for touch events. A touch inside the comment list closes an open comment
     * input. The method returns true in every case.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (ScreenUtils.isTouchInView(event, commentRecycler)) {
            if (commentLayoutShown) {
                hideCommentInput();
            }
        }
        return true;
    }

    public void hideCommentLayoutIfShown() {
        if (commentLayoutShown) {
            hideCommentInput();
        }
    }

    /**
     * 局部数据更新
     *
     * @param oldEntity
     * @param newEntity
     */
    private void bindChanges(RecordEntity oldEntity, RecordEntity newEntity) {
        // Rebinds only the parts that differ between the old and new entity, so a refresh does not
        // reload unchanged photos and avatar rows. Text fields are already handled by bindRecord.
        if (!oldEntity.equalCommImgs(newEntity)) {
            photoGrid.setSocialImage(newEntity.getSocialImgWidHeight(), false);
        }

        if (!oldEntity.equalLikeUsers(newEntity)) {
            bindLikes((Channel) newEntity);
        }
        if (!oldEntity.equalRewardUsers(newEntity)) {
            bindRewards((Channel) newEntity);
        }

        // The avatar URLs are compared as strings, and the avatar is set only when the URL has
        // changed.
        if(!oldEntity.getAnchor().getAvatarUrl().equals(newEntity.getAnchor().getAvatarUrl())){
            avatar.setAvatarUrl(newEntity.getAnchor().getAvatarUrl());
        }
    }

    /**
     * 绑定 数据
     *
     * @param entity
     */
    private void bindRecord(RecordEntity entity) {
        // A delete state of 1 sets deleted and switches the page into its deleted layout. The
        // author and content fields are not bound in that case.
        if (entity.getDelState() == 1) {
            deleted = true;
            updateDeletedState();
        } else {
            deleted = false;
            commentBottom.setChannel(entity);
            liked = entity.isLike();
            // socialId and anchorId are replaced with the values from the loaded entity. Later
            // like, reward, list and event calls use these values rather than the arguments.
            socialId = String.valueOf(entity.getId());
            anchorId = entity.getAnchor().getId();
            avatar.setIdentify(entity.getAnchor().getIdentify());
            userName.setText(entity.getAnchor().getNickname());
            levelView.setLevel(entity.getAnchor().getLevel());

            // Empty text hides the content view. A later non-empty text is set, but the view's
            // visibility is not changed back to VISIBLE here; the same holds for the location view
            // below.
            if (TextUtils.isEmpty(entity.getSocialText())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(entity.getSocialText());
            }

            commentTime.setText(entity.getPostTime());
            if (TextUtil.isNotEmpty(entity.getLocation())) {
                userAddress.setText(entity.getLocation());
            } else {
                userAddress.setVisibility(View.GONE);
            }
            sexImage.setImageResource(genderIcon(entity.getAnchor().getGender()));
        }

    }

    private void bindRecordImages(RecordEntity entity) {
        avatar.setAvatarUrl(entity.getAnchor().getAvatarUrl());
        photoGrid.setSocialImage(entity.getSocialImgWidHeight(), false);
        bindLikes((Channel) entity);
        bindRewards((Channel) entity);
    }

    private void bindAll(RecordEntity entity) {
        bindRecord(entity);
        bindRecordImages(entity);
    }

    private int genderIcon(int gender) {
        int icon;
        // Only the value 1 maps to the male tag; any other value, including 0, shows the female
        // tag.
        if (gender == 1) {
            icon = R.drawable.tag_male;
        } else {
            icon = R.drawable.tag_female;
        }
        return icon;
    }

    private void hideRecordExtras() {
        // Hides the detail info block and binds the like and reward rows from the argument entity,
        // which may be null.
        detailInfo.setVisibility(View.GONE);
        bindLikes((Channel) recordEntity);
        bindRewards((Channel) recordEntity);
    }


    private void bindLikes(Channel entity) {
        if(entity!=null){
            likeContainer.setClickable(true);
            // The like branch is chosen by getLikeCount(), while the avatars come from the
            // like-user list. With maxAvatarCount 6, a count of 8 shows the avatars plus "8", and
            // a count of 4 shows the avatars only.
            if (entity.getLikeUser() != null && entity.getLikeCount() > maxAvatarCount) {
                likeRecycler.setVisibility(View.VISIBLE);
                likeNumText.setVisibility(View.VISIBLE);
                likeNullText.setVisibility(View.GONE);
                likeAdapter.setUsers(entity.getLikeUser());
                // Counts above 999 are shown with the num_out_ninety string instead of the exact
                // number.
                likeNumText.setText(entity.getLikeCount() > 999 ? getResources().getString(R.string.num_out_ninety) : String.valueOf(entity.getLikeCount()));
            } else if (entity.getLikeUser() != null && entity.getLikeCount() > 0 && entity.getLikeCount() <= maxAvatarCount) {
                likeRecycler.setVisibility(View.VISIBLE);
                likeNumText.setVisibility(View.GONE);
                likeNullText.setVisibility(View.GONE);
                likeAdapter.setUsers(entity.getLikeUser());
            }else{
                // With no like users or a count of zero, the placeholder text is shown and the row
                // stops responding to clicks, so it does not open an empty like list.
                likeContainer.setClickable(false);
                likeRecycler.setVisibility(View.GONE);
                likeNumText.setVisibility(View.GONE);
                likeNullText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindRewards(Channel entity) {
        if(entity!=null){
            rewardPeopleView.setClickable(true);
            rewardPeopleView.setVisibility(View.VISIBLE);
            // Unlike bindLikes, the branch here is chosen by the size of the reward-user list,
            // while the number shown comes from getRewardUserCnt().
            if (entity.getRewardUser() != null && entity.getRewardUser().size() > maxAvatarCount) {
                rewardRecycler.setVisibility(View.VISIBLE);
                rewardNumText.setVisibility(View.VISIBLE);
                rewardNullText.setVisibility(View.GONE);
                rewardAdapter.setUsers(entity.getRewardUser());
                rewardNumText.setText(entity.getRewardUserCnt() > 999 ? getResources().getString(R.string.num_out_ninety) : String.valueOf(entity.getRewardUserCnt()));
            } else if (entity.getRewardUser() != null && entity.getRewardUser().size() > 0 && entity.getRewardUser().size() <= maxAvatarCount) {
                rewardRecycler.setVisibility(View.VISIBLE);
                rewardNumText.setVisibility(View.GONE);
                rewardNullText.setVisibility(View.GONE);
                rewardAdapter.setUsers(entity.getRewardUser());
            } else {
                // With no rewards, the post author sees no reward row at all, and any other user
                // sees the placeholder text on a row that does not respond to clicks.
                if(entity.getAnchor().getId().equals(UserManager.getUser().getId())){
                    rewardPeopleView.setVisibility(View.GONE);
                }
                else {
                    rewardPeopleView.setClickable(false);
                    rewardRecycler.setVisibility(View.GONE);
                    rewardNumText.setVisibility(View.GONE);
                    rewardNullText.setVisibility(View.VISIBLE);
                }
            }
        }
    }



    /**
     * 评论的底部菜单dialog
     */
    private void showCommentMenu(final CommentInfo info) {
        final BottomMenuDialog menuDialog = new BottomMenuDialog();
        // The current user's own comment gets a single Delete item; anyone else's comment gets
        // Reply and Report. The click handler below relies on this item order.
        if (info.getUid().equals(UserManager.getUser().getId())) {
            menuDialog.addItem(R.string.social_delete);
        } else {
            menuDialog.addItem(R.string.social_reply);
            menuDialog.addItem(R.string.social_report);
        }

        menuDialog.setItemsIds(R.array.social_ids);
        menuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Index 0 is Delete for the user's own comment and Reply otherwise. Index 1 only
                // exists in the Reply/Report menu, so it always means Report.
                switch (i) {
                    case 0:
                        if (info.getUid().equals(UserManager.getUser().getId())) {
                            showDeleteDialog(info.getId());
                            menuDialog.dismiss();
                        } else {
                            commentBottom.showCommentLayout(recordEntity.getType(), info, recordEntity.getAnchor().getId());
                            menuDialog.dismiss();
                        }
                        break;
                    case 1:
                        showReportDialog(info.getId());
                        menuDialog.dismiss();
                        break;
                }
            }
        });
        menuDialog.show(getFragmentManager(), "comment_menu_dialog");
    }

    /**
     * 点击举报dialog
     *
     * @param commentId 评论id
     */
    private void showReportDialog(final String commentId) {
        final BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setItems(R.array.report_types);
        menuDialog.setItemsIds(R.array.report_ids);
        menuDialog.setTitle(getString(R.string.report_choose_type));
        menuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The report reason id is looked up by the clicked index from report_ids, which is
                // set next to the report_types labels.
                commentPresenter.reportComment(commentId, menuDialog.getId(i));
                menuDialog.dismiss();
            }
        });
        menuDialog.show(getFragmentManager(), "report_menu_dialog");
    }

    /**
     * 删除dialog
     *
     * @param commentId 评论id
     */
    private void showDeleteDialog(final String commentId) {
        // The dialog cannot be cancelled, so it only closes through one of its two buttons. The
        // positive button deletes the comment, and the result comes back in onCommentDeleted or
        // one of the failure callbacks.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.tishi)
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.delete_comment)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        commentPresenter.deleteComment(commentId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false);
        builder.build().show();
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id. The like and reward list targets are also reached from the
        // row containers, which bindLikes and bindRewards make unclickable when their lists are
        // empty.
        if (view.getId() == R.id.reward_user_view) {
            Navigator.openUserHome(getContext(), anchorId);
        }
        else if (view.getId() == R.id.img_like) {
            EventTracker.getInstance().trackEvent("lkqxq.z");
            // A like needs the loaded entity, so taps before any entity is bound are ignored.
            // chatId 0 and index -1 are passed through to the like presenter.
            if (recordEntity != null) {
                toggleLike(String.valueOf(recordEntity.getId()), 0, recordEntity.getType(), -1);
            }
        }
        else if (view.getId() == R.id.tv_like_num) {
            EventTracker.getInstance().trackEvent("lkqxq.zlb");
            Navigator.openLikeList(getContext(), socialId);
        }
        else if (view.getId() == R.id.img_reward) {
            EventTracker.getInstance().trackEvent("lkqxq.ds");
            rewardSocial(socialId, anchorId);
        }
        else if (view.getId() == R.id.tv_reward_num) {
            EventTracker.getInstance().trackEvent("lkqxq.dslb");
            Navigator.openRewardList(getContext(), socialId);
        }
        else if (view.getId() == R.id.social_op) {
            // The post menu opens only once bindRecord has set both the author id and the post id.
            if (TextUtil.isNotEmpty(anchorId) && TextUtil.isNotEmpty(socialId)) {
                showPopupMenu(opImage);
            }
        }
        else if (view.getId() == R.id.social_people_reward) {
            EventTracker.getInstance().trackEvent("lkqxq.dslb");
            Navigator.openRewardList(getContext(), socialId);
        }
        else if (view.getId() == R.id.social_people_like) {
            EventTracker.getInstance().trackEvent("lkqxq.zlb");
            Navigator.openLikeList(getContext(), socialId);
        }
    }


    /**
     * 动态打赏
     *
     * @param socialId 动态id
     */
    public void rewardSocial(String socialId, String userId) {
        // For the author's own post this opens the reward list; for anyone else it opens the
        // reward dialog.
        if (!TextUtils.isEmpty(userId) && userId.equals(UserManager.getUser().getId())) {
            Navigator.openRewardList(getContext(), socialId);
        } else {
            // The dialog reports back through this fragment, so a successful reward arrives in
            // onRewardSuccess.
            RewardSocialDialogFragment rewardSocialDialogFragment = new RewardSocialDialogFragment();
            rewardSocialDialogFragment.setRewardListener(this);
            rewardSocialDialogFragment.setSocialId(socialId);
            rewardSocialDialogFragment.setUserId(userId);
            rewardSocialDialogFragment.show(getFragmentManager(), "tag");
        }
    }

    public void toggleLike(String channelId, int chatId, int channelType, int index) {
        if(recordEntity!=null){
            // The local entity is updated right after the request is sent, without waiting for the
            // presenter's reply, and the like row is then rebound from the updated entity.
            if (liked) {
                likePresenter.unlike(channelId, channelType, index);
                liked = false;
                // Only the first entry whose id matches the current user is removed.
                for(int i=0;i<recordEntity.getLikeUser().size();i++){
                    if(recordEntity.getLikeUser().get(i).getId().equals(UserManager.getUser().getId())){
                        recordEntity.getLikeUser().remove(i);
                        break;
                    }
                }
                // The count goes down even when no matching avatar was found in the list.
                recordEntity.setLikeCount(recordEntity.getLikeCount()-1);
                bindLikes((Channel) recordEntity);
            } else {
                likePresenter.like(channelId, chatId, channelType, index);
                liked = true;
                // The current user goes first in a new list, followed by any existing likes.
                List<UserSimple> list = new ArrayList<UserSimple>();
                list.add(new UserSimple(UserManager.getUser()));
                if (recordEntity.getLikeUser() != null) {
                    list.addAll(recordEntity.getLikeUser());
                }
                recordEntity.setLikeUser(list);
                recordEntity.setLikeCount(recordEntity.getLikeCount()+1);
                bindLikes((Channel) recordEntity);
            }
        }
    }

    @Override
    public void onCommentSend(CommentParams mParams) {
        commentPresenter.sendComment(mParams);
    }

    private void shareChannel(Channel record) {
        // A null record does nothing. The share title and description are merged into one text,
        // and the author's avatar URL is used as the share image.
        if (record != null) {
            SocialShareScene scene = new SocialShareScene(8,
                    AppContextHolder.getContext().getString(R.string.app_name), record.getShareTitle(),
                    record.getShareIntro(), record.getAnchor().getAvatarUrl(), record.getShareUrl());
            scene.setMergeTitleDesc(true);
            SocialShare.share(getActivity(), scene, null, record.getSharedDescribe());
        }
    }



    @Override
    public void onLoadMoreRequested() {
        // The request is delayed by 500 ms and uses the current socialId and socialType, so it
        // picks up the id set by the latest bindRecord.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentPresenter.loadMoreComments(socialId, socialType, LOAD_COMMENT_COUNT);
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // The spinner is started here and stopped by onSocialLoaded, onSocialLoadFailed,
        // onSocialLoadError or onCommentsLoaded.
        swipeRefresh.setRefreshing(true);
        // The post and the first comment page are requested together after the delay, and each one
        // answers through its own callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                socialPresenter.loadSocial(socialId, socialType);
                commentPresenter.loadComments(socialId, socialType, LOAD_COMMENT_COUNT);
            }
        }, 500);
    }

    @Override
    public void onCommentClick(CommentInfo comment) {
        EventTracker.getInstance().trackEvent("lkqxq.pllbdj");
        if (recordEntity != null) {
            showCommentMenu(comment);
        }
    }

    @Override
    public void onSocialLoaded(RecordEntity resp) {
        // bindRecord runs first so that text and deleted state are always current. Images and
        // avatar rows are then either bound in full, on the first load, or compared against the
        // previous entity.
        swipeRefresh.setRefreshing(false);
        bindRecord(resp);
        // When no entity was passed in the arguments, this is the first binding, so everything is
        // bound. The new entity then replaces recordEntity for later comparisons and local edits.
        if (recordEntity == null) {
            bindRecordImages(resp);
        } else {
            bindChanges(recordEntity, resp);
        }
        recordEntity = resp;
    }

    @Override
    public void onSocialLoadFailed(String msg) {
        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onSocialLoadError() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onCommentSendSuccess(final String msg, int commentId, CommentParams params) {
        // The server-assigned id is copied into the parameters before the CommentInfo is built, so
        // the new comment can be deleted later by id.
        ToastUtil.show(msg);
        params.setCommentId(commentId);
        CommentInfo info = new CommentInfo(params);
        // The loaded-list callback runs handleLoadResult, so a first comment on an empty list is
        // handled the same way as a page of results.
        commentAdapter.addComment(info, new CommentAdapter.OnCommentsLoadedListener() {
            @Override
            public void onLoaded(List<CommentInfo> data) {
                AdapterHelper.handleLoadResult(commentPresenter.getLoadState(), data, LOAD_COMMENT_COUNT, commentAdapter, getString(R.string.empty_comment), R.drawable.img_content_default, false, null, null, null);
            }
        });
        // The counter is raised locally instead of reloading, and the list scrolls to the top so
        // the new comment can be seen.
        commentCount++;
        showCommentCount(commentCount);
        commentRecycler.scrollToPosition(0);

        bindComment(info);

        commentBottom.hideCommentLayout();
    }

    @Override
    public void onCommentSendFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCommentsLoaded(List<CommentInfo> data, String lastPath, int count) {
        swipeRefresh.setRefreshing(false);
        // For a live post, the comments and the server's total are applied. For a deleted post,
        // the comments are dropped and the deleted message is shown.
        if (!deleted) {
            AdapterHelper.handleLoadResult(commentPresenter.getLoadState(), data, LOAD_COMMENT_COUNT, commentAdapter, getString(R.string.empty_comment), R.drawable.img_content_default, false, null, null, null);
            AdapterHelper.completeLoad(commentAdapter);
            //已删除的动态不需要更新评论条数
            commentCount = count;
            showCommentCount(commentCount);
        } else {
            AdapterHelper.showEmptyView(commentAdapter, getString(R.string.del_social_already), R.drawable.img_content_default, false);
        }
    }

    @Override
    public void onCommentsLoadFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCommentsLoadError() {
        ToastUtil.showError();
    }

    @Override
    public void onCommentSendError() {
        ToastUtil.showError();
    }

    @Override
    public void onCommentDeleted(String msg, String commentId) {
        commentAdapter.removeComment(commentId);
        // When the last comment is removed, the empty view replaces the list.
        if (commentAdapter.d() == null || commentAdapter.d().size() <= 0) {
            AdapterHelper.showEmptyView(commentAdapter, getString(R.string.empty_comment), R.drawable.img_content_default, false);
            AdapterHelper.completeLoad(commentAdapter);
        }
        // The counter can reach zero or below; showCommentCount shows the plain total text for any
        // value of 0 or less.
        commentCount--;
        showCommentCount(commentCount);
        ToastUtil.show(msg);
        postCommentDeleteEvent(commentId);
    }

    @Override
    public void onCommentDeleteFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCommentDeleteError() {
        ToastUtil.showError();
    }

    @Override
    public void onCommentReported(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCommentReportFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCommentReportError() {
        ToastUtil.showError();
    }

    @Override
    public void onSocialVisible(String socialId, int index) {
        postVisibilityEvent(true);
    }

    @Override
    public void onSocialVisibleFailed(String socialId, int index) {

    }

    @Override
    public void onSocialVisibilityError() {

    }

    @Override
    public void onSocialInvisible(String socialId, int index) {
        postVisibilityEvent(false);
    }

    @Override
    public void onUserShielded(String shieldedId, int requestFrom) {

    }

    @Override
    public void onShieldError() {

    }

    @Override
    public void onSocialDeleted(String msg, String uid) {
        // The host activity is finished first; the event and the toast are still sent afterwards.
        getActivity().finish();
        postDeleteEvent();
        ToastUtil.show(msg);
    }

    @Override
    public void onSocialReported(String msg, String commentId) {
        // The report event is posted with the id passed back by the presenter.
        postReportEvent(commentId);
        ToastUtil.show(msg);
    }

    @Override
    public void onSocialActionFailed(String error) {
        ToastUtil.show(error);
    }

    @Override
    public void onDelSocialClick(String socialId) {
        socialActionPresenter.deleteSocial(socialId);
        // Each popup callback hands the action to socialActionPresenter and then closes the menu
        // that was stored in showPopupMenu.
        popupMenu.dismiss();
    }

    @Override
    public void onShieldClick(String uid) {
        socialActionPresenter.shieldUser(uid);
        popupMenu.dismiss();
    }

    @Override
    public void onReportClick(String socialId, String uid) {
        showReportMenu(socialId, uid);
        popupMenu.dismiss();
    }

    @Override
    public void onCancelPublish(RecordEntity entity) {

    }

    /**
     * 显示评论数
     */
    private void showCommentCount(int commentCount) {
        // Zero or a negative count shows the plain total_comment text. Any other count is
        // formatted into comment_count, for example 12 gives that string with 12 filled in, and
        // both counters are always kept the same.
        if (commentCount <= 0) {
            commentCountHeader.setText(getString(R.string.total_comment));
            commentCountBottom.setText(getString(R.string.total_comment));
        } else {
            commentCountHeader.setText(String.format(getString(R.string.comment_count), commentCount));
            commentCountBottom.setText(String.format(getString(R.string.comment_count), commentCount));
        }
    }

    private void showReportMenu(final String socialId, final String userId) {
        final BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setItems(R.array.report_types);
        menuDialog.setItemsIds(R.array.report_ids);
        menuDialog.setTitle(getString(R.string.report_choose_type));
        menuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The report reason id is taken from report_ids at the clicked index and sent with
                // the post id and the author id.
                socialActionPresenter.reportSocial(socialId, userId, menuDialog.getId(i));
                menuDialog.dismiss();
            }
        });
        menuDialog.show(getFragmentManager(), "report_menu_dialog");
    }


    @Override
    public void onRewardSuccess(RewardInfo info) {
        // The coin balance is lowered and the reward is posted first; only after that does the
        // method decide whether the current user's avatar still needs to be added.
        showBalance(info.getRewardCnt());
        postRewardEvent(info.getRewardCnt());

        //查看已打赏列表中是否有当前用户头像
        if (recordEntity!= null && recordEntity.getRewardUser() != null && recordEntity.getRewardUser().size() > 0) {
            // If the current user already appears in the reward list, the method stops here, so a
            // repeat reward neither adds a duplicate avatar nor raises the reward count.
            for (int i = 0; i < recordEntity.getRewardUser().size(); i++) {
                if (recordEntity.getRewardUser().get(i).getId().equals(UserManager.getUser().getId())) {
                    return;
                }
            }
        }
        // The current user is put first in a new list, followed by the existing rewarders, and the
        // reward count goes up by one.
        List<UserSimple> list = new ArrayList<UserSimple>();
        list.add(new UserSimple(UserManager.getUser()));
        if (recordEntity.getRewardUser() != null) {
            list.addAll(recordEntity.getRewardUser());
        }
        recordEntity.setRewardUserCnt(recordEntity.getRewardUserCnt()+1);
        recordEntity.setRewardUser(list);
        bindRewards((Channel) recordEntity);
    }

    /**
     * 动态已删除或不存在
     */
    private void updateDeletedState() {
        // A deleted post hides the header, both counters and the comment input, disables the share
        // action and fills the list with the del_social_already empty message.
        if (deleted) {
            infoView.setVisibility(View.GONE);
            commentCountHeader.setVisibility(View.GONE);
            commentCountBottom.setVisibility(View.GONE);
            commentBottom.setVisibility(View.GONE);
            ((TextView) titleBar.getViewByAction(shareAction)).setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
            titleBar.getViewByAction(shareAction).setEnabled(false);
            // An empty result is passed on purpose so the adapter shows the deleted-post message
            // through the normal empty-view path.
            AdapterHelper.handleLoadResult(commentPresenter.getLoadState(), new ArrayList<CommentInfo>(), LOAD_COMMENT_COUNT, commentAdapter, getString(R.string.del_social_already), R.drawable.img_content_default, false, null, null, null);
        } else {
            ((TextView) titleBar.getViewByAction(shareAction)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            titleBar.getViewByAction(shareAction).setEnabled(true);
        }
    }

    private void showBalance(int reword) {
        final User user = UserManager.getUser();
        // The cached user's coins are reduced by the reward amount and saved locally. The new
        // balance is then posted with code 109.
        user.setCoin(user.getCoin() - reword);
        UserManager.saveUser();

        final SocialPublishRequest request = new SocialPublishRequest();
        request.setCoin(user.getCoin());
        EventBus.getDefault().post(new ResultEvent(request, 109));
    }

    /**
     * 评论动态的可见性发生改变
     *
     * @param visible 动态当前的可见性
     */
    private void postVisibilityEvent(boolean visible) {
        SocialPublishRequest request = new SocialPublishRequest();
        request.setSocialId(socialId);
        // Code 101 is posted when the post becomes visible and code 102 when it becomes invisible,
        // each carrying socialId.
        if (visible) {
            EventBus.getDefault().post(new ResultEvent(request, 101));
        } else {
            EventBus.getDefault().post(new ResultEvent(request, 102));
        }
    }

    private void postRewardEvent(int result) {
        SocialPublishRequest request = new SocialPublishRequest();
        request.setSocialId(socialId);
        // Code 105 carries the post id and the reward amount from the reward result.
        request.setRewardCount(result);
        EventBus.getDefault().post(new ResultEvent(request, 105));
    }

    /**
     * 动态增加评论的回调
     *
     * @param comment 评论实体
     **/
    private void bindComment(CommentInfo comment) {
        SocialPublishRequest request = new SocialPublishRequest();
        request.setSocialId(socialId);
        request.setComment(comment);
        // Code 104 carries the post id and the newly sent comment, so subscribers can add it
        // without reloading.
        EventBus.getDefault().post(new ResultEvent(request, 104));
    }

    /**
     * 动态评论删除的回调
     *
     * @param commentId 评论id
     */
    private void postCommentDeleteEvent(String commentId) {
        SocialPublishRequest request = new SocialPublishRequest();
        request.setSocialId(socialId);
        request.setCommentId(commentId);
        // Code 103 carries the post id and the deleted comment's id.
        EventBus.getDefault().post(new ResultEvent(request, 103));
    }

    /**
     * 动态删除成功的回调
     */
    private void postDeleteEvent() {
        SocialPublishRequest request = new SocialPublishRequest();
        request.setSocialId(socialId);
        // Code 106 carries only the post id of the deleted post.
        EventBus.getDefault().post(new ResultEvent(request, 106));
    }

    /**
     * 动态举报成功的回调
     *
     * @param socialId 动态id
     */
    private void postReportEvent(String socialId) {
        SocialPublishRequest request = new SocialPublishRequest();
        // Code 107 puts the passed id into reportedId and does not set socialId.
        request.setReportedId(socialId);
        EventBus.getDefault().post(new ResultEvent(request, 107));
    }

}
