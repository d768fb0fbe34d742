/*
 * Session list for messages from strangers, built on BaseMessageListFragment. It supplies a
 * SessionListPresenter2 as the presenter, its own layout, a footer and two header buttons. The
 * left button backs out of the activity, and the right one calls sendPending on the presenter and
 * records a statistics entry. Incoming DirectMessageEvent posts of type 100 or 103 reload the list
 * on the main thread.
 */
package com.elveza.modulemessage.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.DirectMessageView;
import com.elveza.modulemessage.presenter2.DirectSendView;
import com.elveza.modulemessage.presenter.SessionListPresenter2;
import com.elveza.modulemessage.view.MessageSessionView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StrangerMessageListFragment extends BaseMessageListFragment {

    @Override
    protected DirectMessageView createPresenter(MessageSessionView view) {
        return createAdapter(view);
    }

    public static StrangerMessageListFragment newInstance() {
        return new StrangerMessageListFragment();
    }

    protected DirectSendView createAdapter(MessageSessionView view) {
        return new SessionListPresenter2(view);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stranger_message_list;
    }

    @Override
    protected void initViews(View rootView) {
        // The base setup runs first so that its views are bound before the buttons here are wired.
        super.initViews(rootView);
        TextView ivLeftMenu = (TextView) rootView.findViewById(R.id.iv_left_menu);
        TextView ivRightMenu = (TextView) rootView.findViewById(R.id.iv_right_menu);

        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The cast in this handler holds only while createAdapter returns a DirectSendView, as it
        // does in this class.
        ivRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DirectSendView) presenter).sendPending();
                StatisticsManager.getInstance().putButtonData("xx.hlwd");
            }
        });
    }

    @Override
    protected boolean isFooterEnabled() {
        return true;
    }

    /**
     * Delivered only while the fragment is registered with EventBus; all other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        switch (event.type) {
            case 100:
            case 103:
                refreshData();
                break;
            default:
                break;
        }
    }

}
