/*
 * Sends outgoing chat messages through a bound AIDL service and keeps the local database and
 * conversation list in step with them. sendMsg and fileUploadSuccess build a JSON body from the
 * message and the stored user profile, then pass it to the service. They record the message in
 * msgMap under its send timestamp, save it, and refresh the conversation-list entry through
 * updateUI. deleteMsg takes a pending entry back out of that map and marks its stored status. The
 * paging readers load 30 rows newest-first and return them oldest-first. setImservice must be
 * called before sending, or sends return false.
 */
package com.evsara.aiyep.talk;

import android.os.RemoteException;

import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.HomeDButils;
import com.evsara.aiyep.db.MsgDButils;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.FileNameUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.T;
import com.evsara.aiyep.utils.TimeUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared handler; callers reach it through getInstance rather than constructing it.
 */
public class ChatHandler {
    private static ChatHandler instance;
    private IMyAidlInterface imservice;
    /**
     * Both fields are read from the application object when the handler is built, so the
     * application must exist before the first getInstance call.
     */
    private MainApplication mainApp = MainApplication.getInstance();
    private DbUtils dbUtils = mainApp.getDbUtils();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ChatHandler getInstance() {

        if (instance == null) {
            instance = new ChatHandler();
        }
        return instance;
    }


    public void setImservice(IMyAidlInterface imservice) {
        this.imservice = imservice;
    }

    /**
     * Messages already handed to the service, keyed by the "times" value sent with them. Writers
     * lock on the map itself and call notify, so a thread waiting on this map's monitor can wake
     * when an entry arrives.
     */
    private Map<String, MessageItem> msgMap = new ConcurrentHashMap<>();


    /**
     * 删除消息
     *
     * @param msgID
     */
    public void deleteMsg(String msgID) {
        // The check and the removal run under one lock, so two callers cannot both act on the same
        // entry; an unknown id does nothing.
        synchronized (msgMap) {
            if (msgMap.containsKey(msgID)) {
                MessageItem msg = msgMap.get(msgID);
                msgMap.remove(msgID);
                updateMsgStatus(msg, 2);
                showMsgRemove(msg);
            }
        }
    }

    private void showTimeOut(MessageItem msg) {

    }

    private void showMsgRemove(MessageItem msg) {

    }

    /**
     * The status is set on the object before the database update, so a DbException is only printed
     * and the in-memory status stays changed.
     */
    private void updateMsgStatus(MessageItem msg, int status) {
        msg.setSendStatus(status);
        try {
            dbUtils.update(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns page `page` (1-based) of up to 30 messages between userid and fuserid, or null on a
     * DbException. Sorting by allid descending makes page 1 the newest 30; page 3 skips 60 rows.
     */
    public List<MessageItem> getMessageByName(String userid, String fuserid, int page) {
        List<MessageItem> messageItemList = null;
        try {

            L.e("userid: " + userid + "  fuserid " + fuserid);
            messageItemList = dbUtils.findAll(Selector.from(MessageItem.class).where("userid", "=", userid).and("fuserid", "=", fuserid)
                    .orderBy("allid", true).limit(30).offset((page - 1) * 30));

            List<MessageItem> temp = new ArrayList<>();

            // Reverses the newest-first rows into oldest-first order, so rows [50, 49, 48] come
            // back as [48, 49, 50].
            for (int i = 0; i < messageItemList.size(); i++) {
                temp.add(messageItemList.get(messageItemList.size() - 1 - i));
            }


            return temp;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same paging and reversal as getMessageByName, but filters on the uname and gid columns and
     * sorts by id instead of allid.
     */
    public List<MessageItem> getGroupMessageByName(String userid, String gid, int page) {
        List<MessageItem> messageItemList = null;
        try {

            L.e("uname: " + userid + "  fname " + gid);
            messageItemList = dbUtils.findAll(Selector.from(MessageItem.class).where("uname", "=", userid).and("gid", "=", gid)
                    .orderBy("id", true).limit(30).offset((page - 1) * 30));

            List<MessageItem> temp = new ArrayList<>();

            for (int i = 0; i < messageItemList.size(); i++) {
                temp.add(messageItemList.get(messageItemList.size() - 1 - i));
            }


            return temp;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * @param minID   数据库的id
     */
    public List<MessageItem> getMoreMessageByName(String userid, String fuserid, int minID) {

        List<MessageItem> messageItemList = null;
        try {

            L.e("\ufffd\ufffd\ufffdID\ufffd\ufffd" + minID);
            // Loads up to 30 rows whose id is below minID, filtered on uname and funame. The id
            // bound moves back as history is extended, so the offset stays 0 rather than advancing
            // by page.
            messageItemList = dbUtils.findAll(Selector.from(MessageItem.class).where("id", "<", minID).and("uname", "=", userid).and("funame", "=", fuserid)
                    .orderBy("allid", true).limit(30).offset(0));

            List<MessageItem> temp = new ArrayList<>();

            for (int i = 0; i < messageItemList.size(); i++) {

                temp.add(messageItemList.get(messageItemList.size() - 1 - i));
            }

            return temp;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<MessageItem> getMoreGroupMessageByName(String userid, String gid, int minID) {

        List<MessageItem> messageItemList = null;
        try {

            L.e("\ufffd\ufffd\ufffdID\ufffd\ufffd" + minID);
            // Group version of the earlier-history query, filtered on uname and gid and ordered by
            // id.
            messageItemList = dbUtils.findAll(Selector.from(MessageItem.class).where("id", "<", minID).and("uname", "=", userid).and("gid", "=", gid)
                    .orderBy("id", true).limit(30).offset(0));

            List<MessageItem> temp = new ArrayList<>();

            for (int i = 0; i < messageItemList.size(); i++) {

                temp.add(messageItemList.get(messageItemList.size() - 1 - i));
            }

            return temp;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sender fields come from the stored user profile, not from the message. The "times" value
     * later becomes the message id and map key.
     */
    private JSONObject createMsg(MessageItem msgItem) throws JSONException {
        JSONObject body = new JSONObject();
        UserInfoUtil userinfo = MainApplication.getInstance().getSharPrence();

        body.put("act", "chat");
        body.put("fuserid", msgItem.getFuserid());
        body.put("userid", userinfo.getUid());
        body.put("times", TimeUtil.getCurrentTime());
        body.put("nickname", userinfo.getNickName());
        body.put("imageurl", userinfo.getAvatar());
        body.put("tel", userinfo.getUphone());

        body.put("categorys", msgItem.getMsgType());
        // durationTime defaults to the current time; only voice messages (type 3) overwrite it
        // with the voice length.
        body.put("durationTime", TimeUtil.getCurrentTime());
        // Type 1 sends text, type 2 the photo URL, type 3 the file path; any other type sends no
        // msgContext.
        switch (msgItem.getMsgType()) {
            case 1:
                body.put("msgContext", msgItem.getText());
                break;
            case 2:
                body.put("msgContext", msgItem.getUrl().getPhoto());
                break;

            case 3:
                body.put("msgContext", msgItem.getPath());
                body.put("durationTime", msgItem.getVoiceLen());
                break;
        }
        return body;
    }

    /**
     * sendMsg 成功返回true
     * 失败返回false
     */
    public boolean sendMsg(MessageItem msgItem) {


        JSONObject object;
        L.e("caizh","chat Thread " + Thread.currentThread().getId());
        if (imservice != null) {
            try {

                if (imservice != null) {
                    object = createMsg(msgItem);

                    boolean code;

                    code = imservice.sendMessage(object.toString());
                    // A false reply from the service, a null service or a JSON or remote exception
                    // returns false before the save and the UI update.
                    if(!code) return false;


                    // The id is read back from the JSON body, so the map key, the stored msgId and
                    // the sent "times" share one value.
                    msgItem.setMsgId(object.getString("times"));
                    synchronized (msgMap) {
                        msgMap.put(object.getString("times"), msgItem);
                        msgMap.notify();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            return false;
        }

        // The save happens only after the service accepted the message; a DbException is printed,
        // and the UI refresh and true result still follow.
        try {
            dbUtils.saveBindingId(msgItem);
        } catch (DbException e) {
            e.printStackTrace();
        }
        updateUI(msgItem);
        return true;
    }
    /**
     * Finds the conversation-list entry for fuserid. If none exists, it creates one from the
     * friend's avatar, nickname and phone, the preview text and the message time. Otherwise it
     * only replaces the preview and stamps the current time, then saves either case with
     * saveOrUpdate.
     */
    private void updateUI(MessageItem msgItem){
        String showMess = getShowMess(msgItem);

        NewsMainEntity fHomeEntity = HomeDButils.getInstance().getFHomeEntity(msgItem.getFuserid());
        UserInfoUtil userinfo = MainApplication.getInstance().getSharPrence();

        if (fHomeEntity == null) {
            fHomeEntity = new NewsMainEntity(msgItem.getfAvatar(), msgItem.getfNick(), showMess, new Date(msgItem.getTime()), msgItem.getFtel(), userinfo.getUid(), msgItem.getFuserid(), 0);

            // The icon is set to -2 when AsessTool.judgeStrNull holds for the current user's own
            // avatar.
            if(AsessTool.judgeStrNull(userinfo.getAvatar())){
                fHomeEntity.setIcon(-2);
            }

        } else {
            fHomeEntity.setDesc(showMess);
            fHomeEntity.setTime(new Date());//现在的时间
        }


        try {
            HomeDButils.getInstance().getDbUtils().saveOrUpdate(fHomeEntity);
        } catch (DbException ee) {
            ee.printStackTrace();
        }


        updateHomeUi(fHomeEntity);
    }

    /**
     * Builds the preview line. When judgeStrNull holds for gid the text is used as is; otherwise
     * it gets the "我：" prefix. An unknown type yields an empty string.
     */
    private String getShowMess(MessageItem msgItem) {
        String showMess = "";

        if (AsessTool.judgeStrNull(msgItem.getGid())) {
            switch (msgItem.getMsgType()) {
                case 1:
                    showMess = msgItem.getText();
                    break;
                case 2:
                    showMess = "发送一张图片";
                    break;
                case 3:
                    showMess = "发送一条语音";
                    break;
            }
        } else {
            switch (msgItem.getMsgType()) {
                case 1:
                    showMess = "我：" + msgItem.getText();
                    break;
                case 2:
                    showMess = "我：发送一张图片";
                    break;
                case 3:
                    showMess = "我：发送一条语音";
                    break;
            }
        }

        return showMess;
    }


    private void updateHomeUi(NewsMainEntity entity) {

    }


    /**
     * Like sendMsg, but the service's reply and any JSON or remote exception are ignored. The
     * message is saved and the conversation list refreshed even when imservice is null or the send
     * failed.
     */
    public void fileUploadSuccess(MessageItem mMessage) {


        JSONObject object;
        if (imservice != null) {
            try {

                if (imservice != null) {
                    object = createMsg(mMessage);

                    imservice.sendMessage(object.toString());

                    // As in sendMsg, the message id, map key and sent "times" are the same value.
                    mMessage.setMsgId(object.getString("times"));
                    synchronized (msgMap) {
                        msgMap.put(object.getString("times"), mMessage);
                        msgMap.notify();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        try {
            dbUtils.saveBindingId(mMessage);
        } catch (DbException e) {
            e.printStackTrace();
        }
        updateUI(mMessage);

    }


    /**
     * Stores the message with status 3 so the failed upload stays in history; the save runs before
     * the notice text is shown.
     */
    public void fileUploadFaile(MessageItem msgItem) {

        try {
            msgItem.setSendStatus(3);
            dbUtils.saveBindingId(msgItem);
        } catch (DbException e) {
            e.printStackTrace();
        }
        T.showShort("网络异常,文件上传失败");


    }


    public void downLoadFile(final MessageItem msgItem) {

        // Only voice messages are fetched; any other type returns without doing anything.
        if (msgItem.getMsgType() == 3) {

            // A fresh local name is chosen before the download starts, so each call writes to its
            // own mp3 file.
            final String path = FileNameUtil.getInstance().getVoiceNameByTime("mp3");
            MainApplication.getInstance().getHttpUtils().download(msgItem.getPath(), path, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {

                    // On success the path changes from the remote URL to the local file, both on
                    // the object and in the database. On failure it keeps the remote URL.
                    msgItem.setPath(path);
                    MsgDButils.getInstance().updateMsgPath(msgItem, path);
                }

                @Override
                public void onFailure(HttpException error, String msg) {


                }
            });
        }

    }
}
