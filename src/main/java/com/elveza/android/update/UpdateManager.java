/*
 * Downloads an APK update to external storage with several threads, shows progress in an ongoing
 * notification and opens the package installer when done. download checks the SD card and free
 * space, then starts a MultiThreadDownloader. That thread reads the total length, splits it across
 * SegmentDownloader threads and polls them each second. Each poll posts to progressHandler on the
 * main looper, which updates the notification or, once all segments finish, checks the file's MD5
 * before installing. Failures go to failureHandler, which resets state. prepareNotification must
 * run before download.
 */
package com.elveza.android.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.base.HttpUtils;
import com.elveza.android.base.R;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.security.md5.Md5Util;
import com.elveza.android.util.log.DebugLog;
import com.elveza.android.util.log.LogFactory;
import com.elveza.home.bean.UpGradeVersionInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

	private static String defaultString = "";
	private LogFactory.Logger2 logger =  LogFactory.getLogger("UpdateDialog");

	private static UpdateManager instance;

	private RemoteViews notificationView = null;
	private NotificationManager notificationManager = null;
	private PendingIntent pendingIntent = null;
	private Notification notification;
	/**
	 * downloadedSize is recomputed on every poll as the sum of the segment counts; totalSize holds
	 * the Content-Length of the latest attempt and stays 0 before the first one.
	 */
	private int downloadedSize = 0;
	private int totalSize = 0;
	private final int maxThreads=3;
	/**
	 * Set when a MultiThreadDownloader is constructed and cleared by resetState; it blocks a
	 * second concurrent download and ends the polling loop.
	 */
	private boolean downloading=false;

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private String savePath;
	private UpGradeVersionInfo versionInfo;
	WeakReference<ProgressBar> progressBar = new WeakReference<ProgressBar>(
			null);

	private UpdateManager() {
		notification = new NotificationCompat.Builder(AppContext.getAppContext()).setSmallIcon(R.drawable.notification).build();
		notification.flags = Notification.FLAG_ONGOING_EVENT;
	}

	public void prepareNotification(UpGradeVersionInfo info) {
		this.versionInfo=info;
		Context context =AppContext.getAppContext();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationView = new RemoteViews(context.getPackageName(),
				R.layout.update_notification_downloading);
		pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(), 0);
		
	}


	/**
	 * Handler() binds to the looper of the thread that creates this singleton, so the dialog is
	 * shown on that thread.
	 */
	Handler noSdCardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlertDialog dialog = createNoSdCardDialog();
			dialog.show();
			super.handleMessage(msg);
		}
	};

	private AlertDialog createNoSdCardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SessionManager.foregroundActivity);
		builder.setTitle("没有可用的SD卡");
		builder.setMessage("需要SD卡来存储更新安装包");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	private boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	
	private long getAvailableSpace(){
		long sdcardAvailaSize =0 ;
		File sdcardDir =Environment.getExternalStorageDirectory();
		//取得sdcard文件路径
		StatFs statFs =new android.os.StatFs(sdcardDir.getPath());  
        long blockSize = statFs.getBlockSize();  
                long availCount = statFs.getAvailableBlocks();  
		// Four blocks are held back: 1000 free blocks of 4096 bytes give 996 * 4096 = 4,079,616
		// bytes.
		sdcardAvailaSize=(availCount - 4) * blockSize;
		return sdcardAvailaSize;
	}
	
	
	Handler noSpaceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlertDialog dialog = createNoSpaceDialog();
			dialog.show();
			super.handleMessage(msg);
		}
	};
	
	private AlertDialog createNoSpaceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SessionManager.foregroundActivity);
		builder.setTitle("SD卡可用空间不足");
		builder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return builder.create();
	}
	
	public void download() {
		if (isSdCardMounted()) {
			// Compares against the size from the previous attempt, because MultiThreadDownloader
			// reads the new length only after this point.
			if(totalSize>getAvailableSpace()){
				noSpaceHandler.sendEmptyMessage(0);
				return;
			}
			if (isDownloading()) {// 如果是正在下载，就不重复启动多个线程
			} else {
				String path = Environment.getExternalStorageDirectory() + "/"
						+ "eastmoney/";
				File f = new File(path);
				if (!f.exists()) {
					f.mkdirs();
				}
				// The package always goes to the same file, which MultiThreadDownloader deletes
				// before writing the new one.
				savePath = path + "dfcft" + ".apk";
				// 启动下载
				String url = versionInfo.getUpGradeUrl();
				new MultiThreadDownloader(url,maxThreads,savePath).start();

			}
		} else {
			noSdCardHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Bound to the main looper so that notification updates, toasts and the installer launch run
	 * on the UI thread, even though messages come from the polling thread.
	 */
	Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (!isDownloading()) {
				return;
			}
			int result = 0;
				// For example, 1,500,000 of 6,000,000 bytes gives 25.
				int percent = (int) ((double) downloadedSize * 1.0/ (double) totalSize * 100.0);
				notificationView.setProgressBar(R.id.pb, 100,
						percent, false);
				DebugLog.debug(UpdateManager.class.getSimpleName(), "downloadedSize:"
						+ downloadedSize + "   progress:" + percent);
				result = percent;
			// msg.obj is the Boolean from the polling loop, true once every segment reports
			// finished.
			if ((Boolean) msg.obj) {//多线程已全部完成
				File file = new File(savePath);
				String md5 = Md5Util.getFileMd5(file);
				// The computed digest is lowercased and stripped of line breaks, but the expected
				// one is compared unchanged, so it must be lowercase to match.
				md5=md5.toLowerCase().replace("\r", "").replace("\n", "").trim();

				String estimateMd5=versionInfo.getMd5();
				// An empty expected digest skips verification and opens the installer directly.
				if (!TextUtils.isEmpty(estimateMd5)) {
					if (estimateMd5.equals(md5)) {// 安装包解析正确
						Intent intent = new Intent(Intent.ACTION_VIEW)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						AppContext.getAppContext().startActivity(intent);
					} else {// 解析错误
						Toast.makeText(AppContext.getAppContext(), "安装包解析错误",
								Toast.LENGTH_SHORT).show();
						if (file != null && file.exists()) {
							file.delete();
						}
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					AppContext.getAppContext().startActivity(intent);
				}
				resetState();
			} else {
				notificationView.setTextViewText(R.id.tv, "当前进度:"
						+ result + "%");
				notification.contentView = notificationView;
				notification.contentIntent = pendingIntent;
				notificationManager.notify(0, notification);
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Clearing downloading ends the polling loop, the static flag stops every segment thread, and
	 * cancelAll removes all of this app's notifications.
	 */
	private void resetState() {
		downloading = false;
		SegmentDownloader.stopDownloading();
		notificationManager.cancelAll();
	}

	/**
	 * Receives empty messages from the coordinator when the request fails and from any segment
	 * thread that hits an I/O error.
	 */
	protected Handler failureHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			resetState();
			Toast.makeText(AppContext.getAppContext(), "下载更新失败，请确保您有可用的网络",
					Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};

	public class MultiThreadDownloader extends Thread {
		private int threadCount = 5;
		String url;
		String filePath;
		private int segmentLength;
		private int remainder;

		public MultiThreadDownloader(String url, int threadCount, String filePath) {
			this.url = url;
			this.threadCount = threadCount;
			this.filePath = filePath;
			// Setting the flag in the constructor, before start, means an immediate second
			// download call already sees it.
			downloading=true;
		}

		@Override
		public void run() {
			SegmentDownloader[] tasks = new SegmentDownloader[threadCount];
			try {
				URL serverUrl = new URL(url);
				HttpURLConnection connection = HttpUtils.openConnection(serverUrl);
				connection.setConnectTimeout(10000); // 10 seconds timeout
				connection.setReadTimeout(30000);
				// Only a 200 response proceeds; any other status is reported as a failure.
				if (connection.getResponseCode() == 200) {
					totalSize = connection.getContentLength();
					// With totalSize 1000 and 3 threads, segmentLength is 333 and remainder 1,
					// which gives the ranges 0-332, 333-665 and 666-999, the last one absorbing
					// the remainder.
					segmentLength = totalSize / threadCount;
					remainder = totalSize % threadCount;
					File saveFile = new File(filePath);
					if (saveFile.exists()) {
						saveFile.delete();
					}
					// The manager is registered before any segment starts, so segment failures
					// reach this failureHandler.
					SegmentDownloader.setManager(UpdateManager.this);
					for (int i = 0; i < threadCount; i++) {
						int start = i * segmentLength;
						int end = (i + 1) * segmentLength - 1;
						int currentEnd = end
								+ ((i == (threadCount - 1)) ? remainder : 0);
						SegmentDownloader task = new SegmentDownloader(serverUrl,
								saveFile, start, currentEnd);
						task.setName("Thread" + i);
						task.start();
						tasks[i] = task;
					}
					boolean isFinished = false;
					// Polls once a second. The loop also exits when resetState clears downloading,
					// and a message carries true only when every segment has finished.
					while (!isFinished&&downloading) {
						downloadedSize = 0;
						isFinished = true;
						for (int i = 0; i < tasks.length; i++) {
							downloadedSize += tasks[i].getDownloadedCount();
							if (!tasks[i].isFinished()) {
									isFinished = false;
							}
						}
						Message msg = new Message();
						msg.obj = isFinished;
						progressHandler.sendMessage(msg);
						Thread.sleep(1000);
					}
				} else {// 如果请求出错了，执行这段代码
					Message msg = new Message();
					failureHandler.sendMessage(msg);
				}
			} catch (Exception e) {// 如果请求出错了，执行这段代码
				Message msg = new Message();
				failureHandler.sendMessage(msg);
			}
		}

	}

	public boolean isDownloading() {
		return downloading;
	} 

}
