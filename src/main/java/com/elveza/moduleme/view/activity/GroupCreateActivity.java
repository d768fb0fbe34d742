/*
 * Lets the user create a group from a name, a location and an introduction, then opens the new
 * group's home. Text watchers and the location search result update the three fields and call
 * refreshConfirmState, which recolors the confirm button and sets canSubmit. Confirming sends the
 * create request and keeps its handle; the reply arrives as a GroupMessageRequest on EventBus, and
 * onGroupEvent matches it against that handle before acting. Registration happens in onCreate and
 * is undone in onDestroy, so events reach the activity only while it exists.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.CreateGroupResponse;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ClearEditText;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建群界面
 *
 */

public class GroupCreateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GroupCreateActivity.class.getSimpleName();

    private ClearEditText nameEdit;
    private TextView locationView;
    private EditText introEdit;
    private MsgView confirmButton;

    private String groupName;
    private String location;
    private String intro;

    /**
     * True only when name, location and an introduction of at least 15 characters are all present;
     * set solely by refreshConfirmState.
     */
    private boolean canSubmit;

    private SocialPubPosItem locationItem;

    /**
     * Both coordinates stay -1 until a location search result arrives, and are sent as they are,
     * cast to float, when creating the group.
     */
    private double latitude = -1;
    private double longitude = -1;

    /**
     * Handle of the latest create request; its id is how onGroupEvent picks out the replies meant
     * for this screen.
     */
    private EMRequest createCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        nameEdit = (ClearEditText) findViewById(R.id.group_name);
        locationView = (TextView) findViewById(R.id.group_location);
        introEdit = (EditText) findViewById(R.id.group_introduce);
        confirmButton = (MsgView) findViewById(R.id.create_confirm);
    }

    @Override
    public void initData() {
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                groupName = s.toString().trim();
                refreshConfirmState();
            }
        });

        introEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                intro = s.toString().trim();
                refreshConfirmState();
            }
        });

        locationView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        initDefaultGroupName();

        // Sets the button's starting color, which stays gray until a location and an introduction
        // have been entered.
        refreshConfirmState();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.create_group);
    }

    private void initDefaultGroupName() {

        String nickName = UserManager.getUser2().getNickname();

        // Names longer than 8 characters are cut to their first 7 plus an ellipsis, e.g. a
        // 10-character nickname becomes 7 characters and "…", 8 in all, before the suffix is
        // appended.
        if (nickName.length() > 8) {
            nickName = nickName.substring(0, 7) + "…";
        }
        groupName = nickName + "的粉丝群";

        nameEdit.setText(groupName);
    }

    private void refreshConfirmState() {

        // The checks use trimmed text, so an introduction with 14 letters surrounded by spaces
        // counts as 14 characters and keeps the button disabled.
        if (TextUtils.isEmpty(groupName) ||
                TextUtils.isEmpty(location) ||
                TextUtils.isEmpty(intro) ||
                intro.length() < 15) {
            confirmButton.setBackgroundColor(ContextCompat.getColor(this, R.color.home_gray));
            canSubmit = false;
        } else {
            confirmButton.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_0096ff));
            canSubmit = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.group_location) {
            AppNavigator.openLocationSearch(this, locationItem, true, 1, false, false);
        } else if (id == R.id.create_confirm) {
            onConfirmClicked();
        }
    }

    private void onConfirmClicked() {
        // When submission is blocked, only the first missing requirement is toasted, checked in
        // the order name, location, introduction.
        if (canSubmit) {
            createGroup();
        } else if (TextUtils.isEmpty(groupName)) {
            ToastUtil.showToastRes(R.string.create_group_name_hint);
        } else if (TextUtils.isEmpty(location)) {
            ToastUtil.showToastRes(R.string.create_group_location_hint);
        } else if (TextUtils.isEmpty(intro) || intro.length() < 15) {
            ToastUtil.showToastRes(R.string.create_group_intro_hint);
        }
    }

    private void createGroup() {
        showProgressWithMessage(getString(R.string.create_group_progressing), true);

        // The group image is the creator's avatar URL at size 640.
        String imageKey = ImageUrlUtil.getAvatarUrl(UserManager.getUser2().getId(), "640");

        // Keeping the returned call is required: without it every reply would be dropped by the id
        // check in onGroupEvent.
        createCall = ApiLocator.getGroupMessageApi().createGroup(imageKey, groupName, location, intro, (float) longitude, (float) latitude);
    }

    /**
     * POSTING runs the handler on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupEvent(GroupMessageRequest request) {

        // Drops events when no request has been sent yet or when the id belongs to another
        // request.
        if (createCall == null || createCall.id != request.requestId) {
            return;
        }

        switch (request.type) {
            // Type 100 is the only type handled; any other type falls through without hiding the
            // progress indicator.
            case 100:
                if (request.success) {
                    CreateGroupResponse createGroupResponse = (CreateGroupResponse) request.data;
                    if (createGroupResponse.getResult() == 1) {
                        int groupId = createGroupResponse.getData();
                        LogUtil.d(TAG, "create groupid:" + groupId);

                        // Copies the current ids into a new list, tolerating null, so appending
                        // does not alter the list returned by getGroupIds before setGroupIds
                        // stores the result.
                        List<Integer> myJoinGroups = new ArrayList<>();
                        List<Integer> currentGroups = UserManager.getUser2().getGroupIds();
                        if (currentGroups != null) {
                            myJoinGroups.addAll(currentGroups);
                        }

                        myJoinGroups.add(groupId);

                        // Stores the user's existing group ids with the new group appended.
                        UserManager.getUser2().setGroupIds(myJoinGroups);
                        // The activity is finished before the group home opens, so going back from
                        // the group home does not return to this form.
                        finish();

                        AppNavigator.openGroupHome(groupId);

                    } else {
                        ToastUtil.showToast(createGroupResponse.getMessage());
                    }
                } else {
                    ToastUtil.showToastRes(R.string.create_group_network_error);
                }
                LogUtil.d(TAG, "create group event");
                // Runs after both the success and failure branches, so the progress shown in
                // createGroup is dismissed for every type 100 reply.
                hideProgressHud();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.d(TAG, "onActivityResult requestCode:" + requestCode);
        LogUtil.d(TAG, "onActivityResult resultCode:" + resultCode);
        switch (requestCode) {
            // location search result
            case 23:
                if (resultCode == RESULT_OK && data != null) {
                    String loc = data.getStringExtra("extra_location");
                    SocialPubPosItem item = data.getParcelableExtra("extra_current_location_item");
                    // Coordinates are overwritten on every OK result, even when the location text
                    // is empty, and default to -1 when the extras are absent.
                    latitude = data.getDoubleExtra("extra_current_latitu",
                            -1);
                    longitude = data.getDoubleExtra("extra_current_longitude",
                            -1);
                    if (!TextUtils.isEmpty(loc)) {
                        LogUtil.d(TAG, "onActivityResult location:" + loc);
                        location = loc;
                        locationView.setText(loc);
                        locationItem = item;
                    } else {
                        LogUtil.d(TAG, "onActivityResult location null");
                        location = "";
                        locationView.setText(location);
                        locationItem = null;
                    }
                    refreshConfirmState();
                }
                break;
            default:
                break;
        }
    }
}
