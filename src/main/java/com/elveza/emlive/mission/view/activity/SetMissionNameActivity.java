/*
 * Lets the user type a mission name and returns it to the caller as the "mission_name" extra of
 * the result intent. The save action reads the EditText. A non-empty text finishes the page with
 * RESULT_OK, while an empty one shows a tip and keeps the page open. initData opens the keyboard
 * on the field once it is bound.
 */
package com.elveza.emlive.mission.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;

/**
 * 修改任务名称的页面
 */
public class SetMissionNameActivity extends BaseActivity {
    private EditText nameEdit;
    /**
     * Holds the text read at the most recent save press.
     */
    private String missionName;

    public SetMissionNameActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mission_name);
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.edit_mission);
        addTitleAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void performAction(View v) {
                // 检查输入的内容
                missionName = nameEdit.getText().toString();
                // TextUtils.isEmpty is true for "" but false for "  ", so a name of only spaces is
                // accepted and returned.
                if (!TextUtils.isEmpty(missionName)) {
                    Intent intent = new Intent();
                    intent.putExtra("mission_name", missionName);
                    // Leaving the page any other way sets no result here, so the caller receives
                    // no "mission_name".
                    setResult(RESULT_OK, intent);

                    finish();
                } else {
                    ToastUtil.showToastRes(R.string.mission_name_empty_tip);
                }
            }
        });
    }

    @Override
    public void initView() {
        nameEdit = (EditText) findViewById(R.id.mission_name);
    }

    @Override
    public void initData() {
        // nameEdit must already be bound by initView, or the keyboard call has no field to focus.
        KeyboardUtil.showKeyboard(nameEdit);
    }
}
