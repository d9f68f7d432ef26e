/*
 * Shows one user's profile screen and wires its actions. loadDatas returns the data map of the
 * /bacchus/detail response, and initViews, which takes a map of the same type, fills the views
 * from it. onCreate also notifies the viewed user of the visit through an EMChatManager command
 * message. initViews starts a background video download and a background friend-list request, and
 * each reports back through a Handler that updates views on the main thread. Button handlers open
 * chat, booking, footprint, report and video screens, send an add-friend command, or delete the
 * friend after a confirm dialog.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.HttpPhotosAdapter;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 酒神详情
 */
@SuppressLint("NewApi")
public class BacchusDetailActivity extends DataDetailActivity<Map<String, Object>> {
    @ViewInject(R.id.bacchus_detail_ask_it_btn)
    private TextView mYueBtn;
    @ViewInject(R.id.bacchus_detail_zj_num)
    private TextView mZuji;
    @ViewInject(R.id.bacchus_detail_sendmsg_btn)
    private TextView mChatBtn;
    @ViewInject(R.id.bacchus_detail_add_friend_btn)
    private TextView mAddBtn;
    private String nickName;
    private String avatar;
    /**
     * Starts as the profile's praise count, is replaced by the first video entry's praiseCount
     * when one exists, and is passed on to VideoWatchActivity.
     */
    private String praiseCount;
    private String userid;
    /**
     * Becomes "1" when a usable video URL is found and "0" when the video_path list is non-empty
     * but its URL is blank. It stays null when the list is empty, and it is handed to the photo
     * adapter in every case.
     */
    private String is_video;
    /**
     * True means button_layout is currently hidden; set() flips it on every tap.
     */
    private boolean isVisibility = true;
    @ViewInject(R.id.bacchus_detail_nick_name_tv)
    private TextView nickname;
    @ViewInject(R.id.bacchus_detail_photo_gridview)
    private NoScrollGridView bacchus_detail_photo_gridview; // 他找酒神照片
    @ViewInject(R.id.bacchus_detail_dy_gridview)
    private NoScrollGridView bacchus_detail_dy_gridview; // 他找的酒照片
    @ViewInject(R.id.bacchus_detail_constellation_text)
    private TextView cons;
    @ViewInject(R.id.bacchus_detail_dy_text)
    private TextView photos;
    @ViewInject(R.id.bacchus_detail_distance_text)
    private TextView juli;
    @ViewInject(R.id.bacchus_detail_tv_status)
    private ImageView mStatus;
    @ViewInject(R.id.bacchus_detail_baraddress_text)
    private TextView barAddress;
    @ViewInject(R.id.bacchus_detail_barname_text)
    private TextView barName;
    @ViewInject(R.id.bacchus_detail_sex_img)
    private ImageView sex;
    @ViewInject(R.id.aaa)
    private LinearLayout aaa;
    @ViewInject(R.id.delete)
    private RelativeLayout delete;
    private Bitmap bitmap;
    /**
     * Attribute keys under which the current user's nickname and avatar travel in both command
     * messages.
     */
    public static final String mineNickName = "mineNickName";
    public static final String mineAvatar = "mineAvatar";
    private TitleDialogFragment titleDialogFragment;
    /**
     * 在手机上缓存下载文件的目录
     */
    private static final String DOWNLOAD_DIRECTORY = Environment.getExternalStorageDirectory() + "/aiyep/video";
    /**
     * 下载时保存的文件名
     */
    private static final String FILENAME = "aiyep.mp4";
    /**
     * Replaced by the "photos" list in initViews; the dynamic grid's click handler only checks it
     * for emptiness.
     */
    private List<Map<String, Object>> photoList = new ArrayList<Map<String, Object>>();
    private MediaMetadataRetriever media;
    /**
     * Null until handler receives DOWNLOAD_FINISH, then the fixed path of the downloaded video
     * file.
     */
    private String local_path;
    private ImageView mVideoView, play;
    /**
     * Remote URL from the first video_path entry; VideoDownload reads it on its worker thread.
     */
    private String video_path;
    private static final int CREATE_ORDER = 0;
    /**
     * The what-code the download thread posts to handler once the stream has been fully copied.
     */
    private static final int DOWNLOAD_FINISH = 1;
    /**
     * Big-picture URLs cut out of each bacchus_photos entry in grid order, so a tapped grid
     * position indexes the matching URL.
     */
    private ArrayList<String> newlist = new ArrayList<String>();
    private String status;
    /**
     * Footprint count; zero switches both the footprint label and the footprint click to the "no
     * footprints" message.
     */
    private int visitedBarDataSize;
    /**
     * Set only when the viewed id equals the logged-in uid, which hides the booking area and the
     * right title button.
     */
    private boolean isMyself = false;
    private List<FriendBean> fbslist = new ArrayList<FriendBean>();
    private String friend;
    private String id;
    /**
     * Sent as-is to VideoWatchActivity as the "isPraise" extra.
     */
    private Boolean isPraise;
    /**
     * Whole-number price passed to the booking screen.
     */
    private int price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and xUtils fills the @ViewInject fields first, and id and status are
        // read from the intent, all before super.onCreate. That way the views and both values are
        // ready before the superclass continues.
        setContentView(R.layout.activity_bacchus_detail); // 酒神详情布局
        ViewUtils.inject(this);
        id = getIntent().getStringExtra("id");
        status = getIntent().getStringExtra("status");
        super.onCreate(savedInstanceState);
        // Sends a visit command to the viewed user with the current user's avatar and nickname;
        // this runs on every creation of the activity.
        VisterMessageToHx(id, userinfo.getAvatar(), userinfo.getNickName());
    }

    /**
     * The Message argument is not read; the request is always keyed only by the id taken from the
     * intent.
     */
    @Override
    protected Map<String, Object> loadDatas(Message msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", id);
        // Posts uid=id to /bacchus/detail together with the current user's uid.
        String res = HttpUtil.postToServer("/bacchus/detail", params, true, userinfo.getUid());

        L.e("df", res);
        // Gson parses into a raw Map, so JSON numbers come back as Double, which is why initViews
        // casts numeric fields to Double or Number.
        Map map = new Gson().fromJson(res, Map.class);
        return (Map<String, Object>) map.get("data");
    }

    /**
     * Receives the results of the two background friend requests on the main thread: what 1
     * carries the delete result and what 2 carries the friend list.
     */
    private Handler mfHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    FriendBean bean = (FriendBean) msg.obj;
                    // A toast appears only when the server status is "1"; any other status, or a
                    // null one, passes silently.
                    if (bean.getStatus() != null && bean.getStatus().equals("1")) {
                        MUtils.toast(context, "删除成功");
                    }
                    break;
                case 2:
                    FriendBean fbo = (FriendBean) msg.obj;
                    // Only a status of "1" with a non-null data list changes the buttons;
                    // otherwise the layout keeps whatever initViews set.
                    if ("1".equals(fbo.getStatus())) {
                        if (fbo.getData() != null) {
                            fbslist.clear();
                            fbslist = fbo.getData();
                            // Each non-matching friend shows chat and hides delete, and the first
                            // match then shows delete, hides add and stops the loop. For example,
                            // with friends [a, b] and id b, delete is hidden at a and then shown
                            // at b. With no match, the add button keeps its earlier visibility.
                            for (int i = 0; i < fbslist.size(); i++) {
                                friend = fbslist.get(i).getHxuserid();
                                if (id.equals(friend)) {
                                    mChatBtn.setVisibility(View.VISIBLE);
                                    mAddBtn.setVisibility(View.GONE);
                                    delete.setVisibility(View.VISIBLE);
                                    break;
                                } else {
                                    mChatBtn.setVisibility(View.VISIBLE);
                                    delete.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 删除好友从自己服务器删除
     */
    private void deleteMyFriendFromServer() {
        // Without a network nothing is sent, so mfHandler never gets a what-1 message.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the HttpUtil executor, not the main thread, so the result is handed
                    // to mfHandler instead of touching views here.
                    FriendBean fbss = service.deleteMyFriendFromServer(userinfo.getUid(),id, userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = fbss;
                    mfHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 从自己服务器获取所有好友列表
     */
    private void LoadFriendFromServers() {
        // Without a network the friend list is never fetched, and the chat, add and delete buttons
        // keep their layout or initViews visibility.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Fetches the logged-in user's whole friend list; the matching against id
                    // happens later in mfHandler case 2.
                    FriendBean fbss = service.getMyFriendFromServer(userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = fbss;
                    mfHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    protected void initListener() {
        bacchus_detail_dy_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
                // A null or empty photo list makes the tap do nothing; otherwise the tapped
                // position is ignored and the full dynamic-photo screen opens.
                if (photoList == null || photoList.size() == 0) {
                    return;
                }
                Intent i = new Intent(BacchusDetailActivity.this, OtherDynamicPhoto.class);
                i.putExtra("id", id);
                i.putExtra("avatar", avatar);
                i.putExtra("name", nickName);
                turntoActivity(i);
            }
        });
        bacchus_detail_photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // newlist is created at field declaration, so this check passes; the tapped
                // position becomes the start index of the big-picture viewer.
                if (newlist == null) {
                    return;
                }
                MyUIUtil.showBigVPPic(context, newlist, R.drawable.icon_after, R.drawable.icon_yuan, position);
            }
        });
    }

    @OnClick(R.id.button_small)
    public void set(View v) {
        // The first tap shows button_layout and the next one hides it again.
        if (isVisibility) {
            findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            isVisibility = false;
        } else {
            findViewById(R.id.button_layout).setVisibility(View.GONE);
            isVisibility = true;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(Map<String, Object> datas) {
        avatar = (String) datas.get("avatar");
        nickName = (String) datas.get("nickName");
        // Gson yields Double here, so for example 12.0 becomes the string "12"; a missing key
        // would fail at intValue.
        Double praiseCounts = (Double) datas.get("praiseCount");
        int praiseCount1 = praiseCounts.intValue();
        praiseCount = praiseCount1 + "";
        Double userids = (Double) datas.get("userid");
        int userid1 = userids.intValue();
        userid = userid1 + "";
        isPraise = (Boolean) datas.get("isPraise");
        // Read through Number so either Double or another numeric type is accepted.
        price = ((Number) datas.get("price")).intValue();
        visitedBarDataSize = ((Number) datas.get("visitedBarDataSize")).intValue();
        photoList = (List<Map<String, Object>>) datas.get("photos");
        // A null status and the first of these values both show the status_qx image. The four
        // listed values each get their own image, and any other text leaves the image view as it
        // was.
        if (status != null && !status.equals("清醒")) {
            if (status.equals("微醺")) {
                mStatus.setImageResource(R.drawable.status_wx);
            } else if (status.equals("宿醉")) {
                mStatus.setImageResource(R.drawable.status_sz);
            } else if (status.equals("等约")) {
                mStatus.setImageResource(R.drawable.status_dy);
            } else if (status.equals("夜宵")) {
                mStatus.setImageResource(R.drawable.status_yx);
            }
        } else {
            mStatus.setImageResource(R.drawable.status_qx);
        }
        // For example, 3 gives a label with a count of three footprints, while 0 shows the "no
        // footprints yet" text.
        if (visitedBarDataSize != 0 && !"0".equals(visitedBarDataSize)) {
            mZuji.setText("共" + visitedBarDataSize + "个脚印");
        } else {
            mZuji.setText("该用户好像还没有足迹哦");
        }
        mVideoView = (ImageView) findViewById(R.id.bacchus_apply_videos);
        mVideoView.setVisibility(View.GONE);
        // The list must be present; only its first entry is read.
        List<Map<String, Object>> path = (List<Map<String, Object>>) datas.get("video_path");
        if (path.size() > 0 && !path.equals("")) {
            // String.valueOf turns an empty list value into "[]" and a null into "null", which the
            // check below screens for "[]" and empty.
            video_path = String.valueOf(path.get(0).get("videoPath"));
            // The video's own praise count replaces the profile's count, because it goes with the
            // video shown in the watch screen.
            praiseCount = String.valueOf(path.get(0).get("praiseCount"));
            is_video = "0";
            if (!video_path.equals("[]") && video_path != null && !video_path.equals("")) {
                is_video = "1";
                // The download thread starts before play is assigned just below, so its error path
                // has to tolerate a null play.
                VideoDownload();
                play = (ImageView) findViewById(R.id.videos_play);
                play.setEnabled(true);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setBackgroundColor(Color.parseColor("#D8D8D8"));
                play.setVisibility(View.VISIBLE);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VideoWatchActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userid", userid);
                        // local_path is still null until the download finishes, so an early tap
                        // sends a null "video" extra.
                        bundle.putString("video", local_path);
                        bundle.putBoolean("isPraise", isPraise);
                        bundle.putString("praiseCount", praiseCount);
                        intent.putExtras(bundle);
                        turntoActivity(intent);

                    }
                });
            }
        }

        // The adapter gets is_video, which is null when there was no video entry at all.
        HttpPhotosAdapter photosAdapter = new HttpPhotosAdapter(this, (List<Map<String, Object>>) datas.get
                ("bacchus_photos"), is_video);
        List<Map<String, Object>> list = (List<Map<String, Object>>) datas.get("bacchus_photos");
        for (int i = 0; i < list.size(); i++) {
            newlist.add(list.get(i).toString().substring(6, list.get(i).toString().length() - 1));
        }
        bacchus_detail_photo_gridview.setAdapter(photosAdapter);
        photosAdapter.notifyDataSetChanged();
        // A missing sex value is shown with the woman icon and shape; only "女" or another non-null
        // value picks between the two branches.
        if (datas.get("sex") == null) {
            sex.setBackgroundResource(R.drawable.new_woman);
            findViewById(R.id.bacchus_detail_sex_age_layout).setBackgroundDrawable(getResources().getDrawable(R
                    .drawable.woman_shape));
        } else {
            if ("女".equals(datas.get("sex"))) {
                sex.setBackgroundResource(R.drawable.new_woman);
                findViewById(R.id.bacchus_detail_sex_age_layout).setBackgroundDrawable(getResources().getDrawable(R
                        .drawable.woman_shape));
            } else {
                sex.setBackgroundResource(R.drawable.new_man);
                findViewById(R.id.bacchus_detail_sex_age_layout).setBackgroundDrawable(getResources().getDrawable(R
                        .drawable.man_shape));
            }
        }

        ((TextView) findViewById(R.id.bacchus_detail_age_text)).setText(new Double(String.valueOf(datas.get
                ("age"))).intValue() + "");
        // The dynamic-photo adapter gets video_path as its third argument, where the first adapter
        // gets is_video.
        HttpPhotosAdapter photosAdapter1 = new HttpPhotosAdapter(this, (List<Map<String, Object>>) datas.get("photos"),
                video_path);
        bacchus_detail_dy_gridview.setAdapter(photosAdapter1);
        photosAdapter1.notifyDataSetChanged();
        nickname.setText(datas.get("nickName") + "");
        cons.setText(datas.get("constellation") + "");
        // The distance is divided by 1000 and shown with two decimals, so 1234.0 becomes "1.23km".
        Double j = Double.parseDouble(datas.get("distance").toString()) / 1000;
        DecimalFormat df = new DecimalFormat("######0.00");
        juli.setText(df.format(j) + "km");
        // The count arrives as a Double, so 7.0 is shown as "7".
        photos.setText(Double.valueOf(String.valueOf(datas.get("photos_count"))).intValue() + "");
        // Without a bar object the name shows the unset text and the address is left as it is in
        // the layout.
        if (datas.get("bar") != null) {
            setViewText(R.id.bacchus_detail_barname_text, DataUtils.getString((Map<String, Object>) datas.get("bar"),
                    "barName", "未设置"));
            barAddress.setText(((Map<String, Object>) datas.get("bar")).get("address") + "");
        } else {
            setViewText(R.id.bacchus_detail_barname_text, "未设置");
        }
        // odrcnt must hold at least one entry, because get(0) throws on an empty list; missing eva
        // or cnt values become 0 below.
        Number eva = (Number) ((List<Map<String, Object>>) datas.get("odrcnt")).get(0).get("eva");
        Number cnt = (Number) ((List<Map<String, Object>>) datas.get("odrcnt")).get(0).get("cnt");

        if (eva == null) {
            eva = 0;
        }

        if (cnt == null) {
            cnt = 0;
        }

        // The result comes back asynchronously through mfHandler case 2, so the friend buttons may
        // change after this method returns.
        LoadFriendFromServers();
        // The booking area is hidden when the logged-in user is a bacchus; the self check below
        // can hide it again.
        if (Boolean.valueOf(true).equals(userinfo.isBacchus())) {
            aaa.setVisibility(View.GONE);
        } else {
            aaa.setVisibility(View.VISIBLE);
        }
        // Viewing your own profile hides the add button and sets isMyself, which also hides the
        // booking area and the right title button.
        if (id.equals(userinfo.getUid())) {
            mAddBtn.setVisibility(View.GONE);
            isMyself = true;
        }
        if (isMyself) {
            aaa.setVisibility(View.GONE);
            findViewById(R.id.common_right_imgbtn).setVisibility(View.INVISIBLE);
        }

        // 五个评价星
        BaseAdapter adapter = new BaseAdapter() {
            // Every cell is the same item_star view with nothing bound, so five identical stars
            // show whatever the eva value is.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.item_star, null);
                }
                return v;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                // Always exactly five cells.
                return 5;
            }
        };
        GridView gridView = (GridView) findViewById(R.id.bacchus_detail_eva_gv);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // An empty cars map shows the unverified mark, but the carVip check just after overrides
        // both marks either way.
        if (datas.get("cars") != null) {
            Map<String, Object> cars = (Map<String, Object>) datas.get("cars");
            if (cars.size() > 0) {
                ImageView bacchus_detail_car_img = (ImageView) findViewById(R.id.bacchus_detail_car_img);
                bacchus_detail_car_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(cars.get("path") + "", bacchus_detail_car_img);
                TextView bacchus_detail_car_text = (TextView) findViewById(R.id.bacchus_detail_car_text);
                bacchus_detail_car_text.setVisibility(View.VISIBLE);
                bacchus_detail_car_text.setText(cars.get("brand") + "");
            } else {
                findViewById(R.id.bacchus_detail_car_unverify).setVisibility(View.VISIBLE);
            }
            // Only a literal Boolean true counts as verified; a missing value or any other value
            // shows the unverified mark.
            if (Boolean.valueOf(true).equals(datas.get("carVip"))) {
                findViewById(R.id.bacchus_detail_car_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.bacchus_detail_car_unverify).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.bacchus_detail_car_verify).setVisibility(View.INVISIBLE);
                findViewById(R.id.bacchus_detail_car_unverify).setVisibility(View.VISIBLE);
            }
        }
        // Final so the anonymous adapter below can read the array.
        final String[] tags;
        // isNotBlank treats null, empty and whitespace-only tags alike, so the tags grid is then
        // left without an adapter.
        if (StringUtils.isNotBlank((String) datas.get("tags"))) {
            GridView bacchus_detail_tags_gv = (GridView) findViewById(R.id.bacchus_detail_tags_gv);
            // For example, "music,travel,wine" becomes three cells; neighbouring commas would give
            // an empty cell.
            tags = datas.get("tags").toString().split(",");
            BaseAdapter tagsAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    if (v == null) {
                        v = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
                    }
                    TextView tv = (TextView) v.findViewById(R.id.item_tag_tv);
                    // A recycled view only has its text replaced, so each cell shows
                    // tags[position].
                    tv.setText(tags[position]);
                    return v;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return tags[position];
                }

                @Override
                public int getCount() {
                    return tags.length;
                }
            };
            bacchus_detail_tags_gv.setAdapter(tagsAdapter);
            tagsAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.barLayout)
    public void turnZuJi(View v) {
        // Opens the footprint screen with id and avatar only when the count is non-zero; otherwise
        // it shows the same empty message as the label.
        if (visitedBarDataSize != 0 && !"0".equals(visitedBarDataSize)) {
            Intent i = new Intent(context, ZujiActivity2.class);
            i.putExtra("id", id);
            i.putExtra("avatar", avatar);
            turntoActivity(i);
        } else {
            MUtils.toast(context, "该用户好像还没有足迹哦");
        }

    }

    /**
     * 下载过程中的进度
     */
    private static final int UPDATE_PROGRESS = 0;
    /**
     * 数据是否已全部读取
     */
    private static final int READ_NOTHING = -1;

    /**
     * 利用线程开始下载视频文件
     */
    private void VideoDownload() {
        // Runs on a plain new thread; it only reaches the UI through handler and runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                OutputStream os = null;
                // mkdirs creates any missing parent folders of the cache directory before the file
                // is opened.
                File downloadDirectory = new File(DOWNLOAD_DIRECTORY);
                if (!downloadDirectory.exists()) {
                    downloadDirectory.mkdirs();
                }
                // Every download writes the same file name, so each profile's video overwrites the
                // one before.
                File downloadFile = new File(DOWNLOAD_DIRECTORY + "/" + FILENAME);
                String fName = downloadFile.getName();
                String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase(); // 识别文件格式也只识别后缀名
                if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                        || end.equals("ogg") || end.equals("wav")) {
                } else if (end.equals("3gp") || end.equals("mp4")) {
                } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
                        || end.equals("bmp")) {
                } else if (end.equals("apk")) {
                }
                // Stays 0 unless the response code is 200; getContentLength gives -1 when the
                // server sends no length.
                int fileLength = 0;
                try {
                    Log.i("trace", "open connection");
                    URL url = new URL(video_path);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited, to 3000 ms; reads have no timeout set
                    // here.
                    conn.setConnectTimeout(3000);
                    conn.setRequestMethod("GET");

                    if (conn.getResponseCode() == 200) {
                        fileLength = conn.getContentLength();
                    }
                    System.out.println(conn.getContentLength() + "/.'");
                    Log.i("trace", "download file");
                    is = conn.getInputStream();
                    os = new FileOutputStream(downloadFile);
                    // An 800 KB buffer (819200 bytes) per read.
                    byte[] buffer = new byte[1024 * 800];
                    int len = 0;
                    int bytesAlreadyDownload = 0;
                    long lastNotifyTime = System.currentTimeMillis();
                    // read returns -1 (READ_NOTHING) at end of stream, which ends the copy.
                    while (READ_NOTHING != (len = is.read(buffer))) {
                        os.write(buffer, 0, len);
                        bytesAlreadyDownload += len;
                        // Progress is posted at most once every 500 ms. For example, 400000 of
                        // 1600000 bytes gives arg1 = 25, and handler ignores this what-code.
                        if (System.currentTimeMillis() - lastNotifyTime >= 500) {
                            Message msg = new Message();
                            lastNotifyTime = System.currentTimeMillis();
                            msg.what = UPDATE_PROGRESS;
                            msg.arg1 = 1 * 100 * bytesAlreadyDownload / fileLength;
                            handler.sendMessage(msg);
                        }
                    }
                    // Posted only after the whole stream has been written; handler then builds the
                    // thumbnail from the file.
                    Message msg = new Message();
                    msg.what = DOWNLOAD_FINISH;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure disables the play button on the main thread, if it has been
                    // assigned by then.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (play != null) {
                                play.setEnabled(false);
                            }
                        }
                    });
                } finally {
                    // Closes the input, then the output, then disconnects; an exception from an
                    // earlier close skips the later steps.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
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
    }

    @OnClick(R.id.bacchus_detail_add_friend_btn)
    public void onAddOptionPressed(View v) {
        // Sends an add-friend command to the viewed user; the friendship itself is not recorded
        // here.
        sendAddFriendMessageToHx(id, userinfo.getAvatar(), userinfo.getNickName());
    }

    @OnClick(R.id.delete)
    public void onDeleteOptionPressed(View v) {
        // Deletion only starts after the dialog is confirmed.
        showTipDialog("你确定要删除该好友吗？");
    }

    /**
     * 访问信息通知给环信服务器
     */
    public void VisterMessageToHx(String fid, String avatar, String nickName) {
        // Builds a CMD message with action "action2" and type "visiter" addressed to "imuser_"
        // plus fid. Null avatar or nickname attributes are simply left out.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "action2";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        String toUsername = "imuser_" + fid; //发送给某个人
        cmdMsg.setReceipt(toUsername);
        cmdMsg.setAttribute("type", "visiter");
        if (avatar != null) {
            cmdMsg.setAttribute(mineAvatar, avatar);
        }
        if (nickName != null) {
            cmdMsg.setAttribute(mineNickName, nickName);
        }
        cmdMsg.addBody(cmdBody);
        // Sending is asynchronous, and both outcomes are only logged, so a failed visit notice is
        // invisible to the user.
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
            @Override
            public void onSuccess() {
                L.e("wh,log", "访问成功");
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                L.e("wh,log", "访问失败，msg:" + s);
            }
        });

    }

    /**
     * 发送添加好友通知消息给环信服务器
     */
    public void sendAddFriendMessageToHx(String fid, String avatar, String nickName) {
        // Same message shape as the visit notice, but with action "action1" and type "addFriend".
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "action1";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        String toUsername = "imuser_" + fid; //发送给某个人
        cmdMsg.setReceipt(toUsername);
        cmdMsg.setAttribute("type", "addFriend");
        if (avatar != null) {
            cmdMsg.setAttribute(mineAvatar, avatar);
        }
        if (nickName != null) {
            cmdMsg.setAttribute(mineNickName, nickName);
        }
        cmdMsg.addBody(cmdBody);
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

            @Override
            public void onSuccess() {
                L.e("wh,log", "发送通知成功,等待对方确认中");
                // The callback does not run on the main thread here, so toasts are posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "发送通知成功,等待对方确认中", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, final String s) {
                L.e("wh,log", "发送添加好友通知消息失败，msg:" + s);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "发送通知失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * 删除好友时的提示对话框
     */
    private void showTipDialog(String hint1) {
        try {
            // The dialog is built once and reused, so later calls keep the text given on the first
            // call.
            if (titleDialogFragment == null) {
                titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip, hint1, "确定", "取消");
            }
            // The listener is replaced on every call, so confirming always acts on the current
            // activity's id.
            titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

                @Override
                public void onComfirm() {
                    // The delete request is queued in the background and the activity finishes
                    // right away without waiting for the server's reply.
                    deleteMyFriendFromServer();
                    finishActivity();
                }

                @Override
                public void onCancel() {
                }
            });

            // A dialog that is already showing is dismissed before show is called again; any
            // exception is only printed.
            if (titleDialogFragment.isVisible()) {
                titleDialogFragment.dismiss();
            }

            titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.bacchus_detail_sendmsg_btn)
    public void onChatBtnPressed(View v) {
        // The chat screen opens only when id is non-null.
        Intent intent = new Intent(context, ChatActivity.class);
        if (id != null) {
            L.e("wh,fb", "friendid:" + id);
            MyFriendBeann mf = new MyFriendBeann();
            // The contact is saved locally under the same "imuser_" id used for chat, so the chat
            // screen can look up its avatar and nickname.
            mf.setHxId("imuser_" + id);
            // A null nickname is stored as an empty string for both nick and username.
            mf.setNick(nickName == null ? "" : nickName);
            mf.setUsername(nickName == null ? "" : nickName);
            mf.setAvatar(avatar);
            L.e("wh", "添加陌生人好友表以方便拿到好友的头像和昵称");
            new MyFriendBeanDao(this).saveMyFriendBean(mf);
            intent.putExtra("userId", "imuser_" + id);
            // chatType 1 is passed unchanged to ChatActivity.
            intent.putExtra("chatType", 1);
            turntoActivity(intent);
        }
    }

    @OnClick(R.id.common_left_ibtn)
    public void back(View view) {
        finishActivity();
    }

    @OnClick(R.id.report)
    public void report(View v) {
        Intent intent = new Intent(context, ReportActivity.class);
        turntoActivity(intent);
    }

    /**
     * Opens the booking screen with the profile's id, avatar, price and nickname, plus a bacchus
     * flag set to true.
     */
    @OnClick(R.id.bacchus_detail_ask_it_btn)
    public void doAskIt(View view) {
        Intent intent = new Intent(this, BacchusAskItActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("avatar", avatar);
        intent.putExtra("price", price);
        intent.putExtra("nickName", nickName);
        intent.putExtra("bacchus", true);
        // CREATE_ORDER is the request code onActivityResult matches to show the returned "msg".
        startActivityForResult(intent, CREATE_ORDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with CREATE_ORDER shows a toast; other returns are silent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CREATE_ORDER:
                    MUtils.toast(context, data.getStringExtra("msg"));
                    break;
            }
        }
    }

    /**
     * 用于下载完成后更新主界面
     */
    public Handler handler = new Handler() {
        // Runs on the main thread and only acts on DOWNLOAD_FINISH; progress messages fall to
        // default.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    MUtils.toast(context, "下载完成");
                    // The file path is fixed, so it matches what VideoDownload wrote.
                    local_path = DOWNLOAD_DIRECTORY + "/" + FILENAME;
                    media = new MediaMetadataRetriever();
                    media.setDataSource(local_path);
                    // getFrameAtTime takes microseconds, so this grabs a frame from the very start
                    // to use as the thumbnail.
                    bitmap = media.getFrameAtTime(1);
                    // Any error from release is swallowed, because the frame has already been
                    // taken.
                    try {
                        media.release();
                    } catch (Exception e) {
                    }
                    mVideoView.setImageBitmap(bitmap);
                    // play is looked up again and re-enabled, which also undoes an earlier
                    // failure's disable.
                    play = (ImageView) findViewById(R.id.videos_play);
                    play.setEnabled(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
