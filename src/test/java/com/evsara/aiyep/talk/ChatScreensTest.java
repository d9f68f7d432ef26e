/*
 * Tests chat end to end: the app logs in through its own screens and its IM service connects to
 * the chat socket, while ChatSocketTest.Peer objects act as other users there, sending JSON frames
 * and reading the frames the app sends. In those frames userid is the sender, fuserid the receiver
 * and categorys the kind: 1 is a text in msgContext, 2 a picture URL and 4 a friend request. The
 * cases cover a text shown in the message list, the notification and the chat screen, the reply,
 * texts queued while a user was away, switching accounts, picture upload, the help chat, a backend
 * push and deleting a notice by swiping. logIn returns only after the IM service reports a login.
 */
package com.evsara.aiyep.talk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.ChatActivity;
import com.evsara.aiyep.activity.LoadingActivity;
import com.evsara.aiyep.activity.NewFirstLoginActivity;
import com.evsara.aiyep.activity.NoticeListActivity;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.HomeDButils;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NoticeListEntity;
import com.evsara.aiyep.service.Service;
import com.lidroid.xutils.db.sqlite.Selector;
import com.evsara.aiyep.activity.SettingActivity2;
import com.evsara.aiyep.sp.UserInfoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat between a user logged in through the login screen and another user on the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * Set by logIn() or at the start of tests that do not log in through the screens.
     */
    private AppHost host;

    /** Logs 13800000002 (酒吧女王, 1002) in from the first screen; the chat socket follows. */
    private void logIn() throws Exception {
        host = new AppHost();
        logIn("13800000002", "654321");
    }

    /** Logs the phone in from the first screen; the chat socket follows. */
    private void logIn(String tel, String pwd) throws Exception {
        UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).saveVersion("1.0");
        host.launch(LoadingActivity.class);
        // Three seconds let the loading screen pass on to the screen with the login button.
        host.run(Duration.ofSeconds(3));
        click(R.id.new_btn_login);
        host.type(R.id.et_login_phone, tel);
        host.type(R.id.et_login_pwd, pwd);
        click(R.id.btn_login);
        host.until(() -> host.current() instanceof MainActivity);
        // Six seconds after the main screen, then a wait until the IM service reports it is logged
        // in.
        host.run(Duration.ofSeconds(6));
        host.until(host.imService()::isLogin);
    }

    @Test
    public void textFromAnotherUserShowsInTheRowAndTheChatAndTheReplyGoesBack() throws Exception {
        logIn();
        ChatSocketTest.Peer friend = new ChatSocketTest.Peer("1001");
        click(R.id.menu_news_rel);
        final ListView rows = (ListView) host.current().findViewById(R.id.lv_msg_list);
        // Sent by 1001 to the logged-in 1002 as a categorys 1 text.
        friend.send("{\"act\":\"chat\",\"userid\":\"1001\",\"fuserid\":\"1002\",\"times\":\"1765940000000\","
                + "\"nickname\":\"夜猫子\",\"imageurl\":\"\",\"tel\":\"13800000001\",\"categorys\":1,"
                + "\"durationTime\":\"0\",\"msgContext\":\"今晚见\"}");
        // One row for the sender with a +1 unread badge.
        host.until(() -> rows.getChildCount() == 1 && AppHost.texts(rows).contains("+1"));
        assertTrue(AppHost.texts(rows).containsAll(Arrays.asList("夜猫子", "今晚见")));

        Notification shown = latestNotification();
        assertEquals("夜猫子", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification's saved intent is launched as a tap on it would, opening the chat with
        // the sender.
        Activity chat = host.launch(ChatActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(AppHost.texts(chat.findViewById(R.id.common_title)).contains("夜猫子"));
        assertTrue(AppHost.texts(chat.findViewById(R.id.msg_listView)).contains("今晚见"));
        host.type(R.id.msg_et, "好的");
        click(R.id.send_btn);
        // The reply reaches the peer with the logged-in user's id and phone.
        JSONObject reply = friend.nextChat();
        assertEquals("好的", reply.getString("msgContext"));
        assertEquals("1002", reply.getString("userid"));
        assertEquals("13800000002", reply.getString("tel"));
        // Position 1 in the adapter, after the received text at position 0, is the sent message.
        MessageItem sent = (MessageItem) ((ChatActivity) chat).getAdapter().getItem(1);
        assertEquals("13800000002", sent.getTel());
        assertEquals("1002", sent.getUserid());

        click(R.id.chat_left_btn);
        host.until(() -> host.current() instanceof MainActivity);
        // Leaving the chat resets the sender's unread count in the local home database to 0.
        assertEquals(0, HomeDButils.getInstance().getFHomeEntity("1001").getNewMsgCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        chat = host.until(() -> host.current() instanceof ChatActivity);
        List<String> history = AppHost.texts(chat.findViewById(R.id.msg_listView));
        // Reopening the chat from the row shows the history with the received text before the
        // reply.
        assertTrue(history.toString(), history.indexOf("今晚见") >= 0 && history.indexOf("今晚见") < history.indexOf("好的"));
        friend.close();
    }

    /** A new user, never on the chat socket before, signs in after two texts were sent to them. */
    @Test
    public void textsSentWhileAwayShowInTheirOrderWithTheLaterInTheRowAndTheNotification() throws Exception {
        host = new AppHost();
        // A freshly registered account, so it has never been on the chat socket.
        String away = new Service(RuntimeEnvironment.getApplication()).regiestUserToServer("13977770001", "secret1").getUserid();
        ChatSocketTest.Peer friend = new ChatSocketTest.Peer("1001");
        String[] texts = {"在吗", "今晚见"};
        for (int i = 0; i < texts.length; i++) {
            // The loop index is appended as the last digit of times, so the two texts differ and
            // the second is later.
            friend.send("{\"act\":\"chat\",\"userid\":\"1001\",\"fuserid\":\"" + away + "\",\"times\":\"176594000000" + i + "\","
                    + "\"nickname\":\"夜猫子\",\"imageurl\":\"\",\"tel\":\"13800000001\",\"categorys\":1,"
                    + "\"durationTime\":\"0\",\"msgContext\":\"" + texts[i] + "\"}");
        }
        // the server handles a socket's frames in turn: once a later login is answered, both texts wait
        friend.send("{\"act\":\"login\",\"userid\":1001}");
        // Each poll waits up to 10 s; a timeout returns null and the test ends with an exception.
        while (!"login".equals(friend.frames.poll(10, java.util.concurrent.TimeUnit.SECONDS).optString("act"))) {
        }
        friend.close();
        logIn("13977770001", "secret1");
        // The notification shows the later of the two texts.
        assertEquals("今晚见", latestNotification().extras.getString(Notification.EXTRA_TEXT));
        click(R.id.menu_news_rel);
        final ListView rows = (ListView) host.current().findViewById(R.id.lv_msg_list);
        host.until(() -> rows.getChildCount() == 1);
        // One row for the sender with the later text and +2 for both.
        assertTrue(AppHost.texts(rows).toString(), AppHost.texts(rows).containsAll(Arrays.asList("夜猫子", "今晚见", "+2")));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity chat = host.until(() -> host.current() instanceof ChatActivity);
        List<String> history = AppHost.texts(chat.findViewById(R.id.msg_listView));
        // The history keeps the order in which they were sent.
        assertTrue(history.toString(), history.indexOf("在吗") >= 0 && history.indexOf("在吗") < history.indexOf("今晚见"));
    }

    @Test
    public void afterLoggingOutAndInAsAnotherUserTheChatFollowsTheNewUser() throws Exception {
        logIn();
        host.launch(SettingActivity2.class);
        click(R.id.exit);
        ((android.app.DialogFragment) host.current().getFragmentManager().findFragmentByTag("TitleDialogFragment")).getDialog()
                .findViewById(R.id.dialog_tip_comfirm).performClick();
        host.until(() -> host.current() instanceof NewFirstLoginActivity);
        host.run(Duration.ofSeconds(6));
        // Six seconds after logging out the IM service is no longer logged in.
        assertFalse(host.imService().isLogin());
        click(R.id.new_btn_login);
        host.type(R.id.et_login_phone, "13800000001");
        host.type(R.id.et_login_pwd, "123456");
        click(R.id.btn_login);
        host.until(() -> host.current() instanceof MainActivity);
        host.run(Duration.ofSeconds(6));
        click(R.id.menu_news_rel);
        final ListView rows = (ListView) host.current().findViewById(R.id.lv_msg_list);
        ChatSocketTest.Peer service = new ChatSocketTest.Peer("3707");
        String text = "{\"act\":\"chat\",\"userid\":\"3707\",\"fuserid\":\"%s\",\"times\":\"%d\",\"nickname\":\"客服\","
                + "\"imageurl\":\"\",\"tel\":\"\",\"categorys\":1,\"durationTime\":\"0\",\"msgContext\":\"%s\"}";
        // The service user 3707 writes first to 1001, the newly logged-in account.
        service.send(String.format(text, "1001", 1765940000000L, "新账号好"));
        host.until(() -> AppHost.texts(rows).contains("新账号好"));
        service.send(String.format(text, "1002", 1765940001000L, "旧账号好"));
        service.send(String.format(text, "1001", 1765940002000L, "再见"));
        // Waiting for the last text to 1001 also means the one to 1002 sent between them has been
        // handled.
        host.until(() -> AppHost.texts(rows).contains("再见"));
        // Of the three texts only the two addressed to the new account are stored under 3707.
        assertEquals(2, MainApplication.getInstance().getDbUtils().findAll(Selector.from(MessageItem.class).where("fuserid", "=", "3707")).size());
        // the text to the old account waited on the server
        ChatSocketTest.Peer old = new ChatSocketTest.Peer("1002");
        // old.login holds the server's answer to that peer's login; its items list the text that
        // waited for 1002.
        assertEquals("旧账号好", old.login.getJSONArray("items").getJSONObject(0).getString("msgContext"));
        old.close();
        service.close();
    }

    @Test
    public void pictureIsUploadedAndReachesTheOtherSide() throws Exception {
        logIn();
        ChatSocketTest.Peer friend = new ChatSocketTest.Peer("1001");
        // ChatActivity is opened directly with the IM user name of 1001 and chatType 1.
        Intent open = new Intent(host.current(), ChatActivity.class).putExtra("userId", "imuser_1001").putExtra("chatType", 1);
        ChatActivity chat = host.launch(ChatActivity.class, open);
        click(R.id.pic_btn);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker started for a result is answered with the URI of a PNG made by picture().
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        JSONObject frame = friend.nextChat();
        // A categorys 2 frame whose msgContext is the uploaded picture's URL.
        assertEquals(2, frame.getInt("categorys"));
        assertEquals("1001", frame.getString("fuserid"));
        HttpURLConnection photo = (HttpURLConnection) new URL(frame.getString("msgContext")).openConnection();
        assertEquals(200, photo.getResponseCode());
        // The URL answers 200 with image/jpeg, although a PNG was picked.
        assertEquals("image/jpeg", photo.getContentType());

        // The same frame is sent back with sender and receiver swapped, so the app receives the
        // picture.
        friend.send(frame.put("userid", "1001").put("fuserid", "1002").put("times", "1765940000000").toString());
        host.until(() -> chat.getAdapter().getCount() == 2);
        MessageItem received = (MessageItem) chat.getAdapter().getItem(1);
        assertTrue(received.isComMeg());
        // The received item is marked incoming and its photo is the same URL.
        assertEquals(frame.getString("msgContext"), received.getPhoto());
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        View bubble = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.relativeLayout1);
        bubble.performClick();
        // A click on the last row's bubble opens a dialog for the picture.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        friend.close();
    }

    @Test
    public void helpOpensAChatWithTheServiceUser() throws Exception {
        logIn();
        ChatSocketTest.Peer service = new ChatSocketTest.Peer("3707");
        host.launch(SettingActivity2.class);
        click(R.id.acy_setting_helper);
        // The help row in settings opens a chat with the service user 3707.
        host.until(() -> host.current() instanceof ChatActivity);
        host.type(R.id.msg_et, "怎么充值");
        click(R.id.send_btn);
        JSONObject frame = service.nextChat();
        assertEquals("怎么充值", frame.getString("msgContext"));
        // The frame carries the logged-in user as sender.
        assertEquals("1002", frame.getString("userid"));
        service.close();
    }

    @Test
    public void messagePushedThroughTheBackendReachesTheReceiverFromTheSender() throws Exception {
        host = new AppHost();
        ChatSocketTest.Peer owner = new ChatSocketTest.Peer("1001");
        Service service = new Service(RuntimeEnvironment.getApplication());
        // Service.send pushes a text through the backend from 1002 to 1001.
        assertEquals("1", service.send("1001", "酒吧女王打赏了5元", "1002").getStatus());
        JSONObject frame = owner.nextChat();
        assertEquals("酒吧女王打赏了5元", frame.getString("msgContext"));
        assertEquals("1002", frame.getString("userid"));
        // The frame carries the sender's nickname, filled in by the backend from the sender's id.
        assertEquals("酒吧女王", frame.getString("nickname"));
        // A receiver the backend does not know gives no status.
        assertEquals(null, service.send("9999", "hi", "1002").getStatus());
        owner.close();
    }

    @Test
    public void noticeOpensFromItsNotificationAndIsDeletedBySwiping() throws Exception {
        host = new AppHost();
        // No screens: the uid is saved and the IM service is logged in directly through its AIDL
        // interface.
        MainApplication.getInstance().getSharPrence().saveUid("1002");
        IMyAidlInterface im = host.imService();
        im.sendLogin(1002, "酒吧女王");
        host.until(im::isLogin);
        ChatSocketTest.Peer friend = new ChatSocketTest.Peer("1001");
        // A categorys 4 frame without msgContext makes a friend request notice.
        friend.send("{\"act\":\"chat\",\"userid\":\"1001\",\"fuserid\":\"1002\",\"times\":\"1765940000000\","
                + "\"nickname\":\"夜猫子\",\"imageurl\":\"\",\"tel\":\"13800000001\",\"categorys\":4}");
        host.until(() -> latestNotification() != null);
        Notification notice = latestNotification();
        assertEquals("夜猫子请求添加您为好友", notice.extras.getString(Notification.EXTRA_TEXT));

        host.launch(NoticeListActivity.class, shadowOf(notice.contentIntent).getSavedIntent());
        host.run(Duration.ofMillis(300));
        ListView list = (ListView) host.current().findViewById(R.id.acy_noticelist_listview);
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("夜猫子", "请求添加您为好友")));
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() * 0.9f;
        // The swipe runs from 90% of the width to the left edge across the first row, in three
        // steps.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, right / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 0, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 0, y, 0));
        // The row scrolled sideways, showing the hidden delete button.
        assertTrue(row.getScrollX() > 0);
        ((View) find(row, "删除消息").getParent()).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(0, list.getAdapter().getCount());
        // The notice is removed from the local database too, not only from the list.
        assertTrue(MainApplication.getInstance().getDbUtils().findAll(Selector.from(NoticeListEntity.class)).isEmpty());
        friend.close();
    }

    private static Notification latestNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Null when nothing was posted; otherwise the last one posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static View find(View view, String text) {
        // contentEquals compares the String with the TextView's CharSequence text; the search is
        // depth-first and returns the first match, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private File picture() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40x30 image in one colour, written as PNG to a temporary file.
        bitmap.eraseColor(0xFF336699);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private void click(int id) {
        View view = host.current().findViewById(id);
        view.performClick();
        // The 300 ms after each click let the screen it starts come to the front before the next
        // step.
        host.run(Duration.ofMillis(300));
    }
}
