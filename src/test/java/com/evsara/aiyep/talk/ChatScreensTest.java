package com.evsara.aiyep.talk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.ChatActivity;
import com.evsara.aiyep.activity.LoadingActivity;
import com.evsara.aiyep.activity.SettingActivity2;
import com.evsara.aiyep.sp.UserInfoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat between a user logged in through the login screen and another user on the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private AppHost host;

    /** Logs 13800000002 (酒吧女王, 1002) in from the first screen; the chat socket follows. */
    private void logIn() throws Exception {
        host = new AppHost();
        UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).saveVersion("1.0");
        host.launch(LoadingActivity.class);
        host.run(Duration.ofSeconds(3));
        click(R.id.new_btn_login);
        type(R.id.et_login_phone, "13800000002");
        type(R.id.et_login_pwd, "654321");
        click(R.id.btn_login);
        host.until(() -> host.current() instanceof MainActivity);
        host.run(Duration.ofSeconds(6));
        host.until(host.imService()::isLogin);
    }

    @Test
    public void textFromAnotherUserShowsInTheRowAndTheChatAndTheReplyGoesBack() throws Exception {
        logIn();
        ChatSocketTest.Peer friend = new ChatSocketTest.Peer("1001");
        click(R.id.menu_news_rel);
        final ListView rows = (ListView) host.current().findViewById(R.id.lv_msg_list);
        friend.send("{\"act\":\"chat\",\"userid\":\"1001\",\"fuserid\":\"1002\",\"times\":\"1765940000000\","
                + "\"nickname\":\"夜猫子\",\"imageurl\":\"\",\"tel\":\"13800000001\",\"categorys\":1,"
                + "\"durationTime\":\"0\",\"msgContext\":\"今晚见\"}");
        host.until(() -> rows.getChildCount() == 1 && AppHost.texts(rows).contains("+1"));
        assertTrue(AppHost.texts(rows).containsAll(java.util.Arrays.asList("夜猫子", "今晚见")));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity chat = host.until(() -> host.current() instanceof ChatActivity);
        assertTrue(AppHost.texts(chat.findViewById(R.id.common_title)).contains("夜猫子"));
        assertTrue(AppHost.texts(chat.findViewById(R.id.msg_listView)).contains("今晚见"));
        type(R.id.msg_et, "好的");
        click(R.id.send_btn);
        JSONObject reply = friend.nextChat();
        assertEquals("好的", reply.getString("msgContext"));
        assertEquals("1002", reply.getString("userid"));
        assertEquals("13800000002", reply.getString("tel"));

        click(R.id.chat_left_btn);
        host.until(() -> host.current() instanceof MainActivity);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        chat = host.until(() -> host.current() instanceof ChatActivity);
        List<String> shown = AppHost.texts(chat.findViewById(R.id.msg_listView));
        assertTrue(shown.toString(), shown.indexOf("今晚见") >= 0 && shown.indexOf("今晚见") < shown.indexOf("好的"));
        friend.close();
    }

    @Test
    public void pictureIsUploadedAndReachesTheOtherSide() throws Exception {
        logIn();
        ChatSocketTest.Peer friend = new ChatSocketTest.Peer("1001");
        Intent open = new Intent(host.current(), ChatActivity.class).putExtra("userId", "imuser_1001").putExtra("chatType", 1);
        ChatActivity chat = host.launch(ChatActivity.class, open);
        click(R.id.pic_btn);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        JSONObject frame = friend.nextChat();
        assertEquals(2, frame.getInt("categorys"));
        assertEquals("1001", frame.getString("fuserid"));
        HttpURLConnection photo = (HttpURLConnection) new URL(frame.getString("msgContext")).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertEquals("image/jpeg", photo.getContentType());
        friend.close();
    }

    @Test
    public void helpOpensAChatWithTheServiceUser() throws Exception {
        logIn();
        ChatSocketTest.Peer service = new ChatSocketTest.Peer("3707");
        host.launch(SettingActivity2.class);
        click(R.id.acy_setting_helper);
        host.until(() -> host.current() instanceof ChatActivity);
        type(R.id.msg_et, "怎么充值");
        click(R.id.send_btn);
        JSONObject frame = service.nextChat();
        assertEquals("怎么充值", frame.getString("msgContext"));
        assertEquals("1002", frame.getString("userid"));
        service.close();
    }

    private File picture() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private void click(int id) {
        View view = host.current().findViewById(id);
        view.performClick();
        host.run(Duration.ofMillis(300));
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }
}
