/*
 * Shows a list of recommended people beneath a header with two share entries and a search entry.
 * onCreate builds a NearRecommendPresenter that reports back to this fragment, and onCreateView
 * builds the list and header and then calls presenter.loadRecommend. Results arrive through
 * showNearPersons, showNearError and showLoading, which show the recommendation title only while
 * the adapter holds data. onClick handles the header. The two share entries open
 * HomeMeSharedDialog under a progress HUD and share the url it returns. The search entry starts
 * SearchUserActivity with a shared-view transition.
 */
package com.elveza.moduleme.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.transitionAnim.TransitionManager2;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.presenter.RecommendPresenter;
import com.elveza.modulebase.presenter.NearRecommendPresenter;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.NearPersonView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.activity.SearchUserActivity;
import com.elveza.moduleme.view.adapter.NearRecommendUserAdapter;
import com.elveza.moduleme.widget.HomeMeSharedDialog;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户fragment
 */

public class AddSearchPersonFragment extends BaseFragment implements View.OnClickListener, NearPersonView {
    private RecyclerView recyclerView;
    /**
     * Header slot 0 holds the share/search header and slot 1 the recommendation title; every
     * presenter callback reaches the title as getHeaderLayout().getChildAt(1).
     */
    public NearRecommendUserAdapter adapter;//推荐用户Adapter
    private RecommendPresenter presenter;//推荐用户presenter

    public static AddSearchPersonFragment newInstance(){
        return new AddSearchPersonFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here, before onCreateView, because onCreateView calls
        // loadRecommend on it.
        presenter = new NearRecommendPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_search_person, container, false);

        findViews(rootView);
        // The order matters: the layout manager is set first, addHeaderViews then creates and
        // attaches the adapter, and only after that is loading started, because the callbacks
        // dereference adapter.
        setupRecyclerView(rootView);
        addHeaderViews();
        presenter.loadRecommend();
        return rootView;
    }

    /**
     * 初始化recyclerview控件
     */
    private void findViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_user_recyclerview);
    }

    /**
     * 设置recyclerview属性
     */
    private void setupRecyclerView(View rootView) {
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 初始化头部视图
     */
    private void addHeaderViews() {
        adapter = new NearRecommendUserAdapter(new ArrayList<>());
        // Inflated with a null parent, so the header's root layout params from XML are not applied
        // here.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.partial_add_search_person_head, null);
        headerView.findViewById(R.id.add_wechat_friend).setOnClickListener(this);
        headerView.findViewById(R.id.add_qq_friend).setOnClickListener(this);
        headerView.findViewById(R.id.search_person_tip).setOnClickListener(this);
        TextView recommendTitle = new TextView(getContext());
        recommendTitle.setText(R.string.recomend_user_title);
        recommendTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        // The title is 36dp tall with its text at the bottom-left, 14dp from the left edge and 6dp
        // above the bottom.
        recommendTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(36f)));
        recommendTitle.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        recommendTitle.setPadding(DensityUtil.dp2px(14f),0,0,DensityUtil.dp2px(6f));
        // The explicit indices 0 and 1 fix the order that getChildAt(1) relies on to find the
        // title.
        adapter.addHeaderView(headerView,0);
        adapter.addHeaderView(recommendTitle,1);
        recyclerView.setAdapter(adapter);
        // The header layout exists once headers are added. The title starts hidden until a
        // non-empty result arrives.
        adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
    }

    /**
     * Presenter回调，当数据返回时展示头部标题或关闭标题
     * @param data 数据返回
     * @param errorMsg 错误信息
     */
    @Override
    public void showNearPersons(List<NearPersonEntity> data, String errorMsg) {
        // Any non-empty result shows the title and replaces the whole list with this data.
        if (data != null && data.size() > 0){
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.VISIBLE);
            adapter.setNewData(data);
            // A short list gets a padding footer and a full one gets an end footer. For example, 7
            // people take the padding footer and 10 or more take the end footer.
            if (data.size() < 10){
                LoadMoreEmptyHelper.addPaddingFooter(adapter, LayoutInflater.from(getContext()),recyclerView);
            } else {
                LoadMoreEmptyHelper.addEndFooter(adapter, LayoutInflater.from(getContext()),recyclerView);
            }
        } else {
            // A null or empty result hides the title, clears the list and drops any footer from an
            // earlier result.
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
            adapter.setNewData(new ArrayList<NearPersonEntity>());
            adapter.removeAllFooterView();
        }
    }

    /**
     * Presenter回调，显示数据错误时，隐藏头部标题
     * @param msg 错误信息
     */
    @Override
    public void showNearError(String msg) {
        // The title is hidden only when nothing is shown yet, so an error after a successful load
        // leaves the earlier list and its title in place.
        if(adapter.getData()!=null &&adapter.getData().size()>0) {
        }else{
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
        }
    }

    /**
     * Presenter回调
     */
    @Override
    public void showLoading() {
        // The same check as showNearError hides the title on an empty list. The error toast is
        // shown in every case.
        if(adapter.getData()!=null &&adapter.getData().size()>0) {
        }else{
            adapter.getHeaderLayout().getChildAt(1).setVisibility(View.GONE);
        }
        ToastUtil.showError();
    }

    /**
     * 头部视图回调事件（分享到微信/QQ/搜索栏跳转）
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_wechat_friend) {
            // Each dialog gets a distinct tag because ConstantsHolder.dialogTagIndex is
            // post-incremented on every show.
            HomeMeSharedDialog.newInstance(true, new HomeMeSharedDialog.ReadyShareListener() {
                @Override
                public void onShare(String url) {
                    // hideProgressHud runs on both branches. This dismisses the progress shown right
                    // after the dialog, whether or not a url came back.
                    if (!TextUtils.isEmpty(url)) {
                        // The share scene carries the app name as title and the returned url, with
                        // scene type 6 and data type 2 as set here.
                        SocialShareScene shared = new SocialShareScene(6, getContext().getString(R.string.app_name), url);
                        shared.setDataType(2);
                        ((BaseActivity) getActivity()).hideProgressHud();
                        SocialSdk.shareToWechat(getContext(), shared);
                    } else {
                        ((BaseActivity) getActivity()).hideProgressHud();
                    }
                }
            }).show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
            ((BaseActivity) getActivity()).showProgressHud();
        } else if (id == R.id.add_qq_friend) {
            HomeMeSharedDialog.newInstance(true, new HomeMeSharedDialog.ReadyShareListener() {
                @Override
                public void onShare(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        SocialShareScene shared = new SocialShareScene(6, getContext().getString(R.string.app_name), url);
                        shared.setDataType(2);
                        ((BaseActivity) getActivity()).hideProgressHud();
                        // This branch passes the activity to the SDK, while the other share branch
                        // passes getContext().
                        SocialSdk.shareToQq(getActivity(), shared);
                    } else {
                        ((BaseActivity) getActivity()).hideProgressHud();
                    }
                }
            }).show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
            ((BaseActivity) getActivity()).showProgressHud();
        } else if (id == R.id.search_person_tip) {
            Intent intent = new Intent();
            intent.setClass(getContext(),SearchUserActivity.class);
            // The host activity's toolbar and sliding_tabs join the transition, which runs for
            // 200ms from the clicked view into R.id.search_layout.
            TransitionManager2.getInstance()
                    .addViews(getActivity().findViewById(R.id.toolbar),
                            getActivity().findViewById(R.id.sliding_tabs))
                    .setDuration2(200)
                    .startWithTransition(getActivity(), intent, v, R.id.search_layout);
        }
    }
}
