/*
 * Shows the user's friends from the server as a list grouped by sort letter, with nickname search
 * and an A–Z side bar for jumping. LoadCarDataFromServers runs on first view creation, on each
 * onResume, on pull-down, and from refreshFriendsListToView. It fetches on a worker thread and
 * posts the result to mHandler with what 1. The handler saves friends to the local database,
 * assigns sort letters, sorts with PinyinFriendBeanComparator and refreshes the adapter.
 * fbsShownList always points at whichever list the adapter currently displays, so item clicks
 * index into the right data.
 */
package com.evsara.aiyep.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.BacchusDetailActivity;
import com.evsara.aiyep.activity.FriendDetailActivity2;
import com.evsara.aiyep.adapter.MyFriendAdapter;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.sortListView.CharacterParser;
import com.evsara.aiyep.sortListView.SideBar;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.EditTextWithRemoveImg;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.easemob.chatuidemo.domain.MyFriendBeann;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendsFragment2 extends BaseFragment{
	private View view;
	private PullToRefreshListView ptf_friendslist;
	private EditTextWithRemoveImg etr_friend_search;
	private List<FriendBean> fbslist = new ArrayList<FriendBean>();
	private List<FriendBean> fbsSearchlist = new ArrayList<FriendBean>();
	/**
	 * Must be reassigned each time the adapter gets a new list; onItemClick reads positions from
	 * it.
	 */
	private List<FriendBean> fbsShownList = fbslist;//当前列表显示的数据
	private MyFriendAdapter myfriendAdapter;
	private SideBar slb_abc;
	private CharacterParser characterParser;
	private PinyinFriendBeanComparator pinyinComparator;//实例好友排序的对象
	private InputMethodManager inputMethodManager;//实例化软键盘对象
	/**
	 * Compared case-insensitively with each friend's bacchus value to choose the detail screen.
	 */
	private String isPushen = "true";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view and its listeners are built once; later calls reuse them and only detach the
		// view from its previous parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myfriends_list, container, false);
			initViewAndEvents();
			LoadCarDataFromServers();
		} else if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		return view;
	}
	/***
	 * 
	 * 
	 * <p>Title: initViewAndEvents</p>
	 * <p>Description: 初始化控件事件</p>
	 *
	 */
	private void initViewAndEvents() {
		
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinFriendBeanComparator();
		ptf_friendslist = (PullToRefreshListView) view.findViewById(R.id.ptf_friendslist);
		myfriendAdapter = new MyFriendAdapter(context,fbslist);
		ptf_friendslist.setAdapter(myfriendAdapter);
		
		etr_friend_search = (EditTextWithRemoveImg) view.findViewById(R.id.etr_friend_search);
		
		slb_abc = (SideBar) view.findViewById(R.id.slb_abc);
		slb_abc.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = myfriendAdapter.getPositionForSection(s.charAt(0));
				// A position of -1 means no friend starts with that letter, so the list is left
				// where it is.
				if (position != -1) {
					ptf_friendslist.setSelection(position);
				}
			}
		});
		ptf_friendslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					LoadCarDataFromServers();
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				}
		});
		
		// Any touch on the list hides the keyboard; returning false lets the list still scroll and
		// receive clicks.
		ptf_friendslist.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		
		ptf_friendslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Clicked positions are one ahead of indices in fbsShownList, so position 1 maps to
			// the first friend; the bacchus check picks BacchusDetailActivity (which also gets the
			// status) or FriendDetailActivity2.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//点击某个好友
				FriendBean fb = fbsShownList.get(position-1);
				String hxUserid = fb.getHxuserid();
				if(isPushen.equalsIgnoreCase(fb.getBacchus())){//菩萨
					Intent intent = new Intent(context, BacchusDetailActivity.class);
					intent.putExtra("id", hxUserid);
					intent.putExtra("status", fb.getStatus());
					turntoActivity(intent);
					
				}else {
					Intent intent = new Intent(context, FriendDetailActivity2.class);
					intent.putExtra("id", hxUserid);
					turntoActivity(intent);
				}

			}
		});
		
		etr_friend_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Stays false in every case, so the editor's default action handling still runs
				// after a search.
				boolean retrue = false;
				// 判断是否是发送键或搜索键
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						)
						&& !TextUtils.isEmpty(v.getText())) {
					
					// Filtering always starts from the full fbslist, not the list currently shown,
					// so searches do not narrow earlier results.
					fbsSearchlist = filterFBData(v.getText().toString());
					Collections.sort(fbsSearchlist, pinyinComparator);
					myfriendAdapter.updateListView(fbsSearchlist);
					fbsShownList = fbsSearchlist;
				}
				return retrue;
			}
		});
		
		etr_friend_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the field, including via the remove button, restores the full list and
				// hides the keyboard; non-empty edits do not filter until a send or search action.
				if (s.length() == 0) {
					L.e("wh", "count:" + count);
					hideSoftKeyboard();
					myfriendAdapter.updateListView(fbslist);
					fbsShownList = fbslist;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void hideSoftKeyboard() {
		// The focus check is required because the window token comes from the focused view; with
		// nothing focused there is nothing to hide.
		if(context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && context.getCurrentFocus()!=null){
			inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Bound to the thread that creates the fragment, so list and adapter updates from the worker's
	 * result run there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Ends the pull-to-refresh spinner before the status is examined, so it stops
				// whatever the outcome.
				ptf_friendslist.onRefreshComplete();
				FriendBean fbo = (FriendBean) msg.obj;
				// "1" means success; any other status shows the server's message, and the reply
				// for no friends left (no status, "暂无任何好友") also empties the list.
				if("1".equals(fbo.getStatus())){//获得数据,执行后续;状态非请求结果(0,1)
					if(fbo.getData() != null){
						// fbslist is then replaced by the list from filledFBData, which holds the
						// same bean objects now carrying sort letters.
						fbslist.clear();
						loadFriendDataToLocalDB(fbo.getData());
						fbslist = filledFBData(fbo.getData());//对好友数据进行首字母排重处理
						// 根据a-z进行排序源数据
						Collections.sort(fbslist, pinyinComparator);
						myfriendAdapter.updateListView(fbslist);//刷新
						fbsShownList = fbslist;
					}else {
						MUtils.toast(context,"未找到数据!");
					}
				}else{
					if("暂无任何好友".equals(fbo.getReturnMsg())){
						fbslist.clear();
						myfriendAdapter.updateListView(fbslist);
						fbsShownList = fbslist;
					}
					MUtils.toast(context,fbo.getReturnMsg());
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 从网络加载好友列表;
	 *
	 * <p> Title: LoadCarDataFromServers</p>
	 */
	private void LoadCarDataFromServers(){
		// Without a network it stops the refresh spinner and shows a toast instead of fetching.
		if(HttpUtil.isNetworkAvailable(context)){
			HttpUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					FriendBean fbss = service.getMyFriendFromServer(userInfo.getUid());
					
					Message msg = new Message();
					msg.what=1;
					msg.obj=fbss;
					mHandler.sendMessage(msg);
				}
			});
			
		}else{
			ptf_friendslist.onRefreshComplete();
			MUtils.toast(context,"网络异常，请稍后再试!");
		}
	}

	/**
	 * 重新请求网络,刷新好友列表
	 * 
	 * <p>Title: refreshFriendsListToView</p>
	 */
	
	public void refreshFriendsListToView() {
		LoadCarDataFromServers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LoadCarDataFromServers();
	}

	/**
	 * Copies each friend's hx id, nickname, user name and avatar into a MyFriendBeann and saves
	 * them in one batch; null or empty input writes nothing.
	 */
	private void loadFriendDataToLocalDB(List<FriendBean> fbs) {
		if(fbs != null && fbs.size() > 0){
			List<MyFriendBeann> lmfbs = new ArrayList<MyFriendBeann>();
			for (int ii = 0; ii < fbs.size(); ii++) {
				FriendBean f = fbs.get(ii);
				MyFriendBeann mf = new MyFriendBeann();
				mf.setHxId(f.getHxuserid());
				mf.setNick(f.getNickname());
				mf.setUsername(f.getUserName());
				mf.setAvatar(f.getAvatar());
				lmfbs.add(mf);
				L.e("wh", "save a friend");
			}
			MyFriendBeanDao dao = new  MyFriendBeanDao(context);
			dao.saveMyFriendBeannList(lmfbs);
		}
	}
	
	/**
	 * 按昵称筛选好友
	 * 
	 * <p> Title: filterFBData</p>
	 * @param nickName
	 * @return 
	 */
	private List<FriendBean> filterFBData(String nickName) {
		// Matching is a case-sensitive substring test on the nickname, so "an" matches "Dan" but
		// not "AN"; friends with no nickname never match.
		List<FriendBean> mFilterList = new ArrayList<FriendBean>();
		for (int si = 0; si < fbslist.size(); si++) {
			
			FriendBean fb = fbslist.get(si);
			String nickN = fb.getNickname();
					
			if(nickN != null && !TextUtils.isEmpty(nickN) && nickN.contains(nickName)){
				String sortString = characterParser.getSelling(nickN).substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					fb.setSortLetters(sortString.toUpperCase());
				} else {
					fb.setSortLetters("#");
				}
				mFilterList.add(fb);
			}
		}
		return mFilterList;
	}

	
	/**
	 * 为FriendBean填充字母区
	 * 
	 * <p> Title: filledFBData</p>
	 * @param fblist
	 * @return
	 */
	private List<FriendBean> filledFBData(List<FriendBean> fblist) {
		// Returns a new list of the same beans in input order; sorting is left to the caller.
		List<FriendBean> mSortList = new ArrayList<FriendBean>();
		
		for(int i=0; i<fblist.size(); i++){
			FriendBean fb = fblist.get(i);  
			String nickName = fb.getNickname();
			// 汉字转换成拼音  
			if (nickName!=null && !TextUtils.isEmpty(nickName)) {
				// The first character of getSelling's output is uppercased; "b" becomes "B" and
				// stays, while "9" fails the A–Z test and becomes "#".
				String sortString = characterParser.getSelling(nickName).substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母  
				if (sortString.matches("[A-Z]")) {  
					fb.setSortLetters(sortString.toUpperCase());
				} else {  
					fb.setSortLetters("#");
				} 
			}else{
				// Null or empty nicknames also fall into "#", which the comparator puts last.
				fb.setSortLetters("#");
			}
			mSortList.add(fb);
		}
		return mSortList;
	}
	
	/**
	 * Orders by sort letter: equal letters compare as 0, "@" goes first, "#" goes last, and other
	 * letters compare as strings. For example, "#" against "A" returns 1, so A comes before #.
	 */
	public class PinyinFriendBeanComparator implements Comparator<FriendBean> {  
		public int compare(FriendBean o1, FriendBean o2) {  
			//这里主要是用来对ListView里面的数据根据ABCDEFG...来排序  
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			}
			// Equal letters have already returned, so "#" against "#" never reaches this branch.
			if (o1.getSortLetters().equals("@")  ||
					o2.getSortLetters().equals("#")) {  
				return -1;
			} else if (o1.getSortLetters().equals("#")   
					|| o2.getSortLetters().equals("@")) {  
				return 1;
			} else {  
				return o1.getSortLetters().compareTo(o2.getSortLetters());  
			}  
		}  
	}

}
