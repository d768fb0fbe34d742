/*
 * Shows toasts and dialogs, either on a given activity or, when none is at hand, on a
 * DialogActivity started from the application context. showConfirmDialog first stores a binder in
 * DialogActivity's static pendingCallback and then starts that activity. When the binder is bound,
 * it builds the dialog through showDialog on the host it receives, and it finishes that host when
 * the dialog is dismissed. Each showConfirmDialog call replaces any binder still waiting, and the
 * dialog appears only once bind is called on the host.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.activity.DialogActivity;

/**
 * 提示与对话框；没有 Activity 时借 DialogActivity 弹出
 */
public class DialogUtils {

    /** DialogActivity 显示出来后，把内容交给调用者绑定 */
    public interface ViewBinder<T> {
        /**
         * Receives the host's content view and the host itself.
         */
        void bind(View contentView, T host);
    }

    public static void showToast(String text) {
        // Uses the application context, so it needs no activity; as with any Toast, the calling
        // thread must have a looper.
        Toast.makeText(AppContext.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static AlertDialog showDialog(Activity activity, String title, String message, String negativeText,
                                         String positiveText, DialogInterface.OnClickListener onNegative,
                                         DialogInterface.OnClickListener onPositive) {
        // Title and message are set even when null or empty; only the buttons are optional here.
        // Unlike DialogHelper, there is no default positive button, so leaving both button texts
        // empty gives a dialog with no buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, onPositive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        return builder.show();
    }

    /**
     * 不依赖当前页面的确认框：开一个 DialogActivity，在上面弹出；对话框关掉时它也关掉
     */
    public static void showConfirmDialog(final String title, final String message, final String positiveText,
                                         final String negativeText, final DialogInterface.OnClickListener onPositive,
                                         final DialogInterface.OnClickListener onNegative) {
        DialogActivity.pendingCallback = new ViewBinder<Activity>() {
            // Makes a second bind call on the same binder do nothing, so one request never shows
            // two dialogs.
            private boolean shown = false;

            @Override
            public void bind(View contentView, final Activity host) {
                if (shown) {
                    return;
                }
                shown = true;
                AlertDialog dialog = showDialog(host, title, message, negativeText, positiveText, onNegative, onPositive);
                // Back and outside touches do not close the dialog, so the user has to press a
                // button.
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Dismissing the dialog finishes the host activity, so the otherwise empty
                        // host does not stay on screen behind it.
                        host.finish();
                    }
                });
            }
        };
        Intent intent = new Intent(AppContext.getAppContext(), DialogActivity.class);
        // Passes the layout that DialogActivity should use as its content.
        intent.putExtra("KEY_CONTENT_LAYOUT_ID", R.layout.activity_dialog);
        // Required because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAppContext().startActivity(intent);
    }
}
