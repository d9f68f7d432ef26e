package com.evsara.aiyep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Base of the pages of one bar (info, atmosphere, scene). The host passes the bar in the
 * arguments: "barId" (String) and "starNum" (int, 0 to 5). Each page names its layout in
 * getLayoutId(); the view is inflated here and its @ViewInject/@OnClick members are bound.
 */
public abstract class BarBaseFragment extends BaseFragment {
	protected String barId;
	protected int starNum;

	public abstract int getLayoutId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			barId = args.getString("barId");
			starNum = args.getInt("starNum");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		ViewUtils.inject(this, view);
		return view;
	}
}
