/*
 * Message wrapper that pairs a direction flag and a command, normally one of the constants below,
 * with a map of named parameters. It is Serializable, so every stored parameter value must be
 * serializable too for serialization to succeed.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据交换信息包装.
 */
public class Info implements Serializable {
    /** 单聊. */
    public static final String MSG_SINGLE_CHAT = "chat";
    /** 群聊. */
    public static final String MSG_MUC_CHAT = "mucchat";
    /** 创建群组. */
    public static final String MSG_CREATE_GROUP = "creategroup";
    /** 添加群成员. */
    public static final String MSG_ADD_GROUP_MEMBER = "adduser2group";
    /** 注销群组. */
    public static final String MSG_TAKE_OFF_GROUP = "takeoffgroup";
    /** 通知. */
    public static final String MSG_NOTICE = "notice";
    /** 接收到消息. */
    public static final String MSG_RECE = "msg_rece";
    /** 好友、群申请消息接收. */
    public static final String IQ_RECE = "iq_rece";
    /** 确认接收消息. */
    public static final String MSG_CONFIRM = "confirmmsg";
    /** 上下线通知. */
    public static final String CONN_CHG = "conn";
    /** 重复登录. */
    public static final String CONN_CONFLICT = "conflict";
    private boolean isComing;
    private String command;
    private Map<String, Object> params;

    public Info(boolean isComing, String command) {
        // Passes null, which the full constructor replaces with a new empty HashMap.
        this(isComing, command, null);
    }

    public Info(boolean isComing, String command, Map<String, Object> params) {
        this.isComing = isComing;
        this.command = command;
        // A null map becomes a new HashMap, so putParam and getParam never meet a null map; a
        // supplied map is stored by reference, so later changes by its owner show here.
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public void putParam(String key, Object obj) {
        // A value for an existing key is overwritten.
        params.put(key, obj);
    }

    public Object getParam(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return params.containsKey(key) ? params.get(key) : null;
    }

    public boolean isComing() {
        return isComing;
    }

    public void setComing(boolean isComing) {
        this.isComing = isComing;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
