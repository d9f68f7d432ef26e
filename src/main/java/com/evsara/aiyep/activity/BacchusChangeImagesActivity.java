/*
 * Lets the user pick up to four photos, from the camera or the gallery, and upload them as the new
 * photo set. The grid's list ends with a placeholder entry whose path is "new": loadDatas seeds
 * it, and addPics puts each photo at index 0 so the placeholder stays last. Tapping the last cell
 * opens the source chooser, and tapping any other cell offers to delete that photo. Confirm hands
 * the photo files to a background HandlerThread, which uploads them and signals uiHandler;
 * uiHandler returns RESULT_OK with a notice and finishes.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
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
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.ui.ErrorMsgView;
import com.evsara.aiyep.utils.HttpUtil;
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

public class BacchusChangeImagesActivity extends DataGridActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	@ViewInject(R.id.error_msg_view)
	private ErrorMsgView error_msg_view;
	@ViewInject(R.id.button)
	private RelativeLayout button;
	private TitleDialogFragment titleDialogFragment;
	/**
	 * Position picked for deletion. onItemClick sets it before the dialog is shown, and the dialog
	 * reads it when the user confirms.
	 */
	private int index;
	/**
	 * File the camera is asked to write to. It is kept in the saved state, so the path survives if
	 * the activity is recreated while the camera app is in front.
	 */
	private String currentPhotoPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bacchuschangeimages);
		gridView = (GridView) findViewById(R.id.choose_img_gdview);
		super.onCreate(savedInstanceState);
		handlerThead = new HandlerThread(getClass().getName());
		handlerThead.start();
		// Runs on handlerThead. It uploads the file list from msg.obj, then sends an empty message
		// to uiHandler, whose only action is to finish with success.
		submitHandler = new Handler(handlerThead.getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				try {
					HttpUtil.postEditImages("/bacchus/editPhoto", (List<File>) msg.obj, userinfo.getUid());
					Message newmsg = submitHandler.obtainMessage();
					uiHandler.sendMessage(newmsg);

				} catch (Exception e) {
					e.printStackTrace();
					MUtils.toast(BacchusChangeImagesActivity.this, "上传失败");
				}
				return true;
			}
		});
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handlerThead.quit();
	}

	@OnClick(R.id.back_news)
	public void backNews(View v) {
		finishActivity();
	}

	@OnClick(R.id.confirm_news)
	public void confirmNews(View v) {
		// A new list for each confirm, handed to the upload with its message, so an upload still
		// running keeps its own.
		List<File> imgs = new ArrayList<File>();
		for (int i = 0; i < datas.size(); i++) {
			// Skips the placeholder: a HashMap whose only entry is path=new prints as
			// "{path=new}", while photo entries print their real path.
			if (datas.get(i).toString().equals("{path=new}")) {
				continue;
			} else {
				imgs.add(new File(datas.get(i).get("path").toString()));
			}
		}
		submitHandler.sendMessage(submitHandler.obtainMessage(0, imgs));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last entry is the placeholder, and getCount only shows it while there are at most
		// four entries. For example, with 3 photos plus the placeholder, position 3 opens the
		// chooser and positions 0 to 2 ask to delete.
		if (position == datas.size() - 1) {
			if(datas.size()<=4){
			showPhotoDialog();
			}
		} else {
			index=position;
			showTipDialog("是否删除？");
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
	private void showTipDialog(String hint1) {
		try {
			// The fragment is created once, so its text is the hint from the first call. The
			// listener is replaced on each call, so confirming removes the entry at the current
			// index.
			if (titleDialogFragment == null) {
				titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip3, hint1, "确定", "取消");
			}
			titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

				@Override
				public void onCancel() {

				}

				@Override
				public void onComfirm() {
					
					// Removing the entry shifts every later entry, including the placeholder, down
					// by one.
					datas.remove(index);
					notifyDataSetChanged();
				}
			});
			// A fragment that is still visible is dismissed first, so the same instance is not
			// shown twice.
			if (titleDialogFragment.isVisible()) {
				titleDialogFragment.dismiss();
			}
			titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void showPhotoDialog() {
		SampleDialogFragment fragment = SampleDialogFragment.newInstance(R.layout.pop_photo); // 相册选择或拍摄调用
		fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {

			/**
			 * 拍照
			 */
			@Override
			public void onItem1() {
				Intent getImageByCamera;
				getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				try {
					// The output file is created before the camera starts. If that fails, the
					// stack trace is printed and the camera is not launched.
					File f = ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 相册 获取图片
			 */
			@Override
			public void onItem2() {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}

			@Override
			public void onItem3() {

			}
			@Override
			public void onClose() {

			}

		});
		fragment.show(getFragmentManager(), "blur_sample");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从相册选择
			case IMAGE_REQUEST_CODE:
				// The gallery Uri is resolved to a file path. With null data, or a null or empty
				// path, nothing is added and a toast is shown.
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData();
					path = ImageUtils.getMyPath(context, originalUri);
				}
				if (path != null && !path.equals("")) {
					addPics(path);
				} else {
					MUtils.toast(context, "图片获取失败");
				}
				break;
			// 拍照
			case CAMERA_REQUEST_CODE:
				// The camera result carries no path, so the file chosen in onItem1 is used, or the
				// one restored from saved state.
				addPics(currentPhotoPath);
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 添加 照片
	 * 
	 * @param path
	 */
	private void addPics(String path) {
		Map<String, Object> pathmap = new LinkedHashMap<String, Object>();
		pathmap.put("path", path);
		// Putting each photo at index 0 keeps the placeholder last and shows the newest photo
		// first.
		datas.add(0, pathmap);
		notifyDataSetChanged();

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 图片宽度
		int width = dm.widthPixels / 2;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_myphoto, null);
		}
		String path = ((Map<String, Object>) getItem(position)).get("path").toString();

		if ("new".equals(path)) {
			ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageResource(R.drawable.my_addphoto_btn);
			img.setLayoutParams(params);
		} else {
			try {
				// Each time a photo cell is bound, the file is decoded again and rotated by the
				// angle from readPictureDegree. The rotated bitmap is written as a quality-60 JPEG
				// to the file from getTempImagePathFile, then shown as a 300×300 thumbnail. The
				// rotated bitmap is recycled only after the thumbnail has been taken from it.
				File compressFile = ImageUtils.getTempImagePathFile("Ayp/userMsg/img");
				Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);
				int degree = ImageUtils.readPictureDegree(path);
				Bitmap newbitmap = ImageUtils.rotaingImageView(degree, compressBitmap);
				FileOutputStream fos = new FileOutputStream(compressFile);
				try {
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				} finally {
					fos.close();
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
				Bitmap thumb = ThumbnailUtils.extractThumbnail(newbitmap, 300, 300);
				newbitmap.recycle();
				img.setImageBitmap(thumb);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				L.e(e.getClass().getName(), sw.toString());
				MUtils.toast(context, "加载图片出错");
			}
		}
		return convertView;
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
	private Handler submitHandler;
	private HandlerThread handlerThead;
	/**
	 * Created on the main thread along with the activity, so setResult and finishing run there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("msg", "提交成功，审核中...");
			setResult(RESULT_OK, intent);
			MUtils.dismissProgressDialogCancelable();
			finishActivity();
		}
	};
	
	@Override
	protected void initViews() {
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		reflash(ListDataReflashType.INIT);
	}

	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		// The starting list holds only the placeholder.
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("path", "new");
		datas.add(data);
		return datas;
	}
	@Override
	public int getCount() {
		// Limits the grid to four cells. With more than four entries (four photos plus the
		// placeholder) the placeholder falls off the end and the button is shown. For example, 5
		// entries give a count of 4 and a visible button, and 3 entries give 3.
		int i=4;
		if(datas.size()>4){
			button.setVisibility(View.VISIBLE);
		}else{
			i=datas.size();
		}
		return i;
	}


	@Override
	protected void reflashView(Message msg) {
		// A refresh only redraws the grid from the current list.
		notifyDataSetChanged();
	}

}
