/*
 * Launches LoadingActivity as the launcher would and checks where the app lands for three saved
 * states. A fresh install goes to the guide, whose last page leads to the first login screen with
 * its login and register buttons. A saved account with auto login goes to MainActivity, and one
 * without auto login goes to the first login screen. Each test creates its AppHost before writing
 * preferences and launching.
 */
package com.evsara.aiyep;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evsara.aiyep.activity.FirstIndexActivity;
import com.evsara.aiyep.activity.LoadingActivity;
import com.evsara.aiyep.activity.NewFirstLoginActivity;
import com.evsara.aiyep.sp.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the launcher, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsTheGuideThenLoginAndRegister() throws Exception {
        // No version is saved here, unlike the other two tests, and that is the case that shows
        // the guide.
        AppHost host = new AppHost();
        host.launch(LoadingActivity.class);
        Activity guide = host.run(Duration.ofSeconds(3));
        assertEquals(FirstIndexActivity.class, guide.getClass());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.pictrue_dialog_viewpager);
        // Jumps to page index 2 without animation. After 200 ms, the pager's last child is clicked
        // as the final page.
        pager.setCurrentItem(2, false);
        host.run(Duration.ofMillis(200));
        View lastPage = pager.getChildAt(pager.getChildCount() - 1);
        lastPage.performClick();
        Activity first = host.run(Duration.ofMillis(500));

        assertEquals(NewFirstLoginActivity.class, first.getClass());
        // Only the texts under the ll_login container are searched, so both button labels must
        // appear inside it.
        List<String> texts = AppHost.texts(first.findViewById(R.id.ll_login));
        assertTrue(texts.toString(), texts.contains("登录") && texts.contains("注册"));
    }

    @Test
    public void savedAccountWithAutoLoginOpensTheHomeScreen() throws Exception {
        AppHost host = new AppHost();
        UserInfoUtil user = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        user.saveVersion("1.0");
        user.saveUid("1001");
        user.saveUphone("13800000001");
        user.savePwd("123456");
        // Auto login is the only saved setting that differs from the next test.
        user.saveAutoLogin(true);

        host.launch(LoadingActivity.class);
        host.run(Duration.ofSeconds(3));
        // The home screen can appear after the 3 s run, so the test waits on the condition and
        // returns that activity.
        Activity home = host.until(() -> host.current() instanceof MainActivity);
        assertEquals(MainActivity.class, home.getClass());
    }

    @Test
    public void savedAccountWithoutAutoLoginGoesToLogin() throws Exception {
        AppHost host = new AppHost();
        UserInfoUtil user = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        user.saveVersion("1.0");
        user.saveUid("1001");
        user.saveUphone("13800000001");
        user.savePwd("123456");

        host.launch(LoadingActivity.class);
        // With the same account but no auto login, LoadingActivity stops at the first login
        // screen.
        assertEquals(NewFirstLoginActivity.class, host.run(Duration.ofSeconds(3)).getClass());
    }
}
