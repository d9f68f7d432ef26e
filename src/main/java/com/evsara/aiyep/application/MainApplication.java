package com.evsara.aiyep.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.evsara.aiyep.G;
import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.interfce.CpyInteface;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.receiver.MessageReceiver;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.talk.IMService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * The application: image loader, database and chat service are set up here, and it keeps the
 * open screens so that they can be closed together.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    private DbUtils dbUtils;
    private HttpUtils httpUtils;
    private final Stack<Activity> atys = new Stack<Activity>();
    private final List<CpyInteface> cpys = new ArrayList<CpyInteface>();
    private final List<MessageReceiver.EventHandler> atyEventHandler = new ArrayList<MessageReceiver.EventHandler>();
    private final Map<String, Integer> faceMap = new HashMap<String, Integer>();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        dbUtils = DbUtils.create(this, G.DbName);
        httpUtils = new HttpUtils();
        startService(new Intent(this, IMService.class));
    }

    public DbUtils getDbUtils() {
        return dbUtils;
    }

    public HttpUtils getHttpUtils() {
        return httpUtils;
    }

    public UserInfoUtil getSharPrence() {
        return UserInfoUtil.getInstance(this);
    }

    /**
     * The signed-in user as stored on this device, or null. (Not named getUser: Android's
     * ContextWrapper has a hidden getUser().)
     */
    public User getLoginUser() {
        return UserDButils.getInstance().getWhichIdUser(getSharPrence().getUid());
    }

    public void pushAty(Activity aty) {
        atys.remove(aty);
        atys.push(aty);
    }

    /** The screen on top, or null. */
    public Activity pollAty() {
        return atys.isEmpty() ? null : atys.peek();
    }

    public void removeAty(Activity aty) {
        atys.remove(aty);
    }

    public void putCpy(CpyInteface cpy) {
        if (!cpys.contains(cpy)) {
            cpys.add(cpy);
        }
    }

    public void pollCpy(CpyInteface cpy) {
        cpys.remove(cpy);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /** Signs out of the chat SDK. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        HXSDKHelper.getInstance().logout(unbindDeviceToken, callback);
    }

    public List<MessageReceiver.EventHandler> getAtyEventHandler() {
        return atyEventHandler;
    }

    public Map<String, Integer> getFaceMap() {
        return loadFaces();
    }

    public Map<String, Integer> getKeyMap() {
        return loadFaces();
    }

    /** Number of faces: drawables f000 to f104. */
    public static final int FACE_COUNT = 105;

    /**
     * Fills the face map once: the key "[f000]" to the drawable f000, and so on up to f104.
     */
    private synchronized Map<String, Integer> loadFaces() {
        if (faceMap.isEmpty()) {
            for (int i = 0; i < FACE_COUNT; i++) {
                String name = String.format(Locale.US, "f%03d", i);
                int id = getResources().getIdentifier(name, "drawable", getPackageName());
                if (id != 0) {
                    faceMap.put("[" + name + "]", id);
                }
            }
        }
        return faceMap;
    }

    /** Plays the glass sound. */
    public void ringWine() {
        MediaPlayer player = MediaPlayer.create(this, R.raw.icewine);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    /** Closes every screen and signs out of the chat socket. */
    public void finish() {
        finishWithoutClearLoggin();
        stopService(new Intent(this, IMService.class));
    }

    /** Closes every screen. */
    public void finishWithoutClearLoggin() {
        for (CpyInteface cpy : new ArrayList<CpyInteface>(cpys)) {
            cpy.clear();
        }
        for (Activity aty : new ArrayList<Activity>(atys)) {
            aty.finish();
        }
        cpys.clear();
        atys.clear();
    }
}
