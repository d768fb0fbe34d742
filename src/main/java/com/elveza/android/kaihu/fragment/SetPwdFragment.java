/*
 * Collects a six-character trade password twice, checks it locally, and submits it. The next
 * button is enabled only while both fields hold six characters and the agreement box is checked;
 * the shared textWatcher and the checkbox listener both re-run updateNextButtonState to keep this
 * true. Mismatched or weak values are rejected before any request and both fields are cleared.
 * Otherwise the password is sent after a short delay and the page advances on a true type 10010
 * response.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.List;

public class SetPwdFragment extends KaihuBaseFragment implements View.OnClickListener {

	// 交易密码
	private MyEditTextView pwdInput;
	// 确认交易密码
	private MyEditTextView confirmPwdInput;
	// 选中按钮
	private CheckBox agreeCheckBox;
	// 文字超链接
	private TextView paperLinkView;

	/**
	 * Row around the agreement checkbox; a tap anywhere in it toggles the box through onClick.
	 */
	private LinearLayout checkLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_set_pwd;
	}

	@Override
	protected void initView() {
		setLeftAsBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setTitleBarText(getString(R.string.title_set_pwd));

		pwdInput = (MyEditTextView) mParentView.findViewById(R.id.view_set_pwd);
		confirmPwdInput = (MyEditTextView) mParentView.findViewById(R.id.view_confirm_pwd);

		agreeCheckBox = (CheckBox) mParentView.findViewById(R.id.check_set_pwd);
		paperLinkView = (TextView) mParentView.findViewById(R.id.text_pwd_paper);
		checkLayout = (LinearLayout) mParentView.findViewById(R.id.layout_set_pwd_check);
		// Both inputs are capped at six characters, the exact length updateNextButtonState
		// requires, and both report edits to the same textWatcher.
		pwdInput.setMaxLength(6)
				.setPasswordVisible(true)
				.setEditGravity(Gravity.CENTER)
				.setLeftAction(0, getString(R.string.trade_pwd), null)
				.setHint(getString(R.string.set_pwd_hint))
				.setLabelGravity(Gravity.CENTER)
				.getmEditText()
				.addTextChangedListener(textWatcher);
		confirmPwdInput.setMaxLength(6)
				.setPasswordVisible(true)
				.setEditGravity(Gravity.CENTER)
				.setLeftAction(0, getString(R.string.confirm_enter), null)
				.setHint(getString(R.string.confirm_pwd_hint))
				.setLabelGravity(Gravity.CENTER)
				.getmEditText()
				.addTextChangedListener(textWatcher);

		SpannableString spannableString = new SpannableString(getString(R.string.check_text2));
		ForegroundColorSpan fColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu));
		// Colours characters at indices 1 to 4 of the agreement text (end index 5 is exclusive);
		// the click listener is on the whole view, not just this span.
		spannableString.setSpan(fColorSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		paperLinkView.setText(spannableString);

		paperLinkView.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateNextButtonState();
			}
		});
		// Pre-checks the agreement; when this changes the state, the listener runs and sets the
		// initial button state, which is disabled while the fields are empty.
		agreeCheckBox.setChecked(true);
	}

	@Override
	public boolean onBackPressed() {
		// Keeps the loading dialog up for 500 ms before leaving through back(); the title-bar back
		// arrow routes here too.
		showLoadingDialog();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoadingDialog();
				back();
			}
		}, 500);
		return true;
	}

	@Override
	protected void onAnimationLoaded() {
		showSoftInput();
		super.onAnimationLoaded();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showSoftInput();
		}
	}

	@Override
	protected void showSoftInput() {
		pwdInput.requestEditFocus();
		super.showSoftInput();
	}

	@Override
	protected void complete(KaihuResponse kaihuResponse) {
		// Only type 10010 is handled. A null and a false payload show the same failure text. On
		// true the page advances, then both fields are cleared so they are empty if it is shown
		// again.
		if (kaihuResponse.type == 10010) {
			printEvent(kaihuResponse);

			hideLoadingDialog();
			if (kaihuResponse.data != null) {
				boolean isSuccess = (boolean) kaihuResponse.data;
				if (isSuccess) {
					next();
					pwdInput.setText("");
					confirmPwdInput.setText("");
				} else {
					KaihuUtils.showLoadingDialog(mContext, "上传失败，请稍后再试");
				}
			} else {
				KaihuUtils.showLoadingDialog(mContext, "上传失败，请稍后再试");
			}
		}
	}

	@Override
	protected void error(KaihuResponse kaihuResponse) {
		if (kaihuResponse.type == 10010) {
			printEvent(kaihuResponse);

			// Acts only when checkNetError returns true. The payload is then read as the server's
			// message, falling back to the weak-password text when empty, and the fields are
			// cleared for re-entry.
			if (checkNetError(kaihuResponse, false)) {
				String errorMsg = (String) kaihuResponse.data;
				String prompt = "密码过弱";
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = prompt;
				}
				KaihuUtils.showLoadingDialog(mContext, errorMsg);
				resetInput();
			}
		}
	}

	/**
	 * Example: lengths 6 and 5 keep the button disabled, as does 6 and 6 with the agreement
	 * unchecked.
	 */
	private void updateNextButtonState() {
		int len = pwdInput.getText().length();
		int len2 = confirmPwdInput.getText().length();
		boolean check = agreeCheckBox.isChecked();
		if (len == 6 && len2 == 6 && check) {
			mNextButton.setEnabled(true);
		} else {
			mNextButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mNextButton) {
			hideSoftInput();

			// Both values are trimmed before comparison, so surrounding spaces do not cause a
			// mismatch.
			final String pwd = pwdInput.getText().trim();
			String confirmPwd = confirmPwdInput.getText().trim();

			if (!pwd.equals(confirmPwd)) {
				KaihuUtils.showLoadingDialog(mContext, "密码不一致，请重新输入");
				resetInput();
				return;
			}

			// The first pattern matches a three-digit ascending run repeated once, e.g. "345345".
			// The second matches an all-digit string in which one digit occurs at least six times;
			// at the six-character limit this means all digits equal, e.g. "777777".
			String regex = "^(123|234|345|456|567|678|789)\\1$";
			String regex2 = "\\d*(\\d)\\d*\\1\\d*\\1\\d*\\1\\d*\\1\\d*\\1\\d*";
			// 以连续数字重复第二遍识别的正则匹配
			if (pwd.matches(regex) || pwd.matches(regex2)) {
				// 弹窗:密码过弱
				KaihuUtils.showLoadingDialog(mContext, "密码过弱");
				resetInput();
				return;
			}

			// The request goes out 500 ms later, while the loading dialog shown just below is
			// already visible; complete hides it for type 10010.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mKaihuApi.setTradePassword(mBaseUrl, pwd, pwd);
				}
			}, 500);

			showLoadingDialog();
		} else if (v == paperLinkView) {
			// Defaults to index 0. The loop keeps the index of the last entry named 密码协议, and an
			// empty list leaves 0.
			int position = 0;
			List<ProtocolInfo> list = KaihuPreferences.getProtocolContent(mContext);
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {

					if ("密码协议".equals(list.get(i).getProtocolName())) {
						position = i;
					}
				}
			}

			Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
			intent.putExtra("protocol_position", position);
			startActivity(intent);
		} else if (v == checkLayout) {
			// Flipping the box fires its listener, which also refreshes the next button.
			boolean temStatus = (agreeCheckBox.isChecked()) ? false : true;
			agreeCheckBox.setChecked(temStatus);
		}
	}

	/**
	 * Clearing the fields fires textWatcher, so the next button is disabled again until both
	 * fields hold six characters.
	 */
	private void resetInput() {
		pwdInput.setText("");
		confirmPwdInput.setText("");
		pwdInput.requestEditFocus();
		showSoftInput();
	}

	// 监听密码输入框
	private TextWatcher textWatcher = new TextWatcher() {
		// Only this callback is used; it re-checks the button after each change in either field.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateNextButtonState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
