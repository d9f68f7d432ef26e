/*
 * Drives the car screens end to end under Robolectric. Before each test the @Before registers a
 * user through Service, logs in and waits for the main screen. The tests then walk the brand list
 * into the type list, send a licence picture back as a gallery result, and check the chosen car on
 * the mine tab and on the user's own profile. They also filter and search brands. The helpers wait
 * for a list to fill (list), tap a row and let 300 ms pass (pick), and write a small JPEG to the
 * cache dir (picture). Every step reads host.current() after the previous one has settled.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.model.CarBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sortListView.CarSortModel;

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
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user's car: brand and type picked, licence photo sent, shown on the mine tab; the car search. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {
    private AppHost host;

    @Before
    public void newUserLoggedIn() throws Exception {
        host = new AppHost();
        // The account is created straight through Service, so the login that follows has a user to
        // match; every test in this class logs in with this same number.
        new Service(RuntimeEnvironment.getApplication()).regiestUserToServer("13955550001", "secret1");
        host.launch(LoginActivity.class);
        ((EditText) host.current().findViewById(R.id.et_login_phone)).setText("13955550001");
        ((EditText) host.current().findViewById(R.id.et_login_pwd)).setText("secret1");
        host.click(R.id.btn_login);
        // Login answers asynchronously, so the wait holds until MainActivity is in front before
        // any test starts.
        host.until(() -> host.current() instanceof MainActivity);
    }

    @Test
    public void brandTypeAndLicenceShowAsTheUsersCar() throws Exception {
        MainActivity main = (MainActivity) host.current();
        host.click(R.id.menu_mine_rel);
        // host.click gives back the screen in front after the tap, so this checks that the car row
        // opens the authentication screen.
        assertEquals(CarAuthenActivity.class, host.click(R.id.my_car_right_lin).getClass());

        host.click(R.id.car_authen_cartype);
        ListView brands = list(R.id.lv_carlis);
        List<String> names = new ArrayList<String>();
        // Rows are read from the adapter items, not from the views, so every brand and its section
        // letter is covered, even rows not laid out.
        for (int i = 0; i < brands.getCount(); i++) {
            CarSortModel brand = (CarSortModel) brands.getItemAtPosition(i);
            names.add(brand.getSortLetters() + " " + brand.getCarName());
        }
        // The expected list fixes both the letter order and the order inside the B group, so any
        // change to the sorting breaks this assertion.
        assertEquals(Arrays.asList("A 奥迪", "B 宝马", "B 奔驰", "B 保时捷", "F 法拉利", "L 兰博基尼", "T 特斯拉"), names);
        // The shown texts place a letter header only before the first brand of its group: A before
        // 奥迪, B before 宝马, and no second B before 奔驰.
        assertEquals(Arrays.asList("A", "奥迪", "B", "宝马", "奔驰"), AppHost.texts(brands).subList(0, 5));
        // Position 1 is 宝马 in the list checked above; tapping it opens that brand's type list.
        pick(brands, 1);
        ListView types = list(R.id.lv_car_types);
        assertEquals(Arrays.asList("宝马3系", "宝马X5"), AppHost.texts(types));
        // Picking the second type, 宝马X5, returns to the authentication screen, which pick gives
        // back.
        Activity authen = pick(types, 1);
        assertEquals(CarAuthenActivity.class, authen.getClass());
        assertEquals(Arrays.asList("宝马X5"), AppHost.texts(authen.findViewById(R.id.car_authen_cartype)));

        host.click(R.id.car_authen_license);
        // The photo source chooser is a DialogFragment found by its tag; button_item2 starts the
        // activity that is read next as the gallery request.
        DialogFragment photo = (DialogFragment) authen.getFragmentManager().findFragmentByTag("blurdialog");
        photo.getDialog().findViewById(R.id.button_item2).performClick();
        Intent gallery = shadowOf(authen).getNextStartedActivityForResult().intent;
        File picked = picture();
        // The pick is answered through the shadow with RESULT_OK and a file Uri, the route a
        // gallery result takes into onActivityResult.
        shadowOf(authen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.click(R.id.car_authen_confirm);
        // Confirm submits asynchronously, and the tip dialog appearing is the sign that the
        // submission has answered.
        host.until(() -> authen.getFragmentManager().findFragmentByTag("TitleDialogFragment") != null);
        assertTrue("the picked gallery picture is kept", picked.exists());
        DialogFragment tip = (DialogFragment) authen.getFragmentManager().findFragmentByTag("TitleDialogFragment");
        assertTrue(AppHost.texts(tip.getDialog().getWindow().getDecorView()).get(0).startsWith("您的认证申请已提交"));
        tip.getDialog().findViewById(R.id.dialog_tip_cancel).performClick();

        // Closing the tip must bring the same MainActivity instance back to the front.
        host.until(() -> host.current() == main);
        final View mine = main.findViewById(R.id.my_car_right_lin);
        // the name shows at once from the saved car; the logo once the profile from the server has it
        host.until(() -> main.findViewById(R.id.my_car_icon).getVisibility() == View.VISIBLE);
        assertTrue(AppHost.texts(mine).contains("宝马X5"));

        // on the profile the car under review shows its mark, not 已认证
        Activity profile = host.launch(FriendDetailActivity2.class, new Intent(main, FriendDetailActivity2.class)
                .putExtra("id", com.evsara.aiyep.sp.UserInfoUtil.getInstance(main).getUid()));
        // The profile loads asynchronously, so the wait holds until the car name has arrived
        // before the marks are read.
        host.until(() -> "宝马X5".equals(host.text(R.id.friend_detail_car_name)));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.friend_detail_authed).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.friend_detail_unauth).getVisibility());
    }

    @Test
    public void brandPickerNarrowsToTheBrandsNamingTheTypedPart() throws Exception {
        host.click(R.id.menu_mine_rel);
        host.click(R.id.my_car_right_lin);
        host.click(R.id.car_authen_cartype);
        ListView brands = list(R.id.lv_carlis);
        // Only 兰博基尼 contains 基尼, and its letter header L stays with it.
        host.type(R.id.ced_car_title, "基尼");
        // 300 ms are let pass so that the filtered rows are in the list before they are read.
        host.run(Duration.ofMillis(300));
        assertEquals(Arrays.asList("L", "兰博基尼"), AppHost.texts(brands));
        host.type(R.id.ced_car_title, "拖拉机");
        // An unmatched word leaves no rows at all, not even a letter header.
        assertEquals(0, brands.getCount());
        host.type(R.id.ced_car_title, "");
        // Clearing the field brings back all seven brands listed in the first test.
        assertEquals(7, brands.getCount());
    }

    /** Nothing in this version opens SelectCarActivity (the car authentication uses SelectCarActivity2): started here. */
    @Test
    public void searchFindsABrandByPartOfItsNameAndNothingForAnUnknownWord() throws Exception {
        // Launched directly with no extras.
        SelectCarActivity select = host.launch(SelectCarActivity.class);
        // list() waits until the brand list shows text, so the section letters and names are read
        // only after loading.
        assertEquals(Arrays.asList("A", "奥迪", "B", "宝马"), AppHost.texts(list(R.id.select_car_type_list)).subList(0, 4));
        search(select, "奥");
        Activity found = host.until(() -> host.current() instanceof SearchCarActivity);
        ListView results = list(R.id.search_car_type_list);
        // A search result lists the matching brand first, then its types.
        assertEquals(Arrays.asList("奥迪", "奥迪A4L", "奥迪Q5", "奥迪A6L"), AppHost.texts(results));
        pick(results, 0);
        ListView types = list(R.id.search_car_list);
        // Tapping the brand narrows the second list to that brand's types only, without the brand
        // row.
        assertEquals(Arrays.asList("奥迪A4L", "奥迪Q5", "奥迪A6L"), AppHost.texts(types));
        pick(types, 1);
        host.until(() -> select.isFinishing());
        // Picking a type finishes SelectCarActivity with the chosen CarBean under the "car" extra,
        // and the search screen finishes with it.
        assertEquals("奥迪Q5", ((CarBean) shadowOf(select).getResultIntent().getSerializableExtra("car")).getF_car_name());
        assertTrue(found.isFinishing());

        SelectCarActivity again = host.launch(SelectCarActivity.class);
        // The search starts only after the brand list has loaded.
        list(R.id.select_car_type_list);
        search(again, "拖拉机");
        host.until(() -> host.current() instanceof SearchCarActivity);
        // An unknown word opens the search screen with an empty result and the toast checked here.
        host.until(() -> "没有搜索到相关数据!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) host.current().findViewById(R.id.search_car_type_list)).getCount());
    }

    private void search(Activity screen, String word) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.select_car_search)).getChildAt(0)).setText(word);
        host.run(Duration.ofMillis(300));
    }

    private ListView list(int id) throws Exception {
        // host.until gives back a screen that holds the id. The list is taken from that screen,
        // and the second wait holds until it shows any text.
        final ListView list = (ListView) host.until(() -> host.current().findViewById(id) != null).findViewById(id);
        host.until(() -> !AppHost.texts(list).isEmpty());
        return list;
    }

    private Activity pick(ListView list, int position) {
        // getChildAt takes an index among laid-out children, which equals the adapter position
        // only while the list sits at its top; the same number is passed as position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        return host.run(Duration.ofMillis(300));
    }

    private File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 60×40 bitmap compressed to JPEG at quality 80 gives a small real image file that
        // the licence upload can read.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        // Closed before returning, so the bytes are on disk before the Uri is handed to the
        // screen.
        out.close();
        return file;
    }
}
