/*
 * Lets the user pick a city, and optionally hand off to a district picker, then returns the choice
 * to the caller as "city" and "district" extras. The city list is loaded once in onCreate: first
 * from the bundled "city.list" asset, and if that yields nothing, from service.getHotCity on a
 * background thread whose result reaches the UI through mHandler. Loaded entries feed two lists: a
 * pinyin-sorted list for the adapter, which the side-bar letter jump and the search filter read,
 * and an unsorted copy for the five hot-city slots. intentCity and intentDistrict hold the current
 * pick shared by every handler, and each exit path ends with setResult(RESULT_OK, ...).
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.CityAdapter;
import com.evsara.aiyep.model.CityBean;
import com.evsara.aiyep.ui.SearchView;
import com.evsara.aiyep.ui.SideBar;
import com.evsara.aiyep.utils.CityComparator;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.PinyinUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewSelectActivity extends CpyActivity implements View.OnClickListener {

	@ViewInject(R.id.city_back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.city_list)
	private ListView mList;
	@ViewInject(R.id.city_sidebar)
	private SideBar mSideBar;
	@ViewInject(R.id.city_tag)
	private TextView mTag;
	@ViewInject(R.id.city_region)
	private TextView mRegion;
	@ViewInject(R.id.city_city_name)
	private TextView mCity;
	@ViewInject(R.id.city_location_rel)
	private RelativeLayout mLocationRel;
	@ViewInject(R.id.city_search)
	private SearchView mSearchView;

	@ViewInject(R.id.city_hot1)
	private TextView hotCity1;
	@ViewInject(R.id.city_hot2)
	private TextView hotCity2;
	@ViewInject(R.id.city_hot3)
	private TextView hotCity3;
	@ViewInject(R.id.city_hot4)
	private TextView hotCity4;
	@ViewInject(R.id.city_hot5)
	private TextView hotCity5;

	@ViewInject(R.id.city_top_line2)
	private View 	  line1;
	@ViewInject(R.id.city_top_line3)
	private View 	  line2;
	@ViewInject(R.id.city_top_line4)
	private View 	  line3;
	@ViewInject(R.id.city_top_line5)
	private View      line4;

	private CityAdapter mAdapter;

	// 搜索的条件
	private String searchKey = "";
	// 点击之后，决定跳转的最终的市的名称
	private String intentCity = "";
	// 点击市之后，进入区选择的条件 
	private String intentDistrict = "";

	/**
	 * Full city list in CityComparator order, shown whenever no search is active and scanned by
	 * the search filter.
	 */
	private List<CityBean> cityNameList;
	/**
	 * Reused buffer for search matches, cleared on every keystroke and when back clears the
	 * search.
	 */
	private List<CityBean> searchList;

	/**
	 * Loaded entries in their source order; updateHotCity and the hot-city clicks read indices 0
	 * to 4 from it, so the hot slots show the first five entries as loaded, not the first five
	 * alphabetically.
	 */
	private List<CityBean> cityList;


	/**
	 * 消除遍历的信息的定时回调
	 */
	private Handler _handler = new Handler();
	/**
	 * Hides the floating letter tag; the side-bar listener posts it with a delay.
	 */
	private Runnable letterThread = new Runnable() {
		@Override
		public void run() {
			mTag.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		ViewUtils.inject(this);

		initView();
		initData();
		initListener();
	}

	/**
	 * Seeds the header from the caller's "city" and "district" extras, turning missing extras into
	 * empty strings so later equals() and isEmpty() checks work; a district given without a city
	 * is dropped. The adapter starts on an empty list that initData replaces.
	 */
	private void initView() {
		Intent incomeIntent = getIntent();
		if (incomeIntent == null) {finish();}

		intentCity = incomeIntent.getStringExtra("city");
		intentDistrict = incomeIntent.getStringExtra("district");

		if (intentCity == null) {
			intentCity = "";
		}

		if (intentDistrict == null) {
			intentDistrict = "";
		}

		if (TextUtils.isEmpty(intentCity)) {
			mCity.setText("请选择城市");
			intentDistrict = "";
			mRegion.setText("全城");
		} else {
			mCity.setText(intentCity);
			if (!TextUtils.isEmpty(intentDistrict)) {
				mRegion.setText(intentDistrict);
			} else {
				mRegion.setText("全城");
			}
		}

		searchList = new ArrayList<CityBean>();
		cityNameList = new ArrayList<CityBean>();
		mAdapter = new CityAdapter(this,cityNameList);
		mList.setAdapter(mAdapter);

	}

	private void initListener() {
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				mTag.setText(s);
				mTag.setVisibility(View.VISIBLE);
				// Cancelling before re-posting means the tag disappears one second after the last
				// letter change, not one second after the first.
				_handler.removeCallbacks(letterThread);
				_handler.postDelayed(letterThread, 1000);
				// alphaIndexer returns -1 when no row starts with the letter, and then the list
				// stays where it is.
				int position = alphaIndexer(s);
				if (position >= 0) {
					mList.setSelection(position);
				}
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String chooseCity = ((CityBean) parent.getItemAtPosition(position)).getCity();

				// Picking the already-current city changes nothing, so a district chosen earlier
				// survives; a different city resets the district to the whole-city label.
				if (!TextUtils.isEmpty(chooseCity) && !chooseCity.equals(intentCity)) {
					intentCity = chooseCity;
					mCity.setText(intentCity);

					intentDistrict = "";
					mRegion.setText(getResources().getString(R.string.city_allcity));
				}
			}
		});

		mSearchView.setOnSearchingListener(new SearchView.OnSearchingListener() {
					@Override
					public void onSearching(String searchStr) {

						searchKey = searchStr;
						searchList.clear();

						// With an empty query, contains("") and startsWith("") hold for every
						// non-empty name or pinyin, so the loop below still runs and refills
						// searchList with all such entries before the adapter is pointed at it.
						if (TextUtils.isEmpty(searchStr)) {
							mAdapter.setData(cityNameList);
						}

						for (int i = 0; i < cityNameList.size(); i++) {
							String cityName = cityNameList.get(i).getCity();
							String cityPinyin = cityNameList.get(i).getPinyin();
							L.e("zb", "拼音是-->" + cityPinyin);
							if (!TextUtils.isEmpty(cityName)) {
								// A match is either a substring of the displayed name or a pinyin
								// prefix compared against the lowercased query; e.g. query "Bei"
								// becomes "bei" and matches any pinyin beginning "bei".
								if (cityName.contains(searchStr)) {
									searchList.add(cityNameList.get(i));
								} else {
									if (!TextUtils.isEmpty(cityPinyin)&& cityPinyin.startsWith(searchStr.toLowerCase())) {
										searchList.add(cityNameList.get(i));
									}
								}
							} else {
								if (!TextUtils.isEmpty(cityPinyin)&& cityPinyin.startsWith(searchStr.toLowerCase())) {
									searchList.add(cityNameList.get(i));
								}
							}

						}
						mAdapter.setData(searchList);
					}

					@Override
					public void onClearPressed() {
					}

				});
		hotCity1.setOnClickListener(this);
		hotCity2.setOnClickListener(this);
		hotCity3.setOnClickListener(this);
		hotCity4.setOnClickListener(this);
		hotCity5.setOnClickListener(this);
		mLocationRel.setOnClickListener(this);
		mRegion.setOnClickListener(this);
	}

	/**
	 * Hot-city slots map to cityList indices 0 to 4 and act only while visible, which
	 * updateHotCity allows only when the list has that many entries. A new pick resets the
	 * district; only the first slot also stores the city through userinfo.saveCity.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.city_hot1:
				if(hotCity1.getVisibility() == View.VISIBLE) {
					if(!intentCity.equals(cityList.get(0).getCity())) {
						intentCity = cityList.get(0).getCity();
						mCity.setText(intentCity);
						userinfo.saveCity(intentCity);

						intentDistrict = "";
						mRegion.setText("全城");
					}
				}

				break;
			case R.id.city_hot2:
				if(hotCity2.getVisibility() == View.VISIBLE) {
					if(!intentCity.equals(cityList.get(1).getCity())) {
						intentCity = cityList.get(1).getCity();
						mCity.setText(intentCity);

						intentDistrict = "";
						mRegion.setText("全城");
					}
				}

				break;
			case R.id.city_hot3:
				if(hotCity3.getVisibility() == View.VISIBLE) {
					if(!intentCity.equals(cityList.get(2).getCity())) {
						intentCity = cityList.get(2).getCity();
						mCity.setText(intentCity);

						intentDistrict = "";
						mRegion.setText("全城");
					}
				}
				break;
			case R.id.city_hot4:
				if(hotCity4.getVisibility() == View.VISIBLE) {
					if(!intentCity.equals(cityList.get(3).getCity())) {
						intentCity = cityList.get(3).getCity();
						mCity.setText(intentCity);

						intentDistrict = "";
						mRegion.setText("全城");
					}
				}

				break;
			case R.id.city_hot5:
				if(hotCity5.getVisibility() == View.VISIBLE) {
					if(!intentCity.equals(cityList.get(4).getCity())) {
						intentCity = cityList.get(4).getCity();
						mCity.setText(intentCity);

						intentDistrict = "";
						mRegion.setText("全城");
					}
				}

				break;
			case R.id.city_location_rel:

				break;
			case R.id.city_region:
				// The districts of the chosen city; the pick comes back as request 100.
				if (!TextUtils.isEmpty(intentCity)) {
					startActivityForResult(new Intent(this, NewSelectRegionActivity.class).putExtra("city", intentCity), 100);
				}
				break;

			default:
				break;
		}

	}

	/**
	 * While a query is active, the first back press only clears the search and restores the full
	 * list; with no query, back returns the current city and district as RESULT_OK. Repeated
	 * events from a held key fail the repeat-count check and go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!TextUtils.isEmpty(searchKey)) {
				searchKey = "";
				searchList.clear();
				mAdapter.setData(cityNameList);
				mSearchView.clearText();
			} else {

				Intent i = new Intent();
				i.putExtra("city", intentCity);
				i.putExtra("district", intentDistrict);
				setResult(RESULT_OK, i);

				finishActivity();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the request code this screen listens for. The child's city and district are
		// passed straight through to this activity's caller.
		if (data != null) {
			if (requestCode == 100) {
				if (resultCode == RESULT_OK) {
					String city = data.getStringExtra("city");
					String district = data.getStringExtra("district");

					Intent i = new Intent();
					i.putExtra("city", city);
					i.putExtra("district", district);
					setResult(RESULT_OK, i);

					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 根据标签的位置确定列表里面的位置
	public int alphaIndexer(String s) {
		int position = -1;
		s = s.toLowerCase();
		if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
			for (int i = 0; i < mAdapter.getData().size(); i++) {
				String py = mAdapter.getData().get(i).getPinyin();
				if (py.startsWith(s)) {
					return i;
				}
			}
		}
		return position;
	}

	/**
	 * Uses the bundled asset first and returns early if it parses into a non-empty list; only
	 * otherwise does it query the network, or prompt for network settings when none is available.
	 */
	private void initData() {
		long start = System.currentTimeMillis();
		String dataList = null;

		try {
			InputStream is = getAssets().open("city.list");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			dataList = new String(buffer);
		} catch (Exception e) {

		}

		// Any exception while reading the asset leaves dataList null, which sends control to the
		// network path below.
		if (!TextUtils.isEmpty(dataList)) {
			L.e("zb", "读取成功");

			CityBean cb = new Gson().fromJson(dataList, CityBean.class);

			if(cb!= null && cb.getData() != null && cb.getData().size() > 0) {

				List<CityBean> list = cb.getData();

				// The copy is taken before sorting, so cityList keeps the asset's order for the
				// hot-city slots while list is sorted in place and becomes cityNameList.
				cityList = new ArrayList<CityBean>();
				cityList.addAll(list);

				Collections.sort(list, new CityComparator());
				cityNameList = list;
				updateHotCity();
				mAdapter.setData(cityNameList);
				mAdapter.notifyDataSetChanged();

				long stop = System.currentTimeMillis();

				L.e("zb", "取数据用时->" + (stop - start) + "ms");
				return;
			}
		}

		if (HttpUtil.isNetworkAvailable(context)) {
			// Runs off the main thread. Each server entry is rebuilt with its show text as the
			// city name and a pinyin computed from that name, so sorting, letter jumps and pinyin
			// search work on these entries too. The list goes to mHandler as what 1, and an empty
			// reply as what 2.
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					CityBean result_region = service.getHotCity();
					if (result_region != null && result_region.getData() != null && result_region.getData().size() != 0) {
						cityList = result_region.getData();
						List<CityBean> listData = new ArrayList<CityBean>();
						for (int i = 0; i < cityList.size(); i++) {
							CityBean cb = new CityBean();
							cb.setCity(cityList.get(i).getCity());
							cb.setCityName(cityList.get(i).getShow());
							cb.setPinyin(PinyinUtils.getPingYin(cb.getCityName()));
							listData.add(cb);
						}

						Message msg = new Message();
						msg.what = 1;
						msg.obj = listData;

						mHandler.sendMessage(msg);

					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}

	}

	/**
	 * Applies background results on the main thread: what 1 sorts and shows the new list and
	 * refreshes the hot slots, and what 2 shows an error toast. Both dismiss the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					List<CityBean> listData = (List<CityBean>) msg.obj;
					Collections.sort(listData, new CityComparator());
					cityNameList = listData;
					updateHotCity();
					mAdapter.setData(cityNameList);
					mAdapter.notifyDataSetChanged();

					MUtils.dismissProgressDialog();
					break;
				case 2:
					MUtils.dismissProgressDialog();
					MUtils.toast(NewSelectActivity.this.context,"请求数据异常");
					break;

			}
		}
	};

	/**
	 * Saves the current city through userinfo and returns city and district to the caller; the
	 * done button routes here too.
	 */
	@OnClick(R.id.city_back)
	public void onBackBtnPressed(View v) {
		Intent intent = new Intent();

		intent.putExtra("city", intentCity);

		userinfo.saveCity(intentCity);

		intent.putExtra("district", intentDistrict);

		setResult(RESULT_OK, intent);

		finishActivity();
	}

	@OnClick(R.id.city_done)
	public void onDoneBtnPressed(View v) {
		onBackBtnPressed(v);
	}

	/**
	 * Shows up to five hot-city slots, with a divider before each slot after the first. Slot n is
	 * visible only when the list holds more than n-1 entries; e.g. three entries show slots 1 to 3
	 * and dividers 1 and 2 and hide the rest. Label text comes from getShow of the unsorted
	 * cityList.
	 */
	private void updateHotCity() {

		if(cityNameList.size() > 0) {
			this.hotCity1.setText(cityList.get(0).getShow());
			hotCity1.setVisibility(View.VISIBLE);
		} else {
			hotCity1.setVisibility(View.GONE);
		}

		if(cityNameList.size() > 1) {
			line1.setVisibility(View.VISIBLE);
			this.hotCity2.setText(cityList.get(1).getShow());
			hotCity2.setVisibility(View.VISIBLE);
		} else {
			line1.setVisibility(View.GONE);
			hotCity2.setVisibility(View.GONE);
		}

		if(cityNameList.size() > 2) {
			line2.setVisibility(View.VISIBLE);
			this.hotCity3.setText(cityList.get(2).getShow());
			hotCity3.setVisibility(View.VISIBLE);
		} else {
			line2.setVisibility(View.GONE);
			hotCity3.setVisibility(View.GONE);
		}

		if(cityNameList.size() > 3) {
			line3.setVisibility(View.VISIBLE);
			this.hotCity4.setText(cityList.get(3).getShow());
			hotCity4.setVisibility(View.VISIBLE);
		} else {
			line3.setVisibility(View.GONE);
			hotCity4.setVisibility(View.GONE);
		}

		if(cityNameList.size() > 4) {
			line4.setVisibility(View.VISIBLE);
			this.hotCity5.setText(cityList.get(4).getShow());
			hotCity5.setVisibility(View.VISIBLE);
		}else {
			line4.setVisibility(View.GONE);
			hotCity5.setVisibility(View.GONE);
		}

	}

}
