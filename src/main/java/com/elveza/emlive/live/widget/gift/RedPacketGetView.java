/*
 * Layout that shows a received red packet: its diamond amount and a label naming the sender. init
 * inflates the layout into this view and looks up the two text views, so setData works right after
 * construction. The label reads "my red packet" with the "me" string only when there is a current
 * account, the sender uid is non-empty and it matches the account's uid. In every other case the
 * sender's name is used, falling back to the app name when the name is empty.
 */
package com.elveza.emlive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

/**
 * 领红包界面
 */

public class RedPacketGetView extends LinearLayout {
    private TextView mDiamondCountView;
    private TextView mSenderNameView;

    public RedPacketGetView(Context context) {
        super(context);
        init();
    }

    public RedPacketGetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPacketGetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public RedPacketGetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setData(int diamondCount, String senderName, String senderUid) {
        // Formats the amount into the add_diamond resource string using the default locale.
        mDiamondCountView.setText(String.format(getResources().getString(R.string.add_diamond), diamondCount));
        Account account = AccountManager.getCurrentAccount();
        if (account != null) {
            setNameViewOnAccountNotNull(senderName, senderUid, account);
        } else {
            setNameViewWithName(senderName);
        }
    }

    private void setNameViewOnAccountNotNull(String senderName, String senderUid, Account account) {
        // An empty or null uid cannot match the account, so it falls straight to the name-based
        // label.
        if(!TextUtils.isEmpty(senderUid)) {
            setNameViewOnUserIdNotNull(senderName, senderUid, account);
        } else {
            setNameViewWithName(senderName);
        }
    }

    private void setNameViewOnUserIdNotNull(String senderName, String senderUid, Account account) {
        // Compares the sender uid with the logged-in account's uid.
        if(senderUid.equals(account.getUid())) {
            mSenderNameView.setText(String.format(getResources().getString(R.string.my_red_packet), getResources().getString(R.string.me)));
        } else {
            setNameViewWithName(senderName);
        }
    }

    private void setNameViewWithName(String senderName) {
        // An empty or null sender name is replaced by the app name in the same template.
        if(TextUtils.isEmpty(senderName)) {
            mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet), getResources().getString(R.string.app_name)));
        } else {
            mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet), senderName));
        }
    }

    private void init() {
        // Attaches the inflated layout to this view, which is what lets initViews find the two
        // text views by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_red_packet_getted, this, true);
        initViews();
    }

    private void initViews() {
        mDiamondCountView = (TextView) findViewById(R.id.diamond_count_view);
        mSenderNameView = (TextView) findViewById(R.id.sender_name_view);
    }
}
