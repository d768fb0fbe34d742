/*
 * Form for adding a live task: a nickname field, a toll value chosen from a popup grid, and a grid
 * of user settings where a tap fills in the nickname. onCreate builds a fixed list of five
 * UserSetting entries and hands the same list to both the popup and the main grid. initData makes
 * the toll field open the popup. Saving checks that the nickname is not empty and that the toll is
 * between 10 and 10000. It then calls the presenter's addLiveTask and returns a UserSetting
 * holding the toll as its id and the nickname through setResult. The presenter is created in
 * onCreate and destroyed in onDestroy.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.live.presenter.LiveTaskPresenter;
import com.elveza.emlive.live.presenter.impl.LiveTaskPresenterImpl;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.live.view.adapter.UserSettingAdapter;
import com.elveza.calrarex.push.sdk.model.UserSetting;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddLiveTaskActivity extends BaseActivity implements LiveView {

    private EditText nicknameEdit;
    private TextView tollView;
    private GridView gridView;
    /**
     * Built by showPricePopup; it stays null when that list is empty, and then tapping the toll
     * field does nothing.
     */
    private PopupWindow pricePopup;
    private LiveTaskPresenter presenter;

    public AddLiveTaskActivity() {
        // Nuwa hotfix reference; never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_task);
        // The presenter receives this activity as its LiveView and is released in onDestroy.
        presenter = new LiveTaskPresenterImpl(this);
        presenter.init();
        // Each entry's user id doubles as a price: the popup copies the chosen id into the toll
        // field, so "55" becomes a toll of 55, while "100002" would fail the save range check.
        List<UserSetting> settings = new ArrayList<>();

        UserSetting userSetting = new UserSetting();
        com.elveza.calrarex.push.sdk.model.UserInfo user = new com.elveza.calrarex.push.sdk.model.UserInfo();
        user.setId("11");
        user.setNickname("nickname======1");
        user.setAvatarUrl("https://avatar.example:8112/qface/100000/750?v=1");
        userSetting.setUser(user);
        settings.add(userSetting);

        UserSetting userSetting1 = new UserSetting();
        com.elveza.calrarex.push.sdk.model.UserInfo user1 = new com.elveza.calrarex.push.sdk.model.UserInfo();
        user1.setId("100002");
        user1.setNickname("nick2");
        user1.setAvatarUrl("https://avatar.example:8112/qface/100000/750?v=1");
        userSetting1.setUser(user1);
        settings.add(userSetting1);


        UserSetting userSetting2 = new UserSetting();
        com.elveza.calrarex.push.sdk.model.UserInfo user2 = new com.elveza.calrarex.push.sdk.model.UserInfo();
        user2.setId("33");
        user2.setNickname("nickname======3");
        user2.setAvatarUrl("https://avatar.example:8112/qface/100000/750?v=1");
        userSetting2.setUser(user2);
        settings.add(userSetting2);

        UserSetting userSetting3 = new UserSetting();
        com.elveza.calrarex.push.sdk.model.UserInfo user3 = new com.elveza.calrarex.push.sdk.model.UserInfo();
        user3.setId("44");
        user3.setNickname("nickname======4");
        user3.setAvatarUrl("https://avatar.example:8112/qface/100000/750?v=1");
        userSetting3.setUser(user3);
        settings.add(userSetting3);

        UserSetting userSetting4 = new UserSetting();
        com.elveza.calrarex.push.sdk.model.UserInfo user4 = new com.elveza.calrarex.push.sdk.model.UserInfo();
        user4.setId("55");
        user4.setNickname("nickname5");
        user4.setAvatarUrl("https://avatar.example:8112/qface/100000/750?v=1");
        userSetting4.setUser(user4);
        settings.add(userSetting4);


        // Builds the popup from the same list before the main grid uses it.
        showPricePopup(settings);

        final UserSettingAdapter adapter = new UserSettingAdapter(this);
        adapter.setType(UserSettingAdapter.TYPE_DEFAULT);
        adapter.setData(settings);
        // gridView is assigned in initView; it must already be set here, or setAdapter throws a
        // NullPointerException.
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped entry's nickname into the edit box, skipping null entries and
                // empty nicknames.
                if (adapter.getSetting(position) != null && !TextUtils.isEmpty(adapter.getSetting(position).getUser().getNickname())) {
                    nicknameEdit.setText(adapter.getSetting(position).getUser().getNickname());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the presenter was created.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void initListener() {
        setTitleText(getString(R.string.add_live_task));
        addTitleAction(new TitleBar.TextAction(getString(R.string.profile_save)) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void performAction(View view) {
                //点击保存
                if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                    ToastUtil.show(getString(R.string.add_live_task_tip_empty));
                    return;
                }

                // An unparsable toll, such as empty text, leaves tollCount at 0, which the range
                // check then rejects like any value under 10.
                int tollCount = 0;
                try {
                    tollCount = Integer.parseInt(tollView.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Accepts 10 through 10000 inclusive; 9 or 10001 shows the toll tip and keeps the
                // user on the page.
                if (tollCount < 10 || tollCount > 10000) {
                    ToastUtil.show(getString(R.string.add_live_task_tip_toll));
                    return;
                }

                //添加任务
                presenter.addLiveTask();
                UserSetting userSetting = new UserSetting();
                com.elveza.calrarex.push.sdk.model.UserInfo user4 = new com.elveza.calrarex.push.sdk.model.UserInfo();
                // The result reuses the user id field to carry the toll, e.g. a toll of 200
                // becomes id "200", with level 0 and the typed nickname.
                user4.setId(tollCount + "");
                user4.setLevel(0);
                user4.setNickname(nicknameEdit.getText().toString());
                userSetting.setUser(user4);

                Intent intent = new Intent();
                intent.putExtra("data", userSetting);
                // The caller receives the UserSetting under "data" with RESULT_OK, and finish
                // follows.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        nicknameEdit = (EditText) findViewById(R.id.edit_content);
        tollView = (TextView) findViewById(R.id.tv_toll);
        gridView = (GridView) findViewById(R.id.grid_select);
    }

    @Override
    public void handleLogoutMessage(String reason) {

    }

    @Override
    public void applyTopBarColor() {

    }

    @Override
    public void initData() {
        tollView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (pricePopup != null) {
                    // Shows the popup centered on the screen, using the toll view to reach the
                    // window.
                    pricePopup.showAtLocation(findViewById(R.id.tv_toll), Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    private void showPricePopup(List<UserSetting> dataSource) {
        // A null or empty list creates no popup.
        if (dataSource == null || dataSource.size() == 0) {
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.view_select_task_price, null);
        // Local grid inside the popup, separate from the activity's gridView field.
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        ImageView close = (ImageView) view.findViewById(R.id.btn_close);
        Button sure = (Button) view.findViewById(R.id.btn_sure);

        final UserSettingAdapter adapter = new UserSettingAdapter(this);
        adapter.setData(dataSource);
        gridView.setAdapter(adapter);

        // The view and the popup are made focusable so the popup receives key events, including
        // the back key handled below.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        pricePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pricePopup.setFocusable(true);

        pricePopup.setAnimationStyle(R.style.first_open_window);
        view.setOnKeyListener(new View.OnKeyListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the popup and consumes the key, so the activity itself does not
                // close.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pricePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss() {
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                pricePopup.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Dismisses first, then copies the selected entry's id into the toll field only
                // when an entry is selected and its id is non-empty; otherwise the previous toll
                // stays.
                pricePopup.dismiss();
                if (adapter.getSelected() != null && !TextUtils.isEmpty(adapter.getSelected().getUser().getId())) {
                    tollView.setText(adapter.getSelected().getUser().getId());
                }
            }
        });
    }


}
