package com.evsara.aiyep.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.DaoHangActivity;
import com.evsara.aiyep.activity.DetailBarActivity;
import com.evsara.aiyep.activity.OuYuActivity;
import com.evsara.aiyep.activity.PhotoWallActivity;
import com.evsara.aiyep.activity.PuYouActivity;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens of one bar and of the people and places around, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarScreensTest {
    private AppHost host;
    private MainActivity home;
    private PullToRefreshListView list;

    private void openHome() throws Exception {
        host = new AppHost();
        home = HomeScreenTest.logIn(host);
        list = (PullToRefreshListView) home.findViewById(R.id.fragment_bar_listview);
        host.until(() -> HomeScreenTest.rows(list) == 10);
        HomeScreenTest.dismissOverlays(host, home, "系统定位到上海市，需要切换城市吗？");
    }

    private DetailBarActivity openBar(String name) throws Exception {
        int row = HomeScreenTest.bars(list).indexOf(name) + list.getRefreshableView().getHeaderViewsCount();
        list.getRefreshableView().performItemClick(null, row, row);
        return (DetailBarActivity) host.until(() -> host.current() instanceof DetailBarActivity);
    }

    @Test
    public void barDetailWithPhotosNavigationAndThePeopleThere() throws Exception {
        openHome();
        final DetailBarActivity bar = openBar("人民广场电音");
        List<String> texts = AppHost.texts(bar.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("人民广场电音", "西藏中路88号", "20:00-03:00", "021-63210005")));
        final ulucu.hlistview.widget.HListView strip = (ulucu.hlistview.widget.HListView) bar.findViewById(R.id.detail_bar_gridview);
        host.until(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 3);
        AppHost.screenshot(bar, new File("target/bar.png"));
        strip.performItemClick(null, 1, 1);
        host.run(Duration.ofMillis(300));
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pager = findPager(viewer.getWindow().getDecorView());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        viewer.dismiss();

        bar.findViewById(R.id.acy_debar_bt_daohang).performClick();
        Activity map = host.until(() -> host.current() instanceof DaoHangActivity);
        assertTrue(AppHost.texts(map.getWindow().getDecorView()).toString(), AppHost.texts(map.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("人民广场电音", "西藏中路88号", "距您180米")));
        map.finish();
        host.until(() -> host.current() == bar);

        bar.findViewById(R.id.acy_debar_btn_puyou).performClick();
        // the search radar turns until the answer comes, two seconds after it
        host.run(Duration.ofSeconds(3));
        final PuYouActivity puyou = (PuYouActivity) host.until(() -> host.current() instanceof PuYouActivity);
        host.until(() -> names(puyou.findViewById(R.id.acy_ouyu_grid)).size() == 3);
        assertEquals("[小鹿, 阿杰, 酒吧女王]", names(puyou.findViewById(R.id.acy_ouyu_grid)).toString());
        puyou.finish();
        host.until(() -> host.current() == bar);

        bar.findViewById(R.id.acy_debar_btn_youyu).performClick();
        final OuYuActivity ouyu = (OuYuActivity) host.until(() -> host.current() instanceof OuYuActivity);
        host.until(() -> names(ouyu.findViewById(R.id.acy_ouyu_grid)).size() == 2);
        assertEquals("[小鹿, 阿杰]", names(ouyu.findViewById(R.id.acy_ouyu_grid)).toString());
    }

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
        AbsListView rows = ((com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase<? extends AbsListView>) grid).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            names.add(((FriendBean) rows.getAdapter().getItem(i)).getNickname());
        }
        return names;
    }
}
