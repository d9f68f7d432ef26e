/*
 * Holds app-wide settings: the backend address, chat socket host and ports, timeouts, page sizes
 * and upload URLs. Two of the fields are mutable.
 */
package com.evsara.aiyep;

public class G {
	/** The setting aiyep.server ("host:port") points the backend and the chat socket at another host. */
	public static final String SERVER = System.getProperty("aiyep.server", "203.0.113.10:83");
	public static final String CONN_IP = System.getProperty("aiyep.server") == null ? "chat.app.example" : SERVER.split(":")[0];
	public static final String CONN_WS = "ws://" + CONN_IP + ":8897";
	public static final int CONN_PORT = 5222;

	public static final int RECONNTIME = 30000;// 重连间隔

	public static final String DbName = "AIYepu";

	public static boolean NEED_FORCE_UPDATE = false;

	public static final String UPLOAD_URL = "http://" + SERVER + "/stgUpload/upload";
	public static final String UPLOAD_CHAT_URL = "http://" + SERVER + "/stgUpload/upload4icon";
	public static final int MSG_PAGE_COUNT = 30;// 消息每次读取条数

	public static final int MSG_TIME_OUT = 30 * 1000;
	public static final int HTTP_TIME_OUT = 30 * 1000;
	public static long MAP_GET_DELAY = 60000;

	public static final String DOMAIN_NAME = "stg";

}
