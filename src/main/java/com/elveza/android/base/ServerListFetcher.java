/*
 * Downloads text files from a configured URL prefix and turns their scrambled, zlib-compressed
 * bytes back into UTF-8 strings. Each public fetch builds a URL, getRemoteBytes performs a
 * blocking HTTP GET, and decodeServerText reverses the byte scrambling and then inflates; a
 * failure at any step yields null. The checksum text is further parsed into a FileSum from
 * key=value pairs. That parsing also pushes settings into shared configuration objects and, in
 * gray mode, can switch the static server-list file name and start a new measurement, so the
 * static name fields are shared state read at each fetch.
 */
package com.elveza.android.base;

import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.android.util.log.DebugLog;
import com.elveza.config.FileSumLogConfig;
import com.elveza.config.PriorityServerListConfig;
import com.elveza.config.ServerListConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerListFetcher {
	/**
	 * Raised by parseFileSumInfo when a gray-mode checksum file reports a larger server_ver.
	 */
	public static long serverListVersion = 1509071500;
	
	/**
	 * Chosen from the gray switch when the class is initialised; parseFileSumInfo may later
	 * reassign it.
	 */
	public static String serverListFileBase = ServerListConfig.isGraySwitcher.get() ? "serverlist6_gray" : "serverlist6";

	/**
	 * Read at every server-list fetch, so a reassignment in parseFileSumInfo redirects later
	 * downloads.
	 */
	public  static String serverListFileName = serverListFileBase + "";

	public static final String fileSumFileName = ServerListConfig.isGraySwitcher.get() ? "FileSumGray.dat" : "FileSum.dat";
	public static String phoneQuoteRemarkFileName = "PhoneQuoteRemark.dat";
	/**
	 * Computed once at class initialisation, so it keeps the gray name even after
	 * serverListFileBase is switched; parseFileSumInfo matches the server-list checksum key
	 * against this value.
	 */
	public static final String configFileName = serverListFileBase+".ini";

	private final int retryCount = 20;

	/**
	 * Returns null when the download fails or the payload cannot be unscrambled, inflated or
	 * decoded.
	 */
	public String fetchServerList() {
		return decodeServerText(fetchServerListBytes());
	}

	private byte[] fetchServerListBytes() {
		return getRemoteBytes(ServerListConfig.urlPrefix.get()
				+ serverListFileName);
	}

	/**
	 * A null text still produces a FileSum with no fields set, because parsing failures are
	 * caught.
	 */
	public FileSum fetchFileSumInfo() {
		return parseFileSumInfo(fetchFileSumText());
	}

	public String fetchFileSumText() {
		return decodeServerText(fetchFileSumBytes());
	}

	private byte[] fetchFileSumBytes() {
		return getRemoteBytes(ServerListConfig.urlPrefix.get()
				+ fileSumFileName );
	}

	public String fetchPhoneQuoteRemark() {
		return decodeServerText(getRemoteBytes(ServerListConfig.urlPrefix.get()
				+ phoneQuoteRemarkFileName));
	}

	/**
	 * Blocks the calling thread for up to 5 s to connect and 5 s between reads; only a 200
	 * response yields the body, while other statuses, a null url and any thrown exception return
	 * null.
	 */
	private byte[] getRemoteBytes(String url) {
		byte[] rtnBytes = null;
		if (url != null) {
			HttpGet request = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			try {
				AppLog.debug("EmNet:Measurement (getRemoteBytes)", url);
				HttpClient client = new DefaultHttpClient(httpParameters);
				// The proxy is applied only when HttpUtils reports one.
				HttpHost proxy = HttpUtils.getProxyHost();
				if (proxy != null) {
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					rtnBytes = EntityUtils.toByteArray(response.getEntity());

				}

			} catch (Exception e) {
				AppLog.traceWithThrowable("EmNet:Measurement (getRemoteBytes) error", url, e);
			}
		}
		return rtnBytes;
	}

	private String decodeServerText(byte[] bytes) {
		String retStr = null;
		// Null or empty input returns null without attempting to decode.
		if (bytes != null && bytes.length != 0) {
			try {
				byte[] result = unscramble(bytes, bytes.length);
				// Unscrambling must come first because the scrambled bytes are the compressed
				// stream; inflate returns null on bad data, which makes the String constructor
				// throw and lands in the catch below.
				result = inflate(result);

				retStr = new String(result, "utf-8");
				// Only a hash of the decoded text is logged, not the text itself.
				DebugLog.debug("EmNet:Measurement", ""+HashUtil.hash(retStr));
			} catch (Exception e) {
				e.printStackTrace();
				retStr = null;
			}
		}
		return retStr;
	}

	/**
	 * 去掉扰乱并放回原始数据
	 */
	private byte[] unscramble(byte[] scrambledBuffer, int sbl) {
		// Reverses the buffer in consecutive blocks of clearAreaLength bytes, the last possibly
		// shorter; reversing is its own inverse. For sbl = 45, clearAreaLength = 45 % 20 + 20 = 25
		// and cycleTotal = (45 + 24) / 25 = 2, so bytes 0–24 are reversed, then bytes 25–44 as a
		// 20-byte block.
		byte[] result = new byte[sbl];

		int scrambleAreaLength = 20;
		int clearAreaLength = sbl % scrambleAreaLength + scrambleAreaLength;
		// Ceiling division so a trailing partial block is still processed; when sbl is below 20
		// the block length exceeds sbl and the whole buffer is reversed at once.
		int cycleTotal = (sbl + clearAreaLength - 1) / clearAreaLength;

		for (int cycle = 0; cycle < cycleTotal; cycle++) {
			int blockLength = Math.min(clearAreaLength, sbl - cycle * clearAreaLength);
			for (int index = 0; index < blockLength; index++) {
				result[cycle * clearAreaLength + index] = scrambledBuffer[cycle
						* clearAreaLength + (blockLength - index - 1)];
			}
		}
		return result;
	}

	private byte[] inflate(byte[] abtStreamConfig) {
		byte[] retByte = null;
		if (abtStreamConfig != null && abtStreamConfig.length != 0) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(
					abtStreamConfig.length);
			// The default Inflater expects the zlib wrapper, so input must carry a zlib header and
			// checksum.
			Inflater inflater = new Inflater();
			inflater.setInput(abtStreamConfig, 0, abtStreamConfig.length);
			try {
				byte[] buf = new byte[1024];
				while (!inflater.finished()) {
					int count = inflater.inflate(buf);
					// No output while the input is exhausted before the stream ends means the data
					// is cut short; the exception is caught below and the method returns null.
					if (count == 0 && inflater.needsInput()) {
						throw new DataFormatException("truncated stream");
					}
					bos.write(buf, 0, count);
				}
				retByte = bos.toByteArray();
			} catch (DataFormatException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Releases the inflater's native resources whether or not inflating succeeded.
			inflater.end();
		}
		return retByte;
	}

	/**
	 * Treats each piece containing '=' as key=value, splitting at the first '=' so values may
	 * contain '='; keys are matched exactly after trimming and unknown keys are ignored. Any
	 * exception, such as null input or a non-numeric server_ver, stops parsing early, but the
	 * partly filled FileSum is still logged and returned.
	 */
	private FileSum parseFileSumInfo(String str) {
		FileSum fs = new FileSum();
		try {
			String[] info = str.split("");
			for (int i = 0; i < info.length; i++) {
				String line = info[i];
				if (line.matches(".*=.*")) {
					int index = line.indexOf('=');
					String key = line.substring(0, index).trim();
					String value = line.substring(index + 1).trim();
					if (key.equals(configFileName)) {
						fs.setMd5ServerList(value);
					} else if (key.equals("markets_define.xml")) {
						fs.setMd5MarketsDefine(value);
					} else if (key.equals("market_info_v2.xml")) {
						fs.setMd5MarketInfoV2(value);
					} else if (key.equals("AHSwitchList.xml")) {
						fs.setMd5AHSwitchList(value);
					} else if (key.equals("phone_quote_remark.xml")) {
						fs.setMd5PhoneQuoteRemark(value);
					} else if (key.equals("refresh_delay")) {
						fs.setRefreshInterval(value);
					} else if (key.equals("disable_push_rt_android")) {
						fs.setDisablePushRtIos(value);
						AppLog.error("EmNet:Measurement","KEY_PUSH_ANDROID>>>>>>>"+value);
						EmSocketManager.PushSwitch.setPushEnabled("".equals(value));			
					}else if (key.equals("request_new_serverlist")) {
						fs.setRequestNewServerList(value);
						// Side effect beyond FileSum: the new server list is enabled only when the
						// parsed value equals 1.
						PriorityServerListConfig.enableNewServerList.update(fs.getRequestNewServerList() == 1);
					}else if (key.equals("request_new_serverlist_delay")) {
						fs.setRequestNewServerListDelay(value);
						PriorityServerListConfig.requestNewServerListDelay.update(fs.getRequestNewServerListDelay());
					}
					else if (key.equals("server_ver")) {
						if(ServerListConfig.isGraySwitcher.get()){//自更新开关
							// The remote version is saved even when it is not newer than the local
							// one.
							PrefUtil.saveLong("KEY_REMOTE_SERVER_VERSION", Long.parseLong(value));
							// When newer, the version is adopted and later server-list fetches use
							// the non-gray file name, while configFileName and fileSumFileName
							// keep their gray values.
							if(serverListVersion < Long.parseLong(value)){
								serverListVersion = Long.parseLong(value);
								serverListFileBase = "serverlist6";
								serverListFileName = serverListFileBase + "";
								
								MeasurementManager.getInstance().startMeasuring();//请求线上的serverlist
								
							}
							
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder buffer = new StringBuilder();
		// The timestamped summary is stored in FileSumLogConfig as well as written to the debug
		// log.
		buffer.append("[").append(new Date()).append("]").append(fs.toString());
		FileSumLogConfig.log.update(buffer.toString());
		AppLog.debug("EmNet:Measurement (FileSum)", buffer.toString());
		return fs;
	}

}
