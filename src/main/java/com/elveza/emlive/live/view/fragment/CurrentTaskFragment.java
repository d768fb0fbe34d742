/*
 * Lists current task settings in a vertical RecyclerView backed by a TaskAdapter, with an empty
 * view and a footer that counts the remaining slots. The view is inflated in onCreateView.
 * onActivityCreated then sets the layout manager, builds the adapter and empty view, and loads the
 * list, in that order because each step uses what the previous one created. A TaskPresenterImpl
 * made in onCreate serves retries from the empty view, supplies page state for messages and
 * errors, and is told when the fragment is destroyed. An edited setting returned to
 * onActivityResult is passed to the list's adapter.
 */
package com.elveza.emlive.live.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.live.presenter.TaskPresenter;
import com.elveza.emlive.live.presenter.impl.TaskPresenterImpl;
import com.elveza.emlive.live.view.TaskView;
import com.elveza.emlive.live.view.adapter.TaskAdapter;
import com.elveza.calrarex.push.sdk.model.UserInfo;
import com.elveza.calrarex.push.sdk.model.UserSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurrentTaskFragment extends BaseFragment implements TaskView {
    protected RecyclerView recyclerView;
    protected TaskAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;
    private TextView actionText;
    private TaskPresenter presenter;

    public CurrentTaskFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored under "current_task". The cast needs a List that is Serializable, such as
     * ArrayList, or it throws ClassCastException.
     */
    public static CurrentTaskFragment newInstance(List<UserSetting> settings) {
        Bundle args = new Bundle();
        args.putSerializable("current_task", (Serializable) settings);
        CurrentTaskFragment fragment = new CurrentTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化presenter
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onActivityCreated wires the empty-view click that calls it.
        presenter = new TaskPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_currrent_task, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init needs the recyclerView found in onCreateView, and loadTasks needs
        // the adapter that init builds.
        initLayoutManager();
        init();
        loadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 17 with RESULT_OK and a non-null Intent is handled, and the updated
        // UserSetting is read from the "data" extra.
        if (data != null && requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // 如果有修改，则通知数据有更新
            UserSetting userSetting = (UserSetting) data.getSerializableExtra("data");
            // recyclerView is null until onCreateView has run, so a result that arrives earlier is
            // dropped.
            if (userSetting != null && recyclerView != null) {

                // The adapter is read back from the list and must be a TaskAdapter, or the cast
                // throws.
                TaskAdapter adapter = (TaskAdapter) recyclerView.getAdapter();
                adapter.a(userSetting);
            }
        }
    }

    /**
     * 显示提示信息
     *
     * @param msg
     */
    @Override
    public void showMessage(String msg) {
        // AdapterHelper chooses how the message is shown from the presenter's current page state.
        AdapterHelper.showEmptyMessage(adapter, presenter.getPageState(), msg, R.drawable.img_content_default);
    }


    /**
     * 显示错误信息
     */
    @Override
    public void showError() {
        AdapterHelper.showLoadError(adapter, getContext(), presenter.getPageState(), null);
    }

    /**
     * 加载新数据
     */
    private void loadTasks() {
        List<UserSetting> settings = (List<UserSetting>) getArguments().getSerializable("current_task");
        List<UserSetting> temp_settings = new ArrayList<>();
        UserSetting userSetting = new UserSetting();
        UserInfo user = new UserInfo();
        user.setId("1");
        user.setLevel(0);
        user.setNickname("nickname=1");
        userSetting.setUser(user);
        temp_settings.add(userSetting);
        userSetting = new UserSetting();
        user = new UserInfo();
        user.setId("2");
        user.setNickname("nickname=2");
        user.setLevel(1);
        userSetting.setUser(user);
        temp_settings.add(userSetting);
        userSetting = new UserSetting();
        user = new UserInfo();
        user.setId("3");
        user.setNickname("nickname=3");
        user.setLevel(1);
        userSetting.setUser(user);
        temp_settings.add(userSetting);
        settings = temp_settings;


        if (settings == null || settings.size() == 0) {
            // An empty or null list shows the empty view with the add-task action text instead of
            // rows.
            showEmptyState(getString(R.string.task_empty_action), R.drawable.img_content_default);

        }
        /**
         * 单日任务有限制，最多设置3个，显示剩余的任务数量
         */
        else {
            adapter.a(settings);
            // For example, 1 setting gives a footer count of 2 and 2 settings give 1. With 3 or
            // more settings, no footer is added.
            if (settings.size() < 3) {
                // The footer is inflated against the list's parent only to get layout params; it
                // is not attached there.
                View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_task, (ViewGroup) recyclerView.getParent(), false);
                TextView footerTextView = (TextView) footerView.findViewById(R.id.loading_text);
                String text = "你还可以添加%s个任务";
                footerTextView.setText(String.format(text, 3 - settings.size()));
                adapter.c(footerView);
            }
        }
    }

    private void init() {
        adapter = new TaskAdapter(this);
        initEmptyView();
        // The empty view is registered on the adapter before the adapter is attached to the list.
        recyclerView.setAdapter(adapter);

    }

    private void initLayoutManager() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_light));
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list);

    }

    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.d(emptyView);
        actionText = (TextView) adapter.n().findViewById(R.id.tv_action);
        emptyText = (TextView) adapter.n().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.n().findViewById(R.id.img_empty);
        // Tapping the empty view asks the presenter for tasks again, but only while a network is
        // available; otherwise the tap does nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable()) {
                    presenter.requestTasks();
                }
            }
        });
        actionText.setText(getString(R.string.task_empty_action));
    }

    private void showEmptyState(String text, int imageId) {
        // Text and image are set together, and both are made visible.
        emptyText.setText(text);
        emptyImage.setImageResource(imageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }
}
