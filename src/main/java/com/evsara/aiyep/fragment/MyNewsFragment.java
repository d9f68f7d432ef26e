/*
 * Hosts two child tabs, messages and friends, switched by two radio buttons, and passes refresh
 * calls from outside on to whichever child exists. Switching hides the current child and shows the
 * target, adding it to R.id.fragment_content under a fixed tag the first time, so a hidden child
 * keeps its state. The tags let an existing child be found again through the FragmentManager after
 * the fields were lost. Each refresh method does nothing until its child has been created.
 */
package com.evsara.aiyep.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.utils.L;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyNewsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	protected List<NewsMainEntity> homeList = new ArrayList<NewsMainEntity>();
	private DbUtils dbutils;
	private View view;
	private Fragment current;
	private FriendsFragment2 fragment_friends;
	private MessagesFragment fragment_msgs;
	private RadioButton rb_msgs;
	private RadioButton rb_friends;
	private static final String TAG_MSGS = "tab_msgs";
	private static final String TAG_FRIENDS = "tab_friends";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myfriends2, container,
					false);
			// Binds the @OnClick handler backMenu to the title's left button.
			ViewUtils.inject(this, view);

			rb_msgs = (RadioButton) view.findViewById(R.id.rb_msg);
			rb_msgs.setOnCheckedChangeListener(this);
			rb_friends = (RadioButton) view.findViewById(R.id.rb_friends);
			rb_friends.setOnCheckedChangeListener(this);
			
			// The messages tab is shown when the view is first built.
			setFragment(rb_msgs);
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		return view;
	}

	@OnClick(R.id.ivTitleBtnLeft)
	public void backMenu(View v) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).openOrCloseSlidingMenu(true);
		}
	}

	private void initListener() {
	}

	/**
	 * Resets the entity's counts and writes it back; on a DbException the trace is printed and
	 * only the in-memory copy stays cleared.
	 */
	protected void clearHomeEntity(NewsMainEntity entity) {
		entity.clearCount();
		try {
			DbUtils dbUtils = MainApplication.getInstance().getDbUtils();
			dbUtils.update(entity);

		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	private void initView() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// Both buttons report changes, so only the one that became checked switches the tab; the
		// one being unchecked does nothing.
		if (isChecked) {
			setFragment(cb);
		}
	}

	private void setFragment(CompoundButton rb) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment to  = null;
		// After the fragment is recreated these fields are null, so children still held by the
		// manager are found by tag first rather than added a second time.
		if (fragment_msgs == null) {
			fragment_msgs = (MessagesFragment) fm.findFragmentByTag(TAG_MSGS);
		}
		if (fragment_friends == null) {
			fragment_friends = (FriendsFragment2) fm.findFragmentByTag(TAG_FRIENDS);
		}
		switch (rb.getId()) {
		case R.id.rb_msg:
			if (fragment_msgs ==null) {
				fragment_msgs = new MessagesFragment();
			}
			to = fragment_msgs;
			break;
		case R.id.rb_friends:
			if (fragment_friends == null) {
				fragment_friends = new FriendsFragment2();
			}
			to = fragment_friends;
			break;
		default:
			break;
		}
		// Selecting the tab already shown commits no transaction.
		if (to!=current) {
			if (current!=null) {
				transaction.hide(current);
			} else if (to == fragment_msgs && fragment_friends != null && fragment_friends.isAdded()) {
				transaction.hide(fragment_friends);
			}
			if (to!=null) {
				if (!to.isAdded()) {
					transaction.add(R.id.fragment_content, to, to == fragment_msgs ? TAG_MSGS : TAG_FRIENDS);
				}
				transaction.show(to);
				current = to;
			}
			transaction.commit();
		}
	}
	
	
	/**
	 * issys and isFreshOrder each have three states: null leaves that header alone, true refreshes
	 * it, false clears it. isFreshData true reloads the chat rows.
	 */
	public void refreshViewMsgData(Boolean issys, Boolean isFreshOrder, Boolean isFreshData) {
		if (fragment_msgs!=null) {
			if (null == issys) {
				L.e("wh,hx", "do Nothing");
			}else if (issys) {
				fragment_msgs.refreshViewSysLog();
			}else if (!issys) {
				fragment_msgs.removeViewSysLog();
			}
			if (null == isFreshOrder) {
				L.e("wh,hx", "do Nothing");
			}else if (isFreshOrder) {
				fragment_msgs.refreshViewSysOrderLog();
			}else if (!isFreshOrder) {
				fragment_msgs.removeViewOrderLog();
			}
			if (isFreshData) {
				fragment_msgs.reFreshData();
			}
			
		}
	}
	public void refreshViewFriendsList() {
		if (fragment_friends !=null) {
			fragment_friends.refreshFriendsListToView();
		}
	}
}
