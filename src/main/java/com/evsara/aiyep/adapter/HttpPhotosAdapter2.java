/*
 * Shows up to four network photos from a list of maps, each loaded asynchronously from its "path"
 * entry through the shared Universal Image Loader instance and sized from the screen width
 * measured once in the constructor.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * @project 图片适配器2                                        
 * @describe  从网络获取图片并显示，最多四张
 */
public class HttpPhotosAdapter2 extends BaseAdapter {

	private Activity ctx;
	private List<Map<String, Object>> photos;
	private ImageLoader loader;
	private DisplayImageOptions	options;
	
	 /**
	  * Half the screen width in pixels, fixed at construction; getView uses it as every image's
	  * width, and that value minus 50 as its height.
	  */
	 private int width ;  
	 
  
	public HttpPhotosAdapter2(Activity ctx, List<Map<String,Object>> photos){
		this.ctx = ctx;
		this.photos = photos;
		this.loader = ImageLoader.getInstance(); 
		
        DisplayMetrics dm = new DisplayMetrics();  
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        
        width = dm.widthPixels/2 ;
        
        options = ImageLoderUtil.getOptions(1);
        
	}
	
	public void setData(List<Map<String, Object>> list){
		photos = list;
	}
		
	public List<Map<String, Object>> getData(){
		return photos;
	}
	
	@Override
	public int getCount() {
		// Caps the row count at four, so items past index 3 are never shown; an empty list gives
		// zero rows.
		return photos.size()<=4? photos.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_myphoto, null);
		}
		// Each map needs a non-null "path" value, and its string form is the URL handed to the
		// loader.
		final String path = ((Map) getItem(position)).get("path").toString();

	 
		ImageView img = (ImageView)convertView.findViewById(R.id.item_photo_img);
		// On a 1080-pixel-wide screen, width is 540, which gives a 540 by 490 pixel image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width-50);
		img.setLayoutParams(params); 
		
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		loader.displayImage(path, img, options);
		
		
		return convertView;
	}

}
