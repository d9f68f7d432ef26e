/*
 * Drives the friend and profile screens under Robolectric across several accounts. These are the
 * seeded logins 13800000001 and 13800000002, plus users registered per test through Service. Tests
 * switch accounts with login, which opens LoginActivity and waits for MainActivity, and with
 * logout, which finishes screens until the one in front is finishing; the @After runs logout.
 * Service calls set data up before the UI steps (register, befriend, upload, praise) and check the
 * server side after them (friendIds, photo and footprint lists). position finds a friend's adapter
 * row by chat user id, and row maps an adapter position onto the laid-out child views.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.sp.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends and profiles, from the screens that open them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    private AppHost host;
    private UserInfoUtil userinfo;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        userinfo.saveVersion("1.0");
    }

    /** Screens left open would keep reacting (location updates, delayed answers) in the next test. */
    @After
    public void leaveTheScreens() {
        // Skipped when no screen was ever opened, since logout reads current() unchecked.
        if (host.current() != null) {
            logout();
        }
    }

    @Test
    public void newsTabListsTheFriendsAndFilters() throws Exception {
        // a second friend, listed before 酒吧女王
        Service service = new Service(RuntimeEnvironment.getApplication());
        // The register answer carries the new user's id, used for every later Service call about
        // this user.
        String amy = service.regiestUserToServer("13944440008", "secret1").getUserid();
        // The service answers "1" on success for the nickname edit and the friend request alike.
        assertEquals("1", service.updateUserModel(amy, "nickName", "Amy", amy, "/appUser/editNickname"));
        // This makes 1001's list hold two friends, so the filter below has a row to drop.
        assertEquals("1", service.addMyFriendFromServer(amy, "1001").getStatus());
        MainActivity main = login("13800000001", "123456");
        host.click(R.id.menu_news_rel);
        host.click(R.id.rb_friends);
        host.until(() -> AppHost.texts(main.findViewById(R.id.ptf_friendslist)).contains("酒吧女王"));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptf_friendslist)).getRefreshableView();
        EditText filter = (EditText) main.findViewById(R.id.etr_friend_search);
        filter.setText("夜店");
        // The filter is applied by sending the search editor action after each text change.
        filter.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // -1 means no adapter item with 1002's id is left after filtering for 夜店.
        assertEquals(-1, position(list, "1002"));
        filter.setText("女王");
        filter.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Position 0 is the list header, so any real row is above 0.
        assertTrue(position(list, "1002") > 0);
        // the shown row opens that friend
        list.performItemClick(null, position(list, "1002"), 0);
        // The screen that host.run gives back is the opened profile, carrying the tapped friend's
        // id.
        assertEquals("1002", host.run(Duration.ofMillis(300)).getIntent().getStringExtra("id"));
        filter.setText("");
        // With the field cleared, 1002 is still listed.
        assertTrue(position(list, "1002") > 0);
    }

    @Test
    public void addedFriendAcceptsThenBothListEachOtherUntilRemoved() throws Exception {
        Service service = new Service(RuntimeEnvironment.getApplication());
        String asker = service.regiestUserToServer("13944440001", "secret1").getUserid();
        // on the login screen that follows the register steps
        host.launch(NewLoginActivity.class);
        host.click(R.id.login_btn_login);
        host.type(R.id.login_et_number, "13944440001");
        host.type(R.id.login_et_pass, "secret1");
        host.click(R.id.login_btn_login);
        host.until(() -> host.current() instanceof MainActivity);
        // The returned toast is the answer to the add request; on success it reports that the
        // request is waiting for the other side.
        assertEquals("发送通知成功,等待对方确认中", askToBefriend1002());
        logout();

        login("13800000002", "654321");
        host.click(R.id.menu_news_rel);
        // Opens the system messages screen from the news tab.
        Activity asked = host.click(R.id.ll_sys_log_id);
        // the request shows in the system row beside the asker's visit
        assertEquals("添加好友申请", text(asked, R.id.tv_admin_msg));
        assertEquals(Sys_messageActivity.class, host.click(R.id.aiyep_rl).getClass());
        ListView requests = ((PullToRefreshListView) host.current().findViewById(R.id.ptr_syslog)).getRefreshableView();
        // Child 0 is the header, so more than one child means at least one request row is laid
        // out.
        host.until(() -> requests.getChildCount() > 1);
        // offline, the request is not taken: it keeps its buttons
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) host.current().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network info, the app sees itself as offline.
        shadowOf(net).setActiveNetworkInfo(null);
        row(requests, 1).findViewById(R.id.btnok).performClick();
        host.run(Duration.ofMillis(300));
        // The accept button is still visible, so the offline tap did not take the request.
        assertEquals(View.VISIBLE, row(requests, 1).findViewById(R.id.btnok).getVisibility());
        // The saved network info is put back so the next tap goes through.
        shadowOf(net).setActiveNetworkInfo(online);
        row(requests, 1).findViewById(R.id.btnok).performClick();
        // The accept is checked on the server side: the asker must appear among 1002's friends.
        host.until(() -> friendIds(service, "1002").contains(asker));
        logout();

        // the asker hears of the answer and finds the new friend in the list
        MainActivity main = login("13944440001", "secret1");
        host.click(R.id.menu_news_rel);
        Activity messages = host.click(R.id.ll_sys_log_id);
        // The asker's system row carries the acceptance notice.
        assertEquals("酒吧女王同意了您的申请", text(messages, R.id.tv_admin_msg));
        messages.finish();
        // Finishing the messages screen and letting 300 ms pass returns to the news tab before the
        // friends tab is tapped.
        host.run(Duration.ofMillis(300));
        host.click(R.id.rb_friends);
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.ptf_friendslist);
        // The friend list loads asynchronously, so the wait holds until 1002's row appears.
        host.until(() -> position(list.getRefreshableView(), "1002") > 0);
        assertTrue(AppHost.texts(list).contains("酒吧女王"));

        logout();

        // the other removes the friend from the friend's profile
        MainActivity other = login("13800000002", "654321");
        host.click(R.id.menu_news_rel);
        host.click(R.id.rb_friends);
        PullToRefreshListView friends = (PullToRefreshListView) other.findViewById(R.id.ptf_friendslist);
        // The wait holds until the asker shows in 1002's friend list before tapping that row.
        host.until(() -> position(friends.getRefreshableView(), asker) > 0);
        friends.getRefreshableView().performItemClick(null, position(friends.getRefreshableView(), asker), 0);
        FriendDetailActivity2 profile = (FriendDetailActivity2) host.until(() -> host.current() instanceof FriendDetailActivity2);
        // The delete control becomes visible only after the profile has loaded, so the taps wait
        // for it.
        host.until(() -> profile.findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        host.click(R.id.button_back);
        host.click(R.id.delete);
        confirm(profile);
        // Confirming removes the friend and returns to the main screen.
        host.until(() -> host.current() == other);
        // The server side must show that the asker has no friends left.
        host.until(() -> friendIds(service, asker).isEmpty());
        // Pulling to refresh reloads the list, which must drop the asker and keep 1001.
        friends.setRefreshing();
        host.until(() -> position(friends.getRefreshableView(), asker) < 0);
        assertTrue(position(friends.getRefreshableView(), "1001") > 0);
    }

    @Test
    public void requestOfAUserNotSignedInToTheChatFailsAndReachesNobody() throws Exception {
        // The uid is put straight into the prefs without a login, so the app acts for this user
        // with no chat sign-in.
        String uid = new Service(RuntimeEnvironment.getApplication()).regiestUserToServer("13944440007", "secret1").getUserid();
        userinfo.saveUid(uid);
        // The request fails at once with the failure toast.
        assertEquals("发送通知失败", askToBefriend1002());
        logout();

        login("13800000002", "654321");
        // A second passes so any request that had been sent would arrive before the records are
        // read.
        host.run(Duration.ofSeconds(1));
        // Every stored system record is checked, and none may come from the chat id formed as
        // imuser_ followed by the uid.
        for (com.easemob.chatuidemo.domain.Sys_log_record request : new com.easemob.chatuidemo.db.Sys_log_recordDao(host.current()).getSys_log_recordList()) {
            assertNotEquals("imuser_" + uid, request.getTb_send_from());
        }
    }

    @Test
    public void openedProfileShowsTheUserAndCountsAsAVisit() throws Exception {
        MainActivity main = login("13800000002", "654321");
        host.click(R.id.menu_news_rel);
        host.click(R.id.rb_friends);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptf_friendslist)).getRefreshableView();
        host.until(() -> position(list, "1001") > 0);
        list.performItemClick(null, position(list, "1001"), 0);
        FriendDetailActivity2 profile = (FriendDetailActivity2) host.until(() -> host.current() instanceof FriendDetailActivity2);
        // The profile fills asynchronously; the name arrives first, then the sign is checked.
        host.until(() -> "夜猫子".equals(text(profile, R.id.friend_detail_name)));
        assertEquals("天蝎座", text(profile, R.id.firend_detail_con_num));
        logout();

        login("13800000001", "123456");
        host.click(R.id.menu_news_rel);
        Activity messages = host.click(R.id.ll_sys_log_id);
        // 1001's system row reports 1002's visit.
        assertEquals("酒吧女王访问了你，快去看看吧", text(messages, R.id.tv_visit_msg));
        // the nearby list, which keeps its page where this screen does, was left at page 3
        UserInfoUtil.getInstance(messages).savePageIndex1(3);
        Activity visitors = host.click(R.id.visit_rl);
        assertEquals(VisitMessagerActivity.class, visitors.getClass());
        // The visitor list loads asynchronously and must name the visitor.
        host.until(() -> AppHost.texts(visitors.findViewById(R.id.visit_listview)).contains("酒吧女王"));
    }

    @Test
    public void friendsProfileRemovesTheFriend() throws Exception {
        Service service = new Service(RuntimeEnvironment.getApplication());
        login("13800000002", "654321");
        Activity profile = host.launch(FriendDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtra("id", "1001"));
        // The label reads 删除好友 while the two are friends; tapping the row turns it into 加为好友.
        host.until(() -> "删除好友".equals(text(profile, R.id.friend_detail_add)));
        host.click(R.id.firend_detail_add_rel);
        host.until(() -> "加为好友".equals(text(profile, R.id.friend_detail_add)));
        // The server no longer lists 1001 among 1002's friends.
        assertFalse(friendIds(service, "1002").contains("1001"));
    }

    @Test
    public void praisedPhotoCountsAndShowsInThePraiseList() throws Exception {
        Service service = new Service(RuntimeEnvironment.getApplication());
        // Gives 1001 one photo, so its profile has a grid cell to open.
        assertEquals("1", service.updateHeadImgToServer("/appUser/uploadUserPhoto", "1001", picture().getPath(), "uploadUserImg", "1001"));
        MainActivity main = login("13800000002", "654321");
        host.click(R.id.menu_news_rel);
        host.click(R.id.rb_friends);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptf_friendslist)).getRefreshableView();
        host.until(() -> position(list, "1001") > 0);
        list.performItemClick(null, position(list, "1001"), 0);
        FriendDetailActivity2 profile = (FriendDetailActivity2) host.until(() -> host.current() instanceof FriendDetailActivity2);
        android.widget.GridView photos = (android.widget.GridView) profile.findViewById(R.id.firend_detail_photo_gridview);
        host.until(() -> photos.getCount() > 0);
        // The first photo opens the photo wall for that user.
        photos.performItemClick(null, 0, 0);
        OtherDynamicPhoto wall = (OtherDynamicPhoto) host.until(() -> host.current() instanceof OtherDynamicPhoto);
        ListView rows = ((PullToRefreshListView) wall.findViewById(R.id.ptr_lv_photos)).getRefreshableView();
        host.until(() -> rows.getChildCount() > 1);
        // Row 1 is the first photo after the header; it starts with no praise.
        assertEquals("0", text(row(rows, 1), R.id.tv_zan_counts));
        row(rows, 1).findViewById(R.id.iv_zan).performClick();
        host.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count in the row rises from 0 to 1 once the praise is answered.
        host.until(() -> "1".equals(text(row(rows, 1), R.id.tv_zan_counts)));
        logout();

        login("13800000001", "123456");
        host.click(R.id.menu_news_rel);
        Activity messages = host.click(R.id.ll_sys_log_id);
        // 1001's system row reports 1002's praise, and the praise list names 1002.
        assertEquals("酒吧女王点赞了你，快去看看吧", text(messages, R.id.tv_zan_msg));
        Activity praises = host.click(R.id.zan_rl);
        assertEquals(MessageForPraiseActivity.class, praises.getClass());
        host.until(() -> AppHost.texts(praises.findViewById(R.id.msg_praise_gridview)).contains("酒吧女王"));
    }

    @Test
    public void ownPhotoWallUploadsListsAndDeletes() throws Exception {
        Service service = new Service(RuntimeEnvironment.getApplication());
        String uid = service.regiestUserToServer("13944440002", "secret1").getUserid();
        login("13944440002", "secret1");
        // the extras the mine tab's photo strip (or a profile) puts
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OtherDynamicPhoto.class).putExtra("id", uid)
                .putExtra("avatar", service.getFriendInfoFromServer(uid, uid, uid).getUser().getAvatar()).putExtra("name", "");
        OtherDynamicPhoto wall = host.launch(OtherDynamicPhoto.class, open);
        host.click(R.id.ib_img_selector);
        // The image source chooser is a DialogFragment found by its tag; its second item starts
        // the pick read next.
        android.app.DialogFragment photo = (android.app.DialogFragment) wall.getFragmentManager().findFragmentByTag("blur_sample");
        photo.getDialog().findViewById(R.id.blurDialog_item2).performClick();
        host.run(Duration.ofSeconds(1));
        Intent pick = org.robolectric.Shadows.shadowOf(wall).getNextStartedActivityForResult().intent;
        // The pick is answered with RESULT_OK and a file Uri, which leads the wall to the upload
        // question confirmed below.
        org.robolectric.Shadows.shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture())));
        ListView rows = ((PullToRefreshListView) wall.findViewById(R.id.ptr_lv_photos)).getRefreshableView();
        host.run(Duration.ofMillis(300));
        confirm(wall);
        host.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // the wall reloads after the upload: its answers are in before a row is used
        host.until(() -> rows.getLastVisiblePosition() >= 1 && AppHost.httpIdle());
        host.run(Duration.ofMillis(300));
        // The server lists exactly one photo for the user, read as page 1 of 15.
        assertEquals(1, service.getUserPhtotsFromServer(uid, "15", "1", uid).getData().size());

        // The delete control on the first photo row raises the question that is confirmed next.
        row(rows, 1).findViewById(R.id.delete_view).performClick();
        host.run(Duration.ofMillis(300));
        confirm(wall);
        host.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // An adapter count of 1 leaves only the header, so the wall shows no photo.
        host.until(() -> rows.getAdapter().getCount() == 1);
        // The server agrees that no photo is left.
        assertTrue(service.getUserPhtotsFromServer(uid, "15", "1", uid).getData().isEmpty());
    }

    /** Answers yes in the screen's question dialog. */
    private void confirm(Activity screen) throws Exception {
        // The question dialog is shown asynchronously, so its tag is awaited before its confirm
        // button is tapped.
        host.until(() -> screen.getFragmentManager().findFragmentByTag("TitleDialogFragment") != null);
        ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("TitleDialogFragment")).getDialog()
                .findViewById(R.id.dialog_tip_comfirm).performClick();
    }

    @Test
    public void blockedUserCannotAddUntilUnblockedAndAReportIsSent() throws Exception {
        Service service = new Service(RuntimeEnvironment.getApplication());
        String uid = service.regiestUserToServer("13944440003", "secret1").getUserid();
        login("13944440003", "secret1");
        FriendDetailActivity2 profile = host.launch(FriendDetailActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity2.class).putExtra("id", "1001"));
        host.until(() -> "夜猫子".equals(text(profile, R.id.friend_detail_name)));
        host.click(R.id.more_option);
        // The more-option tap shows the options panel that holds the block and report entries.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.friend_detail_options_rel).getVisibility());
        // The first block item works as a toggle: the first tap blocks, the second unblocks.
        blockMenu(profile, R.id.blurDialog_item1);
        host.until(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        // While blocked, an add request from this user is refused with this message.
        assertEquals("对方已将你拉黑", service.addMyFriendFromServer(uid, "1001").getReturnMsg());
        blockMenu(profile, R.id.blurDialog_item1);
        host.until(() -> "取消拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", service.addMyFriendFromServer(uid, "1001").getStatus());
        // The friendship created by the check above is removed again before the report.
        service.deleteMyFriendFromServer("1001", uid, "1001");

        Activity report = host.click(R.id.common_right_imgbtn);
        assertEquals(ReportActivity.class, report.getClass());
        host.click(R.id.btn_comfirm);
        // Confirming with nothing chosen only shows a toast and stays on the report screen.
        assertEquals("请选择或输入举报内容", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) report.findViewById(R.id.radio_2)).setChecked(true);
        host.click(R.id.btn_comfirm);
        host.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful report returns to the same profile.
        host.until(() -> host.current() == profile);
    }

    @Test
    public void rankingPutsTheMostPraisedFirstAndItsFilterKeepsOneSex() throws Exception {
        Service service = new Service(RuntimeEnvironment.getApplication());
        String fan = service.regiestUserToServer("13944440004", "secret1").getUserid();
        service.regiestUserToServer("13944440005", "secret1");
        for (int i = 0; i < 3; i++) {
            // Three praises for 1002 from the fan put 1002 near the top of the ranking.
            assertEquals("1", service.sendZandVoidToServer("", "1002", fan).getStatus());
        }
        login("13800000001", "123456");
        host.click(R.id.menu_perimeter_rel);
        Activity ranking = host.click(R.id.ib_main_near_dapang);
        assertEquals(DaPangActivity.class, ranking.getClass());
        // the screen holds the answer back 2 s
        host.until(() -> {
            // Each check lets 500 ms pass, so the wait can outlast the delay of the answer.
            host.run(Duration.ofMillis(500));
            return "酒吧女王".equals(text(ranking, R.id.tv_top_three_name2));
        });

        host.click(R.id.ll_btn_screening);
        android.app.Dialog filter = ((android.app.DialogFragment) ranking.getFragmentManager().findFragmentByTag("blur_sample")).getDialog();
        // The filter dialog offers all, male and female, in that order.
        assertEquals("[全部, 男, 女]", AppHost.texts(filter.getWindow().getDecorView()).toString());
        // The third item keeps one sex. The list that follows is read by ranked, top slots first
        // and then the grid.
        filter.findViewById(R.id.blurDialog_item3).performClick();
        host.until(() -> {
            host.run(Duration.ofMillis(500));
            return "[小鹿, 酒吧女王, Coco, 在线客服]".equals(ranked(ranking).toString());
        });
    }

    /** The names the ranking shows: its top three as laid out, then its grid. */
    private static List<String> ranked(Activity ranking) {
        // The three top slots are read in layout order, name1 to name3; 酒吧女王 second in the
        // expected list is the name2 slot checked above.
        List<String> names = new ArrayList<String>(java.util.Arrays.asList(text(ranking, R.id.tv_top_three_name1),
                text(ranking, R.id.tv_top_three_name2), text(ranking, R.id.tv_top_three_name3)));
        // The grid's adapter holds FriendBean items, so each nickname is read from the data, not
        // from views.
        android.widget.Adapter grid = ((com.evsara.aiyep.ui.pulltorefresh.PullToRefreshGridView) ranking.findViewById(R.id.gv_dabanglist)).getRefreshableView().getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((FriendBean) grid.getItem(i)).getNickname());
        }
        return names;
    }

    @Test
    public void openedBarShowsAsAFootprintOnTheProfile() throws Exception {
        Service service = new Service(RuntimeEnvironment.getApplication());
        String uid = service.regiestUserToServer("13944440006", "secret1").getUserid();
        MainActivity home = login("13944440006", "secret1");
        ListView bars = ((PullToRefreshListView) home.findViewById(R.id.fragment_bar_listview)).getRefreshableView();
        // More than two rows means the bar list has loaded beyond the header.
        host.until(() -> bars.getCount() > 2);
        // Row 1 is the first bar; its name is kept to find in the footprint lists.
        String barName = ((com.evsara.aiyep.model.DetailBarBean) bars.getItemAtPosition(1)).getBarName();
        bars.performItemClick(null, 1, 1);
        host.until(() -> host.current() instanceof DetailBarActivity);
        // Opening a bar records one footprint on the server, and the wait holds until it is there.
        host.until(() -> service.getUserFootStepFromServer(uid, "10", "0", uid).getData().size() == 1);
        // the user (no avatar yet) opens the own footprints from the mine tab
        host.current().finish();
        host.run(Duration.ofMillis(300));
        host.click(R.id.menu_mine_rel);
        // The mine tab's footprint count reflects the single visit.
        host.until(() -> "共1个脚印".equals(text(home, R.id.my_foot_num)));
        Activity own = host.click(R.id.frag_mine_lin_dynamic);
        assertEquals(ZujiActivity2.class, own.getClass());
        host.until(() -> AppHost.texts(own.getWindow().getDecorView()).contains(barName));
        logout();

        login("13800000002", "654321");
        FriendDetailActivity2 profile = host.launch(FriendDetailActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity2.class).putExtra("id", uid));
        // Another user's view of the profile shows the same single footprint.
        host.until(() -> "1个脚印".equals(text(profile, R.id.friend_detail_zj_num)));
        Activity footprints = host.click(R.id.firend_detail_zj_rel);
        assertEquals(ZujiActivity2.class, footprints.getClass());
        host.until(() -> AppHost.texts(footprints.getWindow().getDecorView()).contains(barName));
    }

    /** Opens the block dialog and taps one of its items. */
    private void blockMenu(Activity profile, int item) {
        host.click(R.id.friend_detail_black);
        android.app.DialogFragment menu = (android.app.DialogFragment) profile.getFragmentManager().findFragmentByTag("blur_sample");
        menu.getDialog().findViewById(item).performClick();
        // A second passes for the block or unblock answer to arrive.
        host.run(Duration.ofSeconds(1));
    }

    private File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 40×40 JPEG at quality 80 is enough for the photo upload and the wall's picker.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    /** Opens 1002's profile and asks to befriend; gives the toast that answers. */
    private String askToBefriend1002() throws Exception {
        host.launch(FriendDetailActivity2.class, new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity2.class).putExtra("id", "1002"));
        // The add control shows only after the profile has loaded, so the taps wait for it.
        host.until(() -> host.current().findViewById(R.id.friend_detail_add).getVisibility() == View.VISIBLE);
        host.click(R.id.button_back);
        host.click(R.id.friend_detail_add);
        // The toast is read right after the tap returns, so the answer must arrive within that
        // tap's wait.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row at a list position; the pull header (position 0) has no height and may be laid out of view. */
    private static View row(ListView list, int position) {
        // Child indexes count from the first visible row; with the first visible position at 1,
        // position 3 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Reads straight from the activity, not through the decor view.
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row of the friend in the list, or -1. */
    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not FriendBean, such as the header, are skipped; matching is by chat
            // user id.
            if (item instanceof FriendBean && id.equals(((FriendBean) item).getHxuserid())) {
                return i;
            }
        }
        // -1 when the id is absent, so callers test for "> 0" to mean a real row past the header.
        return -1;
    }

    private List<String> friendIds(Service service, String uid) {
        List<String> ids = new ArrayList<String>();
        FriendBean friends = service.getMyFriendFromServer(uid);
        // A null data list counts as no friends and gives an empty list.
        if (friends.getData() != null) {
            for (FriendBean friend : friends.getData()) {
                ids.add(friend.getHxuserid());
            }
        }
        return ids;
    }

    private MainActivity login(String tel, String pwd) throws Exception {
        host.launch(LoginActivity.class);
        host.type(R.id.et_login_phone, tel);
        host.type(R.id.et_login_pwd, pwd);
        host.click(R.id.btn_login);
        // Waits for the login answer and gives back the main screen it leads to.
        return (MainActivity) host.until(() -> host.current() instanceof MainActivity);
    }

    /** Leaves the screens of the signed-in user, as switching the account does. */
    private void logout() {
        // Finishes the screen in front and lets 100 ms pass, until the screen in front is itself
        // already finishing, which ends the stack.
        while (!host.current().isFinishing()) {
            host.current().finish();
            host.run(Duration.ofMillis(100));
        }
    }

}
