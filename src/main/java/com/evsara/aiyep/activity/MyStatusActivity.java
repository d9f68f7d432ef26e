/*
 * Lets the user pick a status from five fixed labels shown in a grid and send it to the server.
 * The grid adapter holds the current selection, starting from the saved state, and a grid tap only
 * moves that selection. Pressing the submit button sends the selected label through
 * service.updateUserModel in a Runnable passed to HttpUtil.execute. mHandler then reads the
 * result: on success it saves the label locally and closes the screen.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户状态
 */
public class MyStatusActivity extends CpyActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.status_gridview)
	private NoScrollGridView sGridView;
	private ConsAdapter mAdapter;

	public UserInfoUtil userInfo;
	private String mStatus;
	private String selStatus;

	protected UserBean result_cons;
	private Map<String, String> reParams = new HashMap<String, String>();
	/**
	 * Grid labels in display order; onItemClick indexes this array directly, so it must match the
	 * adapter's cell order.
	 */
	String[] array = { "清醒", "微醺", "宿醉", "等约", "夜宵" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystatus);
		ViewUtils.inject(this);
		userInfo = UserInfoUtil.getInstance(context);
		initView();
	}

	private void initView() {
		mStatus = userInfo.getState();
		mAdapter = new ConsAdapter(MyStatusActivity.this, array);
		// The saved state is preselected, so an unchanged grid sends the current state again.
		mAdapter.setWhichXingZuo(mStatus);
		sGridView.setAdapter(mAdapter);
		sGridView.setOnItemClickListener(this);
	}

	/**
	 * 点击返回的方法执行此方法
	 *
	 * @param v
	 */
	@OnClick(R.id.head_back_btn)
	public void backMine(View v) {
		finishActivity();
	}

	@OnClick(R.id.mystatus_btn)
	public void btnStatus(View v) {
		// The selection is read once when the button is pressed and captured, so it is both the
		// value sent and the msg.obj the handler saves.
		final String status = mAdapter.getXingZuo();

		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {

					// The server reply is stored under "status": "1" on success, else the server's
					// message, so the handler takes the success path only when the server took it.
					reParams.put("status", service.updateUserModel(userInfo.getUid(), "status", status, userInfo.getUid(),"/appUser/editStatus"));
					result_cons = new UserBean();
					result_cons.setStatus(reParams.get("status"));

					// The handler does not look at the what code; it decides from result_cons and
					// msg.obj.
					mHandler.obtainMessage(2, status).sendToTarget();

				}

			});
		}else {
			MUtils.showDialogSetNet(MyStatusActivity.this);
		}
		}
			/**
			 * On success, the state that was sent with the request is saved as the user's
			 * state. A grid tap made while the request is running does not change what is saved.
			 */
			private Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (result_cons != null) {
						if (result_cons.getStatus() != null && result_cons.getStatus().equals("1")) {
							MUtils.toast(context, "修改成功");

							selStatus = (String) msg.obj;
							userinfo.saveState(selStatus);

							finishActivity();
						} else {
							MUtils.toast(context, "修改失败");
							// On failure selStatus goes back to the state read when the screen
							// opened, while the grid keeps showing the user's pick.
							selStatus = mStatus;
						}
					} else {
						MUtils.toast(context, "请求数据异常");
					}
				}
			};

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the adapter's highlight changes here; nothing is sent until the button is
			// pressed.
			String cons = array[position];
			mAdapter.setWhichXingZuo(cons);
			mAdapter.notifyDataSetChanged();
		}
	}
