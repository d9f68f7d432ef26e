/*
 * Holds process-wide static settings: a token and two flags, both off by default, that switch
 * system and order logging.
 */
package com.evsara.aiyep.config;

/**
 * <u><b>配置类</b></u>
 */
public class AiyepConfigs {
	
	public static String token = null;
	/**
	 * 是否显示调试log
	 */
	private static Boolean isShowSysLog = false;
	
	private static Boolean isShowOrderLog = false;

	public static Boolean getIsShowSysLog() {
		return isShowSysLog;
	}

	/**
	 * An instance method, yet it writes the static field, so every caller sees the change.
	 */
	public void setIsShowSysLog(Boolean isShowSysLog) {
		AiyepConfigs.isShowSysLog = isShowSysLog;
	}

	public static Boolean getIsShowOrderLog() {
		return isShowOrderLog;
	}

	public void setIsShowOrderLog(Boolean isShowOrderLog) {
		AiyepConfigs.isShowOrderLog = isShowOrderLog;
	}

}
