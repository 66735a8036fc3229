/*
 * Turns a Base64 string into UTF-8 text. For null, empty or malformed input it returns an empty
 * string instead of throwing.
 */
package cn.ralvotor.lotteryshelf.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

// 登入回复中的颜色字段以Base64编码传来
public final class Encryption {
	// 解码为文本；空值或无法解码时返回空串
	public static String decode(String value) {
		if (value == null || value.equals(""))
			return "";
		try {
			return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
