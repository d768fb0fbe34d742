/*
 * Parses INI-style text into ordered sections of ordered key/value pairs and keeps the raw text
 * for toString. fromString reads line by line, skipping blank lines and those starting with "#".
 * It opens a new section at each bracketed header and stores key=value pairs under the current
 * section, putting any pairs before the first header into the "[]" section. fromFile reads the
 * whole file as UTF-8 and parses an empty string when the file is missing, is a directory or fails
 * to read. Edits made through addSection or removeSection change the map but not the text that
 * toString returns.
 */
package com.elveza.android.data;

import com.elveza.android.util.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

public class IniData implements Serializable {
	public final static String SECTION_DEFAULT = "[]";

	private LinkedHashMap<String, LinkedHashMap<String, String>> map = new LinkedHashMap<String, LinkedHashMap<String, String>>();
	private String iniString;

	private IniData(String iniString) {
		this.iniString = iniString;
	}

	public Map<String, String> getSection(String section) {
		return map.get(section);
	}
	
	public Map<String, String> removeSection(String section) {
		return map.remove(section);
	}
	
	public Map<String, String> addSection(String section) {
		LinkedHashMap<String, String> s = map.get(section);
		if (s == null) {
			s = new LinkedHashMap<String, String>();
			map.put(section, s);
		}
		return s;
	}

	@Override
	public String toString() {
		return iniString;
	}

	public static IniData fromString(String string) {
		LineNumberReader reader = new LineNumberReader(new StringReader(string));
		IniData data = new IniData(string);

		try {
			LinkedHashMap<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new LinkedHashMap<String, String>();
					// Section names keep their brackets, so getSection("[main]") finds a "[main]"
					// header; a repeated header replaces the earlier section and its entries.
					data.map.put(line, section);
					continue;
				}

				int i = line.indexOf('=');
				// A line with no "=", or one starting with it, is dropped; only the first "="
				// splits, so "a=b=c" stores key "a" with value "b=c".
				if (i > 0) {
					String key = line.substring(0, i);
					String value = line.substring(i + 1);
					if (section == null) {
						section = new LinkedHashMap<String, String>();
						data.map.put(SECTION_DEFAULT, section);
					}
					section.put(key.trim(), value.trim());
				}
			}
		} catch (IOException e) {
			AppLog.traceWithThrowable("IniData", e.getMessage(), e);
		}

		return data;
	}

	public static IniData fromFile(String path) {
		return fromString(readTxtFile(path, "utf-8"));
	}

	private static String readTxtFile(String strFilePath, String code) {
		String path = strFilePath;
		File file = new File(path);
		if (!file.exists() || file.isDirectory())
			return "";

		InputStream instream = null;
		try {
			instream = new FileInputStream(file);

			// 字节输出流
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// The bytes are gathered in 2048-byte chunks and decoded only once at the end, so a
			// multibyte character split across chunks still decodes correctly.
			byte[] data = new byte[2048];
			int len = 0;
			while ((len = instream.read(data, 0, 2048)) != -1) {
				outStream.write(data, 0, len);
				outStream.flush();
			}
			String allcontent = new String(outStream.toByteArray(), code);
			return allcontent;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (null != instream) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
