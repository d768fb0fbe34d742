/*
 * Fetches remote configuration and keeps local copies up to date. Requests go out through
 * HomeRequester, and results come back as HomeResultEvent objects on the default EventBus, where
 * onEvent routes them by the request type code. The trade and global flows first fetch a checksum
 * text and compare it with the checksum stored in the callback's SharedPreferences; only when they
 * differ is the full config downloaded, saved, and its MD5 recorded. The main app config is
 * decrypted and compared section by section, and a background thread commits it only after all
 * five sections report in. Failed main-server requests are retried once on the backup URL.
 */
package com.elveza.home.config;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.IoUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.Md5Util;
import com.elveza.android.util.RsaDecryptor;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.DebugLog;
import com.elveza.android.util.log.LogFactory;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AppConfig;
import com.elveza.home.bean.AppMainConfig;
import com.elveza.home.b.event.HomeResultEvent;
import com.elveza.home.b.net.HomeRequester;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import retrofit2.Call;

public class AppConfigUpdater {

	private final String logTag = this.getClass().getSimpleName();
	LogFactory.Logger2 logger = LogFactory.getLogger(logTag);

	/**
	 * Created lazily by getInstance. Only one instance should exist, because each instance
	 * registers itself on the bus and would handle every event again.
	 */
	private static AppConfigUpdater instance;

    /**
     * Registering here makes every HomeResultEvent posted to the default bus reach onEvent, not
     * just replies to this class's requests; handleResponse ignores any type codes it does not
     * know.
     */
    protected AppConfigUpdater() {
        EventBus.getDefault().register(this);
    }


    /**
     * Synchronized so that two threads calling this for the first time cannot each create and
     * register an instance.
     */
    public static synchronized AppConfigUpdater getInstance() {
        if (instance == null) {
            instance = new AppConfigUpdater();
        }
        return instance;
    }

	/**
	 * 请求服务器端交易配置信息
	 * @param tradeCallback 回调
	 */
	public void requestTradeConfig(final String domain,final TradeConfigCallback tradeCallback) {
		// Overwrites any earlier trade callback, so replies and fallbacks for types 102 and 103
		// always go to the most recently registered one.
		this.tradeCallback = tradeCallback;

		// Type 102 starts the trade flow: the reply is a checksum text that handleResponse
		// compares with the stored one.
		sendRequest(domain, 102);
	}


	/**
	 * Last new trade checksum seen in a 102 reply; it is only read in the log line of
	 * saveTradeConfig.
	 */
	private String tradeMd5;
	private String globalTradeMd5;
	private ConfigListener configListener;
	/**
	 * Recreated with a count of 5 each time the main config changes, one count per section; a
	 * section counts down when it is unchanged or when its download has been stored.
	 */
	private CountDownLatch configLatch;

	private ListListener listListener;

	private TradeConfigCallback tradeCallback;
	private GlobalConfigCallback globalCallback;
	private AdConfigListener adCallback;

	/**
	 * 请求服务器端配置信息
	 * @param domain
	 * @param tradeCallback 回调
	 */
	public void requestGlobalConfig(final String domain, final GlobalConfigCallback tradeCallback) {

		// The field is shared with the 104/105 handling and with handleErrorUrl, so a later call
		// replaces the callback for any request still in flight.
		this.globalCallback = tradeCallback;
		sendRequest(domain, 104);
	}

	/**
	 * 请求广告配置信息
	 * @param adCallback 回调
	 */
	public void requestAdConfig(final String domain, final AdConfigListener adCallback) {

		this.adCallback = adCallback;
		// Type 106 replies are passed straight to adCallback, with no checksum step and no
		// fallback.
		sendRequest(domain, 106);
	}


	public abstract static class TradeConfigCallback implements ConfigSource {
	}

 	public abstract static class GlobalConfigCallback implements ConfigSource  {
	}



	/**
	 * Single entry point for every request result; the success flag decides between processing the
	 * body and trying the backup URL.
	 */
	public void onEvent(HomeResultEvent event) {
		if (event.success) {
			handleResponse(event);
		} else {
			handleError(event);
		}
	}


	private void sendRequest(String requestUrl, int type) {

		requestUrl = StringUtils.formatUrl(requestUrl);
		DebugLog.error(logTag, "sendRequest url:" + requestUrl);
		Uri uri = Uri.parse(requestUrl);
		String baseUrl = uri.getScheme() + "://" + uri.getAuthority()+ uri.getPath();

		HashMap<String, Object> params = new HashMap<>();

		for(String key : uri.getQueryParameterNames()){
			params.put(key,uri.getQueryParameter(key));
		}

		HomeRequester.getInstance().requestHome(baseUrl, type, params);

	}


	/**
	 * Always targets the backup URL, because its only caller is the fallback taken after the main
	 * URL fails.
	 */
	private void requestAppConfig() {
		sendRequest(getConfigUrl(false), 10);
	}

	private String getConfigUrl(boolean isMainServer) {
		if (isMainServer) {
			return AppConfig.configUrl.get().main;
		} else {
			return AppConfig.configUrl.get().backup;
		}
	}

	private String appMd5;
	private void handleResponse(HomeResultEvent event) {
		String data = (String) event.data;
		// The request URL is recovered from the Retrofit Call so that fallback logic can tell
		// whether the main or the backup server answered.
		String url = ((Call) event.ext).request().url().toString();
		switch (event.type) {
			case 10:
				handleAppConfig(data);
				if (configListener != null) {
					// Fires as soon as the section requests have been sent, before any of them
					// completes.
					configListener.onAllReset();
				}
				break;
			case 11:
				// Types 11 to 15 share a pattern: decrypt, check for a JSON object, store, then
				// count down. An empty, undecryptable, or non-JSON body skips the countdown, so
				// the latch times out and the main config is not committed.
				if (!TextUtils.isEmpty(data)) {
					String decryptData = RsaDecryptor.decrypt(data);
					if (!TextUtils.isEmpty(decryptData) && isJsonObject(decryptData)) {
						AllAppConfig.indexConfig.update(decryptData);
						configLatch.countDown();
						if (configListener != null) {
							configListener.onIndexUpdated(true);
						}
					}
				}
				break;
			case 12:
				if (!TextUtils.isEmpty(data)) {
					String decryptData = RsaDecryptor.decrypt(data);
					if (!TextUtils.isEmpty(decryptData) && isJsonObject(decryptData)) {
						AllAppConfig.adConfig.update(decryptData);
						configLatch.countDown();
						if (configListener != null) {
							configListener.onAdUpdated(true);
						}
					}
				}
				break;
			case 13:
				if (!TextUtils.isEmpty(data)) {
					String decryptData = RsaDecryptor.decrypt(data);
					if (!TextUtils.isEmpty(decryptData) && isJsonObject(decryptData)) {
						AllAppConfig.meConfig.update(decryptData);
						configLatch.countDown();
						if (configListener != null) {
							configListener.onMeUpdated(true);
						}
					}
				}
				break;
			case 14:
				if (!TextUtils.isEmpty(data)) {
					String decryptData = RsaDecryptor.decrypt(data);
					if (!TextUtils.isEmpty(decryptData) && isJsonObject(decryptData)) {
						AllAppConfig.fallgroundConfig.update(decryptData);
						configLatch.countDown();
						if (configListener != null) {
							configListener.onFallgroundUpdated(true);
						}
					}
				}
				break;
			case 15:
				if (!TextUtils.isEmpty(data)) {
					String decryptData = RsaDecryptor.decrypt(data);
					if (!TextUtils.isEmpty(decryptData) && isJsonObject(decryptData)) {
						AllAppConfig.commonConfig.update(decryptData);
						configLatch.countDown();
						if (configListener != null) {
							configListener.onCommonUpdated(true);
						}
					}
				}
				break;
			case 102:

				// Normalizes the checksum the same way saveTradeConfig does, for example "ABC\r\n
				// " becomes "abc", so the two strings can be compared directly.
				String tradeMd5 = data.toLowerCase().replace("\r", "").replace("\n", "").trim();

				if (tradeCallback == null || tradeCallback.getConfigSP() == null) {
					break;
				}

				String oldTradeMd5 = tradeCallback.getConfigSP().getString(BaseConfigManager.KEY_SP_CONFIG_MD5, "");
				DebugLog.debug(logTag, "tradeConfigMd5  new:" + tradeMd5 + "  old:" + oldTradeMd5);
				// An empty body, or one containing html, counts as a failed request and takes the
				// backup path instead of being compared.
				if (TextUtils.isEmpty(tradeMd5) || tradeMd5.contains("html")) {
					//html 主次服务都变成备用
					handleErrorUrl(url);
					return;
				} else if (!tradeMd5.equals(oldTradeMd5)) {
					//new version
					this.tradeMd5 = tradeMd5;
					// The callback turns the checksum URL that answered into the matching config
					// URL, so a reply from the backup checksum server also fetches from the backup
					// config server.
					String tradeConfigUrl = tradeCallback.md5ToConfigUrl(url);
					if (!TextUtils.isEmpty(tradeConfigUrl)) {
						sendRequest(tradeConfigUrl, 103);
					}
				} else {
					//old version
					tradeCallback.setConfigUpdated(false);
				}
				break;
			case 103:

				// A body that is not a JSON object is treated like a network failure and retried
				// on the backup config URL.
				if (TextUtils.isEmpty(data) || !isJsonObject(data)) {
					handleErrorUrl(url);
					return;
				}

				DebugLog.debug(logTag, "update tradecofig");

				if (tradeCallback != null && tradeCallback.getConfigSP() != null) {
					tradeCallback.saveConfig(data);
					// Stores the MD5 of the text exactly as written to disk, so the next 102 reply
					// is compared against the content actually saved.
					saveTradeConfig(tradeCallback.getConfigSP(), data);
					tradeCallback.setConfigUpdated(true);
				}
				break;
			case 104:

				if (globalCallback != null) {

					SharedPreferences sp = globalCallback.getConfigSP();

					if (sp == null) {
						break;
					}

					// Same normalization as the trade checksum, compared against the global
					// callback's own preferences.
					String newGlobalTradeMD5 = data.toLowerCase().replace("\r", "").replace("\n", "").trim();
					String oldGlobalTradeMD5 = sp.getString(BaseConfigManager.KEY_SP_CONFIG_MD5, "");

					DebugLog.debug(logTag, "global tradeConfigMd5  new:" + newGlobalTradeMD5 + "  old:" + oldGlobalTradeMD5);

					if (TextUtils.isEmpty(newGlobalTradeMD5) || newGlobalTradeMD5.contains("html")) {
						//html 主次服务都变成备用
						handleErrorUrl(url);
						return;
					}

					DebugLog.debug(logTag, "newGlobalTradeMD5.equals(oldGlobalTradeMD5)=" + newGlobalTradeMD5.equals(oldGlobalTradeMD5));

					if (!newGlobalTradeMD5.equals(oldGlobalTradeMD5)) {
						//new version
						globalTradeMd5 = newGlobalTradeMD5;

						String tradeConfigUrl = globalCallback.md5ToConfigUrl(url);

						sendRequest(tradeConfigUrl, 105);
					} else {
						// No change on the server, so the global callback is told nothing was
						// updated.
						globalCallback.setConfigUpdated(false);
					}

				}
				break;
			case 105:

				if (TextUtils.isEmpty(data) || !isJsonObject(data)) {
					handleErrorUrl(url);
					return;
				}

				if (globalCallback != null) {

					DebugLog.debug(logTag, "update global tradecofig");

					globalCallback.saveConfig(data);
					saveTradeConfig(globalCallback.getConfigSP(), data);
					globalCallback.setConfigUpdated(true);

				}
				break;
			case 106:

				// An invalid ad body is dropped silently; there is no backup URL for this type.
				if (TextUtils.isEmpty(data) || !isJsonObject(data)) {
					return;
				}

				DebugLog.debug(logTag, "update tradead cofig");

				if (adCallback != null) {
					adCallback.onAdConfigLoaded(data);
				}
				break;
			case 1006:
				// The list body reaches listListener as is, with no decryption or JSON check.
				DebugLog.debug(logTag, "is ABH content:" + data);
				logger.info("begin handle new list");
				if (listListener != null) {
					listListener.onListLoaded(data);
				}
				logger.info("read list success!!!");
				break;
			default:
				break;
		}
	}

	/**
	 * Only the main, trade, and global request types fall back to a backup; failures of sections
	 * 11 to 15, ads, and lists are just logged.
	 */
	private void handleError(HomeResultEvent event) {
		String url = ((Call) event.ext).request().url().toString();
		DebugLog.error(logTag, "exception!!!   url:" + url);
		switch (event.type) {
			case 10:
			case 102:
			case 103:
			case 104:
			case 105:
				handleErrorUrl(url);
				break;
			default:
				break;
		}
	}

	/**
	 * Example: if only the ad section's md5 changed, four immediate countdowns leave the latch at
	 * 1, and one type 12 request goes out. When that reply is stored, the count reaches 0 and the
	 * waiting thread commits the new main config.
	 */
	private void handleAppConfig(String data) {

		if (!TextUtils.isEmpty(data)) {

			final String decryptData = RsaDecryptor.decrypt(data);

			if (!TextUtils.isEmpty(decryptData) && isJsonObject(decryptData)) {

				String oldAppConfig = AllAppConfig.allAppConfig.get();
				// An identical main config changes nothing, so no latch is created and no section
				// requests are sent.
				if (!oldAppConfig.equals(decryptData)) {

					configLatch = new CountDownLatch(5);
					AppMainConfig appMainConfig = JsonUtil.fromJson(decryptData, AppMainConfig.class);
					AppMainConfig tmpConfig = JsonUtil.fromJson(oldAppConfig, AppMainConfig.class);
					String domain = appMainConfig.getDomain();
					//index
					if (!appMainConfig.getIndex().getMd5().equals(tmpConfig.getIndex().getMd5())) {
						sendRequest(domain + appMainConfig.getIndex().getUrl(), 11);
					} else {
						configLatch.countDown();
						if (configListener != null) {
							configListener.onIndexUpdated(false);
						}
					}
					//ad
					if (!appMainConfig.getAd().getMd5().equals(tmpConfig.getAd().getMd5())) {
						sendRequest(domain + appMainConfig.getAd().getUrl(), 12);
					} else {
						configLatch.countDown();
						if (configListener != null) {
							configListener.onAdUpdated(false);
						}
					}
					//me
					if (!appMainConfig.getMe().getMd5().equals(tmpConfig.getMe().getMd5())) {
						sendRequest(domain + appMainConfig.getMe().getUrl(), 13);
					} else {
						configLatch.countDown();
						if (configListener != null) {
							configListener.onMeUpdated(false);
						}
					}
					//fallground
					if (!appMainConfig.getFallground().getMd5().equals(tmpConfig.getFallground().getMd5())) {
						sendRequest(domain + appMainConfig.getFallground().getUrl(), 14);
					} else {
						configLatch.countDown();
						if (configListener != null) {
							configListener.onFallgroundUpdated(false);
						}
					}
					//common
					if (!appMainConfig.getCommon().getMd5().equals(tmpConfig.getCommon().getMd5())) {
						sendRequest(domain + appMainConfig.getCommon().getUrl(), 15);
					} else {
						configLatch.countDown();
						if (configListener != null) {
							configListener.onCommonUpdated(false);
						}
					}

					// Waits off the event thread. If the sections do not all finish within 20
					// seconds, allAppConfig keeps the old text, so the next run compares against
					// the old md5s and fetches the same sections again.
					EMThreadFactory.newThread().start(new Runnable() {
						@Override
						public void run() {
							try {
								boolean isComplete = configLatch.await(20, TimeUnit.SECONDS);
								if (isComplete) {
									AllAppConfig.allAppConfig.update(decryptData);
								}
								DebugLog.error(logTag, "appMainConfig   complete:" + isComplete);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Falls back only from a main URL to a different backup URL. A backup URL never matches the
	 * main-URL checks, so a failing backup is not retried and no loop forms.
	 */
	private void handleErrorUrl(String url) {
		DebugLog.error(logTag, "errorUrl:" + url);
		//error
		if (url.equals(getConfigUrl(true))) {
			//appconfig主
			if (!TextUtils.equals(getConfigUrl(true), getConfigUrl(false))) {
				//appconfig备
				requestAppConfig();
			}
		} else {
			// Trade URLs are checked only while isEnabled() returns false. A trade match returns
			// early, so the global callback is not checked for the same URL.
			if (tradeCallback != null && !tradeCallback.isEnabled()) {
				//trade
				if (url.equals(tradeCallback.getMd5Url(true))) {
					//trade md5主
					if (!TextUtils.equals(tradeCallback.getMd5Url(true), tradeCallback.getMd5Url(false))) {
						//trade md5备
						sendRequest(tradeCallback.getMd5Url(false), 102);
					}
					return;
				}
				if (url.equals(tradeCallback.getConfigUrl(true))) {
					//trade主
					if (!TextUtils.equals(tradeCallback.getConfigUrl(true), tradeCallback.getConfigUrl(false))) {
						//trade备
						sendRequest(tradeCallback.getConfigUrl(false), 103);
					}
					return;
				}
			}
			if (globalCallback != null && !globalCallback.isEnabled()) {
				//global
				if (url.equals(globalCallback.getMd5Url(true))) {
					//global md5主
					if (!TextUtils.equals(globalCallback.getMd5Url(true), globalCallback.getMd5Url(false))) {
						//global md5备
						sendRequest(globalCallback.getMd5Url(false), 104);
					}
				} else if (url.equals(globalCallback.getConfigUrl(true))) {
					//global主
					if (!TextUtils.equals(globalCallback.getConfigUrl(true), globalCallback.getConfigUrl(false))) {
						//global备
						sendRequest(globalCallback.getConfigUrl(false), 105);
					}
				}
			}
		}
	}

	private void saveTradeConfig(SharedPreferences sp, String data) {
		// A time-stamped name keeps concurrent saves from sharing a temp file; the file exists
		// only long enough to hash it.
		String tmpFileName = "acmetradeconfig_tmp_" + System.currentTimeMillis();
        File tmpFile = AppContext.getAppContext().getFileStreamPath(tmpFileName);
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		boolean writeStringTempFile = IoUtil.writeString(tmpFile, data, "utf-8");
		// The checksum is taken from the file bytes written in UTF-8 and then normalized like the
		// server checksums.
		String fileMD5 = Md5Util.md5.digest(tmpFile).toLowerCase().replace("\r", "").replace("\n", "").trim();
		// commit writes synchronously, so the new checksum is on disk before setConfigUpdated
		// runs.
		sp.edit().putString(BaseConfigManager.KEY_SP_CONFIG_MD5, fileMD5).commit();
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		DebugLog.debug(logTag, "isSaveSuccess:" + writeStringTempFile + " fileMD5:" + fileMD5
				+ "   appConfigwebMD5:" + appMd5
				+ "   tradeConfigwebMD5:" + tradeMd5);
	}

	/**
	 * Only a JSON object passes; "[]", a bare number, or plain text returns false.
	 */
	private boolean isJsonObject(String str) {
		boolean isSuccess = true;
		try {
			JSONObject jsonObject = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
			DebugLog.debug(logTag, "isJsonObject error:" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * Contract shared by the trade and global callbacks: each supplies a main/backup pair for its
	 * checksum and config URLs, the mapping between them, and the preferences that hold its stored
	 * checksum.
	 */
	interface ConfigSource {

		public String md5ToConfigUrl(String md5Url);

		public boolean isEnabled();

		public void saveConfig(String data);

		public void setConfigUpdated(boolean isUpdated);

		public String getMd5Url(boolean isMainServer);

		public String getConfigUrl(boolean isMainServer);

		public SharedPreferences getConfigSP();

	}

	/**
	 * The boolean is true when a section was downloaded and stored, and false when its md5 was
	 * unchanged.
	 */
	public interface ConfigListener {

		public void onAllReset();

		public void onIndexUpdated(boolean isSaved);

		public void onAdUpdated(boolean isSaved);

		public void onMeUpdated(boolean isSaved);

		public void onFallgroundUpdated(boolean isSaved);

		public void onCommonUpdated(boolean isSaved);

	}

	public interface ListListener {


		public void onListLoaded(String content);

	}

	public interface AdConfigListener {

		public void onAdConfigLoaded(String content);

	}

}
