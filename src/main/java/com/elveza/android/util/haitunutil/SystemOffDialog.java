/*
 * Builds, shows and returns a confirmation AlertDialog; the cancel button only closes it.
 */
package com.elveza.android.util.haitunutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 关闭系统消息前的确认框：确认时才调用 onConfirm
 */
public class SystemOffDialog {

    public static AlertDialog show(Context context, final View.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setMessage("关闭后将收不到系统消息通知，确定关闭吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener receives null as its view, so it must not use the argument;
                        // it must itself be non-null by the time the confirm button is tapped.
                        onConfirm.onClick(null);
                    }
                })
                .show();
    }
}
