/*
 * Two static helpers: one reads the app's version name from the package manager, the other builds
 * a full-screen picture viewer in code. The viewer is a Dialog whose FrameLayout holds a ViewPager
 * and, above its bottom edge, a row of dots. The adapter makes one ImageView per page on demand
 * and loads it with the shared ImageLoader, using the options from
 * ImageLoderUtil.getImageOptions(). A page-change listener keeps the dots in step with the pager.
 */
package com.evsara.aiyep.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyUIUtil {

	/**
	 * The app's version name, "" when it can't be read.
	 */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			// A null versionName is turned into "", so callers never get null.
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Shows the pictures full screen in a pager that starts at position (kept inside the list),
	 * with a row of dots: selectedDot marks the picture shown, normalDot the others (no dots for
	 * a single picture). A tap on a picture closes it. An empty list shows nothing.
	 */
	public static void showBigVPPic(Context context, final ArrayList<String> urls,
			final int selectedDot, final int normalDot, int position) {
		if (context == null || urls == null || urls.isEmpty()) {
			return;
		}
		// The theme has no title bar and fills the screen, so the black root covers the whole
		// display.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.BLACK);

		final ImageLoader loader = ImageLoader.getInstance();
		// One listener is shared by every page, so a tap on any picture dismisses the same dialog.
		final View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, as returned by instantiateItem, so
				// comparing identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int pos) {
				ImageView iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(close);
				// The image is loaded asynchronously, so the page can appear empty until its
				// picture arrives.
				loader.displayImage(urls.get(pos), iv, ImageLoderUtil.getImageOptions());
				container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int pos, Object object) {
				// The ViewPager only keeps pages near the current one, and the views it drops are
				// removed here.
				container.removeView((View) object);
			}
		});
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// Clamped into 0..size-1; this is never negative because the list is non-empty. With 3
		// urls, position 5 gives 2 and position -1 gives 0.
		final int start = Math.max(0, Math.min(position, urls.size() - 1));
		// The list stays empty for a single picture, so the page listener below then changes
		// nothing.
		final List<ImageView> dots = new ArrayList<ImageView>();
		if (urls.size() > 1) {
			LinearLayout dotRow = new LinearLayout(context);
			dotRow.setOrientation(LinearLayout.HORIZONTAL);
			// The same margin goes on both sides of each dot, so neighbouring dots are twice this
			// margin apart.
			int margin = DensityUtil.dip2px(context, 4);
			for (int i = 0; i < urls.size(); i++) {
				ImageView dot = new ImageView(context);
				dot.setImageResource(i == start ? selectedDot : normalDot);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(margin, 0, margin, 0);
				dotRow.addView(dot, lp);
				dots.add(dot);
			}
			FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			rowParams.bottomMargin = DensityUtil.dip2px(context, 20);
			// The row is added after the pager, so the FrameLayout draws it on top of the
			// pictures.
			root.addView(dotRow, rowParams);
		}
		// On each selection every dot is reset: the selected index gets selectedDot and the rest
		// get normalDot.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int selected) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setImageResource(i == selected ? selectedDot : normalDot);
				}
			}
		});
		// The dots were already drawn for start, so they are right whether or not this call fires
		// onPageSelected.
		pager.setCurrentItem(start);

		dialog.setContentView(root);
		dialog.show();
	}
}
