/*
 * Asks the user for a mission name and returns it to the caller. Saving puts the typed text in the
 * result intent under "mission_name" with RESULT_OK and closes; an empty field keeps the screen
 * open and shows a tip instead.
 */
package com.elveza.modulelive.mission.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.live.ui.DialogUtil;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;

public class SetMissionNameActivity extends BaseActivity {
    private EditText nameEditText;
    private String missionName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mission_name);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.edit_mission);
        addRightAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onActionClick(View v) {
                missionName = nameEditText.getText().toString();
                // TextUtils.isEmpty rejects only null and zero-length text, so a name made only of
                // spaces is still returned.
                if (!TextUtils.isEmpty(missionName)) {
                    Intent intent = new Intent();
                    intent.putExtra("mission_name", missionName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    DialogUtil.showToastRes(R.string.mission_name_empty_tip);
                }
            }
        }, false);
    }

    @Override
    public void initViews() {
        nameEditText = (EditText) findViewById(R.id.mission_name);
    }

    @Override
    public void initData() {
        // Raises the keyboard on the field at once, which needs nameEditText to be assigned by
        // initViews.
        KeyboardUtil.showSoftInput(nameEditText);
    }
}
