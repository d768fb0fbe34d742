/*
 * Shows task history in a paged vertical list. onActivityCreated sets the layout manager and
 * builds a TaskAdapter with a load-more listener and an empty view, then asks the presenter for
 * tasks. Until the first data arrives, a full-size loading text is laid over the list in the
 * surrounding FrameLayout. An adapter observer removes that overlay on the first data change or
 * insertion, and showMessage and showError remove it too. Further pages are requested through
 * onLoadMoreRequested after a one-second delay.
 */
package com.elveza.emlive.live.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.live.presenter.TaskPresenter;
import com.elveza.emlive.live.presenter.impl.TaskPresenterImpl;
import com.elveza.emlive.live.view.TaskView;
import com.elveza.emlive.live.view.adapter.TaskAdapter;

public class HistoryTaskFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, TaskView {


    protected RecyclerView recyclerView;
    protected TaskAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;
    private TaskPresenter presenter;
    /**
     * Created in initViews, and shown only until the first data, message or error.
     */
    private TextView loadingView;
    private FrameLayout container;

    public HistoryTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TaskPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_setting, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLayoutManager();
        initAdapter();
        init();
        // Requested last, after the adapter, the empty view and the overlay are in place.
        presenter.requestTasks();
    }

    /**
     * Adds the full-screen loading text on top of the list in the FrameLayout until the first result arrives.
     */
    private void init() {
        if (loadingView != null) {
            container.addView(loadingView);
        }
        // The observer stays registered, so each later change calls hideLoading again; removing a
        // view that is no longer a child does nothing.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hideLoading();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hideLoading();
            }
        });
    }

    private void hideLoading() {
        // Both fields are set in initViews, and this check covers calls made before that.
        if (container != null && loadingView != null) {
            container.removeView(loadingView);
        }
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
    public void showMessage(String msg) {
        // A message also ends the initial load, so the overlay is removed before it is shown.
        hideLoading();
        AdapterHelper.showEmptyMessage(adapter, presenter.getPageState(), msg, R.drawable.img_content_default);
    }

    @Override
    public void showError() {
        hideLoading();
        AdapterHelper.showLoadError(adapter, getContext(), presenter.getPageState(), null);
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMoreRequested() {
        // new Handler() binds to the calling thread's Looper, so the request runs on that thread
        // after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestTasks();
            }
        }, 1000);
    }


    private void initAdapter() {
        adapter = new TaskAdapter(this);
        adapter.a(this);
        adapter.c(5);
        adapter.a(new DefaultLoadMoreView());
        initEmptyView();
        // The adapter is fully configured before it is attached to the list.
        recyclerView.setAdapter(adapter);
    }

    private void initLayoutManager() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.concern_list);
        container = (FrameLayout) view.findViewById(R.id.concern_layout);
        loadingView = new TextView(getContext());
        loadingView.setText(getString(R.string.loading));
        loadingView.setTextSize(18);
        loadingView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        loadingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        // -1 is MATCH_PARENT in both directions, so the text covers the whole FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        loadingView.setLayoutParams(params);
        loadingView.setGravity(Gravity.CENTER);
    }

    private void initEmptyView() {
        // Inflated against the list's parent only to get layout params; it is not attached there.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.d(emptyView);
        emptyText = (TextView) adapter.n().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.n().findViewById(R.id.img_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry runs only while a network is available.
                if (NetworkUtil.isNetworkAvailable()) {
                    presenter.requestTasks();
                }
            }
        });
    }
}
