/*
 * Supplies Universal Image Loader display options. Three getters lazily build and cache one shared
 * instance each, while getSquareRoundOptions and getOptions build a fresh instance per call and
 * pick their loading, failure and empty-URI placeholder through getDrawableId. Every option set
 * caches in memory and on disk and decodes to RGB_565.
 */
package com.evsara.aiyep.utils;

import android.graphics.Bitmap;

import com.evsara.aiyep.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoderUtil {
	private static DisplayImageOptions options;
	
	private static DisplayImageOptions headRoundedOptions;
	
	private static DisplayImageOptions smallRoundoptions;
	
	/**
	 * Plain options with no displayer or placeholder, built once and reused on later calls.
	 */
	public static DisplayImageOptions getImageOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return options;
	}
	
	/**
	 * Rounds corners with a 180-pixel radius and scales images EXACTLY to the target view size.
	 */
	public static DisplayImageOptions getHeadRoundedImageOptions() {
		if (headRoundedOptions == null) {
			headRoundedOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(180))
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
		}
		return headRoundedOptions;
	}
	
	/**
	 * Same as the head options but with a 10-pixel corner radius.
	 */
	public static DisplayImageOptions getSmallRoundOptions() {
		if (smallRoundoptions == null) {
			smallRoundoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
		}
		return smallRoundoptions;
	}

	
	public static final int PIC_SMALL = 0;
	public static final int PIC_NORMAL = 1;
	public static final int PIC_BIG = 2;
	public static final int PIC_RECT = 3; 
	
	/**
	 * PIC_SMALL, PIC_NORMAL and any unknown value fall back to the normal placeholder, so 7 gives
	 * default_normal_image; only PIC_BIG and PIC_RECT choose their own images.
	 */
	private static int getDrawableId(int picType) {
		int picId = R.drawable.default_normal_image;
		switch (picType) {
		case PIC_SMALL:
			break;
		case PIC_NORMAL:
			break;
		case PIC_BIG:
			picId = R.drawable.default_big_image;
			break;
		case PIC_RECT:
			picId = R.drawable.default_rect_image;
		}
		return picId;
	}
	
	
	/**
	 * 若多次调用该方法，应尽量使用静态常量，比如PIC_NORMAL，而不是1；
	 * @param picType
	 * @return
	 */
	public static DisplayImageOptions getSquareRoundOptions(int picType) {
		int picId = getDrawableId(picType);
		return new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.showImageOnLoading(picId) // resource or drawable
		.showImageOnFail(picId) 
		.showImageForEmptyUri(picId)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * 若多次调用该方法，应尽量使用静态常量，比如PIC_NORMAL，而不是1；
	 * @param picType
	 * @return
	 */
	public static DisplayImageOptions getOptions(int picType) {
		// Radius 0 leaves corners square; otherwise matches getSquareRoundOptions.
		int picId = getDrawableId(picType);
		return new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.showImageOnLoading(picId) // resource or drawable
		.showImageOnFail(picId) 
		.showImageForEmptyUri(picId)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	
	/**
	 * Builds a new instance on each call with the same settings that getImageOptions caches.
	 */
	public static DisplayImageOptions getPicOptions() {
		return new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
}
