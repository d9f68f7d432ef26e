/*
 * Blur dialog fragment whose factory fixes the blur settings in its arguments, and which writes
 * previously supplied text into a TextView in the second animated item.
 */
package com.evsara.aiyep.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.evsara.aiyep.R;

public class PullBlackDialogFragment extends SampleDialogFragment {
	private String text1;

	public static SampleDialogFragment newInstance(int layoutId) {
		return newInstance_2(layoutId);
	}

	public static PullBlackDialogFragment newInstance_2(int layoutId) {
		PullBlackDialogFragment f = new PullBlackDialogFragment();
		Bundle args = new Bundle();
		// Fixed blur settings: radius 8 and down-scale factor 5, with dimming and the debug effect
		// both off.
		args.putInt("bundle_key_blur_radius", 8);
		args.putFloat("bundle_key_down_scale_factor", 5f);
		args.putBoolean("bundle_key_dimming_effect", false);
		args.putBoolean("bundle_key_debug_effect", false);
		args.putInt("bundle_key_layout", layoutId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// text1 is read only here, so setText1 must be called before this runs. With fewer than
		// two items, or no text, the layout's own text stays.
		if (mBlurAnimateItems.size() >= 2) {
			if (text1 != null) {
				TextView textView = (TextView) mBlurAnimateItems.get(1).getView().findViewById(R.id.text1);
				textView.setText(text1);
			}
		}
	}

	public void setText1(String txt) {
		text1 = txt;
	}

}
