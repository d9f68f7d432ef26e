/*
 * Lists stored notices from the local database and lets each one be opened or swiped away. initDb
 * posts its setup to the main looper, so the adapter, list and swipe delete menu are wired after
 * onCreate returns. Rows load through getNoticeListEntity in descending time order into homeList,
 * which both the click and delete handlers index by position. Tapping a notice opens a screen that
 * depends on its action, and a swipe delete removes the row from homeList and the database.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.NoticeAdapter;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.NoticeListEntity;
import com.evsara.aiyep.ui.swipeListView.SwipeMenu;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuCreator;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuItem;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuListView;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.L;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends CpyActivity {

    @ViewInject(R.id.acy_noticelist_listview) private SwipeMenuListView mListView;
    protected NoticeAdapter mAdapter;
    private List<NoticeListEntity> homeList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticelist);
		ViewUtils.inject(this);

		initDb();
		initView();
		initListener();
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 开启好友动态
				Intent intent = new Intent(context, FriendDetailActivity.class);

				// A "carMessage" notice opens MainActivity with extra index 4 and closes this
				// screen; every other action opens the sender's detail page, passing the notice's
				// user as "id".
				if(homeList.get(position).getAction().equals("carMessage")){
					Intent i = new Intent(NoticeListActivity.this, MainActivity.class);
					i.putExtra("index",4);
					startActivity(i);
					finish();
				}else{

					intent.putExtra("id", homeList.get(position).getUser());

					turntoActivity(intent);
				}

			}
		});
		mListView.setTextFilterEnabled(true);

	}

	private void initView() {

	}

	
	private void initDb(){
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				mAdapter = new NoticeAdapter(NoticeListActivity.this);
				homeList = getNoticeListEntity();
				L.e("homeList",String.valueOf(homeList)+"");
				// A failed or empty query is replaced by an empty list, so the adapter and the
				// delete handler get a non-null list.
				if (homeList==null || homeList.size()==0) {
					homeList = new ArrayList<NoticeListEntity>();
				}
				mAdapter.setData(homeList);
				mListView.setAdapter(mAdapter);
				
				// step 1. create a MenuCreator
				SwipeMenuCreator creator = new SwipeMenuCreator() {

					@Override
					public void create(SwipeMenu menu) {
						// create "delete" item
						SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
						// set item background
						deleteItem.setBackground(R.color.bg_main);
						// set item width
						deleteItem.setWidth(DensityUtil.dip2px(context, 80));
						deleteItem.setTitle("删除消息");
						deleteItem.setTitleColor(getResources().getColor(R.color.white));
						deleteItem.setTitleSize(14);
						// add to menu
						menu.addMenuItem(deleteItem);
					}
				};
				// set creator
				mListView.setMenuCreator(creator);
				
				// step 2. listener item click event
				mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						// Index 0 is the only item the creator adds: the delete button.
						switch (index) {
							case 0:
								// delete
								NoticeListEntity noticeListEntity = homeList.remove(position);
								try {
									dbutils.delete(noticeListEntity);
								} catch (DbException e) {
									e.printStackTrace();
								}
								mAdapter.notifyDataSetChanged();
								break;
						}
					}
				});
			}
		});
	}
	
	@OnClick(R.id.cpy_head_back)
	public void terminate(View v) {
		finishActivity();
	}
	
	/**
	 * Reads every NoticeListEntity ordered by the "time" column descending, and returns null if
	 * the query throws.
	 */
	protected List<NoticeListEntity> getNoticeListEntity() {
		DbUtils dbUtils = MainApplication.getInstance().getDbUtils();
		List<NoticeListEntity> list = null;
		try {
			list = dbUtils.findAll(Selector.from(NoticeListEntity.class).orderBy("time",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
