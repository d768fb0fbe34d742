/*
 * Edits the user's nickname within a group. The update call also carries the description, alert
 * and distance settings from the UserGroupSetting extra, so those are sent back unchanged. The
 * title-bar action ignores an unchanged nickname and checks the trimmed text against a pattern
 * before it calls updateUserGroupSetting. onGroupEvent accepts only the reply whose requestId
 * matches the stored request, and for type 102 finishes with the new nickname or shows a toast.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.UserGroupSetting;
import com.elveza.live.ui.ClearEditText;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.RegexUtil;
import com.elveza.moduleme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetGroupNicknameActivity extends BaseActivity {

    /**
     * Must be present in the intent; onCreate reads four values from it straight away.
     */
    private UserGroupSetting setting;

    private int groupId;

    private String originalNickname;
    private String newNickname;
    private ClearEditText nicknameEdit;

    /**
     * These three values are not editable here; they are kept only to be sent again with the new
     * nickname.
     */
    private String groupDescription;
    private boolean messageAlert;
    private boolean closeDistanceDisplay;

    private EMRequest request;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = (UserGroupSetting) getIntent().getSerializableExtra("user_group_setting");
        // Falls back to 0 when the group_id extra is missing.
        groupId = getIntent().getIntExtra("group_id", 0);
        originalNickname = setting.getUserGroupNickname();
        groupDescription = setting.getUserGroupDescription();
        messageAlert = setting.getMessageAlert();
        closeDistanceDisplay = setting.getCloseDistanceDisplay();

        setContentView(R.layout.activity_set_group_nickname);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.my_group_nickname);
        setActionTextColor(R.color.home_gray);

        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.crop_over)) {
            @Override
            public void onActionClick(View v) {
                if (submitting) {
                    return;
                }
                newNickname = nicknameEdit.getText().toString().trim();
                // The comparison uses the trimmed text, so adding only spaces around the old
                // nickname sends nothing.
                if (TextUtils.equals(originalNickname, newNickname)) {
                    return;
                }
                // The text must be 2 to 12 characters long and must not consist only of digits and
                // whitespace. For example, "ab" and "1a" pass, while "a", "12 34" and a
                // 13-character text fail and show the rule toast. An empty input also fails
                // because of the length limit.
                if (RegexUtil.matchesRegex(newNickname, "^(?![0-9\\s]+$)[\\s\\S]{2,12}$")){
                    submitting = true;
                    request = ApiLocator.getGroupMessageApi().updateUserGroupSetting(groupId, newNickname, groupDescription, messageAlert, closeDistanceDisplay);
                } else{
                    ToastUtil.showToast(R.string.nick_name_rule);
                }
            }
        });
    }

    @Override
    public void initViews() {
        nicknameEdit = (ClearEditText) findViewById(R.id.group_nickname);
    }

    @Override
    public void initData() {
        nicknameEdit.setText(originalNickname);
        nicknameEdit.setSelection(nicknameEdit.getText().length());

        nicknameEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String newName = s.toString().trim();
                // Only checks for empty or unchanged text, so a highlighted action can still be
                // rejected by the pattern when tapped.
                if (TextUtils.isEmpty(newName) || TextUtils.equals(originalNickname, newName)) {
                    setActionTextColor(R.color.home_gray);
                } else {
                    setActionTextColor(R.color.colorAccent);
                }
            }
        });

        KeyboardUtil.showKeyboard(nicknameEdit);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupEvent(GroupMessageRequest request) {
        // Drops events that answer any other request before the type is looked at.
        if (this.request == null || this.request.id != request.requestId) {
            return;
        }
        switch (request.type) {
            case 102:
                if (request.success) {
                    GroupResponse response = (GroupResponse) request.data;
                    if (response.getResult() == 1) {
                        ToastUtil.showToast(response.getData());
                        Intent intent = new Intent();
                        // Returns the trimmed nickname that was sent.
                        intent.putExtra("origin_group_nickname", newNickname);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToast(response.getMessage());
                    }
                } else {
                    ToastUtil.showNetworkError();
                }
                // Cleared for success and failure alike, so a rejected or failed update can be
                // retried.
                submitting = false;
                break;
        }
    }

}
