/*
 * Shows one direct-message conversation. Recipient, message type and channel come from the host
 * activity's intent. Loading, sending, polling and following go through a presenter, whose
 * callbacks into this class update the adapter's single DirectMsg. firstMessageId drives paging to
 * older messages when the list reaches its top or is pulled. lastMessageId drives a 15-second
 * timer poll for newer ones. Sent text is added to the list locally before the server answers. A
 * type of -1 is replaced by the type from the first loaded page, after which setupTitle rebuilds
 * the screen.
 */
package com.elveza.emlive.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.navigation.AnchorNavigator;
import com.elveza.emlive.presenter.impl.DirectMsgPresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.Content;
import com.elveza.emlive.sdk.directmessage.model.DirectMsg;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.util.KeyboardListener;
import com.elveza.emlive.util.KeyboardStateHelper;
import com.elveza.emlive.view.activity.DirectMsgPostActivity;
import com.elveza.emlive.view.adapter.DirectMsgAdapter;
import com.elveza.emlive.view.adapter.DirectMsgSendListener;
import com.elveza.emlive.view.contract.DirectMsgPostView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.calrarex.R;
import com.elveza.live.ui.TitleAction;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DirectMsgPostFragment extends BaseFragment implements DirectMsgSendListener, DirectMsgPostView {

    private static final String logTag = DirectMsgPostFragment.class.getSimpleName();

    /**
     * Called from the list's touch listener on ACTION_UP. It hides the soft keyboard only while
     * keyboardShown is true, a flag that the keyboard helper callbacks keep current. It always
     * returns false so the touch is not consumed and the list still scrolls.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        if (this.keyboardShown) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    private ImageView emptyImage;
    private TextView emptyText;
    SwipeRefreshLayout refreshLayout;

    UltimateRecyclerView listView;

    DirectMsgAdapter adapter;

    DirectMsgPresenterImpl presenter;
    /**
     * Set to true and false by the KeyboardStateHelper listener built in onCreateView.
     */
    boolean keyboardShown;
    int channelId = -1;
    /**
     * Both default to -1 when the intent lacks the extra. For messageType, 1 makes every load pass
     * true as its polling flag; 1 and 2 hide the input and follow bar; only 0 lets the timer poll.
     */
    int messageType = -1;

    /**
     * Oldest shown message id, passed to loadMoreMessages to fetch the page before it; stays empty
     * until a non-empty load.
     */
    String firstMessageId = "";
    /**
     * Newest known message id, advanced by full loads, send success and polls; the poll task does
     * nothing while it is empty.
     */
    String lastMessageId = "";

    // 接收者
    User user;

    // 输入框
    EditText contentEdit;

    // 发送按钮
    MsgView sendButton;

    // 关注view
    private RelativeLayout followLayout;

    // 关注按钮
    private Button followButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // user may be null here; onMessagesLoaded can fill it in later from the response when the
        // type is still -1.
        user = (User) getActivity().getIntent().getSerializableExtra("user");
        messageType = getActivity().getIntent().getIntExtra("messagetype", -1);
        channelId = getActivity().getIntent().getIntExtra("channelId", -1);
        // First run after 15 s, then every 15 s on the timer's own thread. The presenter does not
        // exist yet, but the task only reaches it once lastMessageId is non-empty, and that is set
        // only from presenter callbacks.
        timer.schedule(pollTask, 15000L, 15000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboardHelper is null until onCreateView creates it.
        if (keyboardHelper != null) {
            keyboardHelper.attach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is detached only on API 16 and above. onResume attaches it again.
        if (Build.VERSION.SDK_INT >= 16) {
            if (keyboardHelper != null) {
                keyboardHelper.detach();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task and timer are cancelled too, so no poll reaches the destroyed presenter;
        // Timer.cancel drops all scheduled work and ends its thread.
        presenter.destroy();
        pollTask.cancel();
        timer.cancel();
    }

    /**
     * Returns the smallest element. Each staggered span reports its own first visible position,
     * and the smallest is the first visible overall, e.g. {3, 0, 5} gives 0. It needs at least one
     * element, which spanCount provides.
     */
    private int findMinValue(int[] values) {
        int min = values[0];
        for (int value : values) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_post_directmsg, null);
        followLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);

        listView = (UltimateRecyclerView) view.findViewById(R.id.message_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        // Starting with an empty DirectMsg gives adapter.getData() an object before the first page
        // arrives.
        adapter = new DirectMsgAdapter(getActivity(), new DirectMsg());
        adapter.setSendListener(this);
        listView.setAdapter(adapter);

        // initRefresh uses refreshLayout, which initEmptyView looks up, so this order matters.
        initEmptyView();
        initRefresh();

        listView.a(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only upward scrolls, or zero-distance ones, can start loading older messages.
                if (dy <= 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int firstVisible = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        firstVisible = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                        int firstPositions[] = new int[spanCount];
                        ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstPositions);
                        firstVisible = findMinValue(firstPositions);
                    }
                    // Fires when item 0 is visible. The isLoading check stops repeated requests
                    // while scroll events keep arriving at the top.
                    if (firstVisible == 0 && !presenter.isLoading()) {
                        listView.setRefreshing(true);
                        (new Handler()).post(new Runnable() {

                            public void run() {
                                boolean flag;
                                if (messageType == 1) {
                                    flag = true;
                                } else {
                                    flag = false;
                                }
                                String s = "";
                                if (user != null) {
                                    s = user.getId();
                                }
                                presenter.loadMoreMessages(s, flag, firstMessageId);
                            }
                        });
                    }
                }
            }
        });
        listView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean retBool = false;
                // Only ACTION_UP reaches onTouchEvent; every other action returns false and passes
                // through.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        retBool = onTouchEvent(view, motionEvent);
                        break;
                    default:
                        break;
                }
                return retBool;
            }
        });
        // The follow bar is kept only for a known type other than 1 and 2, and only when the user
        // is not followed yet. For -1 it stays hidden and setupTitle decides after the first load.
        if (messageType != 1 && messageType != 2) {
            if (user != null && user.isFollow()) {
                followLayout.setVisibility(View.GONE);
            } else {
                followButton = (Button) view.findViewById(R.id.user_add_follow_btn);
                followButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        if (user != null) {
                            // The result comes back through onFollowSuccess or onFollowError;
                            // channelId is -1 when the intent carried none.
                            presenter.followUser(user.getId(), channelId);
                        }
                    }
                });
                if (messageType == -1) {
                    followLayout.setVisibility(View.GONE);
                }
            }
        } else {
            followLayout.setVisibility(View.GONE);
        }
        contentEdit = (EditText) view.findViewById(R.id.edit_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

            }

            // Reads the whole box, not the change arguments. Typing "a" makes length 1, so the
            // button is enabled and orange; deleting it leaves 0, so it is disabled and gray.
            // sendButton is assigned just below, before any typing can happen.
            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                if (contentEdit.getText().length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundColor(getResources().getColor(R.color.home_orange));
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundColor(getResources().getColor(R.color.home_gray_8));
                    sendButton.setTextColor(getResources().getColor(R.color.home_gray));
                }
            }
        });
        sendButton = (MsgView) view.findViewById(R.id.direct_msg_send_btn);
        // This starting state matches the watcher's empty-box branch.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(getResources().getColor(R.color.home_gray_8));
        sendButton.setTextColor(getResources().getColor(R.color.home_gray));
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Blank text does nothing. Otherwise the message goes to the presenter, and a
                // local Content goes into the adapter at once, stamped with the account uid, the
                // receiver id and the current time as yyyy-MM-dd HH:mm:ss. The list then scrolls
                // to the new last index. The local item carries no message id; lastMessageId
                // changes only in onSendSuccess.
                String s = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    presenter.sendMessage(user.getId(), s);
                    // Clearing the box fires onTextChanged, which disables the button again.
                    contentEdit.setText("");
                    DirectMsg directmsg = adapter.getData();
                    Content content = new Content();
                    content.setText(s);
                    content.setTime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
                    content.setSenderid(AccountManager.getAccount().getUid());
                    content.setReceiverid(user.getId());
                    directmsg.getContent().add(content);
                    adapter.setData(directmsg);
                    adapter.notifyDataSetChanged();
                    scrollToPosition(adapter.getData().getContent().size() - 1);
                }
            }
        });
        // For -1 the input is shown until setupTitle decides after the first load.
        if (messageType != 1 && messageType != 2) {
            contentEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            contentEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
        // The listeners above use presenter only on user events or posted runnables, all of which
        // run after this assignment.
        presenter = new DirectMsgPresenterImpl(this);
        keyboardHelper = new KeyboardStateHelper(view, new KeyboardListener() {
            // Scrolls to the newest message so it stays visible above the keyboard.
            public void onKeyboardShown() {
                keyboardShown = true;
                DirectMsg directMsg = adapter.getData();
                if (directMsg != null) {
                    List<Content> contents = directMsg.getContent();
                    if (contents != null && contents.size() > 0) {
                        scrollToPosition(adapter.getData().getContent().size() - 1);
                    }
                }
            }

            public void onKeyboardHidden() {
                keyboardShown = false;
            }
        });
        // The first full load runs 100 ms later with the list's spinner shown; callbacks stop the
        // spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
                boolean ispolling;
                if (messageType == 1) {
                    ispolling = true;
                } else {
                    ispolling = false;
                }
                String userId = "";
                if (user != null) {
                    userId = user.getId();
                }
                presenter.loadMessages(userId, ispolling);
            }
        }, 100L);
        return view;
    }

    private void scrollToPosition(int position) {
        listView.getRecyclerView().scrollToPosition(position);
    }

    private void initEmptyView() {
        listView.b(R.layout.view_empty_base, UltimateRecyclerView.c);
        // The empty view carries its own SwipeRefreshLayout, so a pull still works while the list
        // shows nothing.
        emptyText = (TextView) listView.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) listView.getEmptyView().findViewById(R.id.img_empty);
        refreshLayout = (SwipeRefreshLayout) listView.getEmptyView().findViewById(R.id.emptyview);
    }

    private void initRefresh() {
        // A pull on the list fetches the page older than firstMessageId after 100 ms, and is
        // skipped while a load is running.
        listView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!presenter.isLoading()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean ispolling;
                            if (messageType == 1) {
                                ispolling = true;
                            } else {
                                ispolling = false;
                            }
                            String userId = "";
                            if (user != null) {
                                userId = user.getId();
                            }
                            presenter.loadMoreMessages(userId, ispolling, firstMessageId);
                        }
                    }, 100L);
                }
            }
        });
        listView.setDefaultSwipeToRefreshColorScheme(getResources().getColor(R.color.home_orange_pink), getResources().getColor(R.color.home_orange), getResources().getColor(R.color.liveitem_count));
        refreshLayout.setColorSchemeResources(R.color.home_orange, R.color.home_orange_pink, R.color.liveitem_count);
        // A pull on the empty view reloads the whole conversation instead of fetching an older
        // page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                boolean ispolling;
                if (messageType == 1) {
                    ispolling = true;
                } else {
                    ispolling = false;
                }
                String userId = "";
                if (user != null) {
                    userId = user.getId();
                }
                presenter.loadMessages(userId, ispolling);
            }
        });
    }

    @Override
    public void onMessagesLoaded(DirectMsg directmsg) {
        stopRefreshing();
        if (presenter.isActive()) {
            if (directmsg != null && messageType == -1) {
                user = directmsg.getUser();
                messageType = directmsg.getMessagetype();
                setupTitle();
            }
            if (directmsg != null && directmsg.getContent() != null && directmsg.getContent().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                adapter.setData(directmsg);
                adapter.notifyDataSetChanged();
                scrollToPosition(adapter.getData().getContent().size() - 1);
                List<Content> contentList = directmsg.getContent();
                firstMessageId = contentList.get(0).getMessageid();
                lastMessageId = contentList.get(contentList.size() - 1).getMessageid();
            } else {
                // An empty or null page still replaces the adapter data but leaves both ids
                // unchanged.
                adapter.setData(directmsg);
            }
        }
    }

    private void setupTitle() {
        // The host must be a DirectMsgPostActivity, and user must be set, which onMessagesLoaded
        // does just before calling this.
        DirectMsgPostActivity postActivity = (DirectMsgPostActivity) getActivity();
        postActivity.setTitleText(user.getNickname());
        if (messageType != 1 && messageType != 2) {
            postActivity.setRightAction(new TitleAction("资料") {
                @Override
                public void onActionClick(View view) {
                    AnchorNavigator.openUserProfile(getActivity(), user.getId());
                }
            });
            // The follow bar appears only while the user is not followed.
            followLayout.setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);
            contentEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            followLayout.setVisibility(View.GONE);
            contentEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMoreMessagesLoaded(DirectMsg directmsg) {
        stopRefreshing();
        // A missing content list counts as an empty page.
        List<Content> contentList = directmsg.getContent();
        int offset = contentList != null ? contentList.size() : 0;
        if (contentList != null && offset > 0) {
            DirectMsg directmsg2 = adapter.getData();
            contentList.addAll(directmsg2.getContent());
            directmsg2.setContent(contentList);
            adapter.setData(directmsg2);
            adapter.notifyItemRangeInserted(0, offset);
            scrollToPosition(offset - 1);
            firstMessageId = contentList.get(0).getMessageid();
        }
    }

    @Override
    public void onLoadFinished() {
        stopRefreshing();
    }

    @Override
    public void onLoadError() {
        Log.e(logTag, "DirectMsgPostActivity 接口error");
        stopRefreshing();
        ToastUtil.show(R.string.load_tip_err);
    }

    @Override
    public void onNetworkError() {
        Log.e(logTag, "DirectMsgPostActivity 网络error");
        stopRefreshing();
    }

    /**
     * Either spinner may be active, so both are stopped.
     */
    private void stopRefreshing() {
        listView.setRefreshing(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void sendMessage(String s) {
        presenter.sendMessage(user.getId(), s);
    }

    @Override
    public void onSendSuccess(String messageId) {
        Log.e(logTag, "DirectMsgPostFragment sendSuccess");
        // Polls then ask only for messages after the one just sent.
        lastMessageId = messageId;
    }

    @Override
    public void onSendError() {
        Log.e(logTag, "DirectMsgPostActivity sendErr");
        // Marks the last list item, the one the send button most recently appended, as not sent;
        // network failures below get the same handling.
        List<Content> contentList = adapter.getData().getContent();
        Content content = contentList.get(contentList.size() - 1);
        content.setSendstate(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendNetworkError() {
        Log.e(logTag, "DirectMsgPostActivity sendNetworkErr");
        List<Content> contentList = adapter.getData().getContent();
        Content content = contentList.get(contentList.size() - 1);
        content.setSendstate(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * The single Timer thread running pollTask from onCreate until onDestroy.
     */
    private Timer timer = new Timer();
    // Polls for new messages of a user conversation
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            // Polls only in a type 0 conversation with a known user and a newest id; results
            // arrive in onNewMessages.
            if (!TextUtils.isEmpty(lastMessageId) && null != user && messageType == 0) {
                presenter.pollNewMessages(user.getId(), lastMessageId);
            }
        }
    };

    @Override
    public void hideProgress() {
        ToastUtil.dismiss();
    }

    @Override
    public void onFollowSuccess(String message) {
        ToastUtil.show(message);
        // Updating the local user keeps setupTitle from showing the follow bar again.
        user.setFollow(true);
        followLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFollowError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onNewMessages(DirectMsg msg) {
        List<Content> contentList = msg.getContent();
        if (contentList.size() > 0) {
            lastMessageId = contentList.get(contentList.size() - 1).getMessageid();
            DirectMsg directmsg2 = adapter.getData();
            if (directmsg2 != null) {
                List<Content> temp = directmsg2.getContent();
                if (temp != null) {
                    temp.addAll(contentList);
                }
                directmsg2.setContent(temp);
                adapter.setData(directmsg2);
                adapter.notifyDataSetChanged();
                scrollToPosition(adapter.getData().getContent().size() - 1);
            }
        }
    }

    /**
     * Keyboard helper
     */
    private KeyboardStateHelper keyboardHelper;
}
