/*
 * Exercises the companion screens: applying with photos and video, the list and detail, editing
 * price and photos, and praising and rewarding a video. Tests sign in only by writing preferences:
 * signIn registers a fresh account through Service, while signInAs reuses accounts 1001 and 1002.
 * Screens are driven by the local click helper, which waits 300 ms and returns the activity in
 * front. Camera, gallery and bar-picker requests are answered through the Robolectric activity
 * shadows, using files generated in the cache directory. Outcomes are checked in toasts, view
 * texts and the server's own JSON answers.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Companions: applying, the list and detail, editing, the video's praise and rewards, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BacchusScreensTest {
    private AppHost host;
    private UserInfoUtil userinfo;
    private Service service;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        // The Application is enough for the direct server calls that register accounts.
        service = new Service(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newUserAppliesWithPhotosAndVideoThenIsListedWithThem() throws Exception {
        String uid = signIn("13944440001", "新蒲神");
        // The "index" extra 3 opens MainActivity on the mine tab, whose fragment is read below.
        MainActivity main = host.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3));
        // the bacchus entry acts on the mine tab's answer from the server (auth 2: not applied yet)
        final Object mine = main.getFragmentByTag(3);
        // auth is a private field of the fragment, read by reflection until the server's answer
        // has set it.
        final java.lang.reflect.Field auth = mine.getClass().getDeclaredField("auth");
        auth.setAccessible(true);
        host.until(() -> auth.getInt(mine) == 2);
        Activity agreement = click(main, R.id.pushen_layout);
        assertEquals(BacchusAgreementActivity.class, agreement.getClass());
        click(agreement, R.id.bacchus_agreement_agree);
        // Agreeing finishes the agreement screen; after it finishes, the activity in front is the
        // apply form.
        Activity apply = returned(main, agreement);
        assertEquals(BacchusApplyActivity.class, apply.getClass());

        Activity prices = click(apply, R.id.bacchus_apply_price_layout);
        AdapterView<?> grid = (AdapterView<?>) prices.findViewById(R.id.choose_info_gridview);
        host.until(() -> grid.getAdapter().getCount() > 0);
        // The second price option shows as 199 on the form once the price screen has finished.
        pick(grid, 1);
        returned(apply, prices);
        assertEquals("199", ((TextView) apply.findViewById(R.id.bacchus_apply_price_text)).getText().toString());
        choseBar(apply, R.id.bacchus_apply_bar_layout);

        AdapterView<?> photos = (AdapterView<?>) apply.findViewById(R.id.bacchus_apply_photo_gridview);
        pick(photos, 0);
        // Tapping the first tile of the photo grid opens the chooser, which the 300 ms run brings
        // to the front.
        Activity chooser = host.run(Duration.ofMillis(300));
        addPictures(chooser, "p");
        click(chooser, R.id.choose_confirm);
        returned(apply, chooser);
        click(apply, R.id.bacchus_apply_submit);
        // Submitting with photos but no video is refused with a toast, and the form stays open.
        assertEquals("请上传一段短视频展示你的魅力", ShadowToast.getTextOfLatestToast());

        pick((AdapterView<?>) apply.findViewById(R.id.bacchus_apply_video_gridview), 0);
        Activity recorder = host.run(Duration.ofMillis(300));
        assertEquals(BacchusVideoActivity.class, recorder.getClass());
        ShadowActivity.IntentForResult camera = shadowOf(recorder).getNextStartedActivityForResult();
        // The recorder asks the camera for a video at once, and gets the generated file's URI
        // back.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        shadowOf(recorder).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("v.mp4"))));
        Activity preview = host.run(Duration.ofMillis(300));
        assertEquals(VideoToServiceActivity.class, preview.getClass());
        click(preview, R.id.toservice);
        // Sending from the preview finishes the preview and then the recorder, returning to the
        // form.
        returned(recorder, preview);
        returned(apply, recorder);

        click(apply, R.id.bacchus_apply_submit);
        // With a video attached, submitting finishes the form.
        host.until(() -> apply.isFinishing());
        returned(main, apply);
        assertEquals("提交成功，审核中...", ShadowToast.getTextOfLatestToast());

        BacchusListActivity list = host.launch(BacchusListActivity.class);
        // The uid is a string, but the list rows are maps whose numbers parse as Double, so the
        // value is converted to match, for example "1005" to 1005.0.
        Activity detail = pickRow(list, R.id.bacchus_list_gridview, "userid", Double.valueOf(uid));
        assertEquals(BacchusDetailActivity.class, detail.getClass());
        AdapterView<?> shown = (AdapterView<?>) detail.findViewById(R.id.bacchus_detail_photo_gridview);
        host.until(() -> shown.getAdapter() != null);
        // Shown position i holds the photo made from p(3−i).jpg, so position 0 holds p3. Matching
        // byte lengths show each file reached the server unchanged.
        assertEquals(4, shown.getAdapter().getCount());
        // the refused first submit left no copies: the server holds the four photos once
        assertEquals(4, new com.google.gson.JsonParser().parse(com.evsara.aiyep.utils.HttpUtil.postToServer("/bacchus/detail",
                java.util.Collections.singletonMap("uid", uid), true, uid)).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("bacchus_photos").size());
        for (int i = 0; i < 4; i++) {
            String url = ((Map<?, ?>) shown.getAdapter().getItem(i)).get("path").toString();
            assertEquals(bytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + (3 - i) + ".jpg")).length, fetch(url).length);
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videos_play).getVisibility());
    }

    @Test
    public void companionsNewPriceAndPhotosShowOnTheDetail() throws Exception {
        // 1002 is a seeded companion, so the mine tab shows the edit entry instead of the apply
        // entry.
        signInAs("1002", "13800000002", true);
        MainActivity main = host.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3));
        host.until(() -> main.findViewById(R.id.pushen_layout2).getVisibility() == View.VISIBLE);
        Activity edit = click(main, R.id.pushen_layout2);
        assertEquals(BacchusEditActivity.class, edit.getClass());
        // The edit screen loads the current price, 299, from the server before anything is
        // changed.
        host.until(() -> "299".equals(((TextView) edit.findViewById(R.id.bacchus_edit_price_text)).getText().toString()));
        choseBar(edit, R.id.bacchus_edit_bar_layout);
        Activity prices = click(edit, R.id.bacchus_edit_price_layout);
        AdapterView<?> grid = (AdapterView<?>) prices.findViewById(R.id.choose_info_gridview);
        host.until(() -> grid.getAdapter().getCount() > 0);
        // The fifth price option is the one the ask screen later shows, as ￥599*1.
        pick(grid, 4);
        returned(edit, prices);
        Activity photos = click(edit, R.id.bacchus_edit_photo_layout);
        assertEquals(PhotoAccreditationActivity.class, photos.getClass());
        // The photo screen starts with no photos and says so in a toast.
        host.until(() -> "没有照片".equals(ShadowToast.getTextOfLatestToast()));
        Activity change = click(photos, R.id.bacchus_photo_change);
        assertEquals(BacchusChangeImagesActivity.class, change.getClass());
        addPictures(change, "c");
        // confirmed twice: each upload sends the four photos once
        change.findViewById(R.id.confirm_news).performClick();
        // The second confirm goes through the click helper, so its 300 ms run follows.
        click(change, R.id.confirm_news);
        host.until(() -> change.isFinishing());
        host.run(Duration.ofMillis(300));
        click(edit, R.id.bacchus_edit_submit);
        host.until(() -> edit.isFinishing());

        // on the login screen, which signs in to the chat too: the friend request goes out from 1001
        host.launch(LoginActivity.class);
        host.type(R.id.et_login_phone, "13800000001");
        host.type(R.id.et_login_pwd, "123456");
        host.click(R.id.btn_login);
        host.until(() -> host.current() instanceof MainActivity);
        // The detail takes the companion's id as a string extra.
        Activity detail = host.launch(BacchusDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BacchusDetailActivity.class).putExtra("id", "1002"));
        AdapterView<?> shown = (AdapterView<?>) detail.findViewById(R.id.bacchus_detail_photo_gridview);
        host.until(() -> shown.getAdapter() != null);
        assertEquals(4, shown.getAdapter().getCount());
        assertEquals(4, new com.google.gson.JsonParser().parse(com.evsara.aiyep.utils.HttpUtil.postToServer("/bacchus/detail",
                java.util.Collections.singletonMap("uid", "1002"), true, "1002")).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("bacchus_photos").size());
        click(detail, R.id.bacchus_detail_add_friend_btn);
        host.until(() -> "发送通知成功,等待对方确认中".equals(ShadowToast.getTextOfLatestToast()));
        // Clicked directly rather than through the helper; the chat start is read from the
        // Application's queue, where the user id gains the "imuser_" prefix.
        detail.findViewById(R.id.bacchus_detail_sendmsg_btn).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("imuser_1002", chat.getStringExtra("userId"));
        Activity ask = click(detail, R.id.bacchus_detail_ask_it_btn);
        assertEquals(BacchusAskItActivity.class, ask.getClass());
        host.until(() -> ask.findViewById(R.id.bacchus_order_info_ask_it_btn).getVisibility() == View.VISIBLE);
        click(ask, R.id.bacchus_order_info_time_layout);
        // Confirms the time dialog with its default time, which fills in the price line.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tp_confirm).performClick();
        assertEquals("￥599*1", ((TextView) ask.findViewById(R.id.bacchus_order_info_price_text)).getText().toString());
        // Getgrap is asked directly about 1002 after the ask screen has loaded.
        assertEquals("true", Service.Getgrap("1002").getIsgrap());
    }

    @Test
    public void companionsNewVideoIsPraisedOnceAndRewardedFromTheBalance() throws Exception {
        signInAs("1002", "13800000002", true);
        BacchusEditActivity edit = host.launch(BacchusEditActivity.class);
        host.until(() -> "299".equals(((TextView) edit.findViewById(R.id.bacchus_edit_price_text)).getText().toString()));
        // The edit screen's video entry opens the companion's own video screen, which leads on to
        // the recorder.
        Activity mine = click(edit, R.id.bacchus_edit_video_layout);
        assertEquals(VideoChangeActivity.class, mine.getClass());
        Activity recorder = click(mine, R.id.bacchus_video_change);
        assertEquals(BacchusEditVideoActivity.class, recorder.getClass());
        // The recorder starts the camera as soon as it opens.
        ShadowActivity.IntentForResult camera = shadowOf(recorder).getNextStartedActivityForResult();
        shadowOf(recorder).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("new.mp4"))));
        Activity preview = host.run(Duration.ofMillis(300));
        assertEquals(VideoToEditActivity.class, preview.getClass());
        click(preview, R.id.toservice);
        returned(recorder, preview);
        // Sending from the edit preview also answers with the in-review toast.
        assertEquals("提交成功，审核中...", ShadowToast.getTextOfLatestToast());

        // From here the viewer is 1001, who is not a companion.
        signInAs("1001", "13800000001", false);
        Activity detail = host.launch(BacchusDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BacchusDetailActivity.class).putExtra("id", "1002"));
        // The detail downloads the video and reports that in a toast before play is tapped.
        host.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        Activity watch = click(detail, R.id.videos_play);
        assertEquals(VideoWatchActivity.class, watch.getClass());
        TextView count = (TextView) watch.findViewById(R.id.videos_praise_count);
        assertEquals("0", count.getText().toString());
        click(watch, R.id.videos_praise1);
        host.until(() -> "1".equals(count.getText().toString()));
        // A second praise is refused with a toast, and the count stays at 1.
        click(watch, R.id.videos_praise1);
        host.until(() -> "此视频你已经点过赞了， 亲".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", count.getText().toString());

        // The four amounts bracket 1001's balance. 5001 is refused but 4000 and then the remaining
        // 1000 are accepted, while 1001 is refused in between, so the balance starts at least 5000
        // and below 5001.
        assertEquals("余额不足", reward(watch, "5001"));
        assertEquals("打赏成功", reward(watch, "4000"));
        assertEquals("余额不足", reward(watch, "1001"));
        assertEquals("打赏成功", reward(watch, "1000"));
        // The payer's row shows −1000.00 with the receiver's name. After switching to 1002, the
        // receiver's row shows +1000.00 with the payer's name.
        assertTrue(entry("-1000.00").containsAll(Arrays.asList("酒吧女王", "消费")));
        signInAs("1002", "13800000002", true);
        assertTrue(entry("+1000.00").containsAll(Arrays.asList("夜猫子", "收入")));
    }

    /** The texts of the row with the amount on the account detail screen, opened from the wallet. */
    private List<String> entry(String amount) throws Exception {
        Activity detail = click(host.launch(WalletActivity.class), R.id.ll_account_detail);
        ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.account_detail)).getRefreshableView();
        // Waits until the whole list shows the amount, so the loop below finds a row holding it.
        host.until(() -> AppHost.texts(rows).contains(amount));
        // Scans the visible rows in order and returns the texts of the first one containing the
        // amount.
        for (int i = 0; ; i++) {
            if (AppHost.texts(rows.getChildAt(i)).contains(amount)) {
                return AppHost.texts(rows.getChildAt(i));
            }
        }
    }

    /** Rewards the video's owner with an amount typed into the reward dialog: the answer shown. */
    private String reward(Activity watch, String amount) throws Exception {
        // Clearing old toasts lets the wait below end only on this reward's answer.
        ShadowToast.reset();
        click(watch, R.id.videos_reward1);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_number)).setText(amount);
        dialog.findViewById(R.id.btnSend).performClick();
        host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private String signIn(String tel, String nick) {
        // Registers a new account with password "secret1" on the server, then saves its uid, phone
        // and nickname as a login would.
        String uid = service.regiestUserToServer(tel, "secret1").getUserid();
        userinfo.saveUid(uid);
        userinfo.saveUphone(tel);
        userinfo.saveNickName(nick);
        return uid;
    }

    /** Adds four pictures from the gallery on a photo grid screen, named prefix0.jpg to prefix3.jpg. */
    private void addPictures(Activity chooser, String prefix) throws Exception {
        AdapterView<?> chosen = (AdapterView<?>) chooser.findViewById(R.id.choose_img_gdview);
        for (int i = 0; i < 4; i++) {
            // the screen's photos (and its "new" tile) come from the server first
            host.until(() -> chosen.getAdapter().getCount() > 0 && AppHost.httpIdle());
            // The last tile is the one that adds a new photo.
            pick(chosen, chosen.getAdapter().getCount() - 1);
            host.run(Duration.ofMillis(100));
            DialogFragment dialog = (DialogFragment) chooser.getFragmentManager().findFragmentByTag("blur_sample");
            dialog.getDialog().findViewById(R.id.blurDialog_item2).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
            // Each round answers the gallery with its own file, prefix0.jpg through prefix3.jpg.
            shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(prefix + i + ".jpg", i))));
        }
    }

    /** Signs in as a seeded account, as the login screen leaves it. */
    private void signInAs(String uid, String tel, boolean bacchus) {
        // Writes the preferences only; nothing is sent to the server.
        userinfo.saveUid(uid);
        userinfo.saveUphone(tel);
        // The bacchus flag marks the account as a companion for the screens that read it.
        userinfo.saveBacchus(bacchus);
    }

    /** The bar picker (the bar screens' job, not opened here) answers with a bar. */
    private void choseBar(Activity screen, int layout) throws Exception {
        screen.findViewById(layout).performClick();
        // The picker is started without a result record on the screen's shadow, so the start is
        // read from the Application's queue. The answer is then delivered to the screen itself.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonBarSelector.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("barModel", "{\"barid\":1,\"barName\":\"外滩星光酒吧\"}"));
        host.run(Duration.ofMillis(100));
    }

    /** The screen finished: the host hands its result to the caller, which comes back to the front. */
    private Activity returned(Activity caller, Activity finished) throws Exception {
        // Waits for the finished screen to close, then runs 300 ms so that its result is delivered
        // and the activity in front can be returned.
        host.until(() -> finished.isFinishing());
        return host.run(Duration.ofMillis(300));
    }

    private Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return host.run(Duration.ofMillis(300));
    }

    private static void pick(AdapterView<?> view, int position) {
        // Builds a fresh row view for the position and passes the position as the item id too.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Clicks the row of the pull-to-refresh list whose record has the value under key. */
    private Activity pickRow(Activity screen, int list, String key, Object value) throws Exception {
        ListView rows = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
        // Waits until the list holds at least one data row beyond its headers and footers.
        host.until(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        for (int at = 0; at < rows.getCount(); at++) {
            Object row = rows.getItemAtPosition(at);
            // Header and footer positions hold no Map, so the type check skips them.
            if (row instanceof Map && value.equals(((Map<?, ?>) row).get(key))) {
                rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
                return host.run(Duration.ofMillis(300));
            }
        }
        // Reaching the end means no loaded row had that value.
        throw new AssertionError("no row with " + key + " " + value);
    }

    private static File picture(String name, int shade) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The width is 40 plus shade, so the four pictures, 40 to 43 pixels wide, are different
        // images.
        Bitmap bitmap = Bitmap.createBitmap(40 + shade, 40, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    /** A recorded video as the camera app leaves it (the bytes are not played here). */
    private static File video(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Writes 13 bytes: an "ftyp" box header with brand "mp42", then the name's length as one
        // byte, so files with names of different lengths differ.
        out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', (byte) name.length()});
        out.close();
        return file;
    }

    private static byte[] bytes(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies 4096-byte chunks until read returns no more bytes, then returns everything that
        // was read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
