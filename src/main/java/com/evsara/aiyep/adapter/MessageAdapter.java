/*
 * Renders a chat conversation in which each MessageItem becomes a left (incoming) or right
 * (outgoing) bubble. A bubble shows text with inline emoticons, an image, or a voice clip whose
 * width grows with its length. Clicks on image and voice bubbles come back to this adapter, which
 * recovers the row position from a string tag set in getView. Image clicks open a pager over every
 * image in the chat, and voice clicks start or stop playback through MediaHelper. currentP tracks
 * the single clip playing and is shifted by addMessageList when older messages are prepended.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.FriendDetailActivity;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MediaHelper;
import com.evsara.aiyep.utils.MyUIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener {
	// 与正则表达式相关,正则表达式通常被用来检索、替换那些符合某个模式(规则)的文本。
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	/**
	 * Set by every constructor call, so getInstance returns the most recently created adapter, or
	 * null before any exists.
	 */
	private static MessageAdapter instance;
	private List<MessageItem> mMsgList;//注意mMsgList且没有用Serializable，所以页面回收了，数据也不会保存下来
	private LayoutInflater mInflater;
	private int currentP = -1;//如果语音没有正在播放的，-1，否则是正在播放的语音的position
	private ListView listView;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	// 圆型头像
	private DisplayImageOptions mRoundOptions;
	private Context mContext;

	public MessageAdapter(Context context, List<MessageItem> msgList) {
		this.mContext = context;
		this.mMsgList = msgList;
		mInflater = LayoutInflater.from(context);// LayoutInflater将xml转换成了view
		instance = this;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
		mRoundOptions = ImageLoderUtil.getHeadRoundedImageOptions();
	}

	public static MessageAdapter getInstance() {
		return instance;
	}

	/**
	 * Forgets the playing position without changing the item's status or stopping the player.
	 */
	public void clearNum() {
		currentP = -1;
	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Appends at the end and scrolls to the new last row when a ListView has been attached through
	 * setListView.
	 */
	public void upDateMsg(MessageItem msg) {
		mMsgList.add(msg);
		notifyDataSetChanged();
		if (this.getCount() != 0 && listView != null) {
			listView.setSelection(this.getCount() - 1);
		}
	}

	public void addMessageList(List<MessageItem> msgList) {
		System.out.println("新加入的数组长度：" + msgList.size());
		if (currentP != -1) {
			// Prepending n messages moves every existing row down by n, so a clip playing at
			// position 3 is at 3 + n afterwards.
			currentP += msgList.size();
		}
		// The caller's list becomes the backing list, with the old messages appended after the new
		// ones, so the list passed in is both modified and kept.
		msgList.addAll(mMsgList);
		mMsgList = msgList;
		notifyDataSetChanged();
	}

	// 得到第一个Item的allid
	public int getMinId() {
		// An empty list yields Integer.MAX_VALUE, and a null first item yields 0.
		int minId = 0;
		if ( mMsgList.size() > 0) {
			MessageItem item =  mMsgList.get(0);
			if (item != null) {
				minId = item.getAllid();
			}
		} else {
			minId = Integer.MAX_VALUE;
		}
		return minId;
	}

	// UI刷新项目
	@Override
	public View getView(final int position, View pConvertView, ViewGroup parent) {
		final MessageItem item =  mMsgList.get(position);

		// 先是获取每一个View，然后通过设置setTag来获取不同的View
		boolean isComMsg = item.isComMeg();

		// A cached holder is reused only when it was built for this same item object; otherwise a
		// new left or right layout is inflated, so a view from the other side is never rebound.
		final ViewHolder viewHolder;
		// 以资源id加position作为tag的key，每个position单独缓存ViewHolder
		if (pConvertView != null
				&& pConvertView.getTag(2130838030 + position) != null
				&& ((ViewHolder) pConvertView.getTag(2130838030 + position)).item == item) {//当由item过多时，convertView不为null
			viewHolder = (ViewHolder) pConvertView.getTag(2130838030
					+ position);//去复用
		} else {
			viewHolder = new ViewHolder();
			viewHolder.item = item;
			if (isComMsg) {
				// 加载布局文件
				pConvertView = mInflater.inflate(R.layout.chat_item_left, null);//去引入xml布局文件

			} else {
				pConvertView = mInflater.inflate(R.layout.chat_item_right, null);
			}
			viewHolder.relativeLayout1 = (RelativeLayout) pConvertView
					.findViewById(R.id.relativeLayout1);
			viewHolder.head = (ImageView) pConvertView.findViewById(R.id.icon);
			viewHolder.msg = (TextView) pConvertView.findViewById(R.id.textView2);
			viewHolder.progressBar = (ProgressBar) pConvertView
					.findViewById(R.id.chat_progress);
			viewHolder.imageView = (ImageView) pConvertView
					.findViewById(R.id.chat_itme_iv);
			viewHolder.voiceLen = (TextView) pConvertView
					.findViewById(R.id.chat_voice_len);
			viewHolder.chat_pic = (ImageView) pConvertView
					.findViewById(R.id.chat_itme_pic);
			viewHolder.bodyrl = (RelativeLayout) pConvertView
					.findViewById(R.id.chat_item_rl);
			viewHolder.chatTime = (TextView) pConvertView
					.findViewById(R.id.chat_item_time);
			pConvertView.setTag(2130838030 + position, viewHolder);
		}

		// Items without a head image URL show the built-in portrait.
		if (!AsessTool.judgeStrNull(item.getHeadImg())) {
			mLoader.displayImage(item.getHeadImg(), viewHolder.head, mOptions);
		} else {
			viewHolder.head
					.setImageResource(R.drawable.register_head_portrait2);
		}

		// Incoming messages never show progress; outgoing ones hide it for send status 2 or 3 and
		// otherwise keep the layout's default visibility.
		if (item.isComMeg()) {
			viewHolder.progressBar.setVisibility(View.GONE);

		} else {
			switch (item.getSendStatus()) {
			case 2:
				viewHolder.progressBar.setVisibility(View.GONE);
				break;
			case 3:
				viewHolder.progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		// Opens the sender's profile for incoming messages and the message's own user id for
		// outgoing ones; the context must be an Activity because of the transition cast.
		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isComMeg()) {
					Intent intent = new Intent(mContext,
							FriendDetailActivity.class);
					intent.putExtra("id", item.getFuserid());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.in_from_right, R.anim.motionless);

				} else {
					Intent intent = new Intent(mContext,
							FriendDetailActivity.class);
					intent.putExtra("id", item.getUserid());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.in_from_right, R.anim.motionless);
				}

			}
		});

		// Type 2 is an image and 3 a voice clip; every other type is treated as text.
		switch (item.getMsgType()) {
		case 2:
			viewHolder.chat_pic.setVisibility(View.VISIBLE);
			if (item.isComMeg())
				mLoader.displayImage(item.getPhoto_thumb(),
						viewHolder.chat_pic, mOptions);
			else
				mLoader.displayImage("file://" + item.getPath(),
						viewHolder.chat_pic, mOptions);
			viewHolder.relativeLayout1.setOnClickListener(this);
			// The tag encodes kind, side and position, such as "img_left_4", and the click helpers
			// split it on underscores.
			if (isComMsg) {
				viewHolder.relativeLayout1.setTag("img_left_" + position);
			} else {
				viewHolder.relativeLayout1.setTag("img_right_" + position);
			}
			break;
		case 3:
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout1.setOnClickListener(this);
			// Bubble width is 50 dp plus 5 dp for each unit of length after the first, capped at
			// 250 dp: a length of 10 gives 95 dp, and every length of 41 or more gives 250 dp.
			int maxVlen = DensityUtil.dip2px(mContext, 250);
			int vLen = DensityUtil.dip2px(mContext, 50)
					+ (item.getVoiceLen() - 1)
					* DensityUtil.dip2px(mContext, 5);
			if (vLen > maxVlen)
				vLen = maxVlen;
			viewHolder.relativeLayout1.getLayoutParams().width = vLen;

			// The length label is shown unless the send status is 1.
			if (item.getSendStatus() != 1) {
				viewHolder.voiceLen.setVisibility(View.VISIBLE);
			}

			// Status 0 marks the clip being played and gets the animated icon; status 1 gets the
			// static icon.
			if (item.getStatus() == 0) {
				if (isComMsg) {
					viewHolder.imageView
							.setBackgroundResource(R.drawable.audio_list_l);
					final AnimationDrawable ad = (AnimationDrawable) viewHolder.imageView
							.getBackground();
					// The animation starts on the next draw, and the listener removes itself so it
					// fires once per bind.
					viewHolder.imageView.getViewTreeObserver()
							.addOnPreDrawListener(
									new ViewTreeObserver.OnPreDrawListener() {

										@Override
										public boolean onPreDraw() {
											ad.start();
											viewHolder.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
											return true;
										}
									});
				} else {
					viewHolder.imageView
							.setBackgroundResource(R.drawable.audio_list_r);
					final AnimationDrawable ad = (AnimationDrawable) viewHolder.imageView
							.getBackground();
					viewHolder.imageView.getViewTreeObserver()
							.addOnPreDrawListener(
									new ViewTreeObserver.OnPreDrawListener() {

										@Override
										public boolean onPreDraw() {
											ad.start();
											viewHolder.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
											return true;
										}
									});
				}
			} else if (item.getStatus() == 1) {
				if (isComMsg)
					viewHolder.imageView
							.setBackgroundResource(R.drawable.btn_voice_others);

				else
					viewHolder.imageView
							.setBackgroundResource(R.drawable.btn_voice_myself);
			}

			viewHolder.voiceLen.setText(item.getVoiceLen() + "''");
			if (isComMsg) {
				viewHolder.relativeLayout1.setTag("voice_left_" + position);
			} else {
				viewHolder.relativeLayout1.setTag("voice_right_" + position);
			}
			break;
		default:
			viewHolder.msg.setVisibility(View.VISIBLE);

			// Text goes through emoticon conversion and is set as spannable so the image spans are
			// kept.
			viewHolder.msg.setText(convertNormalStringToSpannableString(item
					.getText()), TextView.BufferType.SPANNABLE);
			break;
		}
		viewHolder.chatTime.setText(item.getDate() + "");
		return pConvertView;
	}

	// 表情
	private CharSequence convertNormalStringToSpannableString(String message) {

		String hackTxt;
		// A message that both starts with [ and ends with ] gets a trailing space, which stays
		// outside any image span.
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}
		SpannableString value = SpannableString.valueOf(hackTxt);

		Matcher localMatcher = EMOTION_URL.matcher(value);
		while (localMatcher.find()) {
			String str2 = localMatcher.group(0);
			int k = localMatcher.start();
			int m = localMatcher.end();
			// Only the part from the last [ is used as the key, so a match like "[[a]" looks up
			// "[a]".
			int i1 = str2.lastIndexOf("[");
			int i2 = str2.lastIndexOf("]");
			i2 = i2 + 1;
			str2 = str2.substring(i1, i2);
			// Only matches shorter than 8 characters, brackets included, are replaced. A key
			// missing from the face map, or a resource that fails to decode, leaves the text as it
			// is.
			if (m - k < 8) {
				if (MainApplication.getInstance().getFaceMap().containsKey(str2)) {
					int face = MainApplication.getInstance().getFaceMap()
							.get(str2);
					Bitmap bitmap = BitmapFactory.decodeResource(mContext
							.getResources(), face);
					if (bitmap != null) {
						// Flag 1 is ImageSpan's baseline alignment, and the span covers exactly
						// the matched characters.
						ImageSpan localImageSpan = new ImageSpan(mContext,
								bitmap, 1);
						value.setSpan(localImageSpan, k, m,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

		}
		return value;
	}

	/**
	 * Holds one row's views plus the item they were built for, which getView compares by identity
	 * before reusing them.
	 */
	static class ViewHolder {
		public TextView sysmess;
		public TextView msg;
		public ImageView voiceView;
		public ImageView head;
		public ImageView chat_pic;
		public TextView voiceLen;
		public LinearLayout chat_ll;
		public ImageView imageView;
		public ProgressBar progressBar;
		public RelativeLayout relativeLayout1;
		public RelativeLayout bodyrl;
		public TextView chatTime;
		public MessageItem item;
	}

	@Override
	public void onClick(View v) {
		// Only the bubble container is handled, and its tag decides between voice and image.
		if (v.getId() == R.id.relativeLayout1) {
			L.d("sss22");
			String tagStr = v.getTag().toString();
			if (tagStr.contains("voice")) {
				voiceBtnClick(v);
			} else if (tagStr.contains("img")) {
				imgBtnClick(v);
			}
		}
	}

	private void voiceBtnClick(View pv) {
		String stag = (String) pv.getTag();
		// Splitting "voice_right_7" gives position 7; an unparsable tag leaves -1, so nothing new
		// is played.
		String[] ss = stag.split("_");
		int postion = -1;
		try {
			postion = Integer.parseInt(ss[2]);
		} catch (NumberFormatException e) {
		}
		L.e("tags" + "    " + stag + " " + currentP);
		// Any clip already playing is stopped and marked idle first, so at most one plays at a
		// time.
		if (currentP != -1) {
			mMsgList.get(currentP).setStatus(1);
			MediaHelper.getInstance().stop();
			MessageAdapter.this.notifyDataSetChanged();
		}
		// Clicking the row that is playing only stops it. A different row starts playing and
		// becomes currentP if its status is still 0 after play is called.
		if (postion >= 0 && postion != currentP) {
			MessageItem item =  mMsgList.get(postion);
			item.setStatus(0);
			MediaHelper.getInstance().play(item, postion);
			MessageAdapter.this.notifyDataSetChanged();
			currentP = item.getStatus() == 0 ? postion : -1;
		} else {
			currentP = -1;
		}
	}

	private void imgBtnClick(View pv) {
		String stag = (String) pv.getTag();
		String[] ss = stag.split("_");
		int postion = -1;
		try {
			postion = Integer.parseInt(ss[2]);
		} catch (NumberFormatException e) {
		}
		if (postion >= 0) {
			// Element 0 is the clicked image's index among all images, and element 1 holds every
			// image URI, which is opened in the full-screen pager.
			Object[] objArray = getPicStrList(postion);
			MyUIUtil.showBigVPPic(mContext, new ArrayList<String>(Arrays.asList((String[]) objArray[1])),
					R.drawable.icon_after, R.drawable.icon_yuan, (Integer) objArray[0]);
		}

	}

	/**
	 * @param postion
	 *            要查看图片的下标
	 * @return [0 点击那张图片的下标] [1 所有图片的字符串数组]
	 */
	private Object[] getPicStrList(int postion) {
		Object[] picMess = new Object[2];
		List<String> itemList = new ArrayList<String>();

		MessageItem item = null;
		// Walks every message in order and collects only type 2; incoming images use the full
		// photo URL rather than the thumbnail shown in the list. With the messages text, image,
		// text, image and a click on position 3, the list has two entries and element 0 is 1.
		for (int i = 0; i < mMsgList.size(); i++) {
			item =  mMsgList.get(i);
			if (item.getMsgType() == 2) {
				if (item.isComMeg()) {
					itemList.add(item.getPhoto());
				} else
					itemList.add("file://" + item.getPath());
				if (postion == i) {
					// 本来点击的点的位置
					picMess[0] = (itemList.size() - 1);
				}
			}
		}
		// 所有图片的数组
		picMess[1] = itemList.toArray(new String[itemList.size()]);
		return picMess;
	}
}
