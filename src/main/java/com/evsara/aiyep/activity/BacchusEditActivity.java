/*
 * Lets the user edit their profile for this role: pick a bar and a price in child screens, switch
 * the grab-order reminder, open the photo or video check screens, and submit. loadDatas posts the
 * uid to "/bacchus/detail", and initViews shows the returned price, check flags and bar, then
 * starts downloading the profile video. Background tasks report to mHandler by msg.what: 0 for
 * user info, 1 for the reminder state and 2 for a reminder change. submit fires the price edit,
 * then hands the multipart post to submitHandler's own thread, and uiHandler returns RESULT_OK and
 * closes the screen. The fields bar, barId and price are filled by onActivityResult and read by
 * submit; grap and grap1 hold the reminder state.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.GrapBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BacchusEditActivity extends DataDetailActivity<Map<String, Object>> {

	/**
	 * 下载完毕
	 */
	private static final int DOWNLOAD_FINISH = 1;
	/**
	 * 更新进度
	 */
	private static final int UPDATE_PROGRESS = 0;
	/**
	 * 文件名
	 */
	private static final String FILENAME = "aiyep.mp4";
	/**
	 * 下载目录
	 */
	private static final String DOWNLOAD_DIRECTORY = Environment
			.getExternalStorageDirectory() + "/aiyep/video";
	/**
	 * InputStream.read returns -1 at end of stream, which ends the copy loop.
	 */
	private static final int READ_NOTHING = -1;
	// 酒吧
	private static final int CHOOSE_BAR = 2;
	//价格
	private static final int CHOOSE_PRICE = 4;

	/**
	 * submit replaces this map before queueing the post, and the background handler reads the
	 * field when it runs, so it sends the newest barId and price.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Passed with params to HttpUtil.postContainsImages as the image file list of the apply post.
	 */
	private List<File> imgs = new ArrayList<File>();

	private List<File> videos = new ArrayList<File>();
	/**
	 * Set only from the price picker's "val" extra; initViews shows the server price but leaves
	 * this null, so submit needs a pick made on this screen.
	 */
	private String price;

	@ViewInject(R.id.bacchus_edit_bar_layout)
	private RelativeLayout bacchus_edit_barLayout;

	@ViewInject(R.id.bacchus_edit_photo_layout)
	private RelativeLayout bacchus_edit_photo;

	@ViewInject(R.id.bacchus_edit_video_layout)
	private RelativeLayout bacchus_edit_video;

	@ViewInject(R.id.bacchus_edit_price_layout)
	private RelativeLayout bacchus_edit_price;

	@ViewInject(R.id.bacchus_edit_price_text)
	private TextView bacchus_edit__price_text;

	/**
	 * Gson map of the bar chosen in CommonBarSelector; it stays null until a bar is picked, and
	 * submit refuses while it is null.
	 */
	private Map<String, Object> bar;

	/**
	 * Integer string of the chosen bar's id, sent with price by editMoneyData.
	 */
	private String barId;

	private Gson barparse = new Gson();
	@ViewInject(R.id.iv_switch_open_notification)
	private View yes;
	@ViewInject(R.id.iv_switch_close_notification)
	private View no;
	/**
	 * Whole-number strings built in initViews; "1" opens the change screen, and any other value
	 * opens AuditingActivity.
	 */
	private String image_auth;
	private String video_auth;

	@ViewInject(R.id.bacchus_apply_message_layout)
	private RelativeLayout bacchus_apply_message_layout;

	@ViewInject(R.id.bacchus_edit_bar_text)
	private TextView bacchus_edit_bar_text;

	/**
	 * Bound to handlerThead's looper, so the apply post never runs on the main thread.
	 */
	private Handler submitHandler;

	private HandlerThread handlerThead;

	/**
	 * Any message that reaches it counts as success: it returns RESULT_OK with a "msg" extra,
	 * dismisses the dialog and finishes.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("msg", "提交成功，审核中...");
			setResult(Activity.RESULT_OK, intent);
			MUtils.dismissProgressDialogCancelable();
			finishActivity();
		}

	};
	/**
	 * grap is the server's reminder state, "true" or "false", and grap1 is the opposite value to
	 * send on the next switch; while grap is null the reminder row ignores clicks.
	 */
	private String grap;
	private String grap1;
	// 是否存在视频
	private String video;
	// 视频路径
	private String path;
	// 本地存放路径
	private String localPath;

	/**
	 * Runs on the main thread and takes results from pool tasks; msg.what picks the case.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			GrapBean data = (GrapBean) msg.obj;
			switch (msg.what) {
			// Result of initData; with no bar id or name the label shows the not-set text.
			case 0:
				UserDetailBean data1 = (UserDetailBean) msg.obj;
				L.e("zb", "data是空么->" + (data1 == null ? true : false));
				if (data1.getBarid() == null || data1.getBarName() == null) {
					bacchus_edit_bar_text.setText("未设置");

				} else {
					L.e("zb", data1.getBarName());
					bacchus_edit_bar_text.setText(data1.getBarName());
				}
				break;
			// Result of loadgrapData; "true" shows the on icon and makes grap1 "false", and the
			// reverse for "false"; any other value changes nothing.
			case 1:
				// 获取数据
				if (data != null) {
					grap = data.getIsgrap();
					if ("true".equals(data.getIsgrap())) {
						grap1 = "false";
						yes.setVisibility(View.VISIBLE);
						no.setVisibility(View.INVISIBLE);
					} else if ("false".equals(data.getIsgrap())) {
						grap1 = "true";
						yes.setVisibility(View.INVISIBLE);
						no.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Result of editgraps; the icons were already flipped on click, so only grap is taken
			// from the server so that the next click flips back.
			case 2:
				// 修改抢单提醒成功之后
				grap = data.getIsgrap();
				MUtils.toast(context, "修改抢单提醒成功！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On DOWNLOAD_FINISH it dismisses the download dialog and records localPath; before that
	 * localPath is null.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DOWNLOAD_FINISH:
				MUtils.dismissProgressDialog();
				localPath = DOWNLOAD_DIRECTORY + "/" + FILENAME;
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bacchus_edit);
		super.onCreate(savedInstanceState);
		// The thread must be started before getLooper is used below.
		handlerThead = new HandlerThread(getClass().getName());
		handlerThead.start();
		loadgrapData();
		// Runs off the main thread. Only a post that returns without an exception reaches
		// uiHandler. On an exception the progress dialog is dismissed and a notice is shown.
		submitHandler = new Handler(handlerThead.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try {
					HttpUtil.postContainsImages("/bacchus/apply", params, imgs,
							videos, userinfo.getUid());
					// sendMessage sets the message's target to uiHandler, so obtaining it from
					// submitHandler still delivers it to uiHandler.
					Message newmsg = submitHandler.obtainMessage();
					uiHandler.sendMessage(newmsg);

				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							MUtils.dismissProgressDialogCancelable();
							MUtils.toast(context, "网络异常，请稍后再试!");
						}
					});
				}
				return true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the looper, so a submit still queued when the screen is destroyed never runs.
		handlerThead.quit();
		super.onDestroy();
	}

	public void bacchusEditback(View v) {

		finishActivity();

	}

	/**
	 * Runs Service.Getgrap on the pool and posts the result as what 1; with no network only a
	 * toast appears and grap stays null.
	 */
	private void loadgrapData() {
		if (HttpUtil.isNetworkAvailable(this)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					GrapBean data = Service.Getgrap(userinfo.getUid());

					Message msg = new Message();
					msg.what = 1;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			showShortToast("网络异常，请稍后再试!");
		}
	}

	/**
	 * 同步用户信息
	 * 
	 */
	private void initData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					UserDetailBean data1 = service.getSelfInfoFromServer(
							userinfo.getUid(), userinfo.getUid());

					Message msg = new Message();
					msg.what = 0;
					msg.obj = data1;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.toast(context, "网络异常，请稍后再试!");
		}

	}

	/**
	 * 修改价钱 参数：酒神工资
	 */
	private void editMoneyData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					Service.editpusheng(userinfo.getUid(), price, barId);
				}
			});
		} else {
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}

	/**
	 * Needs a chosen bar and a non-blank price. It starts the price edit and the multipart post at
	 * once; the grab switch is left to its row. The success toast appears before either answers.
	 */
	public void submit(View v) {
		if (bar == null) {
			MUtils.toast(context, "请选择你常去的酒吧");
		} else if (StringUtils.isBlank(price)) {
			MUtils.toast(context, "请给你自己一个价值");
		} else {
			params = new HashMap<String, String>();
			// Same conversion as barId: the Gson Double 12.0 becomes "12".
			params.put("barId", String.valueOf(Double
					.valueOf(bar.get("barid").toString()).intValue()));
			params.put("price", price);
			L.e(bar.get("barid").getClass().getName());
			System.out.println("123");
			editMoneyData();
			MUtils.toast(context, "蒲神信息修改成功");
			MUtils.showLoadDialogCancelable(context, R.string.load);
			// The message carries no data; the background callback reads params, imgs and videos
			// from the fields.
			submitHandler.sendMessage(submitHandler.obtainMessage());
		}
	}

	/**
	 * 是否抢单
	 */
	private void editgraps() {
		if (HttpUtil.isNetworkAvailable(this)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					GrapBean data = Service.editgrap(userinfo.getUid(), grap1);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			showShortToast("网络异常，请稍后再试!");
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the earlier bar and price unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CHOOSE_BAR) {
				bar = barparse.fromJson(data.getStringExtra("barModel"),
						Map.class);
				// Gson reads the bar's numeric "barid" as Double, so 12.0 is sent as "12".
				barId = String.valueOf(Double.valueOf(bar.get("barid").toString()).intValue());
				bacchus_edit_bar_text
						.setText(String.valueOf(bar.get("barName")));
			}
			if (requestCode == CHOOSE_PRICE) {
				// The picked value is kept as the picker returned it; blank values are stopped by
				// submit.
				price = data.getStringExtra("val");
				bacchus_edit__price_text.setText(price);
			}
		}
	}

	@Override
	protected Map<String, Object> loadDatas(Message msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", this.userinfo.getUid());
		String res = HttpUtil.postToServer("/bacchus/detail", params, true,
				userinfo.getUid());
		return (Map<String, Object>) new Gson().fromJson(res, Map.class).get(
				"data");
	}

	@Override
	protected void initListener() {
		bacchus_edit_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(BacchusEditActivity.this.image_auth)) {
					Intent intent = new Intent(BacchusEditActivity.this,
							PhotoAccreditationActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BacchusEditActivity.this,
							AuditingActivity.class);
					intent.putExtra("activity", "1");
					startActivity(intent);
				}
			}
		});

		//所去酒吧
		bacchus_edit_barLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CommonBarSelector.class);
				startActivityForResult(intent, CHOOSE_BAR);
			}
		});
		//价格
		bacchus_edit_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ChooseInfoActivity.class);
				intent.putExtra("url", "/bacchus/dict/play/price");
				startActivityForResult(intent, CHOOSE_PRICE);
			}
		});
		//抢单提醒
		bacchus_apply_message_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (grap == null) {
					return;
				}
				// The icons switch at once, before the server answers; grap changes only when case
				// 2 runs.
				if (grap.equals("true")) {
					yes.setVisibility(View.INVISIBLE);
					no.setVisibility(View.VISIBLE);
					grap1 = "false";
				} else if (grap.equals("false")) {
					yes.setVisibility(View.VISIBLE);
					no.setVisibility(View.INVISIBLE);
					grap1 = "true";
				}
				editgraps();
			}

		});
	}

	@Override
	protected void initViews(Map<String, Object> datas) {
		// An exception at any step, such as a missing field, skips every later step, including the
		// video row's listener.
		try {
			// 价格
			String money = ((Number) datas.get("price")).toString();
			Double mm = Double.valueOf(money);
			money = String.valueOf(mm.intValue());
			bacchus_edit__price_text.setText(money);
			// 图片认证
			image_auth = ((Number) datas.get("image_auth")).toString();
			Double imageauth = Double.valueOf(image_auth);
			image_auth = String.valueOf(imageauth.intValue());
			// 视频认证
			video_auth = ((Number) datas.get("video_auth")).toString();
			Double videoauth = Double.valueOf(video_auth);
			video_auth = String.valueOf(videoauth.intValue());
			
			// With no "bar" object, or no "barName" in it, the label shows the not-set text.
			if(datas.get("bar") != null)   {
				setViewText(R.id.bacchus_edit_bar_text,
						DataUtils.getString((Map<String, Object>) datas.get("bar"),
								"barName", "未设置"));
			}else{
				setViewText(R.id.bacchus_edit_bar_text,"未设置");
			}
			// Only the first entry's "videoPath" is used.
			List<Map<String, Object>> paths = (List<Map<String, Object>>) datas
					.get("video_path");

			if (paths.size() > 0) {

				if (!paths.equals("[]")) {
					path = String.valueOf(paths.get(0).get("videoPath"));
				}

			}
			// video is "1" only when a non-empty path was found, and only then does the download
			// start.
			video = "0";
			if (path != null && !path.equals("")) {
				video = "1";
				VideoDownload();
			}

			bacchus_edit_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// localPath is null until the download finishes, so an early tap passes a null
					// "video" extra.
					if (BacchusEditActivity.this.video_auth.equals("1")) {
						Intent intent = new Intent(BacchusEditActivity.this,
								VideoChangeActivity.class);
						intent.putExtra("video", BacchusEditActivity.this.localPath);
						BacchusEditActivity.this.turntoActivity(intent);
					} else {
						Intent intent = new Intent(BacchusEditActivity.this,
								AuditingActivity.class);
						intent.putExtra("activity", "2");
						BacchusEditActivity.this.turntoActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads path on a new thread into the fixed file aiyep.mp4, replacing any earlier copy.
	 * The non-cancelable dialog shown below is dismissed by DOWNLOAD_FINISH, or directly when
	 * the download throws.
	 */
	private void VideoDownload() {

		// The transfer runs on a new thread, and results return through handler to the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String fileEnd = null;
				InputStream is = null;
				OutputStream out = null;
				HttpURLConnection conn = null;
				File downloadDirectory = new File(DOWNLOAD_DIRECTORY);
				if (!downloadDirectory.exists()) {
					downloadDirectory.mkdirs();
				}
				File downloadFile = new File(DOWNLOAD_DIRECTORY + "/"
						+ FILENAME);
				String fName = downloadFile.getName();
				// 判断文件的类型
				fileEnd = fName.substring(fName.lastIndexOf(".") + 1,
						fName.length()).toLowerCase();
				if (fileEnd.equals("m4a") || fileEnd.equals("mp3")
						|| fileEnd.equals("mid") || fileEnd.equals("xmf")
						|| fileEnd.equals("ogg") || fileEnd.equals("wav")) {
				} else if (fileEnd.equals("3gp") || fileEnd.equals("mp4")) {

				} else if (fileEnd.equals("jpg") || fileEnd.equals("gif")
						|| fileEnd.equals("png") || fileEnd.equals("jpeg")
						|| fileEnd.equals("bmp")) {
				} else if (fileEnd.equals("apk")) {
				} else {
				}
				int fileLength = 0;
				try {

					Log.i("trace", "open connection");
					URL url = new URL(path);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(3 * 1000);
					conn.setRequestMethod("GET");
					// fileLength is set only on HTTP 200; getContentLength gives -1 when the size
					// is unknown.
					if (conn.getResponseCode() == 200) {
						fileLength = conn.getContentLength();
					}
					System.out.println(conn.getContentLength() + "/.'");
					Log.i("trace", "download file");
					is = conn.getInputStream();
					out = new FileOutputStream(downloadFile);
					// Reads up to 800 KB at a time.
					byte[] buffer = new byte[1024 * 800];
					int readLength = 0;
					int countLength = 0;
					long tempTime = System.currentTimeMillis();
					while (READ_NOTHING != (readLength = is.read(buffer))) {
						out.write(buffer, 0, readLength);
						countLength += readLength;
						// 每隔500 毫秒 更新下进度
						if (System.currentTimeMillis() - tempTime < 500) {
							continue;
						}
						// For example, 400000 bytes of a 1600000-byte file gives
						// 400000*100/1600000 = 25.
						final int progress = 1 * countLength * 100
								/ fileLength;
						Message msg = new Message();
						tempTime = System.currentTimeMillis();
						msg.what = UPDATE_PROGRESS;
						msg.arg1 = progress;
						handler.sendMessage(msg);
					}
					// Sent only after the whole stream has been copied.
					Message msg = new Message();
					msg.what = DOWNLOAD_FINISH;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					// Posted to handler so the dialog is dismissed on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							MUtils.dismissProgressDialog();
						}
					});

				} finally {
					// Input, output and connection are closed in that order; a failure while
					// closing is only printed.
					try {
						if (is != null) {
							is.close();
						}
						if (out != null) {
							out.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
		// The dialog appears just after the thread starts and stays up until the finish message or
		// a failure.
		MUtils.showLoadDialog(context, R.string.load);

	}

}
