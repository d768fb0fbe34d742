/*
 * Lets the user change the birthday through a year-month-day picker and saves it with
 * BirthdayPresenter. initViews opens the picker at the stored birthday from
 * UserManager.getUser2(); a picked date goes to updateBirthday only when DateTimeUtil.getAge gives
 * a non-empty result, otherwise a toast explains the refusal. After onBirthdaySaved the result is
 * RESULT_OK but the screen stays open.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.picker.TimePickerView;
import com.elveza.live.ui.picker.TimePickerHelper;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.BirthdayPresenter;
import com.elveza.moduleme.presenter.TitlePresenter;
import com.elveza.moduleme.view.LoadingView;

/**
 * Shows age and zodiac from the stored user's birthday and lets the user pick a new date. The
 * texts refresh only in onBirthdaySaved.
 */
public class SetBirthDayActivity extends BaseActivity implements View.OnClickListener, LoadingView {

    private TitlePresenter presenter;

    private TextView constellationText, birthText;

    private String birthday;

    private TimePickerHelper birthPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birth_day);
        presenter = new BirthdayPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_set_birthday);
    }

    @Override
    public void initViews() {
        findViewById(R.id.area_birth).setOnClickListener(this);
        birthText = (TextView) findViewById(R.id.birth);
        constellationText = (TextView) findViewById(R.id.constellation);

        birthday = UserManager.getUser2().getBirthday();
        birthPicker = new TimePickerHelper();
        birthPicker.setOnTimeSelectListener(new TimePickerHelper.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String time) {
                // An empty age string marks the date as unusable, so it is neither kept nor sent.
                if (TextUtils.isEmpty(DateTimeUtil.getAge(time))) {
                    ToastUtil.showText(getResources().getString(R.string.profile_birth_toast));
                } else {
                    // The field is updated before the save completes; initData does not read it.
                    birthday = time;
                    presenter.updateBirthday(time);
                }
            }
        });
        birthPicker.init(this, TimePickerView.Type.YEAR_MONTH_DAY, birthday);
    }

    @Override
    public void initData() {
        // Reads the birthday from the stored user each time, not from the picked field, so after a
        // save the texts show the new date only once the stored user holds it.
        birthText.setText(DateTimeUtil.getAge(UserManager.getUser2().getBirthday()));
        constellationText.setText(DateTimeUtil.getZodiac(UserManager.getUser2().getBirthday()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.area_birth) {
            birthPicker.show();
        }
    }

    @Override
    public void onBirthdaySaved() {
        initData();
        setResult(RESULT_OK);
    }
}
