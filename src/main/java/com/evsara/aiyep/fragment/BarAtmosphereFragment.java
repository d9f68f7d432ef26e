/*
 * Shows a bar's photos in a grid and opens a full-size viewer at the tapped photo. Photos come
 * from BarDButils when the device is offline and the cache needs no update. Otherwise they are
 * fetched on a background task, and mHandler saves the result to the cache and shows it.
 */
package com.evsara.aiyep.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.BarPicAdapter;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.model.ZhouBianBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境
 */
public class BarAtmosphereFragment extends BarBaseFragment {
	@ViewInject(R.id.detail_bar_gridview)
	private GridView detail_bar_gridview;

	private List<String> bigList;// 每个格子的大图
	BarPicAdapter adapter;
	protected ZhouBianBean result_yulan;

	/**
	 * Runs on the thread that builds the fragment. The background task stores result_yulan before
	 * sending, and only a status of "1" with a non-empty list is cached and shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (result_yulan.getStatus().equals("1")) {
				if ((result_yulan.getData() != null)
						&& (result_yulan.getData().size() != 0)) {
					List<ZhouBianBean> yulan_data = result_yulan.getData();
					BarDButils.getInstance().saveBarPic(yulan_data);
					inputImageList(yulan_data);
				}
			}
		};
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_bar_atmosphere;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache is used only when offline and still current. For example, offline with a stale
		// cache goes to initData, which then shows the network settings dialog.
		if (!HttpUtil.isNetworkAvailable(context)
				&& !BarDButils.getInstance().IsNeedUpdate(barId)) {
			List<ZhouBianBean> yulan_data = BarDButils.getInstance()
					.getAllImage(barId);
			inputImageList(yulan_data);
		} else {
			initData(barId);
		}
	}

	private void initData(final String barId) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
					result_yulan = service.getYulanTu(barId,
							userInfo.getUid());
					mHandler.sendEmptyMessage(1);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	private void inputImageList(List<ZhouBianBean> yulan_data) {
		// The list is reused and cleared on each load, so a repeated load replaces the photo URLs
		// rather than appending to them.
		if (bigList == null) {
			bigList = new ArrayList<String>();
		} else {
			bigList.clear();
		}

		for (int i = 0; i < yulan_data.size(); i++) {
			bigList.add(yulan_data.get(i).getPhoto());
		}

		// The adapter is set only while the fragment is attached to an activity.
		if (getActivity() != null) {
			adapter = new BarPicAdapter(getActivity(), bigList);
			detail_bar_gridview.setAdapter(adapter);
		}

		detail_bar_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// bigList is always created as an ArrayList, so the cast holds; position opens the
				// viewer at the tapped photo.
				MyUIUtil.showBigVPPic(context,
						(ArrayList<String>) bigList, R.drawable.icon_after,
						R.drawable.icon_yuan, position);
			}
		});
	}
}
