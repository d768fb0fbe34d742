/*
 * Shows a received red packet: it inflates its layout into itself, then setData fills in a
 * diamond-count line and a sender line. The sender line says "me" when the sender's uid matches
 * the current account. Otherwise it uses the sender's name, and falls back to the app name when
 * that name is empty.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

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

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RedPacketGetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Formats the count into add_diamond, then chooses the sender line from the account, the uid
	 * and the name.
	 */
	public void setData(int diamondCount, String sendUser, String sendUid) {
		mDiamondCountView.setText(String.format(getResources().getString(R.string.add_diamond),
				diamondCount));
		Account account = AccountManager.getAccount();
		// With no account, the uid is ignored and only the name decides the line.
		if (account != null) {
			setNameViewOnAccountNotNull(sendUser, sendUid, account);
		} else {
			setNameViewWithName(sendUser);
		}


	}

	private void setNameViewOnAccountNotNull(String sendUser, String sendUid, Account account) {
		// An empty or null uid cannot match the account, so the line falls back to the name.
		if (TextUtils.isEmpty(sendUid)) {
			setNameViewWithName(sendUser);
		} else {
			setNameViewOnUserIdNotNull(sendUser, sendUid, account);
		}
	}

	private void setNameViewOnUserIdNotNull(String sendUser, String sendUid, Account account) {
		// A match uses my_red_packet with the "me" string and ignores sendUser.
		if (sendUid.equals(account.getUid())) {
			mSenderNameView.setText(String.format(getResources().getString(R.string.my_red_packet),
					getResources().getString(R.string.me)));
		} else {
			setNameViewWithName(sendUser);
		}
	}

	private void setNameViewWithName(String sendUser) {
		// An empty or null name uses the app name in user_s_red_packet.
		if (TextUtils.isEmpty(sendUser)) {
			mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet),
					getResources().getString(R.string.app_name)));
		} else {
			mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet),
					sendUser));
		}
	}

	private void init() {
		// Every constructor calls init, so setData can use the text views. findViewById works only
		// after the layout is attached here.
		LayoutInflater.from(getContext()).inflate(R.layout.view_red_packet_getted, this, true);
		initViews();
	}

	private void initViews() {
		mDiamondCountView = (TextView) findViewById(R.id.diamond_count_view);
		mSenderNameView = (TextView) findViewById(R.id.sender_name_view);
	}
}
