package com.norrono.tools;

import java.security.MessageDigest;

/**
 * 用 MD5 的十六进制串作为文件名
 */
public class Tool_Md5FileNameGenerator implements Tool_IFileNameGenerator {

	@Override
	public String generate(String dataName) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(dataName.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 和 UTF-8 总是可用，这里只是兜底
			return String.valueOf(dataName.hashCode());
		}
	}

}
