/*
 * Edits a group's description and returns the new text to the caller. onCreate reads GroupInfo
 * from the intent, registers on EventBus and requests fresh group info; the type 6 event may
 * replace the shown text when the server's description differs and the user has not edited it. The
 * title-bar action checks canSubmit, calls updateGroupDescription and keeps the returned request.
 * A type 107 event whose requestId matches that request then finishes the activity with the
 * result, shows an error dialog for result 4010, or shows a toast. The submitting flag ignores
 * taps from the moment a request is sent until its reply arrives.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.ErrorMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfoResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupResponse;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.moduleme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetGroupIntroduceActivity extends BaseActivity {

    private static final String TAG = SetGroupIntroduceActivity.class.getSimpleName();

    private GroupInfo groupInfo;
    private int groupId;
    /**
     * The baseline for change detection in canSubmit and isSubmittable. updateIntro can replace it
     * with the server's description.
     */
    private String originalIntro;
    /**
     * Set only when the action is tapped, and sent back in the result on success. The text watcher
     * uses a local variable of the same name, so typing does not change this field.
     */
    private String newIntro;

    private EditText introduceEdit;
    private TextView countView;

    /**
     * Its id is matched against each event's requestId, so that replies to other requests are
     * ignored.
     */
    private EMRequest request;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");
        // The group_info extra must be present; a null value makes getId throw a
        // NullPointerException.
        groupId = groupInfo.getId();
        originalIntro = groupInfo.getDescription();

        setContentView(R.layout.activity_set_group_introduce);
        // Registered before the info request is sent, so the type 6 reply can reach onGroupEvent.
        EventBus.getDefault().register(this);

        Pair<Double, Double> location = LocationUtil.getCachedLocation();
        ApiLocator.getGroupMessageApi().getGroupInfo(groupId, location.first, location.second);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.set_group_intro);
        setActionTextColor(R.color.home_gray);

        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.crop_over)) {
            @Override
            public void onActionClick(View v) {
                if (submitting) {
                    return;
                }
                // Read and trimmed at tap time; the same trimmed text is what canSubmit checks and
                // what is returned on success.
                newIntro = introduceEdit.getText().toString().trim();
                if (canSubmit()) {
                    submitting = true;
                    request = ApiLocator.getGroupMessageApi().updateGroupDescription(groupId, newIntro);
                }
            }
        });
    }

    @Override
    public void initViews() {
        introduceEdit = (EditText) findViewById(R.id.group_introduce);
        countView = (TextView) findViewById(R.id.group_introduce_num);
    }

    @Override
    public void initData() {
        introduceEdit.setText(originalIntro);
        // Puts the cursor after the last character of the preset text.
        introduceEdit.setSelection(introduceEdit.getText().length());
        updateCount(originalIntro);

        introduceEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String newIntro = s.toString().trim();
                if (isSubmittable(newIntro)) {
                    setActionTextColor(R.color.colorAccent);
                } else {
                    setActionTextColor(R.color.home_gray);
                }
                // Counts the trimmed text, so "  abc  " shows a count of 3.
                updateCount(newIntro);
            }
        });

        KeyboardUtil.showKeyboard(introduceEdit);
    }

    private void updateCount(String content) {
        // Null and empty text both show a count of 0, which avoids calling length on null.
        if (TextUtils.isEmpty(content)) {
            countView.setText(getString(R.string.set_group_intro_count, 0));
        } else {
            countView.setText(getString(R.string.set_group_intro_count, content.length()));
        }

    }

    /**
     * Must match isSubmittable, or the highlighted button and the submit rule disagree. A changed
     * 14-character text is rejected and a changed 15-character one is accepted.
     */
    private boolean canSubmit() {
        return !TextUtils.equals(originalIntro, newIntro) && !TextUtils.isEmpty(newIntro) && newIntro.length() >= 15;
    }

    private boolean isSubmittable(String newInfo) {
        return !TextUtils.equals(originalIntro, newInfo) && !TextUtils.isEmpty(newInfo) && newInfo.length() >= 15;
    }

    // Dialog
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


    private void updateIntro(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        String groupNameNew = groupInfo.getDescription();
        String newInput = introduceEdit.getText().toString().trim();
        // Replaces the text only when the server's value differs and the trimmed input still
        // equals the old baseline. With a baseline "A", a server value "B" and the field still
        // "A", both become "B"; if the user had typed "C", nothing changes. setText also fires the
        // watcher, which recolours the action.
        if (!TextUtils.equals(groupNameNew, originalIntro) && TextUtils.equals(newInput, originalIntro)) {
            originalIntro = groupNameNew;
            introduceEdit.setText(groupNameNew);
            introduceEdit.setSelection(introduceEdit.getText().length());
        }
    }

    // 监听
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupEvent(GroupMessageRequest request) {
        // The type 6 branch does not check the request id, so any group-info event posted while
        // this activity is registered is applied.
        switch (request.type) {
            case 6:
                if (request.success) {
                    GroupInfoResponse response = (GroupInfoResponse) request.data;
                    if (response.getResult() == 1) {
                        LogUtil.d(TAG, "get group info success");
                        updateIntro(response.getData());
                    } else {
                        LogUtil.d(TAG, "get group info error:" + response.getMessage());
                    }

                } else {
                    LogUtil.d(TAG, "get group info network error");
                }
                break;
            case 107:
                // Only the reply to this activity's own update request is handled here.
                if (this.request == null || this.request.id != request.requestId) {
                    break;
                }
                if (request.success) {
                    GroupResponse response = (GroupResponse) request.data;
                    if (response.getResult() == 1) {
                        ToastUtil.showToast(response.getData());
                        Intent intent = new Intent();
                        intent.putExtra("origin_group_description", newIntro);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if(response.getResult() == 4010){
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
                // Reset after every outcome of the matching reply, so a failed submit can be
                // retried.
                submitting = false;
                break;
        }
    }
}
