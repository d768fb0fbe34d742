/*
 * Chooses between production and test URLs for the global and page trade configs.
 * ConfigBuilder.build pushes the chosen pair into TradeGlobalConfig, refreshes TradeConfig, and
 * starts a TradeConfigManager request, all inside the constructor. A persisted "1"/"0" flag can
 * force test mode regardless of the mode passed in.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.config.TradeGlobalConfig;

public class ConfigManager {

	public static String globalConfigUrl = "https://tradecfg.example/curcfg/android/v6.6/trade_global_config_android.txt";//生产
	public static String pageConfigUrl = "https://tradecfg.example/curcfg/android/v6.6/trade_page_config_android.txt";    //生产
	private static String sdkGlobalConfigUrl = "http://203.0.113.94/peizhi/androidSDK/trade_sdk_global_config_android.txt";    //测试
	private static String sdkPageConfigUrl = "http://203.0.113.94/peizhi/androidSDK/trade_sdk_page_config_android.txt";    //测试
	/**
	 * Reset to the builder's value on every build.
	 */
	private static String lastTradeMd5 = "";
	private static String spKeyIsTest = "sp_key_is_test";
	private static String spConfigFileName = "sp_config_file_name_sdk";
	/**
	 * Read at class initialization, so AppContext must already be set before ConfigManager is
	 * first touched.
	 */
	private static SharedPreferences prefs = AppContext.getAppContext().getSharedPreferences(spConfigFileName, Context.MODE_PRIVATE);

	private ConfigManager(String globalConfigUrl,String pageConfigUrl,String tradeMD5){
		//NHTradeGlobalConfig
		TradeGlobalConfig.globalConfig.update(globalConfigUrl);
		//NHTradePageConfig
		TradeGlobalConfig.homeConfig.update(pageConfigUrl);
		//配置项赋值
		TradeConfig.getInstance().refreshConfig();
		// Runs after refreshConfig, so the request sees values taken from the URLs just set.
		TradeConfigManager.getInstance().sendRequest();
		//保存tradeMD5
		lastTradeMd5 = tradeMD5;

	}

	public static class ConfigBuilder{

		/**
		 * Production URLs are used if setMode is never called.
		 */
		private String globalConfigUrl = ConfigManager.globalConfigUrl;
		private String pageConfigUrl = ConfigManager.pageConfigUrl;
		/**
		 * Always empty, so every build clears the stored lastTradeMd5.
		 */
		private String lastTradeMd5  = "";

		public ConfigBuilder setMode(ConfigMode mode){

			// The stored test flag wins: TRADE still gives test URLs while setTestMode(true) is in
			// effect.
			if(mode==ConfigMode.TEST || isTestMode()){
				this.globalConfigUrl = ConfigManager.sdkGlobalConfigUrl;
				this.pageConfigUrl = ConfigManager.sdkPageConfigUrl;
			}else{
				this.globalConfigUrl = ConfigManager.globalConfigUrl;
				this.pageConfigUrl = ConfigManager.pageConfigUrl;
			}

			return this;
		}

		public ConfigManager build(){

			return new ConfigManager(globalConfigUrl,pageConfigUrl,lastTradeMd5);
		}
	}

	public static boolean isTestMode(){

		String mode = prefs.getString(spKeyIsTest, "0");

		// Any stored value other than "1", including a missing key, means production.
		return	"1".equals(mode);
	}

	public static void setTestMode(boolean isTestMode){
		//测试环境，生产环境
		prefs
			.edit()
			.putString(spKeyIsTest, isTestMode?"1":"0")
			.apply();
	}

	public enum ConfigMode{
		TEST,TRADE
	}

}
