/*
 * Lets the user build a set of photos in a grid, taken with the camera or picked from the gallery,
 * and returns them once four have been chosen. The list from DataGridActivity starts with one
 * entry whose path is "new", drawn as the add tile. New photos are inserted at the front, so that
 * tile stays last. Tapping the last row opens the photo source dialog, tapping any other row
 * offers to delete it, and the confirm button sends the list back with RESULT_OK.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.ui.ErrorMsgView;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选取照片
 */
public class ChooseImagesActivity extends DataGridActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final int IMAGE_REQUEST_CODE = 0;//照片的选取
	private static final int CAMERA_REQUEST_CODE = 1;//拍摄照片
	/**
	 * The file the camera app is asked to write to. It is saved in the instance state so the path
	 * survives if the activity is recreated while the camera is open.
	 */
	private String currentPhotoPath;
	private TitleDialogFragment titleDialogFragment;
	@ViewInject(R.id.error_msg_view)
	private ErrorMsgView error_msg_view;
	/**
	 * The row picked for deletion, read when the delete dialog is confirmed.
	 */
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_images);
		gridView = (GridView) findViewById(R.id.choose_img_gdview);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPhotoPath", currentPhotoPath);
	}
	
	@OnClick(R.id.choose_img_back)
	public void backNews(View v){
		finishActivity();
	}
	
	@OnClick(R.id.choose_confirm)
	public void confirmNews(View v){
		// datas counts the add tile too, so four photos plus the tile give 5 and pass, while three
		// photos give 4 and show the toast. The list is sent as it is, including the tile entry
		// whose path is "new".
		if(datas.size() > 4){
			Intent intent = new Intent();
			intent.putExtra("images", (ArrayList)datas);
			setResult(RESULT_OK, intent);
			finishActivity();
				
		}else{
			MUtils.toast(context, "图片数量小于4张");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The add tile is the last entry. For example, with two photos datas holds 3 entries and
		// position 2 opens the dialog. With four photos it holds 5, but getCount shows only 4
		// rows, so the tile is not drawn.
		if(position == datas.size() - 1){
			if(datas.size() <= 4){
				showPhotoDialog();
			}else{
				MUtils.toast(context, "超过图片限制");
			}
		}else{
			index = position;
			showTipDialog("是否删除？");
		}
	}
	private void showTipDialog(String hint1) {
		try {
			// The dialog is created once and reused. Its listener is replaced on each call, and a
			// visible instance is dismissed before show is called again.
			if (titleDialogFragment == null) {
				titleDialogFragment = TitleDialogFragment.newInstance(
						R.layout.dialog_tip3, 
						hint1, 
						"确定","取消");
			}
			titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
				
				@Override
				public void onComfirm() {
					// Removes the entry at the index saved by onItemClick. That index is never the
					// add tile, since a tap on the last entry opens the photo dialog instead.
					datas.remove(index);
					notifyDataSetChanged();
				}
				
				@Override
				public void onCancel() {
				}
			});
			if (titleDialogFragment.isVisible()) {
				titleDialogFragment.dismiss();
			}
			titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void showPhotoDialog() {
		SampleDialogFragment blurDialog = SampleDialogFragment.newInstance(R.layout.pop_photo);
		blurDialog.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {
			
			/**
			 * 拍照上传
			 */
			@Override
			public void onItem1() {
				Intent getImageByCamera= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					// The path is kept in currentPhotoPath because the camera result is read from
					// that file, not from the returned intent.
					File f = ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * 从相册选取
			 */
			@Override
			public void onItem2() {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}
			
			
			@Override
			public void onClose() {
			}

			@Override
				public void onItem3() {
			}
		});//弹框
		blurDialog.show(getFragmentManager(), "blur_sample");
	}

	// 选择图片后回掉
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		if (resultCode  == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery result is turned into a file path; a missing intent, a null path or an
				// empty path all end in the failure toast.
				if(data != null){
					Uri originalUri = data.getData();
					path = ImageUtils.getMyPath(context, originalUri);
				}
				if(path != null && !path.equals("")){
					addPics(path);
				}else{
					MUtils.toast(context, "图片获取失败");
				}
				break;
			case CAMERA_REQUEST_CODE:
				// The camera wrote to currentPhotoPath, so it is added without checking the
				// returned data.
				addPics(currentPhotoPath);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPics(String path) {
		 Map<String,Object> pathmap = new LinkedHashMap<String, Object>();
		 pathmap.put("path", path);
		 // Inserting at index 0 keeps the "new" tile at the end and puts the newest photo first.
		 datas.add(0,pathmap);
		 notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The add tile is a square half the screen wide, e.g. 540 px on a 1080 px wide display.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels / 2;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_myphoto, null);
		}
		// Each entry is a map whose "path" value is either "new" for the add tile or a file path.
		String path = ((Map) getItem(position)).get("path").toString();
		if("new".equals(path)){
			ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			img.setImageResource(R.drawable.my_addphoto_btn);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(params);
		}else{
			try {
				// Each call decodes the picture again, rotates it by the degree read from the
				// file, and writes the rotated bitmap as a quality 100 JPEG to a new temp file.
				// The stream is closed in finally even if compress throws.
				File compressFile = ImageUtils.getTempImagePathFile("Ayp/userMsg/img");
				Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);
				int degree = ImageUtils.readPictureDegree(path);
				Bitmap newbitmap = ImageUtils.rotaingImageView(degree, compressBitmap);
				FileOutputStream fos = new FileOutputStream(compressFile);
				try {
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				
				// The thumbnail is cut from a mutable copy of compressBitmap, and that copy is
				// recycled once the 300 by 300 thumbnail exists.
				newbitmap = compressBitmap.copy(Bitmap.Config.ARGB_8888, true);//将位图设置为能修改的图片
				ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
				/**
				 * @param source 原始图像
				 * @param width 提取的缩略图宽度
				 * @param height 提取的缩略图高度
				 *
				 * @options BitmapFactory options 参见BitmapFactory.Options类
				 * 这里可以选择OPTIONS_RECYCLE_INPUT 丢弃原图像， 或者OPTIONS_SCALE_UP 按目标大小缩放
				 */ 
				Bitmap thumb = ThumbnailUtils.extractThumbnail(newbitmap, 300, 300);
				newbitmap.recycle();
				img.setImageBitmap(thumb);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			} catch (Exception e) {
				// Any failure while decoding, rotating or writing is logged with its full stack
				// trace under the exception's class name, and this call sets no image on the row.
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				L.e(e.getClass().getName(), sw.toString());
				MUtils.toast(context, "加载图片出错");
			}
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		// Shows at most four rows, so once four photos are added the fifth entry, the add tile, is
		// hidden.
		return datas.size() <= 4 ? datas.size() : 4;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initDbData() {
	}

	@Override
	protected void initViews() {
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		reflash(ListDataReflashType.INIT);
	}

	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		 // Starts the list with only the add tile; photos are added later by addPics.
		 List<Map<String,Object>> datas = new ArrayList<Map<String, Object>>();
		 Map<String,Object> data = new HashMap<String, Object>();
		 data.put("path", "new");
		 datas.add(data);
		return datas;
	}

	@Override
	protected void reflashView(Message msg) {
		notifyDataSetChanged();
	}
}
