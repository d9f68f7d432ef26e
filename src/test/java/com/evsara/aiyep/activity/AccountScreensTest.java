/*
 * Drives the account screens through AppHost, which clicks and types by view id, waits on
 * conditions and returns the activity in front. The setup saves version 1.0 and launches
 * LoadingActivity, so every test begins on NewFirstLoginActivity. Each outcome is checked three
 * ways: in the preferences of UserInfoUtil, in the local user database through UserDButils, and on
 * the server through direct Service calls, which also register the accounts some tests need. SMS
 * codes are read back from the saved preferences, or from an activity's private mRand field by
 * reflection, and typed in as a user would.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering and logging in from the first screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private AppHost host;
    private UserInfoUtil userinfo;

    @Before
    public void firstScreen() throws Exception {
        // The host is created before UserInfoUtil is fetched and written, in the same order as in
        // the other tests.
        host = new AppHost();
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        // A saved version skips the guide, so the 3 s run ends on the first login screen.
        userinfo.saveVersion("1.0");
        host.launch(LoadingActivity.class);
        assertEquals(NewFirstLoginActivity.class, host.run(Duration.ofSeconds(3)).getClass());
    }

    @Test
    public void registerWithSmsCodeProfileAndTags() throws Exception {
        final String tel = "13922223333";
        final Activity stepOne = host.click(R.id.new_btn_reg);
        assertEquals(NewRegStepOneActivity.class, stepOne.getClass());
        Activity agreement = host.click(R.id.tv_regOne_Agreement);
        assertEquals("file:///android_asset/user.html",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        // The agreement's back button returns to the same step-one instance, not a new one.
        assertEquals(stepOne, host.click(R.id.agreement_back));
        host.type(R.id.et_regOne_phone, "13922223338");
        // An 11-digit number must leave the field enabled, because the next line retypes it.
        assertTrue("a mistyped 11-digit number can be corrected", stepOne.findViewById(R.id.et_regOne_phone).isEnabled());
        host.type(R.id.et_regOne_phone, tel);
        host.click(R.id.btn_regOne_getValCode);
        // Requesting a code stores it in the preferences, so the test waits until it is six
        // characters long.
        host.until(() -> userinfo.getValidateTelCode().length() == 6);
        // Types a code that cannot match: if the saved code is 000000 it types 000001, and
        // otherwise 000000. The next step must then show the wrong-code toast and stay on step
        // one.
        host.type(R.id.et_regOne_valCode, "000000".equals(userinfo.getValidateTelCode()) ? "000001" : "000000");
        host.type(R.id.et_regOne_pwd, "secret1");
        host.type(R.id.et_regOne_pwd_twice, "secret1");
        host.click(R.id.btn_regOne_nextStep);
        assertEquals("错误的验证码", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_regOne_valCode, userinfo.getValidateTelCode());
        host.click(R.id.btn_regOne_nextStep);

        // Step one saves the phone before the profile screen opens.
        Activity profile = host.until(() -> host.current() instanceof NewRegOneActivity);
        assertEquals(tel, userinfo.getUphone());
        host.type(R.id.regone_nickname, "新朋友");
        host.click(R.id.regone_birthday_btn);
        // Confirms the date picker with whatever date it starts on.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_timepicker_confirm).performClick();
        host.click(R.id.regone_head);
        host.run(Duration.ofMillis(100));
        // Tapping the head opens a dialog fragment tagged "blur_sample". Its second item starts a
        // picker for a result, which is answered with the URI of a 40×40 JPEG.
        DialogFragment photo = (DialogFragment) profile.getFragmentManager().findFragmentByTag("blur_sample");
        photo.getDialog().findViewById(R.id.blurDialog_item2).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        host.click(R.id.regone_next);

        Activity tags = host.until(() -> host.current() instanceof NewRegTwoActivity);
        final ViewGroup grid = (ViewGroup) tags.findViewById(R.id.regtwo_gridview);
        // The tag grid fills asynchronously; the test waits for a first item before ticking the
        // first radio button and tapping that item's text.
        host.until(() -> grid.getChildCount() > 0);
        ((RadioButton) tags.findViewById(R.id.regtwo_rb_1)).setChecked(true);
        grid.getChildAt(0).findViewById(R.id.item_tv).performClick();
        host.click(R.id.regtwo_next);

        host.until(() -> host.current() instanceof NewRegThreeActivity);
        // Step three asks again for the phone and the password chosen in step one.
        host.type(R.id.regthree_et_number, tel);
        host.type(R.id.regthree_et_pass, "secret1");
        host.click(R.id.regthree_next_btn);
        host.until(() -> host.current() instanceof NewLoginActivity);
        // The saved uid must resolve in the local database to the registered phone and nickname.
        // The server copy must show the same nickname, the tag picked in step two first, and a
        // non-empty avatar from the uploaded picture.
        assertEquals(tel, UserDButils.getInstance().getWhichIdUser(userinfo.getUid()).getPhone());
        assertEquals("新朋友", UserDButils.getInstance().getWhichIdUser(userinfo.getUid()).getName());
        UserDetailBean onServer = new Service(host.current()).getSelfInfoFromServer(userinfo.getUid(), userinfo.getUid());
        assertEquals("新朋友", onServer.getUser().getNickName());
        assertEquals("夜店达人", onServer.getTag().get(0).getTagName());
        assertTrue(onServer.getUser().getAvatar().length() > 0);
    }

    @Test
    public void registerStepOneRefusesMismatchedPasswords() throws Exception {
        host.click(R.id.new_btn_reg);
        // The two passwords differ only in their last two characters.
        sendStepOne("13922224444", "yue2468", "yue2486");
        host.run(Duration.ofSeconds(1));
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(NewRegStepOneActivity.class, host.current().getClass());
        // A server login for that phone is refused as unregistered, which shows the mismatch
        // stopped registration before the account was created.
        assertEquals("该手机号未注册", new Service(host.current()).userLogin("13922224444", "yue2468", "", "").getReturnMsg());
    }

    @Test
    public void loginShowsTheServersRefusalThenOpensHome() throws Exception {
        // Account 1001, phone 13800000001 with password 123456, is used by several tests; the
        // wrong password keeps LoginActivity in front.
        assertEquals(LoginActivity.class, host.click(R.id.new_btn_login).getClass());
        host.type(R.id.et_login_phone, "13800000001");
        host.type(R.id.et_login_pwd, "wrong1");
        host.click(R.id.btn_login);
        host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class, host.current().getClass());

        host.type(R.id.et_login_pwd, "123456");
        host.click(R.id.btn_login);
        host.until(() -> host.current() instanceof MainActivity);
        assertEquals("1001", userinfo.getUid());
        // A successful login on LoginActivity switches auto login on and stores the user's
        // nickname locally.
        assertTrue(userinfo.getAutoLogin());
        assertEquals("夜猫子", UserDButils.getInstance().getWhichIdUser("1001").getName());
    }

    @Test
    public void newLoginScreenStaysOnAWrongPassword() throws Exception {
        // Launched directly, without the first screen's button. The first click has empty fields,
        // and the wrong password must keep the same instance in front while leaving the uid empty.
        NewLoginActivity login = host.launch(NewLoginActivity.class);
        host.click(R.id.login_btn_login);
        host.type(R.id.login_et_number, "13800000002");
        host.type(R.id.login_et_pass, "wrong1");
        host.click(R.id.login_btn_login);
        host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login, host.current());
        assertEquals("", userinfo.getUid());
    }

    @Test
    public void forgottenPasswordIsReplacedWithAnSmsCode() throws Exception {
        Service service = new Service(host.current());
        // The account is created directly on the server, so the forgotten-password screen has a
        // user to reset.
        service.regiestUserToServer("13933334444", "oldpass");
        host.click(R.id.new_btn_login);
        assertEquals(NewForgetPwdActivity.class, host.click(R.id.tv_login_forget_pwd).getClass());
        // The forgotten-password screen shares the step-one view ids with registration, so the
        // same helper fills it.
        sendStepOne("13933334444", "newpass", "newpass");

        host.until(() -> host.current() instanceof LoginActivity);
        // An okcode of "1" marks a successful login. The old password now gets the wrong-password
        // answer.
        assertEquals("1", service.userLogin("13933334444", "newpass", "", "").getOkcode());
        assertEquals("密码错误", service.userLogin("13933334444", "oldpass", "", "").getReturnMsg());
    }

    @Test
    public void forgottenPasswordRefusesMismatchedPasswords() throws Exception {
        Service service = new Service(host.current());
        service.regiestUserToServer("13933330000", "oldpass");
        host.click(R.id.new_btn_login);
        host.click(R.id.tv_login_forget_pwd);
        // The passwords differ only in the last digit, and the old password must still log in
        // afterwards.
        sendStepOne("13933330000", "fresh77", "fresh78");
        host.run(Duration.ofSeconds(1));
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(NewForgetPwdActivity.class, host.current().getClass());
        assertEquals("1", service.userLogin("13933330000", "oldpass", "", "").getOkcode());
    }

    @Test
    public void loginScreensForgottenPasswordWithTheSentCode() throws Exception {
        Service service = new Service(host.current());
        service.regiestUserToServer("13933338888", "oldpass");
        // This screen keeps the sent code in a private field named mRand, which the test reads by
        // reflection.
        final ForgetPsdActivity forget = host.launch(ForgetPsdActivity.class);
        host.type(R.id.forget_et_number, "13900009999");
        host.click(R.id.forget_btn_send_verify);
        // An unregistered number gets a refusal toast, and the test waits for it before retrying
        // with the registered one.
        host.until(() -> "该用户未注册!".equals(ShadowToast.getTextOfLatestToast()));

        host.type(R.id.forget_et_number, "13933338888");
        host.click(R.id.forget_btn_send_verify);
        final java.lang.reflect.Field sent = ForgetPsdActivity.class.getDeclaredField("mRand");
        sent.setAccessible(true);
        // The code is filled in asynchronously, so the test waits for it to be non-null and six
        // characters long.
        host.until(() -> sent.get(forget) != null && ((String) sent.get(forget)).length() == 6);
        host.type(R.id.forget_et_verify, (String) sent.get(forget));
        host.click(R.id.forget_btn_comfirm);
        // A correct code reveals the second section with the new-password fields.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.forget_second_lin).getVisibility());
        host.type(R.id.forget_et_newpass, "newpass");
        host.type(R.id.forget_et_newpass2, "newpass");
        host.click(R.id.forget_btn_confirm2);
        host.until(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", service.userLogin("13933338888", "newpass", "", "").getOkcode());
    }

    @Test
    public void guideWithASavedAccountLogsIntoChatAndGoesHome() throws Exception {
        // A saved account without auto login. Leaving the guide logs in to both the app and the
        // chat service, which imService reports.
        userinfo.saveUid("1001");
        userinfo.saveUphone("13800000001");
        userinfo.savePwd("123456");
        FirstIndexActivity guide = host.launch(FirstIndexActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pictrue_dialog_viewpager);
        pager.setCurrentItem(2, false);
        host.run(Duration.ofMillis(300));
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        host.until(() -> host.current() instanceof MainActivity);
        assertTrue(host.imService().isLogin());
    }

    @Test
    public void setPasswordNeedsTheOldOneThenLogsOut() throws Exception {
        Service service = new Service(host.current());
        // The registration answer supplies the uid, and saving it stands in for a logged-in
        // session.
        String uid = service.regiestUserToServer("13933335555", "oldpass").getUserid();
        userinfo.saveUid(uid);
        host.launch(SetPsdActivity.class);
        host.type(R.id.setpas_et_pass, "wrong1");
        host.type(R.id.setpas_et_newpass, "newpass");
        host.type(R.id.setpas_et_newpass_two, "newpass");
        host.click(R.id.setpas_btn_confirm);
        // A wrong old password keeps SetPsdActivity in front. With the right one, the screen logs
        // out to LoginActivity and clears the uid.
        host.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SetPsdActivity.class, host.current().getClass());

        host.type(R.id.setpas_et_pass, "oldpass");
        host.click(R.id.setpas_btn_confirm);
        host.until(() -> host.current() instanceof LoginActivity);
        assertEquals("", userinfo.getUid());
        assertEquals("1", service.userLogin("13933335555", "newpass", "", "").getOkcode());
    }

    @Test
    public void bindPhoneWithItsCode() throws Exception {
        Service service = new Service(host.current());
        String uid = service.regiestUserToServer("13933336666", "secret1").getUserid();
        userinfo.saveUid(uid);
        userinfo.saveUphone("13933336666");
        // The code is requested for 13933337777. The number is then changed to 13933338899 before
        // confirming, and that is refused, so the code holds only for the number it was sent to.
        BangDingActivity bind = host.launch(BangDingActivity.class);
        host.type(R.id.acy_bangding_et_phone, "13933337777");
        host.click(R.id.getyzm_btn);
        java.lang.reflect.Field sent = BangDingActivity.class.getDeclaredField("mRand");
        sent.setAccessible(true);
        // The code appears in mRand once the request completes, six characters long.
        host.until(() -> ((String) sent.get(bind)).length() == 6);
        host.type(R.id.getyzm_num, (String) sent.get(bind));
        host.type(R.id.acy_bangding_et_phone, "13933338899");
        host.click(R.id.getyzm_confirm);
        assertEquals("您的验证码输入错误", ShadowToast.getTextOfLatestToast());
        host.type(R.id.acy_bangding_et_phone, "13933337777");
        host.click(R.id.getyzm_confirm);

        host.until(() -> "修改手机成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success updates the saved phone, and on the server the password now works only with the
        // new number.
        assertEquals("13933337777", userinfo.getUphone());
        assertEquals("1", service.userLogin("13933337777", "secret1", "", "").getOkcode());
        assertEquals("该手机号未注册", service.userLogin("13933338899", "secret1", "", "").getReturnMsg());
    }

    private File picture() throws Exception {
        // Written to a fixed name in the cache directory, so each call replaces the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 40×40 bitmap compressed as JPEG at quality 80 is all the picker result needs.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    /** Step one of register or of the forgotten password: the phone, the SMS code it gets, the password twice. */
    private void sendStepOne(String tel, String pwd, String pwdTwice) throws Exception {
        host.type(R.id.et_regOne_phone, tel);
        host.click(R.id.btn_regOne_getValCode);
        // Both screens store the requested code in the preferences, so it can be waited on and
        // typed back exactly.
        host.until(() -> userinfo.getValidateTelCode().length() == 6);
        host.type(R.id.et_regOne_valCode, userinfo.getValidateTelCode());
        host.type(R.id.et_regOne_pwd, pwd);
        host.type(R.id.et_regOne_pwd_twice, pwdTwice);
        host.click(R.id.btn_regOne_nextStep);
    }
}
