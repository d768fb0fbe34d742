/*
 * Shows a received red packet as a diamond count line and a sender line. Child views are bound in
 * onFinishInflate, so the layout must be inflated from XML with both ids before setData is called.
 * The sender text depends on the signed-in account, the sender uid and the name.
 */
package com.elveza.modulelive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.modulelive.R;

public class RedPacketGetView extends LinearLayout {

    private TextView mDiamondCountView;

    private TextView mSenderNameView;

    public RedPacketGetView(Context context) {
        super(context);
    }

    public RedPacketGetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketGetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedPacketGetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(int diamondCount, String name, String uid) {
        // Formats the count into the add_diamond string, then picks the sender text from the
        // current account.
        mDiamondCountView.setText(String.format(getResources().getString(R.string.add_diamond), diamondCount));
        Account account = AccountManager.getAccount2();
        if (account != null) {
            setNameViewOnAccountNotNull(name, uid, account);
        } else {
            setNameViewWithName(name);
        }
    }

    private void setNameViewOnAccountNotNull(String name, String uid,
                                             Account account) {
        // An empty uid cannot match the account, so only the name is used.
        if (TextUtils.isEmpty(uid)) {
            setNameViewWithName(name);
        } else {
            setNameViewOnUserIdNotNull(name, uid, account);
        }
    }

    private void setNameViewOnUserIdNotNull(String name, String uid,
                                            Account account) {
        // When the sender uid equals the signed-in account's uid, the line uses the my_red_packet
        // template filled with the me string.
        if (uid.equals(account.getUid())) {
            mSenderNameView.setText(String.format(getResources().getString(R.string.my_red_packet),
                    getResources().getString(R.string.me)));
        } else {
            setNameViewWithName(name);
        }
    }

    private void setNameViewWithName(String name) {
        // An empty name falls back to the app name in the same template, so the template always
        // gets a value.
        if (TextUtils.isEmpty(name)) {
            mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet),
                    getResources().getString(R.string.app_name)));
        } else {
            mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet), name));
        }
    }

    private void initViews() {
        mDiamondCountView = (TextView) findViewById(R.id.diamond_count_view);
        mSenderNameView = (TextView) findViewById(R.id.sender_name_view);
    }
}
