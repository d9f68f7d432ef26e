/*
 * Shows one order's details and the grid of people who responded to it, and lets the user pick
 * one. Server calls run on a private HandlerThread. submitHandler takes a code in msg.what (0
 * order detail, 1 responder list, 2 cancel, 3 select a responder), posts to the server with the
 * user id, and passes the parsed reply, under the same code, to uiHandler. uiHandler updates the
 * views on the looper of the thread that built the fragment. Every handled code queues another
 * code 1 after a one-second sleep, so the grid keeps refreshing until onDestroy quits the thread.
 * The status field, set from the detail reply, decides what a tap on a responder does.
 */
package com.evsara.aiyep.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.BacchusDetailActivity;
import com.evsara.aiyep.activity.BaseActivity;
import com.evsara.aiyep.dialog.CancleTipDialog2;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.ui.Rotate3dAnimation;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BacchusChooseFragment  extends Fragment {
    private Context mcontext;
    private View rootView;
    private String id;
    private String userid;
    private BaseActivity activity;
    /**
     * Order status from the latest detail reply. It stays 0 until one arrives, and 0 is the value
     * the item click refuses as a cancelled order.
     */
    private int status;
    
    /**
     * Runs every server request one at a time, in queue order; the thread is named after the
     * class.
     */
    private HandlerThread submitThread = new HandlerThread(getClass().getName());
    private Handler submitHandler ;
    private Handler uiHandler;
    
	/** The framework makes a restored fragment through this; onCreateView then takes the order and user from getArguments(). */
	public BacchusChooseFragment() {
		this(null, null, null, null);
	}

	public BacchusChooseFragment(Context context,String id,String userid,BaseActivity a){
    	// Started before the handler is built, because getLooper returns null for a thread that is
    	// not yet running.
    	submitThread.start();
    	
    	 submitHandler = new Handler(submitThread.getLooper()){
    		 
    		 @Override
    		 public void handleMessage(Message msg) {
    			 try {
					// Thread.sleep is static, so this pauses whichever thread runs it, here the
					// worker. Each request therefore waits one second and the UI thread is never
					// blocked.
					submitThread.sleep(1000l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			 
    			 // keep polling the responder list
    			 submitHandler.sendEmptyMessage(1);
    			 // The reply keeps the request's code so uiHandler takes the matching branch; for
    			 // codes other than 0 to 3, obj stays null.
    			 Message uimsg = uiHandler.obtainMessage();
    			 uimsg.what = msg.what;
    			 
    			 if(msg.what==0){
    				 Map<String,String> params = new HashMap<String,String>();
    				 params.put("id", BacchusChooseFragment.this.id);
    				 String res = HttpUtil.postToServer("/bacchus/order/detail", params, true,BacchusChooseFragment.this.userid);

    				 // Parsed into a raw Map. For code 0 "data" is a single object, and for code 1
    				 // it is a list of objects, which matches the casts in uiHandler.
    				 Map<String, Object>  ret = new  Gson().fromJson(res, Map.class);
    				 uimsg.obj=ret.get("data");
    			 }else if(msg.what==1){
    				 Map<String,String> params = new HashMap<String,String>();
    				 params.put("odrId",BacchusChooseFragment.this.id);
    				 L.e("df",BacchusChooseFragment.this.id);
    				 String res = HttpUtil.postToServer("/bacchus/responder/list", params, true,BacchusChooseFragment.this.userid);

    				 Map<String, Object>  ret = new  Gson().fromJson(res, Map.class);
    				 uimsg.obj=ret.get("data");
    			 }else if(msg.what==2){
    				 Map<String,String> params = new HashMap<String,String>();
    				 params.put("odrId",BacchusChooseFragment.this.id);
    				 String res = HttpUtil.postToServer("/bacchus/odr/cancel", params, true,BacchusChooseFragment.this.userid);
    				 Map<String, Object>  ret = new  Gson().fromJson(res, Map.class);
    				 uimsg.obj=ret.get("msg");
    			 }else if(msg.what==3){
    				 // For code 3, msg.obj is the chosen responder's entry from the list, and its
    				 // "id" field is what gets posted.
    				 Map map = (Map)msg.obj;
    				 Map<String,String> params = new HashMap<String,String>();
    				 params.put("id",map.get("id").toString());
    				 String res = HttpUtil.postToServer("/bacchus/select/bacchus", params, true,BacchusChooseFragment.this.userid);
    				 Map<String, Object>  ret = new  Gson().fromJson(res, Map.class);
    				 uimsg.obj=ret.get("msg");
    			 }
    			 
    			 
    			 uiHandler.sendMessage(uimsg);
    		 }
    		 
    	 };
    	 
    	 // Built with no Looper argument, so it handles messages on the thread that constructs the
    	 // fragment.
    	 uiHandler = new Handler(){

    		 public void handleMessage(Message msg) {
    			 // Replies can still arrive after the fragment is detached. They are dropped then,
    			 // so no view or activity of a closed screen is touched.
    			 if (!isAdded()) {
    				 return;
    			 }
    			 L.e(String.valueOf(msg.what));
    			 L.e(String.valueOf(Thread.currentThread().getId()));
    			 if(msg.what==0){
 					Map<String, Object>  res = (Map<String, Object> )msg.obj;
 					
 					// A missing or mistyped field in the detail throws inside this block. The
 					// trace is logged, and views not yet reached keep their previous text.
 					try{ 					
 					((TextView)	rootView.findViewById(R.id.fgm_odr_choose_circle_start)).setText(DataUtils.getDateFormat(res, "start", new Date(0)));
 				    ((TextView)	rootView.findViewById(R.id.fgm_odr_choose_circle_bar)).setText(DataUtils.getString(res, "barName"));
 				    ((TextView)	rootView.findViewById(R.id.fgm_odr_choose_circle_price)).setText(DataUtils.getLong(res, "price", 99L) + "元/小時");
 				    ((TextView)	rootView.findViewById(R.id.fgm_odr_choose_circle_time)).setText(Html.fromHtml("<font color='red'>"  + DataUtils.getLong(res, "time", 1L) + "</font><br/>小时"));
 	 				
 				    // Gson maps JSON numbers to Double inside a raw Map, so values are cast to
 				    // Number before conversion.
 				    status = ((Number)res.get("status")).intValue();
 				    
            	    long start = ((Number)res.get("start")).longValue();
                    long tt = ((Number)res.get("time")).longValue();
                    String s = (String)res.get("userid"); 
                     
        	         // 3600000 ms is one hour. For a start at 20:00 checked at 21:05 the gap is 65
        	         // minutes, so the cancel button is hidden. Within the hour it is hidden only
        	         // for status 0.
        	         if((new Date()).getTime()-start>3600000){
        	        	 System.out.println("cancle");
        	        	 rootView.findViewById(R.id.fgm_bacchus_list_cancel).setVisibility(View.GONE);
        	         }else{
        	        	 if(status==0){
        	        	 rootView.findViewById(R.id.fgm_bacchus_list_cancel).setVisibility(View.GONE);
        	        	 }
        	         }
        	         
        	         ((TextView)	rootView.findViewById(R.id.fgm_bacchus_list_price_count)).setText(Html.fromHtml("本次陪蒲总计费用<font color='red'>" + DataUtils.getLong(res, "time", 0L)* DataUtils.getLong(res, "price", 0L) + "</font>元"));
 					}catch(Exception e){	
 					StringWriter sw = new StringWriter();
 					e.printStackTrace(new PrintWriter(sw));
 					L.e(sw.toString());
 					}
     				
 				}else if(msg.what==1){
 					// Each list reply builds a new adapter and click listener over that reply's
 					// list, replacing the previous ones.
 					final List<Map<String, Object>>  res = (List<Map<String, Object>>)msg.obj;
 					
 					GridView gv= (GridView)rootView.findViewById(R.id.bacchus_list_gridview);;
 					BaseAdapter adapter = new  BaseAdapter() {
 						
 						@Override
 						public View getView(int position, View convertView, ViewGroup parent) {
 							// The grid reuses rows, so the grap marker is set both ways below to
 							// clear whatever an earlier item left.
 							if(convertView==null){
 								 convertView = LayoutInflater.from(activity).inflate(R.layout.item_bacchus_header, null);
 							}
 							
 							activity.displayImage(convertView, R.id.fgm_bacchus_header,DataUtils.getString(res.get(position),"avatar"));
 							
							if(DataUtils.getBoolean(res.get(position),"grap")){
								convertView.findViewById(R.id.fgm_bacchus_grap).setVisibility(View.VISIBLE);
							}else{
								convertView.findViewById(R.id.fgm_bacchus_grap).setVisibility(View.GONE);
							}
							
							Random r = new Random();
							int rInt = r.nextInt(res.size());
							
							
							// The pivot is the middle of the avatar view, taken from its current
							// size.
							float centerX=convertView.findViewById(R.id.fgm_bacchus_header).getWidth()/2.0f;
						    float centerY=convertView.findViewById(R.id.fgm_bacchus_header).getHeight()/2.0f;
						    // Two flips are started on the same avatar view: 0 to 180
						    // accelerating, then 180 to 0 decelerating, 500 ms each.
						    Rotate3dAnimation rotation = new Rotate3dAnimation(0,180,centerX, centerY, 310.0f, true);
							rotation.setDuration(500);
							rotation.setFillAfter(true); 
						    rotation.setInterpolator(new AccelerateInterpolator());
						    convertView.findViewById(R.id.fgm_bacchus_header).startAnimation(rotation);
						    
						    
						    float centerX1=convertView.findViewById(R.id.fgm_bacchus_header).getWidth()/2.0f;
						    float centerY1=convertView.findViewById(R.id.fgm_bacchus_header).getHeight()/2.0f;
						    convertView.findViewById(R.id.fgm_bacchus_header).requestFocus(); 
						    Rotate3dAnimation rotation1 = new Rotate3dAnimation(180,0,centerX1, centerY1, 310.0f, false); 
						    rotation1.setDuration(500); 
						    rotation1.setFillAfter(true); 
						    rotation1.setInterpolator(new DecelerateInterpolator());
						    convertView.findViewById(R.id.fgm_bacchus_header).startAnimation(rotation1);
 							
 							return convertView;
 						}
 						
 						@Override
 						public long getItemId(int position) {
 							// The list position doubles as the item id.
 							return position;
 						}
 						
 						@Override
 						public Object getItem(int position) {
 							return res.get(position);
 						}
 						
 						@Override
 						public int getCount() {
 							return res.size();
 						}
 					};
 					
 					gv.setAdapter(adapter);
 					adapter.notifyDataSetChanged();
 					
 					gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

 						@Override
 						public void onItemClick(
 								AdapterView<?> parent, View view,
 								final int position, long id) {
 							
 							String s = DataUtils.getString(res.get(position),"status");
 							
 							// The tapped responder; the server calls keep the signed-in user's id.
 							final String responder=DataUtils.getString(res.get(position),"userid");
 							// Status 0 blocks every choice with a toast, whatever the responder's
 							// grap flag is.
 							if(status==0){
 								MUtils.toast(activity, "已经取消的订单不能再选择蒲神哦");
 							}else{
 							// Only responders whose grap flag is true can be chosen, after a
 							// yes/no dialog; tapping any other responder opens that responder's
 							// detail screen.
 							if(DataUtils.getBoolean(res.get(position),"grap")){
 							
 							 						
							TitleDialogFragment titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_normal, "您确定要选择TA吗?", "是", "否");
							titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
							
							@Override
							public void onComfirm() {
								    // The choice is queued as code 3 on the worker, and the screen
								    // closes at once without waiting for the server's answer.
								    Message msg =submitHandler.obtainMessage();
								    msg.obj=res.get(position);
								    msg.what=3;
								    submitHandler.sendMessage(msg);
								    MUtils.toast(mcontext, "您已经成功选择蒲神,请耐心等待约会开始");
								    activity.finishActivity();
							}

							@Override
							public void onCancel() {
								
							}
						});
 							
						titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
						
                      
 							
 							}else{
 								
 								Intent intent = new Intent(activity, BacchusDetailActivity.class);
 								// The responder's userid is what BacchusDetailActivity receives
 								// under "id".
 								intent.putExtra("id",responder);
 								startActivity(intent);
 							}
 						} 					
 					}
 					});
 				}else if(msg.what==2){	
					MUtils.toast(activity, msg.obj.toString());
					activity.finishActivity();	
				}else if(msg.what==3){	
					activity.finishActivity();	
				}
    		 }
    	 };
    	
    	mcontext = context;
    	this.id =id;
    	this.userid=userid;
    	this.activity=a;
    	// The order id and user id also go into the arguments, so a fragment rebuilt by the
    	// framework can read them back in onCreateView.
    	Bundle args = new Bundle();
    	args.putString("id", id);
    	args.putString("userid", userid);
    	setArguments(args);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	// activity is null only after the no-argument constructor. In that case the context, order
    	// id and user id are read from the host activity and the arguments.
    	if (activity == null) {
    		activity = (BaseActivity) getActivity();
    		mcontext = activity;
    		id = getArguments().getString("id");
    		userid = getArguments().getString("userid");
    	}
        rootView = inflater.inflate(
                R.layout.fragment_bacchus_choose_grid, container, false);
        
        
        rootView.findViewById(R.id.fgm_bacchus_list_back).setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		activity.finishActivity();
        	}
        });
        
        rootView.findViewById(R.id.fgm_bacchus_list_cancel).setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// The cancel button builds a CancleTipDialog2 for this order and user.
        		CancleTipDialog2 ct = new CancleTipDialog2(mcontext, activity, id, userid){
        			
        		};
        	}
        });
        
        L.e(String.valueOf(Thread.currentThread().getId()));
        // The detail request is queued before the list. The worker handles them in turn, so the
        // detail reply, and with it the status, reaches the UI before the first grid.
        submitHandler.sendEmptyMessage(0);
        submitHandler.sendEmptyMessage(1);
  
        return rootView;
    }

    /** Ends the refresh of the responders once the screen is gone; a choice already sent still goes out. */
    @Override
    public void onDestroy() {
        submitThread.quitSafely();
        super.onDestroy();
    }
}
