/*
 * Shows a swipeable intro of three images. Tapping the last image decides where to go next. If a
 * user id, phone and password are stored, it goes to the home screen, or first tries to log in to
 * the chat service when not yet logged in. Without those three, it opens the phone number entry
 * screen and calls clear(). Each page view is built once in initView and reused by the pager
 * adapter.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.talk.UIHelper;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstIndexActivity extends BaseLoginActivity {


	private ViewPager viewPager;
	private ImageView[] tips;
	private ArrayList<View> views;
	private ArrayList<Integer>index_list;
	private ViewGroup docll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_viewpager);
		ViewUtils.inject(this);
		
		initData();
		initView();
		initListener();
	}

	private void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageSelected(int position) {
				
				
			}
		});
	}


	/**
	 * The order of this list is the page order, and its last index marks the page that reacts to
	 * taps.
	 */
	private void initData() {
		index_list = new ArrayList<Integer>();
		index_list.add(R.drawable.new_1);
		index_list.add(R.drawable.new_2);
		index_list.add(R.drawable.new_3);
	}

	private void initView() {
		viewPager = (ViewPager) this.findViewById(R.id.pictrue_dialog_viewpager);
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each page is the inflated layout's ImageView only, without the layout itself.
		for (int i = 0; i < index_list.size(); i++) {
			LayoutInflater mLi = LayoutInflater.from(context);
			View view = mLi.inflate(R.layout.pictrue, null);
			ImageView iv = (ImageView) view.findViewById(R.id.pictrue_img);
			

			iv.setImageResource(index_list.get(i));
			iv.setLayoutParams(mParams);
			views.add(iv);
		}

		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);

		viewPager.setAdapter(vpAdapter);

		viewPager.setCurrentItem(0);
	}

	/**
	 * Serves the page views built in initView. Pages are added to the container when shown and
	 * removed when destroyed, but they stay in the list for reuse.
	 */
	protected class ViewPagerAdapter extends PagerAdapter {
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = views.get(position);
			// A reused view may still have a parent, and it must be detached before addView can
			// add it to the pager.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With three images, only position 2 reacts; taps on other pages do nothing.
					if (position == index_list.size() - 1) {// 最后一张
						if (!TextUtils.isEmpty(userinfo.getUid())
								&& !TextUtils
										.isEmpty(userinfo.getUphone())
								&& !TextUtils.isEmpty(userinfo.getPwd())) {							//直接进主页
							try {
								// Already logged in to chat: go home at once.
								if (imService.isLogin()) {
									UIHelper.goHome(FirstIndexActivity.this);
								} else {
									// A failed login request, like the RemoteException below,
									// still leads to the home screen after a toast.
									if (!imService.sendLogin(Integer
											.valueOf(userinfo.getUid()), userinfo
											.getNickName())) {
										Toast.makeText(FirstIndexActivity.this,
												"连接聊天服务器失败",
												Toast.LENGTH_SHORT).show();
										UIHelper.goHome(FirstIndexActivity.this);// 即使连接失败也进入到主界面
									} else {
										// On a successful login request, this only sets the flag;
										// no screen change happens here.
										isEnableCall = true;
									}
								}
							} catch (RemoteException e) {
								e.printStackTrace();
								Toast.makeText(FirstIndexActivity.this,
										"连接聊天服务器失败",
										Toast.LENGTH_SHORT).show();
								UIHelper.goHome(FirstIndexActivity.this);// 即使连接失败也进入到主界面
							}
						} else {
							//跳到输入手机号界面
							Intent intent = new Intent(context, NewFirstLoginActivity.class);
							// Without a complete stored login, the user goes to the phone number
							// entry screen, and clear() is called right after.
							turntoActivity(intent);
							clear();
						}
						
					}
				}
			});

			((ViewPager) container).addView(view);
			return views.get(position);
		}

		/**
		 * The view is detached from the pager but kept in views, so instantiateItem can add it
		 * again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

	}
	/**
	 * Gives the dot at selectItems the dots_after background and every other dot the dots_front
	 * background.
	 */
	protected void setImageBackground(int selectItems, int dots_after,
			int dots_front) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(dots_after);
			} else {
				tips[i].setBackgroundResource(dots_front);
			}
		}
	}
}
