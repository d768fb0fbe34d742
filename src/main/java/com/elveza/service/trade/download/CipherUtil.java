/*
 * Converts bytes to and from uppercase hex and wraps AES in ECB mode with PKCS5 padding. The text
 * methods hash the password with MD5 to get a 16-byte key, encrypt the UTF-8 bytes and hex-encode
 * the result; decryption runs the same steps in reverse, so both sides need the same password.
 */
package com.elveza.service.trade.download;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具类
 */
public class CipherUtil {

	/**
	 * 二进制数组转16进制字符串
	 */
	public static String toHex(byte buf[]) {
		StringBuffer strbuf = new StringBuffer(buf.length);
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xff stops sign extension, so byte -1 gives "ff"; a one-digit result
			// such as "a" is padded to "0A".
			String tmp = Integer.toHexString(buf[i] & 0xff);
			if (tmp.length() < 2) {
				strbuf.append(0);
			}
			strbuf.append(tmp.toUpperCase());
		}
		return strbuf.toString();
	}

	/**
	 * 16进制字符串转二进制数组
	 */
	public static byte[] fromHex(String src) {
		// Two chars make one byte and an odd last char is ignored; input must be uppercase hex as
		// toHex emits, so "FF" becomes 15<<4|15, which casts to -1.
		byte chararr[] = new byte[src.length() / 2];
		char ch[] = src.toCharArray();
		for (int i = 0; i < chararr.length; i++) {
			chararr[i] = (byte) (digit(ch[2 * i]) << 4 | digit(ch[2 * i + 1]));
		}
		return chararr;
	}

	private static byte digit(char ch) {
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	/**
	 * AES加密、解密工具类
	 */
	public static class AesCipher {

		/**
		 * 加密字符串，返回字符串
		 * 
		 * @param pasword
		 *            密码
		 * @param content
		 *            明文
		 */
		public static String encryptText(String pasword, String content) throws Exception {
			byte data[] = encryptBytes(md5(pasword), content.getBytes("UTF-8"));
			return toHex(data);
		}

		/**
		 * 加密字节数组，返回字节数组
		 * 
		 * @param key
		 *            密匙
		 * @param data
		 *            明文
		 */
		public static byte[] encryptBytes(byte[] key, byte[] data) throws Exception {
			// The key is cut to the largest length the policy allows, which keeps all 16 bytes of
			// an MD5 key.
			SecretKeySpec keySpec = new SecretKeySpec(key, 0, Math.min(key.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
			// Padding rounds the output up to whole 16-byte blocks, so 5 bytes of plaintext give
			// 16 bytes.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher.doFinal(data);
		}

		/**
		 * 解密字符串，返回字符串
		 * 
		 * @param password
		 *            密码
		 * @param content
		 *            密文
		 */
		public static String decryptText(String password, String content) throws Exception {
			byte data[] = decryptBytes(md5(password), fromHex(content));
			return new String(data, "UTF-8");
		}

		/**
		 * 解密字节数组，返回字节数组
		 * 
		 * @param key
		 *            密匙
		 * @param data
		 *            密文
		 */
		public static byte[] decryptBytes(byte[] key, byte[] data) throws Exception {
			SecretKeySpec keySpec = new SecretKeySpec(key, 0, Math.min(key.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return cipher.doFinal(data);
		}

		private static byte[] md5(String key) throws Exception {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return digest.digest(key.getBytes("UTF-8"));
		}
	}
}
