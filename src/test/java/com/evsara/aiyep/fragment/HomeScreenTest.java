/*
 * Drives the home screen under Robolectric after a login through the app's own login screens: the
 * located city's bar list and its next page, changing city and then district through the picker
 * screens, the side menu's tabs and the unread message badge. Each test logs in, waits for the
 * first ten rows and then clears the location question and the guide pop-up, in that order. The
 * static helpers for logging in, clearing those overlays, dragging the list and reading bar rows
 * are also used by BarScreensTest, which passes its own AppHost.
 */
package com.evsara.aiyep.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.LoadingActivity;
import com.evsara.aiyep.activity.NewSelectActivity;
import com.evsara.aiyep.activity.NewSelectRegionActivity;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen after logging in: the bars of the located city, another city, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * A fresh AppHost for each test, built at the start of the test.
     */
    private AppHost host;

    @Test
    public void barsOfTheLocatedCityPageByPageThenAnotherCityAndDistrict() throws Exception {
        host = new AppHost();
        final MainActivity home = logIn(host);
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.fragment_bar_listview);
        host.until(() -> rows(list) == 10);
        dismissOverlays(host, home, "系统定位到上海市，需要切换城市吗？");
        assertEquals("上海市", ((TextView) home.findViewById(R.id.main_city_txt)).getText().toString());
        // The bar's name and its address both show; a bar of another city with a similar name must
        // not.
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("外滩星光酒吧") && texts.contains("中山东一路18号"));
        assertFalse(texts.contains("三里屯星光酒吧"));

        pull(host, list, false);
        // Pulling up from the end loads the next page: two more bars, 12 in all.
        host.until(() -> rows(list) == 12);
        assertTrue(bars(list).contains("永康路啤酒街"));

        home.findViewById(R.id.common_menu_btn).performClick();
        // The menu is opened and given 500 ms before the city row is clicked.
        host.run(Duration.ofMillis(500));
        home.findViewById(R.id.main_city_rel).performClick();
        final NewSelectActivity picker = (NewSelectActivity) host.until(() -> host.current() instanceof NewSelectActivity);
        final TextView beijing = (TextView) picker.findViewById(R.id.city_hot2);
        // The hot-city buttons fill only after the picker opens, so the second button is waited
        // for until it reads 北京.
        host.until(() -> "北京".equals(beijing.getText().toString()));
        ((EditText) ((android.view.ViewGroup) picker.findViewById(R.id.city_search)).getChildAt(0)).setText("guangzhou");
        // host.run returns the activity in front; its city list then shows only the letter heading
        // and the one matching city.
        assertEquals("[G, 广州]", AppHost.texts(host.run(Duration.ofMillis(300)).findViewById(R.id.city_list)).toString());
        beijing.performClick();
        picker.findViewById(R.id.city_back).performClick();
        // Picking the hot city and pressing back finishes the picker, and its result reaches home.
        returnResult(host, home, picker);
        host.until(() -> bars(list).contains("后海酒吧街"));
        // The new city has three bars, replacing the first city's twelve.
        assertEquals(3, rows(list));
        assertEquals("北京市", ((TextView) home.findViewById(R.id.main_city_txt)).getText().toString());

        home.findViewById(R.id.main_city_rel).performClick();
        // The earlier picker is excluded, so the wait cannot end on that finished instance.
        final NewSelectActivity again = (NewSelectActivity) host.until(() -> host.current() != picker && host.current() instanceof NewSelectActivity);
        final TextView beijingAgain = (TextView) again.findViewById(R.id.city_hot2);
        host.until(() -> "北京".equals(beijingAgain.getText().toString()));
        beijingAgain.performClick();
        again.findViewById(R.id.city_region).performClick();
        final NewSelectRegionActivity regions = (NewSelectRegionActivity) host.until(() -> host.current() instanceof NewSelectRegionActivity);
        final ListView districts = (ListView) regions.findViewById(R.id.region_list);
        // Two districts for the picked city; position 1 is the second.
        host.until(() -> districts.getCount() == 2);
        districts.performItemClick(null, 1, 1);
        returnResult(host, again, regions);
        // Results pass back in order: the region screen to the picker, then the picker to home.
        returnResult(host, home, again);
        host.until(() -> rows(list) == 1);
        assertEquals("[后海酒吧街]", bars(list).toString());
        // With a district picked, the city label shows the district and the list holds that
        // district's one bar.
        assertEquals("东城区", ((TextView) home.findViewById(R.id.main_city_txt)).getText().toString());
    }

    @Test
    public void eachTabAndTheMenuOpenAndTheUnreadCountFollowsTheMessages() throws Exception {
        host = new AppHost();
        MainActivity home = logIn(host);
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.fragment_bar_listview);
        host.until(() -> rows(list) == 10);
        dismissOverlays(host, home, "系统定位到上海市，需要切换城市吗？");
        View menu = home.findViewById(R.id.menu_frame);
        home.findViewById(R.id.common_menu_btn).performClick();
        // One second lets the menu open before its texts are read.
        host.run(Duration.ofSeconds(1));
        assertTrue(AppHost.texts(menu).toString(), AppHost.texts(menu).contains("夜猫子"));

        int[] rows = {R.id.menu_news_rel, R.id.menu_perimeter_rel, R.id.menu_mine_rel, R.id.menu_bar_rel};
        String[] firstTexts = {"系统消息", "附近的人", "夜猫子", "外滩星光酒吧"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            host.run(Duration.ofSeconds(1));
            // Rows 0 to 3 map to fragment tags 1, 2, 3 and 0 by (i + 1) % 4, so the bar row at i =
            // 3 shows tag 0.
            Fragment shown = home.getFragmentByTag((i + 1) % 4);
            assertTrue(shown.isVisible());
            assertTrue(AppHost.texts(shown.getView()).toString(), AppHost.texts(shown.getView()).contains(firstTexts[i]));
        }

        // The count is read first so the check is relative: a text sent to the current user
        // through EMChatManager must raise it by one on the menu badge.
        final int unread = EMChatManager.getInstance().getUnreadMsgsCount();
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt(EMChatManager.getInstance().getCurrentUser());
        message.addBody(new TextMessageBody("今晚去哪"));
        EMChatManager.getInstance().sendMessage(message, null);
        final TextView count = (TextView) home.findViewById(R.id.menu_news_count);
        // The badge is hidden until there is something unread, so its visibility is the signal
        // that the message arrived.
        host.until(() -> count.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unread + 1), count.getText().toString());
    }

    static MainActivity logIn(AppHost host) throws Exception {
        // the guide keeps the settings of the first test's application, as one process would
        java.lang.reflect.Field settings = com.evsara.aiyep.utils.GuidePopUtils.class.getDeclaredField("userInfo");
        settings.setAccessible(true);
        settings.set(null, null);
        // The saved version is written before the loading screen is launched, so it is there when
        // that screen starts.
        UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).saveVersion("1.0");
        host.launch(LoadingActivity.class);
        // Three seconds let the loading screen pass on to the screen holding the login button.
        host.run(Duration.ofSeconds(3));
        host.current().findViewById(R.id.new_btn_login).performClick();
        host.run(Duration.ofMillis(300));
        ((EditText) host.current().findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) host.current().findViewById(R.id.et_login_pwd)).setText("123456");
        host.current().findViewById(R.id.btn_login).performClick();
        // The login ends once the main screen is in front, which is returned.
        return (MainActivity) host.until(() -> host.current() instanceof MainActivity);
    }

    /** The guide pop-up goes at a touch, the location question at its cancel button. */
    static void dismissOverlays(AppHost host, Activity home, String question) throws Exception {
        // The location question is a TitleDialogFragment on the activity's own fragment manager;
        // its text must equal question before cancel is pressed.
        host.until(() -> home.getFragmentManager().findFragmentByTag("TitleDialogFragment") != null);
        DialogFragment tip = (DialogFragment) home.getFragmentManager().findFragmentByTag("TitleDialogFragment");
        assertEquals(question, ((TextView) tip.getDialog().findViewById(R.id.dialog_tip_msg)).getText().toString());
        tip.getDialog().findViewById(R.id.dialog_tip_cancel).performClick();
        // Once the dialog is cancelled, the guide is the application's latest pop-up window and
        // must already be showing.
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at 10,10 inside the guide's content is enough for it to go.
        guide.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.run(Duration.ofMillis(300));
        assertFalse(guide.isShowing());
    }

    /** A finger drags the list down from its top (or up from its end) and lets go. */
    static void pull(AppHost host, PullToRefreshListView list, boolean down) {
        ListView rows = list.getRefreshableView();
        // Selecting the first or last row scrolls the list to that edge, where a pull can start.
        rows.setSelection(down ? 0 : rows.getCount() - 1);
        host.run(Duration.ofMillis(200));
        // The drag starts at the centre and moves 60 px per step over eight steps, 480 px in all:
        // down for a refresh, up to load more.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = down ? 60 : -60;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // The finger lifts at 200 ms, 40 ms after the last move, at the end point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 8 * step, 0));
    }

    /** The finished screen's result reaches the screen that started it (AppHost hands it on). */
    static void returnResult(AppHost host, Activity parent, Activity child) throws Exception {
        host.until(child::isFinishing);
        // After the child finishes, 300 ms let its result be handed on before the caller is
        // checked.
        host.run(Duration.ofMillis(300));
    }

    static int rows(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Header and footer rows are subtracted, e.g. 1 header, 10 bars and 1 footer give 10, and
        // an empty list gives 0.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    static List<String> bars(PullToRefreshListView list) {
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            // Each item is read past the header rows and cast to DetailBarBean, so the names come
            // in row order.
            names.add(((com.evsara.aiyep.model.DetailBarBean) list.getRefreshableView().getAdapter().getItem(i + list.getRefreshableView().getHeaderViewsCount())).getBarName());
        }
        return names;
    }
}
