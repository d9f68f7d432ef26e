/*
 * Shows a pull-to-refresh list of the owner's messages in one of two modes, booked orders or
 * joined activities, chosen by the sort field. Tapping either tab sets sort and reloads the list,
 * and sort then drives everything downstream: getPath picks the request path, getParams_2 adds
 * order filter parameters, getView picks the row layout and binding, and the item click listener
 * picks which detail screen opens and what extras it gets. Rows are maps whose nested keys and
 * numeric types are expected to match each mode; a missing required key fails when the row is
 * bound or clicked.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.TimeUtil;
import com.easemob.chatuidemo.db.Sys_log_recordDao;
import com.easemob.chatuidemo.domain.Sys_log_record;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class  MessageForOwnerActivity  extends DataListActivity3 {


	/**
	 * Total (truncated price times person count) of the activity row bound most recently; getView
	 * overwrites it for every activity row it draws.
	 */
	private int amounts;
	/**
	 * Holds only the literal "orders" or "activity"; every branch compares it with == against the
	 * same literals, which matches because Java interns string literals, so a value built at
	 * runtime would match neither branch.
	 */
	private String sort = "orders";
	private ImageLoader imgLoader;
	protected DisplayImageOptions mOptions;
	private int i;

	
	/**
	 * Switches to order mode; setting sort before reflash matters because the reload reads sort
	 * for its path, parameters and row layout.
	 */
	@OnClick({R.id.tv_order})
	public void orders(View v){
		sort = "orders";
		reflash(ListDataReflashType.INIT);
	}
	/**
	 * Switches to activity mode; sort is set first so the reload fetches from the activity path
	 * and binds the activity layout.
	 */
	@OnClick({R.id.tv_activity})
	public void activity(View v){
		sort = "activity";
		reflash(ListDataReflashType.INIT);
	}
	
	/**
	 * The layout is set before super.onCreate runs; the image loader and rounded-square display
	 * options are set up after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_messages_owner);
		super.onCreate(savedInstanceState);
		imgLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
		
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) this.findViewById(R.id.msg_owner_gridview);
		
	}

	@Override
	protected void initDbData() {

	}

	@Override
	protected void initData() {
		reflash(ListDataReflashType.INIT);
	}

	@Override
	protected void reflashView(Message msg) {
		notifyDataSetChanged();

	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Both click branches subtract one from the clicked position before getItem, so
				// list row 1 maps to data item 0, while getView indexes by the raw position.
				if(sort == "orders"){ //点击预定
					Map<String, Object> map = (Map<String, Object>) getItem(position-1);
					Intent intent = new Intent(MessageForOwnerActivity.this, BacchusOrderDetailActivity.class);
					L.e(""+getCount()+"--"+position);
					Map<String, Object> data =  (Map<String, Object>) getItem(position-1);

					// Numeric extras are read as longs with 0 as the default when the key is
					// missing, so the detail screen receives 0 rather than no extra.
					intent.putExtra("id", DataUtils.getLong(data, "id", 0L));
					intent.putExtra("uid", DataUtils.getLong(data, "uid", 0L));
					intent.putExtra("avatar", DataUtils.getString(data, "avatar"));
					intent.putExtra("barName", DataUtils.getString(data, "barName"));
					intent.putExtra("address", DataUtils.getString(data, "address"));
					intent.putExtra("nickName", DataUtils.getString(data, "nickName"));
					intent.putExtra("time", DataUtils.getLong(data, "time", 0L));
					intent.putExtra("start", DataUtils.getLong(data, "start", 0L));
					intent.putExtra("status", DataUtils.getLong(data, "status", 0L));
					intent.putExtra("price", DataUtils.getLong(data, "price", 0L));
					intent.putExtra("bacchus", DataUtils.getBoolean(data, "bacchus"));
					
					startActivity(intent);
				}else if(sort == "activity"){
					// Activity rows keep the activity fields in a nested "barActivity" map, while
					// personNum and joinTime sit on the outer row map.
					Map<String, Object> SingleData = (Map<String, Object>) getItem(position-1);
					Map<String, Object> data = (Map<String, Object>) SingleData.get("barActivity");
					Intent intent = new Intent(MessageForOwnerActivity.this, MessagehuodongActivity.class);
					// Each text extra is added only when the value is neither null nor an empty
					// string, so the detail screen sees an absent extra instead of an empty one.
					if(data.get("title") != null && !data.get("title").equals("")){
						intent.putExtra("title", data.get("title").toString());
					}
					if(data.get("titleImage") != null && !data.get("titleImage").equals("")){
						intent.putExtra("titleImage", data.get("titleImage").toString());
					}
					if(data.get("barName") != null && !data.get("barName").equals("")){
						intent.putExtra("barName", data.get("barName").toString());
					}
					if(data.get("barAdress") != null && !data.get("barAdress").equals("")){
						intent.putExtra("barAdress", data.get("barAdress").toString());
					}
					// personNum must be a Double or the cast throws; it is truncated and sent as
					// text, so 3.0 becomes "3".
					if(SingleData.get("personNum") != null && !SingleData.get("personNum").equals("")){
						Double person = (Double)SingleData.get("personNum");
						int persons = person.intValue();
						intent.putExtra("personNum", ""+persons);
					}
					
					// Price is truncated the same way before being sent as a string, so 88.5
					// becomes "88".
					if(data.get("price") != null && !data.get("price").equals("")){
						Double price = (Double)data.get("price");
						int prices = price.intValue();
						intent.putExtra("price", ""+prices);
					}
					
					// joinTime must be present and numeric, since it is unboxed before the null
					// check on the formatted result.
					if(TimeUtil.getTime(((Number)SingleData.get("joinTime")).longValue()) != null){
						intent.putExtra("joinTime",  TimeUtil.getTime(((Number)SingleData.get("joinTime")).longValue()));
					}
					intent.putExtra("phone",  userinfo.getUphone());

					startActivity(intent);
				}
				
			}
			
		});
		
	}

	@OnClick({R.id.group_bar_edit_back })
	public void BacchusListBack(View v){
		this.finishActivity();
	}
	/**
	 * Builds one row for the current mode; row data is read by the raw position here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(sort == "orders"){ //点击预定
			// A recycled row is reused only if it has the order photo view; after a mode switch
			// the recycled row may come from the activity layout, so it is inflated again.
			if(convertView==null || convertView.findViewById(R.id.bacchus_item_order_photo) == null){
				convertView= LayoutInflater.from(this).inflate(R.layout.item_order, null);
			}

			Map<String, Object> data =  (Map<String, Object>) getItem(position);
			Date dt = new Date();  
			long now_time = dt.getTime();
			// start is the booked start time in milliseconds and time is the booked length in
			// hours; both, with createTime, must be present and numeric or the unboxing throws.
			Long time = (Long) ((Number)data.get("start")).longValue();
			Long createTime = (Long) ((Number)data.get("createTime")).longValue();
			Long hour = (Long) ((Number)data.get("time")).longValue();
			// A null uid selects the branch without a person: the photo is hidden, the top bar
			// block is shown and distance reads "未定".
			if( data.get("uid") == null){
				ImageView bacchus_item_order_photo = (ImageView) convertView.findViewById(R.id.bacchus_item_order_photo);
				bacchus_item_order_photo.setVisibility(View.GONE);
				
				convertView.findViewById(R.id.bacchus_item_order_bar_grap_top).setVisibility(View.VISIBLE);
				TextView bacchus_item_order_address = (TextView) convertView.findViewById(R.id.bacchus_item_order_address);
				bacchus_item_order_address.setText(data.get("barName")+"  "+data.get("address"));
			
				// Shows hours, hourly price and stored subtotal, e.g. time 3, price 100, subTotal
				// 300 gives "3h×100￥=300￥"; the subtotal is taken from the data, not computed
				// here.
				setViewText(convertView, R.id.bacchus_item_order_time, 
						DataUtils.getLong(data, "time", 0L)
						+"h×"+
						 DataUtils.getLong(data, "price", 0L)
						 +"￥="+
						 DataUtils.getLong(data, "subTotal", 0L)
						 +"￥");
				
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
				
				TextView bacchus_item_order_distance = (TextView) convertView.findViewById(R.id.bacchus_item_order_distance);
				bacchus_item_order_distance.setText("未定");
				
				setViewText(convertView, R.id.bacchus_item_order_bar_status, "选择蒲神");

				// Both pictures and the status label are hidden first so a recycled row starts
				// clean; the status switch below turns on only what its state needs, and a status
				// outside 0 to 3 leaves the label hidden.
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.GONE);
				int status = ((Number) data.get("status")).intValue();
				if(status == 0){
					convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已取消");
				}else if( status == 1 ){
					// A pending order counts as expired once the booked window has passed: with a
					// 3 hour booking the limit is 3*60*60*1000 = 10,800,000 ms after start.
					if((now_time - time) > (hour * 60 * 60 * 1000) ){
						convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
						setViewText(convertView, R.id.bacchus_item_order_bar_status, "已过期");
					}else{
						convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
						setViewText(convertView, R.id.bacchus_item_order_bar_status, "等待确认");
					}
				}else if(status == 2){
					convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已确认");
				}else if(status == 3){
					convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已完成");
				}
			}else{
				
				ImageView bacchus_item_order_photo = (ImageView) convertView.findViewById(R.id.bacchus_item_order_photo);
				bacchus_item_order_photo.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.bacchus_item_order_bar_grap_top).setVisibility(View.GONE);
				
				imgLoader.displayImage(String.valueOf(data.get("avatar")), bacchus_item_order_photo);
				
				L.e(data.toString());
				// dtc must be numeric and present; it is divided by 1000 with long division, so
				// 2500 shows as "2km".
				Number dtc = (Number) data.get("dtc");
				L.e(String.valueOf(dtc));
				TextView bacchus_item_order_distance = (TextView) convertView.findViewById(R.id.bacchus_item_order_distance);
				bacchus_item_order_distance.setText(dtc.longValue()/1000 + "km");
				
				TextView bacchus_item_order_nickname = (TextView) convertView.findViewById(R.id.bacchus_item_order_nickname);
				bacchus_item_order_nickname.setText(DataUtils.getString(data, "nickName"));
				
				TextView bacchus_item_order_address = (TextView) convertView.findViewById(R.id.bacchus_item_order_address);
				bacchus_item_order_address.setText(data.get("barName")+"  "+data.get("address"));
				
				TextView bacchus_item_order_time = (TextView) convertView.findViewById(R.id.bacchus_item_order_time);
				bacchus_item_order_time.setText(((Number)data.get("time")).intValue() + "小时");
				setViewText(convertView, R.id.bacchus_item_order_time, 
						 DataUtils.getLong(data, "time", 0L)
						+"h×"+
						 DataUtils.getLong(data, "price", 0L)
						 +"￥="+
						 DataUtils.getLong(data, "subTotal", 0L)
						 +"￥");
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
				// Same status mapping as the branch without a person, except the status label is
				// not hidden beforehand.
				int status = ((Number) data.get("status")).intValue();
				if(status == 0){
					convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已取消");
				}else if( status == 1 ){
					if((now_time - time) > (hour * 60 * 60 * 1000) ){
						convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
						setViewText(convertView, R.id.bacchus_item_order_bar_status, "已过期");
					}else{
						convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
						setViewText(convertView, R.id.bacchus_item_order_bar_status, "等待确认");
					}
				}else if(status == 2){
					convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已确认");
				}else if(status == 3){
					convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
					convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已完成");
				}
			}
			

			setViewText(convertView, R.id.bacchus_item_order_message_tv, DataUtils.getString(data, "message"));


			// Only the two time labels are guarded, so a formatting failure in TimeUtil is logged
			// and leaves the rest of the row already bound.
			try {
				TextView bacchus_item_order_start = (TextView) convertView.findViewById(R.id.bacchus_item_order_start);
				
				bacchus_item_order_start.setText(TimeUtil.getTime(time));
				
				TextView bacchus_item_order_create_time = (TextView) convertView.findViewById(R.id.bacchus_item_order_create_time);
				
				bacchus_item_order_create_time.setText(TimeUtil.getTime(createTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(sort == "activity"){
			// Inflates again when the recycled row lacks the activity photo, i.e. it came from the
			// order layout.
			if(convertView==null || convertView.findViewById(R.id.activity_item_photo) == null){//引用载入item布局
				convertView= LayoutInflater.from(this).inflate(R.layout.item_activity, null);
			}
			Map<String, Object> datas = (Map<String, Object>) getItem(position);
			Map<String, Object> data = (Map<String, Object>) datas.get("barActivity");
			
			//获取活动图片
			ImageView activity_item_photo = (ImageView) convertView.findViewById(R.id.activity_item_photo);
			imgLoader.displayImage(String.valueOf(data.get("titleImage")), activity_item_photo);
			//获取加入时间
			long joinTime = ((Number)datas.get("joinTime")).longValue();
			TextView activity_item_start = (TextView) convertView.findViewById(R.id.activity_item_start);
			activity_item_start.setText(TimeUtil.getTime(joinTime));
			//获取活动状态
			String status = ((String) data.get("status")).toString();
			if(status.equals("STARTING")){
				TextView activity_item_tatus = (TextView) convertView.findViewById(R.id.activity_item_tatus);
				activity_item_tatus.setText("进行中");
			}else if(status.equals("STARTED")){
				TextView activity_item_tatus = (TextView) convertView.findViewById(R.id.activity_item_tatus);
				activity_item_tatus.setText("已过期");
			}
			//获取标题
			String title = ((String) data.get("title")).toString();
			TextView activity_item_title = (TextView) convertView.findViewById(R.id.activity_item_title);
			activity_item_title.setText(title);
			//获取下单人数
			Double person = (Double)datas.get("personNum");
			int persons = person.intValue();
			TextView activity_item_numbers = (TextView) convertView.findViewById(R.id.activity_item_numbers);
			activity_item_numbers.setText("x"+persons);
			//计算总价
			Double price = (Double)data.get("price");
			int prices = price.intValue();
			int amount = prices*persons;
			amounts = amount;
			TextView activity_item_counts = (TextView) convertView.findViewById(R.id.activity_item_counts);
			activity_item_counts.setText(amounts+"元");
		}
		
		return convertView;
	}
	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		return defLoadDatas(msg);
	}
	@Override
	protected String getPath() {
		// Anything other than "activity" falls back to the order path, so the order list is the
		// default request.
		return sort == "orders" ?
				"/bacchus/odr/msg/list"
				: sort == "activity" ?
						"/activity/joinList" : "/bacchus/odr/msg/list";
	}
	@Override
	protected Map<String, String> getParams_2() {
		// Starts from the base class's parameters and, in order mode only, adds two more.
		Map<String, String> params = super.getParams_2();
		if(sort == "orders"){
			// Reads the locally stored log records of type "order" and joins their order ids with
			// commas, e.g. ids 5 and 9 give "5,9"; with no records "ids" is sent as an empty
			// string.
			Sys_log_recordDao sys_log_recordDao = new Sys_log_recordDao(context);
			List<Sys_log_record> list = sys_log_recordDao.getSys_log_recordListByType("order");
			StringBuilder strBld = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				if(i!=0){
					strBld.append(",");
				}
				strBld.append(list.get(i).getTb_orderId()+"");
			}
			params.put("ids", strBld.toString());
			// Sends whether the current user is a bacchus, taken from the base class's user info,
			// as "true" or "false".
			params.put("bacchus", String.valueOf(userinfo.isBacchus()));
			return params;
			
		}else{
			return params;
		}

	}

}
