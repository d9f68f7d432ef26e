/*
 * Binds photo posts (FriendBean items) into grid cells with a picture, avatar, nickname, time and
 * like count, and lets the viewer enlarge pictures, like, reward or delete posts. Network calls
 * run on HttpUtil workers and post their results to mHandler, whose message codes drive updates on
 * the handler's thread. Code 0 replaces a liked item, 1 reacts to a deletion by reloading, and 2
 * swaps in the reloaded list. mToken is compared with the signed-in user's id from UserInfoUtil to
 * decide whether the delete area shows and whether rewarding is allowed. A null list reports zero
 * cells.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.RewardToDialog2;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OtherPhotoAdapter2 extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private Viewholder holder;
	private UserInfoUtil userinfo;
	private ArrayList<FriendBean> photoList;
	private ArrayList<FriendBean> fbs;
	private boolean isFull = false;
	private String[] mStrs;
	private static final String tga_pn = "otherphoto_wh";
	private String mToken;
	private Service mService;
	private TitleDialogFragment titleDialogFragment;
	
	public static final String mineAvatar = "mineAvatar";
	public static final String mineNickName = "mineNickName";
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the adapter, which must have one; workers only send messages, and all list and
	 * view changes happen in handleMessage.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://点赞
				System.out.println("返回提示信息,");
				// A non-null bean always toasts its return message; only status "1" with non-null
				// data also replaces the matching item with the first returned bean.
				if (msg.obj != null) {
					FriendBean fbean = (FriendBean) msg.obj;
					if (fbean.getStatus()!=null) {
						if("1".equals(fbean.getStatus())){
							System.out.println("返回提示信息,");
							L.e(tga_pn, "返回提示信息," + fbean.getReturnMsg());
							if (fbean.getData() != null) {
								updateItem(fbean.getData().get(0));
							}
						}
						MUtils.toast(mcontext, fbean.getReturnMsg());
					} else {
						MUtils.toast(mcontext, fbean.getReturnMsg());
					}
				}
				break;
			case 1://删除动态
				FriendBean bean = (FriendBean) msg.obj;
				if (bean != null && bean.getStatus() != null) {
					// On status "1" the list is fetched again for the signed-in user's id through
					// initData, which ends in message 2.
					if (bean.getStatus().equals("1")) {
						initData(userinfo.getUid());
						Toast.makeText(mcontext, "删除成功", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2://刷新数据
				// A null obj, from a missing fetch result, keeps the current list.
				if (msg.obj != null) {
					photoList = (ArrayList<FriendBean>) msg.obj;
					setData(photoList);
					notifyDataSetChanged();
				}
				break;

			}
		}
	};
	public OtherPhotoAdapter2(Context ctx, List<FriendBean> urls,String[] strs,String token,Service service) {
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(2);
		mcontext = ctx;
		mStrs = strs;
		userinfo = UserInfoUtil.getInstance(mcontext);
		this.mToken = token;
		this.mService = service;
	}

	public void setData(ArrayList<FriendBean> fbs) {
		this.fbs = fbs;
	}

	public ArrayList<FriendBean> getData() {
		return fbs;
	}
	
	/**
	 * Scans linearly by photo id and replaces only the first match; the view is refreshed even
	 * when nothing matched. Requires fbs to be set and every item to have a non-null photo id.
	 */
	public void updateItem(FriendBean mfb) {
		String photoid = mfb.getPhotoid();
		for (int i = 0; i < fbs.size(); i++) {
			FriendBean be = fbs.get(i);
			if (be.getPhotoid().equals(photoid)) {
				Log.e(tga_pn, "即将替换的实体ID=" + photoid);
				fbs.set(i, mfb);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return fbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_otherphoto_grid2, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_otherphoto_img);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_heads);
			holder.give = (ImageView) convertView.findViewById(R.id.iv_give);
			holder.zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_names);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_give_counts = (TextView) convertView.findViewById(R.id.tv_give_counts);
			holder.tv_zan_counts = (TextView) convertView.findViewById(R.id.tv_zan_counts);
			holder.iv_give = (ImageView) convertView.findViewById(R.id.iv_give);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete_view);
			holder.aa = (TextView)convertView.findViewById(R.id.aa);
			holder.deleteview = (RelativeLayout) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		final FriendBean fb = fbs.get(position);
		
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The viewer gets every item's picture URL in list order, so the tapped position
				// points at the same picture in the viewer.
				ArrayList<String> MyPicList = new ArrayList<String>();//图片数据源
				ArrayList<FriendBean> list = getData();
				MyPicList.clear();
				for (int i = 0; i < list.size(); i++) {
					MyPicList.add(list.get(i).getUserPicture());// 从数据源中取出图片url
				}
				MyUIUtil.showBigVPPic(mcontext, MyPicList, R.drawable.icon_after,R.drawable.icon_yuan,
						position);
			}
		});
		
		
		// When the profile token equals the signed-in user's id, the extra label and the delete
		// area are made visible.
		if(mToken.equals(userinfo.getUid())){
			holder.aa.setVisibility(View.VISIBLE);
			holder.deleteview.setVisibility(View.VISIBLE);
		}
		
		mLoader.displayImage(fb.getAvatar(), holder.avatar, mOptions);
		mLoader.displayImage(fb.getUserPicture(), holder.img, mOptions);
		holder.tv_name.setText(fb.getNickname());
		// getCreated must hold a decimal number, or parseLong throws; a null value leaves whatever
		// time text the view already had.
		if(fb.getCreated()!=null){
			L.e("df", Long.parseLong(fb.getCreated())+"");
			holder.tv_time.setText(AsessTool.DymTime(Long.parseLong((fb.getCreated()))));
		}
		holder.tv_zan_counts.setText(fb.getPraises());
		
		// The delete icon and its listener are attached only to posts whose owner id equals the
		// signed-in user's id.
		if(userinfo.getUid().equals(fb.getUserid())){
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
		            	// One dialog instance is created lazily and reused; its listener is
		            	// replaced on every tap, so confirming deletes the post tapped last.
		            	if (titleDialogFragment == null) {
		    				titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip2,"你确定删除该动态吗？","确定","取消");
		    			}

		    			titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

		    				public void onCancel() {
		    				}

		    				public void onComfirm() {
		    					deleteDymToServer(fb.getPhotoid(),fb.getUserid());
		    				}
		    			});

		    			if (titleDialogFragment.isVisible()) {
		    				titleDialogFragment.dismiss();
		    			}
		    			// mcontext must be an Activity for this cast; any exception while building
		    			// or showing the dialog is caught and printed.
		    			titleDialogFragment.show(((Activity) mcontext).getFragmentManager(), "TitleDialogFragment");
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
			});
		}
		holder.iv_give.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rewarding is refused with a toast when the profile token is the signed-in user's
				// id; otherwise a RewardToDialog2 is built with the reward strings, this post's
				// id, the token and the service.
				if (userinfo.getUid().equals(mToken)) {
					MUtils.toast(mcontext, "亲，您不能给自己打赏哦");
				}else{
					new RewardToDialog2(mcontext, mStrs, fb.getPhotoid(), mToken, mService) {
					};
				}
			}
		});
		final FriendBean tempfb = fb;
		holder.iv_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("abc");
				String tempp = tempfb.getPraises();
				// Nothing happens when the like count is null, and a non-numeric count makes
				// parseInt throw before any request. The server request and the Easemob command
				// message go out independently, so the message is sent whatever the server later
				// returns.
				if(tempp!=null){
					System.out.println("返回提示信息0,");
					int temc = Integer.parseInt(tempp);
					L.e(tga_pn, "点赞个数=" + temc + "1");
					sendZandVoidToServer(tempfb.getPhotoid(),tempfb.getUserid());
					L.e("df", tempfb.getUserid());
					ZanMessageToHx(tempfb.getUserid(), userinfo.getAvatar(),
							userinfo.getNickName());
				}
				
			}
		});
		return convertView;
	}
	//发送点赞消息到服务端
	private void sendZandVoidToServer(final String photoid,final String userid) {
		// Without network the like is dropped silently; otherwise the result, possibly null,
		// reaches the handler as message 0.
		if (HttpUtil.isNetworkAvailable(mcontext)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					FriendBean fb = mService.sendZandVoidToServer(
							photoid, userid,
							userinfo.getUid());
					Message msg = new Message();
					msg.what = 0;
					msg.obj = fb;
					mHandler.sendMessage(msg);
				}
			});
		}

	}
	//发送环信消息
	public void ZanMessageToHx(String fid,String avatar,String nickName) {
		// A CMD message carries no visible text: receivers read the action string, the type
		// attribute "zan" and the optional sender avatar and nickname.
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		//自定义字符串信息
		String action = "action3";
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		// The recipient account is the post owner's id with the "imuser_" prefix.
		String toUsername = "imuser_"+fid;
		cmdMsg.setReceipt(toUsername);
		cmdMsg.setAttribute("type", "zan");
		if(avatar!=null){
			cmdMsg.setAttribute(mineAvatar, avatar); // 带上自己的头像
		}
		if(nickName!=null){
			cmdMsg.setAttribute(mineNickName, nickName); // 带上自己的昵称
		}
		cmdMsg.addBody(cmdBody);//设置自定义字符串消息
						// Both callbacks only log, so a failed send is not shown to the user.
						EMChatManager.getInstance().sendMessage(cmdMsg,
								new EMCallBack() {
									public void onSuccess() {
										L.e("wh,log", "点赞成功");
									}
									public void onError(int code, String msg) {
										L.e("wh,log", "点赞失败，msg:" + msg);
									}
									public void onProgress(int progress,
											String status) {
									}
								});
						
	}
	private void deleteDymToServer(final String photoid,final String userid){
		// Message 1 carries the server result, possibly null, which the handler acts on only when
		// its status is "1".
		if(HttpUtil.isNetworkAvailable(mcontext)){
			HttpUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					FriendBean fb= mService.deleteDymToServer(photoid,userid,userinfo.getUid());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = fb;
					mHandler.sendMessage(msg);
				}
			});
		}
	}
	//删除完后刷新数据
	private void initData(final String userid) {
		if (HttpUtil.isNetworkAvailable(mcontext)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// Called with the fixed arguments "15" and "1"; a null result sends message 2
					// with a null obj, which the handler skips.
					final FriendBean result = mService.getUserPhtotsFromServer(
							userid, "15", "1",userinfo.getUid());
					List<FriendBean> data = null;
					if (result != null) {
						data = result.getData();
						new ArrayList<String>();
					}
					Message msg = new Message();
					msg.what = 2;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			});

		}

	}


	@Override
	public int getCount() {
		return fbs != null ? fbs.size() : 0;
	}

	
	public boolean isFull() {
		return isFull;
	}

	private boolean isDeleteMode = false;

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	private static class Viewholder {
		ImageView img;
		ImageView avatar;
		ImageView give;
		ImageView zan;
		TextView tv_name;
		TextView tv_time;
		TextView tv_give_counts;
		TextView tv_zan_counts;
		ImageView iv_give;
		ImageView iv_zan;
		ImageView delete;
		TextView aa;
		RelativeLayout deleteview;
	}
}
