/*
 * Reuses PersonSheetDialog's setup through initParams, but inflates a portrait layout and shows it
 * as a centered window 420dp wide with content height, which closes on a touch outside.
 */
package com.elveza.modulebase.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulebase.R;

public class NewPersonSheetDialog extends PersonSheetDialog{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        // Inflated with container as the root, which attaches the view whenever container is
        // non-null.
        View view = inflater.inflate(R.layout.fragment_person_sheet_portrait,  container);
        initParams(view);
        return view;
    }

    @Override
    public void onResume() {
        // Window size and gravity are applied on every resume, before the parent's onResume runs.
        setDialog(getDialog().getWindow());
        super.onResume();
    }


    /**
     * 设置dialog窗口的大小和位置
     * @param w 弹出dialog的window
     */
    private void setDialog(Window w) {
        // 宽度420dp，高度自适应，居中显示
        w.setLayout(DensityUtil.dip2px(420.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);
    }
}
