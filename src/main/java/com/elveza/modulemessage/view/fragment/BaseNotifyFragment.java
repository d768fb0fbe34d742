/*
 * Drives a notification list that can appear full screen or in a half layout. onCreate reads the
 * extra_is_from_half flag, builds the presenter with createPresenter, takes the starting message
 * id from getMsgIdArg, then calls onInit. onCreateView inflates the layout that the flag selects,
 * finds the views, calls loadData and schedules onRefresh for 200 ms later. Results come back
 * through showNotifications, which stops the spinner. It then records the newest id and a
 * highlight id, and passes the list to LoadMoreEmptyHelper.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.MediaControlView;
import com.elveza.modulemessage.view.NotifyView;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;
import com.elveza.modulemessage.view.adapter.NotifyBaseAdapter;

import java.util.List;

/**
 * 消息提醒基类
 */
public abstract class BaseNotifyFragment<P extends MediaControlView, A extends NotifyBaseAdapter> extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, NotifyView {

    protected P presenter;
    protected A adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected View leftMenuView;
    protected TextView titleView;

    protected boolean isFromHalf;
    protected long lastMsgId;
    /**
     * WeakHandler runs the delayed first refresh posted in setupViews.
     */
    private WeakHandler delayedRunner = new WeakHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
        presenter = createPresenter(this);
        lastMsgId = getMsgIdArg();

        onInit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null, false);

        initViews(view);
        setupViews();

        return view;
    }

    protected void readArguments() {
        if (getArguments() != null) {
            isFromHalf = getArguments().getBoolean("extra_is_from_half");
        }
    }

    protected int getLayoutId() {
        // The half layout is chosen only when the argument flag was true; with no arguments the
        // flag stays false.
        return isFromHalf ? R.layout.fragment_notify_half : R.layout.fragment_notify;
    }

    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.data_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        leftMenuView = view.findViewById(R.id.iv_left_menu);
        titleView = (TextView) view.findViewById(R.id.half_notify_title);
    }

    protected void setupViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (isFromHalf) {
            setupTitleBar();
        }

        loadData();

        // The refresh runs 200 ms after loadData, not inside it.
        delayedRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // toggleFullScreen is called on the presenter before super.onDestroy.
            presenter.toggleFullScreen();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Refresh is skipped while isFullScreen is true; otherwise the spinner is turned on and
        // play is called.
        if (presenter != null && !presenter.isFullScreen()) {
            refreshLayout.setRefreshing(true);
            presenter.play();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            // Load-more requests are forwarded to onPlayComplete.
            presenter.onPlayComplete();
        }
    }

    @Override
    public void showNotifications(List<NotifyMessage> list, String errMsg) {
        refreshLayout.setRefreshing(false);

        onMessagesLoaded(list);

        displayMessages(list, errMsg);
    }

    protected void onInit() {
    }

    protected long findPreviousMsgId(List<NotifyMessage> list) {
        // Returns the id of the item just before the one whose id equals lastMsgId. For ids [9, 7,
        // 5] and lastMsgId 5, the match is at index 2, so 7 is returned. It returns 0 for an empty
        // list, no match, or a match at index 0.
        long highLightMsgId = 0;
        if (list != null && list.size() > 0) {
            int length = list.size();
            int foundIndex = -1;
            for (int i = 0; i < length; i++) {
                if (lastMsgId == list.get(i).getMsgId()) {
                    foundIndex = i - 1;
                    break;
                }
            }
            if (foundIndex >= 0) {
                highLightMsgId = list.get(foundIndex).getMsgId();
            }
        }

        return highLightMsgId;
    }

    protected void onMessagesLoaded(List<NotifyMessage> list) {
        // Only when isPlaying is true: the first item's id is saved, and the highlight is computed
        // against the current lastMsgId.
        if (presenter.isPlaying()) {
            if (list != null && list.size() != 0) {
                saveLastMsgId(list.get(0).getMsgId());
                long highLightMsgId = findPreviousMsgId(list);
                adapter.setHighlightMsgId(highLightMsgId);
            }
        }
    }

    protected void displayMessages(List<NotifyMessage> list, String errMsg) {
        if (presenter.isPlaying()) {
            if (list != null && list.size() > 0) {
                // Seeks to the first item's time, and only while playing.
                presenter.seekTo(list.get(0).getTime());
            }
        }

        // The list always reaches the helper, with isPlaying, errMsg and a default image for the
        // empty state.
        LoadMoreEmptyHelper
            .setListDataOrDefault(presenter.isPlaying(), list, 50, adapter, errMsg, R.drawable.img_content_default, false,
                null, null, null);
    }

    protected abstract P createPresenter(NotifyView view);

    protected abstract void saveLastMsgId(long msgId);

    protected abstract void loadData();

    protected abstract long getMsgIdArg();

    protected abstract String getTitle();

    private void setupTitleBar() {
        titleView.setText(getTitle());

        leftMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The back button acts only when the host is a DirectMessageHalfActivity.
                if (activity != null && (activity instanceof DirectMessageHalfActivity)) {
                    ((DirectMessageHalfActivity)activity).onBackClick();
                }
            }
        });
    }
}
