/*
 * Runs update requests on the IntentService worker thread and hands them to the UpdateManager
 * singleton. An intent with a url extra announces a release: its extras become an
 * UpGradeVersionInfo, and the notification is prepared and the download started only if that
 * version code exceeds the installed one. An intent without a url starts the download only when
 * its upgrade extra is true, using version info the manager already holds.
 */
package com.elveza.android.update;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elveza.android.util.AppContext;
import com.elveza.home.bean.UpGradeVersionInfo;

public class UpDateApkService extends IntentService{

	private final String tag = this.getClass().getSimpleName();
	
	public UpDateApkService() {
		super(null);
        }

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {// 属于网络后台更新提示
			String url = intent.getStringExtra("url");
			if(url!=null){
				UpGradeVersionInfo info=buildUpgradeInfo(intent);
				if(isNewerVersion(info)){
					UpdateManager.getInstance().prepareNotification(info);
					UpdateManager.getInstance().download();
				}
			}else{
				// 属于开始更新
				if (intent.getBooleanExtra("upgrade", false)) {
					UpdateManager.getInstance().download();
				}
			}

		}
	}

	private UpGradeVersionInfo buildUpgradeInfo(Intent intent) {
		UpGradeVersionInfo info = new UpGradeVersionInfo();
		info.setUpGradeUrl(intent.getStringExtra("url"));
		info.setMd5(intent.getStringExtra("md5"));
		info.setSize(intent.getIntExtra("size", 0));
		info.setDetails(intent.getStringExtra("detail"));
		info.setVersionName(intent.getStringExtra("versionName"));
		info.setVersionCode(intent.getIntExtra("versionCode", 0));
		return info;
	}

	private boolean isNewerVersion(UpGradeVersionInfo version) {
		boolean result=false;
		int currentVersionCode=0;
		try {
			 
		    // If the lookup fails, the installed code counts as 0, so any positive offered code is
		    // treated as newer; a missing versionCode extra also defaults to 0.
		    currentVersionCode = AppContext.getAppContext().getPackageManager().getPackageInfo(AppContext.getAppContext().getPackageName(),0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		    currentVersionCode = 0;
		}
		int newVersionCode=version!=null?version.getVersionCode():0;
		if(newVersionCode>currentVersionCode){
			result=true;
		}else{
			result=false;
		}
		return result;
	}
}
