/*
 * A linear layout whose reset puts its record controls back to their starting state: shot view
 * shown, reset view hidden and record switch unchecked.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.live.ui.ToggleImageButton;
import com.elveza.modulelive.R;

public class RecordLayout extends LinearLayout {

    public RecordLayout(Context context) {
        super(context);
    }

    public RecordLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks each child up by id on every call, so the content must contain record_shot,
     * record_reset and a ToggleImageButton with the id switch_record.
     */
    public void reset() {
        findViewById(R.id.record_shot).setVisibility(View.VISIBLE);
        findViewById(R.id.record_reset).setVisibility(View.GONE);
        ((ToggleImageButton) findViewById(R.id.switch_record)).setChecked(false);
    }
}
