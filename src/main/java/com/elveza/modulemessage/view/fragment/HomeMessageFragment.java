/*
 * Runs the home tab message list, extending MessageListFragment with search, contact list and add
 * buttons in its title area. It also tracks the page in Umeng analytics. Tapping a notification
 * header entry opens that notification page and then clears its badge through clearUnread, which
 * also posts the clear event.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.util.ViewAdjustUtil;
import com.elveza.android.util.haitunutil.DisplayUtil;
import com.elveza.modulebase.common.util.ActivityHelper;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.UnreadNotifyView;
import com.elveza.modulemessage.widget.AddSearchMenu;
import com.umeng.analytics.MobclickAgent;

public class HomeMessageFragment extends MessageListFragment implements View.OnClickListener, UnreadNotifyView {

    private AddSearchMenu addSearchMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes this page's session order key into the inherited session data.
        this.sessionData.setSessionOrder("page.sy");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_message;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Points the inherited contentView at the title layout.
        this.contentView = view.findViewById(R.id.layout_title);
        final ImageView searchView = (ImageView) view.findViewById(R.id.search_btn);
        final ImageView contactListView = (ImageView) view.findViewById(R.id.contact_list_btn);
        final ImageView addNewView = (ImageView) view.findViewById(R.id.add_new_btn);
        searchView.setOnClickListener(this);
        contactListView.setOnClickListener(this);
        addNewView.setOnClickListener(this);

        // Only the search button is adjusted, and only when ActivityHelper reports that this
        // activity needs it.
        if (ActivityHelper.needsViewAdjust(getActivity())) {
            ViewAdjustUtil.adjust(getContext(), new View[]{searchView});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired in onResume and onPause, so the tracked page time
        // covers only when the fragment is active.
        MobclickAgent.onPageStart("page_sy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_sy");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_btn) {
            AppNavigator.openSearchPage(getContext());

        } else if (id == R.id.contact_list_btn) {
            AppNavigator.openContactList(getContext());

        } else if (id == R.id.add_new_btn) {
            // The menu is built once and reused for later taps.
            if (this.addSearchMenu == null) {
                this.addSearchMenu = new AddSearchMenu(getContext());
            }
            // Drops the menu 84 dp to the left of and 4 dp below the button's lower-left corner.
            this.addSearchMenu.showAsDropDown(v, -DisplayUtil.dpToPx(84.0F), DisplayUtil.dpToPx(4.0F));
        }
    }

    @Override
    protected void initNotifyClickListener() {
        // Each branch opens the matching page, then clears that entry's badge. clearUnread also
        // posts NotifyMessageRequest(1).
        this.notifyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.fan_view) {
                    AppNavigator.openFanNotifications();
                    HomeMessageFragment.this.clearUnread(HomeMessageFragment.this.fanView);

                } else if (viewId == R.id.comment_view) {
                    AppNavigator.openCommentNotifications();
                    HomeMessageFragment.this.clearUnread(HomeMessageFragment.this.commentView);

                } else if (viewId == R.id.gift_view) {
                    AppNavigator.openGiftNotifications();
                    HomeMessageFragment.this.clearUnread(HomeMessageFragment.this.giftView);

                } else if (viewId == R.id.notify_view) {
                    AppNavigator.openCommonNotifications();
                    HomeMessageFragment.this.clearUnread(HomeMessageFragment.this.notifyView);

                }
            }

        };
    }

}
