/*
 * Singleton that loads the server list and web URLs into the socket manager and several config
 * holders. It also runs a background loop that fetches a file digest summary and downloads the
 * server list or the phone quote remark file again when its md5 differs from the copy cached in
 * shared preferences. init must come first; while context is null the other methods that read it
 * return early or do nothing. onPause stops the loop when the app is in the background, and
 * onResume restarts it.
 */
package com.elveza.android.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.data.IniData;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.server.ServerEntry;
import com.elveza.android.sdk.net.socket.server.ServerListConfig2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.log.LogFactory;
import com.elveza.config.ABHConfig;
import com.elveza.config.DkConfig;
import com.elveza.config.GmxxConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.NewsColumnConfig;
import com.elveza.config.NewsConfig;
import com.elveza.config.OldNewsConfig;
import com.elveza.config.PortfolioConfig;
import com.elveza.config.PushConfig;
import com.elveza.config.ServerListConfig;

import java.util.List;
import java.util.Map;

/**
 * 测量管理者，负责启用测速<br>
 *
 */
public class MeasurementManager {

	/**
	 * Created eagerly when the class loads.
	 */
	private static MeasurementManager instance = new MeasurementManager();

	private Context context;

	/**
	 * Downloads the server list, the phone quote remark file and the file digest summary.
	 */
	private ServerListFetcher serverListLoader;

	//记录当前触发本次check的最新更新服务器信息
	private FileSum fileSum;
	/**
	 * The current loop runnable; startCheck and stopCheck replace it, and it is null after
	 * stopCheck.
	 */
	private VersionCheckTask checkTask;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the sleep used while no FileSum has been fetched.
	 */
	private long checkInterval = 5 * 60 * 1000;
	/**
	 * Set only by onPause in the background; once true, each later onResume calls startCheck,
	 * which does nothing while a task is running.
	 */
	private boolean paused = false;

	private static LogFactory.Logger2 logger = LogFactory.getLogger("EmNet:Measurement");

	// 构造方法
	private MeasurementManager() {
		serverListLoader = new ServerListFetcher();
	}

	public static MeasurementManager getInstance()
	{
		return instance;
	}


	/**
	 * 停止检测
	 */
	public void stopCheck() {
		logger.info("stopCheck");
		// stop only clears the flag, so the old thread finishes its current check and sleep before
		// it exits.
		if(checkTask != null) {
			checkTask.stop();
			checkTask = null;
		}
	}

	/**
	 * 开始检测
	 */
	public void startCheck() {
		logger.info("startCheck");
		// A live task is left alone so repeated calls do not spawn extra loops.
		if (checkTask != null && !checkTask.isStopped()) {
			logger.info("run");
		} else {
			stopCheck();
			checkTask = new VersionCheckTask();
			new Thread(checkTask).start();
		}
	}

	/**
	 * 初始化测速管理器
	 * @param context :ApplicationContext
	 * @throws Exception
	 */
	public void init(Context context) throws Exception {
		// Checked before any thread starts, so on failure nothing is running.
		if (context == null) {
			logger.info("init failure, context is null!!!");
			throw new Exception("Context can not be null");
		}

		this.context = context;

		// 第一次打开应用或者更新完版本后，写入sharePreference一条信息
		logger.info("initialize measuring");
		// startCheck below does not wait for this thread, so the first checkVersion can run before
		// the local list is applied.
		new Thread() {

			@Override
			public void run() {
				try {
					int currentVersionCode = VersionUtil.getVersionCode();

					int lastVersionCode = PrefUtil.getInt("KEY_LAST_VERSIONCODE", 0);
					logger.info("lastVersionCode = " + lastVersionCode + "; currentVersionCode = " + currentVersionCode);
					// Example: on first run the stored code is 0, which differs from the current
					// one, so the stored list is cleared and the code saved; a later launch with
					// the same code skips this.
					if (lastVersionCode != currentVersionCode) {
						PrefUtil.putInt("KEY_LAST_VERSIONCODE", currentVersionCode);
						clearLocalServerFile();
						logger.info("[update versioncode] clearLocalServerFilel!!!");
					}
				} catch (Exception e) {
					logger.info(e.toString());
				}
				//Grey: update server
				long longSharedata = PrefUtil.getLong("KEY_REMOTE_SERVER_VERSION", 0L);
				logger.info("sharetime = " + longSharedata);
				// Clears only when the gray switch is on and the fetcher's serverListVersion
				// exceeds the stored KEY_REMOTE_SERVER_VERSION, which defaults to 0.
				if(ServerListConfig.isGraySwitcher.get() && ServerListFetcher.serverListVersion > longSharedata){
					clearLocalServerFile();
					logger.info("[Grey: update SERVER_VERSION] clearLocalServerFilel!!!");
				}
				// Runs after any clear, so after a clear the built-in default list is applied.
				applyLocalServerList();
				logger.info("mLocalGroup");
			}

		}.start();
		startCheck();
	}

	/**
	 * 加载本地server配置文件
	 */
	public void applyLocalServerList() {
		if (context != null) {
			savePushHost(context);

			// Built from the ini data ServerListConfig holds now, which performRemoteList and
			// clearLocalServerFile replace.
			ServerListConfig2 config = ServerListConfig2.create(ServerListConfig.serverListIniData.get());
			applyOldServerList(config.getServers());
			applyWebUrls(config);

		}
	}

	private void savePushHost(Context context) {
			// Copies PushConfig's current host and port into shared preferences on every
			// applyLocalServerList call.
			context.getSharedPreferences("eastmoney", 4).edit()
					.putString("pushHost", PushConfig.hostAndPort.get().host)
					.putInt("pushPort", PushConfig.hostAndPort.get().port).commit();
	}

	/**
	 * 启动测速
	 */
	public void startMeasuring() {
		logger.info("start measuring");
		// Reapplies the local list, then with the gray switch on fetches the remote list without
		// checking md5, then runs checkVersion, which may fetch it again on a mismatch.
		new Thread() {

			@Override
			public void run() {

				// 加载本地ini
				ServerListConfig2 config = ServerListConfig2.create(ServerListConfig.serverListIniData.get());
				applyOldServerList(config.getServers());
				DialogUtils.showToast("已启用最新配置");

				if (ServerListConfig.isGraySwitcher.get()) {
					performRemoteList();
					checkVersion();
				}
			}

		}.start();
	}

	/**
	 * 前后台切换暂停/重启测速
	 */
	public void onResume(boolean flag) {
		logger.info("resume:" + paused + " flag:" + flag);
		// Restarts when the caller forces it or an earlier onPause stopped the loop.
		if (flag || this.paused) {
			startCheck();
		}
	}

	/**
	 * 前后台切换暂停/重启测速
	 */
	public void onPause() {
		// In the foreground the loop keeps running and paused is unchanged.
		if (!isAppForeground()) {
			paused = true;
			stopCheck();
		}
		logger.info("pause:" + paused);
	}

	/**
	 * 判断当前应用程序处于前台
	 */
	private boolean isAppForeground()
	{
		if (context == null) {
			logger.info("context is null, check failed");
			return false;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

		if (tasks == null || tasks.size() == 0)
		{
			return false;
		}

		logger.info(context.getClass().getPackage().getName() + " " + tasks.get(0).baseActivity.getPackageName());

		// Compares the Java package of the context's class with the package of the top task's base
		// activity; only the first task is looked at.
		return context.getClass().getPackage().getName().equals(tasks.get(0).baseActivity.getPackageName());
	}

	/**
	 * 重新加载服务器配置文件文件
	 */
	private void performRemoteList()
	{
		logger.info("performRemoteList");

		if (context == null) {
			logger.info("context is null, read failure");
			return;
		}

		// Null means the download failed; text equal to the current ini means there is nothing to
		// do.
		String serverFile = serverListLoader.fetchServerList();
		if (serverFile == null)
		{
			logger.error("read server list error!!!");
		}
		else if(serverFile.equals(ServerListConfig.serverListIniData.get().toString())){
			logger.info("the file from server is the same as the local one");
		}else
		{
			logger.info("mRemoteServerFile:" + serverFile);
			IniData remoteIniData = IniData.fromString(serverFile);
			ServerListConfig2 config = ServerListConfig2.create(remoteIniData);
			List<ServerEntry> serverList = config.getServers();

			// A file with no servers is rejected and the stored state stays unchanged.
			if (serverList == null || serverList.size() == 0)
			{
				logger.info("parse remote file error!!!");
			}
			else {
				logger.info("performRemoteList, list size:" + serverList.size());

				// The md5 of the raw text is stored under configFileName, and compareMd5 later
				// checks the summary's md5 against it, so a match skips the next download.
				String md5 = HashUtil.md5(serverFile);
				logger.info("md5ServerList:" + md5);

				SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
				sp.edit().putString(ServerListFetcher.configFileName, md5).commit();
				// The md5 is saved first, then the in-memory ini is replaced, then the socket
				// manager and web URLs are updated.
				ServerListConfig.serverListIniData.update(remoteIniData);
				applyOldServerList(serverList);
				applyWebUrls(config);

				logger.info("read server list success!!!");
			}
		}
	}

	/**
	 * 重新加载手机报价表示文件
	 */
	private void performRemotePhoneQuoteRemark() {
		logger.info("performRemotePhoneQuoteRemark");

		if (context == null) {
			logger.info("context is null, read failure");
			return;
		}
		String remoteFile = serverListLoader.fetchPhoneQuoteRemark();

		// A null or empty download saves nothing.
		if (TextUtils.isEmpty(remoteFile)) {
			logger.error("read phone_quote_remark error!!!");
		} else {
			String md5 = HashUtil.md5(remoteFile);
			logger.info("md5ServerList:" + md5);

			SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
			// Saves the file text under phoneQuoteRemarkFileName and its md5 under
			// "phone_quote_remark.xml", the key that checkVersion compares against.
			sp.edit().putString(ServerListFetcher.phoneQuoteRemarkFileName, remoteFile).putString("phone_quote_remark.xml", md5).commit();
			logger.info("read phone_quote_remark success!!!");
		}
	}

	/**
	 * 文件摘要检查
	 */
	private void checkVersion() {

		if (context == null) {
			logger.info("context is null, read failure");
			return;
		}

		// Kept in the field so the loop's next sleep uses its refresh interval; a failed fetch
		// sets it to null, and the sleep falls back to checkInterval.
		fileSum = serverListLoader.fetchFileSumInfo();
		if (fileSum == null) {
			logger.info("read file sum error");
			return;
		}

		String md5 = fileSum.getMd5ServerList();
		// A missing or empty md5 skips that file.
		if (md5 != null && !md5.equals("")) {
			if (compareMd5(md5, ServerListFetcher.configFileName)) {
				logger.info("same server list md5");
			} else {
				logger.info("perform remote server list");
				performRemoteList();
			}
		} else {
			logger.info("no server list md5 found");
		}

		md5 = fileSum.getMd5PhoneQuoteRemark();
		if (md5 != null && !md5.equals("")) {
			if (compareMd5(md5, "phone_quote_remark.xml")) {
				logger.info("same phone_quote_remark md5");
			} else {
				logger.info("perform remote phone_quote_remark");
				performRemotePhoneQuoteRemark();
			}
		} else {
			logger.info("no phone_quote_remark md5 found");
		}
	}

	/**
	 * 文件摘要校验
	 */
	private boolean compareMd5(String remoteMD5, String key) {
		boolean flag = false;
		SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		// Null when nothing is stored, and a non-null remote md5 never equals null, so the first
		// check always downloads.
		String cacheMD5 = sp.getString(key, null);

		logger.info("compareMD5:\n" + remoteMD5 + "\n" + cacheMD5);
		if(remoteMD5.equals(cacheMD5)){
			flag = true;
		}
		return flag;
	}


	/**
	 * 清除本地保存的server文件
	 */
	private void clearLocalServerFile() {
		if (context != null) {

			SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
			// Removing the md5 makes the next checkVersion see a mismatch and download the list
			// again.
			sp.edit().remove(ServerListFetcher.configFileName).commit();

			// Resets the in-memory ini to the built-in default.
			IniData defaultIniData = ServerListConfig.serverListIniData.getOriginalDefaultConfig();
			ServerListConfig.serverListIniData.update(defaultIniData);
		}
	}

	private void applyOldServerList(List<ServerEntry> serverList)
	{
		// Null or empty lists are ignored, so the socket manager keeps its current source.
		if (serverList != null && serverList.size() != 0)
		{
			EmSocketManager.getInstance().updateServerListSource(
					new EmSocketManager.ServerListSource(EmSocketManager.ServerListSource.SourceType.OLD_LIST, serverList)
			);
		}
	}

	private void applyWebUrls(ServerListConfig2 config)
	{
		if (config == null)
		{
			return;
		}

		// Each non-empty entry overrides one config value; absent or empty entries keep the
		// previous value.
		Map<String, String> weburls = config.getSection("[web_url]");
		if (weburls != null)
		{
			String url;
			if (!TextUtils.isEmpty(url = weburls.get("url_newsapi_kuaixun")))
			{
				NewsConfig.baseNewsURL.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_mscstorage_api")))
			{
				NewsColumnConfig.baseUrl.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_cp_gmxx")))
			{
				GmxxConfig.prefixURL.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_newsapi_kuaixun_content")))
			{
				NewsConfig.newsContentURL.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_newsapi_backup")))
			{
				NewsConfig.newsContentBackupURL.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_mineapi")))
			{
				OldNewsConfig.baseTextAddress.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_mscstorage")))
			{
				PushConfig.pushSettingsServer.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_gubaapi_recommendation")))
			{
				PortfolioConfig.combineUrl.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_moniapi")))
			{
				PortfolioConfig.baseUrl.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_gubaapi_v3")))
			{
				GubaConfig.baseUrl.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_avator")))
			{
				GubaConfig.headImgUrl.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_get_abhmap")))
			{
				ABHConfig.abhRelation.update(url);
			}

			if (!TextUtils.isEmpty(url = weburls.get("url_get_dk")))
			{
				// Only this URL passes through StringUtils.formatUrl before being stored.
				DkConfig.dkPermission.update(StringUtils.formatUrl(url));
			}
		}

		Map<String, String> configSection = config.getSection("[config]");
		if (configSection != null)
		{
			String s = null;
			if (!TextUtils.isEmpty(s = configSection.get("blacklist_codetable")))
			{
			}

			// Example: "abc" fails to parse and sets 30; an absent key leaves the value unchanged.
			if (!TextUtils.isEmpty(s = configSection.get("portfolio_push_count")))
			{
				try
				{
					PushConfig.PORTFOLIO_PUSH_COUNT = Integer.valueOf(s);
				}
				catch (Exception e)
				{
					PushConfig.PORTFOLIO_PUSH_COUNT = 30;
				}
			}

			// A parse failure sets 3600; the entry below falls back to 180 the same way.
			if (!TextUtils.isEmpty(s = configSection.get("get_dk_had_refresh_delay")))
			{
				try
				{
					DkConfig.HasDkRefreshDelay.update(Integer.parseInt(s));
				}
				catch (Exception e)
				{
					DkConfig.HasDkRefreshDelay.update(3600);
				}
			}

			if (!TextUtils.isEmpty(s = configSection.get("get_dk_null_refresh_delay")))
			{
				try
				{
					DkConfig.NoDkRefreshDelay.update(Integer.parseInt(s));

				}
				catch (Exception e)
				{
					DkConfig.NoDkRefreshDelay.update(180);
				}
			}
		}
	}

	private class VersionCheckTask implements Runnable
	{
		/**
		 * Cleared by stop(); the loop reads it once per pass, after the sleep.
		 */
		private boolean running = true;

		public void stop()
		{
			running = false;
		}

		public boolean isStopped() {
			return  !running;
		}

		@Override
		public void run()
		{
			while (running)
			{
				logger.info("start CheckVersion:" + Thread.currentThread().getId());
				checkVersion();
				try
				{
					// Sleeps 300000 ms while fileSum is null, otherwise at least 60000 ms; a
					// summary interval of 120 s gives 120000 ms.
					Thread.sleep(fileSum == null ? checkInterval : fileSum.getRefreshInterval());
				}
				catch (InterruptedException e)
				{
					// An interrupt is only printed, and the loop goes on while running is true.
					e.printStackTrace();
				}
			}

			logger.info("exit CheckVersion:" + Thread.currentThread().getId());
		}
	}
}
