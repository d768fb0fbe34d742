/*
 * Static helpers for deciding whether a patch may be applied and for reporting failures.
 * checkPatchEnvironment runs a fixed sequence of checks, using hasEnoughFreeSpace for the disk
 * check, and returns 0 or the negative code of the first check that fails. stackTraceToString
 * turns a throwable's root cause into an ASCII-only trace.
 */
package com.calrarex.tinker.hotpatch;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class PatchUtil {
	private static boolean patchBlocked = false;

	public static boolean isPatchBlocked() {
		return false;
	}

	/**
	 * Checks run in order, so sdkVersion 40 returns -7 before free space is ever measured.
	 */
	public static int checkPatchEnvironment(long fileUseSpace, int sdkVersion) {
		if (PatchUtil.isPatchBlocked()) {
			return -5;
		} else if (sdkVersion < 45) {
			return -7;
		} else if (!hasEnoughFreeSpace(fileUseSpace)) {
			return -6;
		}

		return 0;
	}

	/**
	 * 剩余磁盘空间是否足够放置补丁文件
	 */
	@Deprecated
	public static boolean hasEnoughFreeSpace(long checkBytes) {
		long availableBytes = 0;
		long totalSizeBytes = 0;
		// Any StatFs failure leaves both totals at zero, which the check below turns into false.
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableBytes = availableBlocks * blockSize;
			long totalBlocks = stat.getBlockCount();
			totalSizeBytes = totalBlocks * blockSize;
		} catch (Exception e) {
			// ignore
		}

		if (totalSizeBytes == 0) {
			return false;
		}

		// Strictly greater: 100 bytes free for a 100-byte request fails.
		if (availableBytes > checkBytes) {
			return true;
		}

		return false;
	}

	/**
	 * 打印throwable实例的完整错误堆栈信息
	 */
	public static String stackTraceToString(Throwable e) {
		ByteArrayOutputStream myBaos = new ByteArrayOutputStream();
		PrintStream myErr = new PrintStream(myBaos);

		try {
			// Only the innermost cause's trace is printed; the outer wrappers are dropped.
			while (e.getCause() != null) {
				e = e.getCause();
			}

			e.printStackTrace(myErr);
			return stripNonAscii(myBaos.toString());
		} finally {
			try {
				myBaos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 截断到第一个非ASCII字符之前
	 */
	private static String stripNonAscii(String src) {
		if (src == null) {
			return null;
		}

		char[] chars = src.toCharArray();

		if (chars == null) {
			return null;
		}

		boolean handled = false;
		int discardPos = 0;
		// Keeps everything before the first char above 127, so "abéc" yields "ab"; fully ASCII
		// input is returned unchanged.
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 127) {
				handled = true;
				chars[i] = 0;
				discardPos = i;
				break;
			}
		}

		if (handled) {
			return new String(chars, 0, discardPos);
		} else {
			return src;
		}
	}
}
