/*
 * Splash screen that waits two seconds and then routes the user onward. The first time a new app
 * version runs it opens the version guide; otherwise it opens login or tries an automatic login
 * with stored credentials. onCreate records whether the guide is due and initView posts the
 * delayed message. When that message arrives, mHandler picks the next screen. Automatic login runs
 * on a background thread and opens MainActivity in a fresh task only when the server reports
 * success.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evsara.aiyep.G;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.lidroid.xutils.ViewUtils;

/**
 * ClassName: LoadingActivity<br/>
 * Function: 闪屏页 <br/>
 *
 */
public class LoadingActivity extends BaseLoginActivity {

    private boolean isShowInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is brought to the front, this instance closes at once instead of
        // running the splash again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_loading);
            ViewUtils.inject(this);
            // 是否显示应用版本引导
            try {
                String currentVersion = getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionName;
                // A stored version that differs from the installed one marks the guide as due and
                // saves the new value, so the guide shows once per version.
                if (!userinfo.getVersion().equals(currentVersion)) {
                    isShowInfo = true;
                    userinfo.saveVersion(currentVersion);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            initView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initService() {
        super.initService();
        L.e("devuser", "initService");
    }

    private void initView() {
        // Message 1, posted after 2000 ms, is the only trigger for routing.
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }
    
    protected void turnToNewLoginActivity() {
        turntoActivity(new Intent(LoadingActivity.this, NewFirstLoginActivity.class));
        finishActivity();
    }

    protected void showViewPager() {
        Intent intent = new Intent(this, FirstIndexActivity.class);
        turntoActivity(intent);
        finishActivity();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (isShowInfo) {
                    showViewPager();
                } else {
                    // While G.NEED_FORCE_UPDATE is set, nothing is opened here and the splash
                    // stays on screen.
                    if (!G.NEED_FORCE_UPDATE) {
                        // 没有用户ID时跳到登录界面，否则自动登录
                        if (TextUtils.isEmpty(userinfo.getUid())) {
                        	turnToNewLoginActivity();
                        } else {
                            autoLoginA();
                        }
                    }
                }
                break;

            default:
                break;
            }
        };
    };

    private void autoLoginA() {
        final String phone = userinfo.getUphone();
        final String pwd = userinfo.getPwd();
        boolean flag = userinfo.getAutoLogin();
        // Auto-login needs the flag set and both phone and password non-empty; otherwise it falls
        // back to the login screen.
        if (!flag || "".equals(phone) || "".equals(pwd)) {
            turnToNewLoginActivity();
            return;
        }
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    DeFriBean userBean = service.userLogin(phone, pwd, "", "");
                    if (null != userBean) {
                        String okCode = userBean.getOkcode();
                        if ("1".equals(okCode)) {// okcode 为1表示登录成功
                            Intent intent = new Intent();
                            intent.setClass(LoadingActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, which also removes
                            // this splash without a finish call.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                        	// Any okcode other than "1", or a null reply, leads to the login
                        	// screen.
                        	turnToNewLoginActivity();
                        }
                    } else {
                        turnToNewLoginActivity();
                    }
                }
            });
        } else {
            showShortToast("网络异常，请稍后再试");
            turnToNewLoginActivity();
        }

    }

}
