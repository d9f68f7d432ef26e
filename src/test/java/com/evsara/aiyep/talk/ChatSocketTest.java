/*
 * Drives the app's IM service over a live WebSocket at G.CONN_WS, with Peer acting as a second
 * client on the same server. The first test signs user 1001 in and has a peer signed in as 1002
 * send a chat frame addressed to 1001. It then checks that the app's database holds both the
 * message and the conversation summary for 1002. The second test signs a peer in under the same id
 * 1001 and expects the app to show Exit, and then LoginActivity with the saved uid cleared once
 * the dialog's finish button is clicked. Every step that depends on the socket is gated by
 * host.until on a condition the test can observe.
 */
package com.evsara.aiyep.talk;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.activity.Exit;
import com.evsara.aiyep.activity.LoginActivity;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.lidroid.xutils.db.sqlite.Selector;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** IMService on the chat socket stand-in: its login, a message relayed to it, a second login. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {

    @Test
    public void messageFromAnotherUserIsStoredForTheConversation() throws Exception {
        final AppHost host = new AppHost();
        MainApplication.getInstance().getSharPrence().saveUid("1001");
        final IMyAidlInterface im = host.imService();
        // The login answer comes back over the socket later, so isLogin is checked through
        // host.until rather than read right after sendLogin.
        assertTrue(im.sendLogin(1001, "夜猫子"));
        host.until(im::isLogin);

        Peer friend = new Peer("1002");
        friend.send("{\"act\":\"chat\",\"userid\":\"1002\",\"fuserid\":\"1001\",\"times\":\"1765940000000\","
                + "\"nickname\":\"酒吧女王\",\"imageurl\":\"\",\"tel\":\"13800000002\",\"categorys\":1,"
                + "\"durationTime\":\"0\",\"msgContext\":\"今晚见\"}");
        final Selector fromFriend = Selector.from(MessageItem.class).where("fuserid", "=", "1002");
        // Storing happens off the test thread, so the table is checked through host.until until a
        // row for 1002 exists.
        host.until(() -> !MainApplication.getInstance().getDbUtils().findAll(fromFriend).isEmpty());

        List<MessageItem> messages = MainApplication.getInstance().getDbUtils().findAll(fromFriend);
        // get(0) cannot fail here because the wait above ended only once this query was non-empty.
        assertEquals("今晚见", messages.get(0).getText());
        NewsMainEntity conversation = MainApplication.getInstance().getDbUtils()
                .findFirst(Selector.from(NewsMainEntity.class).where("fuserid", "=", "1002"));
        // The conversation row's desc must equal the latest message text.
        assertEquals("今晚见", conversation.getDesc());
        friend.close();
    }

    @Test
    public void loginElsewhereShowsExitThenTheLoginScreen() throws Exception {
        final AppHost host = new AppHost();
        UserInfoUtil userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        userinfo.saveUid("1001");
        final IMyAidlInterface im = host.imService();
        im.sendLogin(1001, "夜猫子");
        host.until(im::isLogin);

        // Signing in a second client as 1001 is the whole trigger; the peer sends nothing beyond
        // its login.
        Peer otherPhone = new Peer("1001");
        host.until(() -> host.current() instanceof Exit);
        host.current().findViewById(com.evsara.aiyep.R.id.dialog_one_tv_finish).performClick();
        // Gives the finish click 300 ms to bring LoginActivity to the front before it is checked.
        host.run(Duration.ofMillis(300));
        assertTrue(host.current() instanceof LoginActivity);
        // After logout the uid reads as the empty string, not null.
        assertEquals("", userinfo.getUid());
        otherPhone.close();
    }

    /** Another user's phone on the chat socket; keeps the frames it gets. */
    static class Peer extends WebSocketClient {
        /**
         * onMessage fills this queue on the socket's reader thread, and the test thread drains it,
         * so a blocking queue carries the frames between the two threads.
         */
        final java.util.concurrent.BlockingQueue<org.json.JSONObject> frames =
                new java.util.concurrent.LinkedBlockingQueue<org.json.JSONObject>();
        /** The server's answer to the login, with the frames that waited in "items". */
        org.json.JSONObject login;

        Peer(String userId) throws Exception {
            super(URI.create(com.evsara.aiyep.G.CONN_WS));
            // connectBlocking returns once the handshake is done, so the login frame goes out on
            // an open socket.
            connectBlocking();
            // userId is joined in without quotes, so here userid is a JSON number, while the chat
            // frame in the first test sends it as a string.
            send("{\"act\":\"login\",\"userid\":" + userId + "}");
            // signed in once the server answers the login
            for (org.json.JSONObject frame; (frame = frames.poll(10, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
                if ("login".equals(frame.optString("act"))) {
                    login = frame;
                    break;
                }
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                // A frame that is not valid JSON throws here and is never queued.
                frames.add(new org.json.JSONObject(message));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The next chat frame sent to this user, or null after 10 s. */
        org.json.JSONObject nextChat() throws InterruptedException {
            // Each poll starts a fresh 10 s wait, so a steady stream of non-chat frames, which are
            // all discarded, can keep this loop going longer than 10 s.
            for (org.json.JSONObject frame; (frame = frames.poll(10, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
                if ("chat".equals(frame.optString("act"))) {
                    return frame;
                }
            }
            return null;
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
