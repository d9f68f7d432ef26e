/*
 * Shows another user's profile from the "id" extra, with friend, chat, report and block actions.
 * Work runs on HttpUtil.execute worker threads, and results return to the main thread through two
 * Handlers, mHandler and mfHandler, keyed by msg.what, or through runOnUiThread. Three jobs start
 * together in onCreate: the profile load (mHandler case 7), the friend-list check (mfHandler case
 * 1) and a visit notice sent through the chat SDK. Fields set when the profile arrives (data,
 * headIcon, name, photoList, hasZuji) are read later by click handlers, so several actions do
 * nothing until that load has finished. The two Handlers reuse the same what value 2 with
 * different meanings.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.OtherPhotoAdapter;
import com.evsara.aiyep.adapter.TagAdapter;
import com.evsara.aiyep.dialog.PullBlackDialogFragment;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendDetailActivity2 extends CpyActivity implements OnClickListener {

    @ViewInject(R.id.delete)
    private RelativeLayout delete;
    @ViewInject(R.id.firend_detail_tv_status)
    private ImageView mStatusIV;
    @ViewInject(R.id.firend_detail_num)
    private TextView mPhotoNum;
    @ViewInject(R.id.firend_detail_con_num)
    private TextView mConstellationTV;
    @ViewInject(R.id.friend_detail_zj_num)
    private TextView mZujiTV;
    @ViewInject(R.id.friend_detail_name)
    private TextView mFriendName;

    @ViewInject(R.id.friend_detail_photo)
    private ImageView mFriendHead;

    @ViewInject(R.id.friend_detail_options_rel)
    private LinearLayout mOptionMenuRel;

    @ViewInject(R.id.friend_detail_black)
    private TextView mBlackBtn;

    @ViewInject(R.id.friend_detail_chat)
    private TextView mChatBtn;

    @ViewInject(R.id.friend_detail_add)
    private TextView mAddBtn;

    @ViewInject(R.id.friend_detail_car_name)
    private TextView carName;
    @ViewInject(R.id.friend_detail_car_icon)
    private ImageView carIcon;

    @ViewInject(R.id.friend_detail_unauth)
    private ImageView carUnAuth;

    @ViewInject(R.id.friend_detail_authed)
    private TextView carAuthed;

    @ViewInject(R.id.BarName)
    private TextView BarName;
    @ViewInject(R.id.BarAddress)
    private TextView BarAddress;

    @ViewInject(R.id.sex)
    private ImageView sex;

    @ViewInject(R.id.age)
    private TextView age;

    @ViewInject(R.id.BarStatus)
    private TextView BarStatus;

    @ViewInject(R.id.friend_detail_tag_gridview)
    private NoScrollGridView mTagGridView;

    private TagAdapter mTagAdapter;

    @ViewInject(R.id.firend_detail_photo_gridview)
    private NoScrollGridView mDymicPhotoGridView;
    private OtherPhotoAdapter mPhotoAdapter;
    @ViewInject(R.id.friend_detail_labelStatus)
    private TextView labelstatus;
    /**
     * Toggle flag for button_layout in set(): true means the next press shows the layout.
     */
    private boolean isVisibility = true;

    /**
     * The profile user's id from the Intent. It is sent to every server call and also builds the
     * chat recipient "imuser_" + id.
     */
    private String id = "";//用户信息页面的Id

    private boolean isFriend = false; // 对方是不是自己的好友
    private boolean isOnBlackList = false;
    /**
     * Set in setInfo when the loaded profile's user id equals the signed-in uid. Once true, it
     * hides the add button and the right-hand button and blocks the options menu.
     */
    private boolean isMyself = false;

    private String friendId = "";
    /**
     * Set only by setInfo from the visited-bar count. onZujiRelPressed reads it, so that screen
     * opens only after the profile has loaded with a nonzero count.
     */
    private boolean hasZuji = false;

    /**
     * Backs mTagAdapter. setTags refills this same list instance, so the adapter keeps its
     * reference.
     */
    private ArrayList<FriendBean> tagList = new ArrayList<FriendBean>();

    /**
     * Backs mPhotoAdapter. setPhotos clears and refills it. An empty list makes both photo entry
     * points return early.
     */
    private ArrayList<String> photoList = new ArrayList<String>();

    /**
     * Attribute keys used by both command messages to carry the sender's own avatar and nickname.
     */
    public static final String mineAvatar = "mineAvatar";
    public static final String mineNickName = "mineNickName";

    private List<FriendBean> fbslist = new ArrayList<FriendBean>();
    private String friend;

    /**
     * Profile user record stored by setInfo. It stays null until the profile response arrives with
     * a user, so the handlers that read it must run after that.
     */
    protected DeFriBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail2);
        ViewUtils.inject(this);
        // The same id is used for the profile request, the friend check and the visit notice
        // below.
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            MUtils.toast(this, "用户id错误");
            finishActivity();
        }
        initView();
        initData(id);
        // The three calls below run without waiting for each other. The two server results can
        // arrive in either order, and each Handler updates only its own views.
        initListener();
        // 查询是否为好友关系
        LoadFriendFromServers();
        // 向对方发送访问通知
        VisterMessageToHx(id, userinfo.getAvatar(), userinfo.getNickName());
    }

    /**
     * Report entry point: it passes only the profile id to ReportActivity.
     */
    @OnClick(R.id.common_right_imgbtn)
    public void report(View v) { // 举报
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("id", id);
        turntoActivity(intent);
    }

    /**
     * The adapters are created here, before initData starts the request, so they exist when
     * mHandler case 7 refills their lists.
     */
    private void initView() {
        // 设置标签
        mTagAdapter = new TagAdapter(this);
        mTagAdapter.setData(tagList);
        mTagGridView.setAdapter(mTagAdapter);

        // 设置动态照片
        mPhotoAdapter = new OtherPhotoAdapter(this, photoList, false);
        mPhotoAdapter.notifyDataSetChanged();
        mDymicPhotoGridView.setAdapter(mPhotoAdapter);
    }

    private void initListener() {
        // The tapped position is ignored: any item opens the full photo screen for this user. It
        // reads data and name, which setInfo fills from the profile response.
        mDymicPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (photoList == null || photoList.size() == 0)
                    return;
                Intent i = new Intent(FriendDetailActivity2.this, OtherDynamicPhoto.class);
                i.putExtra("id", id);
                // the avatar as the server gives it: OtherDynamicPhoto drops its last character
                i.putExtra("avatar", data.getAvatar());
                i.putExtra("name", name);
                turntoActivity(i);
            }
        });
        mDymicPhotoGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
    }

    /**
     * Alternately shows and hides button_layout. The first press shows it, because isVisibility
     * starts as true.
     */
    @OnClick(R.id.button_back)
    public void set(View v) {
        if (isVisibility) {
            findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            isVisibility = false;
        } else {
            findViewById(R.id.button_layout).setVisibility(View.GONE);
            isVisibility = true;
        }


    }


    /**
     * Loads the profile on a worker thread and posts it to mHandler as what 7. A failed request
     * that returns null reaches case 7 as a null obj. With no network it opens the network
     * settings dialog instead.
     */
    private void initData(final String id) {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {

                @Override
                public void run() {
                    // The signed-in uid is passed twice, in the first and third arguments, with
                    // the viewed id between them.
                    final UserDetailBean bean = service.getFriendInfoFromServer(userinfo.getUid(), id, userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);

                }
            });

        } else {
            MUtils.showDialogSetNet(this);
        }
    }

    //获取好友列表  查询是否为好友关系  显示不同按钮
    private void LoadFriendFromServers() {
        // Fetches the signed-in user's friend list and posts it to mfHandler as what 1. With no
        // network nothing happens, and the add/delete buttons keep their layout defaults.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {

                    FriendBean fbss = service.getMyFriendFromServer(userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = fbss;
                    mfHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Main-thread receiver for the friend-list result (1) and the delete result (2). Its what
     * codes are independent of mHandler's codes.
     */
    private Handler mfHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://好友列表回调
                    FriendBean fbo = (FriendBean) msg.obj;
                    // Buttons change only when the status is "1" and data is present. Otherwise
                    // they keep their layout state.
                    if (fbo != null && "1".equals(fbo.getStatus())) {
                        if (fbo.getData() != null) {
                            fbslist.clear();
                            fbslist = fbo.getData();
                            // Each non-matching entry sets the add state and the first match sets
                            // the delete state and stops the loop, so the final state depends only
                            // on whether any entry matches. For example, entries [a, b, id, c] end
                            // with delete shown, and [a, b] end with add shown. An empty list
                            // changes nothing.
                            for (int i = 0; i < fbslist.size(); i++) {
                                friend = fbslist.get(i).getHxuserid();
                                if (id.equals(friend)) {
                                    // 如果是好友隐藏添加显示删除
                                    delete.setVisibility(View.VISIBLE);
                                    mAddBtn.setVisibility(View.GONE);
                                    mChatBtn.setVisibility(View.VISIBLE);
                                    break;
                                } else {
                                    delete.setVisibility(View.GONE);//不可删除
                                    mAddBtn.setVisibility(View.VISIBLE);// 可添加
                                    mChatBtn.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }

                    break;
                case 2:
                    // Result posted by deleteFriendFromServers. Only a status "1" gets a toast;
                    // failure is logged and otherwise silent.
                    FriendBean bean = (FriendBean) msg.obj;
                    L.e("df", "delete--" + (bean == null ? null : bean.getData()));
                    if (bean != null && bean.getStatus() != null && bean.getStatus().equals("1")) {
                        MUtils.toast(context, "删除成功");

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main-thread receiver for the add (2), delete (5), menu-hide (6) and profile (7) results.
     * Each case checks for a null obj before reading it; cases 2 and 5 then also close the
     * progress dialog, including when the bean is null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success the button turns gray and unclickable so the same request cannot be
                // sent again. On failure it stays clickable for a retry.
                case 2://添加好友回调
                    FriendBean bean = (FriendBean) msg.obj;
                    if (bean != null) {
                        if (bean.getStatus().equals("1")) {
                            mAddBtn.setTextColor(context.getResources().getColor(R.color.light_gray));
                            mAddBtn.setClickable(false);
                            MUtils.toast(context, "添加请求已发送");
                            mAddBtn.setText("已发送");
                        } else
                        {
                            MUtils.toast(context, "添加失败");
                            mAddBtn.setClickable(true);
                        }
                    }
                    MUtils.dismissProgressDialog();
                    break;
                // On a status "1", the add button is put back to its add state and isFriend is
                // cleared. A failed delete only re-enables the button.
                case 5://删除回调
                    FriendBean beanDel = (FriendBean) msg.obj;
                    if (beanDel != null) {
                        if (beanDel.getStatus().equals("1")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.selector_add_friend);
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // the bounds are set to its intrinsic size first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mAddBtn.setCompoundDrawables(null, drawable, null, null);
                            isFriend = false;
                            mAddBtn.setClickable(true);
                            mAddBtn.setText("加为好友");
                            MUtils.toast(context, "删除成功!");

                        } else {
                            mAddBtn.setClickable(true);
                            MUtils.toast(context, "删除失败!");
                        }

                    }
                    MUtils.dismissProgressDialog();
                    break;
                // Sent 300 ms after the menu's exit animation starts, so the menu is hidden only
                // after the animation has had time to play.
                case 6:
                    mOptionMenuRel.setVisibility(View.GONE);
                    break;
                // Profile result from initData. A null bean stops here with a toast. An empty
                // status only toasts, and the views below are still filled.
                case 7://陌生人信息
                    final UserDetailBean data = (UserDetailBean) msg.obj;
                    if (data == null) {
                        MUtils.toast(context, "获取数据失败!");
                        return;
                    }
                    if (TextUtils.isEmpty(data.getStatus())) {
                        MUtils.toast(context, "获取数据错误!");
                    }

                    // If either the bar id or the bar name is missing, the bar is shown as not
                    // set, even when the other value exists.
                    if (data.getBarid() == null || data.getBarName() == null) {
                        BarStatus.setText("未设置");
                    } else {
                        BarName.setText(data.getBarName());
                        BarAddress.setText(data.getBarAddress());
                    }

                    // setInfo runs before setPhotos, so data and name are set before any photo can
                    // be tapped. setInfo stores nothing if the user object is null.
                    setInfo(data.getUser(), data);
                    setPhotos(data.getUser_photo(), data.getUserPhotoSize());
                    if (data.getTag() != null) {
                        setTags(data.getTag());
                    } else {
                        labelstatus.setText("未设置");
                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 设置标签
     *
     * @param data
     */
    private void setTags(List<FriendBean> data) {
        // Copies the server tags into the adapter's list. A null list leaves the earlier tags in
        // place.
        if (data != null) {
            tagList.clear();
            Iterator<FriendBean> it = data.iterator();
            while (it.hasNext()) {
                FriendBean beans = it.next();
                tagList.add(beans);
            }
            if (tagList != null) {
                mTagAdapter.setData(tagList);
                mTagAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * 设置动态照片
     *
     * @param data
     * @param photoCount
     */
    private void setPhotos(List<FriendBean> data, String photoCount) {
        // Rebuilds photoList from the response. A null list or an empty count string leaves the
        // earlier photos in place.
        if (data == null || TextUtils.isEmpty(photoCount))
            return;
        photoList.clear();
        // Shows the same count setInfo has already shown. setInfo uses a different getter, and the
        // text from this line is the one left on screen.
        mPhotoNum.setText(photoCount);
        // A friend gets every photo, read through getPhoto. Anyone else gets at most the first
        // five, read through getUserPhoto. For example, 8 photos for a non-friend give 5 entries,
        // and 3 give 3.
        if (isFriend) {
            Iterator<FriendBean> it = data.iterator();
            while (it.hasNext()) {
                FriendBean beans = it.next();
                photoList.add(beans.getPhoto());
            }
        } else {
            if (data.size() >= 5) {

                for (int i = 0; i < 5; i++) {
                    photoList.add(data.get(i).getUserPhoto());
                }
            } else {
                Iterator<FriendBean> it = data.iterator();
                while (it.hasNext()) {
                    FriendBean beans = it.next();
                    photoList.add(beans.getUserPhoto());

                }
            }

        }
        mPhotoAdapter.setData(photoList);
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 设置个人信息
     *
     * @param data
     * @param bean
     */
    private void setInfo(DeFriBean data, UserDetailBean bean) {
        // Fills the header, status, bar footprint and car views from the user record, and records
        // data, headIcon, name, hasZuji, friendId and isMyself for later clicks.
        if (data == null)
            return;
        this.data = data;
        // A null count first shows as "null" through the string concatenation, and the else-branch
        // then replaces it with "0". A count of three or more characters, such as "120", is shown
        // at 18sp.
        mPhotoNum.setText(bean.getUser_photo_count() + "");
        if (bean.getUser_photo_count() != null && bean.getUser_photo_count().length() > 2)
            mPhotoNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        else if (bean.getUser_photo_count() == null)
            mPhotoNum.setText("0");
        // An empty or "0" visited-bar count means there are no footprints. For example, "4" shows
        // "4个脚印" and sets hasZuji to true.
        if (!TextUtils.isEmpty(bean.getVisitedBarDataSize()) && !"0".equals(bean.getVisitedBarDataSize())) {
            hasZuji = true;
            mZujiTV.setText(bean.getVisitedBarDataSize() + "个脚印");
        } else {
            mZujiTV.setText("还没有脚印哦");
            hasZuji = false;
        }
        // The displayed and enlargeable avatar is the server string minus its final character; for
        // example, a 20-character value becomes its first 19. This needs a non-empty avatar.
        headIcon = data.getAvatar().substring(0, data.getAvatar().length() - 1);
        mLoader.displayImage(headIcon, mFriendHead, mOptions);
        name = data.getNickname();
        mFriendName.setText(name);
        age.setText(data.getAge());

        // Only the exact value "男" selects the male icon and background. A null or any other value
        // uses the female ones.
        if (data.getSex() == null) {
            sex.setBackgroundResource(R.drawable.new_woman);
            findViewById(R.id.sex_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.woman_shape));
        } else {
            if (data.getSex().equals("男")) {
                sex.setBackgroundResource(R.drawable.new_man);
                findViewById(R.id.sex_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.man_shape));
            } else {
                sex.setBackgroundResource(R.drawable.new_woman);
                findViewById(R.id.sex_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.woman_shape));
            }
        }
        if (!TextUtils.isEmpty(data.getConstellation())) {
            mConstellationTV.setText(data.getConstellation());
        } else {
            mConstellationTV.setText("摩羯座");
        }
        // An empty status falls back to "清醒", which setStatus maps to the same icon it uses for
        // unknown values.
        if (!TextUtils.isEmpty(data.getStatus()))
            setStatus(data.getStatus());
        else
            setStatus("清醒");
        friendId = data.getUserid();

        // Compares the signed-in uid with the loaded user's id, not with the id extra. The flag is
        // only ever set to true here.
        if (userinfo.getUid().equals(friendId))
            isMyself = true;
        if (isMyself) {
            mAddBtn.setVisibility(View.GONE);
            findViewById(R.id.common_right_imgbtn).setVisibility(View.INVISIBLE);
        }
        // Only the first car in the list is shown, so a non-null list must have at least one
        // entry.
        if (bean.getUser_cars() != null) {
            CarSortModel csm = bean.getUser_cars().get(0);
            String authStatus = csm.getAuth();
            String carStrName = csm.getCarName();
            String brandLogo = csm.getCarLogo();
            carName.setText(carStrName);


            if (!TextUtils.isEmpty(authStatus)) {
                // The auth value picks the badge: "1" shows the authed label, "0" and "2" show the
                // unauth badge with the icon, and any other value hides the name and icon.
                switch (authStatus) {
                    // The logo is requested even when it is empty; only the icon's visibility
                    // depends on whether the logo is set.
                    case "1":
                        carName.setVisibility(View.VISIBLE);
                        carName.setText(carStrName);
                        carAuthed.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(brandLogo)) {
                            carIcon.setVisibility(View.VISIBLE);
                        } else {
                            carIcon.setVisibility(View.INVISIBLE);
                        }
                        mLoader.displayImage(brandLogo, carIcon, ImageLoderUtil.getOptions(0));
                        carUnAuth.setVisibility(View.INVISIBLE);
                        break;

                    case "0":
                        carName.setText(carStrName);
                        carIcon.setVisibility(View.VISIBLE);
                        mLoader.displayImage(brandLogo, carIcon, ImageLoderUtil.getOptions(0));
                        carAuthed.setVisibility(View.INVISIBLE);
                        carUnAuth.setVisibility(View.VISIBLE);
                        break;

                    // No image is loaded here, so the car icon shows whatever it held before.
                    case "2":
                        carName.setVisibility(View.VISIBLE);
                        carAuthed.setVisibility(View.INVISIBLE);
                        carUnAuth.setVisibility(View.VISIBLE);
                        carIcon.setVisibility(View.VISIBLE);
                        break;

                    default:
                        carName.setVisibility(View.INVISIBLE);
                        carAuthed.setVisibility(View.INVISIBLE);
                        carUnAuth.setVisibility(View.VISIBLE);
                        carIcon.setVisibility(View.INVISIBLE);
                        break;
                }

            } else {
                // A car with no auth value is shown the same way as a user with no car.
                carName.setVisibility(View.INVISIBLE);
                carAuthed.setVisibility(View.INVISIBLE);
                carUnAuth.setVisibility(View.VISIBLE);
                carIcon.setVisibility(View.INVISIBLE);
            }


        } else {
            carName.setVisibility(View.INVISIBLE);
            carAuthed.setVisibility(View.INVISIBLE);
            carUnAuth.setVisibility(View.VISIBLE);
            carIcon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Full avatar URL for the enlarged view, set in setInfo. While it is still null, taps on the
     * head image are ignored.
     */
    private String headIcon = null;
    private String name;

    @OnClick(R.id.friend_detail_photo)
    public void showFriPhotoView(View v) {
        // The enlarged viewer gets a one-item list starting at index 0, so only the avatar is
        // shown.
        if (headIcon == null)//未获取到头像信息
            return;

        ArrayList<String> list = new ArrayList<>();
        list.add(headIcon);

        MyUIUtil.showBigVPPic(context, list, R.drawable.icon_after, R.drawable.icon_yuan, 0);

    }

    /**
     * Maps a status string to an icon. The five listed values each have their own drawable; empty,
     * null or any other text uses the same icon as "清醒".
     */
    public void setStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            mStatusIV.setImageResource(R.drawable.status_qx);
            return;
        }
        switch (status) {
            case "清醒":
                mStatusIV.setImageResource(R.drawable.status_qx);
                break;
            case "微醺":
                mStatusIV.setImageResource(R.drawable.status_wx);
                break;
            case "宿醉":
                mStatusIV.setImageResource(R.drawable.status_sz);
                break;
            case "夜宵":
                mStatusIV.setImageResource(R.drawable.status_yx);
                break;
            case "等约":
                mStatusIV.setImageResource(R.drawable.status_dy);
                break;
            default:
                mStatusIV.setImageResource(R.drawable.status_qx);
                break;
        }
    }

    @OnClick({R.id.top_left_back})
    public void onBackButtonPressed(View v) {
        finishActivity();
    }

    ;

    /**
     * 点击查看动态照片按钮
     *
     * @param v
     */
    @OnClick(R.id.firend_detail_photo_rl)
    public void onDynamicPhotoPressed(View v) {
        // Same destination and extras as a tap on a photo grid item. It returns early while no
        // photos are loaded.
        if (photoList == null || photoList.size() == 0)
            return;
        // As a tap on a grid item: OtherDynamicPhoto needs the avatar and the name.
        Intent i = new Intent(this, OtherDynamicPhoto.class);
        i.putExtra("id", id);
        i.putExtra("avatar", data.getAvatar());
        i.putExtra("name", name);
        turntoActivity(i);
    }

    ;

    /**
     * 点击查看个人足迹按钮
     *
     * @param v
     */
    @OnClick(R.id.firend_detail_zj_rel)
    public void onZujiRelPressed(View v) {
        // Without footprints this only shows a toast, which is also what happens before the
        // profile has loaded.
        if (hasZuji) {
            Intent i = new Intent(this, ZujiActivity2.class);
            i.putExtra("id", id);
            // the avatar as the server gives it: ZujiActivity2 drops its last character
            i.putExtra("avatar", data.getAvatar());
            turntoActivity(i);
        } else {

            MUtils.toast(this, "该用户好像还没有足迹哦");
        }

    }

    ;

    /**
     * 点击更多选项按钮
     *
     * @param v
     */
    @OnClick(R.id.more_option)
    public void onOptionButtonPressed(View v) {
        // Viewing one's own profile disables the menu completely.
        if (isMyself)
            return;

        // A menu left INVISIBLE matches neither branch, so the press does nothing.
        if (View.GONE == mOptionMenuRel.getVisibility()) {
            mOptionMenuRel.setVisibility(View.VISIBLE);

            mOptionMenuRel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_left));
        } else if (View.VISIBLE == mOptionMenuRel.getVisibility()) {
            mOptionMenuRel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
            // The hide itself is deferred through mHandler case 6 (about 300 ms) instead of
            // setting GONE right away.
            mHandler.sendEmptyMessageDelayed(6, 300);
        }

    }

    /**
     * 点击加好友按钮
     *
     * @param v
     */
    @OnClick(R.id.friend_detail_add)
    public void onAddOptionPressed(View v) {
        // Adding a friend here only sends a chat command message. No server request is made, so
        // mHandler case 2 is not reached from this button.
        sendAddFriendMessageToHx(id, userinfo.getAvatar(), userinfo.getNickName());
    }

    /**
     * 点击删除按钮
     *
     * @param v
     */
    @OnClick(R.id.delete)
    public void onDeleteOptionPressed(View v) {
        // The actual delete starts only after the user confirms in the dialog.
        showTipDialog("你确定要删除该好友吗？");
    }

    // 向环信服务器发送添加好友消息
    public void sendAddFriendMessageToHx(String fid, String avatar, String nickName) {
        // Builds a CMD message, a control message with no visible chat content. The "type"
        // attribute tells the receiver it is a friend request.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "action1";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        // Chat accounts use the server id with an "imuser_" prefix; for example, id "42" becomes
        // "imuser_42".
        final String toUsername = "imuser_" + fid;
        cmdMsg.setReceipt(toUsername);
        cmdMsg.setAttribute("type", "addFriend");
        // A null avatar or nickname leaves that attribute out instead of sending an empty value.
        if (avatar != null)
            cmdMsg.setAttribute(mineAvatar, avatar);
        if (nickName != null)
            cmdMsg.setAttribute(mineNickName, nickName);
        cmdMsg.addBody(cmdBody);
        // 发送消息
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
            @Override
            public void onError(int code, String msg) {
                L.e("wh,log", "发送添加好友通知消息失败，msg:" + msg);
                // The SDK runs these callbacks off the main thread, so the Toast is posted back
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "发送通知失败", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess() {
                L.e("wh,log", "发送通知成功,等待对方确认中");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "发送通知成功,等待对方确认中", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

    }

    /**
     * Visit notice sent from onCreate. It has the same shape as the friend request but uses
     * "action2" and type "visiter". Both outcomes are only logged, so the user sees nothing.
     */
    public void VisterMessageToHx(String fid, String avatar, String nickName) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "action2";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        final String toUsername = "imuser_" + fid;
        cmdMsg.setReceipt(toUsername);
        cmdMsg.setAttribute("type", "visiter");
        if (avatar != null)
            cmdMsg.setAttribute(mineAvatar, avatar);
        if (nickName != null)
            cmdMsg.setAttribute(mineNickName, nickName);
        cmdMsg.addBody(cmdBody);
        // 发送消息
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
            @Override
            public void onError(int code, String msg) {
                L.e("wh,log", "访问失败，msg:" + msg);

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess() {
                L.e("wh,log", "访问成功");
            }
        });

    }

    /**
     * 点击聊天按钮
     *
     * @param v
     */
    @OnClick(R.id.friend_detail_chat)
    public void onChatBtnPressed(View v) {
        // Opens a one-to-one chat (chatType 1) with "imuser_" + id. Nothing happens until data has
        // been loaded.
        Intent intent = new Intent(context, ChatActivity.class);
        if (id != null) {
            L.e("wh,fb", "friendid:" + id);
            // 启动对话页面
            if (data != null) {
                // The viewed user is saved to the local friend table before the chat opens, so the
                // chat screen can find this user's nickname and avatar even when the users are not
                // friends. A null nickname is stored as "".
                MyFriendBeann mf = new MyFriendBeann();
                mf.setHxId("imuser_" + id);
                mf.setNick(data.getNickName() == null ? "" : data.getNickName());
                mf.setUsername(data.getNickName() == null ? "" : data.getNickName());
                mf.setAvatar(data.getAvatar());
                L.e("wh", "添加陌生人好友表以方便拿到好友的头像和昵称");
                new MyFriendBeanDao(this).saveMyFriendBean(mf);
                intent.putExtra("userId", "imuser_" + id);
                intent.putExtra("chatType", 1);
                turntoActivity(intent);
            }

        }

    }

    // 对话框对象
    private TitleDialogFragment titleDialogFragment;

    // 删除好友确认对话框
    private void showTipDialog(String hint1) {

        // The dialog is created once and reused, so a later call keeps the first hint text; only
        // the listener is replaced each time.
        try {
            if (titleDialogFragment == null) {
                titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip, hint1, "确定", "取消");
            }

            titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onComfirm() {
                    // The activity is finished right after the delete request starts, without
                    // waiting for mfHandler case 2.
                    deleteFriendFromServers();
                    finishActivity();
                }
            });
            // Dismissing a visible instance before show() keeps the same fragment from being shown
            // twice. Any exception here is printed and the dialog is skipped.
            if (titleDialogFragment.isVisible()) {
                titleDialogFragment.dismiss();
            }
            titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the delete to the server on a worker thread. With no network it does nothing and shows
     * no message.
     */
    private void deleteFriendFromServers() {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {

                @Override
                public void run() {
                    FriendBean fbss = service.deleteMyFriendFromServer(userinfo.getUid(), id, userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = fbss;
                    // The result goes to mfHandler, not mHandler, so it is handled by mfHandler
                    // case 2 rather than mHandler case 5.
                    mfHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 点击拉黑按钮
     *
     * @param v
     */
    @OnClick(R.id.friend_detail_black)
    public void onBlackListPressed(View v) {
        initPopLahei();
    }

    /**
     * Anchored popup with the block and report actions. It stays open until one of its requests
     * finishes, or until a touch outside or Back closes it.
     */
    private void showPopup() {
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.pop_lahei_bak, null);
        // Size is one third of the screen width by 80dp; for example, a 1080px screen gives a
        // 360px width.
        int width = (int) (DensityUtil.getWidthInPx(context) / 3f);
        int height = DensityUtil.dip2px(context, 80);
        final PopupWindow screenPop = new PopupWindow(popupWindowView, width, height);

        // With a background set, focusable and outside-touchable let a touch outside or Back
        // dismiss the popup.
        screenPop.setBackgroundDrawable(new BitmapDrawable());
        screenPop.setFocusable(true);
        screenPop.setOutsideTouchable(true);

        int[] location = new int[2];
        mBlackBtn.getLocationOnScreen(location);

        // Placed so its bottom edge meets the top of the block button; for example, a button at
        // y=1500 with a 240px popup puts the popup at y=1260.
        screenPop.showAtLocation(mBlackBtn, Gravity.NO_GRAVITY, location[0], location[1] - screenPop.getHeight());
        screenPop.update();

        TextView lahei = (TextView) popupWindowView.findViewById(R.id.pop_lahei_lahei);

        // The label reflects isOnBlackList, which starts false on each new screen and changes only
        // after a successful block or unblock.
        if (isOnBlackList) {
            lahei.setText("取消拉黑");
        } else {
            lahei.setText("拉黑");
        }
        lahei.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (HttpUtil.isNetworkAvailable(context)) {
                    MUtils.showLoadDialog(context, R.string.load);
                    // 拉黑， 取消拉黑的UI接口在这里：

                    HttpUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendBean result_lahei = null;
                            // isOnBlackList is read on the worker thread to choose between
                            // cancelling and adding the block, and is flipped only on the UI
                            // thread after a status "1".
                            if (isOnBlackList) {
                                result_lahei = service.cancellaheiFriend(userinfo.getUid(), id);
                            } else {
                                result_lahei = service.laheiFriend(userinfo.getUid(), id);
                            }
                            final FriendBean bean = result_lahei;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean != null && "1".equals(bean.getStatus())) {
                                        if (isOnBlackList) {
                                            isOnBlackList = false;
                                            MUtils.toast(context, "取消拉黑成功");
                                        } else {
                                            isOnBlackList = true;
                                            MUtils.toast(context, "拉黑成功");
                                        }
                                    } else {
                                        MUtils.toast(context, "拉黑失败");
                                    }
                                    // The popup and the progress dialog are closed whether the
                                    // request succeeded or failed.
                                    screenPop.dismiss();
                                    MUtils.dismissProgressDialog();
                                }
                            });

                        }
                    });

                } else {
                    MUtils.showDialogSetNet(FriendDetailActivity2.this);
                }

            }
        });

        // Reports the user; each successful press sends a new report.
        TextView jubao = (TextView) popupWindowView.findViewById(R.id.pop_lahei_jubao);
        jubao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (HttpUtil.isNetworkAvailable(context)) {

                    MUtils.showLoadDialog(context, R.string.load);
                    HttpUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            final FriendBean result_jubao = service.jubaoFriend(userinfo.getUid(), id);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result_jubao != null && "1".equals(result_jubao.getStatus())) {
                                        MUtils.toast(context, "举报成功");
                                    } else {
                                        MUtils.toast(context, "举报失败");
                                    }
                                    screenPop.dismiss();
                                    MUtils.dismissProgressDialog();
                                }
                            });

                        }
                    });
                } else {
                    MUtils.showDialogSetNet(FriendDetailActivity2.this);
                }

            }
        });

    }

    /**
     * Dialog version of the block menu, used by the block button. Item 1 toggles the block, item 2
     * reports the user, and item 3 and close do nothing.
     */
    public void initPopLahei() {
        PullBlackDialogFragment fragment = PullBlackDialogFragment.newInstance_2(R.layout.pop_lahei);
        // The first item's label follows the current block state, so after a successful block the
        // next dialog offers to cancel it.
        if (isOnBlackList) {
            fragment.setText1("取消拉黑");
        } else {
            fragment.setText1("拉黑");
        }
        fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {
            @Override
            public void onItem3() {

            }

            // Report action. It is the same request as the popup's report, without a popup to
            // dismiss.
            @Override
            public void onItem2() {

                if (HttpUtil.isNetworkAvailable(context)) {

                    MUtils.showLoadDialog(context, R.string.load);
                    HttpUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            final FriendBean result_jubao = service.jubaoFriend(userinfo.getUid(), id);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result_jubao != null && "1".equals(result_jubao.getStatus())) {
                                        MUtils.toast(context, "举报成功");
                                    } else {
                                        MUtils.toast(context, "举报失败");
                                    }
                                    MUtils.dismissProgressDialog();
                                }
                            });

                        }
                    });
                } else {
                    MUtils.showDialogSetNet(FriendDetailActivity2.this);
                }
            }

            @Override
            public void onItem1() {
                // Block toggle with the same rule as in the popup: the direction is chosen from
                // isOnBlackList when the request starts, and the flag flips only after a status
                // "1".
                if (HttpUtil.isNetworkAvailable(context)) {
                    MUtils.showLoadDialog(context, R.string.load);
                    // 拉黑， 取消拉黑的UI接口在这里：

                    HttpUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendBean result_lahei = null;
                            if (isOnBlackList) {
                                result_lahei = service.cancellaheiFriend(userinfo.getUid(), id);
                            } else {
                                result_lahei = service.laheiFriend(userinfo.getUid(), id);
                            }
                            final FriendBean bean = result_lahei;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean != null && "1".equals(bean.getStatus())) {
                                        if (isOnBlackList) {
                                            isOnBlackList = false;
                                            MUtils.toast(context, "取消拉黑成功");
                                        } else {
                                            isOnBlackList = true;
                                            MUtils.toast(context, "拉黑成功");
                                        }
                                    } else {
                                        MUtils.toast(context, "拉黑失败");
                                    }
                                    MUtils.dismissProgressDialog();
                                }
                            });

                        }
                    });

                } else {
                    MUtils.showDialogSetNet(FriendDetailActivity2.this);
                }
            }

            @Override
            public void onClose() {

            }
        });

        // Each press creates and shows a new fragment instance under the same tag.
        fragment.show(getFragmentManager(), "blur_sample");
    }

    @Override
    public void onClick(View v) {

    }
}
