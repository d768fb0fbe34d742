/*
 * Base fragment that reports page visibility to a PageTracker from onResume, onPause and
 * onHiddenChanged, and offers a simple message dialog plus Handler-driven helpers. Three Handlers
 * manage a small progress bar added straight to the activity window: one creates and shows it, one
 * hides it, and one removes it and clears the field so the next show rebuilds it. Another Handler
 * shows a dialog at most once per 60 s across all instances and dismisses it after 2 s, and the
 * dialog is also dismissed on pause and destroy. All Handlers bind to the looper of the thread
 * that constructs the fragment.
 */
package com.elveza.android.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.base.NotificationHelper;
import com.elveza.android.logevent.PageTracker;
import com.elveza.android.util.log.AppLog;

import skin.lib.BaseSkinFragment;

public abstract class AbsFragment extends BaseSkinFragment {
	private PageTracker logger = new PageTracker(this, null);
	protected ProgressBar progressBar;
	public Activity activity;
	/**
	 * Created on first show at 40 by 40 pixels and not focusable, so keys and touches still reach
	 * the activity; later shows reuse it and store the message's what value as its tag.
	 */
	private Handler showProgressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Activity context = getActivity();
			if (progressBar == null) {
				progressBar = new ProgressBar(context);
				progressBar.setBackgroundColor(0);
				progressBar.setIndeterminate(true);

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				params.format = PixelFormat.RGBA_8888;
				params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				params.width = 40;
				params.height = 40;

				context.getWindowManager().addView(progressBar, params);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);

				progressBar.setTag(String.valueOf(msg.what));
			}
			return false;
		}
	});

	/**
	 * Hides the bar but leaves it in the window, so a later show only makes it visible again.
	 */
	private Handler hideProgressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			return false;
		}
	});

	/**
	 * Removes the bar from the window and clears the field; errors, for example when no activity
	 * is attached, are logged instead of thrown.
	 */
	private Handler removeProgressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (progressBar != null) {
					Activity context = getActivity();
					if (progressBar.isShown()) {
						context.getWindowManager().removeViewImmediate(
								progressBar);
					} else {
						context.getWindowManager().removeView(progressBar);
					}
					progressBar = null;
				}
			} catch (Exception e) {
				AppLog.logError(e.toString());
			}
			return false;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for dialogHandler, which passes it to showDialog; before attachment it is null and
		// showDialog then does nothing.
		this.activity = activity;
	}

	public boolean isLoading = false;
	// 对话框
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving its window.
		dismissDialog();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onResume() {
		super.onResume();
		logger.reportPageShown();
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissDialog();
		logger.reportPageHidden();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		logger.onPageHiddenChanged(hidden);
	}

	/**
	 * Each call builds a new Dialog and replaces the field, so dismissDialog reaches only the most
	 * recent one; the layout's default text stays when msg is empty.
	 */
	public void showDialog(Context context, String msg) {
		try {
			if (context != null) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_default_view, null);
				TextView tv_content = (TextView) view
						.findViewById(R.id.dailog_content_tv);
				if (!TextUtils.isEmpty(msg)) {
					tv_content.setText(msg);
				}
				dialog = new Dialog(context,
						R.style.Theme_CustomDialog2);
				dialog.setContentView(view);

				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭这个dialog
	 */
	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static, so one throttle is shared by every AbsFragment instance.
	 */
	private static boolean dialogThrottled = false;
	private final int msgShowDialog = 1;
	private final int msgDismissDialog = 2;
	private final int msgResetThrottle = 3;
	
	private final long dismissDelayMs = 2000;
	private final long throttleDelayMs = 60000;
	
	private Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgShowDialog:
				// The throttle starts before the showing-dialog check, so even an ignored request
				// blocks others for 60 s. Example: a request at 0 s shows the dialog, dismissed at
				// 2 s; a request at 30 s is ignored; one after 60 s shows again.
				if (!dialogThrottled) {
					dialogThrottled = true;
					sendEmptyMessageDelayed(msgResetThrottle, throttleDelayMs);
					if(dialog != null && dialog.isShowing())
					{
						return;
					}
					// The dialog text is expected as a String in obj.
					String msg_content = (String) msg.obj;
					showDialog(activity, msg_content);
					sendEmptyMessageDelayed(msgDismissDialog, dismissDelayMs);
				}
				break;
			case msgDismissDialog:
				dismissDialog();
				break;
			case msgResetThrottle:
				dialogThrottled = false;
				break;
			}
		}
	};
	
	private final Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message message) {
			// Shows the message's obj, cast to String, as a notification through
			// NotificationHelper.
			NotificationHelper.getInstance(getActivity()).showNotification(
					(String) message.obj);
			return false;
		}
	});
}
