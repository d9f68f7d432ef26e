/*
 * Lets the user choose one of twelve constellation names from a grid and save it to the server.
 * The adapter holds the current choice: initView seeds it from the stored value, grid taps replace
 * it, and the save button sends it through updateUserInfo on a background thread. That thread
 * stores the reply in result_cons and wakes mHandler. The handler stores the new value locally
 * only when the reply status is "1".
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.ConsAdapter;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 星座选择界面
 */
public class MyConstelActivity extends CpyActivity implements AdapterView.OnItemClickListener {
	
	String [] xing_name={"白羊座","金牛座","双子座","巨蟹座","狮子座"
							   ,"处女座","天秤座","天蝎座","射手座","摩羯座","水瓶座","双鱼座"};
	@ViewInject(R.id.con_gridview)
	private NoScrollGridView mGridView;
	
	private ConsAdapter mAdapter;
	
	private ArrayList<UserBean> lists;
	
	private String myCons;
	public  UserInfoUtil userInfo;
	protected UserBean result_cons;
	private String selectCons;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// The message's what code is not checked, so any message is handled as a save reply.
			if(result_cons!=null){
				if(result_cons.getStatus()!=null
						&&result_cons.getStatus().equals("1")){
					MUtils.toast(context, "修改成功");
					userinfo.saveXingzuo(selectCons);
					finishActivity();
				}else{
					MUtils.toast(context, "修改失败");
					// After a failed save, the pending choice reverts to the value read at
					// startup.
					selectCons=myCons;
				}
			}else{
				MUtils.toast(context, "请求数据异常");
			}
			MUtils.dismissProgressDialog();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconstel);
		ViewUtils.inject(this);
		userInfo = UserInfoUtil.getInstance(context);
		initView();
		
	}

	private void initView() {
		myCons = userInfo.getXingzuo();
		mAdapter=new ConsAdapter(this,xing_name);
		mAdapter.setWhichXingZuo(myCons);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}
	
	@OnClick(R.id.back)
	public void backMine(View v) {
		finishActivity();
	}
	
	
	@OnClick(R.id.btn_bitth)
	public void saveLabel(View v) {
		final String con = mAdapter.getXingZuo();
		
		if (HttpUtil.isNetworkAvailable(context)) {
			// Set before the request so the handler can store the same value that was sent.
			selectCons = con;
			HttpUtil.execute(new Runnable() {
	
				@Override
				public void run() {
						result_cons = service.updateUserInfo(
								userInfo.getUid(), "", "", "", "", "",
								"", con, "", "","", 
								"", "", "");

						mHandler.sendEmptyMessage(2);
					}
				
			});
		}else {
			MUtils.showDialogSetNet(this);
		}
	
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes xing_name directly, so the grid must show the same twelve entries in
		// the same order the adapter received them.
		String con=xing_name[position];
		mAdapter.setWhichXingZuo(con);
		mAdapter.notifyDataSetChanged();
	}
	
}
