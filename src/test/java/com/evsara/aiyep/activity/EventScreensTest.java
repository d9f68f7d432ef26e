package com.evsara.aiyep.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Events from the perimeter tab: list and like, detail, joining a free and a paid one, the joined list. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    private static final String TEL = "13955550002";
    private AppHost host;
    private MainActivity main;

    @Before
    public void newUserOnThePerimeterTab() throws Exception {
        host = new AppHost();
        UserInfoUtil userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        userinfo.saveUid(new Service(RuntimeEnvironment.getApplication()).regiestUserToServer(TEL, "secret1").getUserid());
        userinfo.saveUphone(TEL);
        main = host.launch(MainActivity.class);
        click(R.id.menu_perimeter_rel);
    }

    @Test
    public void likedEventShowsLikedWithItsCountRaisedOnReopening() throws Exception {
        Activity events = click(R.id.huodong_msg);
        assertEquals(HuodongActivity.class, events.getClass());
        ListView list = rows(events);
        View first = list.getChildAt(1);
        assertEquals(Arrays.asList("周五电音派对", "0", "MAO Livehouse", "1"), AppHost.texts(first));
        first.findViewById(R.id.praise_activitys).performClick();
        host.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((android.widget.TextView) first.findViewById(R.id.count_praise)).getText().toString());
        click(R.id.activity_button_back);

        events = click(R.id.huodong_msg);
        first = rows(events).getChildAt(1);
        assertEquals(Arrays.asList("周五电音派对", "0", "MAO Livehouse", "2"), AppHost.texts(first));
        assertEquals(R.drawable.is_praised, shadowOf(first.findViewById(R.id.praise_activitys).getBackground()).getCreatedFromResId());
        first.findViewById(R.id.praise_activitys).performClick();
        host.until(() -> "此活动你已经点过赞了， 亲".equals(ShadowToast.getTextOfLatestToast()));
    }

    private ListView rows(Activity events) throws Exception {
        ListView list = ((PullToRefreshListView) events.findViewById(R.id.huodong_list_detail)).getRefreshableView();
        host.until(() -> list.getChildCount() > 2);
        return list;
    }

    private Activity click(int id) {
        host.current().findViewById(id).performClick();
        return host.run(Duration.ofMillis(300));
    }
}
