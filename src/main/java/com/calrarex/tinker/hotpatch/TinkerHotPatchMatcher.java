/*
 * Picks the first patch in a list whose rules all fit the running app and device. Each patch is
 * tested on six fields in a fixed order: package type, app version code, SDK level, brand, ROM
 * display string and channel. The chain stops at the first mismatch. Numeric fields go through
 * isVersionTokenMatch and text fields through isStringTokenMatch, which share the "all" and
 * "exclude:" token forms and the comma-list parser, with inputs and results logged at debug level.
 */
package com.calrarex.tinker.hotpatch;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.VersionUtil;
import com.calrarex.tinker.model.TinkerHotPatch;
import com.tencent.tinker.lib.util.TinkerLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * tinker 热补丁匹配策略
 */
public final class TinkerHotPatchMatcher {
	/**
	 * 匹配出第一个合适的补丁，之后忽略
	 */
	public static TinkerHotPatch findMatchingPatch(List<TinkerHotPatch> patchList) {
		// List order decides priority: patches after the first match are never examined.
		for (TinkerHotPatch patch : patchList) {
			if (isPatchMatch(patch)) {
				return patch;
			}
		}
		return null;
	}

	private static boolean isPatchMatch(TinkerHotPatch patch) {
		// && short-circuits, so the fields after the first failing one are neither evaluated nor
		// logged.
		return isPackageTypeMatch(patch.getPackageType())
				&& isAppVersionMatch(patch.getAppVersion())
				&& isSdkVersionMatch(patch.getSdkVersion())
				&& isBrandMatch(patch.getBrand())
				&& isDisplayMatch(patch.getDisplay())
				&& isChannelMatch(patch.getChannel());
	}

	/**
	 * 热修复类型匹配
	 */
	private static boolean isPackageTypeMatch(String packageTypeValue) {
		// Case-sensitive: only the exact string "tinker" passes, and null fails.
		return "tinker".equals(packageTypeValue);
	}

	/**
	 * App版本号匹配
	 */
	private static boolean isAppVersionMatch(String versionToken) {
		int currentVersion = VersionUtil.getVersionCode();
		boolean result = isVersionTokenMatch(versionToken, currentVersion);
		TinkerLog.d("Tinker.TinkerHotPatchMatcher", "hotPatch appVersion is:" + versionToken
				+ ", current appVersion is:" + currentVersion
				+ ", is match:" + result);
		return result;
	}

	/**
	 * SDK版本号匹配
	 */
	private static boolean isSdkVersionMatch(String versionToken) {
		int currentVersion = Build.VERSION.SDK_INT;
		boolean result = isVersionTokenMatch(versionToken, currentVersion);
		TinkerLog.d("Tinker.TinkerHotPatchMatcher", "hotPatch sdkVersion is:" + versionToken
				+ ", current sdkVersion is:" + currentVersion
				+ ", is match:" + result);
		return result;
	}

	/**
	 * Accepted forms: "all" in any case matches everything; "exclude:21,22" matches unless the
	 * current code is listed; "21+" matches 21 and up; "21" matches only 21; null or any other
	 * text fails. For example, token "23+" returns false on SDK 21 and true on SDK 28.
	 */
	private static boolean isVersionTokenMatch(String verTokenValue,
			int currentVerCode) {
		boolean returnValue = true;

		LogUtil.d("htpatch", "isNumMatch, versionToken:" + verTokenValue
				+ ", currentVersion:" + currentVerCode);

		if (verTokenValue == null) {
			returnValue = false;
		} else if (isAllToken(verTokenValue)) {
			TinkerLog.d("Tinker.TinkerHotPatchMatcher", "isNumMatch isAll");
			return true;
		} else if (isExcludeNumPattern(verTokenValue)) {
			TinkerLog.d("Tinker.TinkerHotPatchMatcher", "isNumMatch isExcludeNumPattern");
			List<String> excludeList = parseExcludeList(verTokenValue);
			// The comparison is textual, so "exclude:021" does not exclude 21.
			if (excludeList.contains(String.valueOf(currentVerCode))) {
				return false;
			}
		} else if (isPlusVersion(verTokenValue)) {
			TinkerLog.d("Tinker.TinkerHotPatchMatcher", "isNumMatch isPlusPattern");
			int minVersion = parsePlusVersion(verTokenValue);
			if (currentVerCode < minVersion) {
				return false;
			}
		} else if (isExactNumber(verTokenValue)) {
			TinkerLog.d("Tinker.TinkerHotPatchMatcher", "isNumMatch isExactNum");
			// Here and in parsePlusVersion, a digit run beyond int range makes parseInt throw
			// NumberFormatException, which this class does not catch.
			if (currentVerCode != Integer.parseInt(verTokenValue)) {
				return false;
			}
		} else {
			TinkerLog.d("Tinker.TinkerHotPatchMatcher", "invalid version token value:");
			return false;
		}

		return returnValue;
	}

	/**
	 * 解析带 + 的版本号
	 */
	private static int parsePlusVersion(String verTokenValue) {
		// Only reached after isPlusVersion has confirmed the digits-then-plus shape, so removing
		// '+' leaves a plain number: "21+" becomes 21.
		return Integer.parseInt(verTokenValue.replace("+", ""));
	}

	private static boolean isExactNumber(String verTokenValue) {
		Pattern pattern = Pattern.compile("^[0-9]+$");
		return pattern.matcher(verTokenValue).matches();
	}

	/**
	 * 品牌匹配
	 */
	private static boolean isBrandMatch(String brandValue) {
		String currentValue = Build.BRAND;
		boolean result = isStringTokenMatch(brandValue, currentValue, true);
		TinkerLog.d("Tinker.TinkerHotPatchMatcher", "hotPatch brand is:" + brandValue
				+ ", current brand is:" + currentValue
				+ ", is match:" + result);
		return result;
	}

	/**
	 * ROM型号匹配
	 */
	private static boolean isDisplayMatch(String displayValue) {
		String currentValue = Build.DISPLAY;
		// Unlike brand and channel, this result is not logged.
		return isStringTokenMatch(displayValue, currentValue, true);
	}

	/**
	 * 渠道号匹配
	 */
	private static boolean isChannelMatch(String channelValue) {
		String currentValue = DeviceUtil.getChannel();
		boolean result = isStringTokenMatch(channelValue, currentValue, true);
		TinkerLog.d("Tinker.TinkerHotPatchMatcher", "hotPatch channel is:" + channelValue
				+ ", current channel is:" + currentValue
				+ ", is match:" + result);
		return result;
	}

	/**
	 * Text tokens: null fails, "all" passes, "exclude:a,b" passes unless the current value equals
	 * a listed item, and anything else must equal the current value. ignoreCase picks
	 * equalsIgnoreCase, and every caller here passes true. A null current value fails the equality
	 * branch and never matches an exclude item.
	 */
	private static boolean isStringTokenMatch(String stringTokenValue,
			String currentStringValue, boolean ignoreCase) {
		TinkerLog.d("Tinker.TinkerHotPatchMatcher", "isStrTokenMatch:" + stringTokenValue + ",current:" + currentStringValue);
		boolean returnValue = true;

		if (stringTokenValue == null) {
			returnValue = false;
		} else if (isAllToken(stringTokenValue)) {
			TinkerLog.d("Tinker.TinkerHotPatchMatcher", "isStrTokenMatch isAll");
			returnValue = true;
		} else if (isExcludeStrPattern(stringTokenValue)) {
			List<String> excludeList = parseExcludeList(stringTokenValue);
			TinkerLog.d("Tinker.TinkerHotPatchMatcher", "isStrTokenMatch isExcludeStrPattern");
			if (isExcludedMatch(currentStringValue, excludeList, ignoreCase)) {
				returnValue = false;
			}
		} else {
			returnValue = ignoreCase ? stringTokenValue
					.equalsIgnoreCase(currentStringValue) : (stringTokenValue
					.equals(currentStringValue));
		}

		return returnValue;
	}

	private static boolean isAllToken(String verTokenValue) {
		return "all".equalsIgnoreCase(verTokenValue);
	}

	private static boolean isPlusVersion(String verTokenValue) {
		Pattern pattern = Pattern.compile("^[0-9]+\\+$");
		return pattern.matcher(verTokenValue).matches();
	}

	private static boolean isExcludeNumPattern(String verTokenValue) {
		// Needs at least one digit, a trailing digit and no spaces: "exclude:1,2" matches, but
		// "exclude:1," and "exclude: 1" do not and end in the invalid branch.
		Pattern pattern = Pattern.compile("^exclude\\:([0-9]+[,]?)*\\d$");
		return pattern.matcher(verTokenValue).matches();
	}

	private static boolean isExcludeStrPattern(String verTokenValue) {
		// Items are any non-comma text, so spaces survive here and are trimmed by
		// parseExcludeList; empty items such as "exclude:a,,b" do not match.
		Pattern pattern = Pattern.compile("^exclude\\:[^,]+(,[^,]+)*?$");
		return pattern.matcher(verTokenValue).matches();
	}

	private static List<String> parseExcludeList(String verTokenValue) {
		// Drops the "exclude:" prefix, splits on commas, skips empty pieces and trims the rest, so
		// "exclude: a , b" gives [a, b].
		String valueStr = verTokenValue.substring(
				"exclude:".length(), verTokenValue.length());
		String[] excludeArray = valueStr.split(",");

		List<String> excludeList = new ArrayList<String>();

		for (int i = 0; i < excludeArray.length; i++) {
			String value = excludeArray[i];

			if (!TextUtils.isEmpty(value)) {
				String trimValue = value.trim();
				excludeList.add(trimValue);
				TinkerLog.d("Tinker.TinkerHotPatchMatcher", "ExcludeData add:" + trimValue);
			}
		}

		return excludeList;
	}

	private static boolean isExcludedMatch(String currentStringValue,
			List<String> excludeList, boolean ignoreCase) {
		return !ignoreCase ? excludeList.contains(currentStringValue)
				: isContainIgnoreCase(excludeList, currentStringValue);
	}

	private static boolean isContainIgnoreCase(List<String> collection,
			String str) {
		for (String item : collection) {
			// Matches when any item equals str ignoring case; a null str never matches.
			if (item.equalsIgnoreCase(str)) {
				return true;
			}
		}

		return false;
	}
}
