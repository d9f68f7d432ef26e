/*
 * Asks the user to confirm cancelling an order and carries out the cancel off the main thread. The
 * constructor starts a HandlerThread, builds a worker handler on it and a UI handler on the
 * calling thread, then inflates the layout and shows itself at once. Pressing cancel posts what=3
 * to the worker. The worker POSTs the order id with the user id to the cancel endpoint, reads
 * "msg" from the JSON reply with Gson and forwards it under the same code to the UI handler. The
 * UI handler then toasts the message and finishes the owning activity. Pressing wait only
 * dismisses.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.BaseActivity;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public abstract class CancleTipDialog2 extends Dialog implements View.OnClickListener {

    private Context mcontext;
    private Button btnWait;
    private Button btnCancel;
    /**
     * Horizontal decor padding in pixels, applied to both the left and right sides.
     */
    private final static int PADI = 50;
    private final static String tga_pn = "RechargeTipDialog_wh";
    private Handler uiHandler;
    private Handler submitHandler;
    /**
     * Named after the runtime class; it hosts submitHandler and is started in the constructor.
     */
    private HandlerThread submitThread = new HandlerThread(getClass().getName());
    private TextView tv_tip_order;
    private String mshowPrice;
    private String mlat;
    private String mlng;
    private String mprice;
    private String mtotal;
    private String mmemo;
    private String mtitle;
    private String mstartTime;
    private String mpnum;
    private String mbarName;
    private String mtitleImage;
    private String mbarAdress;
    private Service mService;
    private UserInfoUtil userinfo;
    private String id;
    private BaseActivity activity;
    private String userid;

    public CancleTipDialog2(Context context, BaseActivity activity, String id, String userid) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // Must run before getLooper below, which returns null for a thread that is not running and
        // would leave the handler without a looper.
        submitThread.start();
        //取消订单线程
        submitHandler = new Handler(submitThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // uiHandler is assigned later in the constructor, but messages only arrive
                    // after a button click, by which time it is set.
                    Message uimsg = uiHandler.obtainMessage();
                    uimsg.what = msg.what;
                    if (msg.what == 3) {
                        Map<String, String> params = new HashMap<String, String>();
                        System.out.println(CancleTipDialog2.this.id+":id");
                        params.put("odrId", CancleTipDialog2.this.id);
                        String res = HttpUtil.postToServer("/bacchus/odr/cancel", params, true, CancleTipDialog2.this.userid);
                        // The reply is parsed into a plain Map and only "msg" is kept; a missing
                        // key leaves obj null, and the UI side then skips the toast.
                        uimsg.obj = new Gson().fromJson(res, Map.class).get("msg");

                    }
                    uiHandler.sendMessage(uimsg);
                } catch (Exception e) {
                    // On any network or parse failure no message reaches uiHandler, so the
                    // activity stays open and only this error toast appears.
                    MUtils.toast(mcontext, "取消失败，请稍后再试");
                }
            }
        };
        //ui 更新
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                L.e(String.valueOf(msg.what));
                L.e(String.valueOf(Thread.currentThread().getId()));
                // After a successful cancel, the server message (if the reply has one) is shown
                // and the owning activity is closed.
                if (msg.what == 3) {
                    if (msg.obj != null) {
                        MUtils.toast(CancleTipDialog2.this.activity, msg.obj.toString());
                    }
                    CancleTipDialog2.this.activity.finishActivity();
                }
            }
        };
        setContentView(R.layout.dialog_cancel_order_tips);
        setCancelable(true);
        this.mcontext = context;
        this.activity = activity;
        this.id = id;
        this.userid = userid;
        userinfo = UserInfoUtil.getInstance(mcontext);
        setCanceledOnTouchOutside(true);
        initEventsAndViews();
        // Shown from inside the constructor, so the padding and size settings below are applied to
        // a window that is already displayed.
        show();
        Window win = getWindow();
        win.getDecorView().setPadding(PADI, 0, PADI, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT height makes this dialog fill the screen vertically, while the other
        // dialogs here wrap their content.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
    }

    private void initEventsAndViews() {
        tv_tip_order = (TextView) findViewById(R.id.tv_tip_order);
        btnWait = (Button) findViewById(R.id.btnWait);
        btnCancel = (Button) findViewById(R.id.btnCancels);
        btnCancel.setOnClickListener(this);
        btnWait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnWait) {

        } else if (v == btnCancel) {
            submitHandler.sendEmptyMessage(3);
        }
        // Both buttons close the dialog; after a cancel tap the request keeps running on the
        // worker thread once the dialog is gone.
        dismiss();
    }

}
