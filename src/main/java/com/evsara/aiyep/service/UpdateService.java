/*
 * Checks once, on creation, for a newer app release and opens the update dialog only when the
 * server demands a forced update. checkUpdate reads the installed version name and hands
 * HttpUtil.execute a Runnable that asks Service.upDateApp for an update bean, stores it in
 * updateBean and posts message 1 to mHandler. The handler then either sets G.NEED_FORCE_UPDATE and
 * starts UpdateDialogActivity, or just stops the service. A missing network or a failed package
 * lookup also stops it.
 */
package com.evsara.aiyep.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evsara.aiyep.G;
import com.evsara.aiyep.activity.UpdateDialogActivity;
import com.evsara.aiyep.model.NewUpdateBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;

/**
 * Extends android.app.Service by its full name because the plain name Service refers to the
 * same-package class that makes the update request.
 */
public class UpdateService extends android.app.Service {
    private UserInfoUtil userInfo;
    private Service service;
    private boolean isFirstStart=false;
    private String versionName="";
    private NewUpdateBean updateBean;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }




    @Override
    public void onCreate() {
        super.onCreate();
        service = new Service(getApplicationContext());
        userInfo = UserInfoUtil.getInstance(getApplicationContext());
        checkUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.e("zb","onstart");
        return super.onStartCommand(intent, flags, startId);
    }

    private void showUpdate(boolean needForce,NewUpdateBean updateBean){
        Intent it =new Intent(this, UpdateDialogActivity.class);
        it.putExtra("force", needForce);
        it.putExtra("bean",updateBean);
        // Needed to start an activity from a service context, which has no task of its own.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        stopSelf();
    }


    /**
     * Created during construction on the main thread, so handleMessage runs there and can start
     * the activity. It reads updateBean only after the Runnable has posted message 1.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(updateBean!=null&&updateBean.isForceUpdate()){
                        G.NEED_FORCE_UPDATE=true;
                        showUpdate(true,updateBean);
                    } else{
                        stopSelf();
                    }
                    break;
            }
        }
    };

    /**
     * Called only from onCreate, so later starts of an already running service do not check again.
     * Without network nothing is posted, and the service stops itself.
     */
    private void checkUpdate() {
        try {
            // The installed version name is what upDateApp compares against on the server side of
            // the request.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionName=pInfo.versionName;
            if(HttpUtil.isNetworkAvailable(getApplicationContext())){
                HttpUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The bean is stored before the message is sent, so the handler sees the
                        // result of this request.
                        updateBean=service.upDateApp(versionName);
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else {
                stopSelf();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            stopSelf();
        }

    }
}
