/*
 * Shows one summary row each for system, like ("zan") and visitor ("visiter") messages, filled
 * from the newest Sys_log_record of each kind read through Sys_log_recordDao. onCreate binds the
 * views and then calls the three refresh methods, which set each row's message text, time and
 * more-icon. Tapping a row resets it to the placeholder through its remove method and opens that
 * kind's message list. Because the refresh methods run only from onCreate, a reset row keeps the
 * placeholder when the user comes back, until the activity is created again.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.L;
import com.easemob.chatuidemo.db.Sys_log_recordDao;
import com.easemob.chatuidemo.domain.Sys_log_record;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统消息
 * sys消息类型
 * zan  点赞
 * visiter  主页访问者
 */
public class AdminMessageActivity extends CpyActivity {
    private TextView tv_admin_msg;

    private TextView tv_zan_msg;

    private TextView tv_visit_msg;

    private TextView tv_aiyep_time;

    private TextView tv_zan_time;

    private TextView tv_visit_time;

    private ImageView icon_more_aiyep;

    private ImageView icon_more_zan;

    private ImageView icon_more_visit;


    private List<Map<String, List<Sys_log_record>>> sys = new ArrayList<Map<String, List<Sys_log_record>>>();

    private List<Sys_log_record> Aiyep_sys = new ArrayList<Sys_log_record>();
    private List<Sys_log_record> Zan_sys = new ArrayList<Sys_log_record>();
    private List<Sys_log_record> Visiter_sys = new ArrayList<Sys_log_record>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adminmessage);
        // ViewUtils.inject binds the @OnClick handlers below to views of the layout, so it must
        // follow setContentView.
        ViewUtils.inject(this);

        // These views are looked up by hand because none of the fields carry @ViewInject.
        tv_admin_msg = (TextView) this.findViewById(R.id.tv_admin_msg);
        tv_zan_msg = (TextView) this.findViewById(R.id.tv_zan_msg);
        tv_visit_msg = (TextView) this.findViewById(R.id.tv_visit_msg);

        tv_aiyep_time = (TextView) this.findViewById(R.id.tv_aiyep_time);
        tv_zan_time = (TextView) this.findViewById(R.id.tv_zan_time);
        tv_visit_time = (TextView) this.findViewById(R.id.tv_visit_time);

        icon_more_aiyep = (ImageView) this.findViewById(R.id.icon_more_aiyep);
        icon_more_zan = (ImageView) this.findViewById(R.id.icon_more_zan);
        icon_more_visit = (ImageView) this.findViewById(R.id.icon_more_visit);
        super.onCreate(savedInstanceState);

        //设置三种系统消息的最新一条消息
        refreshViewAiyepLog();
        refreshViewZanLog();
        refreshViewVisitLog();


    }







    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.back})
    public void back(View v) {
        finishActivity();
    }

    /**
     * Fills the system row from the first record of the full log list whose type is not "zan" or
     * "visiter", which the code treats as the newest system message. If there is no such record,
     * the row shows the empty placeholder. An empty or null list is only logged, and the views
     * keep their layout text.
     */
    public void refreshViewAiyepLog() {
        Sys_log_recordDao log_recordDao = new Sys_log_recordDao(context);
        List<Sys_log_record> logs = log_recordDao.getSys_log_recordList();
        if (logs != null && !logs.isEmpty()) {
            // Resetting before the loop is what leaves the placeholder in place when every record
            // is "zan" or "visiter"; a matching record then overwrites it.
            removeViewAiyepLog();
            for (int i = 0; i < logs.size(); i++) {
                // equals is called on the type itself, so a record with a null type throws
                // NullPointerException here.
                if (logs.get(i).getTb_type().equals("zan") || logs.get(i).getTb_type().equals("visiter")) {
                    continue;
                }
                Sys_log_record lastOneItem = logs.get(i);//最新的一条爱烨消息
                tv_admin_msg.setText(lastOneItem.getTb_send_context());
                icon_more_aiyep.setVisibility(View.VISIBLE);
                String mtime = lastOneItem.getTb_send_time();
                // The send time is kept as a decimal string of a long. Long.parseLong throws
                // NumberFormatException on any other text, and a null time leaves the time view
                // empty from the reset above.
                if (mtime != null) {
                    //时间格式转换
                    String dtime = AsessTool.ConvertLongtoHHmmssString(Long.parseLong(mtime));
                    tv_aiyep_time.setText(dtime);
                }
                // Stopping here means only one record ever reaches the row.
                break;
            }
        } else {
            L.e("wh", "没有任何系统的数据");
        }
    }

    /**
     * 删除爱烨消息页面
     */
    public void removeViewAiyepLog() {
        icon_more_aiyep.setVisibility(View.INVISIBLE);
        tv_admin_msg.setText("暂时没有任何消息");
        tv_aiyep_time.setText("");
    }

    /**
     * 删除赞界面
     */
    public void removeViewZanLog() {
        icon_more_zan.setVisibility(View.INVISIBLE);
        tv_zan_msg.setText("暂时没有任何消息");
        tv_zan_time.setText("");
    }

    /**
     * 刷新赞页面
     */
    public void refreshViewZanLog() {
        Sys_log_recordDao log_recordDao = new Sys_log_recordDao(context);
        // Only records of type "zan" come back, and the code takes index 0 as the newest.
        List<Sys_log_record> logs = log_recordDao.getSys_log_recordListByType("zan");
        // With no records the row is not reset to the placeholder, so it keeps its layout text
        // from onCreate.
        if (logs != null && !logs.isEmpty()) {
            Sys_log_record lastOneItem = logs.get(0);//最新的一条赞消息
            tv_zan_msg.setText(lastOneItem.getTb_send_context());
            if (icon_more_zan.getVisibility() == View.VISIBLE) {
                icon_more_zan.setVisibility(View.INVISIBLE);
            } else {
                icon_more_zan.setVisibility(View.VISIBLE);
            }
            String mtime = lastOneItem.getTb_send_time();
            if (mtime != null) {
                //时间格式转换
                String dtime = AsessTool.ConvertLongtoHHmmssString(Long.parseLong(mtime));
                tv_zan_time.setText(dtime);
            }
        }
    }

    /**
     * 删除访者界面
     */
    public void removeViewVisitLog() {
        icon_more_visit.setVisibility(View.INVISIBLE);
        tv_visit_msg.setText("暂时没有任何消息");
        tv_visit_time.setText("");
    }

    /**
     * 刷新访者页面
     */
    public void refreshViewVisitLog() {
        Sys_log_recordDao log_recordDao = new Sys_log_recordDao(context);
        // Same as the like row, but filtered on "visiter".
        List<Sys_log_record> logs = log_recordDao.getSys_log_recordListByType("visiter");
        if (logs != null && !logs.isEmpty()) {
            Sys_log_record lastOneItem = logs.get(0);//最新的一条访者消息
            tv_visit_msg.setText(lastOneItem.getTb_send_context());
            if (icon_more_visit.getVisibility() == View.VISIBLE) {
                icon_more_visit.setVisibility(View.INVISIBLE);
            } else {
                icon_more_visit.setVisibility(View.VISIBLE);
            }
            String mtime = lastOneItem.getTb_send_time();
            if (mtime != null) {
                //时间格式转换
                String dtime = AsessTool.ConvertLongtoHHmmssString(Long.parseLong(mtime));
                tv_visit_time.setText(dtime);
            }
        }
    }

    @OnClick({R.id.aiyep_rl})
    public void onAiyep(View v) {
        Intent intent = new Intent(context, Sys_messageActivity.class);
        // Clearing the row before starting the next screen marks it as seen; nothing refills it on
        // return, because onResume only calls super.
        removeViewAiyepLog();//把刚点击的页面的值删除
        startActivity(intent);
    }

    @OnClick({R.id.zan_rl})
    public void onZan(View v) {
        Intent i = new Intent(context, MessageForPraiseActivity.class);
        removeViewZanLog();
        turntoActivity(i);
    }

    @OnClick({R.id.visit_rl})
    public void onVisit(View v) {
        Intent intent = new Intent(context, VisitMessagerActivity.class);
        removeViewVisitLog();
        startActivity(intent);
    }
}
