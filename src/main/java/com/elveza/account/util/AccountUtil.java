/*
 * Copies account fields from a login reply in JSON onto the shared AccountManager.currentUser,
 * saves that user to a private SharedPreferences file and rebuilds it from that file.
 * loginFromJson sets only the fields present in the reply and then calls saveUserInfo.
 * saveUserInfo writes through saveToPreferences and reads the stored UID back to confirm the
 * write, trying up to three times. restoreUserInfo reads the same keys back, and the user name and
 * password pass through CryptoUtil with one fixed key in both directions. saveUserInfo and
 * restoreUserInfo are synchronized on the class because both replace or change the static
 * currentUser.
 */
package com.elveza.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CidUtil;
import com.elveza.android.util.CryptoUtil;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.log.AppLog;

import java.net.URLDecoder;

import org.json.JSONObject;

/*
 * 登录相关工具类
 */
public class AccountUtil {

	/**
	 * Overwrites a field only when its key gives a non-null value, so fields missing from the
	 * reply keep their current values. An exception at any key stops parsing there, but the fields
	 * already set are kept and are still saved. The result is whatever saveUserInfo(true) returns.
	 */
	public static  boolean loginFromJson(JSONObject object) {

		try{
			// The first four keys go through optStringField with false and the rest through
			// getStringField; for both, null is treated as "not present".
			String loginCid = AccountHelper.optStringField(object, "CId", false);
			if (loginCid != null)
				AccountManager.currentUser.setCID(loginCid);
			String uid = AccountHelper.optStringField(object, "UID", false);
			if (uid != null)
				AccountManager.currentUser.setUID(uid);
			String cToken = AccountHelper.optStringField(object, "CToken", false);
			if (cToken != null)
				AccountManager.currentUser.setCToken(cToken);

			String uToken = AccountHelper.optStringField(object, "UToken", false);
			if (uToken != null)
				AccountManager.currentUser.setUToken(uToken);
			String pi = AccountHelper.getStringField(object, "MPI");
			if (pi != null)
				AccountManager.currentUser.setPI(pi);
			String c1 = AccountHelper.getStringField(object, "C1");
			if (c1 != null)
				AccountManager.currentUser.setC1(c1);
			String c2 = AccountHelper.getStringField(object, "C2");
			if (c2 != null)
				AccountManager.currentUser.setC2(c2);
			String sso = AccountHelper.getStringField(object, "SSO");
			if (sso != null)
				AccountManager.currentUser.setSSO(sso);

			// These three binding flags are stored as the strings "1" and "0", while the later
			// ones are real booleans, and restoreUserInfo defaults them to "0" to match.
			if (object.has("HasQQ")) {
				boolean bindQQ = object.optBoolean("HasQQ");
				AccountManager.currentUser.setBindQQ(bindQQ ? "1" : "0");
			}
			if (object.has("HasSina")) {
				// Unlike optBoolean above, org.json getBoolean throws on a value that is not a
				// boolean, which jumps to the catch and skips every field after this one.
				boolean bindSina = object.getBoolean("HasSina");
				AccountManager.currentUser.setBindSinaMicroBlog(bindSina ? "1" : "0");
			}
			if(object.has("HasWeiXin")){
				boolean bindWX = object.getBoolean("HasWeiXin");
				AccountManager.currentUser.setIsBindWX(bindWX ? "1" : "0");
			}
			//  是否绑定淘宝
			if(object.has("HasTaoBao")){
				boolean bindtaobao = object.getBoolean("HasTaoBao");
				AccountManager.currentUser.setHasTaoBao(bindtaobao);
			}
			//  是否绑定今日头条
			if(object.has("HasJinRiTouTiao")){
				boolean jinritoutiao = object.getBoolean("HasJinRiTouTiao");
				AccountManager.currentUser.setHasJinRiTouTiao(jinritoutiao);
			}
			if(object.has("HasZaker")){
				boolean zaker = object.getBoolean("HasZaker");
				AccountManager.currentUser.setHasZaker(zaker);
			}
			if(object.has("HasFund")){
				boolean fund = object.getBoolean("HasFund");
				AccountManager.currentUser.setHasFund(fund);
			}
			if(object.has("HasSecurities")){
				boolean securities = object.getBoolean("HasSecurities");
				AccountManager.currentUser.setHasSecurities(securities);
			}
			String bindmobile = AccountHelper.getStringField(object, "UMobPhoneActed");
			if (bindmobile != null)
				AccountManager.currentUser.setBindPhone(bindmobile);

			String uMobPhone = AccountHelper.getStringField(object, "UMobPhone");
			if (uMobPhone != null)
				AccountManager.currentUser.setuMobPhone(uMobPhone);

			// getLong throws on a value that is not numeric, which also ends parsing through the
			// catch.
			if (object.has("RegisterTime")) {
				long registerTime =object.getLong("RegisterTime");
				AccountManager.currentUser.setRegisterTime(registerTime);
			}

			String uName = AccountHelper.getStringField(object, "UName"); 
			if (uName != null)
				AccountManager.currentUser.setUName(uName);
			// urlDecode passes null through unchanged, so the null check still tells whether the
			// key was present.
			String alias = urlDecode(AccountHelper.getStringField(object, "Alias")); 
			if (alias != null)
				AccountManager.currentUser.setNickName(alias);

			String uIntroduce = urlDecode(AccountHelper.getStringField(object, "UIntroduce")); 
			if (uIntroduce != null)
				AccountManager.currentUser.setIntro(uIntroduce);
			String uProvince = AccountHelper.getStringField(object, "UProvince"); 
			if (uProvince != null)
				AccountManager.currentUser.setUProvince(uProvince);
			String uCity = AccountHelper.getStringField(object, "UCity"); 
			if (uCity != null)
				AccountManager.currentUser.setUCity(uCity);
			String uGender = AccountHelper.getStringField(object, "UGender"); 
			if (uGender != null)
				AccountManager.currentUser.setUGender(uGender);
			
			if(object.has("VFlag")){
				boolean vFlag = object.getBoolean("VFlag");
				AccountManager.currentUser.setvFlag(vFlag);
			}
			String vType = AccountHelper.getStringField(object, "VType");
			if(vType!=null){
				AccountManager.currentUser.setvType(vType);
			}
			String vTypeStatus = AccountHelper.getStringField(object, "VTypeStatus");
			if(vTypeStatus!=null){
				AccountManager.currentUser.setvTypeStatus(vTypeStatus);
			}
			
			String influStar = AccountHelper.getStringField(object, "InfluStar");
			if(influStar!=null) {
				AccountManager.currentUser.setInfluStar(influStar);
			}
			
			String influVal = AccountHelper.getStringField(object, "InfluVal");
			if(influVal!=null) {
				AccountManager.currentUser.setInfluVal(influVal);
			}
			
			String banned = AccountHelper.getStringField(object, "Banned");
			if(banned!=null) {
				AccountManager.currentUser.setBanned(banned);
			}
			
			String bannedMsg = AccountHelper.getStringField(object, "BannedMsg");
			if(bannedMsg!=null) {
				AccountManager.currentUser.setBannedMsg(bannedMsg);
			}
			
			String vTitle = AccountHelper.getStringField(object, "VTitle");
			if(vTitle!=null) {
				AccountManager.currentUser.setvTitle(vTitle);
			}
			String userName = urlDecode(AccountHelper.getStringField(object, "Account")); 
			if (userName != null)
				AccountManager.currentUser.setUserName(userName);

			// A password in the reply also sets the save-MD5 flag to true, and saveToPreferences
			// persists that flag next to the encrypted password.
			String userPswd = AccountHelper.getStringField(object, "UPassword"); 
			if (userPswd != null){
				AccountManager.currentUser.setUserPswd(userPswd);
				AccountManager.currentUser.setIsSaveMd5Pswd(true);
			}
		}catch (Exception e) {
			e.getStackTrace();
			// The UID logged here is whatever had been set before the failure, possibly the one
			// left from an earlier session.
			AppLog.trace("AccountUtil", "login: parseData uid=" + AccountManager.currentUser.getUID() + " e:" + e);
		}

		// Runs even after a parse error, so a partly filled user is still saved when its UID is
		// not blank.
		return saveUserInfo(true);
	}

	/**
	 * Several preference keys differ from the JSON keys ("muid" for UID, "mret0" for SSO), and
	 * restoreUserInfo must read the same names. Android treats putString with a null value as a
	 * remove, so null fields drop their keys and restore later falls back to its defaults.
	 * saveUserInfo checks the write by reading the UID back, not by the commit result.
	 */
	private static void saveToPreferences() {   
		AppContext.getAppContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
		.putString("muid", AccountManager.currentUser.getUID())
		.putString("CId", AccountManager.currentUser.getCID())
		.putString("cToken", AccountManager.currentUser.getCToken())
		.putString("uToken", AccountManager.currentUser.getUToken())
		.putString("pi", AccountManager.currentUser.getPI())
		.putString("c1", AccountManager.currentUser.getC1())
		.putString("c2", AccountManager.currentUser.getC2())  
		.putString("mret0", AccountManager.currentUser.getSSO())  
		.putString("UName", AccountManager.currentUser.getUName())
		.putString("nickname", AccountManager.currentUser.getNickName())
		.putString("intro", AccountManager.currentUser.getIntro())
		.putString("UProvince", AccountManager.currentUser.getUProvince())
		.putString("UCity", AccountManager.currentUser.getUCity())
		.putString("UGender", AccountManager.currentUser.getUGender())
		.putString("tencent", AccountManager.currentUser.isBindQQ())  
		.putString("sina", AccountManager.currentUser.isBindSinaMicroBlog())  
		.putString("weixin", AccountManager.currentUser.getIsBindWX())
		.putBoolean("HasTaoBao", AccountManager.currentUser.isHasTaoBao())
		.putBoolean("HasJinRiTouTiao", AccountManager.currentUser.isHasJinRiTouTiao())
		.putBoolean("HasZaker", AccountManager.currentUser.isHasZaker())
		.putBoolean("HasFund", AccountManager.currentUser.isHasFund())
		.putBoolean("HasSecurities", AccountManager.currentUser.isHasSecurities())
		.putString("bindmobile", AccountManager.currentUser.isBindPhone())
		.putString("uMobPhone", AccountManager.currentUser.getuMobPhone())
		.putLong("registerTime", AccountManager.currentUser.getRegisterTime())
		.putBoolean("vuser", AccountManager.currentUser.isvFlag())
		.putString("vType", AccountManager.currentUser.getvType())
		.putString("vTypeStatus", AccountManager.currentUser.getvTypeStatus())		
		.putString("InfluStar", AccountManager.currentUser.getInfluStar())
		.putString("InfluVal", AccountManager.currentUser.getInfluVal())
		.putString("Banned", AccountManager.currentUser.getBanned())
		.putString("BannedMsg", AccountManager.currentUser.getBannedMsg())	
		.putString("VTitle", AccountManager.currentUser.getvTitle())	
		.putString("PassUsrName", encryptUserName(AccountManager.currentUser.getUserName()))  
		.putString("PassUsrPswd", encryptPassword(AccountManager.currentUser.getUserPswd()))  
		.putBoolean("saveMd5Pswd", AccountManager.currentUser.isSaveMd5Pswd())
		.commit();
	}

	/**
	 * On login with a blank UID nothing is written. If a UID was saved earlier, the stored user is
	 * restored instead, and the result is whether the UID is now not blank. For example, a reply
	 * with no UID while "123" is stored leads to a restore and returns true. On logout (isLogin
	 * false), currentUser is replaced by a new User that keeps only the user name, the login type
	 * is cleared, and that almost empty user then overwrites the stored fields.
	 */
	public synchronized static boolean saveUserInfo(boolean isLogin) {
		boolean flag = false;
		if(isLogin && PhoneNumberUtil.isBlankTrimmed(AccountManager.currentUser.getUID())) {
			if(PhoneNumberUtil.isNotBlank(getSavedUid()))
				restoreUserInfo();
			AppLog.trace("AccountUtil", "login: saveUserInfo error isLogin:"+isLogin +" uid=" + AccountManager.currentUser.getUID() );
			return PhoneNumberUtil.isNotBlank(AccountManager.currentUser.getUID());
		}
		if(!isLogin){
			String usrName = AccountManager.currentUser.getUserName(); 
			AccountManager.currentUser = new User();
			AccountManager.currentUser.setUserName(usrName);
			AccountUtil.saveLoginType("");
		}
		AppLog.trace("AccountUtil", "login: start saveUserInfo isLogin:"+isLogin +" uid=" + AccountManager.currentUser.getUID() );
		String uid = AccountManager.currentUser.getUID();
		// Each pass rewrites every field and then compares the stored "muid" with the in-memory
		// UID. If the first write reads back the same UID, flag becomes true and the loop stops
		// after one pass. After three mismatches it returns false.
		for(int i = 0 ; i < 3 && flag == false ; i ++){
			saveToPreferences();
			uid = AccountUtil.getSavedUid();
			flag = AccountManager.currentUser.getUID().equals(uid) ;
		}
		AppLog.trace("AccountUtil", "login: end saveUserInfo saveState:"+flag +" save_uid=" + uid );
		return flag;
	}

	public synchronized static void restoreUserInfo() {
		// Uses getPrefs, so on newer platform versions the file is reopened with the multi-process
		// flag and changes written by another process are read.
		SharedPreferences settings = getPrefs("eastmoney", Context.MODE_PRIVATE);
		AccountManager.currentUser.setUserName(decryptUserName(settings));

		boolean isMd5Pswd = settings.getBoolean("saveMd5Pswd", false);
		AccountManager.currentUser.setIsSaveMd5Pswd(isMd5Pswd); 
		AccountManager.currentUser.setUserPswd(decryptPassword(settings));
		// UserLevel and stockGroupId are read here but saveToPreferences does not write them, so
		// they hold whatever other writers stored, or the defaults 0 and null.
		AccountManager.currentUser.setPermissionStatus((byte) settings.getInt("UserLevel", 0));
		AccountManager.currentUser.setLoginType(settings.getString("loginType",""));
		AccountManager.currentUser.setStockGroupId(settings.getString("stockGroupId", null));
		String muid = settings.getString("muid", "");
		AccountManager.currentUser.setUID(muid);
		String cid = settings.getString("CId", "");
		if (cid == null || cid.equals("")) {
			// 未保存 CID 时，根据 UID 重新生成
			cid = CidUtil.generator.generate(muid);
		}
		AccountManager.currentUser.setCID(cid);
		AccountManager.currentUser.setCToken(settings.getString("cToken", ""));
		AccountManager.currentUser.setUToken(settings.getString("uToken", ""));
		AccountManager.currentUser.setPI(settings.getString("pi", ""));
		String c1 = settings.getString("c1", "");
		String c2 = settings.getString("c2", "");
		// 优先以mret0中的c1、c2为准
		String sso = settings.getString("mret0", "");
		// The swap happens only when both the stored c1 and the SSO string are non-blank. The SSO
		// string is split on '&', and the second and third parts each lose their first 8
		// characters. For example, "a&xxxxxxxxVAL1&yyyyyyyyVAL2" gives c1 "VAL1" and c2 "VAL2".
		if(PhoneNumberUtil.isNotBlank(c1) && PhoneNumberUtil.isNotBlank(sso)) {
			String[] args = sso.split("&");
			c1 = args[1].substring(8);
			c2 = args[2].substring(8);
		}
		AccountManager.currentUser.setC1(c1);
		AccountManager.currentUser.setC2(c2);
		AccountManager.currentUser.setSSO(sso);
		AccountManager.currentUser.setUName(settings.getString("UName", ""));
		AccountManager.currentUser.setNickName(settings.getString("nickname", ""));
		AccountManager.currentUser.setIntro(settings.getString("intro", ""));
		AccountManager.currentUser.setUProvince(settings.getString("UProvince", ""));
		AccountManager.currentUser.setUCity(settings.getString("UCity", ""));
		AccountManager.currentUser.setUGender(settings.getString("UGender", ""));
		// The default "0" matches the "1"/"0" string form that loginFromJson writes for these
		// three flags.
		AccountManager.currentUser.setBindQQ(settings.getString("tencent", "0"));
		AccountManager.currentUser.setBindSinaMicroBlog(settings.getString("sina" , "0"));
		AccountManager.currentUser.setIsBindWX(settings.getString("weixin" , "0"));
		AccountManager.currentUser.setHasTaoBao(settings.getBoolean("HasTaoBao", false));
		AccountManager.currentUser.setHasJinRiTouTiao(settings.getBoolean("HasJinRiTouTiao", false));
		AccountManager.currentUser.setHasZaker(settings.getBoolean("HasZaker", false));
		AccountManager.currentUser.setHasFund(settings.getBoolean("HasFund", false));
		AccountManager.currentUser.setHasSecurities(settings.getBoolean("HasSecurities", false));
		AccountManager.currentUser.setBindPhone(settings.getString("bindmobile", ""));
		AccountManager.currentUser.setuMobPhone(settings.getString("uMobPhone", ""));
		AccountManager.currentUser.setRegisterTime(settings.getLong("registerTime",0));
		AccountManager.currentUser.setvFlag(settings.getBoolean("vuser",false));
		// These fields default to null rather than "", so a key that was never stored restores as
		// null, which is the same state loginFromJson leaves when the key is absent.
		AccountManager.currentUser.setvType(settings.getString("vType",null));
		AccountManager.currentUser.setvTypeStatus(settings.getString("vTypeStatus",null));
		AccountManager.currentUser.setInfluStar(settings.getString("InfluStar",null));
		AccountManager.currentUser.setInfluVal(settings.getString("InfluVal",null));
		AccountManager.currentUser.setBanned(settings.getString("Banned",null));
		AccountManager.currentUser.setBannedMsg(settings.getString("BannedMsg",null));
		AccountManager.currentUser.setvTitle(settings.getString("VTitle", null));
		
		AppLog.trace("AccountUtil", "login: restoreUserInfo mUser uid=" + AccountManager.currentUser.getUID() );
	}

	/**
	 * Returns HashUtil.hash(str) only when forget is false and str is not blank. Otherwise it
	 * returns str unchanged, and a null result becomes "".
	 */
	public static String decodeString(String str, boolean forget) {
		String s = str;
		if(!forget && PhoneNumberUtil.isNotBlank(str))
			s = HashUtil.hash(str);
		return s == null ? "" : s;
	}

	/**
	 * All three fields change together only when both user and password are non-null, otherwise
	 * nothing changes. Nothing is persisted until saveUserInfo runs.
	 */
	public static void setUserCredentials(String user, String password, boolean md5Pwd) {
		if (user != null && password != null){
			AccountManager.currentUser.setUserName(user);
			AccountManager.currentUser.setUserPswd(password);
			AccountManager.currentUser.setIsSaveMd5Pswd(md5Pwd);
		}
	}

	/**
	 * Writes only the "loginType" key in the same file that restoreUserInfo reads it from. commit
	 * writes synchronously.
	 */
	public static void saveLoginType(String loginType) {
		AppContext.getAppContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
		.putString("loginType", loginType)
		.commit();
	}

	/**
	 * Above API level 9 (GINGERBREAD) the flag is ORed with MODE_MULTI_PROCESS. For example,
	 * MODE_PRIVATE (0) becomes 4.
	 */
	public static SharedPreferences getPrefs(final String pereferenceName, int privateFlag) { 
		int flag = privateFlag;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			flag |= Context.MODE_MULTI_PROCESS;
		}
		return AppContext.getAppContext().getSharedPreferences(pereferenceName, flag);
	}

	/**
	 * URL 解码，失败时返回原字符串
	 */
	private static String urlDecode(String str) { 
		String decodeStr;

		// Null and blank input skip decoding, so null reaches the caller's null check unchanged.
		// URLDecoder also turns '+' into a space, so "a+b%21" decodes to "a b!".
		if(PhoneNumberUtil.isNotBlank(str)){
			try {
				decodeStr = URLDecoder.decode(str, "UTF-8");
			} catch (Exception e) {
				decodeStr = str;
			}
		} else {
			decodeStr = str; 
		}
		return decodeStr;
	}

	private static String encryptUserName(String userName) {
		// A blank name is stored as is rather than encrypted, and null is stored as "". The key
		// string must stay identical to the one in decryptUserName, or saved names cannot be read
		// back.
		String str = userName;
		if(PhoneNumberUtil.isNotBlank(userName)) 
			str = new CryptoUtil("eastmoney_sync_login").encrypt(userName);

		return str == null ? "" : str;
	}

	private static String decryptUserName(SharedPreferences settings) {
		String userName = null;
		// An empty stored value skips decryption and yields "". A null from decrypt also yields
		// "", so callers never receive null.
		String encryptUserName = settings.getString("PassUsrName", "");

		if(PhoneNumberUtil.isNotBlank(encryptUserName))
			userName = new CryptoUtil("eastmoney_sync_login").decrypt(encryptUserName);

		return userName == null ? "" : userName;
	}

	private static String encryptPassword(String password) {
		// Follows the same rules as encryptUserName, with the same key string that decryptPassword
		// uses.
		String str = password;
		if(PhoneNumberUtil.isNotBlank(password)) 
			str = new CryptoUtil("eastmoney_sync_login").encrypt(password);
		return str == null ? "" : str;
	}

	private static String decryptPassword(SharedPreferences settings) {
		String password = null;
		// Follows the same rules as decryptUserName: missing or undecryptable data yields "".
		String encryptPassword = settings.getString("PassUsrPswd", "");

		if(PhoneNumberUtil.isNotBlank(encryptPassword))
			password = new CryptoUtil("eastmoney_sync_login").decrypt(encryptPassword);
		return password == null ? "" : password;
	}

	/**
	 * Returns "" when no UID is stored. saveUserInfo uses it both to verify each write and to
	 * decide whether a restore is possible. Unlike restoreUserInfo, it opens the file in plain
	 * MODE_PRIVATE.
	 */
	public static String getSavedUid() {
		SharedPreferences prefs = AppContext.getAppContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		return prefs.getString("muid", "");
	}

}
