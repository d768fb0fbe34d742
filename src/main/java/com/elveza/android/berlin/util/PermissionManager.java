/*
 * Installs a global filter on PermissionManager2 that checks a map of key/value conditions against
 * the current user state. Each non-empty key is looked up among the Permission constants. A value
 * of "on" requires that state to be present, and any other value requires it to be absent. The
 * filter rejects at the first mismatch, while unknown keys, empty entries and a null map leave the
 * result true.
 */
package com.elveza.android.berlin.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppContext;
import com.elveza.permission.PermissionFilter;
import com.elveza.permission.PermissionManager2;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.Iterator;
import java.util.Map;

public class PermissionManager {
	public static void registerChecker() {
		PermissionManager2.setFilter(new PermissionFilter() {
			@Override
			public boolean accept(@Nullable Map<String, String> map) {
				boolean allow = true;
				if (map != null) {
					Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
					// The loop stops once allow turns false, so entries after a failed condition
					// are never checked.
					while (iterator.hasNext() && allow) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String value = entry.getValue();
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							Permission permission = Permission.find(key);
							if (permission != null) {
								// For example, {"account":"on"} passes only when
								// AccountManager.isLoggedIn2() is true, while {"account":"off"}
								// passes only when it is false.
								boolean like = "on".equals(value);
								allow = permission.hasPermission() == like;
							}
						}
					}
				}
				return allow;
			}
		});
	}

	/**
	 * Maps each condition key to a live check of app state; find matches keys exactly, so case
	 * must agree.
	 */
	enum Permission {
		ACCOUNT("account") {
			@Override
			boolean hasPermission() {
				return AccountManager.isLoggedIn2();
			}
		},
		HSTRADE("hsTrade") {
			@Override
			boolean hasPermission() {
				return TradeLocalManager.isHasLoginAccount(AppContext.getAppContext());
			}
		},
		GMTRADE("gmTrade") {
			@Override
			boolean hasPermission() {
				return HkTradeLocalManager.isHasLoginAccount(AppContext.getAppContext());
			}
		},
		HSL2("hsL2") {
			@Override
			boolean hasPermission() {
				return com.elveza.android.sdk.net.socket.PermissionManager2.hasHsPermission();
			}
		},
		HKL2("hkL2") {
			@Override
			boolean hasPermission() {
				return com.elveza.android.sdk.net.socket.PermissionManager2.hasHkPermission();
			}
		},
		PHONEBIND("phoneBindStatus") {
			@Override
			boolean hasPermission() {
				return AccountManager.currentUser.bindPhoneState();
			}
		},
		HSTRADEBIND("hsTradeBindStatus") {
			@Override
			boolean hasPermission() {
				return AccountManager.currentUser.isHasSecurities();
			}
		},
		DK("dk") {
			@Override
			boolean hasPermission() {
				// The dk check always reports false, so "dk":"on" always fails and any other
				// non-empty value always passes.
				return false;
			}
		};

		final String key;

		Permission(@NonNull String key) {
			this.key = key;
		}

		@Nullable
		public static Permission find(@Nullable String key) {
			Permission result = null;

			for (Permission permission : values()) {
				if (permission.key != null && permission.key.equals(key)) {
					result = permission;
					break;
				}
			}

			return result;
		}

		abstract boolean hasPermission();
	}
}
