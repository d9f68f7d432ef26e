/*
 * String helpers that escape non-ASCII characters, round-trip text through GBK and strip
 * backslashes.
 */
package com.evsara.aiyep.utils;

import java.io.UnsupportedEncodingException;

public class StrUtil {
	
	public static String getUnicodeStr(String inStr) {
		String reStr = "";
		for (char ch : inStr.toCharArray()) {
			if (ch >= 0X80) {
				reStr += "\\u" + String.format("%04x", (int) ch);
			} else {
				reStr += ch; 
			}
		}
		return reStr;
	}
	
	public static String getUtfStr(String instr) {
		String gbk = null;
		try {
			gbk = new String(instr.getBytes("gbk"),"gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return gbk;
	}

	public static String clearUrl(String instr) {
		return instr.replaceAll("\\\\", "");
	}
}
