/*
 * Collects an application made of a bar, a price, photos and a short video, and uploads them with
 * the user id to "/bacchus/apply". Each choice comes back from a child screen through
 * onActivityResult, keyed by the request codes, and is kept in fields. submit checks the fields,
 * turns them into params, imgs and video, and sends an empty message to submitHandler, whose
 * looper runs on a HandlerThread, so the upload stays off the main thread. On success, uiHandler
 * returns a RESULT_OK intent carrying a message text and finishes.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.PhotosAdapter;
import com.evsara.aiyep.adapter.VideosAdapter;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 蒲神申请
 */
public class BacchusApplyActivity extends DataDetailActivity<Map<String, Object>> {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell which
     * chooser replied.
     */
    private static final int CHOOSE_IMAGE = 4;
    private static final int CHOOSE_BAR = 1;
    private static final int CHOOSE_VIDEO = 2;
    private static final int CHOOSE_PRICE = 3;
    @ViewInject(R.id.bacchus_apply_tel_text)
    private TextView tel;
    @ViewInject(R.id.bacchus_apply_bar_layout)
    private View bacchus_apply_barLayout;
    @ViewInject(R.id.bacchus_apply_photo_gridview)
    private NoScrollGridView bacchusApplyPhotoGridview;
    @ViewInject(R.id.bacchus_apply_video_gridview)
    private NoScrollGridView bacchusApplyVideoGridview;
    @ViewInject(R.id.bacchus_apply_bar_text)
    private TextView bacchus_apply_bar_text;
    @ViewInject(R.id.bacchus_apply_price_layout)
    private View bacchus_apply_price;
    @ViewInject(R.id.bacchus_apply_price_text)
    private TextView bacchus_apply_price_text;
    private PhotosAdapter photosAdapter;
    private VideosAdapter videosAdapter;
    /**
     * The background thread and its handler are created in onCreate and quit in onDestroy.
     */
    private HandlerThread handlerThead;
    private Handler submitHandler;
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * These hold the files actually sent, rebuilt from images and videos on every submit.
     */
    private List<File> imgs = new ArrayList<>();
    private List<File> video;
    private Map<String, Object> bar;
    /**
     * These are the display lists for the grids; entries marked "new" are add-button placeholders
     * and are never uploaded.
     */
    private List<Map<String, Object>> images = new ArrayList<>();
    private List<Map<String, Object>> videos;
    private Gson barparse = new Gson();
    private String price;
    // 添加成功
    private Handler uiHandler = new Handler() {
        // Runs on the main thread, because the no-argument Handler binds to the looper of the
        // thread that builds the activity. It is reached only after a successful upload.
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.putExtra("msg", "提交成功，审核中...");
            setResult(RESULT_OK, intent);
            MUtils.dismissProgressDialogCancelable();
            finishActivity();
        }
    };

    /**
     * Seeds both grids with one placeholder each, under "path" for photos and "localPath" for
     * videos, the keys submit checks in order to skip them.
     */
    public BacchusApplyActivity() {
        // 占位项，用于显示"添加"按钮
        Map<String, Object> newmap = new HashMap<String, Object>();
        newmap.put("path", "new");
        images.add(newmap);
        videos = new ArrayList<>();
        Map<String, Object> newmap1 = new HashMap<String, Object>();
        newmap1.put("localPath", "new");
        videos.add(newmap1);
        video = new ArrayList<>();
    }

    @Override
    protected Map<String, Object> loadDatas(Message msg) {
        // Nothing is fetched; initViews works from userinfo alone.
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bacchus_apply);
        super.onCreate(savedInstanceState);
        handlerThead = new HandlerThread(getClass().getName());
        handlerThead.start();
        submitHandler = new Handler(handlerThead.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                // Any exception from the upload lands in the catch, so uiHandler gets no message
                // and the screen stays open with a toast.
                try {
                    //调用传图片方法发送给服务器

                    HttpUtil.postContainsImages("/bacchus/apply", params, imgs, video, userinfo.getUid());
                    Message newmsg = submitHandler.obtainMessage();
                    uiHandler.sendMessage(newmsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    MUtils.toast(BacchusApplyActivity.this, "上传失败");
                }
                return true;
            }
        });
        photosAdapter = new PhotosAdapter(this, images);
        videosAdapter = new VideosAdapter(this, videos);
        bacchusApplyPhotoGridview.setAdapter(photosAdapter);
        bacchusApplyVideoGridview.setAdapter(videosAdapter);
        // Tapping any cell, placeholder or photo, opens the image chooser, whose result replaces
        // the whole list.
        bacchusApplyPhotoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ChooseImagesActivity.class);
                startActivityForResult(intent, CHOOSE_IMAGE);
            }
        });
        photosAdapter.notifyDataSetChanged();
        bacchusApplyVideoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(BacchusApplyActivity.this, BacchusVideoActivity.class);
                startActivityForResult(intent, CHOOSE_VIDEO);
            }
        });
        videosAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper stops the background thread, and a submit still queued is dropped.
        handlerThead.quit();
    }

    @Override
    protected void initViews(Map<String, Object> datas) {
        String phone = userinfo.getUphone();
        // Masks the middle four digits: "12345678901" gives "123" + "****" + "8901". A phone
        // shorter than seven characters throws StringIndexOutOfBoundsException.
        phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        tel.setText(phone);
    }

    @OnClick(R.id.bacchus_apply_back)
    public void bacchusApplyback(View v) {
        finishActivity();
    }

    @OnClick(R.id.bacchus_apply_price_layout)
    public void choosePrice(View v) {
        Intent intent = new Intent(getApplicationContext(), ChooseInfoActivity.class);
        // The url extra is handed to ChooseInfoActivity, and the chosen value comes back as the
        // "val" extra.
        intent.putExtra("url", "/bacchus/dict/play/price");
        startActivityForResult(intent, CHOOSE_PRICE);
    }

    @OnClick(R.id.bacchus_apply_bar_layout)
    public void chooseBar(View v) {
        Intent intent = new Intent(getApplicationContext(), CommonBarSelector.class);
        startActivityForResult(intent, CHOOSE_BAR);
    }

    @OnClick(R.id.bacchus_apply_submit)
    public void submit(View v) {
        if (bar == null) {
            MUtils.toast(context, "请选择你常去的酒吧");
        } else if (StringUtils.isBlank(price)) {
            price = "99";
        } else {
            params = new HashMap<String, String>();
            // Gson parses JSON numbers in a plain Map as Double, so barid 12 arrives as 12.0.
            // toString gives "12.0", and Double.valueOf with intValue gives 12, which is sent as
            // "12".
            params.put("barId", String.valueOf(Double.valueOf(bar.get("barid").toString()).intValue()));
            params.put("price", price);
            L.e(bar.get("barid").getClass().getName());
            // The files of an earlier, refused submit are dropped, so each file goes up once.
            imgs.clear();
            video.clear();
            for (Map<String, Object> file : images) {
                if (!"new".equals(file.get("path"))) {
                    imgs.add(new File(file.get("path").toString()));
                }
            }
            System.out.println("images.size()=" + images.size());
            if (images.size() < 4) {
                MUtils.toast(context, "请上传至少4张蒲神生活照片");
                return;
            }
            for (Map<String, Object> file : videos) {
                if (!"new".equals(file.get("localPath"))) {
                    video.add(new File(file.get("localPath").toString()));
                }
            }
            System.out.println("videos.size()=" + videos.size());
            // At least one real video file is required; the placeholder alone leaves this list
            // empty.
            if (video.isEmpty()) {
                MUtils.toast(context, "请上传一段短视频展示你的魅力");
                return;
            }
            // The message carries no data; the handler reads the params, imgs and video fields
            // just filled.
            submitHandler.sendMessage(submitHandler.obtainMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser changes nothing, because data is read only with RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_BAR:
                    // The bar comes back as JSON text in "barModel" and is parsed into a Map, from
                    // which submit later reads "barid".
                    bar = barparse.fromJson(data.getStringExtra("barModel"), Map.class);
                    bacchus_apply_bar_text.setText(String.valueOf(bar.get("barName")));
                    break;
                case CHOOSE_VIDEO:
                    // The whole list is replaced, and the adapter is given the new list, so the
                    // grid and submit walk the same entries.
                    videos = (List<Map<String, Object>>) data.getSerializableExtra("videos");
                    videosAdapter.setData(videos);
                    videosAdapter.notifyDataSetChanged();
                    break;
                case CHOOSE_IMAGE:
                    images = (List<Map<String, Object>>) data.getSerializableExtra("images");
                    photosAdapter.setData(images);
                    photosAdapter.notifyDataSetChanged();
                    break;
                case CHOOSE_PRICE:
                    price = data.getStringExtra("val");
                    bacchus_apply_price_text.setText(price);
                    break;
            }
        }
    }

}
