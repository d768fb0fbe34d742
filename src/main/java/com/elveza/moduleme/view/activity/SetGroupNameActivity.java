/*
 * Renames a group and returns the new name to the caller. onCreate takes the current name from the
 * GroupInfo extra and registers on EventBus. The title-bar action sends setGroupName when the
 * trimmed text is non-empty and differs from the original, keeping the request so its reply can be
 * matched. onGroupEvent drops events whose requestId differs from that request, then for type 106
 * finishes with the result on success, shows a dialog for 4010 or shows a toast. The submitting
 * flag blocks further submits until that reply arrives.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.ErrorMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupResponse;
import com.elveza.live.ui.ClearEditText;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetGroupNameActivity extends BaseActivity {

    private GroupInfo groupInfo;
    private int groupId;

    private String originalName;
    private String newName;
    private ClearEditText nameEdit;

    private EMRequest request;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");
        // The group_info extra must be present; a null value makes getId throw a
        // NullPointerException.
        groupId = groupInfo.getId();
        originalName = groupInfo.getName();

        setContentView(R.layout.activity_set_group_name);
        // Registration stays active until onDestroy, which unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.set_group_name);
        setActionTextColor(R.color.home_gray);

        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.crop_over)) {
            @Override
            public void onActionClick(View v) {
                if (submitting) {
                    return;
                }
                newName = nameEdit.getText().toString().trim();
                // With an original name "Club", input such as "  Club " trims to "Club" and is
                // ignored, just as empty input is.
                if (TextUtils.isEmpty(newName) || TextUtils.equals(originalName, newName)) {
                    return;
                }
                submitting = true;
                // The returned request is kept so that onGroupEvent can match the reply by its id.
                request = ApiLocator.getGroupMessageApi().setGroupName(groupId, newName);
            }
        });
    }

    @Override
    public void initViews() {
        nameEdit = (ClearEditText) findViewById(R.id.group_name);
    }

    @Override
    public void initData() {
        nameEdit.setText(originalName);
        nameEdit.setSelection(nameEdit.getText().length());

        nameEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String newName = s.toString().trim();
                // Uses the same empty-or-unchanged rule as the action, so the highlighted colour
                // marks exactly the inputs that will be sent.
                if (TextUtils.isEmpty(newName) || TextUtils.equals(originalName, newName)) {
                    setActionTextColor(R.color.home_gray);
                } else {
                    setActionTextColor(R.color.colorAccent);
                }
            }
        });

        KeyboardUtil.showKeyboard(nameEdit);
    }

    private void showErrorDialog(String title, String content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title)
                .titleColor(ContextCompat.getColor(this, R.color.black))
                .content(content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.sure)
                .cancelable(false);
        builder.build().show();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupEvent(GroupMessageRequest request) {
        // Checked before the type, so events answering other requests are dropped whatever their
        // type.
        if (this.request == null || this.request.id != request.requestId) {
            return;
        }
        switch (request.type) {
            case 106:
                if (request.success) {
                    GroupResponse response = (GroupResponse) request.data;
                    if (response.getResult() == 1) {
                        ToastUtil.showToast(response.getData());
                        Intent intent = new Intent();
                        // Returns the trimmed name that was sent, not the raw field text.
                        intent.putExtra("origin_group_name", newName);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (response.getResult() == 4010) {
                        try {
                            ErrorMessage errorMessage = JsonUtil.fromJson(response.getMessage(), ErrorMessage.class);
                            if (errorMessage != null) {
                                showErrorDialog(errorMessage.getTitle(), errorMessage.getContent());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(response.getMessage());
                    }
                } else {
                    ToastUtil.showNetworkError();
                }
                // Cleared for every outcome of the matching reply, including the failures, so the
                // user can submit again.
                submitting = false;
                break;
        }
    }

}
