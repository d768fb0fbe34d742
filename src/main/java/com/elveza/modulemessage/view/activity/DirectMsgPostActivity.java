/*
 * Hosts a one-to-one chat screen: it reads the partner's uid and nickname from the launching
 * intent, starts the IM service if it isn't running, and embeds a PrivateMessagePostFragment that
 * does the messaging. The fragment reports back through StateListener, which adds or clears a
 * title-bar button that opens the chat settings. The activity also forwards back-key releases and
 * activity results to the fragment. A UserEventPresenter is recreated on every intent load, and
 * onUserLoaded retitles the screen only when the loaded user matches targetUid. For one fixed uid
 * the screen also marks analytics page start and end and sets the session order.
 */
package com.elveza.modulemessage.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.im.impl.ImManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.im.service.ImServiceStarter;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.UserEventPresenter;
import com.elveza.modulemessage.presenter2.ClickView2;
import com.elveza.modulemessage.view.fragment.PrivateMessagePostFragment;
import com.elveza.modulemessage.view.fragment.StateListener;
import com.elveza.modulemessage.view.UserOperateView;
import com.umeng.analytics.MobclickAgent;

public class DirectMsgPostActivity extends BaseActivity implements View.OnClickListener, StateListener, UserOperateView {
    /**
     * Starts empty, but loadIntentData overwrites it with the "nickName" extra, which is null when
     * the extra is absent and no local DM user nickname is found.
     */
    private String nickName = "";
    private PrivateMessagePostFragment postFragment;
    /**
     * The chat partner's uid, taken from the "userId" extra or, when that is empty, from "uid"; it
     * is also compared with one fixed uid for analytics.
     */
    private String targetUid;
    /**
     * Read from the "idType" extra with -1 as the default; a newly built fragment receives it in
     * its arguments.
     */
    private int idType;
    /**
     * Replaced by a new UserEventPresenter on each loadIntentData call; onDestroy calls onClick on
     * the latest one.
     */
    private ClickView2 presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        enableImmersive();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message_post);
        // loadIntentData runs before setSystemMessageSessionOrder because that method checks targetUid.
        // initView shows the nickName loaded here.
        loadIntentData();
        initView();
        setSystemMessageSessionOrder();
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {
        // Reads idType straight from the intent, so building the fragment's arguments here does
        // not depend on loadIntentData having run.
        idType = getIntent().getIntExtra("idType", -1);
        FragmentManager fm = getSupportFragmentManager();
        // A restored screen keeps the fragment that the manager re-created, with its arguments.
        postFragment = (PrivateMessagePostFragment) fm.findFragmentById(R.id.fragment_msg);
        if (postFragment == null) {
            // 新建Fragment并添加
            postFragment = new PrivateMessagePostFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("idType", idType);
            postFragment.setArguments(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_msg, postFragment);
            transaction.commit();
        }
        // The listener is set on new and restored fragments alike, so onState callbacks reach this
        // activity after a restore too.
        postFragment.setStateListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The new intent replaces the stored one, so loadIntentData and initView read the new
            // partner's extras; the fragment keeps its original arguments and only its initData is
            // called again.
            setIntent(intent);
            loadIntentData();
            initView();
            if (postFragment != null) {
                postFragment.initData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking applies only to the fixed uid, and onPause ends the same page name, so
        // each start is paired with an end.
        if (TextUtils.equals(targetUid, "100000000000000000")) {
            MobclickAgent.onPageStart("page_xtxx");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (TextUtils.equals(targetUid, "100000000000000000")) {
            MobclickAgent.onPageEnd("page_xtxx");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies the presenter created by the most recent loadIntentData when the screen is
        // destroyed.
        presenter.onClick();
    }

    @Override
    public void onClick(View view) {
        // Every click routed to this listener opens the partner's host home page, whichever view
        // was clicked.
        AppNavigator.openHostHome(this, targetUid);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key release goes to the fragment. While the fragment intercepts, its
        // hidePanel result decides whether the event is consumed.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (postFragment.isPanelShowing()) {
                return postFragment.hidePanel();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed only to the fragment; super.onActivityResult is not called here.
        if (postFragment != null) {
            postFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // Users other than the current partner are ignored, so a load for an earlier partner does
        // not retitle the screen.
        if (user.getId().equals(targetUid)) {
            nickName = RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname());
            setTitleText(nickName);
        }
    }

    @Override
    public void onActionStart() {
        // Starting an action is reported with the report-succeeded string.
        ToastUtil.showToast(R.string.report_succeed);
    }

    @Override
    public void showError(String msg) {
        // An empty or null message falls back to the default error toast. showLogoutDialog behaves
        // the same way, while handleLogout shows its message unchanged.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        } else {
            ToastUtil.showDefaultError();
        }
    }

    @Override
    public void handleLogout(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showLogoutDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        } else {
            ToastUtil.showDefaultError();
        }
    }

    @Override
    public void onState(boolean show) {
        if (show) {
            // The icon's click reads targetUid and nickName when it is pressed, so a later
            // onNewIntent is reflected; onState(false) removes every title-bar action.
            this.addIconAction(new TitleBar.IconAction(R.drawable.btn_circle_more) {
                @Override
                public void onActionClick(View view) {
                    AppNavigator.openDirectMsgSetting(targetUid, nickName);
                }
            });
        } else {
            this.clearTitleBarActions();
        }
    }

    private void loadIntentData() {
        // Read again here so that onNewIntent picks up a changed idType.
        idType = getIntent().getIntExtra("idType", -1);
        boolean isRunning = ImManager.isServiceRunning();
        if (!isRunning) {
            // 未初始化 IM 服务
            ImServiceStarter.start();
        }
        // userId takes priority over uid. If both are empty the screen toasts and calls finish(),
        // but the rest of this method still runs with that empty uid.
        String userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {
            // 参数是uid
            targetUid = getIntent().getStringExtra("uid");
            if (TextUtils.isEmpty(targetUid)) {
                ToastUtil.showToast(R.string.load_tip_err);
                finish();
            }
        } else {
            targetUid = userId;
        }

        // The intent nickname wins; the local DM user record is consulted only when the extra is
        // empty, and its name goes through RelatedUserNames.
        nickName = getIntent().getStringExtra("nickName");
        if (TextUtils.isEmpty(nickName)) {
            DMUser dmUser = ApiLocator.getDirectMessageApi().getUser(targetUid);
            if (dmUser != null && dmUser.getNickname() != null) {
                nickName = RelatedUserNames.getInstance().getNameOrDefault(dmUser.getUid(), dmUser.getNickname());
            }
        }
        presenter = new UserEventPresenter(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Removing the title-bar actions means the settings icon appears only after the fragment
        // calls onState(true).
        setTitleText(nickName);
        clearTitleBarActions();
    }

    private void setSystemMessageSessionOrder() {
        // 自定义日志记录
        if (TextUtils.equals(targetUid, "100000000000000000")) {
            sessionData.setSessionOrder("page_xtxx");
        }
    }
}
