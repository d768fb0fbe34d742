package com.elveza.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Shows short messages as toasts, and a loading indicator over the activity that was attached last.
 * Calls may come from any thread: the work is posted to the main thread.
 */
public class ToastUtil {

  private static Context sContext;
  private static WeakReference<Activity> sActivity;
  private static Toast sToast;
  private static KProgressHUD sLoading;
  private static final Handler sHandler = new Handler(Looper.getMainLooper());

  public static void init(Context context) {
    sContext = context.getApplicationContext();
  }

  /** The activity that the loading indicator shows over; set when it starts showing. */
  public static void attach(Activity activity) {
    if (sContext == null) {
      init(activity);
    }
    sActivity = new WeakReference<>(activity);
  }

  public static void detach(Activity activity) {
    if (sActivity != null && sActivity.get() == activity) {
      dismissLoadingNow();
      sActivity = null;
    }
  }

  public static void show(final CharSequence text, final int duration) {
    if (TextUtils.isEmpty(text) || sContext == null) {
      return;
    }
    runOnMain(new Runnable() {
      @Override
      public void run() {
        if (sToast != null) {
          sToast.cancel();
        }
        sToast = Toast.makeText(sContext, text, duration > Toast.LENGTH_SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.show();
      }
    });
  }

  public static void show(CharSequence text) {
    show(text, Toast.LENGTH_SHORT);
  }

  public static void show(int resId) {
    if (sContext != null) {
      show(sContext.getString(resId));
    }
  }

  public static void showToast(CharSequence text) {
    show(text);
  }

  public static void showToast(int resId) {
    show(resId);
  }

  public static void showText(CharSequence text) {
    show(text);
  }

  public static void showMessage(CharSequence text) {
    show(text);
  }

  public static void showMessage(int resId) {
    show(resId);
  }

  public static void showRes(int resId) {
    show(resId);
  }

  public static void showResId(int resId) {
    show(resId);
  }

  public static void showTextRes(int resId) {
    show(resId);
  }

  public static void showToastRes(int resId) {
    show(resId);
  }

  /** The message for a request that failed for want of a network. */
  public static void showNetworkError() {
    show(R.string.live_network_error);
  }

  public static void showNetError() {
    showNetworkError();
  }

  public static void showNetworkErrorToast() {
    showNetworkError();
  }

  /** The message for a request that failed without a message of its own. */
  public static void showDefaultError() {
    show(R.string.live_default_error);
  }

  public static void showError() {
    showDefaultError();
  }

  public static void showDefault() {
    showDefaultError();
  }

  public static void showDefaultToast() {
    showDefaultError();
  }

  public static void showDefaultMessage() {
    showDefaultError();
  }

  public static void showErrorToast() {
    showDefaultError();
  }

  public static void showFailedToast() {
    showDefaultError();
  }

  public static void showFailure() {
    showDefaultError();
  }

  public static void showRequestFailed() {
    showDefaultError();
  }

  /** Tells the user that the account was signed in elsewhere and this session ended. */
  public static void showLogoutTip() {
    show(R.string.live_logout_tip, Toast.LENGTH_LONG);
  }

  private static void show(int resId, int duration) {
    if (sContext != null) {
      show(sContext.getString(resId), duration);
    }
  }

  /** Shows the loading indicator over the attached activity. */
  public static void showLoading() {
    runOnMain(new Runnable() {
      @Override
      public void run() {
        Activity activity = sActivity == null ? null : sActivity.get();
        if (activity == null || activity.isFinishing() || (sLoading != null && sLoading.isShowing2())) {
          return;
        }
        sLoading = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.PROGRESS_WHEEL).setCancelable(true).show();
      }
    });
  }

  /** Hides the toast that shows and the loading indicator. */
  public static void dismiss() {
    runOnMain(new Runnable() {
      @Override
      public void run() {
        if (sToast != null) {
          sToast.cancel();
          sToast = null;
        }
        dismissLoadingNow();
      }
    });
  }

  public static void dismissLoading() {
    dismiss();
  }

  public static void hideLoading() {
    dismiss();
  }

  public static void hide() {
    dismiss();
  }

  public static void hideToast() {
    dismiss();
  }

  public static void cancel() {
    dismiss();
  }

  public static void cancelToast() {
    dismiss();
  }

  private static void dismissLoadingNow() {
    if (sLoading != null) {
      sLoading.dismiss();
      sLoading = null;
    }
  }

  private static void runOnMain(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      sHandler.post(runnable);
    }
  }
}
