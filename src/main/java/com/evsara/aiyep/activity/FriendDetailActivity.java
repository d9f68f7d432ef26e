/*
 * Shows another user's profile screen and lets the viewer befriend, unfriend, chat with, block or
 * report that user. The user id comes from the intent extra "id". Each server call runs through
 * HttpUtil.execute off the UI thread, and its result comes back either as a numbered Message to
 * mHandler or through runOnUiThread. The profile load (message 7) fills the shared flags isFriend,
 * isMyself and hasZuji and the field data. Later clicks read those values, so most actions depend
 * on that load having finished first.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.OtherPhotoAdapter;
import com.evsara.aiyep.adapter.TagAdapter;
import com.evsara.aiyep.dialog.PullBlackDialogFragment;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情页面
 *
 */
public class FriendDetailActivity extends CpyActivity{
	
	/**
	 * Same strings as the "mineAvatar" and "mineNickName" attribute keys that
	 * sendAddFriendMessageToHx writes into the add-friend command message.
	 */
	public static final String mineAvatar = "mineAvatar";
	public static final String mineNickName = "mineNickName";
	
	@ViewInject(R.id.friend_detail_car_name) private TextView carName;
	@ViewInject(R.id.friend_detail_car_icon) private ImageView carIcon;
	@ViewInject(R.id.friend_detail_authed) private TextView carAuthed;
	@ViewInject(R.id.friend_detail_unauth) private ImageView carUnAuth;
	@ViewInject(R.id.friend_detail_zj_num) private TextView mZujiTV;//足迹数
	
	/**
	 * The viewed user's id from the intent. It is sent to the server, shown as the pass number,
	 * and prefixed with "imuser_" to form that user's chat account name.
	 */
	private String id = "";
	@ViewInject(R.id.firend_detail_num) private TextView mPhotoNum;//照片数
	@ViewInject(R.id.firend_detail_ac_num) private TextView mYepuNumber;//通行证
	@ViewInject(R.id.firend_detail_tv_birth) private TextView mBirthdayTV;//生日
	@ViewInject(R.id.firend_detail_con_num) private TextView mConstellationTV;//星座
	@ViewInject(R.id.firend_detail_tv_status) private ImageView mStatusIV;//状态
	
	
	/**
	 * Starts from the server's isFriend flag in setInfo and becomes false after a successful
	 * delete (message 5). It decides whether the add button deletes or sends a request, and
	 * whether setPhotos shows the full photo list.
	 */
	private boolean isFriend = false;
	
	/**
	 * Read by the block popups to choose between blocking and unblocking. It flips only when the
	 * server answers with status "1".
	 */
	private boolean isOnBlackList = false;
	private boolean isMyself = false;
	/**
	 * Null until message 7 delivers a non-null user. The photo grid click and the chat button read
	 * it.
	 */
	protected DeFriBean data;
	private boolean hasLoadFriend = false;
	private boolean hasLoadBlack = false;
	private String friendId = "";
	@ViewInject(R.id.friend_detail_black) private TextView mBlackBtn;//拉黑按钮
	@ViewInject(R.id.friend_detail_chat) private TextView mChatBtn;//聊天按钮
	@ViewInject(R.id.friend_detail_add) private TextView mAddBtn;//添加按钮
	@ViewInject(R.id.friend_detail_name) private TextView mFriendName;
	@ViewInject(R.id.friend_detail_photo) private ImageView mFriendHead;//头像
	@ViewInject(R.id.friend_detail_img_back) private ImageView mFriendBackground;//头部背景
	@ViewInject(R.id.friend_detail_options_rel) private LinearLayout mOptionMenuRel;//头部菜单
	@ViewInject(R.id.firend_detail_photo_gridview) private NoScrollGridView mDymicPhotoGridView;
	@ViewInject(R.id.friend_detail_tag_gridview) private NoScrollGridView mTagGridView;
	
	private ArrayList<FriendBean> tagList = new ArrayList<FriendBean>();
	private ArrayList<String> photoList = new ArrayList<String>();
	private TagAdapter mTagAdapter;
	private OtherPhotoAdapter mPhotoAdapter;
	/**
	 * Avatar URL kept for the full-size viewer. While it is null, tapping the avatar does nothing.
	 */
	private String headIcon = null;
	/**
	 * Set when the server confirms an add (message 9) or when filledFBData finds the user already
	 * in the friend list.
	 */
	private boolean newIsFriend = false;
	private List<FriendBean> fbslist= new ArrayList<FriendBean>();
	/**
	 * True when the profile reports a non-empty footprint count other than "0". It gates the jump
	 * to ZujiActivity.
	 */
	private boolean hasZuji = false;
	/**
	 * Created on the activity's main thread, so every case runs there and may touch views.
	 * Background runnables post their results here by message number: 7 profile, 8 friend list, 9
	 * server add, 2 add request, 5 delete, 6 hide the option menu.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9: //向服务器添加好友
				FriendBean isf = (FriendBean) msg.obj;
				if("1".equals(isf.getStatus())){
					MUtils.toast(context, "添加好友成功!");
					newIsFriend = true;
				}else{			
					MUtils.toast(context, "添加好友失败，原因:"+isf.getReturnMsg());
				}
				break;
			
			// A friend list with status "1" and non-null data replaces fbslist. If the viewed id
			// is not in it, the add goes ahead through addFriendFromServers, whose reply comes
			// back as message 9.
			case 8: //从服务器返回好友表,防止添加重复好友
				MUtils.dismissProgressDialog();
				FriendBean fbo = (FriendBean) msg.obj;
				if("1".equals(fbo.getStatus())){
					if(fbo.getData()!=null){
						fbslist = fbo.getData();
						if(!filledFBData(fbslist)){							
							addFriendFromServers();
						}else{
							MUtils.toast(context, "不能重复添加好友!");
						}
					}
				}
				break;
				
			// On success the button is greyed out and made unclickable, so the same request cannot
			// be sent twice. On failure it stays clickable for a retry.
			case 2: //加好友返回
				//status为1就显示已发送，否则添加失败
				FriendBean bean = (FriendBean) msg.obj;
				if(bean!=null){
					if(bean.getStatus().equals("1")){
						mAddBtn.setTextColor(context.getResources().getColor(R.color.light_gray));
						mAddBtn.setClickable(false);
						MUtils.toast(context, "添加请求已发送");
						mAddBtn.setText("已发送");
					}else{						
						MUtils.toast(context, "添加失败");
						mAddBtn.setClickable(true);
					}
					
				}
				MUtils.dismissProgressDialog();
				break;
			// After a successful delete the button goes back to the add drawable and text, and
			// isFriend becomes false, so the next tap sends an add request instead of deleting
			// again.
			case 5://删除好友
				FriendBean beanDel = (FriendBean) msg.obj;
				if(beanDel!=null){
					if(beanDel.getStatus().equals("1")){
						Drawable drawable = getResources().getDrawable(R.drawable.selector_add_friend);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mAddBtn.setCompoundDrawables(null, drawable, null, null);
						isFriend = false;
						
						
						mAddBtn.setClickable(true);
						mAddBtn.setText("加为好友");
						MUtils.toast(context, "删除成功!");
					}else{						
						mAddBtn.setClickable(true);
						MUtils.toast(context, "删除失败!");
					}
					
				}
				MUtils.dismissProgressDialog();
				break;
			// Posted 300 ms after the slide-out animation starts in onOptionButtonPressed, so the
			// menu stays visible while it animates out.
			case 6://隐藏操作菜单
				mOptionMenuRel.setVisibility(View.GONE);
				break;				
				
			case 7://获取返回的数据
				UserDetailBean data = (UserDetailBean) msg.obj;
				if(data==null){
					MUtils.toast(context, "获取数据失败!");
					break;
				}
				// An empty status only raises a toast; the bean is still rendered.
				if(TextUtils.isEmpty(data.getStatus())){
					MUtils.toast(context, "获取数据错误!");
				}
				// setInfo must run before setPhotos because it sets isFriend, which setPhotos
				// reads to choose between full and limited photos.
				setInfo(data.getUser(),data);
				setPhotos(data.getUser_photo(),data.getUserPhotoSize());
				setTags(data.getTag());
				
				break;
				
			default:
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_detail);
		ViewUtils.inject(FriendDetailActivity.this);		
		// An empty id ends the activity through finishActivity.
		id = getIntent().getStringExtra("id");
		if(TextUtils.isEmpty(id)){
			MUtils.toast(this, "用户id错误");
			finishActivity();
		}
		
		// initView binds the adapters to tagList and photoList first, so the later profile result
		// only has to refill those same lists.
		initView();
		initData(id); //执行网络查询数据操作
		initListener();
	}
	
	private void initView() {
		mTagAdapter = new TagAdapter(this);
		mTagAdapter.setData(tagList);
		mTagGridView.setAdapter(mTagAdapter);
		mPhotoAdapter = new OtherPhotoAdapter(this, photoList,false);//可见的动态照片
		mDymicPhotoGridView.setAdapter(mPhotoAdapter);	
		
	}
	
	private void initListener() {
		mDymicPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long idd) {// 动态里的照片
				// Before any photos are loaded the tap is ignored. Otherwise the whole photo
				// screen opens; a tap never opens a single photo.
				if (photoList == null || photoList.size() == 0) {
					return;
				}
				Intent i = new Intent(FriendDetailActivity.this,
						OtherDynamicPhoto.class);
				i.putExtra("id", id);
				// Passes the nickname along with the id, which the panel click in
				// onDynamicPhotoPressed does not do.
				i.putExtra("name", data.getNickname());
				turntoActivity(i);

			}
		});
		mDymicPhotoGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				return false;
			}
		});
	}
	/**
	 * Fetches the profile of uid as seen by the logged-in user, whose uid is sent too. The result
	 * goes to message 7. With no network, a dialog points the user to the network settings
	 * instead.
	 */
	private void initData(final String uid) {
		
		if(HttpUtil.isNetworkAvailable(context)){
			HttpUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					UserDetailBean bean = service.getSelfInfoFromServer(uid, FriendDetailActivity.this.userinfo.getUid());
					Message msg = new Message();
					msg.what = 7;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});
		}else{
			MUtils.showDialogSetNet(this);
		}
		
	}
	/**
	 * Scans the server friend list for an entry whose hxuserid equals the viewed id. For example,
	 * id "1024" and an entry with hxuserid "1024" returns true and also sets newIsFriend. An empty
	 * list returns false.
	 */
	private boolean filledFBData(List<FriendBean> fblist) {
		boolean isFriend = false;
		for(int i=0;i<fblist.size();i++){
			FriendBean fb = fblist.get(i);
			String huanxinId= fb.getHxuserid();
			if((huanxinId!=null)&&(!TextUtils.isEmpty(huanxinId))&&(id.equals(huanxinId))){
				newIsFriend = true;
				isFriend = true;
				break;
			}			
		}
		return isFriend;
	}

	/**
	 * A null tag list leaves the current tags untouched. Otherwise the adapter's own list is
	 * cleared and refilled in place.
	 */
	private void setTags(List<FriendBean> data) {
		if (data == null) {
			return;
		}
		tagList.clear();
		for(FriendBean beans : data){
			tagList.add(beans);
		}
		if(tagList !=null){
			mTagAdapter.setData(tagList);			
			mTagAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * photoCount comes from getUserPhotoSize and overwrites the count setInfo has just shown. A
	 * null list returns before that overwrite, leaving setInfo's value.
	 */
	private void setPhotos(List<FriendBean> data,String photoCount) {
		if (data == null) {
			return;
		}
		mPhotoNum.setText(photoCount);
		photoList.clear();
		// Friends see every entry's getPhoto value. Others see at most the first five getUserPhoto
		// values, so seven photos show five and three photos show three.
		if(isFriend){
			for(FriendBean beans : data){
				photoList.add(beans.getPhoto());
			}
		}else{
			if(data.size()>=5){
				for(int i = 0 ;i<5; i++){
					photoList.add(data.get(i).getUserPhoto());
				}
			}else{
				for(FriendBean beans : data){
					photoList.add(beans.getUserPhoto());
				}
			}
		}
		
		mPhotoAdapter.setData(photoList);
		mPhotoAdapter.notifyDataSetChanged();
	}

	//set 基本信息
	private void setInfo(final DeFriBean data,UserDetailBean bean) {
		if (data == null) {
			return;
		}
		
		this.data = data;
		// A null count first renders as "null" through string concatenation and is then replaced
		// by "0" below. A count longer than two characters, such as "120", is drawn at 18sp.
		mPhotoNum.setText(bean.getUser_photo_count()+"");
		if(bean.getUser_photo_count()!=null&&bean.getUser_photo_count().length() > 2){
			mPhotoNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}else if(bean.getUser_photo_count()==null){
			mPhotoNum.setText("0");
		}
		

		// 判断是否有足迹
		if (TextUtils.isEmpty(bean.getVisitedBarDataSize()) || "0".equals(bean.getVisitedBarDataSize())) {
			// An empty or "0" footprint count shows the no-footprints text and disables the jump.
			// A count such as "3" is shown as "3个脚印".
			mZujiTV.setText("还没有脚印哦");
			hasZuji = false;
		} else {
			hasZuji = true;
			mZujiTV.setText(bean.getVisitedBarDataSize() + "个脚印");
		}

		// The avatar URL is stored before loading so showFriPhotoView can open it later, even if
		// the image load fails.
		headIcon = data.getAvatar();
		mLoader.displayImage(data.getAvatar(), mFriendHead,mOptions);
		//背景部分
		if(!TextUtils.isEmpty(data.getBackground())){
			mLoader.displayImage(data.getBackground(), mFriendBackground,mOptions);
		}
		mYepuNumber.setText(id);
		mFriendName.setText(data.getNickname());
		mBirthdayTV.setText(data.getBirthday());
		mConstellationTV.setText(data.getConstellation());
		
		if(!TextUtils.isEmpty(data.getStatus())){
			setStatus(data.getStatus()); //设置头像部分心情状态
		}else{
			setStatus("清醒");
		}
		
		// The profile's own id, compared with the logged-in uid, detects a user viewing their own
		// page. In that case the option menu stays hidden.
		friendId = data.getId();

		if (userinfo.getUid().equals(friendId)) {
			isMyself = true;
		}

		if ("1".equals(bean.getIsFriend())) {
			isFriend = true;
		} else {
			isFriend = false;
		}
		// 如果是本人则不显示更多操作按钮
		if (!isMyself) {
			mOptionMenuRel.setVisibility(View.VISIBLE);
			mOptionMenuRel.startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.in_from_left));
		}
		
		// Friends get the delete drawable and text on the add button. Non-friends get only the add
		// text, and their drawable is left as the layout set it.
		if (isFriend) {
			mChatBtn.setText("发送消息");
			mAddBtn.setText("删除好友");
			Drawable drawable = getResources()
					.getDrawable(R.drawable.selector_delete_friend);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mAddBtn.setCompoundDrawables(null, drawable, null, null);
			mAddBtn.setClickable(true);
			mAddBtn.setVisibility(View.VISIBLE);
		} else {
			mChatBtn.setText("临时会话");
			mAddBtn.setText("加为好友");
			mAddBtn.setClickable(true);
			mAddBtn.setVisibility(View.VISIBLE);
			
		}
		
		// Only the first car in the list is shown. With no cars, the car views keep their layout
		// state.
		if(bean.getUser_cars()!=null&&!bean.getUser_cars().isEmpty()){
			CarSortModel csm=bean.getUser_cars().get(0);
			String authStatus = csm.getAuth();
			String carStrName=csm.getCarName();
			String brandLogo=csm.getCarLogo();			
			carName.setText(carStrName);
			if(!TextUtils.isEmpty(authStatus)){				
				// "1" is verified: name and verified badge, with the logo shown only if a URL
				// exists. "2" shows only the unverified marker. "0" shows the name and logo when
				// present, plus the unverified marker. Any other value, or an empty one, looks
				// like "2".
				switch (authStatus) {
					case "1": //认证
						carName.setVisibility(View.VISIBLE);
						carName.setText(carStrName);
						carAuthed.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(brandLogo)){
							carIcon.setVisibility(View.VISIBLE);
						}else{
							carIcon.setVisibility(View.INVISIBLE);
						}
						mLoader.displayImage(brandLogo, carIcon, ImageLoderUtil.getOptions(0));
						carUnAuth.setVisibility(View.INVISIBLE);
						break;
					case "2":
						carName.setVisibility(View.INVISIBLE);
						carAuthed.setVisibility(View.INVISIBLE);
						carUnAuth.setVisibility(View.VISIBLE);
						carIcon.setVisibility(View.INVISIBLE);
						break;	
					case "0":
						if(!TextUtils.isEmpty(carStrName)){
							carName.setVisibility(View.VISIBLE);
							carName.setText(carStrName);
						}else{
							carName.setVisibility(View.INVISIBLE);
						}
						if(!TextUtils.isEmpty(brandLogo)){
							mLoader.displayImage(brandLogo, carIcon, ImageLoderUtil.getOptions(0));
							carIcon.setVisibility(View.VISIBLE);
						}else{
							carIcon.setVisibility(View.INVISIBLE);
						}
						carAuthed.setVisibility(View.INVISIBLE);
						carUnAuth.setVisibility(View.VISIBLE);
						break;						
					default:
						carName.setVisibility(View.INVISIBLE);
						carAuthed.setVisibility(View.INVISIBLE);
						carUnAuth.setVisibility(View.VISIBLE);
						carIcon.setVisibility(View.INVISIBLE);						
						break;
				}				
			}else{
				carName.setVisibility(View.INVISIBLE);
				carAuthed.setVisibility(View.INVISIBLE);
				carUnAuth.setVisibility(View.VISIBLE);
				carIcon.setVisibility(View.INVISIBLE);
			}
			
		}
		
		
	}

	@OnClick(R.id.friend_detail_photo)
	public void showFriPhotoView(View v){
		// The full-screen viewer gets a one-item list starting at index 0.
		if(headIcon != null){
			ArrayList<String> list = new ArrayList<String>();
			list.add(headIcon);
			MyUIUtil.showBigVPPic(context, list, R.drawable.icon_after, R.drawable.icon_yuan, 0);
		}
	}

	// 图片状态设置
	public void setStatus(String status) {
		// Null, empty or unrecognised moods all fall back to the "清醒" icon, matching the default
		// setInfo uses.
		if(!TextUtils.isEmpty(status)){
			switch (status) {
			case "宿醉":
				mStatusIV.setImageResource(R.drawable.status_sz);
				break;
			case "夜宵":
				mStatusIV.setImageResource(R.drawable.status_yx);
				break;
			case "清醒":
				mStatusIV.setImageResource(R.drawable.status_qx);
				break;
			case "微醺":
				mStatusIV.setImageResource(R.drawable.status_wx);
				break;
			case "等约":
				mStatusIV.setImageResource(R.drawable.status_dy);
				break;
			default:
				mStatusIV.setImageResource(R.drawable.status_qx);
				break;
			}
		}else{
			mStatusIV.setImageResource(R.drawable.status_qx);
		}
	}

	@OnClick(R.id.friend_detail_img_back)
	public void onBackButtonPressed(View v) {
		finishActivity();
	}
	
	@OnClick(R.id.firend_detail_dynamic_photo_rel)
	public void onDynamicPhotoPressed(View v){
		if(photoList == null || photoList.size() ==0){
			return;
		}
		Intent i = new Intent(this,OtherDynamicPhoto.class);
		i.putExtra("id", id);
		turntoActivity(i);
	}
	
	@OnClick(R.id.friend_detail_zuji)
	public void onZujiRelPressed(View v){
		// The footprint screen opens only when setInfo found a count above zero. Before the
		// profile loads, hasZuji is false, so the toast shows.
		if(hasZuji){
			Intent i = new Intent(this,ZujiActivity.class);
			i.putExtra("id", id);
			turntoActivity(i);
		}else{
			MUtils.toast(this, "该用户好像还没有足迹哦");
		}
		
	}
	
	@OnClick(R.id.friend_detail_options_btn)
	public void onOptionButtonPressed(View v) {
		if (!isMyself) {
			// Toggles the menu. Opening sets it VISIBLE and slides it in. Closing plays the
			// slide-out and leaves GONE to message 6, because hiding it at once would cut the
			// animation short.
			if (View.GONE == mOptionMenuRel.getVisibility()) {
				mOptionMenuRel.setVisibility(View.VISIBLE);
				mOptionMenuRel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_left));
			} else if (mOptionMenuRel.getVisibility() == View.VISIBLE) {
				mOptionMenuRel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
				mHandler.sendEmptyMessageDelayed(6, 300);
			}
		}
	}
	
	@OnClick(R.id.firend_detail_add_rel)
	public void onAddOptionPressed(View v){
		// A friend's profile shows 删除好友 here: the friend is removed, and the result reaches
		// mHandler as message 5.
		if (isFriend) {
			deleteFriendFromServers();
			return;
		}
		//添加好友按钮 点击 ,然后发送请求
		sendAddFriendMessageToHx(id,userinfo.getAvatar(),userinfo.getNickName());
	}

	/**
	 * The server call gets the logged-in uid as its first and third arguments and the viewed id as
	 * its second. The outcome comes back as message 5.
	 */
	private void deleteFriendFromServers() {
		if(HttpUtil.isNetworkAvailable(context)){
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					FriendBean fbss = service.deleteMyFriendFromServer(userinfo.getUid(), id, userinfo.getUid());
					Message msg = new Message();
					msg.what = 5;
					msg.obj = fbss;
					mHandler.sendMessage(msg);
				}
			});
		}else{
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}
	/**
	 * 发送添加朋友的message
	 * @param fid 被添加者的id
	 */
	public void sendAddFriendMessageToHx(String fid,String _avatar,String _nickName) {
		// Sends a command message through the chat SDK rather than a server request. The receiving
		// client tells it apart by its action string and its "type" attribute of "addFriend".
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action ="action1";//action可以自定义，在广播接收时可以收到
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		// Chat accounts are the app's user id with the "imuser_" prefix, the same form
		// onChatBtnPressed uses.
		String toUsername = "imuser_"+fid; //发送给某个人
		cmdMsg.setReceipt(toUsername);
		
		cmdMsg.setAttribute("type", "addFriend");//表明是某个人的添加好友通知消息
		// A null avatar or nickname is left out of the message rather than sent as null.
		if(_avatar!=null){
			cmdMsg.setAttribute("mineAvatar", _avatar);//添加好友的用户的头像
		}
		if(_nickName!=null){
			cmdMsg.setAttribute("mineNickName", _nickName);	//添加好友的用户的昵称
		}
		
		cmdMsg.addBody(cmdBody);
		EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				L.e("wh,log", "发送通知成功,等待对方确认中");
				
				// Toasts go through runOnUiThread, so they reach the UI thread whichever thread
				// the SDK calls back on.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"发送通知成功,等待对方确认中", Toast.LENGTH_SHORT).show();						
					}
				});
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			
			@Override
			public void onError(int arg0, String msg) {
				L.e("wh,log", "发送添加好友通知消息失败，msg:" + msg);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"发送通知失败", Toast.LENGTH_SHORT).show();						
					}
				});
			}
		});
	}	

	
	/**
	 * Fetches the logged-in user's friend list and posts it as message 8. That handler decides
	 * between the duplicate-friend warning and addFriendFromServers.
	 */
	private void LoadCarDataFromServers() {
		if(HttpUtil.isNetworkAvailable(context)){
			HttpUtil.execute(new Runnable() {				
				@Override
				public void run() {
					FriendBean fbss = service.getMyFriendFromServer(userinfo.getUid());
					Message msg = new Message();
					msg.what = 8;
					msg.obj = fbss;
					mHandler.sendMessage(msg);
				}
			});
		}else{
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}
	
	/**
	 * Asks the server to add the viewed id for the logged-in uid. The reply, message 9, sets
	 * newIsFriend on status "1".
	 */
	private void addFriendFromServers() {
		if(HttpUtil.isNetworkAvailable(context)){
			HttpUtil.execute(new Runnable() {				
				@Override
				public void run() {
					FriendBean fbss = service.addMyFriendFromServer(id,userinfo.getUid());
					Message msg = new Message();
					msg.what = 9;
					msg.obj = fbss;
					mHandler.sendMessage(msg);
				}
			});
		}else{
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}
	
	
	
	@OnClick(R.id.friend_detail_chat)
	public void onChatBtnPressed(View v){
		Intent intent = new Intent(context, ChatActivity.class);
		
		if(id != null){
			L.e("wh,fb", "friendid:"+id);
			// Nothing opens until the profile has loaded. The viewed user is first saved to the
			// local friend table under its chat account, so the chat screen can show a nickname
			// (empty if null) and avatar even for a stranger.
			if(data != null){
				//聊天人id
				MyFriendBeann mf = new MyFriendBeann();
				mf.setHxId("imuser_"+id);
				mf.setNick(data.getNickName() == null ? "" : data.getNickName());
				mf.setUsername(data.getNickName() == null ? "" : data.getNickName());
				mf.setAvatar(data.getAvatar());
				L.e("wh","添加陌生人好友表以方便拿到好友的头像和昵称");
				new MyFriendBeanDao(this).saveMyFriendBean(mf);
				intent.putExtra("userId","imuser_"+id);
				// chatType 1 is passed with the "imuser_" account name as userId.
				intent.putExtra("chatType", 1);
				turntoActivity(intent);
			}
		}
	}
	
	@OnClick(R.id.friend_detail_black)
	public void onBlackListPressed(View v){
	}
	
	
	
	
	@SuppressWarnings("deprecation")
	private void showPopup(){
		View popupWindowView = LayoutInflater.from(context).inflate(
				R.layout.pop_lahei_bak, null);
		// The popup is a third of the screen width and 80dp tall. A BitmapDrawable background plus
		// focusable and outside-touchable lets a tap outside the popup close it.
		int width = (int) (DensityUtil.getWidthInPx(context) / 3f);
		int height = DensityUtil.dip2px(context, 80);
		// 创建一个PopuWidow对象
		final PopupWindow screenPop = new PopupWindow(popupWindowView, width,
				height);
		screenPop.setBackgroundDrawable(new BitmapDrawable());
		screenPop.setFocusable(true);
		screenPop.setOutsideTouchable(true);
		int[] location = new int[2];
		mBlackBtn.getLocationOnScreen(location);
		// The y position is the button's top on screen minus the popup height, so the popup sits
		// just above the block button.
		screenPop.showAtLocation(mBlackBtn, Gravity.NO_GRAVITY, location[0], location[1]
				- screenPop.getHeight());
		screenPop.update();
		
		TextView lahei = (TextView) popupWindowView.findViewById(R.id.pop_lahei_lahei);
		// The label reflects isOnBlackList when the popup opens. The click handler reads the flag
		// again when its request runs.
		if(isOnBlackList){
			lahei.setText("取消拉黑");
		}else{
			lahei.setText("拉黑");
		}
		lahei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(HttpUtil.isNetworkAvailable(context)){
					HttpUtil.execute(new Runnable() {
						
						@Override
						public void run() {
							FriendBean result_lahei = null;
							// The block or unblock request is chosen by the flag at run time. The
							// flag itself changes only later on the UI thread, and only on status
							// "1".
							if(isOnBlackList){
								result_lahei = service.cancellaheiFriend(userinfo.getUid(), id);
							}else{
								result_lahei = service.laheiFriend(userinfo.getUid(), id);
							}
							final FriendBean bean = result_lahei;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A null result or any status other than "1" counts as
									// failure. The popup is dismissed in both cases.
									if(bean != null && "1".equals(bean.getStatus())){								
										if(isOnBlackList){
											isOnBlackList = false;
											MUtils.toast(context, "取消拉黑成功");
										}else{
											isOnBlackList = true;
											MUtils.toast(context, "拉黑成功");
										}			
									}else{
										MUtils.toast(context, "拉黑失败");
										
									}
									screenPop.dismiss();
									MUtils.dismissProgressDialog();
								}
							});
						}
					});
				}else{
					MUtils.showDialogSetNet(FriendDetailActivity.this);
				}
			}
		});
		TextView jubao = (TextView) popupWindowView.findViewById(R.id.pop_lahei_jubao);
		jubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(HttpUtil.isNetworkAvailable(context)){
					HttpUtil.execute(new Runnable() {
						
						@Override
						public void run() {
							FriendBean result_jubao = service.jubaoFriend(userinfo.getUid(), id);
							final FriendBean bean = result_jubao;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(bean != null && "1".equals(bean.getStatus())){
										MUtils.toast(context, "举报成功");
									}else{
										MUtils.toast(context, "举报失败");
									}
									screenPop.dismiss();
									MUtils.dismissProgressDialog();
								}
							});
						}
					});
				}else{
					MUtils.showDialogSetNet(FriendDetailActivity.this);
				}
			}
		});
		
		
		
	}

	//弹窗
	public void initPopLahei() {

		// Does the same block and report work as showPopup, but inside a dialog fragment. Item 1
		// blocks or unblocks, item 2 reports, and item 3 and close do nothing.
		PullBlackDialogFragment popFragment = PullBlackDialogFragment
				.newInstance_2(R.layout.pop_lahei);
		
		
		if(isOnBlackList){
			popFragment.setText1("取消拉黑");
		}else{
			popFragment.setText1("拉黑");
		}
		
		
		
		popFragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {
			@Override
			public void onClose() {
			}
			@Override
			public void onItem1() {
				if(HttpUtil.isNetworkAvailable(context)){
					HttpUtil.execute(new Runnable() {
						
						@Override
						public void run() {
							FriendBean result_lahei = null;
							// As in showPopup, the request is picked from isOnBlackList, and the
							// flag flips only after a status "1" reply.
							if(isOnBlackList){
								result_lahei = service.cancellaheiFriend(userinfo.getUid(), id);
							}else{
								result_lahei = service.laheiFriend(userinfo.getUid(), id);
							}
							final FriendBean bean = result_lahei;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(bean != null && "1".equals(bean.getStatus())){			
										
										if(isOnBlackList){
											isOnBlackList = false;
											MUtils.toast(context, "取消拉黑成功");
										}else{
											isOnBlackList = true;
											MUtils.toast(context, "拉黑成功");
										}
			
									}else{
										MUtils.toast(context, "拉黑失败");
										
									}
									MUtils.dismissProgressDialog();
								}
							});
						}
					});
				}else{
					MUtils.showDialogSetNet(FriendDetailActivity.this);
				}

			}

			@Override
			public void onItem2() {
				if(HttpUtil.isNetworkAvailable(context)){
					HttpUtil.execute(new Runnable() {
						
						@Override
						public void run() {
							// The report sends the logged-in uid and the viewed id. Its result
							// only produces a toast and changes no state.
							FriendBean result_jubao = service.jubaoFriend(userinfo.getUid(), id);
							final FriendBean bean = result_jubao;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(bean != null && "1".equals(bean.getStatus())){

										MUtils.toast(context, "举报成功");
									}else{
										MUtils.toast(context, "举报失败");
										
									}
									MUtils.dismissProgressDialog();
								}
							});
						}
					});
				}else{
					MUtils.showDialogSetNet(FriendDetailActivity.this);
				}
			}

			@Override
			public void onItem3() {
			}

		});
		

		popFragment.show(getFragmentManager(), "blur_sample");
	}
	

}
