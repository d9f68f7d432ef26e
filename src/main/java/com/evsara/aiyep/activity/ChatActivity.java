/*
 * Runs a one-to-one chat screen with a single friend: it works out the friend from the launching
 * intent, loads the stored conversation into a list adapter, and lets the user send text, emoji,
 * recorded voice and pictures. onCreate calls initData, initAdapter, initListView, initFacePager
 * and bindListeners in that order, because the adapter needs the friend and the list view needs
 * the adapter. Each outgoing message is built by MessageFactory and stamped with the friend's
 * phone, nickname and avatar. Text goes through MessageManager, while voice and pictures are
 * appended to the list first and then handed to a background callback. The input area switches
 * among edit, voice, emoji and "more" panels. Incoming messages arrive through onNewMessage, and
 * playback and VoiceManager are stopped on pause and destroy.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.ChatListAdapter;
import com.evsara.aiyep.adapter.FaceGridAdapter;
import com.evsara.aiyep.adapter.FacePagerAdapter;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.dialog.ConfirmDialogFragment;
import com.evsara.aiyep.util.FileUtils;
import com.evsara.aiyep.util.LogUtils;
import com.evsara.aiyep.util.MessageNotifier;
import com.evsara.aiyep.util.MessageSender;
import com.evsara.aiyep.util.NetworkUtils;
import com.evsara.aiyep.util.ToastUtils;
import com.evsara.aiyep.util.VoiceManager;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.MessageFactory;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.talk.MessageListener;
import com.evsara.aiyep.talk.MessageManager;
import com.evsara.aiyep.ui.CirclePageIndicator;
import com.evsara.aiyep.ui.JazzyViewPager;
import com.evsara.aiyep.ui.TransitionEffect;
import com.evsara.aiyep.ui.xlistview.MsgListView;
import com.evsara.aiyep.ui.xlistview.XListViewListener;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The activity is itself the touch, list-refresh and click listener, so one onTouch and one
 * onClick each dispatch on the id of the view that fired.
 */
public class ChatActivity extends BaseChatActivity implements View.OnTouchListener, XListViewListener, View.OnClickListener {

    @ViewInject(R.id.chat_left_btn)
    private ImageButton chatLeftButton;
    @ViewInject(R.id.msg_listView)
    MsgListView msgListView;
    @ViewInject(R.id.msg_et)
    EditText msgEdit;
    @ViewInject(R.id.face_pager)
    private JazzyViewPager facePager;
    @ViewInject(R.id.face_ll)
    LinearLayout faceLayout;
    @ViewInject(R.id.more_ll)
    private LinearLayout moreLayout;
    @ViewInject(R.id.send_btn)
    Button sendButton;
    @ViewInject(R.id.more_btn)
    private ImageButton moreButton;
    @ViewInject(R.id.face_btn)
    private ImageView faceButton;
    @ViewInject(R.id.take_pic_btn)
    private ImageView takePicButton;
    @ViewInject(R.id.pic_btn)
    private ImageView picButton;
    @ViewInject(R.id.voice_btn)
    private ImageView voiceButton;
    @ViewInject(R.id.ll_edit)
    private LinearLayout editLayout;
    @ViewInject(R.id.voice_ll)
    private RelativeLayout voiceLayout;
    @ViewInject(R.id.voice_start)
    ImageView voiceStartButton;
    @ViewInject(R.id.voice_play)
    ImageView voicePlayButton;
    @ViewInject(R.id.voice_del)
    ImageView voiceDeleteButton;
    @ViewInject(R.id.send_layout)
    RelativeLayout sendLayout;
    @ViewInject(R.id.unsend_layout)
    RelativeLayout unsendLayout;
    @ViewInject(R.id.voice_bottom_layout)
    LinearLayout voiceBottomLayout;
    @ViewInject(R.id.voice_title)
    TextView voiceTitle;
    @ViewInject(R.id.common_title)
    private TextView titleView;
    /**
     * Only the first entry, Standard, is applied, in initFacePager.
     */
    private TransitionEffect[] mEffects = new TransitionEffect[]{TransitionEffect.Standard, TransitionEffect.Tablet,
            TransitionEffect.CubeIn, TransitionEffect.CubeOut, TransitionEffect.FlipVertical, TransitionEffect.FlipHorizontal,
            TransitionEffect.Stack, TransitionEffect.ZoomIn, TransitionEffect.ZoomOut, TransitionEffect.RotateUp,
            TransitionEffect.RotateDown, TransitionEffect.Accordion,};
    int pageState = 1;
    /**
     * Page the emoji pager opens on in initFacePager; it starts at the first page.
     */
    int currentPage = 0;
    /**
     * Tracks whether faceLayout is visible and is kept in step by onClick, onTouch and onPause;
     * face_btn toggles on this flag rather than on the view's visibility.
     */
    boolean faceShown = false;
    int sendMode = 1;
    private InputMethodManager inputMethodManager;
    WindowManager.LayoutParams windowParams;
    /**
     * Copy of the application key map's keys, taken in initAdapter; later changes to the map do
     * not reach this list.
     */
    ArrayList<String> pendingKeys;
    ChatListAdapter adapter;
    private String nickname;
    private String ownId;
    DeFriBean friend;
    long startTime;
    long endTime;
    /**
     * Set in onClick just before the camera is launched, and read back in onActivityResult for
     * request code 1.
     */
    protected String photoPath;
    /**
     * stopPolling removes any pending run of delayedRefresh from this handler.
     */
    private Handler taskHandler = new Handler();
    boolean reconnecting = false;
    int recordState = 0;
    int elapsedSeconds = 0;
    int maxRecordSeconds = 60;
    boolean voicePaused = false;
    /**
     * sendVoice sends voicePath with voiceDuration and playVoice plays voicePath, while
     * cancelVoice deletes the file at voiceFilePath.
     */
    int voiceDuration;
    String voicePath;
    String voiceFilePath;
    /**
     * At most one player is held: startPlayback releases the previous one before creating another,
     * and onPause releases it and sets the field to null.
     */
    private MediaPlayer player;
    private MessageSender messageSender;

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper;
     * postMessage and onRefresh both post to it.
     */
    Handler uiHandler = new MessageHandler(this);
    private Runnable delayedRefresh = new RefreshRunnable(this);

    private View.OnTouchListener createFaceTouchListener() {
        return new FaceTouchListener(this);
    }

    /**
     * Must run after initData, because loadMessages reads friend.getId().
     */
    private void initAdapter() {
        Set<String> set = MainApplication.getInstance().getKeyMap().keySet();
        pendingKeys = new ArrayList<String>();
        pendingKeys.addAll(set);
        adapter = new ChatListAdapter(this, loadMessages());
    }

    /**
     * Reads the stored conversation between currentUser's id and the friend's id, so friend must
     * already be set.
     */
    private List<MessageItem> loadMessages() {
        LogUtils.debug("加载数据……");
        return MessageManager.getInstance().getMessages(currentUser.getUserId(), friend.getId(), 1);
    }

    /**
     * The edit box uses this activity for touches, and the plain buttons all route to onClick; key
     * presses, text changes and the voice button's press-and-hold go to dedicated listeners.
     */
    private void bindListeners() {
        msgEdit.setOnTouchListener(this);
        msgEdit.setOnKeyListener(new ChatKeyListener(this));
        msgEdit.addTextChangedListener(new InputTextWatcher(this));
        voiceStartButton.setOnTouchListener(new VoiceTouchListener(this));
        picButton.setOnClickListener(this);
        takePicButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    /**
     * Builds six emoji pages and attaches them to the pager with the indicator. Page changes are
     * observed through the indicator, and the panel starts hidden until face_btn opens it.
     */
    private void initFacePager() {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 6; ++i) {
            pages.add(createFacePage(i));
        }
        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(pages, facePager);
        facePager.setAdapter(facePagerAdapter);
        facePager.setCurrentItem(currentPage);
        facePager.setTransitionEffect(mEffects[0]);
        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(facePager);
        facePagerAdapter.refresh();
        faceLayout.setVisibility(View.GONE);
        indicator.setOnPageChangeListener(new FacePageChangeListener(this));
    }

    /**
     * Must follow initAdapter, since the adapter is set on the list here and given the list back.
     * Also creates the MessageSender that sendRaw and stopPolling use, so those need onCreate to
     * have finished. Pull-to-load is off, and the list opens on the newest message.
     */
    private void initListView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        windowParams = getWindow().getAttributes();
        messageSender = new MessageSender();
        msgListView.setOnTouchListener(this);
        msgListView.setPullLoadEnable(false);
        msgListView.setXListViewListener(this);
        msgListView.setAdapter(adapter);
        adapter.setListView(msgListView);
        msgListView.setSelection(adapter.getCount() - 1);
    }

    /**
     * The friend comes as a DeFriBean under "bean", or as a chat id ("imuser_" + user id) under
     * "userId", whose nickname and avatar the local friend table holds when known. The "entity"
     * extra is optional; when present, its count is cleared and saved, and a database failure is
     * only logged.
     */
    private void initData() {
        ownId = MainApplication.getInstance().getLoginUser().getAccount();
        friend = (DeFriBean) getIntent().getSerializableExtra("bean");
        if (friend == null) {
            String chatId = getIntent().getStringExtra("userId");
            // Looks the chat id up in the local friend table; a null result means the friend is
            // unknown there.
            MyFriendBeann known = new MyFriendBeanDao(this).isExistsItem(chatId);
            friend = new DeFriBean();
            // The chat id's prefix is removed to get the plain id, e.g. "imuser_42" becomes "42".
            friend.setId(chatId.replace("imuser_", ""));
            // An unknown friend gets an empty nickname and a null avatar.
            friend.setNickname(known != null ? known.getNick() : "");
            friend.setAvatar(known != null ? known.getAvatar() : null);
        }
        nickname = friend.getNickname();
        titleView.setText(nickname);
        chatLeftButton.setVisibility(View.VISIBLE);
        NewsMainEntity entity = (NewsMainEntity) getIntent().getSerializableExtra("entity");
        if (null != entity) {
            entity.clearCount();
            try {
                MainApplication.getInstance().getDbUtils().update(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Must come after setContentView and before initData, which writes to the injected
        // titleView and chatLeftButton.
        ViewUtils.inject(this);
        initData();
        initAdapter();
        initListView();
        initFacePager();
        bindListeners();
    }

    /**
     * Finds this conversation's entry by the login user's id and the friend's id, and clears and
     * saves its count. It then builds a fresh adapter from storage and scrolls to the last
     * message. A database failure only gets logged.
     */
    @Override
    protected void reloadData() {
        NewsMainEntity entity = findNewsEntity(MainApplication.getInstance().getDbUtils(), friend.getId());
        if (null != entity) {
            try {
                entity.clearCount();
                MainApplication.getInstance().getDbUtils().update(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        adapter = new ChatListAdapter(this, loadMessages());
        msgListView.setAdapter(adapter);
        msgListView.setSelection(adapter.getCount() - 1);
    }

    public ChatListAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Installs the base class's messageListener into the MessageManager singleton; onDestroy
     * removes it again by passing null.
     */
    @Override
    protected void registerMessageListener() {
        super.registerMessageListener();

        MessageManager.getInstance().setMessageListener(this.messageListener);
    }

    @Override
    protected int getPageType() {
        return 10;
    }

    /**
     * Returns the first row whose userid is the login user's userId and whose fuserid is friendId.
     * It returns null when no row matches or when the query throws.
     */
    private NewsMainEntity findNewsEntity(DbUtils dbUtils, String friendId) {
        NewsMainEntity entity = null;
        String self = MainApplication.getInstance().getLoginUser().getUserId();
        try {
            entity = dbUtils.findFirst(Selector.from(NewsMainEntity.class).where("userid", "=", self).and("fuserid", "=", friendId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The page index selects which emoji set FaceGridAdapter shows on a seven-column grid. Each
     * page gets its own touch listener from createFaceTouchListener and its own item-click
     * listener.
     */
    private GridView createFacePage(int page) {
        GridView gView = new GridView(this);
        gView.setNumColumns(7);
        gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gView.setBackgroundColor(Color.TRANSPARENT);
        gView.setCacheColorHint(Color.TRANSPARENT);
        gView.setHorizontalSpacing(1);
        gView.setVerticalSpacing(1);
        gView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gView.setGravity(Gravity.CENTER);
        gView.setAdapter(new FaceGridAdapter(this, page));
        gView.setOnTouchListener(createFaceTouchListener());
        gView.setOnItemClickListener(new FaceItemClickListener(this));
        return gView;
    }

    /**
     * Pull-to-refresh handler: it defers DelayedRefreshTask by 500 ms on uiHandler instead of
     * running it right away.
     */
    @Override
    public void onRefresh() {
        uiHandler.postDelayed(new DelayedRefreshTask(this), 500);
    }

    /**
     * Left empty, since initListView turns pull-to-load off.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Depends on the MessageSender created in initListView.
     */
    final void sendRaw(String jsonMsg) {
        messageSender.send(jsonMsg);
    }

    /**
     * Cancels the pending delayedRefresh and then closes the sender; sendRaw should not be used
     * after this.
     */
    final void stopPolling() {
        taskHandler.removeCallbacks(delayedRefresh);
        messageSender.close();
    }

    /**
     * Hands the message to MessageHandler on the main thread, so callers on other threads can
     * update the screen through it.
     */
    public void postMessage(Message message) {
        uiHandler.sendMessage(message);
    }

    /**
     * Adds the message and scrolls to the last position, so the newest message stays in view.
     */
    public void appendMessage(MessageItem msg) {
        adapter.addMessage(msg);
        msgListView.setSelection(adapter.getCount() - 1);
    }

    /**
     * Only messages whose fuserid matches the open friend are added; others pass through
     * untouched. For a match, the unread count is reset to 0 and saved, and the broadcast is
     * stopped here while the screen is in the foreground.
     */
    @Override
    public void onNewMessage(MessageItem msg, NewsMainEntity newsEntity, BroadcastResult result) {
        if (msg.getFuserid().equals(friend.getId())) {
            getAdapter().addMessage(msg);
            newsEntity.setNewMsgCount(0);
            try {
                MainApplication.getInstance().getDbUtils().saveOrUpdate(newsEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (isForeground)
                result.abortBroadcast();
        }
    }

    /**
     * Plays the current recording for review before it is sent, and clears voicePaused.
     */
    @OnClick(R.id.voice_play)
    public void playVoice(View v) {
        startPlayback(voicePath);
        voicePaused = false;
    }

    /**
     * A new MediaPlayer is created even for an empty path; in that case nothing plays and the
     * title is left unchanged. Any failure to load or start the file is only logged.
     */
    public void startPlayback(String voicePath) {
        // stop and release the previous player before replacing it
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
        }
        player = new MediaPlayer();

        if (!TextUtils.isEmpty(voicePath)) {
            voiceTitle.setText("播放中");
            try {
                player.reset();
                player.setDataSource(voicePath);
                player.prepare();
                player.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the recording, then puts the voice panel back in its idle state: the title resets, the
     * play and delete controls hide, and the button backgrounds are restored.
     */
    @OnClick(R.id.send_layout)
    public void sendVoice(View v) {
        sendOwnVoice(voicePath, voiceDuration);
        voiceTitle.setText("按下说话");
        voiceBottomLayout.setVisibility(View.INVISIBLE);
        voicePlayButton.setVisibility(View.GONE);
        voiceDeleteButton.setVisibility(View.GONE);
        voicePlayButton.setBackgroundResource(R.drawable.btn_play_voice_selector);
        voiceStartButton.setBackgroundResource(R.drawable.btn_start_voice_selector);
    }

    /**
     * The message shows in the list before the upload starts, and VoiceSendCallback receives that
     * same item.
     */
    private void sendOwnVoice(String voicePath, int voiceDuration) {
        MessageItem voc = MessageFactory.createOwnVoiceMsg(ownId, friend.getId(), voicePath, voiceDuration, currentUser.getAvatar(), currentUser.getUserId(), currentUser.getPhone());
        voc.setFtel(friend.getTel());
        voc.setfNick(friend.getNickname());
        voc.setfAvatar(friend.getAvatar());

        appendMessage(voc);
        NetworkUtils.execute(new VoiceSendCallback(this, voc));
    }

    /**
     * Hides the review controls and deletes the recorded file if it exists. Unlike sendVoice, it
     * does not reset the title or the button backgrounds.
     */
    @OnClick(R.id.unsend_layout)
    public void cancelVoice(View v) {
        voiceBottomLayout.setVisibility(View.INVISIBLE);
        voicePlayButton.setVisibility(View.GONE);
        voiceDeleteButton.setVisibility(View.GONE);
        File f = new File(voiceFilePath);
        if (f.exists())
            f.delete();
    }

    /**
     * The request codes match onClick: 0 is the gallery picker and 1 is the camera. A result other
     * than RESULT_OK skips both, and super is always called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            String picPath = null;
            switch (requestCode) {
                case 0:
                    if (null != data) {
                        Uri originalUri = data.getData();
                        picPath = FileUtils.getPathFromUri(context, originalUri);
                    }
                    // picPath stays null when the picker returned no data; a null or empty path
                    // gives a failure notice instead of a send.
                    if (null != picPath && !picPath.equals("")) {
                        sendPicture(picPath);
                    } else {
                        MessageNotifier.show(context, "图片获取失败");
                    }
                    break;
                case 1:
                    // The camera wrote its image to photoPath, which onClick set before launching
                    // it.
                    sendPicture(photoPath);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the picture, rotates it by its stored orientation and writes it as a JPEG at quality
     * 60 into a new image file. The message then points at that compressed copy, not at the source
     * file. Any exception is logged and nothing is sent.
     */
    private void sendPicture(String picPath) {
        try {
            File imgFile = FileUtils.createImageFile("IYepu/userMsg/img");
            Bitmap bp = FileUtils.decodeBitmap(picPath, false);
            FileOutputStream fos = new FileOutputStream(imgFile);//压缩后文件位置
            try {
                bp = FileUtils.rotateBitmap(FileUtils.readPictureDegree(picPath), bp);
                bp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            } finally {
                // Closing in finally releases the output file even when rotating or compressing
                // throws.
                fos.close();
            }
            bp.recycle();
            FileUtils.refreshFile(imgFile.getAbsolutePath());
            if (null != picPath && !picPath.equals("")) {
                LogUtils.debug("myFile: " + picPath);
                MessageItem pic = MessageFactory.createOwnPicMsg(ownId, friend.getId(), imgFile.getAbsolutePath(), currentUser.getAvatar(), currentUser.getUserId(), currentUser.getPhone());
                pic.setFtel(friend.getTel());
                pic.setfNick(friend.getNickname());
                pic.setfAvatar(friend.getAvatar());

                appendMessage(pic);
                NetworkUtils.execute(new PicSendCallback(this, pic));
            } else {
                ToastUtils.show("路径获取出错");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_btn:
                // Request code 0 routes the picked image to the gallery branch of
                // onActivityResult.
                Intent picPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picPickerIntent, 0);
                break;
            case R.id.take_pic_btn:
                Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    File imgFile = FileUtils.createImageFile("IYepu/userMsg/img");
                    photoPath = imgFile.getAbsolutePath();
                    // EXTRA_OUTPUT makes the camera save its full image to this file, whose path
                    // was kept in photoPath for onActivityResult.
                    takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
                    startActivityForResult(takePicIntent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.voice_btn:
                // Switches between text entry and the voice panel, deciding by whether the edit
                // layout is visible. Both directions close the more and emoji panels.
                if (editLayout.getVisibility() == View.VISIBLE) {
                    editLayout.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceButton.setImageResource(R.drawable.btn_keyborad_selector);
                    this.inputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                    moreLayout.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.GONE);
                    faceShown = false;
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    voiceButton.setImageResource(R.drawable.btn_voice_selector);
                    msgEdit.requestFocus();
                    moreLayout.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.GONE);
                    faceShown = false;
                }
                break;
            case R.id.send_btn:
                String msg = msgEdit.getText().toString();
                // Whitespace-only input is refused and the field cleared; other text is trimmed,
                // so "  hi " sends "hi".
                if (msg.trim().equals("")) {
                    ToastUtils.show("不能发送空消息");
                    msgEdit.setText("");
                } else {
                    String msgStr = msg.trim();
                    MessageItem msgteam = MessageFactory.createOwnTextMsg(ownId, friend.getId(), msgStr, currentUser.getAvatar(), currentUser.getUserId(), currentUser.getPhone());
                    msgteam.setFtel(friend.getTel());
                    msgteam.setfNick(friend.getNickname());
                    msgteam.setfAvatar(friend.getAvatar());

                    MessageManager messageManager = MessageManager.getInstance();

                    // The message only appears, and the field only clears, when sendMessage
                    // returns true. On failure the text stays: with a network, a dialog offers to
                    // reconnect; without one, a toast says to try later.
                    if (messageManager.sendMessage(msgteam)) {
                        msgEdit.setText("");
                        appendMessage(msgteam);
                    } else {
                        if (NetworkUtils.isConnected(context)) {
                            ConfirmDialogFragment fragDialog = ConfirmDialogFragment.newInstance(R.layout.dialog_normal, "您的聊天服务器连接失败，需要重连吗", "确定", "取消");
                            fragDialog.setOnConfirmListener(new ReconnectListener(this));
                            fragDialog.show(getFragmentManager(), "TitleDialogFragment");
                        } else {
                            ToastUtils.show("无法连接服务器，请稍后再试");
                        }
                    }
                }
                break;
            case R.id.face_btn:
                // Opening the emoji panel hides the keyboard, the more panel and the voice panel,
                // and brings the edit layout back.
                if (!faceShown) {
                    inputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                    faceLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    faceShown = true;
                } else {
                    faceLayout.setVisibility(View.GONE);
                    faceShown = false;
                }
                break;
            case R.id.more_btn:
                // Opening the more panel closes the voice panel and any open emoji panel, and
                // keeps focus on the edit box.
                if (moreLayout.getVisibility() == View.GONE) {
                    inputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                    moreLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    if (faceShown) {
                        faceLayout.setVisibility(View.GONE);
                        faceShown = false;
                    }
                    editLayout.setVisibility(View.VISIBLE);
                    msgEdit.requestFocus();
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.chat_left_btn)
    public void terminate(View view) {
        goBack();
    }

    /**
     * Returns false so the touched view still gets its normal handling, such as focus and
     * scrolling. Touching the edit box opens the keyboard and jumps to the last message; touching
     * the list hides the keyboard and every panel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.msg_et:
                inputMethodManager.showSoftInput(msgEdit, 0);
                faceLayout.setVisibility(View.GONE);
                faceShown = false;
                moreLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                msgListView.setSelection(msgListView.getCount() - 1);
                break;
            case R.id.msg_listView:
                inputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
                faceLayout.setVisibility(View.GONE);
                faceShown = false;
                moreLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                if (msgEdit.getVisibility() == View.VISIBLE) {
                    msgEdit.requestFocus();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes back to the edit box only while it is visible, not while the voice panel
        // replaces it.
        if (msgEdit.getVisibility() == View.VISIBLE) {
            msgEdit.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        // The keyboard and emoji panel are closed so the screen comes back from the background
        // without them open.
        inputMethodManager.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
        faceLayout.setVisibility(View.GONE);
        faceShown = false;
        super.onPause();
        VoiceManager.getInstance().stop();
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            // Setting the field to null keeps startPlayback from releasing this player a second
            // time.
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the MessageManager singleton so it stops delivering messages to this
        // destroyed screen.
        MessageManager.getInstance().setMessageListener((MessageListener) null);
        VoiceManager.getInstance().stop();
        // The player is stopped and released here only while it is still playing.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
