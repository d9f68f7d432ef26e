/*
 * Integer codes for message type, playback state and send state; groups reuse values, e.g. TEXT,
 * STATUS_NORMAL and MESSAGE_SEND_ING all equal 1.
 */
package com.evsara.aiyep.model;

public interface MessageMess {
	//消息类型
	int TEXT = 1;
	int IMG = 2;
	int VOICE = 3;
	//先自定义系统消息类型
	int SYSTEM_SEND = 4;
	int SYSTEM_REC = 5;
	int SYSTEM_CAR = 6;
	int STATUS_PALYING = 0;//播放
	int STATUS_NORMAL = 1;//静默还原
	//发送状态解释
	int MESSAGE_SEND_ING = 1;//消息发送中
	int MESSAGE_SEND_OK = 2;
	int MESSAGE_SEND_FAILE = 3;
}
