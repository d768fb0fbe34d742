/*
 * Builds and shows an AlertDialog from optional parts in one call, and returns the dialog already
 * on screen.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class DialogHelper {

    /**
     * 建一个对话框并显示：有 contentView 时用它作内容；按钮文字为空时不显示那个按钮，
     * 只有确定按钮的文字为空时用“确定”
     */
    public static AlertDialog buildDialog(Activity activity, View contentView, String message, String title,
                                          String positiveText, DialogInterface.OnClickListener onPositive,
                                          String negativeText, DialogInterface.OnClickListener onNegative,
                                          String neutralText, DialogInterface.OnClickListener onNeutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // With an empty or null title, the dialog has no title at all.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A content view takes the place of the message; the message is used only when contentView
        // is null.
        if (contentView != null) {
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        // The positive button is always added, labeled 确定 when its text is empty, so every dialog
        // has at least one button. The negative and neutral buttons appear only when their text is
        // non-empty.
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? "确定" : positiveText, onPositive);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, onNeutral);
        }
        // show() both creates and displays the dialog, so the caller gets a live dialog to adjust
        // or dismiss.
        return builder.show();
    }
}
