/*
 * Drives the order screens under Robolectric through an AppHost, and switches the signed-in
 * account in the shared UserInfoUtil preferences to play both the customer (bacchus false) and the
 * companion (bacchus true) on the same server orders. Each test walks one whole flow: a booking
 * accepted and then cancelled, a grab order grabbed by the companion and then chosen by the
 * customer, and a booking above the balance. The helpers click a view or a list row and then
 * advance the host by a fixed time, so the next assertion reads whatever screen came up. status
 * and pickRow find rows by a key and value in the row's Map record, not by position.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.R;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.ui.wheel.WheelView;
import com.evsara.aiyep.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders of companions: booking, both sides' lists and messages, accepting, cancelling and grab orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * Launches, recreates and advances the screens; every screen these tests act on is one the
     * host reports.
     */
    private AppHost host;
    private UserInfoUtil userinfo;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // signInAs writes this preferences singleton. The tests rely on screens launched
        // afterwards reading the account from it, so signing in again between steps switches sides
        // without a restart.
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bookedOrderShowsOnBothSidesIsAcceptedThenCancelled() throws Exception {
        // The customer opens companion "1002". The wait covers the loaded state, not just the
        // launch: the visible view and a non-empty nickname, because the ask button is clicked
        // right after.
        signInAs("1001", "13800000001", false);
        Activity detail = host.launch(BacchusDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BacchusDetailActivity.class).putExtra("id", "1002"));
        host.until(() -> detail.findViewById(R.id.aaa).getVisibility() == View.VISIBLE
                && ((TextView) detail.findViewById(R.id.bacchus_detail_nick_name_tv)).getText().length() > 0);
        Activity ask = click(detail, R.id.bacchus_detail_ask_it_btn);
        host.until(() -> ask.findViewById(R.id.bacchus_order_info_ask_it_btn).getVisibility() == View.VISIBLE);
        // Bar, start and time are each chosen before the ask button submits. The start click opens
        // a picker that lateTonight sets and confirms, and the time click opens a dialog that is
        // confirmed with its default.
        choseBar(ask, R.id.bacchus_order_info_bar_layout);
        click(ask, R.id.bacchus_order_info_start_layout);
        lateTonight();
        click(ask, R.id.bacchus_order_info_time_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tp_confirm).performClick();
        click(ask, R.id.bacchus_order_info_ask_it_btn);
        // Submitting lands on the customer's own order list, where the new order shows the waiting
        // status under the companion's nickname.
        Activity mine = host.until(() -> host.current() instanceof MyOrdersListActivity);
        assertEquals("等待确认", status(mine, "nickName", "酒吧女王"));

        // As the companion, the same order shows as waiting both in its order list and in its
        // messages, keyed there by the customer's nickname.
        signInAs("1002", "13800000002", true);
        assertEquals("等待确认", status(host.launch(MyOrdersListActivity.class), "nickName", "夜猫子"));
        Activity messages = host.launch(MessageForOwnerActivity.class);
        assertEquals("等待确认", status(messages, "nickName", "夜猫子"));
        // The message row must open the order detail screen. Its confirm button appears only once
        // the order has loaded, and accepting finishes that screen.
        Activity order = pickRow(messages, R.id.msg_owner_gridview, "nickName", "夜猫子");
        assertEquals(BacchusOrderDetailActivity.class, order.getClass());
        host.until(() -> order.findViewById(R.id.bacchus_order_info_ask_it_btn_confirm).getVisibility() == View.VISIBLE);
        click(order, R.id.bacchus_order_info_ask_it_btn_confirm);
        host.until(() -> order.isFinishing());

        // Back as the customer, the order reads as confirmed and the detail relabels its confirm
        // button as the start action. Cancelling from this side needs the tip dialog confirmed.
        signInAs("1001", "13800000001", false);
        Activity list = host.launch(MyOrdersListActivity.class);
        assertEquals("已确认", status(list, "nickName", "酒吧女王"));
        Activity accepted = pickRow(list, R.id.bacchus_order_listview, "nickName", "酒吧女王");
        host.until(() -> accepted.findViewById(R.id.bacchus_order_info_ask_it_btn_confirm).getVisibility() == View.VISIBLE);
        assertEquals("开始陪蒲", ((TextView) accepted.findViewById(R.id.bacchus_order_info_ask_it_btn_confirm)).getText().toString());
        click(accepted, R.id.bacchus_order_cancels);
        confirmDialog(accepted);
        host.until(() -> accepted.isFinishing());
        // After the cancel the customer's list shows the rejected status while the companion's
        // messages show cancelled, so the two sides word the same order differently.
        assertEquals("已拒绝", status(host.launch(MyOrdersListActivity.class), "nickName", "酒吧女王"));
        signInAs("1002", "13800000002", true);
        assertEquals("已取消", status(host.launch(MessageForOwnerActivity.class), "nickName", "夜猫子"));
    }

    @Test
    public void grabOrderIsGrabbedByTheCompanionThenChosen() throws Exception {
        // The customer fills the grab-order form with gender item 1 and price item 2, then bar,
        // start and time as in the booking.
        signInAs("1001", "13800000001", false);
        Activity create = host.launch(BacchusCreateGrapOrder.class);
        pick((AdapterView<?>) create.findViewById(R.id.bacchus_grap_order_gender_item_gv), 1);
        pick((AdapterView<?>) create.findViewById(R.id.bacchus_grap_order_price_item_gv), 2);
        choseBar(create, R.id.bacchus_grap_order_bar_text_container);
        click(create, R.id.bacchus_grap_order_start_text_container);
        lateTonight();
        click(create, R.id.bacchus_grap_order_time_text_container);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tp_confirm).performClick();
        click(create, R.id.create_bacchus_submit);
        // After submit the same screen shows a candidate grid. Exactly one candidate is expected,
        // and its record's grap value is still false because nobody has grabbed yet.
        GridView candidates = host.until(() -> create.findViewById(R.id.bacchus_list_gridview) != null) == null ? null
                : (GridView) create.findViewById(R.id.bacchus_list_gridview);
        host.until(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() == 1);
        assertEquals(false, ((Map<?, ?>) candidates.getAdapter().getItem(0)).get("grap"));
        // turned, the screen keeps showing the order's candidates in place of the form
        Activity turned = host.recreate();
        host.until(() -> turned.findViewById(R.id.bacchus_list_gridview) != null);
        GridView again = (GridView) turned.findViewById(R.id.bacchus_list_gridview);
        host.until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // After recreation the form container stays gone, which shows the screen restored the
        // candidates view rather than the empty form. The back button then leaves it.
        assertEquals(View.GONE, turned.findViewById(R.id.form_container).getVisibility());
        click(turned, R.id.fgm_bacchus_list_back);

        // As the companion, the open grab order is listed under the customer's nickname. Its
        // detail offers the grab button, and grabbing finishes the screen with the success text in
        // the result intent's "msg" extra.
        signInAs("1002", "13800000002", true);
        Activity offers = host.launch(BacchusGrapOrdersActivity.class);
        Activity offer = pickRow(offers, R.id.bacchus_order_listview, "nickName", "夜猫子");
        assertEquals(BacchusGrapOrderDetailActivity.class, offer.getClass());
        assertEquals("我抢", ((TextView) offer.findViewById(R.id.bacchus_order_info_ask_it_btn)).getText().toString());
        click(offer, R.id.bacchus_order_info_ask_it_btn);
        host.until(() -> offer.isFinishing());
        assertEquals("抢单成功", shadowOf(offer).getResultIntent().getStringExtra("msg"));

        signInAs("1001", "13800000001", false);
        Activity list = host.launch(MyOrdersListActivity.class);
        // The key value is the Double 1.0 because row compares with equals, so an Integer 1 would
        // never match the record's number.
        assertEquals("选择蒲神", status(list, "type", 1.0));
        Activity choose = pickRow(list, R.id.bacchus_order_listview, "type", 1.0);
        GridView grabbed = (GridView) choose.findViewById(R.id.bacchus_list_gridview);
        // Waits until the first candidate's record reports grap true before picking it, then
        // confirms the choice in the tip dialog.
        host.until(() -> grabbed.getAdapter() != null && Boolean.TRUE.equals(((Map<?, ?>) grabbed.getAdapter().getItem(0)).get("grap")));
        pick(grabbed, 0);
        confirmDialog(choose);
        host.until(() -> choose.isFinishing());
        // the choice leaves on the screen's worker after its refreshes of the responders
        host.until(() -> HttpUtil.postToServer("/bacchus/odr/list", new HashMap<String, String>(), true, "1001").contains("\"status\":2,"));
        // The customer list is reopened only once the server lists an order with status 2, so the
        // confirmed text checked here reflects the stored choice.
        assertEquals("已确认", status(host.launch(MyOrdersListActivity.class), "nickName", "酒吧女王"));
    }

    @Test
    public void bookingAboveTheBalanceOffersARechargeAndMakesNoOrder() throws Exception {
        // A newly registered account is relied on to hold less than the price 299. The intent
        // carries the companion's id, price, nickname and bacchus flag directly, so the detail
        // screen is skipped.
        String uid = new com.evsara.aiyep.service.Service(RuntimeEnvironment.getApplication())
                .regiestUserToServer("13944440009", "secret1").getUserid();
        signInAs(uid, "13944440009", false);
        Activity ask = host.launch(BacchusAskItActivity.class, new Intent(RuntimeEnvironment.getApplication(), BacchusAskItActivity.class)
                .putExtra("id", "1002").putExtra("price", 299).putExtra("nickName", "酒吧女王").putExtra("bacchus", true));
        host.until(() -> ask.findViewById(R.id.bacchus_order_info_ask_it_btn).getVisibility() == View.VISIBLE);
        choseBar(ask, R.id.bacchus_order_info_bar_layout);
        click(ask, R.id.bacchus_order_info_start_layout);
        lateTonight();
        click(ask, R.id.bacchus_order_info_time_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tp_confirm).performClick();
        click(ask, R.id.bacchus_order_info_ask_it_btn);
        // An order above the balance must raise the recharge tip dialog while the booking screen
        // stays current. The server's order list for this user must still have an empty JSON array
        // under "data".
        host.until(() -> ShadowDialog.getLatestDialog() instanceof com.evsara.aiyep.dialog.RechargeTipDialog);
        assertEquals(ask, host.current());
        assertEquals("[]", new com.google.gson.JsonParser().parse(
                HttpUtil.postToServer("/bacchus/odr/list", new HashMap<String, String>(), true, uid)).getAsJsonObject().get("data").toString());
    }

    /**
     * Builds the item view through the adapter and passes the position as both position and id, so
     * a listener that reads either sees the same index.
     */
    private static void pick(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /**
     * Writes only uid, phone and the bacchus flag. These tests pass true for the companion account
     * and false for the customer.
     */
    private void signInAs(String uid, String tel, boolean bacchus) {
        userinfo.saveUid(uid);
        userinfo.saveUphone(tel);
        userinfo.saveBacchus(bacchus);
    }

    /** Picks 23 o'clock today on the start wheel: the order neither starts nor expires during the test. */
    private void lateTonight() {
        // Must run right after the start layout's click, because it acts on whatever dialog is
        // latest; the hour wheel is then set to item 23 and confirmed.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(23);
        dialog.findViewById(R.id.tv_tp_confirm).performClick();
    }

    /**
     * Advances 100 ms so the dialog fragment exists before it is looked up by its
     * "TitleDialogFragment" tag, then 300 ms after the click so the screen reacts. A missing
     * fragment fails here with a NullPointerException.
     */
    private void confirmDialog(Activity screen) {
        host.run(Duration.ofMillis(100));
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("TitleDialogFragment");
        dialog.getDialog().findViewById(R.id.dialog_tip_comfirm).performClick();
        host.run(Duration.ofMillis(300));
    }

    /** The status text of the row whose record has the value under key, once the list shows it. */
    private String status(Activity screen, String key, Object value) throws Exception {
        ListView rows = list(screen);
        // Waits until a matching record exists and its row view has been laid out. getChildAt
        // counts only the views on screen, so the child index is offset by the first visible
        // position: a record at 5 with first visible 2 is child 3.
        host.until(() -> row(rows, key, value) >= 0 && rows.getChildCount() > row(rows, key, value));
        View row = rows.getChildAt(row(rows, key, value) - rows.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.bacchus_item_order_bar_status)).getText().toString();
    }

    /**
     * Linear scan over the adapter items. It returns the first Map record whose value under key
     * equals value, or -1 if none does, so duplicates resolve to the earliest row and items that
     * are not Maps are skipped.
     */
    private static int row(ListView rows, String key, Object value) {
        for (int at = 0; at < rows.getCount(); at++) {
            Object row = rows.getItemAtPosition(at);
            if (row instanceof Map && value.equals(((Map<?, ?>) row).get(key))) {
                return at;
            }
        }
        return -1;
    }

    /**
     * Tries the order list id and then the message list id; both are PullToRefreshListView, whose
     * inner ListView holds the rows. If neither is on the screen it throws AssertionError.
     */
    private static ListView list(Activity screen) {
        int[] ids = {R.id.bacchus_order_listview, R.id.msg_owner_gridview};
        for (int id : ids) {
            if (screen.findViewById(id) != null) {
                return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
            }
        }
        throw new AssertionError("no list on " + screen);
    }

    /** The bar picker (the bar screens' job, not opened here) answers with a bar. */
    private void choseBar(Activity screen, int layout) {
        // The click must start CommonBarSelector. Instead of running the selector, the test feeds
        // back RESULT_OK with a barModel JSON for bar id 1, then advances 100 ms so the screen can
        // apply it.
        screen.findViewById(layout).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonBarSelector.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("barModel", "{\"barid\":1,\"barName\":\"外滩星光酒吧\"}"));
        host.run(Duration.ofMillis(100));
    }

    /** Clicks the row of the pull-to-refresh list whose record has the value under key. */
    private Activity pickRow(Activity screen, int list, String key, Object value) throws Exception {
        // Waits until a matching record has loaded, then clicks it through the adapter as pick
        // does. It returns the screen current after 300 ms, which is the opened detail when the
        // click starts one.
        ListView rows = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
        host.until(() -> row(rows, key, value) >= 0);
        int at = row(rows, key, value);
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        return host.run(Duration.ofMillis(300));
    }

    /**
     * Returns the current screen after 300 ms. That is the same screen when the click opens
     * nothing.
     */
    private Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return host.run(Duration.ofMillis(300));
    }
}
