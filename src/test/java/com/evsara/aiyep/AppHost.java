package com.evsara.aiyep;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsara.aiyep.db.CarDButils;
import com.evsara.aiyep.talk.IMService;
import com.evsara.aiyep.talk.IMyAidlInterface;
import com.evsara.aiyep.talk.WebSocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the app under Robolectric: the stand-in servers, the IM service that
 * screens bind to, the connectivity broadcast, the receivers of the manifest, the screens that the
 * app starts, and the main looper's clock.
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity current;
    private final List<ActivityController<? extends Activity>> open = new ArrayList<ActivityController<? extends Activity>>();
    private final IMService imService;
    /** Each screen the app started, with the screen that started it (which gets its result). */
    private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();

    public AppHost() throws Exception {
        resetSingletons();
        StubServers.start();
        imService = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), imService.onBind(null));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        registerManifestReceivers();
        idle();
    }

    /** The receivers the manifest declares hear the broadcasts their filters name, as on a device. */
    private void registerManifestReceivers() throws Exception {
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, receiver.name))) {
                app.registerReceiver((BroadcastReceiver) Class.forName(receiver.name).newInstance(), filter);
            }
        }
    }

    /**
     * The app's singletons keep the database of the first test's application: each test gets a
     * fresh one, as a new process would.
     */
    public static void resetSingletons() throws Exception {
        // the chat socket of the previous test closes with its process
        java.lang.reflect.Field socket = WebSocketManager.class.getDeclaredField("instance");
        socket.setAccessible(true);
        if (socket.get(null) != null) {
            ((WebSocketManager) socket.get(null)).close();
            socket.set(null, null);
        }
        String[] singletons = {"com.evsara.aiyep.db.UserDButils", "com.evsara.aiyep.db.SearchKeyDButils",
                "com.evsara.aiyep.db.MsgDButils", "com.evsara.aiyep.db.HomeDButils", "com.evsara.aiyep.db.BarDButils",
                "com.evsara.aiyep.talk.ChatHandler"};
        for (String name : singletons) {
            java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field cars = CarDButils.class.getDeclaredField("carDB");
        cars.setAccessible(true);
        cars.set(null, new CarDButils());
    }

    /** Starts the screen as the launcher would. */
    public <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        current = controller.get();
        return controller.get();
    }

    /** Recreates the current screen, as turning the device does. */
    public Activity recreate() {
        for (ActivityController<? extends Activity> controller : open) {
            if (controller.get() == current) {
                current = controller.recreate().get();
                break;
            }
        }
        return current;
    }

    /** Lets time pass on the main looper and opens each screen the app starts meanwhile. */
    public Activity run(Duration time) {
        for (long waited = 0; waited <= time.toMillis(); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        return current;
    }

    /** Runs the main looper until the condition holds (background work included), at most 10 s. */
    public Activity until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
            follow();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out on " + current);
        }
        return current;
    }

    /** Taps the view of the current screen, then lets the screen react. */
    public Activity click(int id) {
        current.findViewById(id).performClick();
        return run(Duration.ofMillis(300));
    }

    public void type(int id, String text) {
        ((android.widget.EditText) current.findViewById(id)).setText(text);
    }

    public String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    /** True when none of the app's HTTP calls (HttpUtil's pool) is running. */
    public static boolean httpIdle() throws Exception {
        java.lang.reflect.Field pool = com.evsara.aiyep.utils.HttpUtil.class.getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        return ((java.util.concurrent.ThreadPoolExecutor) pool.get(null)).getActiveCount() == 0;
    }

    /** The IM service's interface, as a bound screen gets it. */
    public IMyAidlInterface imService() {
        return IMyAidlInterface.Stub.asInterface(imService.onBind(null));
    }

    public Activity current() {
        return current;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screens the app started and closes the ones it finished, as the system would. */
    private void follow() {
        for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(open)) {
            if (controller.get().isFinishing()) {
                open.remove(controller);
                controller.pause().stop().destroy();
                idle();
                returnTo(callers.remove(controller.get()), controller);
            }
        }
        if (current != null && current.isFinishing() && !open.isEmpty()) {
            current = open.get(open.size() - 1).get();
        }
        ShadowApplication shadow = shadowOf(app);
        Intent next = shadow.getNextStartedActivity();
        while (next != null) {
            if (next.getComponent() == null) {
                // for another app (gallery, camera, dialer): not opened here
                next = shadow.getNextStartedActivity();
                continue;
            }
            try {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity caller = current;
                callers.put(launch(screen, next), caller);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
            next = shadow.getNextStartedActivity();
        }
    }

    /**
     * The screen that started a finished one comes back to the front: it is stopped and restarted
     * (it stayed resumed meanwhile), gets the finished screen's result, and resumes.
     */
    private void returnTo(Activity caller, ActivityController<? extends Activity> finished) {
        for (ActivityController<? extends Activity> controller : open) {
            if (controller.get() == caller && !caller.isFinishing()) {
                controller.pause().stop().restart();
                int code = shadowOf(finished.get()).getResultCode();
                Intent result = shadowOf(finished.get()).getResultIntent();
                if (code != Activity.RESULT_CANCELED || result != null) {
                    shadowOf(caller).receiveResult(finished.get().getIntent(), code, result);
                }
                controller.resume();
                idle();
                return;
            }
        }
    }

    /** The texts of the shown text views, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
