/*
 * Drives the app's mine tab, profile editors, settings, account switching and update check through
 * Robolectric, checking both what the screens show and what the server then stores. Each test logs
 * in through the real login screen, steps through screens with the shared host, and often waits
 * with host.until for replies the screens get asynchronously. The helpers at the end find dialogs,
 * hand finished screens' results back, confirm tip dialogs and build a small JPEG for the image
 * pickers. Some assertions read the server directly through Service, so a test passes only if the
 * UI action reached it.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.evsara.aiyep.dialog.VersionTipDialog;
import com.evsara.aiyep.wxapi.AppRegister;
import com.evsara.aiyep.wxapi.WXEntryActivity;
import com.umeng.socialize.editorpage.WBShareActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import server.StubServers;
import java.util.Arrays;
import static org.junit.Assert.assertFalse;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.G;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.service.UpdateService;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, its profile screens and the settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Drives the UI; from how the asserts use it, click, launch and run return the screen in front
     * afterwards, and until polls its condition and returns that screen.
     */
    private AppHost host;
    /**
     * Local profile and session store; tests read it to see what login, logout and switching left
     * behind.
     */
    private UserInfoUtil userinfo;
    /**
     * Talks to the server directly, bypassing the screens, to register accounts and read back
     * stored profiles.
     */
    private Service service;

    /**
     * Writes version 1.0 to the local store before every test, then builds a fresh host and
     * service.
     */
    @Before
    public void start() throws Exception {
        host = new AppHost();
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        userinfo.saveVersion("1.0");
        service = new Service(RuntimeEnvironment.getApplication());
    }

    @Test
    public void profileEditsAreShownAgainAndAfterAFreshLogin() throws Exception {
        // Each test that registers uses its own number (…0001 here, …0002 below) so the
        // registrations do not land on one account.
        String tel = "13966660001";
        String uid = service.regiestUserToServer(tel, "secret1").getUserid();
        logIn(tel, "secret1");
        host.click(R.id.menu_mine_rel);
        host.click(R.id.frag_mine_lin_detail);
        Activity detail = host.until(() -> host.current() instanceof UserDetailActivity);

        // Clicking update_nick on the detail screen opens the nickname editor; the same id on that
        // editor saves and closes it.
        Activity name = host.click(R.id.update_nick);
        host.type(R.id.nickname, "夜归人");
        host.click(R.id.update_nick);
        returned(detail, name, false);
        assertEquals("夜归人", host.text(R.id.acy_nick));

        // Wheel items are zero-based, so month item 2 and day item 7 give March 8, which the regex
        // checks with any year and the sign text expects as Pisces.
        Activity birth = host.click(R.id.my_birth_num);
        assertEquals(MyBirthActivity.class, birth.getClass());
        ((WheelView) birth.findViewById(R.id.month)).setCurrentItem(2);
        ((WheelView) birth.findViewById(R.id.day)).setCurrentItem(7);
        host.click(R.id.btn_bitth);
        returned(detail, birth, false);
        final String birthday = host.text(R.id.frag_mine_tv_birth);
        assertTrue(birthday, birthday.matches("\\d{4}-3-8"));
        assertEquals("双鱼座", host.text(R.id.my_con_num));

        // The tag grid fills after a load, so the test waits for more than two children before
        // clicking the third one.
        host.click(R.id.my_tag);
        Activity tags = host.until(() -> host.current() instanceof MyTagActivity);
        final ViewGroup grid = (ViewGroup) tags.findViewById(R.id.regtag_gridview);
        host.until(() -> grid.getChildCount() > 2);
        grid.getChildAt(2).findViewById(R.id.item_tv).performClick();
        host.click(R.id.reg_submit);
        returned(detail, tags, true);
        final ViewGroup mine = (ViewGroup) detail.findViewById(R.id.label_gd);
        host.until(() -> AppHost.texts(mine).contains("麦霸"));

        // The photo choice dialog is a fragment tagged blur_sample; its second item starts a
        // picker for a result, which the test answers with a local JPEG file URI.
        host.click(R.id.set_head_img_con);
        DialogFragment photo = (DialogFragment) detail.getFragmentManager().findFragmentByTag("blur_sample");
        photo.getDialog().findViewById(R.id.blurDialog_item2).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        host.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload counts only once the server profile holds a non-empty avatar.
        assertTrue(service.getSelfInfoFromServer(uid, uid).getUser().getAvatar().length() > 0);
        host.click(R.id.leftbtn);

        host.click(R.id.frag_mine_lin_hb);
        Activity status = host.until(() -> host.current() instanceof MyStatusActivity);
        // Status position 1 is expected to store the status asserted below.
        pickInGrid(status, R.id.status_gridview, 1);
        host.click(R.id.mystatus_btn);
        host.until(() -> host.current() instanceof MainActivity);

        // The sign picked here at position 7 replaces the birthday's sign, so the server ends with
        // Scorpio rather than Pisces.
        MyConstelActivity signs = host.launch(MyConstelActivity.class);
        pickInGrid(signs, R.id.con_gridview, 7);
        host.click(R.id.btn_bitth);
        host.until(() -> host.current() instanceof MainActivity);

        SettingActivity settings = host.launch(SettingActivity.class);
        host.click(R.id.bg_linear);
        DialogFragment background = (DialogFragment) settings.getFragmentManager().findFragmentByTag("blur_sample");
        background.getDialog().findViewById(R.id.blurDialog_item2).performClick();
        pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // Waits until the picked background reaches the local store, then requires it to match the
        // server's value.
        host.until(() -> userinfo.getBackground().length() > 0);
        assertEquals(service.getSelfInfoFromServer(uid, uid).getUser().getBackground(), userinfo.getBackground());
        host.click(R.id.common_left_btn);

        UserDetailBean onServer = service.getSelfInfoFromServer(uid, uid);
        assertEquals("夜归人", onServer.getUser().getNickName());
        assertEquals(birthday, onServer.getUser().getBirthday());
        assertEquals("天蝎座", onServer.getUser().getConstellation());
        assertEquals("微醺", onServer.getUser().getStatus());
        assertEquals("麦霸", onServer.getTag().get(0).getTagName());

        // After logout and a fresh login, each value checked below, including the local state and
        // background, must come back from the server.
        userinfo.logout();
        host.current().finish();
        logIn(tel, "secret1");
        host.click(R.id.menu_mine_rel);
        host.until(() -> "夜归人".equals(host.text(R.id.my_name)));
        host.click(R.id.frag_mine_lin_detail);
        Activity again = host.until(() -> host.current() instanceof UserDetailActivity);
        final ViewGroup shown = (ViewGroup) again.findViewById(R.id.label_gd);
        host.until(() -> AppHost.texts(shown).contains("麦霸"));
        assertEquals("夜归人", host.text(R.id.acy_nick));
        assertEquals(birthday, host.text(R.id.frag_mine_tv_birth));
        assertEquals("天蝎座", host.text(R.id.my_con_num));
        assertEquals("微醺", userinfo.getState());
        assertEquals(onServer.getUser().getBackground(), userinfo.getBackground());
    }

    @Test
    public void settingsClearTheCacheTakeFeedbackAndLogOut() throws Exception {
        String tel = "13966660002";
        service.regiestUserToServer(tel, "secret1");
        logIn(tel, "secret1");
        // 3 × 512 × 1024 bytes is 1,572,864 bytes, 1.5 MiB, which the settings screen shows as
        // 1.50M.
        FileOutputStream cached = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache"));
        cached.write(new byte[3 * 512 * 1024]);
        cached.close();
        host.click(R.id.menu_mine_rel);
        host.click(R.id.common_right_imgbtn);
        Activity settings = host.until(() -> host.current() instanceof SettingActivity2);
        assertEquals("1.50M", host.text(R.id.cache_count));
        // The bound number keeps the first three and last four digits of 13966660002 and masks the
        // middle.
        assertEquals("139****0002", host.text(R.id.bd_num));
        host.click(R.id.acy_setting_clear_cache);
        // Clearing asks first; only after confirming does the count drop to 0.00M.
        confirm(settings);
        assertEquals("0.00M", host.text(R.id.cache_count));

        // Both help pages load bundled HTML assets into the same web view id; each back button
        // returns to the about screen.
        host.click(R.id.acy_setting_about);
        Activity about = host.until(() -> host.current() instanceof AboutActivity2);
        host.click(R.id.acy_problem_acy);
        assertEquals("file:///android_asset/problem.html",
                shadowOf((WebView) host.current().findViewById(R.id.agreement_web)).getLastLoadedUrl());
        assertEquals(about, host.click(R.id.common_back_btn));
        host.click(R.id.acy_xieyi_acy);
        assertEquals("file:///android_asset/user.html",
                shadowOf((WebView) host.current().findViewById(R.id.agreement_web)).getLastLoadedUrl());
        assertEquals(about, host.click(R.id.agreement_back));
        host.click(R.id.right_txt);
        host.until(() -> host.current() instanceof CommentActivity2);
        // An empty feedback is refused with a toast before anything is sent.
        host.click(R.id.feedback_confirm);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        host.type(R.id.feedback_content, "希望能按城市筛选活动");
        host.click(R.id.feedback_confirm);
        // The success dialog appears only after the reply arrives, so the test polls submitted
        // until it shows.
        host.until(() -> submitted() != null);
        submitted().findViewById(R.id.dialog_one_tv_finish).performClick();
        assertEquals(about, host.run(Duration.ofMillis(300)));
        assertEquals(settings, host.click(R.id.acy_about_ty_txt));

        // Logging out asks through the TitleDialogFragment tip; confirming opens the first login
        // screen and clears the stored uid.
        host.click(R.id.exit);
        assertEquals("你确定要退出爱夜蒲吗？", ((TextView) ((DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("TitleDialogFragment")).getDialog().findViewById(R.id.dialog_tip_msg)).getText().toString());
        confirm(settings);
        host.until(() -> host.current() instanceof NewFirstLoginActivity);
        assertEquals("", userinfo.getUid());
    }

    /**
     * Uses the existing account 13800000002, whose grab setting the server keeps under uid 1002.
     */
    @Test
    public void aCompanionsSettingsShowAndTurnTheGrabSwitch() throws Exception {
        logIn("13800000002", "654321");
        host.click(R.id.menu_mine_rel);
        host.click(R.id.common_right_imgbtn);
        final Activity settings = host.until(() -> host.current() instanceof SettingActivity2);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.acy_setting_news).getVisibility());
        // The open icon shows once the current setting has loaded as on.
        host.until(() -> settings.findViewById(R.id.iv_switch_open_notification).getVisibility() == View.VISIBLE);
        // Only the icon for the current state is visible; clicking the close icon after each
        // change flips the setting on the server, first off, then on.
        host.click(R.id.iv_switch_close_notification);
        host.until(() -> "false".equals(Service.Getgrap("1002").getIsgrap()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_close_notification).getVisibility());
        host.until(() -> "消息提醒修改成功".equals(ShadowToast.getTextOfLatestToast()));
        final int toasts = ShadowToast.shownToastCount();
        host.click(R.id.iv_switch_close_notification);
        host.until(() -> "true".equals(Service.Getgrap("1002").getIsgrap()));
        // the reply's toast comes within this test, not at the start of the next one
        host.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_open_notification).getVisibility());
    }

    /**
     * Starts logged in as 1001, adds 1002 through the add screen and switches to it from the saved
     * list.
     */
    @Test
    public void switchingToASavedAccountLogsItIn() throws Exception {
        logIn("13800000001", "123456");
        ChangeUserActivity change = host.launch(ChangeUserActivity.class);
        final ListView list = (ListView) change.findViewById(R.id.acy_changuser_listview);
        assertEquals(Arrays.asList("夜猫子"), AppHost.texts(list));
        Activity add = host.click(R.id.activity_change_user_add_detail);
        assertEquals(AddUserActivity.class, add.getClass());
        host.type(R.id.acy_adduser_et_name, "13800000002");
        // A wrong password must fail with a toast and leave the add screen open for a second try.
        host.type(R.id.acy_adduser_et_pwd, "wrong1");
        host.click(R.id.acy_adduser_btn);
        host.until(() -> "添加用户失败".equals(ShadowToast.getTextOfLatestToast()));
        host.type(R.id.acy_adduser_et_pwd, "654321");
        host.click(R.id.acy_adduser_btn);
        returned(change, add, true);
        assertEquals(Arrays.asList("夜猫子", "酒吧女王"), AppHost.texts(list));

        // Clicking row 1 switches to the added account, storing its uid and password locally and
        // logging the IM service in.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.until(() -> "切换用户成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", userinfo.getUid());
        assertEquals("654321", userinfo.getPwd());
        host.until(() -> host.current() instanceof MainActivity && change.isFinishing());
        assertTrue(host.imService().isLogin());
        host.click(R.id.menu_mine_rel);
        host.until(() -> "酒吧女王".equals(host.text(R.id.my_name)));

        ChangeUserActivity again = host.launch(ChangeUserActivity.class);
        ListView saved = (ListView) again.findViewById(R.id.acy_changuser_listview);
        host.run(Duration.ofMillis(300));
        View first = saved.getChildAt(0);
        // Touches at the vertical middle of the first row.
        float y = first.getTop() + first.getHeight() / 2f;
        // DOWN near the right edge, then MOVE and UP at x = 10, makes a right-to-left swipe on the
        // first row; clicking the first child of that row's second child then removes the account
        // from the list and from the local database.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? saved.getWidth() - 10 : 10;
            saved.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(Arrays.asList("酒吧女王"), AppHost.texts(saved));
        assertEquals(null, UserDButils.getInstance().getWhichIdUser("1001"));
    }

    @Test
    public void updateCheckComparesWithTheServersVersion() throws Exception {
        logIn("13800000001", "123456");
        // Waits three seconds after login so any update tip would have appeared; none must, as the
        // installed version is not older.
        host.run(Duration.ofSeconds(3));
        assertEquals(null, versionTip());
        SettingActivity settings = host.launch(SettingActivity.class);
        host.click(R.id.about_btn);
        host.until(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The installed package's version is changed in place and restored in finally, and the
        // force-update flag is cleared, so later tests see the real version.
        PackageInfo installed = shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName());
        String name = installed.versionName;
        long code = installed.getLongVersionCode();
        try {
            olderInstalled(installed);
        } finally {
            installed.versionName = name;
            installed.setLongVersionCode(code);
            G.NEED_FORCE_UPDATE = false;
        }
    }

    /** The update offered to an older installed version, from the settings, the service and the home screen. */
    private void olderInstalled(PackageInfo installed) throws Exception {
        SettingActivity settings = (SettingActivity) host.current();
        // Version 0.9 with code 0 is older than the server's, so the about button offers an update
        // in a tip dialog instead of the up-to-date toast.
        installed.versionName = "0.9";
        installed.setLongVersionCode(0);
        host.click(R.id.about_btn);
        host.until(() -> settings.getFragmentManager().findFragmentByTag("TitleDialogFragment") != null);
        confirm(settings);
        assertEquals("已开始下载!", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE));
        // Confirming queues exactly one download whose URL points at the server's uploads path.
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().startsWith("http://" + StubServers.ADDRESS + "/stg/uploads/"));

        // Version 0.1 makes the update service open the forced-update screen; its button queues a
        // second download.
        installed.versionName = "0.1";
        Robolectric.setupService(UpdateService.class);
        host.until(() -> host.current() instanceof UpdateDialogActivity);
        assertEquals("当前版本过低,请更新后使用!", host.text(R.id.update_message));
        host.click(R.id.update_force_update);
        assertEquals(2, downloads.getRequestCount());

        // On relaunch, the home screen shows the version tip dialog with the text asserted below.
        host.launch(MainActivity.class);
        host.until(() -> versionTip() != null);
        assertTrue(AppHost.texts(versionTip().getWindow().getDecorView()).contains("当前已是最新版本"));
    }

    @Test
    public void sharingReportsThatItIsNotAvailable() throws Exception {
        logIn("13800000001", "123456");
        host.click(R.id.menu_mine_rel);
        host.click(R.id.common_right_imgbtn);
        host.until(() -> host.current() instanceof SettingActivity2);
        // Each of the three share targets opens the share popup again, reports failure with a
        // toast and closes the popup.
        for (int item : new int[] {R.id.blurDialog_item1, R.id.blurDialog_item2, R.id.blurDialog_item3}) {
            host.click(R.id.acy_setting_share);
            PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            share.getContentView().findViewById(item).performClick();
            host.run(Duration.ofMillis(300));
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
            assertFalse(share.isShowing());
        }
        // These start the share and register entry points with empty input; the test asks only
        // that none of them throws.
        Robolectric.setupActivity(WXEntryActivity.class);
        Robolectric.setupActivity(WBShareActivity.class);
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());
    }

    /**
     * Returns the first shown dialog whose tv1 title is the feedback success text, or null, so
     * until can poll it.
     */
    private Dialog submitted() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) dialog.findViewById(R.id.tv1);
            if (dialog.isShowing() && title != null && "您已成功提交!".equals(title.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Returns the first showing VersionTipDialog, or null if there is none.
     */
    private Dialog versionTip() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VersionTipDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The finished screen goes, handing its result to the screen it was started from when that
     * waits for one, and that screen comes to the front again.
     */
    private void returned(Activity caller, Activity finished, boolean forResult) throws Exception {
        // Waits until the finished screen is closing and the caller is back in front.
        host.until(() -> finished.isFinishing() && host.current() == caller);
        if (forResult) {
            // The result is handed over here by receiveResult, so the caller's onActivityResult
            // runs with the finished screen's result code and data.
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        // Pausing and resuming the caller runs its resume path, where it can reload what the
        // finished screen changed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        host.run(Duration.ofMillis(300));
    }

    /** Confirms the screen's tip dialog. */
    private void confirm(Activity screen) {
        // Throws if no tip dialog is shown under that tag, so a missing confirmation fails the
        // test.
        DialogFragment tip = (DialogFragment) screen.getFragmentManager().findFragmentByTag("TitleDialogFragment");
        tip.getDialog().findViewById(R.id.dialog_tip_comfirm).performClick();
        host.run(Duration.ofMillis(300));
    }

    /**
     * Logs in through the login screen and returns once the home screen is in front.
     */
    private void logIn(String tel, String pwd) throws Exception {
        host.launch(LoginActivity.class);
        host.type(R.id.et_login_phone, tel);
        host.type(R.id.et_login_pwd, pwd);
        host.click(R.id.btn_login);
        host.until(() -> host.current() instanceof MainActivity);
    }

    private void pickInGrid(Activity screen, int id, int position) {
        GridView grid = (GridView) screen.findViewById(id);
        // Uses the child at the same index as the position, so the wanted item must be laid out
        // with the first item at child 0.
        grid.performItemClick(grid.getChildAt(position), position, position);
        host.run(Duration.ofMillis(300));
    }

    /**
     * Writes a 40 by 40 JPEG at quality 80 to me.jpg in the cache directory, replacing it on each
     * call, for the image pickers' results.
     */
    private File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }
}
