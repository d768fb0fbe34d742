/*
 * Hosts a group chat. It reads groupId, groupName, groupMasterUid and groupStatus from the intent,
 * starts the IM service when needed, and embeds a GroupMessagePostFragment that receives those
 * values as arguments. The activity finishes itself when groupId is not positive. It forwards
 * back-key releases and activity results to the fragment, and clears title-bar actions when the
 * fragment calls onHide. A new intent re-reads the extras and makes the existing fragment reload.
 */
package com.elveza.modulemessage.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elveza.android.im.impl.ImManager;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.im.service.ImServiceStarter;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.BaseGroupMessagePostFragment;
import com.elveza.modulemessage.view.fragment.GroupMessagePostFragment;

/**
 * 群聊页面
 */

public class GroupMessageActivity extends BaseActivity implements BaseGroupMessagePostFragment.OnHideListener {
    private int groupId;
    private String groupName;
    /**
     * groupMasterUid and groupStatus are only passed on to the fragment's arguments.
     */
    private String groupMasterUid;
    private int groupStatus;
    private GroupMessagePostFragment messagePostFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        enableImmersive();
        // Extras are read before super.onCreate, so the fields are already set while the base
        // activity initializes; initData2 reads them once more afterwards.
        loadIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message);
        // Ensures the IM service is running and finishes for a bad group; for example, a missing
        // "groupId" extra gives -1, which fails the groupId <= 0 check.
        initData2();
    }

    @Override
    public void onHide() {
        clearTitleBarActions();
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A restored screen keeps the fragment that the manager re-created, with its arguments.
        messagePostFragment = (GroupMessagePostFragment) fm.findFragmentById(R.id.fragment_group_message);
        if (messagePostFragment == null) {
            messagePostFragment = new GroupMessagePostFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("groupId", groupId);
            bundle.putString("groupName", groupName);
            bundle.putString("groupMasterUid", groupMasterUid);
            bundle.putInt("groupStatus", groupStatus);
            messagePostFragment.setArguments(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_group_message, messagePostFragment);
            transaction.commit();
        }
        // Set on new and restored fragments alike, so onHide reaches this activity after a restore
        // too.
        messagePostFragment.setHideListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // initData2 re-reads the extras from the replaced intent and may finish the screen.
            // The fragment keeps its original arguments; only its initData is called again.
            setIntent(intent);
            initData2();
            if (messagePostFragment != null) {
                messagePostFragment.initData();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the back key release goes to the fragment. When isPanelShowing is true,
            // hidePanel's result decides whether the event is consumed.
            if (messagePostFragment.isPanelShowing()) {
                // When the panel is showing, hidePanel's return value becomes the result of
                // dispatchKeyEvent, so super never sees that back-key release.
                return messagePostFragment.hidePanel();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // -1 is the default so that a missing group id is rejected by initData2; groupStatus
        // defaults to 0.
        groupId = intent.getIntExtra("groupId", -1);
        groupMasterUid = intent.getStringExtra("groupMasterUid");
        groupName = intent.getStringExtra("groupName");
        groupStatus = intent.getIntExtra("groupStatus", 0);
    }

    private void initData2() {
        boolean isRunning = ImManager.isServiceRunning();
        if (!isRunning) {
            // 未初始化 IM 服务
            ImServiceStarter.start();
        }
        loadIntentData();
        if (groupId <= 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; super.onActivityResult is not called.
        if (messagePostFragment != null) {
            messagePostFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
