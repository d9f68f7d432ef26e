/*
 * Checks how the app answers push broadcasts, sent the way the push library's receiver gets them:
 * each intent carries a "method" extra and goes only to the app's own package. Both tests save uid
 * 1002 and launch MainActivity through a fresh AppHost first. The first test sends one
 * notification click per module value. It reads back the single activity start that each click
 * queues, from the Application's shadow. The second test sends a bind and then an unbind, and
 * watches the saved uid. The helper push builds every intent, and clicked delivers a click and
 * collects its result.
 */
package com.evsara.aiyep;

import android.app.Application;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evsara.aiyep.activity.BacchusGrapOrdersActivity;
import com.evsara.aiyep.activity.BacchusOrderDetailActivity;
import com.evsara.aiyep.activity.ChatActivity;
import com.evsara.aiyep.activity.HuodongActivity;
import com.evsara.aiyep.activity.MessageForPraiseActivity;
import com.evsara.aiyep.activity.VisitMessagerActivity;
import com.evsara.aiyep.sp.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, broadcast as the push service does, open the screen of their module. */
@RunWith(RobolectricTestRunner.class)
public class PushModulesTest {
    /**
     * One Application serves the broadcasts, the saved preferences and the shadow queue of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Test
    public void eachModuleOpensItsScreenWithTheMessagesData() throws Exception {
        host = new AppHost();
        // The saved uid is what module 3 later hands to the visitors screen as its "id" extra.
        UserInfoUtil.getInstance(app).saveUid("1002");
        host.launch(MainActivity.class);
        // Launching MainActivity queues its own start; clearing the queue makes the first
        // clicked() call see only the start its broadcast caused.
        shadowOf(app).clearNextStartedActivities();

        // Modules 0 and 1 both lead back to MainActivity.
        assertEquals(MainActivity.class.getName(), clicked("{\"module\":0}").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), clicked("{\"module\":1}").getComponent().getClassName());
        assertEquals(MessageForPraiseActivity.class.getName(), clicked("{\"module\":2}").getComponent().getClassName());
        Intent visitors = clicked("{\"module\":3}");
        assertEquals(VisitMessagerActivity.class.getName(), visitors.getComponent().getClassName());
        assertEquals("1002", visitors.getStringExtra("id"));
        // Module 4 without an orderId opens the orders list, but with one it opens the order's
        // detail. The id travels as a long, so 58 in the JSON comes out as 58L.
        assertEquals(BacchusGrapOrdersActivity.class.getName(), clicked("{\"module\":4}").getComponent().getClassName());
        Intent order = clicked("{\"module\":4,\"orderId\":58}");
        assertEquals(BacchusOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(58L, order.getLongExtra("id", 0));
        assertEquals(HuodongActivity.class.getName(), clicked("{\"module\":5}").getComponent().getClassName());
        // Modules 6 and 7 both open chat, and the sender 1001 becomes the chat user "imuser_1001".
        for (int module = 6; module <= 7; module++) {
            Intent chat = clicked("{\"module\":" + module + ",\"sender\":1001}");
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("imuser_1001", chat.getStringExtra("userId"));
        }
        // Module 9 starts nothing, so the queue is empty and clicked returns null.
        assertNull(clicked("{\"module\":9}"));
    }

    @Test
    public void bindThenUnbindLogsTheUserOut() throws Exception {
        host = new AppHost();
        UserInfoUtil.getInstance(app).saveUid("1002");
        host.launch(MainActivity.class);
        // A bind carries the ids the push service assigns; the test waits 500 ms and expects the
        // logged-in uid to be left alone.
        app.sendBroadcast(push("onBind").putExtra("appid", "app").putExtra("userId", "77").putExtra("channelId", "c1")
                .putExtra("requestId", "r1"));
        host.run(Duration.ofMillis(500));
        assertEquals("1002", UserInfoUtil.getInstance(app).getUid());
        app.sendBroadcast(push("onUnbind"));
        // Only the unbind clears the uid, so the test waits until getUid returns an empty string.
        host.until(() -> UserInfoUtil.getInstance(app).getUid().isEmpty());
    }

    /** The screen a clicked notification with this custom content starts, or null. */
    private Intent clicked(String custom) {
        // The broadcast reaches the receiver only when the main looper runs, so the looper is
        // idled before the queue is read.
        app.sendBroadcast(push("onNotificationClicked").putExtra("title", "新消息").putExtra("customContentString", custom));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the entry off the queue, so each call returns only what
        // this click started.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent push(String method) {
        // Every method, clicks included, uses the same action; only the "method" extra tells bind,
        // unbind and click apart here.
        return new Intent(PushMessageReceiver.ACTION_CLICK).setPackage(app.getPackageName()).putExtra("method", method);
    }
}
