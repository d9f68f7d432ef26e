/*
 * Lists the accounts saved in the local user database and lets the user switch to one of them,
 * delete one by swiping, or add another through AddUserActivity. A tap on a row other than the
 * current account runs login on a worker thread, which stores the server reply in the result field
 * and posts message 1. mHandler then copies that profile into userinfo, logs into the chat
 * service, refreshes the list and broadcasts com.stg.updateMineInfo. A low-power location listener
 * keeps geoLat and geoLng current so they can be sent with the login; it is stopped in onPause and
 * restarted in onResume.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.ui.swipeListView.SwipeMenu;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuCreator;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuItem;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuListView;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换用户
 */
public class ChangeUserActivity extends BaseLoginActivity implements
		AMapLocationListener {
	/**
	 * Saved accounts shown by the adapter. initDb may replace this list, but the adapter always
	 * reads the field, so a reload needs only notifyDataSetChanged.
	 */
	private List<User> lists;
	@ViewInject(R.id.acy_changuser_listview)
	private SwipeMenuListView mListView;
	private ChangeUserAdapter mAdapter;
	/**
	 * Latitude and longitude as text, set only by a successful AMap fix. Until then they stay
	 * null, and login sends them as the text "null" through String.valueOf.
	 */
	private String geoLat;
	private String geoLng;
	private LocationManagerProxy mLocationManagerProxy;
	private int pos;
	/**
	 * Written by the worker thread in login and read by mHandler once message 1 arrives.
	 */
	protected DeFriBean result;
	/**
	 * Runs on the main thread, so every profile save and list refresh after a login happens there;
	 * only message 1 is handled.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(result != null){
					// userLogin gives the account itself, with okcode "1" on success.
					if("1".equals(result.getOkcode())){
						DeFriBean data = result;
						userinfo.saveAvatar(data.getAvatar());
						userinfo.saveUid(data.getId());
						userinfo.saveNickName(data.getNickname());
						userinfo.saveSex(data.getSex());
						userinfo.saveXingzuo(data.getConstellation());
						userinfo.saveBig_Avatar(data.getBig_avatar());
						userinfo.saveHobby(data.getHobby());
						userinfo.saveState(data.getStatus());
						userinfo.saveUphone(data.getTel());
						userinfo.saveBir(data.getBirthday());
						userinfo.saveBackground(data.getBackground());
						userinfo.savePwd((String) msg.obj);
						try {
							// The stored uid must parse as an integer here. A true result enables
							// calls, while false leaves isEnableCall unchanged.
							boolean is = imService.sendLogin(Integer.valueOf(userinfo.getUid()),userinfo.getNickName());
							if(is){
								isEnableCall = true;
							}else{
								MUtils.toast(context, "聊天服务器连接失败");
								// On a failed chat login the list is still redrawn and the
								// broadcast sent, as the new profile and password are already
								// saved above; this break then skips the success toast.
								mAdapter.notifyDataSetChanged();
								sendBroadcast(new Intent("com.stg.updateMineInfo"));
								break;
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						// Redrawing the list lets getView move the check mark, and checkPos, to
						// the row whose uid now matches userinfo.
						mAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setAction("com.stg.updateMineInfo");
						sendBroadcast(intent);
						MUtils.toast(context, "切换用户成功");
					}
				}else{
					MUtils.toast(context, "请求数据异常");
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changuser);
		
		ViewUtils.inject(this);
		initLocation();
		initDb();
		initView();

	}
	private void initLocation() {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		}
		// Asks for "lbs" fixes at most every 5000 ms or 10 m of movement, with GPS turned off just
		// below.
		mLocationManagerProxy.requestLocationData("lbs", 5000, 10,this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	/**
	 * 从数据库加载已保存的用户
	 */
	private void initDb() {
		lists = UserDButils.getInstance().getAllUserEntity();
		// An empty or missing result becomes a fresh ArrayList, so the adapter and later removals
		// never see null.
		if(lists == null || lists.size() == 0){
			lists = new ArrayList<User>();
		}
	}
	
	
	private void initView() {
		mAdapter = new ChangeUserAdapter();
		for (int i = 0; i < lists.size(); i++) {
			if(lists.get(i).getUid() == userinfo.getUid()){
				pos=i;
			}
		}
		mListView.setAdapter(mAdapter);
		// Every row gets the same single swipe button, an 80 dp trash icon, so index 0 in the
		// click listener below is the delete action.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "deteleItem"
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(R.color.lightblue);
				deleteItem.setWidth(DensityUtil.dip2px(context, 80));
				deleteItem.setIcon(R.drawable.my_trash_btn);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				User item = lists.get(position);
				switch (index) {
				case 0:
					// The current account is identified by checkPos, which getView sets, and
					// deleting it is refused. The row leaves the list before the matching record
					// is fetched by uid and deleted; a DbException is only printed, so the row can
					// leave the screen while the record stays.
					if(mAdapter.getCheckPosition() != position){
						lists.remove(position);
						User user = UserDButils.getInstance().getWhichIdUser(item.getUid());
						try {
							dbutils.delete(user);
						} catch (DbException e) {
							e.printStackTrace();
						}
						mAdapter.notifyDataSetChanged();
					}else
						MUtils.toast(context,"当前用户无法删除");

					break;
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				// Tapping the row already checked does nothing; any other row starts a login with
				// that account's saved phone and password.
				if(mAdapter.getCheckPosition() != position){
					login(lists.get(position));
				}
			}
		});
	}
	
	/**
	 * Adapter over the outer lists field; getView also records which row belongs to the logged-in
	 * account.
	 */
	class ChangeUserAdapter extends BaseAdapter{
		
        
		@Override
		public int getCount() {
			return lists.size();
		}
		
		@Override
		public User getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public int getCheckPosition(){
			return checkPos;
		}
        /**
         * Stays -1 until getView draws the current account's row. After that it keeps the last
         * position drawn with a matching uid, so it is accurate only once that row has been
         * rendered.
         */
        private int checkPos = -1;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder stored as the tag, so every
			// view must be set on each call, as the check and gender icons are below.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.item_changeuser, null);
				holder.iv_icon =  (ImageView) convertView.findViewById(R.id.item_changuser_img);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_changuser_tv);
				holder.iv_gender = (ImageView) convertView.findViewById(R.id.item_changuser_gender);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.item_changuser_check);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			User item = getItem(position);
			if(item.getUid().equals(userinfo.getUid())){
				checkPos = position;
				holder.iv_check.setImageResource(R.drawable.yes);
			}
			else
				holder.iv_check.setImageResource(R.drawable.no);
			mLoader.displayImage(item.getAvatar(), holder.iv_icon,
					mOptions);
			holder.tv_name.setText(item.getName());
			// Any value other than "男" shows the female icon.
			if(item.getSex().equals("男"))
				holder.iv_gender.setImageResource(R.drawable.icon_man);
			else
				holder.iv_gender.setImageResource(R.drawable.icon_woman);
			return convertView;
		}
		class ViewHolder{
			ImageView iv_icon;//头像
			TextView tv_name;//名字
			ImageView iv_gender;//性别
			ImageView iv_check;//判断是否能修改的标志
		}
	}
	/**
	 * 切换用户登录
	 */
	protected void login(final User user) {
		// The password is sent with message 1, so the handler saves the one that belongs to this
		// request once the login reply comes back.
		if(HttpUtil.isNetworkAvailable(context)){
			// The network call runs off the main thread; its reply reaches the UI only through
			// mHandler.
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
						result = service.userLogin(user.getPhone(),user.getPwd(),String.valueOf(geoLng), String.valueOf(geoLat));
					mHandler.obtainMessage(1, user.getPwd()).sendToTarget();
				}
			});
		}else{
			MUtils.showDialogSetNet(this);
		}
	}
	
	@OnClick(R.id.activity_change_user_add_detail)
	public void toaddUser(View v){
		Intent intent = new Intent(context, AddUserActivity.class);
		startActivityForResult(intent, 1);
		turntoActivity();
	}
	
	@OnClick(R.id.title_back)
	public void terminate(View v){
		finishActivity();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from request 1 reloads the accounts from the database, so an account
		// added on the other screen appears; other results are ignored.
		if(resultCode == RESULT_OK && requestCode == 1){
			initDb();
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * The four android.location callbacks do nothing; positions arrive only through the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 updates the coordinates; failures keep the last good
		// values.
		if(amapLocation!=null&&amapLocation.getAMapException().getErrorCode()==0){
			geoLat = String.valueOf(amapLocation.getLatitude());
			geoLng = String.valueOf(amapLocation.getLongitude());
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// onCreate has already requested updates, so this only restarts them after onPause has
		// released the proxy.
		if(mLocationManagerProxy==null){
			initLocation();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Updates stop on pause and the proxy is released; onResume requests them again.
		if(mLocationManagerProxy!=null){
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
			mLocationManagerProxy = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPause normally has already released the proxy and set it to null, so this runs only if
		// it is still set.
		if(mLocationManagerProxy!=null){
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
	}
}
