/*
 * Provides a static launch that starts an activity with no layout, which finishes as soon as it is
 * created; launch does nothing below Lollipop or with a null caller.
 */
package com.elveza.emlive.live.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

/**
 * Description: <辅助时候从后台切换到前台的无界面Activity>
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackToFrontAssistActivity extends Activity {

    public BackToFrontAssistActivity() {
        // Nuwa hotfix reference; never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 同步从后台回前台接口调用
     */
    public static void launch(final Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (activity != null) {
            Intent intent = new Intent(activity, BackToFrontAssistActivity.class);
            // Launched with FLAG_ACTIVITY_NEW_TASK instead of as a normal child of the caller's
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes immediately without setting a layout, so nothing is shown.
        finish();
    }
}
