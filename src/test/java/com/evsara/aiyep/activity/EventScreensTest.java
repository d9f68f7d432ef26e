/*
 * Drives the event screens reached from the perimeter tab. It covers listing and liking an event,
 * the detail screen with chat, map and share, joining a free event and a paid one, and the joined
 * list under the news tab. Each test registers its own number through newUserOnThePerimeterTab,
 * logs in, and keeps the main screen in the main field. Later waits compare host.current() against
 * that field to know they are back home. The helpers open the event list and wait for both of its
 * loads (rows), open a row as the detail screen (open), and walk the order and pay dialogs (join),
 * keeping the pay tip's view in lastPayTip for the paid test.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.RechargeTipDialog;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events from the perimeter tab: list and like, detail, joining a free and a paid one, the joined list. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    private AppHost host;
    /**
     * Set on each login; tests wait for host.current() == main to know they are back on the tab
     * screen.
     */
    private MainActivity main;
    private UserInfoUtil userinfo;
    /**
     * Decor view of the pay dialog as it stood when join tapped pay; the paid test reads the
     * deduction message from it.
     */
    private View lastPayTip;

    @Before
    public void host() throws Exception {
        host = new AppHost();
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new user (one per test: the stand-in keeps its data for the whole run) on the perimeter tab. */
    private void newUserOnThePerimeterTab(String tel) throws Exception {
        // A new number per test gives a user with no likes or bookings yet.
        new Service(RuntimeEnvironment.getApplication()).regiestUserToServer(tel, "secret1");
        host.launch(LoginActivity.class);
        ((TextView) host.current().findViewById(R.id.et_login_phone)).setText(tel);
        ((TextView) host.current().findViewById(R.id.et_login_pwd)).setText("secret1");
        click(R.id.btn_login);
        // The login answer is awaited, and the screen it leads to is kept in main.
        main = (MainActivity) host.until(() -> host.current() instanceof MainActivity);
        click(R.id.menu_perimeter_rel);
    }

    @Test
    public void likedEventShowsLikedWithItsCountRaisedOnReopening() throws Exception {
        newUserOnThePerimeterTab("13955550011");
        // The perimeter tab fills its featured event asynchronously, so the wait holds until the
        // name is in.
        host.until(() -> "周五电音派对".equals(text(main, R.id.huodong_name)));
        assertEquals("MAO Livehouse", text(main, R.id.huodong_barname));
        // The expected count after one like is the tab's own counter plus one; for example, a
        // shown 5 gives "6". The check therefore never depends on the starting number.
        String likes = String.valueOf(Integer.parseInt(text(main, R.id.praise_counts2)) + 1);
        Activity events = click(R.id.huodong_msg);
        assertEquals(HuodongActivity.class, events.getClass());
        // Child 0 is the list header, so child 1 is the first event row.
        View first = rows(events).getChildAt(1);
        assertEquals(Arrays.asList("周五电音派对", "0", "MAO Livehouse"), AppHost.texts(first).subList(0, 3));
        first.findViewById(R.id.praise_activitys).performClick();
        // The like is answered asynchronously, and the success toast marks that the count in the
        // row has changed.
        host.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likes, text(first, R.id.count_praise));
        click(R.id.activity_button_back);
        // Going back must raise the counter on the tab too, so the wait holds for both the screen
        // and the new number.
        host.until(() -> host.current() == main && likes.equals(text(main, R.id.praise_counts2)));

        events = click(R.id.huodong_msg);
        first = rows(events).getChildAt(1);
        // After reopening, the row carries the raised count as its fourth text.
        assertEquals(Arrays.asList("周五电音派对", "0", "MAO Livehouse", likes), AppHost.texts(first));
        // The heart background is created from the liked drawable, so the reopened list keeps the
        // like.
        assertEquals(R.drawable.is_praised, shadowOf(first.findViewById(R.id.praise_activitys).getBackground()).getCreatedFromResId());
        first.findViewById(R.id.praise_activitys).performClick();
        // A second like of the same event is refused with its own toast.
        host.until(() -> "此活动你已经点过赞了， 亲".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailShowsTheEventAndOpensChatNavigationAndShare() throws Exception {
        newUserOnThePerimeterTab("13955550012");
        HuodongDetailActivity detail = open(0);
        assertEquals("周五电音派对", text(detail, R.id.huodong_detail_name));
        assertEquals("0元/位", text(detail, R.id.huodong_detail_price));
        assertEquals("68元/位", text(detail, R.id.huodong_detail_showPrice));
        // The people count text equals the number of avatar views plus 人; for example, 3 avatars
        // must show "3人".
        assertEquals(text(detail, R.id.people_num),
                ((ViewGroup) detail.findViewById(R.id.people_avatar)).getChildCount() + "人");
        // The pager holds two pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(R.id.praise_activity3);
        host.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the heart shows liked after the like", R.drawable.is_praised, shadowOf(detail.findViewById(R.id.praise_activity3).getBackground()).getCreatedFromResId());

        Activity chat = click(R.id.initiator);
        assertEquals(ChatActivity.class, chat.getClass());
        // The chat opens for the initiator's chat id, formed as imuser_ followed by a number.
        assertEquals("imuser_3707", chat.getIntent().getStringExtra("userId"));
        // Finishing the chat and the map each bring the same detail instance back before the next
        // tap.
        chat.finish();
        host.until(() -> host.current() == detail);
        Activity map = click(R.id.Fanactivity_Navigation);
        assertEquals(DaoHangActivity.class, map.getClass());
        assertEquals("MAO Livehouse", map.getIntent().getStringExtra("name"));
        map.finish();
        host.until(() -> host.current() == detail);
        click(R.id.screening);
        // The share menu is a PopupWindow, taken as the latest one the shadow application has
        // seen.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.blurDialog_item1).performClick();
        // Tapping its first item ends in the toast checked here.
        host.until(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeEventJoinedShowsSuccessThenListsAsJoinedAndASecondJoinFails() throws Exception {
        newUserOnThePerimeterTab("13955550013");
        join(open(0));
        // The first join of the free event lands on SignupSuccessActivity and sends the toast
        // checked next.
        Activity success = host.until(() -> host.current() instanceof SignupSuccessActivity);
        assertEquals("活动短信已经发送到您的手机，请注意查收", ShadowToast.getTextOfLatestToast());
        success.finish();
        // With the success screen closed, the order screen below it is finished too, which
        // uncovers the detail screen for a second join.
        host.until(() -> host.current() instanceof PayOrderActivity).finish();
        join((HuodongDetailActivity) host.until(() -> host.current() instanceof HuodongDetailActivity));
        // A second join of the same event lands on SignupFailActivity.
        host.until(() -> host.current() instanceof SignupFailActivity);
        assertEquals("报名失败！", ShadowToast.getTextOfLatestToast());
        // Finishes screens one at a time, letting 100 ms pass after each, until the main screen is
        // in front again.
        while (host.current() != main) {
            host.current().finish();
            host.run(Duration.ofMillis(100));
        }

        click(R.id.menu_news_rel);
        Activity joined = click(R.id.ll_yuedan);
        assertEquals(MessageForOwnerActivity.class, joined.getClass());
        click(R.id.tv_activity);
        // The pull-to-refresh view wraps the ListView that holds the rows.
        ListView list = ((PullToRefreshListView) joined.findViewById(R.id.msg_owner_gridview)).getRefreshableView();
        // Waits for a row beyond the header that names the joined event.
        host.until(() -> list.getChildCount() > 1 && AppHost.texts(list).contains("周五电音派对"));
        View row = list.getChildAt(1);
        // The booking row shows one seat and the free price.
        assertEquals("x1", text(row, R.id.activity_item_numbers));
        assertEquals("0元", text(row, R.id.activity_item_counts));
        // Row 1 is the first booking; the id passed is 0.
        list.performItemClick(row, 1, 0);
        Activity booking = host.until(() -> host.current() instanceof MessagehuodongActivity);
        // The booking detail shows the event, one seat, the user's own number and the amount.
        assertEquals(Arrays.asList("周五电音派对", "1", "13955550013", "0元"), Arrays.asList(text(booking, R.id.activity_detail_tv2),
                text(booking, R.id.activity_detail_value_change), text(booking, R.id.activity_detail_phone_num),
                text(booking, R.id.activity_details_amonut)));
    }

    @Test
    public void paidEventJoinStopsAtARechargeThatStaysUnpaid() throws Exception {
        newUserOnThePerimeterTab("13955550014");
        // Index 1 opens the second event, the paid one.
        HuodongDetailActivity detail = open(1);
        assertEquals("威士忌品鉴夜", text(detail, R.id.huodong_detail_name));
        join(detail);
        // Text 1 of the pay tip is the deduction message with the event's price of 188.
        assertEquals("活动费用总共188元,将直接从你的爱夜蒲个人账户中扣除", AppHost.texts(lastPayTip).get(1));
        // A new user has no balance, so paying brings up the recharge tip dialog.
        host.until(() -> ShadowDialog.getLatestDialog() instanceof RechargeTipDialog);
        Activity recharge = click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRecharge));
        assertEquals(RechargeActivity.class, recharge.getClass());
        click(R.id.pay_recharge_price_item_btn_200);
        click(R.id.pay_recharge_confirm);
        // Choosing 200 and confirming ends with this toast, and the account stays unpaid.
        host.until(() -> "未检测到微信客户端，充值未完成".equals(ShadowToast.getTextOfLatestToast()));
        recharge.finish();
        host.until(() -> host.current() instanceof PayOrderActivity);
        // Back on the order screen, the full 188 is still due.
        assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).contains("需付款 ¥188"));
    }

    /**
     * Runs from the detail screen through the order screen and both pay taps; the screen reached
     * afterwards is left for the caller to wait on.
     */
    private void join(HuodongDetailActivity detail) throws Exception {
        Activity order = click(R.id.form);
        assertEquals(PayOrderActivity.class, order.getClass());
        click(R.id.btn_pay_order);
        // Read before btnPayOrder is tapped, since that tap can raise a later dialog, such as the
        // recharge tip, which getLatestDialog would then return.
        lastPayTip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPayOrder));
    }

    private HuodongDetailActivity open(int event) throws Exception {
        Activity events = click(R.id.huodong_msg);
        ListView list = rows(events);
        // Adds one to skip the header row; event 0 taps child 1, with 0 passed as the id.
        list.performItemClick(list.getChildAt(event + 1), event + 1, event);
        return (HuodongDetailActivity) host.until(() -> host.current() instanceof HuodongDetailActivity);
    }

    private static String text(Activity screen, int id) {
        // Looks the id up through the decor view of the screen's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ListView rows(Activity events) throws Exception {
        ListView list = ((PullToRefreshListView) events.findViewById(R.id.huodong_list_detail)).getRefreshableView();
        // the screen loads on creating and on resuming: both answers are in before a row is used
        host.until(() -> list.getChildCount() > 2 && AppHost.httpIdle());
        // A further 100 ms lets the rows bind the second answer before they are read.
        host.run(Duration.ofMillis(100));
        return list;
    }

    private Activity click(int id) {
        return click(host.current().findViewById(id));
    }

    private Activity click(View view) {
        view.performClick();
        // Each tap lets 300 ms pass and gives back the Activity that host.run returns, which the
        // callers use as the screen the tap led to.
        return host.run(Duration.ofMillis(300));
    }
}
