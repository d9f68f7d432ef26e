/*
 * Lets the user pick a car model and attach a driving-licence photo, then uploads both for car
 * authentication. The model comes back from the picker screen through onActivityResult. The photo
 * is taken from the gallery or camera, compressed by addPics into a temp file, and its path is
 * kept in currentPhotoPath. The confirm button walks through checks and tip dialogs before
 * updateCarInfoToServer runs the service call on a background thread. That call posts its result
 * to mHandler, which saves the authentication on success and shows a result dialog. isUpdateOver
 * then makes cancelling a dialog finish the activity.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.CarAuthenDialog;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;

public class CarAuthenActivity extends CpyActivity {
    @ViewInject(R.id.car_authen_cartype)
    private TextView mCarType;
    @ViewInject(R.id.car_authen_license)
    private ImageView mLiscenseImage;
    /**
     * Set by init when a car is already saved in userinfo; it makes confirm warn that a new
     * submission overwrites it. Picking another model does not clear it.
     */
    private boolean hasOldCar = false;
    /**
     * Request codes that onActivityResult switches on: 1 for gallery, 2 for camera, 3 for the
     * model picker.
     */
    private final static int CAMERA_REQUEST_CODE = 2;
    private final static int IMAGE_REQUEST_CODE = 1;
    private final static int SELECT_CAR = 3;
    /**
     * The model to submit, either rebuilt from saved info in init or taken from the picker result.
     * Null means nothing is chosen yet and blocks confirm.
     */
    private CarSortModel carsm;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MUtils.dismissProgressDialogCancelable();
                    // A null result means the service call returned nothing and is reported as a
                    // failed upload.
                    CarSortModel resultBean = (CarSortModel) msg.obj;
                    if (resultBean == null) {
                        MUtils.toast(CarAuthenActivity.this, "上传失败!");
                        return;
                    }
                    // Status "1" means accepted: the locally selected model, not the response, is
                    // written to userinfo. Status "0" means the application is pending review.
                    // Both set isUpdateOver so that closing the result dialog leaves the screen.
                    if ("1".equals(resultBean.getStatus())) {
                        if (carsm != null) {
                            userinfo.saveAuthId(carsm.getCarid());
                            userinfo.saveAuthStatus(carsm.getAuth());
                            userinfo.saveAuthName(carsm.getCarName());
                            userinfo.saveAuthLogo(carsm.getCarLogo());
                        }
                        isUpdateOver = true;
                        showTipDialog("您的认证申请已提交,审核通过\r\n后将可获得专属标识", true, false);
                    } else if ("0".equals(resultBean.getStatus())) {
                        isUpdateOver = true;
                        showTipDialog("申请认证中,审核通过\r\n后将可获得专属标识", true, false);
                    } else {
                        MUtils.toast(CarAuthenActivity.this, "上传失败!");
                    }
                    break;
            }
        }
    };
    /**
     * Becomes true once a submission is accepted or pending; showTipDialog's cancel only finishes
     * the activity when it is set.
     */
    private boolean isUpdateOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_authen);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // Prefills the form from the last saved authentication. An empty saved name means no
        // previous car and leaves carsm null. The rebuilt model carries id, logo and name but no
        // auth status.
        String carname = userinfo.getAuthName();
        String carlogo = userinfo.getAuthLogo();
        String carid = userinfo.getAuthId();
        if (!TextUtils.isEmpty(carname)) {
            hasOldCar = true;
            mCarType.setText(carname);
            carsm = new CarSortModel();
            carsm.setCarid(carid);
            carsm.setCarLogo(carlogo);
            carsm.setCarName(carname);
        }
    }

    @OnClick(R.id.car_authen_back)
    public void onBackBtnPressed(View v) {
        finishActivity();
    }

    @OnClick(R.id.car_authen_cartype)
    public void onCarTypeBtnPressd(View v) {
        Intent i = new Intent(this, SelectCarActivity2.class);
        startActivityForResult(i, SELECT_CAR);
        overridePendingTransition(R.anim.in_from_right, R.anim.motionless);
    }

    @OnClick(R.id.car_authen_license)
    public void onLicensebtnPressed(View v) {
        showLiscenseDialog();
    }

    @OnClick(R.id.car_authen_confirm)
    public void onConfirmBtnPressed(View v) {
        // Checks run in order. A model must be chosen first. An existing car triggers the
        // overwrite warning, whose confirm goes on to the photo check. A missing photo then asks
        // whether to submit anyway. Only with a model, no old car and a photo does the upload
        // start directly.
        if (carsm == null) {
            MUtils.toast(this, "好像还没有选择车型哦亲!");
        } else if (hasOldCar) {
            showTipDialog("亲,上传新的爱车信息将会覆盖旧的哦!", false, true);
        } else if (TextUtils.isEmpty(currentPhotoPath)) {
            showTipDialog("亲，您还没有上传行驶证哦，上\r传行驶证可获得专属尊贵标识", false, false);
        } else if (currentPhotoPath != null) {
            updateCarInfoToServer(currentPhotoPath);
        }
    }

    private void updateCarInfo() {
        if (HttpUtil.isNetworkAvailable(context)) {
            if (carsm == null) {
                MUtils.toast(this, "好像还没有选择车型哦亲!");
            } else {
                MUtils.showLoadDialogCancelable(context, R.string.load);
                HttpUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        } else {
            MUtils.showDialogSetNet(this);
        }
    }

    /**
     * Picks one of three layouts: single-choice for result messages, continue/cancel for the
     * overwrite warning, and submit-anyway/fill-in for a missing photo.
     */
    private void showTipDialog(String hint1, boolean singleChoice, boolean showOldCarTip) {
        TitleDialogFragment titleDialogFragment;
        if (singleChoice) {
            titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip_single_choice, hint1, "", "返回");
        } else {
            if (showOldCarTip) {
                titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip, hint1, "继续", "取消");
            } else {
                titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip, hint1, "一意孤行", "补填资料");
            }
        }
        titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
            @Override
            public void onComfirm() {
                // After the overwrite warning the photo check still has to happen, so a missing
                // photo chains into the second dialog. Confirming that dialog uploads with
                // currentPhotoPath as it is, even when empty.
                if (showOldCarTip) {
                    if (TextUtils.isEmpty(currentPhotoPath)) {
                        showTipDialog("亲，您还没有上传行驶证哦，上\r传行驶证可获得专属尊贵标识", false, false);
                    } else {
                        updateCarInfoToServer(currentPhotoPath);
                    }
                } else {
                    updateCarInfoToServer(currentPhotoPath);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling finishes the activity only after a submission went through; before
                // that the user stays on the form.
                if (isUpdateOver) {
                    finishActivity();
                }
            }
        });
        titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
    }

    private void showLiscenseDialog() {
        CarAuthenDialog dialog = CarAuthenDialog.newInstance(R.layout.popup_lincense);
        dialog.setBlurDialogListener(new CarAuthenDialog.BlurDialogListener() {

            @Override
            public void onItem3() {

            }

            @Override
            public void onItem2() {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMAGE_REQUEST_CODE);
            }

            @Override
            public void onItem1() {
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                try {
                    // The camera writes to the file given in EXTRA_OUTPUT and returns no path, so
                    // the target path is kept in cameraPhotoPath for onActivityResult to read.
                    File f = ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
                    cameraPhotoPath = f.getAbsolutePath();
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show(getFragmentManager(), "blurdialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current photo and model unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    String path = null;
                    if (data != null) {
                        Uri originalUri = data.getData();
                        // The gallery returns a content Uri, which ImageUtils turns into a file
                        // path before compression; a null or empty path is reported as a failure.
                        path = ImageUtils.getMyPath(this, originalUri);
                    }
                    if (path != null && !path.equals("")) {
                        addPics(path);
                    } else {
                        MUtils.toast(this, "图片获取失败");
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    addPics(cameraPhotoPath);
                    break;
                case SELECT_CAR:
                    // The picker returns the chosen model in the "carType" extra; it replaces
                    // carsm and the shown name.
                    CarSortModel csm = (CarSortModel) data.getSerializableExtra("carType");
                    if (csm != null) {
                        carsm = csm;
                        mCarType.setText(carsm.getCarName());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateCarInfoToServer(final String img) {
        if (HttpUtil.isNetworkAvailable(context)) {
            MUtils.showLoadDialog(context, R.string.load);
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread and reads carsm and the uid at run time. The
                    // result, possibly null, goes to mHandler as what 0, where the loading dialog
                    // is closed.
                    CarSortModel csmModel = service.updateCarInfoToServer(carsm.getCarid(), img, userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = csmModel;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            MUtils.showDialogSetNet(this);
        }
    }

    protected String currentPhotoPath;
    private String cameraPhotoPath;

    /**
     * Downsizes the picked image, rotates it upright by its stored orientation and saves it as a
     * JPEG at quality 20 in a new temp file. That file, not the original, becomes currentPhotoPath
     * and is what gets uploaded.
     */
    private void addPics(String path) {
        File compressFile;
        try {
            compressFile = ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
            Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);
            FileOutputStream fos = new FileOutputStream(compressFile);
            int degree = ImageUtils.readPictureDegree(path);
            Bitmap newbitmap = ImageUtils.rotaingImageView(degree, compressBitmap);
            newbitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
            fos.close();
            newbitmap.recycle();

            File oldPic = new File(path);
            // Only the raw camera capture is deleted once compressed, since it is a temp file this
            // screen created; gallery originals are left alone.
            if (path.equals(cameraPhotoPath) && oldPic.exists()) {
                oldPic.delete();
            }
            currentPhotoPath = compressFile.getAbsolutePath();
            mLoader.displayImage("file://" + currentPhotoPath, mLiscenseImage, ImageLoderUtil.getOptions(0));
        } catch (Exception e) {
            e.printStackTrace();
            MUtils.toast(this, "打开文件失败");
        }
    }
}
