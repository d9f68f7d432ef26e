/*
 * Shows a pull-to-refresh list of praise messages for the user in userinfo, and opens a profile
 * screen when a row is tapped. The sort field picks one of two service calls. LoadData runs that
 * call on a worker through HttpUtil and posts the result to mHandler with what 1 or 2. The handler
 * then refills new_result, the list the adapter holds, on the thread that owns the views. Pull
 * gestures set isFresh before calling LoadData, and isFresh then decides both the posting delay
 * and the list mode the handler applies. onCreate must inject the views before initView and
 * LoadData use them.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.MessageListAdapter2;
import com.evsara.aiyep.model.MessageList;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageForPraiseActivity extends BaseActivity {
    @ViewInject(R.id.msg_praise_gridview)
    private PullToRefreshListView messageList;
    private MessageListAdapter2 mAdapter;
    /**
     * Holds the rows of the latest response only; each handler run replaces it.
     */
    protected List<MessageList> result = new ArrayList<MessageList>();
    /**
     * The list instance given to the adapter; the handler clears and refills it in place and
     * passes this same object back to setData.
     */
    protected List<MessageList> new_result = new ArrayList<MessageList>();
    /**
     * Kept as a string and parsed with Integer.valueOf where it is compared; a response with fewer
     * than 20 rows is treated as the last page.
     */
    private static final String pageSize = "20";
    private int pageNum = 1;
    /**
     * True after a pull-down and false after a pull-up; onCreate and the tab clicks leave it as it
     * was, so a tab switch after a pull-down is also handled as a refresh.
     */
    private boolean isFresh = false;
    /**
     * Selects the fetch in LoadData: "praised" calls getpraisedList and posts what 1, and "praise"
     * calls getpraiseList and posts what 2. This default makes onCreate load the getpraisedList
     * data.
     */
    private String sort = "praised";
    private String isPushen="true";
    private RadioButton msg_list_selectors_praise;
    private RadioButton msg_list_selectors_praised;
    private String uid;
    private Boolean bacchus;

    /**
     * A click on msg_list_selectors_praised switches to the getpraiseList fetch; the
     * msg_list_selectors_praise handler below switches back to getpraisedList.
     */
    @OnClick(R.id.msg_list_selectors_praised)
    public void praised(View v) {
        sort = "praise";
        LoadData();
    }

    @OnClick(R.id.msg_list_selectors_praise)
    public void reward(View v) {
        sort = "praised";
        LoadData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_praise);
        // ViewUtils.inject fills messageList from its @ViewInject id and binds the @OnClick
        // methods, so it has to run before initView, which uses messageList.
        ViewUtils.inject(this);
        initView();
        LoadData();
    }

    @OnClick(R.id.btn_store_cancel)
    public void BacchusListBack(View v) {
        finishActivity();
    }

    protected void initView() {
        mAdapter = new MessageListAdapter2(context);
        if (new_result == null) {
            new_result = new ArrayList<MessageList>();
        }
        mAdapter.setData(new_result);
        messageList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // BOTH allows pull-down refresh and pull-up load. The handler narrows this to
        // PULL_FROM_START after a short page, and a pull-down refresh sets it back to BOTH.
        messageList.setMode(Mode.BOTH);
        messageList.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNum = 1;
                // Setting isFresh before LoadData makes the worker hold the result back and makes
                // the handler restore Mode.BOTH.
                isFresh = true;
                // Builds an abbreviated date and time for now, shown as the last-updated text in
                // the pull header.
                String label = DateUtils.formatDateTime(
                        context.getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                LoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageNum++;
                // A pull-up clears isFresh, so the handler compares the row count against pageSize
                // and may turn pull-up off.
                isFresh = false;
                LoadData();
            }
        });

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Reset on each tap so that a flag from an earlier row is not reused when this row
        		// has neither user.
        		bacchus = null;
        		// The flag comes from the praised user when there is one, and otherwise from the
        		// user, while the id and status below prefer the user. A row with both can
        		// therefore take its flag and its id from different people.
        		if (((MessageList) parent.getItemAtPosition(position)).getPraisedUser() != null) {
        			bacchus = ((MessageList) parent.getItemAtPosition(position)).getPraisedUser().getBacchus();
        		} else if (((MessageList) parent.getItemAtPosition(position)).getUser() != null) {
    			    bacchus = ((MessageList) parent.getItemAtPosition(position)).getUser().getBacchus();
    			}

    			System.out.println(bacchus);
    			// Boolean.TRUE.equals treats a null flag as false, so rows with no user, no
    			// praised user or no flag open FriendDetailActivity2.
    			if (Boolean.TRUE.equals(bacchus)) {

        			System.out.println(((MessageList) parent.getItemAtPosition(position)).getUser()+"");
        			// Flagged rows open BacchusDetailActivity with id and status extras; if the
        			// row has neither user, neither extra is set.
        			Intent intent = new Intent(context,
        					BacchusDetailActivity.class);
        			if (((MessageList) parent.getItemAtPosition(position)).getUser() != null) {
            			intent.putExtra("id",
            					((MessageList) parent.getItemAtPosition(position)).getUser()
            							.getId());
        			} else if (((MessageList) parent.getItemAtPosition(position)).getPraisedUser() != null
        					&& !((MessageList) parent.getItemAtPosition(position))
        							.getPraisedUser().equals("")) {
        				intent.putExtra("id",
        						((MessageList) parent.getItemAtPosition(position))
        								.getPraisedUser().getId());
        			}
        			if (((MessageList) parent.getItemAtPosition(position)).getUser() != null
        					&& !((MessageList) parent.getItemAtPosition(position))
        							.equals("")) {
        				intent.putExtra("status",((MessageList) parent.getItemAtPosition(position))
    							.getUser().getStatus());
    				} else if (((MessageList) parent.getItemAtPosition(position))
    						.getPraisedUser() != null
    						&& !((MessageList) parent.getItemAtPosition(position))
    								.getPraisedUser().equals("")) {
    					intent.putExtra("status",((MessageList) parent.getItemAtPosition(position))
    							.getPraisedUser().getStatus());
    				}
        			turntoActivity(intent);
        		} else {
        			// Other rows open FriendDetailActivity2 with only an id extra, taken from the
        			// user first and the praised user second.
        			Intent intent = new Intent(context,FriendDetailActivity2.class);
        			System.out.println(((MessageList) parent.getItemAtPosition(position)).getPraisedUser());
        			if (((MessageList) parent.getItemAtPosition(position)).getUser() != null 
        					&& !((MessageList) parent.getItemAtPosition(position)).getUser().equals("")) {
        				intent.putExtra("id",((MessageList) parent.getItemAtPosition(position)).getUser()
        						.getId());

        			} else if (((MessageList) parent.getItemAtPosition(position))
        					.getPraisedUser() != null
        					&& !((MessageList) parent.getItemAtPosition(position))
        							.getPraisedUser().equals("")) {
        				intent.putExtra("id",
        						((MessageList) parent.getItemAtPosition(position))
        						.getPraisedUser().getId());
        			}
        			turntoActivity(intent);
        		}
        	}
		});
    }
    /**
     * Created together with the activity, so it is bound to the main thread's Looper; the worker
     * runnables post here, and all list and adapter changes happen in handleMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            MessageList bean = null;
            switch (msg.what) {
                case 1:
                    // Ends the pull indicator before the rows are updated, whichever gesture
                    // started the fetch.
                    messageList.onRefreshComplete();
                    bean = (MessageList) msg.obj;
                    if (bean != null) {
                        if (bean.getData().isEmpty()) {
                            // An empty response shows the nodata drawable behind the list;
                            // LoadData clears it with setBackground(null) before the next fetch.
                            messageList.setBackgroundResource(R.drawable.nodata);
                        }
                        result = bean.getData();
                        // new_result is cleared on every response: the list is fetched whole,
                        // with no page, so each reply replaces the rows shown.
                        new_result.clear();
                        if (isFresh) {
                            messageList.setMode(Mode.BOTH);
                            if (result != null && result.size() > 0) {
                                if (new_result != null && new_result.size() > 0) {
                                    new_result.clear();
                                }
                                new_result.addAll(result);
                            }
                        } else {
                            // On a load or pull-up, fewer than 20 rows switches to PULL_FROM_START
                            // so pull-up is no longer offered. For example, 7 rows turns it off,
                            // while 20 rows leaves the mode unchanged.
                            if (result.size() < Integer.valueOf(pageSize)) {
                                messageList.setMode(Mode.PULL_FROM_START);
                            }
                            if (result.size() > 0) {
                                new_result.addAll(result);
                            }
                        }
                        // setData receives the same new_result list again, and
                        // notifyDataSetChanged redraws it.
                        mAdapter.setData(new_result);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A null bean leaves the shown rows as they were and only shows a toast.
                        MUtils.toast(context, "暂时没有相关数据");
                    }
                    break;
                // Handles the getpraiseList reply with the same flow as case 1, with two
                // differences. The nodata background is set only when the data is null, not when
                // it is empty. On the pull-up path, a null list skips the mode change through the
                // catch.
                case 2:
                	messageList.onRefreshComplete();
                	bean = (MessageList) msg.obj;
                	if (bean != null) {
                		if (bean.getData() == null) {
                			messageList.setBackgroundResource(R.drawable.nodata);
                		}
                		result = bean.getData();
                		System.out.println(result+";;");
                		new_result.clear();
                		if (isFresh) {
                			messageList.setMode(Mode.BOTH);
                			if (result != null && result.size() > 0) {
                				if (new_result != null && new_result.size() > 0) {
                					new_result.clear();
                				}
                				new_result.addAll(result);
                			}
                		} else {
                			try {
                				if (result.size() < Integer.valueOf(pageSize)) {
                					messageList.setMode(Mode.PULL_FROM_START);
                				}
                			} catch (Exception e) {
                			}
                			if (result != null && result.size() > 0) {
                				new_result.addAll(result);
                			}
                		}
                		mAdapter.setData(new_result);
                		mAdapter.notifyDataSetChanged();
                    } else {
                        MUtils.toast(context, "暂时没有相关数据");
                    }
                    break;
                default:
                    break;
            }
        };
    };
    @OnClick(R.id.back_btn)
    public void onBackBtnPressed(View v) {
        finishActivity();
    }

    /**
     * Does nothing for a sort value other than the two it checks. Without a network it only shows
     * a toast and starts no fetch.
     */
    private void LoadData() {
        Log.d("s", sort+">");
        if (sort == "praised") {
            // Clears any nodata background left by an earlier empty response before fetching.
            messageList.setBackground(null);
            if (HttpUtil.isNetworkAvailable(context)) {
                HttpUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        // Passes userinfo's uid as both arguments.
                        MessageList bean = service.getpraisedList(
                                userinfo.getUid(), userinfo.getUid());
                        Message msg = new Message();
                        // what 1 sends the reply to the first case of the handler.
                        msg.what = 1;
                        msg.obj = bean;
                        // On a pull-down refresh, results are held back so the refresh indicator
                        // stays visible. A fetch that took under 2000 ms is posted with the
                        // remainder of 2000 ms as delay. For example, a 300 ms fetch is
                        // delivered about 2000 ms after it started.
                        if (isFresh) {
                            long interalTime = System.currentTimeMillis()
                                    - startTime;
                            if (interalTime >= 2000) {
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendMessageDelayed(msg, 2000 - interalTime);
                            }
                        } else {
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            } else {
                MUtils.toast(context, "网络异常，请稍后再试!");
            }
        } else if (sort== "praise") {
            messageList.setBackground(null);
            if (HttpUtil.isNetworkAvailable(context)) {
                HttpUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        // Same pattern as the branch above, but it posts what 2, so the reply goes
                        // to the second case of the handler.
                        MessageList bean = service.getpraiseList(userinfo.getUid(), userinfo.getUid());
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = bean;
                        // Gives pull-down refreshes the same 2000 ms minimum display time as the
                        // branch above.
                        if (isFresh) {
                            long interalTime = System.currentTimeMillis() - startTime;
                            if (interalTime >= 2000) {
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendMessageDelayed(msg, 2000 - interalTime);
                            }
                        } else {
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            } else {
                MUtils.toast(context, "网络异常，请稍后再试!");
            }
        }
    }
}
