/*
 * Shows the user's photo wall in a pull-to-refresh list, lets the user add photos from the camera
 * or gallery, and returns the list to the caller on exit. On create, updatePhotoWall fetches the
 * photos on a background task, stores the reply in result_photo, and posts message 3 so mHandler
 * can rebuild dyList on the main thread. Adding a photo runs showPhotoDialog, then
 * onActivityResult, then addPics, which shrinks, rotates and re-encodes the image into a temp
 * file. updateUserPhtotToServers then uploads that file, and message 2 appends the new entry on
 * success. A long press turns on the adapter's delete mode, which back and the close click leave
 * before they finish.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.MyDynamicAdapter;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.ErrorMsgView;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 修改动态
 */
public class MyDynamicActivity2 extends CpyActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @ViewInject(R.id.fragment_bar_listview)
    private PullToRefreshListView dyGdView;
    @ViewInject(R.id.error_msg_view)
    private ErrorMsgView error_msg_view;

    /**
     * Photo entries shown by the adapter and sent back as the "dy" extra. Handler messages 2 and 3
     * change it, always on the main thread.
     */
    private ArrayList<FriendBean> dyList = new ArrayList<FriendBean>();
    private MyDynamicAdapter mAdapter;
    public UserInfoUtil userInfo;
    private String newFile;

    /**
     * Absolute path of the source image, either the camera's output file or the resolved gallery
     * path. Tapping the error view retries addPics with it.
     */
    protected String currentPhotoPath;

    /**
     * 相册请求码
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * 相机请求码
     */
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * Written by the background task in updatePhotoWall and read by message 3. The reply travels
     * in this field, not in the message.
     */
    protected FriendBean result_photo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dy2);
        // Fields marked @ViewInject stay null until this call, so it must come before initView.
        ViewUtils.inject(this);
        userInfo = UserInfoUtil.getInstance(context);
        initView();
        updatePhotoWall();
    }

    private void initView() {
        mAdapter = new MyDynamicAdapter(this, dyList, 2);
        dyGdView.setAdapter(mAdapter);
        dyGdView.setOnItemClickListener(this);
        // The long-click listener goes on the wrapped inner list returned by getRefreshableView,
        // not on the pull-to-refresh wrapper.
        dyGdView.getRefreshableView().setOnItemLongClickListener(this);

        error_msg_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole shrink and upload path from the last source image after a
                // failure.
                addPics(currentPhotoPath);
            }
        });
    }

    @OnClick(2131558999)
    public void backNews(View v) {
        // The first press only leaves delete mode and redraws. Only a press outside delete mode
        // finishes with dyList as the result.
        if (mAdapter.isDeleteMode()) {
            mAdapter.setDeleteMode(false);
            mAdapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent();
            intent.putExtra("dy", dyList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(2131559000)
    public void showSelectPicDialog(View v) {
        showPhotoDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAdapter.isDeleteMode()) {
                mAdapter.setDeleteMode(false);
                mAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent();
                intent.putExtra("dy", dyList);
                setResult(RESULT_OK, intent);
                finishActivity();
            }
            // The key is consumed in both branches, so the default back handling never also runs.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing in delete mode. Otherwise the full-screen viewer opens at the tapped
        // position with every picture path.
        if (!mAdapter.isDeleteMode()) {
            ArrayList<String> MyPicList = new ArrayList<>();
            ArrayList<FriendBean> list = mAdapter.getData();
            // The picture list follows adapter order, whether or not the adapter is full.
            for (int i = 0; i < list.size(); i++) {
                MyPicList.add(list.get(i).getUserPicture());
            }
            MyUIUtil.showBigVPPic(context, MyPicList, R.drawable.icon_after, R.drawable.icon_yuan, position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result;
        // Returning true consumes the long press so no item click follows it. In delete mode it
        // returns false and changes nothing.
        if (!mAdapter.isDeleteMode()) {
            result = true;
            mAdapter.setDeleteMode(true);
            mAdapter.notifyDataSetChanged();
        } else {
            result = false;
        }
        return result;
    }

    protected void showPhotoDialog() {
        SampleDialogFragment f1 = SampleDialogFragment.newInstance(R.layout.pop_photo);
        f1.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {
            @Override
            public void onItem1() {// 拍照
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                try {
                    // The camera writes its image straight to this file through the "output"
                    // extra. The path is kept because the camera branch of onActivityResult reads
                    // currentPhotoPath, not the result intent.
                    File f = ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
                    currentPhotoPath = f.getAbsolutePath();
                    getImageByCamera.putExtra("output", Uri.fromFile(f));
                    MyDynamicActivity2.this.startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItem2() {// 从相册获取
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMAGE_REQUEST_CODE);
            }

            @Override
            public void onItem3() {}

            @Override
            public void onClose() {}
        });
        f1.show(getFragmentManager(), "blur_sample");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, but super still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:// 相册选取
                    String picpath = null;
                    if (data != null) {
                        Uri originalUri = data.getData();
                        // picpath stays null when no intent came back. A null or empty path both
                        // lead to the failure toast.
                        picpath = ImageUtils.getMyPath(context, originalUri);
                    }
                    if (picpath != null && !picpath.equals("")) {
                        currentPhotoPath = picpath;
                        addPics(picpath);
                    } else {
                        MUtils.toast(context, "图片获取失败");
                    }
                    break;
                case CAMERA_REQUEST_CODE:// 拍照
                    // Uses the path saved before the camera was launched.
                    addPics(currentPhotoPath);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addPics(String photo) {
        // Hides the error view first, so a new failure in this attempt can show it again.
        if (error_msg_view.getVisibility() == View.VISIBLE) {
            error_msg_view.closeView();
        }
        try {
            File f;
            f = ImageUtils.getTempImagePathFile("Ayp/userMsg/img");
            // The source image is downsized, turned by the rotation read from its own file, and
            // written as JPEG at quality 60 to a new temp file. The upload therefore sends this
            // copy, not the original.
            Bitmap compressBitmap = ImageUtils.getSmallBitmap(photo, false);
            FileOutputStream bos = new FileOutputStream(f);
            Bitmap newbitmap;
            try {
                int degree = ImageUtils.readPictureDegree(photo);
                newbitmap = ImageUtils.rotaingImageView(degree, compressBitmap);
                newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            } finally {
                bos.close();
            }
            newbitmap.recycle();
            newFile = "file://" + f.getAbsolutePath();
            updateUserPhtotToServers(f.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            error_msg_view.showView();
        }
    }

    private void updateUserPhtotToServers(final String img) {
        if (HttpUtil.isNetworkAvailable(context)) {
            // The message 2 handler dismisses this dialog whether the upload succeeded or failed.
            MUtils.showLoadDialog(context, R.string.load);
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // The network call runs off the main thread. Its string reply comes back
                    // through message 2 because only mHandler's thread touches the views.
                    String msgF = service.updateHeadImgToServer("/appUser/uploadUserPhoto", userinfo.getUid(), img,
                            "uploadUserImg", userinfo.getUid());
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = msgF;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            MUtils.toast(context, "网络错误，请稍后重试");
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    String upMsg = (String) msg.obj;
                    // Only the reply "1" counts as success. The new entry holds just the picture
                    // and goes to the end of dyList without re-sorting.
                    if ("1".equals(upMsg)) {
                        FriendBean be = new FriendBean();
                        be.setUserPicture(newFile);
                        dyList.add(be);
                        mAdapter.setData(dyList);
                        mAdapter.notifyDataSetChanged();

                        MUtils.toast(context, "上传成功");
                    } else {
                        MUtils.toast(context, "上传失败");
                    }
                    MUtils.dismissProgressDialog();
                    break;
                case 3:
                    MUtils.dismissProgressDialog();
                    if (result_photo != null) {
                        // Any status other than "1" leaves the list and adapter as they were,
                        // without a toast.
                        if (result_photo.getStatus().equals("1")) {
                            dyList.clear();
                            List<FriendBean> data = result_photo.getData();
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    dyList.add(data.get(i));
                                }
                                // A FriendBean instance serves as the Comparator, so FriendBean
                                // defines this order.
                                Collections.sort(dyList, new FriendBean());
                                mAdapter.setData(dyList);
                                // The elements are already copied into dyList, so clearing the
                                // reply's own list does not remove them from the wall.
                                data.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        MUtils.toast(context, "请求数据异常");
                    }
                    break;
            }
        };
    };

    protected void updatePhotoWall() {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // The reply is stored in result_photo before message 3 is sent, so the handler
                    // sees it when the message arrives.
                    result_photo = service.getUserPhtotsFromServer(userInfo.getUid(), "100", "1", userInfo.getUid());
                    mHandler.sendEmptyMessage(3);
                }
            });
        } else {
            MUtils.toast(context, "网络异常,请稍后重试");
        }
    }
}
