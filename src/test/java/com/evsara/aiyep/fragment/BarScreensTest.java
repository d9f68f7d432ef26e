/*
 * Drives the app under Robolectric from a logged-in home screen into one bar's detail screen and
 * the screens that branch from it: the photo viewer, navigation, the people near the bar, the
 * photo wall with an upload, bar search, the bar picker used by other screens and the
 * nearby-people list with its filter. openHome logs in through HomeScreenTest's helpers, waits for
 * the first page of bars and clears the startup overlays. It sets the host, home and list fields
 * that openBar and the tests then read, so it must run first. Screens that show the search radar
 * need stopRadar right after the click that starts them, and their answers are waited for with
 * runUntil.
 */
package com.evsara.aiyep.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.alibaba.fastjson.JSON;
import com.evsara.aiyep.activity.CommonBarSelector;
import com.evsara.aiyep.activity.DaoHangActivity;
import com.evsara.aiyep.activity.DetailBarActivity;
import com.evsara.aiyep.activity.NearByActivity;
import com.evsara.aiyep.activity.OuYuActivity;
import com.evsara.aiyep.activity.PhotoWallActivity;
import com.evsara.aiyep.activity.PuYouActivity;
import com.evsara.aiyep.adapter.PhotoWallAdapter;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of one bar and of the people and places around, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class BarScreensTest {
    /**
     * Set by openHome; JUnit builds a new instance for each test, so nothing carries over between
     * tests.
     */
    private AppHost host;
    private MainActivity home;
    private PullToRefreshListView list;

    private void openHome() throws Exception {
        host = new AppHost();
        home = HomeScreenTest.logIn(host);
        list = (PullToRefreshListView) home.findViewById(R.id.fragment_bar_listview);
        // Ten rows is the first page: the pull in HomeScreenTest brings the count to 12.
        host.until(() -> HomeScreenTest.rows(list) == 10);
        // Cleared before any bar is opened, so that later lookups of the latest dialog or pop-up
        // window find the bar screens' own and not these startup overlays.
        HomeScreenTest.dismissOverlays(host, home, "系统定位到上海市，需要切换城市吗？");
    }

    private DetailBarActivity openBar(String name) throws Exception {
        // Adapter positions count the pull-to-refresh header rows while bars() skips them, so the
        // index is shifted, e.g. index 2 with one header gives position 3; an unknown name gives
        // -1 plus the header count, a header or out-of-range position.
        int row = HomeScreenTest.bars(list).indexOf(name) + list.getRefreshableView().getHeaderViewsCount();
        // With a null view, performItemClick calls the list's item listener directly with this
        // position and id.
        list.getRefreshableView().performItemClick(null, row, row);
        // host.until hands back the activity in front once the condition holds, hence the cast.
        return (DetailBarActivity) host.until(() -> host.current() instanceof DetailBarActivity);
    }

    @Test
    public void barDetailWithPhotosNavigationAndThePeopleThere() throws Exception {
        openHome();
        final DetailBarActivity bar = openBar("人民广场电音");
        List<String> texts = AppHost.texts(bar.getWindow().getDecorView());
        // Name, address, hours and phone must all be among the screen's texts; the whole list goes
        // into the failure message.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("人民广场电音", "西藏中路88号", "20:00-03:00", "021-63210005")));
        final ulucu.hlistview.widget.HListView strip = (ulucu.hlistview.widget.HListView) bar.findViewById(R.id.detail_bar_gridview);
        // The strip fills only after the bar's photos arrive, so the wait needs both a non-null
        // adapter and the three items.
        host.until(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 3);
        // Position 1 is the second photo; the viewer must open with its pager on that same index.
        strip.performItemClick(null, 1, 1);
        // The 300 ms let the viewer dialog show before it is read as the latest dialog.
        host.run(Duration.ofMillis(300));
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pager = findPager(viewer.getWindow().getDecorView());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Dismissed so that the radar dialog opened later is the latest one when stopRadar looks
        // it up.
        viewer.dismiss();

        bar.findViewById(R.id.acy_debar_bt_daohang).performClick();
        Activity map = host.until(() -> host.current() instanceof DaoHangActivity);
        // The navigation screen repeats the bar's name and address and adds a distance text.
        assertTrue(AppHost.texts(map.getWindow().getDecorView()).toString(), AppHost.texts(map.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("人民广场电音", "西藏中路88号", "距您180米")));
        map.finish();
        // Waiting for the bar screen to be in front again keeps the next findViewById and click on
        // the live screen.
        host.until(() -> host.current() == bar);

        bar.findViewById(R.id.acy_debar_btn_puyou).performClick();
        // Called straight after the click, while the radar dialog is still the latest dialog.
        stopRadar();
        // The people screen opens only once the search answer is shown, so this waits through
        // runUntil rather than host.until.
        final PuYouActivity puyou = (PuYouActivity) runUntil(() -> host.current() instanceof PuYouActivity);
        host.until(() -> names(puyou.findViewById(R.id.acy_ouyu_grid)).size() >= 3);
        List<String> near = names(puyou.findViewById(R.id.acy_ouyu_grid));
        // The whole list in adapter order: these three are near this bar.
        assertEquals("[小鹿, 阿杰, 酒吧女王]", near.toString());
        puyou.finish();
        host.until(() -> host.current() == bar);

        bar.findViewById(R.id.acy_debar_btn_youyu).performClick();
        final OuYuActivity ouyu = (OuYuActivity) host.until(() -> host.current() instanceof OuYuActivity);
        // Same grid id as on the people screen, but only two people are listed here.
        runUntil(() -> names(ouyu.findViewById(R.id.acy_ouyu_grid)).size() == 2);
        assertEquals("[小鹿, 阿杰]", names(ouyu.findViewById(R.id.acy_ouyu_grid)).toString());
    }

    @Test
    public void farFromTheBarThePhotoWallListsItsPhotosAndAnUpload() throws Exception {
        openHome();
        final DetailBarActivity bar = openBar("外滩星光酒吧");
        bar.findViewById(R.id.acy_debar_btn_puyou).performClick();
        // The radar starts here too; the answer for this bar is the tip dialog, not the people
        // screen.
        stopRadar();
        runUntil(() -> bar.getFragmentManager().findFragmentByTag("TitleDialogFragment") != null);
        DialogFragment tip = (DialogFragment) bar.getFragmentManager().findFragmentByTag("TitleDialogFragment");
        assertEquals("您不在外滩星光酒吧附近，去看看照片墙吧", ((TextView) tip.getDialog().findViewById(R.id.dialog_tip_msg)).getText().toString());
        // Confirming the tip opens the photo wall for the bar.
        tip.getDialog().findViewById(R.id.dialog_tip_comfirm).performClick();
        final PhotoWallActivity wall = (PhotoWallActivity) host.until(() -> host.current() instanceof PhotoWallActivity);
        final View grid = wall.findViewById(R.id.acy_photowall_grid);
        host.until(() -> photos(grid).size() == 2);
        // photos() gives uploader ids in adapter order.
        assertEquals("[2003, 2001]", photos(grid).toString());

        wall.findViewById(R.id.iv_photo).performClick();
        // the camera writes its picture to the file the screen named; Robolectric refuses the
        // file address in the camera's intent, so its answer is handed to the screen directly
        java.lang.reflect.Field named = PhotoWallActivity.class.getDeclaredField("currentPhotoPath");
        named.setAccessible(true);
        // A real 60x40 JPEG is written at the saved path, so the screen finds a picture there when
        // told the camera is done.
        FileOutputStream out = new FileOutputStream((String) named.get(wall));
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        java.lang.reflect.Method answer = PhotoWallActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        answer.setAccessible(true);
        // RESULT_OK with a null intent: the screen finds the picture through the path it saved,
        // not through the intent.
        answer.invoke(wall, 1, Activity.RESULT_OK, null);
        host.run(Duration.ofMillis(300));
        // After the camera result the screen asks by a TitleDialogFragment whether to upload.
        DialogFragment ask = (DialogFragment) wall.getFragmentManager().findFragmentByTag("TitleDialogFragment");
        assertEquals("是否上传照片?", ((TextView) ask.getDialog().findViewById(R.id.dialog_tip_msg)).getText().toString());
        ask.getDialog().findViewById(R.id.dialog_tip_comfirm).performClick();
        host.until(() -> photos(grid).size() == 3);
        // The new photo comes first, under the logged-in user's id, ahead of the two older ones.
        assertEquals("[1001, 2003, 2001]", photos(grid).toString());
    }

    @Test
    public void searchFindsTheCitysBarsByPartOfTheNameOrNone() throws Exception {
        openHome();
        final PullToRefreshListView found = (PullToRefreshListView) home.findViewById(R.id.fragment_searchbar_listview);
        EditText box = (EditText) home.findViewById(R.id.tt_barsearch);
        // Focus alone swaps in the search panel, before any text is typed.
        box.requestFocus();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_listsearchview).getVisibility());
        box.setText("星光");
        // onEditorAction with IME_ACTION_SEARCH stands for the keyboard's search key and starts
        // the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.until(() -> HomeScreenTest.rows(found) == 1);
        // Only the located city's bar matches the part of the name; HomeScreenTest shows a
        // similarly named bar of another city is not in this city's list.
        assertEquals("[外滩星光酒吧]", HomeScreenTest.bars(found).toString());

        box.setText("不存在的酒吧");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No row will ever arrive, so a fixed second is waited instead of a condition.
        host.run(Duration.ofSeconds(1));
        assertEquals(0, HomeScreenTest.rows(found));
        home.findViewById(R.id.tv_cancelSearchView).performClick();
        // Cancel brings back the ordinary bar list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_listview).getVisibility());
    }

    @Test
    public void pickingABarReturnsItToTheCaller() throws Exception {
        openHome();
        Intent pick = new Intent(home, CommonBarSelector.class);
        // Started for a result with request code 7, as a caller screen would; the result is read
        // from the selector's shadow.
        home.startActivityForResult(pick, 7);
        final CommonBarSelector selector = (CommonBarSelector) host.until(() -> host.current() instanceof CommonBarSelector);
        final PullToRefreshListView bars = (PullToRefreshListView) selector.findViewById(R.id.fragment_bar_listview);
        host.until(() -> HomeScreenTest.rows(bars) == 10);
        // Same header shift as in openBar, on the selector's own list.
        int row = HomeScreenTest.bars(bars).indexOf("静安寺爵士屋") + bars.getRefreshableView().getHeaderViewsCount();
        bars.getRefreshableView().performItemClick(null, row, row);
        host.until(selector::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The chosen bar comes back as JSON under the barModel extra; parsing it gives id 6 and
        // the bar's address.
        DetailBarBean chosen = JSON.parseObject(shadowOf(selector).getResultIntent().getStringExtra("barModel"), DetailBarBean.class);
        assertEquals(6, chosen.getBarid());
        assertEquals("南京西路1601号", chosen.getAddress());
    }

    @Test
    public void nearbyPeopleFromThePerimeterTabNearestFirstThenFiltered() throws Exception {
        openHome();
        home.findViewById(R.id.menu_perimeter_rel).performClick();
        host.run(Duration.ofSeconds(1));
        // Fragment tag 2 is the perimeter tab, as HomeScreenTest's (i + 1) % 4 mapping gives for
        // the second menu row; its menu button opens the nearby screen.
        home.getFragmentByTag(2).getView().findViewById(R.id.ib_main_menu).performClick();
        final Activity nearby = host.until(() -> host.current() instanceof NearByActivity);
        final View people = nearby.findViewById(R.id.nearby_listview);
        host.until(() -> names(people).size() >= 5);
        List<String> near = names(people);
        // Only relative order is checked: the two nearest first, then one pair whose order must
        // hold, with at least five people loaded.
        assertTrue(near.toString(), near.indexOf("小鹿") == 0 && near.indexOf("阿杰") == 1 && near.indexOf("Coco") < near.indexOf("大伟"));

        nearby.findViewById(R.id.nearby_top_menu).performClick();
        // The filter opens as a pop-up window, found as the latest one of the application.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The texts come in layout order: the status group, the gender group, then the two
        // buttons.
        assertEquals("[状态, 全部, 清醒, 微醺, 等约, 宿醉, 夜宵, 性别, 全部, 男, 女, 取消, 确定]", AppHost.texts(filter).toString());
        filter.findViewById(R.id.pop_nearby_status3).performClick();
        filter.findViewById(R.id.pop_nearby_gender3).performClick();
        filter.findViewById(R.id.pop_nearby_confirm).performClick();
        // After picking the third status and third gender options and confirming, only one person
        // is left.
        runUntil(() -> names(people).equals(java.util.Arrays.asList("酒吧女王")));
    }

    /**
     * Lets time pass until the condition holds, each step once the app's HTTP calls have ended: the
     * answer is shown two seconds after it comes.
     */
    private Activity runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 100 rounds: each waits for the app's HTTP calls to end, then lets 200 ms pass,
        // about 20 s of app time in all.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            host.until(AppHost::httpIdle);
            host.run(Duration.ofMillis(200));
        }
        // Checked once more, so a loop that ran out fails the test instead of returning silently.
        assertTrue(condition.call());
        // The activity in front is returned, so callers can cast the screen the wait was for.
        return host.current();
    }

    /**
     * The search radar turns until the answer comes (two seconds after it). Its waves are endless
     * view animations, which Robolectric plays without end: they are stopped here.
     */
    private static void stopRadar() throws Exception {
        Dialog radar = ShadowDialog.getLatestDialog();
        // The dialog's private field named handler is read by reflection;
        // removeCallbacksAndMessages(null) drops every pending message and callback on it.
        java.lang.reflect.Field waves = radar.getClass().getDeclaredField("handler");
        waves.setAccessible(true);
        ((android.os.Handler) waves.get(radar)).removeCallbacksAndMessages(null);
        // Then the animations already running on the dialog's views are cleared through the whole
        // tree.
        stopAnimations(radar.getWindow().getDecorView());
    }

    private static void stopAnimations(View view) {
        // Depth-first, each view before its children.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The uploaders of the photos a photo wall shows. */
    private static List<String> photos(View grid) {
        List<String> users = new ArrayList<String>();
        // The grid is taken to be a pull-to-refresh wrapper whose inner list uses a
        // PhotoWallAdapter; getData supplies the photos in adapter order.
        for (FriendBean photo : ((PhotoWallAdapter) ((PullToRefreshBase<? extends AbsListView>) grid).getRefreshableView().getAdapter()).getData()) {
            users.add(photo.getUserid());
        }
        return users;
    }

    /**
     * Depth-first search that returns the first ViewPager met, or null when the tree has none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The people a grid of people lists, by their names. */
    private static List<String> names(View grid) {
        AbsListView rows = ((PullToRefreshBase<? extends AbsListView>) grid).getRefreshableView();
        List<String> names = new ArrayList<String>();
        // A null adapter gives an empty list and items that are not FriendBean are skipped, so
        // this can be polled while the grid is still empty.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof FriendBean) {
                names.add(((FriendBean) rows.getAdapter().getItem(i)).getNickname());
            }
        }
        return names;
    }
}
