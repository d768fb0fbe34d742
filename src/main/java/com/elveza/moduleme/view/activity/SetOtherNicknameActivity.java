/*
 * Edits the remark name the user keeps for another user, identified by the userId and nickName
 * intent extras. The save action validates the trimmed input with the same pattern as the
 * own-nickname screen and stores it only locally through RelatedUserNames. It then returns the
 * name to the caller in the "user_name" extra with RESULT_OK. No network request is made here.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.live.ui.ClearEditText;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.util.RegexUtil;
import com.elveza.moduleme.R;

/**
 * 修改自己关系好友的昵称
 */
public class SetOtherNicknameActivity extends BaseActivity {
    private String newNickname;
    /**
     * Initial name from the intent; it prefills the field and decides whether anything changed.
     */
    private String originalNickname;
    private ClearEditText nicknameEditText;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        originalNickname = getIntent().getStringExtra("nickName");
        setContentView(R.layout.activity_set_other_nickname);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.set_other_nickname);
        setActionTextColor(R.color.home_gray);
        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.crop_over)) {
            @Override
            public void onActionClick(View view) {
                newNickname = nicknameEditText.getText().toString().trim();
                // Unchanged text does nothing at all: no toast and no result.
                if (!TextUtils.equals(originalNickname, newNickname)) {
                    // Same rule as the own nickname: 2 to 12 characters, not made only of digits
                    // and whitespace.
                    if (RegexUtil.matchesRegex(newNickname, "^(?![0-9\\s]+$)[\\s\\S]{2,12}$")) {
                        //更新本地昵称
                        RelatedUserNames.getInstance().setRemarkName(userId, newNickname);
                        Intent intent = new Intent();
                        // The caller reads the new name from this extra.
                        intent.putExtra("user_name", newNickname);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.show(R.string.nick_name_rule);
                    }
                }
            }
        });
    }

    @Override
    public void initViews() {
        nicknameEditText = (ClearEditText) findViewById(R.id.other_nickname);
    }

    @Override
    public void initData() {
        nicknameEditText.setText(originalNickname);
        nicknameEditText.setSelection(nicknameEditText.getText().length());
        nicknameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String newName = s.toString().trim();
                // Empty text also keeps the action gray; such text would fail the length rule on
                // save anyway.
                if (!TextUtils.isEmpty(newName) && !TextUtils.equals(originalNickname, newName)) {
                    setTitleBarTextColor(R.color.colorAccent);
                } else {
                    setTitleBarTextColor(R.color.home_gray);
                }
            }
        });

        KeyboardUtil.showKeyboard(nicknameEditText);
    }
}
