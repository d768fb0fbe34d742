/*
 * Screen for inviting people into a group. Two rows share the group to QQ or WeChat, and a
 * ViewPager with sliding turned off holds three user lists whose page is chosen from a spinner.
 * currentTab holds the selected page and decides what loadData and loadMoreData ask the
 * ContactsPresenter for: tab 0 calls loadUserList, tab 1 calls loadFollowers and tab 2 calls
 * loadFollowing, with more pages only for tabs 1 and 2. Presenter callbacks fill the lists:
 * showUsers fills the all list, showUsersPage the friend list and showBlockedUsers the group list.
 * Tapping a user either invites them directly or shares the group with them, depending on the
 * group's joined state and role.
 */
package com.elveza.moduleme.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.viewpager.NoSlidViewPager;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.adapter.BaseUserAdapter;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.ContactsPresenter;
import com.elveza.moduleme.view.adapter.InviteUserVpAdapter;
import com.elveza.moduleme.view.UserSelectView;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

/**
 * decription: 邀请加群fragment
 */
public class InviteJoinGroupFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseUserAdapter.OnUserActionListener, UserSelectView {


    private RelativeLayout wechatInviteLayout;
    private RelativeLayout qqInviteLayout;
    private Spinner spinner;

    private RecyclerView allRecycler;
    private BaseUserAdapter allAdapter;

    private RecyclerView friendRecycler;
    private BaseUserAdapter friendAdapter;

    private RecyclerView groupRecycler;
    private BaseUserAdapter groupAdapter;

    /**
     * Adapter of the selected page. It stays null until the first page change calls
     * updateCurrentAdapter.
     */
    private BaseUserAdapter currentAdapter;

    private NoSlidViewPager viewPager;
    private InviteUserVpAdapter pagerAdapter;
    private List<RecyclerView> pageViews;

    private ContactsPresenter presenter;

    private GroupInfo groupInfo;

    /**
     * Used only to defer load-more requests by one second.
     */
    private WeakHandler delayHandler = new WeakHandler();

    /**
     * Index of the selected page, starting at 0. It follows the spinner position and the order of
     * pageViews.
     */
    private int currentTab;

    private String userId;


    /**
     * The group is stored as a Serializable under "group_info", which onCreate reads back.
     */
    public static InviteJoinGroupFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putSerializable("group_info", groupInfo);
        InviteJoinGroupFragment fragment = new InviteJoinGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, as newInstance always sets them; otherwise this line
        // throws.
        groupInfo = (GroupInfo) getArguments().getSerializable("group_info");
        // The current user's id is the one passed to the follower and following loads.
        userId = UserManager.getUser2().getId();
        presenter = new ContactsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_group, container, false);
        initViews(view);
        // Only the all list is loaded up front. currentTab starts at 0, and updateCurrentAdapter
        // runs only after a page change.
        presenter.loadUserList();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.toggleFullScreen();
        }
    }

    private void initViews(View view) {
        wechatInviteLayout = (RelativeLayout) view.findViewById(R.id.rl_invite_we_chat);
        qqInviteLayout = (RelativeLayout) view.findViewById(R.id.rl_invite_qq);

        qqInviteLayout.setOnClickListener(this);
        wechatInviteLayout.setOnClickListener(this);


        viewPager = (NoSlidViewPager) view.findViewById(R.id.vp_user);

        // Recyclers must exist before the empty views are bound and before pageViews goes to the
        // pager adapter.
        initRecyclers();
        bindRefreshCallbacks();

        pagerAdapter = new InviteUserVpAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position maps directly onto page index. A real page change then fires
                // onPageSelected below.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentTab is set before updateCurrentAdapter, which reads it both to pick the
                // adapter and inside loadData.
                InviteJoinGroupFragment.this.currentTab = position;
                updateCurrentAdapter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Loads a page only when its list is still empty. For example, switching to tab 2 for the
     * first time finds groupAdapter empty and calls loadFollowing. Coming back later with rows
     * already present loads nothing. An index outside 0 to 2 leaves currentAdapter unchanged.
     */
    private void updateCurrentAdapter() {
        if (currentTab == 0) {
            currentAdapter = allAdapter;
        } else if (currentTab == 1) {
            currentAdapter = friendAdapter;
        } else if (currentTab == 2) {
            currentAdapter = groupAdapter;
        }
        if (currentAdapter != null && (currentAdapter.getData() == null
                || currentAdapter.getData().size() <= 0)) {
            loadData();
        }
    }

    private void initRecyclers() {


        // all
        allRecycler = new RecyclerView(getContext());
        // The all list gets no load-more listener, so it never pages.
        allRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        allAdapter = new BaseUserAdapter(new ArrayList<UserSimple>());
        allAdapter.setUserActionListener(this);
        allRecycler.setAdapter(allAdapter);

        // friends
        friendRecycler = new RecyclerView(getContext());
        friendRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        friendAdapter = new BaseUserAdapter(new ArrayList<UserSimple>());
        friendAdapter.setOnLoadMoreListener(this);
        // The same value, 50, is the load-more threshold, the footer's size and the page size
        // given to setListDataOrDefault.
        friendAdapter.setAutoLoadMoreSize(50);
        friendAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(friendAdapter, 50));
        // In BaseQuickAdapter this lets the header and the empty view show together.
        friendAdapter.setHeaderAndEmpty(true);
        friendAdapter.setUserActionListener(this);
        friendRecycler.setAdapter(friendAdapter);

        //groups
        groupRecycler = new RecyclerView(getContext());
        groupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        groupAdapter = new BaseUserAdapter(new ArrayList<UserSimple>());
        groupAdapter.setOnLoadMoreListener(this);
        groupAdapter.setAutoLoadMoreSize(50);
        groupAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(groupAdapter, 50));
        groupAdapter.setHeaderAndEmpty(true);
        groupAdapter.setUserActionListener(this);
        groupRecycler.setAdapter(groupAdapter);

        // The order here fixes the tab indices 0, 1 and 2 used by currentTab, the spinner and both
        // load switches.
        pageViews = new ArrayList<>();
        pageViews.add(allRecycler);
        pageViews.add(friendRecycler);
        pageViews.add(groupRecycler);
    }

    private void bindRefreshCallbacks() {
        // Each retry calls loadData, which follows currentTab rather than the list it was tapped
        // on. It relies on that list being the visible page.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(friendAdapter, getContext(), friendRecycler, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                loadData();
            }
        });
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(groupAdapter, getContext(), groupRecycler, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                loadData();
            }
        });

        LoadMoreEmptyHelper.setEmptyViewWithRefresh(allAdapter, getContext(), allRecycler, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                loadData();
            }
        });
    }

    /**
     * Values of currentTab other than 0, 1 or 2 load nothing.
     */
    private void loadData() {
        switch (currentTab) {
            case 0:
                presenter.loadUserList();
                break;
            case 1:
                presenter.loadFollowers(userId);
                break;
            case 2:
                presenter.loadFollowing(userId);
                break;
        }
    }

    /**
     * Tab 0 has no case because the all list never requests more.
     */
    private void loadMoreData() {
        switch (currentTab) {
            case 1:
                presenter.loadMoreFollowers(userId);
                break;
            case 2:
                presenter.loadMoreFollowing(userId);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // WeChat maps to share(1) and QQ to share(0). share treats 0 as QQ and every other value
        // as WeChat.
        if (id == R.id.rl_invite_we_chat) {
            share(1);
        } else if (id == R.id.rl_invite_qq) {
            share(0);
        }
    }

    private void share(int i) {
        // Title, intro, image and link all come from groupInfo, and the app name is passed
        // alongside them. setMergeTitleDesc(true) is set on the scene before either share call.
        SocialShareScene scene = new SocialShareScene(16, getResources().getString(R.string.app_name), groupInfo.getSharedTitle(), groupInfo.getShareIntro(), groupInfo.getSharedUserImgUrl(), groupInfo.getSharedUrl());
        scene.setMergeTitleDesc(true);
        if (i == 0) {
            // The QQ share is given the Activity, while WeChat is given only a Context.
            SocialSdk.shareToQq(getActivity(), scene);
        } else {
            SocialSdk.shareToWechat(getContext(), scene);
        }
    }

    @Override
    public void inviteUser(UserSimple user) {
        // Invites directly only when the group is joined and its role is 1. Every other case
        // shares the group with the user instead.
        if (groupInfo.isJoined() && groupInfo.getRole() == 1) {
            presenter.inviteToGroup(groupInfo, user);
        } else {
            presenter.shareGroupWith(groupInfo, user);
        }
    }

    @Override
    public void showUsers(List<UserSimple> data, String msg) {
        // A non-empty result replaces the all list and hides its empty views. An empty or null
        // result shows the empty-base text instead.
        if (data != null && data.size() > 0) {
            LoadMoreEmptyHelper.hideEmptyViews(allAdapter);
            allAdapter.setNewData(data);
        } else {
            LoadMoreEmptyHelper.bindEmptyText(allAdapter, getString(R.string.empty_base), R.drawable.img_content_default, false);
        }
    }


    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showUsersPage(List<UserSimple> data, String msg) {
        // Drops users whose idType is 1. For example, idTypes 0, 1 and 2 keep two users. If none
        // remain, the gallery empty tip replaces msg. data must be non-null, since the loop
        // iterates it directly.
        List<UserSimple> userSimples = new ArrayList<>();
        for (UserSimple user : data) {
            if (user.getIdType() != 1) {
                userSimples.add(user);
            }
        }
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), userSimples, 50,
                friendAdapter, userSimples.size() > 0 ? msg : getResources().getString(R.string.gallery_default_media_empty_tips), R.drawable.img_content_default, false, null, null, null);
    }


    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showBlockedUsers(List<UserSimple> data, String msg) {
        // Fills the group tab with page size 50 and passes msg through unfiltered, unlike
        // showUsersPage.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), data, 50,
                groupAdapter, msg, R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void showNotice(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void addUser(UserSimple user) {
        // Opens a direct-message screen, using the name from RelatedUserNames or the nickname when
        // it has none, plus the user's follow flag and idType. removeUser below does the same.
        AppNavigator.openDirectMsgPost(getContext(), user.getId(),
                RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()), user.isFollow(),
                user.getIdType());
    }


    @Override
    public void showSuccess(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void removeUser(UserSimple user) {
        AppNavigator.openDirectMsgPost(getContext(), user.getId(),
                RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()), user.isFollow(),
                user.getIdType());
    }


    @Override
    public void showFailure(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void hideLoading() {
        // Dismisses through ToastUtil rather than a view of this fragment.
        ToastUtil.dismiss();
    }

    @Override
    public void onLoadMoreRequested() {
        // loadMoreData reads currentTab when it runs, after 1000 ms, not when load-more was
        // requested. A page switch inside that second changes which list is fetched.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreData();
            }
        }, 1000L);
    }
}
