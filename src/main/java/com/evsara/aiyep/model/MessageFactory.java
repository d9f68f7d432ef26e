/*
 * Builds MessageItem chat messages of the TEXT, VOICE and IMG types, in two groups of three. The
 * createOwn methods stamp the message with System.currentTimeMillis(), set MESSAGE_SEND_ING and
 * pass false as the boolean argument. The createF methods turn a time string into a long with
 * TimeUtil.getLongDate, set MESSAGE_SEND_OK and pass true. Each method forwards its arguments to
 * one MessageItem constructor in a fixed positional order, so a change to that constructor's
 * parameters needs matching edits in all six methods.
 */
package com.evsara.aiyep.model;

import static com.evsara.aiyep.model.MessageMess.IMG;
import static com.evsara.aiyep.model.MessageMess.MESSAGE_SEND_ING;
import static com.evsara.aiyep.model.MessageMess.MESSAGE_SEND_OK;
import static com.evsara.aiyep.model.MessageMess.STATUS_NORMAL;
import static com.evsara.aiyep.model.MessageMess.TEXT;
import static com.evsara.aiyep.model.MessageMess.VOICE;

import com.evsara.aiyep.utils.TimeUtil;

/**
 * 根据消息工厂类  构建消息对象
 */
public class MessageFactory {
      
    /**
     * Text goes in the message slot while the nickname and file path are empty strings and the
     * length is 0; the FriendBean is a fresh empty instance, not looked up from anywhere.
     */
    public static MessageItem createOwnTextMsg(
            String from, String to, 
            String msg,String userpic,String userid,String poneNum) {
        FriendBean friendBean = new FriendBean();
        return new MessageItem(
                from, to, 
                "", TEXT,
                System.currentTimeMillis(), 
                msg,"",friendBean, 
                STATUS_NORMAL, 
                MESSAGE_SEND_ING,userpic,false,0, userid,poneNum);
    }
    /**
     * The file path is passed in the same slot the picture methods use for their path, with an
     * empty message body, and vlen fills the length slot that text and picture messages set to 0.
     */
    public static MessageItem createOwnVoiceMsg(
            String from, String to, 
            String imgPath,int vlen, String userpic,String userid,String poneNum) {
        FriendBean friendBean = new FriendBean();
        return new MessageItem(
                from, to, 
                "", VOICE,
                System.currentTimeMillis(), 
                "",imgPath,friendBean, 
                STATUS_NORMAL,
                MESSAGE_SEND_ING,userpic,false,vlen, userid,poneNum);
    }
    /**
     * The last two arguments go into the same user id and phone slots that the text and voice
     * methods fill from userid and poneNum.
     */
    public static MessageItem createOwnPicMsg(
            String from, String to, 
            String imgPath, String userpic,String fUserid,String fTel) {
        FriendBean friendBean = new FriendBean();
        return new MessageItem(
                from, to, 
                "", IMG,
                System.currentTimeMillis(), 
                "",imgPath,friendBean, 
                STATUS_NORMAL, 
                MESSAGE_SEND_ING,userpic,false,
                0, fUserid,fTel);
    }
    /**
     * The time string is converted by TimeUtil.getLongDate, so the accepted format is whatever
     * that method parses; fNick fills the nickname slot left empty for own messages.
     */
    public static MessageItem createFTextMsg(
            String from, String to,String fNick, 
            String msg, String fPic,String time, String fUserid,String fTel) {
        FriendBean friendBean = new FriendBean();
        return new MessageItem(
                from, to,fNick,TEXT,
                TimeUtil.getLongDate(time),
                msg,"",friendBean,
                STATUS_NORMAL, MESSAGE_SEND_OK,
                fPic,true,0, fUserid,fTel);
    }
    public static MessageItem createFVoiceMsg(
            String from, String to,String fNick, 
            String fPic, String time,String fimgPath,int vlength,String fUserid,String fTel) {
        FriendBean friendBean = new FriendBean();
        return new MessageItem(
                from, to,fNick,VOICE,
                TimeUtil.getLongDate(time),
                "",fimgPath, friendBean,
                STATUS_NORMAL, 
                MESSAGE_SEND_OK,fPic,true,vlength,fUserid,fTel);
    }
    /**
     * Unlike the other five methods, this one takes the FriendBean from the caller instead of
     * creating one, and passes an empty string as the file path.
     */
    public static MessageItem createFPicMsg(
            String from, String to,String fNick, FriendBean listFriendMess,
            String time, String fPic,String fUserid,String fTel) {
        return new MessageItem(
                from, to,fNick,IMG,
                TimeUtil.getLongDate(time),
                "",
                 "",
                listFriendMess,
                STATUS_NORMAL, 
                MESSAGE_SEND_OK,
                fPic,
                true,
                0, fUserid,fTel);
    }
}
