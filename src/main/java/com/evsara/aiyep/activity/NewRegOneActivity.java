/*
 * Collects the nickname, birthday, sex and avatar on the first registration screen and passes them
 * as a UserBean to NewRegTwoActivity. Click handlers bound by ViewUtils open a photo-source
 * dialog, a sex dialog and a wheel date dialog. The dialogs write their choices straight into the
 * text views, and onNextBtnPressed later reads those views back. A chosen or captured photo comes
 * back through onActivityResult, where addPics compresses, rotates and re-encodes it and keeps its
 * Base64 text in myFile, which is the avatar state the next button checks. ViewUtils.inject must
 * run after setContentView so that the injected views exist.
 */
package com.evsara.aiyep.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.ui.wheel.JudgeDate;
import com.evsara.aiyep.ui.wheel.ScreenInfo;
import com.evsara.aiyep.ui.wheel.WheelMain;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// 注册第一步 填写基本信息
public class NewRegOneActivity extends CpyActivity {
	/**
	 * Request codes that onActivityResult switches on; for DATE_PICK_REQUEST_CODE it copies a
	 * "date" extra into the birthday view.
	 */
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int DATE_PICK_REQUEST_CODE = 3;

	@ViewInject(R.id.regone_head)
	private ImageView mHeadIV;

	@ViewInject(R.id.regone_nickname)
	private EditText mNickNameET;

	@ViewInject(R.id.regone_birthday)
	private TextView mBirthdayTV;

	private String sex = "男";
	@ViewInject(R.id.regone_sex)
	private TextView mSexTV;
	@ViewInject(R.id.regone_xieyi)
	private TextView mXieyi;

	/**
	 * Base64 text of the compressed avatar, set by addPics; it stays null until a photo is
	 * processed, and while it is null the next button refuses to continue.
	 */
	private String myFile;
	/**
	 * Same pattern that showBirthDialog checks with JudgeDate.isDate before parsing the shown
	 * birthday.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regone);
		ViewUtils.inject(this);
		// ORs the underline flag into the agreement link's existing paint flags rather than
		// replacing them, so the other flags stay set.
		mXieyi.getPaint().setFlags(mXieyi.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mXieyi.setTextColor(Color.BLUE);
	}

	@OnClick(R.id.regone_xieyi)
	public void onAgreementPressed(View v) {
		Intent i = new Intent(this, UserActivity.class);
		turntoActivity(i);
	}

	@OnClick(R.id.regone_head)
	public void onHeadIVPressed(View v) {
		showPhotoDialog();
	}

	@OnClick(R.id.regone_sex_btn)
	public void onSexBtnPressed(View v) {
		showSexDialog();
	}

	@OnClick(R.id.regone_birthday_btn)
	public void onBirthdayPressed(View v) {
		showBirthDialog();
	}

	@OnClick(R.id.regone_next)
	public void onNextBtnPressed(View v) {
		// Checks run in the order nickname, birthday, sex, avatar, and only the first missing one
		// is reported; an empty nickname with no photo shows just the nickname toast.
		String nickName = mNickNameET.getText().toString().trim();
		String birthday = mBirthdayTV.getText().toString().trim();
		String sex = mSexTV.getText().toString().trim();

		if (TextUtils.isEmpty(nickName)) {
			MUtils.toast(context, "请输入您的昵称!");
		} else if (TextUtils.isEmpty(birthday)) {
			MUtils.toast(context, "请选择您的生日!");
		} else if (TextUtils.isEmpty(sex)) {
			MUtils.toast(context, "请选择您的性别!");
		} else if (TextUtils.isEmpty(myFile)) {
			MUtils.toast(context, "请选择您的头像!");
		} else {
			Intent intent = new Intent(context, NewRegTwoActivity.class);
			UserBean bean = new UserBean();
			bean.setNickname(nickName);
			// photo_url carries the Base64 image text from myFile, not a file path or URL.
			bean.setPhoto_url(myFile);
			bean.setSex(sex);
			bean.setBirth(birthday);
			intent.putExtra("userbean", bean);
			turntoActivity(intent);
		}
	}

	@OnClick(R.id.regone_back)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}

	/**
	 * File the camera is told to write to; onActivityResult reads the photo from this path rather
	 * than from the returned intent.
	 */
	protected String currentPhotoPath;

	/**
	 * 选择图片方式对话框
	 */
	protected void showPhotoDialog() {
		SampleDialogFragment fragment = SampleDialogFragment
				.newInstance(R.layout.pop_photo);
		fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {

			@Override
			public void onItem1() {// 相机
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				// If the temp file cannot be created, the exception is only printed and the camera
				// is not started.
				try {
					File f = ImageUtils
							.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(getImageByCamera,
							CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItem2() {// 相册
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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

	/**
	 * Opens the wheel at the date already shown if it parses as yyyy-MM-dd, otherwise at today;
	 * for 1990-05-20 the wheels get year 1990, month 4 (Calendar months start at 0) and day 20.
	 */
	private void showBirthDialog() {

		LayoutInflater factory = LayoutInflater.from(context);
		final View timepickerview = factory.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(context, timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = mBirthdayTV.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker1(year, month, day);
		// END_YEAR is static, so setting it to the year the picker opens at affects every
		// WheelMain instance.
		WheelMain.setEND_YEAR(year);

		final Dialog mBirthDialog = new Dialog(this, R.style.birthdialog);
		mBirthDialog.setCanceledOnTouchOutside(true);

		Window win = mBirthDialog.getWindow();
		// Fresh params make the dialog window full-width and as tall as its content, at offset
		// 0,0.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		mBirthDialog.setContentView(timepickerview);
		// Tapping the blank area of the picker layout closes it and leaves the birthday unchanged.
		mBirthDialog.findViewById(R.id.timepicker_blank_lin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mBirthDialog.dismiss();
					}
				});

		mBirthDialog.findViewById(R.id.dialog_timepicker_confirm)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm copies the wheel's formatted time into the birthday view, which
						// onNextBtnPressed sends on as the birth value.
						mBirthdayTV.setText(wheelMain.getTime());
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.show();
	}

	private void showSexDialog() {
		View sexChooseView = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_sex, null);
		final Dialog mSexDialog = new Dialog(this, R.style.sexdialog);
		mSexDialog.setCanceledOnTouchOutside(true);
		mSexDialog.setContentView(sexChooseView);
		mSexDialog.findViewById(R.id.sex_blank_lin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSexDialog.dismiss();
					}
				});
		mSexDialog.findViewById(R.id.sex_man).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This text is what onNextBtnPressed later reads and passes to
						// UserBean.setSex.
						mSexTV.setText("男");
						mSexDialog.dismiss();
					}
				});
		mSexDialog.findViewById(R.id.sex_woman).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSexTV.setText("女");
						mSexDialog.dismiss();
					}
				});
		mSexDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the previous avatar and birthday stay as
		// they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相册
			case IMAGE_REQUEST_CODE:
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData();
					path = ImageUtils.getMyPath(NewRegOneActivity.this,
							originalUri);
				}
				// A gallery URI that cannot be resolved gives a null or empty path and only shows
				// a failure toast.
				if (path == null || path.equals("")) {
					MUtils.toast(NewRegOneActivity.this, "图片获取失败");
				} else {
					addPics(path);
				}
				break;
			// 拍照
			case CAMERA_REQUEST_CODE:
				// Uses the path that was saved before the camera was launched.
				addPics(currentPhotoPath);
				break;
			case DATE_PICK_REQUEST_CODE:
				if (data != null) {
					if (data.getStringExtra("date") != null)
						mBirthdayTV.setText(data.getStringExtra("date"));
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPics(String path) {
		try {
			File compressFile = ImageUtils
					.getTempImagePathFile("IYepu/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false); // 压缩照片
			FileOutputStream fos = new FileOutputStream(compressFile);
			// The inner finally closes the stream even when rotation or compression throws, before
			// the outer catch reports the failure.
			try {
				int degree = ImageUtils.readPictureDegree(path);// 读取照片旋转的角度
				Bitmap newbitmap = ImageUtils.rotaingImageView(degree,
						compressBitmap);
				newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				newbitmap.recycle();
			} finally {
				fos.close();
			}

			myFile = ImageUtils
					.imgToBase64(compressFile.getAbsolutePath());// 压缩后图片的Base64编码
			String newfile = "file://" + compressFile.getAbsolutePath();

			mLoader.displayImage(newfile, mHeadIV,
					ImageLoderUtil.getSmallRoundOptions());

		} catch (final Exception e) {
			// Any failure leaves myFile unchanged, so an earlier good photo still counts.
			e.printStackTrace();
			MUtils.toast(NewRegOneActivity.this, "图片获取失败");
		}
	}
}
