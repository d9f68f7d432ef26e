/*
 * Shows the stored system log records in a pull-to-refresh list. onCreate clears two AiyepConfigs
 * flags, builds the list with an empty adapter and posts message 1. The handler then reads every
 * record through Sys_log_recordDao on the main thread and passes them to the adapter. A pull down
 * posts the same message, so a refresh reads the local store again; a pull up does nothing.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.SysLogFriendsAdapter;
import com.evsara.aiyep.config.AiyepConfigs;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.easemob.chatuidemo.db.Sys_log_recordDao;
import com.easemob.chatuidemo.domain.Sys_log_record;

import java.util.ArrayList;
import java.util.List;

public class Sys_messageActivity extends BaseActivity
{

	private ImageButton sys_log_back;
	
	private PullToRefreshListView ptr_syslog;

	private SysLogFriendsAdapter syslogAdapter;
	private List<Sys_log_record> sysData = new ArrayList<Sys_log_record>();
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_message);
		
		// Each time the screen opens, both flags are cleared through new AiyepConfigs instances
		// before the list loads.
		new AiyepConfigs().setIsShowSysLog(false);
		new AiyepConfigs().setIsShowOrderLog(null);

		initViewsAndEvents();
		loadSys_log();
	}

	private void initViewsAndEvents()
	{
		sys_log_back = (ImageButton) findViewById(R.id.sys_log_back);
		ptr_syslog = (PullToRefreshListView) findViewById(R.id.ptr_syslog);
		syslogAdapter = new SysLogFriendsAdapter(context, service, userinfo);
		// The adapter starts with the empty list, so the list can be drawn before any records are
		// read.
		syslogAdapter.setData(sysData);
		syslogAdapter.notifyDataSetChanged();
		ptr_syslog.setAdapter(syslogAdapter);
		//------------------------
		sys_log_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishActivity();
			}
		});
		
		ptr_syslog.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// The label is the current date and time in abbreviated form, shown as the
				// last-updated text of the pull header.
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The smooth scroll starts an animated move to the first row, and setSelection
				// then jumps there directly.
				ptr_syslog.getRefreshableView().smoothScrollToPosition(0);
				ptr_syslog.getRefreshableView().setSelection(0);
				
				loadSys_log();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				
			}
		});
		
	}




	private void loadSys_log(){
		
		// The load goes through the handler queue, so in onCreate it runs only after onCreate has
		// returned.
		Message msg = Message.obtain();
		msg.what = 1;
		mHandler.sendMessage(msg);
		
	}
	


	
	private Handler mHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// The refresh indicator ends first, whatever the read returns.
				ptr_syslog.onRefreshComplete();
				Sys_log_recordDao log_recordDao = new Sys_log_recordDao(context);
				List<Sys_log_record> logs = log_recordDao.getSys_log_recordList();
				// A null or empty result keeps the list already shown.
				if (null != logs && logs.size() > 0)
				{
					// sysData now refers to the DAO's list, which replaces the earlier one.
					sysData = logs;
					syslogAdapter.setData(sysData);
					syslogAdapter.notifyDataSetChanged();
				}
				break;
				
			}
		}
	};
}
