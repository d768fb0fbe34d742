/*
 * Edits the user's own nickname. The save action trims the input, does nothing if it equals the
 * current nickname, checks it against the nickname pattern and asks the account API to update it.
 * The result arrives later as an AccountBase event on EventBus, which is why the activity
 * registers in onCreate and unregisters in onDestroy. On a successful reply the new name is
 * written into both the cached account and the cached user before the activity returns RESULT_OK.
 * While typing, the title-bar action is gray when the text matches the current nickname and
 * accent-colored otherwise.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.RegexUtil;
import com.elveza.moduleme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改个人昵称
 */

public class SetNicknameActivity extends BaseActivity {

    /**
     * Value submitted by the last save; the event handler writes this field, not the current field
     * text, into the account and the user.
     */
    private String nickname;
    private EditText nicknameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_set_nickname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_set_nickname);
        setActionTextColor(R.color.home_gray);
        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onActionClick(View view) {
                nickname = nicknameEditText.getText().toString().trim();
                if (!TextUtils.equals(UserManager.getUser2().getNickname(), nickname)) {
                    // Accepts 2 to 12 characters of any kind as long as they are not all digits
                    // and whitespace: "ab" and "a1" pass, while "a" and "12 34" fail.
                    if (RegexUtil.matchesRegex(nickname, "^(?![0-9\\s]+$)[\\s\\S]{2,12}$")) {
                        // Returns no result here; the outcome comes back through onAccountEvent.
                        ApiLocator.getAccountApi().updateNickname(nickname);
                    } else {
                        ToastUtil.show(R.string.nick_name_rule);
                    }
                }
            }
        });
    }

    @Override
    public void initViews() {
        nicknameEditText = (EditText) findViewById(R.id.nickname);
    }

    @Override
    public void initData() {
        nicknameEditText.setText(UserManager.getUser2().getNickname());
        nicknameEditText.setSelection(nicknameEditText.getText().length());
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the trimmed text, the same value save would submit, so adding only
                // surrounding spaces keeps the action gray.
                if (TextUtils.equals(UserManager.getUser2().getNickname(),
                        nicknameEditText.getText().toString().trim())) {
                    setTitleBarTextColor(R.color.home_gray);
                } else {
                    setTitleBarTextColor(R.color.colorAccent);
                }
            }
        });

        KeyboardUtil.showKeyboard(nicknameEditText);
    }

    /**
     * POSTING delivers the event on the thread that posted it, and this handler updates views and
     * finishes the activity on that same thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        switch (event.type) {
            // Only events of type 12 are handled; every other type is ignored.
            case 12:
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    // A request that succeeded can still carry a nonzero code; then the server's
                    // message is shown and the screen stays open.
                    if (response.getCode() == 0) {
                        AccountManager.getAccount2().setDisplayName(nickname);
                        AccountManager.updateAccount2();
                        UserManager.getUser2().setNickname(nickname);
                        UserManager.updateUser();
                        setResult(RESULT_OK);
                        finish();
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    // Generic error toast when the request itself failed.
                    ToastUtil.showError();
                }
                break;
        }
    }
}
