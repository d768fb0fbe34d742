/*
 * Shows a three-column grid of recommended users, all preselected, and lets the user follow the
 * chosen ones before moving on to completing basic info. onCreate starts the presenter's fetch and
 * marks the account as no longer new. The presenter calls back through the UserListView methods,
 * and showUsers fills the shared users list that the adapter displays. The close button, the back
 * key, an empty list, a confirm with nothing selected and either follow result all open the
 * complete-basic-info screen and finish this one.
 */
package com.elveza.modulesocial.view.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.UserVisitorPresenter;
import com.elveza.modulesocial.view.UserListView;
import com.elveza.modulesocial.view.adapter.UserRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注页
 */
public class RecommendAttentionActivity extends BaseActivity implements View.OnClickListener, UserListView {

    private RecyclerView recyclerView;
    private TextView closeView;
    private LoadingButton sureButton;
    /**
     * The adapter is built on this same list, and each user's selection is stored on the User
     * object through its choose flag.
     */
    private List<User> users = new ArrayList<>();
    private UserRecommendAdapter adapter;
    private UserVisitorPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        presenter = new UserVisitorPresenter(this);
        presenter.fetchVisitors();
        AccountManager.getAccount2().setIsNewUser("False");
        setContentView(R.layout.activity_recommend_attention);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate once the screen is destroyed.
        presenter.unregister();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleBarVisible(false);
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_attention);
        closeView = (TextView) findViewById(R.id.tv_close);
        sureButton = (LoadingButton) findViewById(R.id.lb_sure);
    }

    @Override
    public void initData() {
        closeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new UserRecommendAdapter(R.layout.item_recommend_user, users);
        // Tapping a cell flips that user's choose flag and redraws only that cell.
        adapter.setOnUserClickListener(new UserRecommendAdapter.UserClickListener() {
            @Override
            public void onUserClick(int position) {
                if (users.get(position).isChoose()) {
                    users.get(position).setChoose(false);
                } else {
                    users.get(position).setChoose(true);
                }
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Joins the chosen users' ids with commas and no spaces, or returns null when none are chosen.
     * For ids 7 and 9, List.toString gives "[7, 9]". Dropping the brackets gives "7, 9", and
     * replacing ", " gives "7,9".
     */
    private String getSelectedIds() {
        List<String> idList = new ArrayList<String>();
        for (User item : users) {
            if (item.isChoose()) {
                idList.add(item.getId());
            }
        }
        String ids = null;
        if (idList.size() > 0) {
            ids = idList.toString().substring(1, idList.toString().length() - 1);
            if (ids.contains(",")) {
                ids = ids.replaceAll(", ", ",");
            }
        }
        return ids;
    }

    @Override
    public void onBackPressed() {
        AppNavigator.openCompleteBasicInfo(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            AppNavigator.openCompleteBasicInfo(this);
            finish();
        } else if (id == R.id.lb_sure) {
            String ids = getSelectedIds();
            // TextUtils.isEmpty treats the null from getSelectedIds as empty, so confirming with
            // nothing selected moves on without a request.
            if (!TextUtils.isEmpty(ids)) {
                // The progress indicator is hidden again in onFollowSucceed or onFollowFailed.
                showProgressHud();
                presenter.followUsers(ids);
            } else {
                AppNavigator.openCompleteBasicInfo(this);
                finish();
            }
        }
    }

    @Override
    public void showUsers(List<User> list) {
        // The list is refilled in place rather than reassigned, keeping the adapter and this
        // activity on the same object.
        users.clear();
        users.addAll(list);
        if (users.size() == 0) {
            AppNavigator.openCompleteBasicInfo(this);
            finish();
        } else {
            // Every recommended user starts selected, so confirming without changes follows all of
            // them.
            for (User item : users) {
                item.setChoose(true);
            }
            adapter.setNewData(users);
        }
    }

    @Override
    public void showError(String error) {
        // Fetch errors only show a toast; the screen stays open with the list it already has.
        ToastUtil.show(error);
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showDefault();
    }

    @Override
    public void onFollowSucceed(String message) {
        hideProgressHud();
        ToastUtil.show(message);
        AppNavigator.openCompleteBasicInfo(this);
        finish();
    }

    @Override
    public void onFollowFailed(String message) {
        hideProgressHud();
        ToastUtil.show(message);
        AppNavigator.openCompleteBasicInfo(this);
        finish();
    }
}
