package com.elveza.modulemessage.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.impl.event.UpdateCoinEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftListLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.groupmessage.model.IMessage;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.VersionPresenter;
import com.elveza.modulebase.presenter.VersionPresenterImpl;
import com.elveza.modulebase.view.VersionCheckView;
import com.elveza.modulebase.widget.gift.SendGiftListener;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.MessageView;
import com.elveza.modulemessage.view.PageView;
import com.elveza.modulemessage.view.adapter.MessageAdapter;
import com.elveza.modulemessage.widget.gift.DMGiftSendView;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发言基类Fragment
 */
public abstract class BaseMessagePostFragment<A extends MessageAdapter, M extends IMessage, G extends DMGiftSendView, P extends MessageView>
    extends BaseFragment implements View.OnClickListener, GiftListLoader.Callback, VersionCheckView, SendGiftListener, PageView {

    /**
     * Adapter position of the oldest unread message, set by showUnreadTip to unreadCount - 1; -1
     * means no unread tip is active, and the scroll listener only acts on it while it is above 0.
     */
    protected int unreadPosition = -1;
    protected List<GiftItem> giftItems;
    /**
     * Created in onCreate, which runs before onCreateView, so it is already set when
     * initMessageList passes it to the adapter as its click listener.
     */
    protected VersionPresenter helper;
    /**
     * Built by createAdapter inside initMessageList, so every method that touches it needs the
     * views to exist first.
     */
    protected A messageAdapter;
    /**
     * Not assigned in this class; initData calls it, so a subclass has to set it before
     * onActivityCreated runs.
     */
    protected P presenter;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Looked up by the id gift_send_view; refreshBalance tolerates it being null, and the other
     * gift methods call it directly.
     */
    protected G giftSendView;

    protected View imageButton;
    protected View cameraButton;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected EditText editContent;
    protected TextView newMessageTipView;
    protected TextView unreadTipView;

    protected View giftButton;
    // 输入框所在布局
    protected View chatLayout;

    /**
     * Set while an insufficient-balance dialog is open so that showInsufficientDialog opens at
     * most one; either button or any dismissal clears it.
     */
    private boolean dialogShowing = false;
    /**
     * Passed to GalleryFinal by openGallery and receives the picked items; onDestroy drops the
     * reference.
     */
    private GalleryFinal.OnHanlderResultCallback photoSelectListener = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // An empty or null selection is only logged; nothing is sent.
            if (resultList == null || resultList.size() == 0) {
                LogUtil.d("select 0 photos");
            } else {
                LogUtil.d("select " + resultList.size() + " photos");
                ArrayList<String> photos = new ArrayList<>();
                // Items with type code 101 are collected. The first item with code 201 is sent
                // alone and the method returns, so items gathered before it and items after it are
                // not sent. For example, [101, 201, 101] sends only the video, and other codes are
                // skipped.
                for (int i = 0; i < resultList.size(); i++) {

                    PhotoInfo info = resultList.get(i);
                    if (info.getMimeType() == 101) {
                        photos.add(resultList.get(i).getPhotoPath());
                    } else if (info.getMimeType() == 201) {
                        // 如果是视频，直接发送视频
                        sendVideo(resultList.get(i).getPhotoPath(), null);
                        return;
                    }
                }
                // All collected images go out in a single sendImages call.
                if (photos.size() > 0) {
                    // 从相册中选择图片后发送，视频已经return了
                    sendImages(photos);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            LogUtil.d("select photo fail");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new VersionPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Clicks from unreadTipView also arrive here, but no branch matches
        // its id, so they do nothing until showUnreadTip gives it its own listener.
        int id = v.getId();
        if (id == R.id.direct_msg_img_btn) {
            openGallery();
        } else if (id == R.id.direct_msg_camera_btn) {
            // canUseCamera returns true unless a subclass overrides it, and a false result shows a
            // toast.
            if (canUseCamera()) {
                AppNavigator.openSmallVideoRecordForResult(getActivity());
            } else {
                ToastUtil.show(R.string.tip_camera_not_support);
            }
        } else if (id == R.id.new_message_tip) {
            // Position 0 is the newest message because the layout is reversed.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(getLayoutId(), container, false);
        // initViews fills the view fields before onViewsInitialized runs, so subclasses can use them
        // there.
        initViews(view);
        onViewsInitialized(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the views exist, so initComponents can bind listeners to the fields that
        // initViews filled.
        initData();
    }

    public void initData() {
        // onPrepareData runs before listeners are bound and before the presenter is asked for
        // data, so subclass state is ready when the first results come back.
        onPrepareData();
        initComponents();

        presenter.loadMessages();
        presenter.start();

    }

    /**
     * 子类可在此准备数据
     */
    protected void onPrepareData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the balance on every resume, so changes made on other screens while this one
        // was paused show up.
        refreshBalance();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (photoSelectListener != null) {
            photoSelectListener = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //小视频集成
        if (requestCode == 43 && resultCode == Activity.RESULT_OK && data != null) {
            String videoPath = data.getStringExtra("extra_video");
            String imagePath = data.getStringExtra("extra_image");
            if (TextUtils.isEmpty(videoPath)) {
                MediaScanner.scan(AppContext.getAppContext(), imagePath, "image/jpeg");
                ArrayList<String> list = new ArrayList<>();
                list.add(imagePath);
                sendImages(list);
            } else {
                sendVideo(videoPath, imagePath);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Wraps the selected page position in a one-element list and passes it to
        // presenter.deleteMessages.
        List<Integer> readItemIdList = new ArrayList<>(1);
        readItemIdList.add(position);
        presenter.deleteMessages(readItemIdList);
    }

    /**
     * EventBus delivers this on the main thread, so the gift view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCoinEvent(UpdateCoinEvent event) {
        refreshBalance();
    }

    /**
     * update gift view
     */
    protected void refreshBalance() {
        // Skipped when there is no gift view or no current user; when both exist, the coin count
        // and the shell count are copied into the gift view.
        if (giftSendView != null && UserManager.getUser2() != null) {
            giftSendView.setDiamond(UserManager.getUser2().getCoin());
            giftSendView.setShell(UserManager.getUser2().getShellNum());
        }
    }

    public void updateReadState(long datingId, long datingItemId, int state) {
        LogUtil.i("onSendMessageSuccess");
        // Updates the item matching the two ids, then jumps to the newest message.
        messageAdapter.updateMessageState(datingId, datingItemId, state);
        recyclerView.smoothScrollToPosition(0);
    }

    public void showMoreMessages(List<M> moreMessages) {
        // Stops the pull-to-refresh spinner on both paths. Older messages are appended at the end
        // of the adapter, which is the top of the reversed list, and the list scrolls to the last
        // index; with 30 items that is position 29.
        refreshLayout.setRefreshing(false);
        if (moreMessages != null && moreMessages.size() > 0) {
            messageAdapter.appendItems(moreMessages);
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        } else {
            ToastUtil.show(R.string.no_more_message);
        }
    }

    /**
     * 显示消息列表，有未读消息时显示未读提示
     */
    public void showMessages(List<M> chatHistoryMessages, int unreadCount) {
        // Replaces all items and jumps without animation to the newest one; the unread tip is
        // considered only when unreadCount is positive.
        messageAdapter.setItems(chatHistoryMessages);
        recyclerView.scrollToPosition(0);
        if (unreadCount > 0) {
            showUnreadTip(chatHistoryMessages.size(), unreadCount);
        }
    }

    public void appendMessage(final M message) {
        // Posted to the UI thread because the presenter may call from another thread; the insert
        // is dropped if the fragment is no longer attached.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                messageAdapter.insertItem(message);
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    public void onMessageRevoked(final long messageId, final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the message with state -1 and scrolls to it only if the adapter found it.
                scrollToMessage(messageId, -1);
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(errMsg);
                }
            }
        });

    }

    protected void scrollToMessage(long messageId, int messageState) {
        // The adapter returns the item's position, or a negative value when no item has that id,
        // in which case nothing scrolls.
        int position = messageAdapter.updateSendState(messageId, messageState);
        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public void onContentUpdated(final long messageId, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Changes the content in place, and scrolling is left as it is.
                messageAdapter.updateContent(messageId, content);
            }
        });

    }

    public void prependMessage(M message) {
        // Same as appendMessage but runs on the caller's thread, so it is only valid from the main
        // thread.
        messageAdapter.insertItem(message);
        recyclerView.smoothScrollToPosition(0);
    }

    public void onMessageUpdated(final long messageId, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.updateContent(messageId, content);
            }
        });
    }

    public void onMessageFailed(final long messageId, final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollToMessage(messageId, -1);
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(errMsg);
                }
            }
        });
    }

    public void onMessageDeleted(final long messageId) {
        LogUtil.e("send dm message err, network err");
        // Runs on the caller's thread and applies state -1 to the message, as onMessageFailed
        // does.
        scrollToMessage(messageId, -1);
    }

    public void showMessage(M message) {
        // Inserts without scrolling, unlike prependMessage.
        messageAdapter.insertItem(message);
    }

    public void onRangeLoaded(long diamond, long shell, long datingId, long datingItemId) {
        // The state is derived by integer division: a datingId of 45678 gives state 45. The
        // diamond count is narrowed to int for setDiamond, while shell is passed as a long.
        messageAdapter.updateMessageState(datingId, datingItemId, (int) (datingId / 1000));
        recyclerView.scrollToPosition(0);
        giftSendView.setDiamond((int) diamond);
        giftSendView.setShell(shell);
    }

    public void showSendResult(int errCode, String errMsg, long messageId) {
        // The message is marked with state -1 and the list jumps to the newest item before the
        // error is reported.
        scrollToMessage(messageId, -1);
        recyclerView.scrollToPosition(0);
        // Code 2 opens dialog type 0 and code 22 opens type 1, while code 21 shows the
        // missing-gift toast. Any other code, including 0, shows the generic send-failed toast.
        switch (errCode) {
            case 2:
            case 22:
                showInsufficientDialog(errCode == 2 ? 0 : 1);
                break;
            case 21:
                ToastUtil.show(R.string.gift_not_exist);
                break;
            default:
                ToastUtil.show(R.string.send_gift_failed);
                break;
        }
    }

    @Override
    public void onVersionChecked(VersionCheck result) {
        // A new version is only shown when the host is a BaseActivity; otherwise nothing happens,
        // and no toast is shown either.
        if (result.isNew()) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).checkVersion(result, false);
            }
        } else {
            ToastUtil.show(R.string.update_already);
        }
    }

    protected abstract void sendText(String text);

    protected abstract int getLayoutId();

    protected abstract A createAdapter();

    protected abstract void onGiftListReady();

    protected boolean canUseCamera() {
        return true;
    }

    /**
     * The order is message list, input bar, then gift view; onInitView runs last inside
     * initGiftView, so all view fields are set when it is called.
     */
    protected void initViews(View rootView) {
        initMessageList(rootView);
        initInputBar(rootView);
        initGiftView(rootView);
    }

    protected void initGiftView(View rootView) {
        giftSendView = (G) rootView.findViewById(R.id.gift_send_view);
        onInitView(rootView);
    }

    protected void onInitView(View rootView) {
    }

    protected void showGiftItems(List<GiftItem> gifts) {
        // A null list is ignored; the send listener is attached before onGiftListReady, so the
        // subclass hook sees a fully wired gift view.
        if (gifts != null) {
            giftSendView.initGiftItems(gifts);
            giftSendView.setSendGiftListener(this);
            onGiftListReady();
        }
    }

    protected void onViewsInitialized(View rootView) {

    }

    /**
     * Called from initData, after the views exist; subclass listeners are added before the input
     * listeners.
     */
    protected void initComponents() {
        onInitListeners();
        bindInputListeners();
    }

    protected void initMessageList(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_view);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh loads older messages through onRefreshMessages; the spinner is stopped
        // in showMoreMessages.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onRefreshMessages();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.message_list_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout draws position 0 at the bottom edge, which makes index 0 the newest
        // message for every scroll call in this class.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) animator;
            // Disabling change animations lets updateContent and updateSendState rebind an item
            // without a cross-fade flicker.
            itemAnimator.setSupportsChangeAnimations(false);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen
            .list_item_space)));
        recyclerView.addOnScrollListener(new ScrollStateListener());

        messageAdapter = createAdapter();
        // The adapter's click listener is the version helper created in onCreate.
        messageAdapter.setClickListener(helper);
        recyclerView.setAdapter(messageAdapter);

        newMessageTipView = (TextView) rootView.findViewById(R.id.new_message_tip);
        newMessageTipView.setOnClickListener(this);

        unreadTipView = (TextView) rootView.findViewById(R.id.unread_msg_tip);
        // This listener has no matching branch in onClick, so showUnreadTip replaces it when the
        // tip is shown.
        unreadTipView.setOnClickListener(this);
    }

    protected void onInitListeners() {
    }

    protected void initInputBar(View rootView) {
        chatLayout = rootView.findViewById(R.id.chat_layout);

        editContent = (EditText) rootView.findViewById(R.id.edit_content);
        cameraButton = rootView.findViewById(R.id.direct_msg_camera_btn);
        imageButton = rootView.findViewById(R.id.direct_msg_img_btn);
        giftButton = rootView.findViewById(R.id.direct_msg_gift_btn);
        // Wrapping lines with no line limit keeps long text on several lines while the IME action
        // stays Send.
        editContent.setHorizontallyScrolling(false);
        editContent.setMaxLines(Integer.MAX_VALUE);
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Text with any non-whitespace is sent untrimmed; whitespace-only text shows a
                // toast. The field is cleared in both cases, and true is returned for every
                // action, so the IME never handles one itself.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = editContent.getText().toString();
                    if (content.trim().length() > 0) {
                        sendText(content);
                    } else {
                        ToastUtil.show(R.string.can_not_send_empty_message);
                    }
                    editContent.getEditableText().clear();
                }
                return true;
            }
        });

    }

    protected void bindInputListeners() {
        editContent.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the camera and image buttons are wired here; giftButton is not given a listener in
        // this class.
        cameraButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
    }

    protected void sendImages(List<String> images) {
        presenter.sendPictures(images);
    }

    protected void sendVideo(String videoPath, @Nullable String firstFrame) {
        presenter.sendVideo(videoPath, firstFrame);
    }

    protected void onRefreshMessages() {
        presenter.loadMore();
    }

    /**
     * totalMessages is not used; only unreadCount drives the tip.
     */
    protected final void showUnreadTip(int totalMessages, final int unreadCount) {
        // With the reversed layout, unread messages occupy positions 0 to count-1, so 12 unread
        // gives unreadPosition 11, the oldest unread item.
        unreadPosition = unreadCount - 1;
        // The 300 ms delay lets the list lay out first, so the last visible position is
        // meaningful.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                LogUtil.d("em_pm lastVisibleItemPosition:" + lastVisibleItemPosition);
                // The tip shows only when fewer than half of the unread messages are visible. With
                // 12 unread and last visible 4, 8 < 12, so it shows 12 - 4 = 8. With last visible
                // 6, 12 is not below 12, so it stays hidden.
                if (lastVisibleItemPosition > 0 && lastVisibleItemPosition * 2 < unreadCount) {
                    unreadTipView.setText(String.format(Locale.getDefault(), getString(R.string.unread_message_tip),
                        unreadCount - lastVisibleItemPosition));
                    unreadTipView.setVisibility(View.VISIBLE);
                    unreadTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.smoothScrollToPosition(unreadPosition);
                        }
                    });
                }
            }
        }, 300);
    }

    private void openGallery() {
        // Opens single selection with camera and preview enabled; picked items arrive in
        // photoSelectListener.
        GalleryFinal.openGallerySingle(1001, new FunctionConfig.Builder().setEnableCamera(true).setEnablePreview(true).build(), photoSelectListener);
    }

    /**
     * 余额不足提示框
     *
     * @param dailogType 0为金币不足，1为贝壳不足
     */
    protected final void showInsufficientDialog(final int dailogType) {
        // Does nothing when the fragment is detached, since the builder needs the activity, or
        // when a dialog is already open.
        if (!isAdded() || dialogShowing) {
            return;
        }

        dialogShowing = true;
        int dialogTitle;
        int dialogMsg;
        int leftButton;
        int rightButton;

        // Type 1 uses the shell texts, and 0 and any other value fall back to the balance texts.
        switch (dailogType) {
            case 0:
                dialogTitle = R.string.notify;
                dialogMsg = R.string.insufficient_balance;
                leftButton = R.string.dialog_choice_yes;
                rightButton = R.string.dialog_choice_no;
                break;
            case 1:
                dialogTitle = R.string.insufficient_shell;
                dialogMsg = R.string.get_shell_tip;
                leftButton = R.string.recharge_rewards_shell;
                rightButton = R.string.cancel;
                break;
            default:
                dialogTitle = R.string.notify;
                dialogMsg = R.string.insufficient_balance;
                leftButton = R.string.dialog_choice_yes;
                rightButton = R.string.dialog_choice_no;
                break;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(dialogTitle)
            .content(dialogMsg)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The flag is cleared before navigating to the payment screen, so a later
                    // failure can show the dialog again.
                    dialogShowing = false;
                    dialog.dismiss();
                    AppNavigator.openPayFromContext(getContext());
                }
            })
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialogShowing = false;
                    dialog.dismiss();
                }
            }).positiveText(leftButton)
            .negativeText(rightButton);
        MaterialDialog dialog = builder.build();

        // Covers back-press and outside-tap dismissals, which bypass both button callbacks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        dialog.show();
    }

    @Override
    public void onGiftsLoaded(final List<GiftItem> giftItems) {
        // The loader may call back off the main thread, so the gift view is updated on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftSendView.addGiftItems(giftItems);
            }
        });
    }

    @Override
    public void onError() {
    }

    protected final void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        // Work is silently dropped when there is no activity or the fragment is not added, which
        // avoids touching views after detach.
        if (activity != null && isAdded()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Sets each list item's top offset: list_margin_top for the two highest positions and
     * list_item_space for every other item.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int topMargin;

        private SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
            this.topMargin = AppContext.getAppContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.list_margin_top);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With 10 items, positions 8 and 9 (the oldest, drawn at the top of the reversed list)
            // get topMargin. With one item, position 0 equals totalCount - 1 and also gets it.
            int itemPosition = parent.getChildLayoutPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            if (itemPosition == (totalCount - 1) || itemPosition == (totalCount - 2)) {
                outRect.top = topMargin;
            } else {
                outRect.top = spacing;
            }
        }
    }

    private class ScrollStateListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:

                    // Fresco loading resumes when the list is idle or dragged, and pauses while it
                    // settles after a fling, which skips image loads during fast scrolling.
                    if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }

                    // The new-message tip is hidden once the newest item is fully visible.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        newMessageTipView.setVisibility(View.GONE);
                    }

                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:

                    if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }

                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:

                    Fresco.getImagePipeline().pause();
                    break;
                default:
                    break;
            }
            // Checked on every state change, this hides the unread tip once the oldest unread item
            // is fully on screen.
            if (unreadPosition > 0 && layoutManager.findLastCompletelyVisibleItemPosition() >= unreadPosition) {
                unreadTipView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
