/*
 * Session data for event logging, adding a skin code and two permission flags computed once in the
 * constructor.
 */
package com.elveza.android.base;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.sdk.net.socket.PermissionManager2;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 *
 * 功能: 打点需要的session数据
 */
public class MyApplogSessionInfo extends AppLogSessionInfo {
	private int Skin;// 皮肤，默认0；夜间1；白色2
	private int HSL2;
	private int HKL2;
	public MyApplogSessionInfo(EMLogeventUserInfo data) {
		super(data);
		// Any theme other than the three listed leaves Skin at 0.
		if (SkinManager.getCurrentTheme() == SkinTheme.DEFAULT) {
			Skin = 0;
		} else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE){
			Skin = 2;
		} else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK){
			Skin = 1;
		}

		// 1 when the permission is held, otherwise 0.
		HSL2 = PermissionManager2.hasHsPermission() ? 1 : 0;
		HKL2 = PermissionManager2.hasHkPermission() ? 1 : 0;

	}
}
