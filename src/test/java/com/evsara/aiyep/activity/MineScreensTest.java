package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, its profile screens and the settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    private AppHost host;
    private UserInfoUtil userinfo;
    private Service service;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        userinfo.saveVersion("1.0");
        service = new Service(RuntimeEnvironment.getApplication());
    }

    @Test
    public void profileEditsAreShownAgainAndAfterAFreshLogin() throws Exception {
        String tel = "13966660001";
        String uid = service.regiestUserToServer(tel, "secret1").getUserid();
        logIn(tel, "secret1");
        click(R.id.menu_mine_rel);
        click(R.id.frag_mine_lin_detail);
        Activity detail = host.until(() -> host.current() instanceof UserDetailActivity);

        click(R.id.update_nick);
        type(R.id.nickname, "夜归人");
        click(R.id.update_nick);
        host.until(() -> host.current() == detail && "夜归人".equals(text(R.id.acy_nick)));

        click(R.id.my_birth_num);
        host.until(() -> host.current() instanceof MyBirthActivity);
        ((WheelView) host.current().findViewById(R.id.month)).setCurrentItem(2);
        ((WheelView) host.current().findViewById(R.id.day)).setCurrentItem(7);
        click(R.id.btn_bitth);
        host.until(() -> host.current() == detail);
        final String birthday = text(R.id.frag_mine_tv_birth);
        assertTrue(birthday, birthday.matches("\\d{4}-3-8"));
        assertEquals("双鱼座", text(R.id.my_con_num));

        click(R.id.my_tag);
        Activity tags = host.until(() -> host.current() instanceof MyTagActivity);
        final ViewGroup grid = (ViewGroup) tags.findViewById(R.id.regtag_gridview);
        host.until(() -> grid.getChildCount() > 2);
        grid.getChildAt(2).findViewById(R.id.item_tv).performClick();
        click(R.id.reg_submit);
        host.until(() -> host.current() == detail);
        final ViewGroup mine = (ViewGroup) detail.findViewById(R.id.label_gd);
        host.until(() -> AppHost.texts(mine).contains("麦霸"));

        click(R.id.set_head_img_con);
        DialogFragment photo = (DialogFragment) detail.getFragmentManager().findFragmentByTag("blur_sample");
        photo.getDialog().findViewById(R.id.blurDialog_item2).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        host.until(() -> service.getSelfInfoFromServer(uid, uid).getUser().getAvatar() != null);
        click(R.id.leftbtn);

        click(R.id.frag_mine_lin_hb);
        Activity status = host.until(() -> host.current() instanceof MyStatusActivity);
        pickInGrid(status, R.id.status_gridview, 1);
        click(R.id.mystatus_btn);
        host.until(() -> host.current() instanceof MainActivity);

        MyConstelActivity signs = host.launch(MyConstelActivity.class);
        pickInGrid(signs, R.id.con_gridview, 7);
        click(R.id.btn_bitth);
        host.until(() -> host.current() instanceof MainActivity);

        SettingActivity settings = host.launch(SettingActivity.class);
        click(R.id.bg_linear);
        DialogFragment background = (DialogFragment) settings.getFragmentManager().findFragmentByTag("blur_sample");
        background.getDialog().findViewById(R.id.blurDialog_item2).performClick();
        pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        host.until(() -> service.getSelfInfoFromServer(uid, uid).getUser().getBackground() != null);
        assertEquals(service.getSelfInfoFromServer(uid, uid).getUser().getBackground(), userinfo.getBackground());
        click(R.id.common_left_btn);

        UserDetailBean onServer = service.getSelfInfoFromServer(uid, uid);
        assertEquals("夜归人", onServer.getUser().getNickName());
        assertEquals(birthday, onServer.getUser().getBirthday());
        assertEquals("天蝎座", onServer.getUser().getConstellation());
        assertEquals("微醺", onServer.getUser().getStatus());
        assertEquals("麦霸", onServer.getTag().get(0).getTagName());

        userinfo.logout();
        host.current().finish();
        logIn(tel, "secret1");
        click(R.id.menu_mine_rel);
        host.until(() -> "夜归人".equals(text(R.id.my_name)));
        click(R.id.frag_mine_lin_detail);
        Activity again = host.until(() -> host.current() instanceof UserDetailActivity);
        final ViewGroup shown = (ViewGroup) again.findViewById(R.id.label_gd);
        host.until(() -> AppHost.texts(shown).contains("麦霸"));
        assertEquals("夜归人", text(R.id.acy_nick));
        assertEquals(birthday, text(R.id.frag_mine_tv_birth));
        assertEquals("天蝎座", text(R.id.my_con_num));
        assertEquals("微醺", userinfo.getState());
        assertEquals(onServer.getUser().getBackground(), userinfo.getBackground());
    }

    private void logIn(String tel, String pwd) throws Exception {
        host.launch(LoginActivity.class);
        type(R.id.et_login_phone, tel);
        type(R.id.et_login_pwd, pwd);
        click(R.id.btn_login);
        host.until(() -> host.current() instanceof MainActivity);
    }

    private void pickInGrid(Activity screen, int id, int position) {
        GridView grid = (GridView) screen.findViewById(id);
        grid.performItemClick(grid.getChildAt(position), position, position);
        host.run(Duration.ofMillis(300));
    }

    private Activity click(int id) {
        host.current().findViewById(id).performClick();
        return host.run(Duration.ofMillis(300));
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }
}
