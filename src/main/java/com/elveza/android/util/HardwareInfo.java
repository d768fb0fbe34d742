/*
 * Reports memory and CPU-frequency figures: available memory in bytes from ActivityManager, total
 * memory from the first /proc/meminfo line, and cpu0's maximum and current frequency from cpufreq
 * sysfs files. The three file-based readers catch every exception and return 0, so 0 means the
 * value could not be read. getAvailableMemory has no such guard.
 */
package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class HardwareInfo {

	/**
	 * 系统剩余内存
	 * @param context
	 * @return
	 */
	public static long getAvailableMemory(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	/**
	 * 系统总内存
	 * @return
	 */
	public static long getTotalMemory(Context context){
		long total = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader bfis = new BufferedReader(fr, 8*1024);
			String line = bfis.readLine();
			String[] mem = line.split("\\s+");
			if(mem.length>2){
				// The first meminfo line is the MemTotal label, a number in kB and the unit.
				// Dividing by 1024 gives whole megabytes, so 3809236 kB gives 3719.
				total = Long.parseLong(mem[1])/1024;
			}
			bfis.close();
		} catch (Exception e) {
		}
		return total;
	}

	/**
	 * 查询CPU最大频率
	 *
	 * @return
	 */
	public static long getMaxCpuFreq() {
		String result = "";
		InputStream is = null;
		long freq = 0;
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			is = process.getInputStream();

			int length = 24;
			byte[] buffer = new byte[length];

			while (is.read(buffer) != -1) {
				result = result + new String(buffer);
			}

			// cpufreq values are in kHz. The same division by 1024 is applied in
			// getCurrentCpuFreq.
			freq = Long.parseLong(result.trim()) / 1024;
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return freq;
	}

	/**
	 * 获取当前CPU频率
	 *
	 * @return
	 */
	public static long getCurrentCpuFreq() {
		long freq = 0;
		BufferedReader bfis = null;
		try {
			FileReader fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			bfis = new BufferedReader(fr);
			String line = bfis.readLine();
			freq = Long.parseLong(line.trim()) / 1024;
		} catch (Exception e) {
		} finally {
			if (bfis != null) {
				try {
					bfis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return freq;
	}
}
