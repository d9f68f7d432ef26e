/*
 * Second registration screen: it loads selectable tags from service.getUserTag on a worker thread
 * and shows them in a grid through RegTagAdapter. The worker posts the result as message 1 to
 * mHandler, which appends the tags to lists and refreshes the grid. The next button needs one of
 * three radio buttons checked and at least one tag. It then adds the adapter's tag string to the
 * UserBean from the first screen and passes that bean to NewRegThreeActivity.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.RegTagAdapter;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class NewRegTwoActivity extends CpyActivity {

	@ViewInject(R.id.regtwo_rb_1)
	private RadioButton mIdentifyRB1;
	@ViewInject(R.id.regtwo_rb_2)
	private RadioButton mIdentifyRB2;
	@ViewInject(R.id.regtwo_rb_3)
	private RadioButton mIdentifyRB3;

	@ViewInject(R.id.regtwo_gridview)
	private NoScrollGridView mTagGridView;

	private RegTagAdapter mAdapter;
	private ArrayList<UserBean> lists;

	private UserBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regtwo);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		Intent i = getIntent();
		if (i == null || i.getSerializableExtra("userbean") == null) {
			finish();
		}
		bean = (UserBean) i.getSerializableExtra("userbean");
		lists = new ArrayList<UserBean>();
		mAdapter = new RegTagAdapter(this);
		mAdapter.setData(lists);
		mTagGridView.setAdapter(mAdapter);
	}

	private void initData() {
		// 联网获取标签
		if (HttpUtil.isNetworkAvailable(context)) {
			// The load dialog is closed either in the handler for message 1 or in onDestroy.
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					UserBean result = service.getUserTag();
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				UserBean result = (UserBean) msg.obj;
				// Only status "1" fills the grid; a null result or any other status just closes
				// the dialog, with no message.
				if (result != null && result.getStatus().equals("1")) {
					if (result.getData() != null) {
						for (UserBean bean : result.getData()) {
							// lists is the object handed to setData in initView, and it is handed
							// to setData again below before the grid is notified.
							lists.add(bean);
						}
						mAdapter.setData(lists);
						mAdapter.notifyDataSetChanged();
					} else {
						MUtils.toast(context, "暂无相关数据");
					}
				}
				MUtils.dismissProgressDialog();
				break;
			default:
				break;
			}
		};
	};

	@OnClick(R.id.regtwo_next)
	public void onNextBtnPressed(View v) {
		if (!mIdentifyRB1.isChecked() && !mIdentifyRB2.isChecked()
				&& !mIdentifyRB3.isChecked()) {
			MUtils.toast(context, "请选择一个高达上的人物角色");
		} else {
			// The adapter builds the selected tags into one string; an empty builder means no tag
			// was chosen.
			StringBuilder mTag = mAdapter.getTagList();
			L.e("mTag", mTag.toString());
			if (mTag.length() == 0) {
				MUtils.toast(context, "请选择标签");
			} else {
				Intent intent = new Intent(context,
						NewRegThreeActivity.class);

				bean.setmTag(mTag.toString());
				intent.putExtra("userbean", bean);
				turntoActivity(intent);
			}
		}
	}

	@OnClick(R.id.regtwo_back)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the load dialog if the screen is left before the tags arrive.
		MUtils.dismissProgressDialog();
	}
}
