/*
 * An Activity that finishes as soon as it is created. start launches it in a new task, but only on
 * API 21 or higher and only for a non-null caller; otherwise it does nothing.
 */
package com.elveza.modulelive.live.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackToFrontAssistActivity extends Activity {

    public static void start(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21 && activity != null) {
            Intent intent = new Intent(activity, BackToFrontAssistActivity.class);
            // A new-task flag is used so the launch does not depend on the caller's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
