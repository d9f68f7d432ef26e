/*
 * Shows the message tab: a list of chat rows stored for the signed-in user in the xUtils database,
 * plus two fixed header entries, one for system notices and one for order notices. The rows are
 * reloaded on onResume, on each broadcast caught by chatReceiver, and whenever the parent fragment
 * calls reFreshData. Each reload also scans the EMChatManager conversations and gathers their peer
 * ids into mflist. Any peer missing from the local friend table is fetched on a worker thread and
 * handed back through mHandler, which saves it and redraws the list. The headers are filled from
 * Sys_log_recordDao by refreshViewSysLog and refreshViewSysOrderLog and reset by the two remove
 * methods.
 */
package com.evsara.aiyep.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.AdminMessageActivity;
import com.evsara.aiyep.activity.ChatActivity;
import com.evsara.aiyep.adapter.ChatMainAdapter;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.HomeSort;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.talk.WebSocketManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.evsara.aiyep.activity.MessageForOwnerActivity;
import com.evsara.aiyep.config.AiyepConfigs;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.views.SliderListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.easemob.chatuidemo.db.Sys_log_recordDao;
import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.easemob.chatuidemo.domain.Sys_log_record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class MessagesFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TGA_PN = "wh,hx,pn";
	private View view;
	private SliderListView lv_msg_list;
	/**
	 * Peer ids taken from the conversation keys with the "imuser_" prefix removed and the "admin"
	 * key skipped; cleared and rebuilt on each call of loadConversationsWithRecentChat.
	 */
	private List<String> mflist = new ArrayList<String>();
	/**
	 * Sorted conversations, refilled on each refresh; the adapter is fed from loadChatRows, not
	 * from this list.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/**
	 * Friends fetched from the server are appended here in mHandler; nothing in this class clears
	 * it.
	 */
	private List<MyFriendBeann> myFbLists = new ArrayList<MyFriendBeann>();
	private ChatMainAdapter adapter;
	private LinearLayout ll_sys_log_id,ll_yuedan;
	private TextView tv_item_time;
	private ImageView icon_more_sys,icon_more_yue_dan;
	private TitleDialogFragment titleDialogFragment;
	private TextView tv_item_sysmsg,tv_item_yue_msg,tv_item_yue_time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so a later call reuses it. The else branch detaches it from
		// its old parent first, because a View can have only one parent and adding it again would
		// throw IllegalStateException.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mymsg_list, container,
					false);
			ll_sys_log_id = (LinearLayout) view.findViewById(R.id.ll_sys_log_id);
			ll_yuedan = (LinearLayout) view.findViewById(R.id.ll_yuedan);
			ll_yuedan .setOnClickListener(this);
			ll_sys_log_id.setOnClickListener(this);
			
			lv_msg_list = (SliderListView) view.findViewById(R.id.lv_msg_list);
			tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
			tv_item_sysmsg = (TextView) view.findViewById(R.id.tv_item_sysmsg);
			
			tv_item_yue_msg = (TextView) view.findViewById(R.id.tv_item_yue_msg);
			tv_item_yue_time = (TextView) view.findViewById(R.id.tv_item_yue_time);
			
			
			icon_more_sys = (ImageView) view.findViewById(R.id.icon_more_sys);
			icon_more_yue_dan = (ImageView) view.findViewById(R.id.icon_more_yue_dan);
			/*********ADAPTER*********/
			adapter = new ChatMainAdapter(context, null, null);
			adapter.setData(loadChatRows());
			lv_msg_list.setAdapter(adapter);
			lv_msg_list.setOnItemClickListener(this);
			// The receiver is registered only on the first inflation, and adapter is set in the
			// same branch. onDestroy's adapter check therefore pairs each unregister with this
			// single register.
			context.registerReceiver(chatReceiver, WebSocketManager.getWebSocketNormalIntentFilter(1, true, false));
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		return view;
	}
	
	
	/** The chat socket's conversations of the signed-in user, newest first (notices shown apart). */
	private List<NewsMainEntity> loadChatRows() {
		List<NewsMainEntity> rows = new ArrayList<NewsMainEntity>();
		try {
			List<NewsMainEntity> found = MainApplication.getInstance().getDbUtils().findAll(
					Selector.from(NewsMainEntity.class).where("userid", "=", userInfo.getUid()));
			// The null check means a missing result still yields an empty list that
			// Collections.sort can handle. On a DbException the trace is printed and the empty
			// list is sorted and returned.
			if (found != null) {
				rows.addAll(found);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		Collections.sort(rows, new HomeSort());
		return rows;
	}

	/** A chat message or the messages waiting at login were stored: the rows are read again. */
	private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			reFreshData();
		}
	};

	/** A row opens its chat, as IMService's notification does. */
	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		// The clicked position counts the list's header views, so they are subtracted to get the
		// adapter index; with one header, position 1 maps to adapter item 0.
		NewsMainEntity entity = (NewsMainEntity) adapter.getItem(position - lv_msg_list.getHeaderViewsCount());
		// The peer's id, nick, avatar and phone are copied from the row into a DeFriBean, so
		// ChatActivity receives both the peer and the row itself.
		DeFriBean bean = new DeFriBean();
		bean.setId(entity.getFuserid());
		bean.setNickname(entity.getfNick());
		bean.setAvatar(entity.getUrl());
		bean.setTel(entity.getFtel());
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("entity", entity);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			context.unregisterReceiver(chatReceiver);
		}
	}

	/**
	 * Runs the local-or-server friend lookup once for every id in mflist; an empty list does
	 * nothing.
	 */
	private void aninalseChat() {
		if (mflist.size() > 0) {
			for (String s : mflist) {
				loadDBFriendFromServer(s);
			}
		}
	}
	
	/**
	 * The Handler is created while the fragment is constructed, so it is bound to that thread's
	 * looper. Results from the worker in loadDBFriendFromServer are therefore processed there
	 * rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserDetailBean bean = (UserDetailBean)msg.obj;
				String status = bean.getStatus();
				// Only a status of "1" with a non-null user is stored; any other reply is dropped
				// without a retry.
				if ("1".equals(status)) {
					MyFriendBeann mFriendUser = new MyFriendBeann();
					if (bean.getUser()!=null) {
						mFriendUser.setAvatar(bean.getUser().getAvatar());
						mFriendUser.setHxId(bean.getUser().getImid());
						mFriendUser.setNick(bean.getUser().getNickName());
						// The username field is filled with the nick name, the same value as nick.
						mFriendUser.setUsername(bean.getUser().getNickName());
						//入库
						MyFriendBeanDao mbDao = new MyFriendBeanDao(context);
						mbDao.saveMyFriendBean(mFriendUser);
						//保存到内存
						myFbLists.add(mFriendUser);
						
						// Rebuilding the conversations here also repeats the friend lookup for
						// every peer in mflist.
						conversationList.clear();
						conversationList.addAll(loadConversationsWithRecentChat());
						//刷新一下UI，显示出最后一条信息
						adapter.notifyDataSetChanged();
						
						Log.e(TGA_PN, "网络端获取好友数据，保存到临时表");
					}
				}
				
				break;
				
			default:
				break;
			}
		}
	};

	private void loadDBFriendFromServer(final String fid) {
		MyFriendBeanDao mfbDao = new MyFriendBeanDao(context);
		// The "imuser_" prefix removed when mflist was built is added back for the local lookup.
		// Known friends cause no request. Without a network connection nothing is requested
		// either, and the peer is tried again only on the next refresh.
		boolean isLocal = mfbDao.isExistsItemInMyFriendsList("imuser_"+fid);
		if (isLocal) {
			Log.e(TGA_PN, "已经存在的用户，不需要后台请求数据");
		} else {
			if (HttpUtil.isNetworkAvailable(context)) {
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {
						// Runs on a HttpUtil worker thread; the result is passed as message what=1
						// so that saving and redrawing happen in mHandler.
						UserDetailBean bean = service.getFriendUserFromServer(fid, userInfo.getUid());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bean;
						mHandler.sendMessage(msg);
						Log.e(TGA_PN,"向后台请求的好友ID="+fid);
					}
				});
			}
		}
	}
	
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		Set<String> ss = conversations.keySet();
		// 获取到全部聊天的好友ID，只取id
		mflist.clear();
		for (String s : ss) {
			if (!"admin".equals(s)) {
				String tempS = s.replace("imuser_", "");
				mflist.add(tempS);
			}
		}
		aninalseChat();
		
		// 过滤掉messages size为0的conversation和admin的conversation
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// The Hashtable's own lock guards single calls but not iteration over values(), so the
		// loop holds that lock for the whole pass.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no loaded messages or a zero count are skipped, and the
				// "admin" conversation is only logged. Each kept conversation is paired with its
				// last message's time as the sort key.
				if (conversation.getAllMessages().size() != 0
						&& conversation.getMsgCount() != 0) {
					
					if(conversation.getUserName()!=null&&"admin".equals(conversation.getUserName())){
						L.e("df", conversation.getUserName());
					}else{
						sortList.add(new Pair<Long, EMConversation>(conversation
								.getLastMessage().getMsgTime(), conversation));
					}
					
				}
			}
		}
		// If sorting throws, the trace is printed and the pairs are returned in map order.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts by descending time, newest first. For example, comparing a pair with time 100 to
		// one with time 200 returns 1, so the 100 pair goes after the 200 pair; equal times return
		// 0 and keep their order.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		//环信
		L.e("hx,first","isFirstload");
		// Does the same work as reFreshData, then sets the host's isFirstload flag; the cast
		// requires the host activity to be MainActivity.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.setData(loadChatRows());
		adapter.notifyDataSetChanged();
		((MainActivity)getActivity()).isFirstload = true;
	}
	
	
	public void reFreshData(){
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.setData(loadChatRows());
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * For each stored record of type addFriend, visiter or zan, a new record is built with a
	 * display text and saved through a fresh DAO; records of other types are skipped. The header
	 * then shows element 0 of the list as it was read before those saves.
	 */
	public void refreshViewSysLog(){
		
		Sys_log_recordDao log_recordDao = new Sys_log_recordDao(context);
		List<Sys_log_record> logs = log_recordDao.getSys_log_recordList();
		for (int i =0;i<logs.size();i++) {
			if (logs.get(i).getTb_type().equals("addFriend")) {//添加好友的分类
				Sys_log_record slr = new Sys_log_record();
				
				slr.setTb_send_context("添加好友申请");
				// Appending "" turns the source time into a String, the form the record stores.
				slr.setTb_send_time(logs.get(i).getTb_send_time()+"");
				slr.setTb_send_from(logs.get(i).getTb_send_from());
				slr.setTb_send_to(logs.get(i).getTb_send_to());
				slr.setTb_send_avatar(logs.get(i).getTb_send_avatar());
				slr.setTb_send_nickName(logs.get(i).getTb_send_nickName());
				slr.setTb_type("addFriend");
				//设置flag
				AiyepConfigs configs = new AiyepConfigs();
				configs.setIsShowSysLog(true);
				AiyepConfigs configs2 = new AiyepConfigs();
				configs2.setIsShowOrderLog(null);
				//入库
				Sys_log_recordDao recordDao = new Sys_log_recordDao(context);
				recordDao.saveLog_record(slr);
				
			}else if(logs.get(i).getTb_type().equals("visiter")){//访客记录的分类
				Sys_log_record slr = new Sys_log_record();
				slr.setTb_send_context(logs.get(i).getTb_send_nickName()+"访问了你，快去看看吧");
				slr.setTb_send_time(logs.get(i).getTb_send_time()+"");
				slr.setTb_send_from(logs.get(i).getTb_send_from());
				slr.setTb_send_to(logs.get(i).getTb_send_to());
				slr.setTb_send_avatar(logs.get(i).getTb_send_avatar());
				slr.setTb_send_nickName(logs.get(i).getTb_send_nickName());
				slr.setTb_type("visiter");
				//设置flag
				AiyepConfigs configs = new AiyepConfigs();
				configs.setIsShowSysLog(true);
				AiyepConfigs configs2 = new AiyepConfigs();
				configs2.setIsShowOrderLog(null);
				//入库
				Sys_log_recordDao recordDao = new Sys_log_recordDao(context);
				recordDao.saveLog_record(slr);
				
			}else if (logs.get(i).getTb_type().equals("zan")) {//点赞记录的分类
				Sys_log_record slr = new Sys_log_record();
				slr.setTb_send_context(logs.get(i).getTb_send_nickName()+"点赞了你，快去看看吧");
				slr.setTb_send_time(logs.get(i).getTb_send_time()+"");
				slr.setTb_send_from(logs.get(i).getTb_send_from());
				slr.setTb_send_to(logs.get(i).getTb_send_to());
				slr.setTb_send_avatar(logs.get(i).getTb_send_avatar());
				slr.setTb_send_nickName(logs.get(i).getTb_send_nickName());
				slr.setTb_type("zan");
				//设置flag
				AiyepConfigs configs = new AiyepConfigs();
				configs.setIsShowSysLog(true);
				AiyepConfigs configs2 = new AiyepConfigs();
				configs2.setIsShowOrderLog(null);
				//入库
				Sys_log_recordDao recordDao = new Sys_log_recordDao(context);
				recordDao.saveLog_record(slr);
				
			}
		}
		
		//UI结构
		if (logs != null
				&& !logs.isEmpty()) {
			Sys_log_record lastOneItem = logs.get(0);
			tv_item_sysmsg.setText(lastOneItem
					.getTb_send_context());
			icon_more_sys.setVisibility(View.VISIBLE);
			String mtime = lastOneItem.getTb_send_time();
			if (null != mtime) {
				// The time is stored as the text of a long; Long.parseLong throws
				// NumberFormatException on any non-numeric text.
				String dtime = AsessTool.ConvertLongtoHHmmssString(Long.parseLong(mtime));
				tv_item_time.setText(dtime);
			}
		}else{
			L.e("wh", "没有任何系统的数据");
		}
		
	}
	
	/**
	 * Puts the system header back to its empty state: indicator hidden, placeholder text shown,
	 * time blank.
	 */
	public void removeViewSysLog() {
		icon_more_sys.setVisibility(View.INVISIBLE);
		tv_item_sysmsg.setText("暂时没有任何消息");
		tv_item_time.setText("");
	}
	/**
	 * Resets the order header in the same way as removeViewSysLog does for the system header.
	 */
	public void removeViewOrderLog() {
		icon_more_yue_dan.setVisibility(View.INVISIBLE);
		tv_item_yue_msg.setText("暂时没有任何消息");
		tv_item_yue_time.setText("");
	}
	public void refreshViewSysOrderLog() {
		Sys_log_recordDao log_recordDao = new Sys_log_recordDao(context);
		// Only records of type "order" are read, and element 0 is shown in the order header.
		List<Sys_log_record> logs = log_recordDao.getSys_log_recordListByType("order");
		
		//UI结构
		if (logs != null
				&& !logs.isEmpty()) {
			Sys_log_record lastOneItem = logs.get(0);
			tv_item_yue_msg.setText(lastOneItem
					.getTb_send_context());
			
			// Each call flips the indicator, so two calls in a row leave it where it started.
			if (icon_more_yue_dan.getVisibility()==View.VISIBLE) {
				icon_more_yue_dan.setVisibility(View.INVISIBLE);
			}else{
				icon_more_yue_dan.setVisibility(View.VISIBLE);
			}
			String mtime = lastOneItem.getTb_send_time();
			if (null != mtime) {
				String dtime = AsessTool.ConvertLongtoHHmmssString(Long.parseLong(mtime));
				tv_item_yue_time.setText(dtime);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Both header entries mark the "admin" conversation as read and hide the system indicator
		// before opening their screen.
		if (v == ll_sys_log_id) {
			//清除本地内存的数量信息
			refreshMenuUiUnreadMsg("admin",true);
			Intent intent = new Intent(context,AdminMessageActivity.class);
			startActivity(intent);
			
		}else if (v == ll_yuedan) {
			//清除本地内存的数量信息
			refreshMenuUiUnreadMsg("admin", true);
			Intent intent = new Intent(context, MessageForOwnerActivity.class);
			turntoActivity(intent);
			
		}
	}
	/**
	 * The indicator is hidden whenever issys is true, even when getConversation returns null and
	 * nothing is marked as read.
	 */
	private void refreshMenuUiUnreadMsg(String userName,boolean issys) {
		// 将指定用户的聊天记录设置为已读
		EMConversation conversation = EMChatManager.getInstance()
						.getConversation(userName);
		if (issys) {
			icon_more_sys.setVisibility(View.INVISIBLE);
		}
		
		if (conversation != null){
			conversation.markAllMessagesAsRead();
			L.e("wh,hx", "mark admin All Messages As Read,userid="+userName);
		}
	}
	
}
