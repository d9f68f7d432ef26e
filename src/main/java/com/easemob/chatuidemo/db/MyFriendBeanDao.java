/*
 * Saves friend records through the shared DemoDBManager, skipping any whose hxId is already in a
 * static in-memory list. Each new MyFriendBeanDao initialises the manager with its context and
 * replaces that list with the friends the manager reads back, so every instance and the static
 * getter share one snapshot. Both existence checks and both save paths use this snapshot. The save
 * paths write to the database without adding entries to it.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.util.Log;

import com.easemob.chatuidemo.domain.MyFriendBeann;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFriendBeanDao {
	private static final String TGA_PN = "wh,hx,pn";
	public static final String table_name = "TB_MY_FRIEND";
	public static final String tb_l_id = "tb_l_id";
	public static final String tb_userName = "tb_userName";
	public static final String tb_userNick = "tb_userNick";
	public static final String tb_avatar = "tb_avatar";
	public static final String tb_hxId = "tb_hxId";
	/**
	 * Static, so each constructor call reassigns it for every instance and for getMyFriendBeann.
	 */
	private static List<MyFriendBeann>MyFriendsList = new ArrayList<MyFriendBeann>();
	
	public MyFriendBeanDao(Context context){
		DemoDBManager.getInstance().onInit(context);
		MyFriendsList = DemoDBManager.getInstance().getMyFriendBeann();
	}
	
	
	/**
	 * 保存一条好友信息
	 * @param fb
	 */
	public void saveMyFriendBean(MyFriendBeann fb){
		
		// The record is saved only when no cached entry has an equal hxId; a null hxId on fb never
		// matches, because equals(null) returns false.
		if(!isExistsItemInMyFriendsList(fb.getHxId())){
			DemoDBManager.getInstance().saveMyFriendBeann(fb);	
		} else {
			Log.e(TGA_PN, "已经存在的好友，不保存临时数据表中");
		}
		
	}
	
	
	public void saveMyFriendBeannList(List<MyFriendBeann> lmfb){
		
		// Only records missing from the snapshot are collected, and a null or empty input leaves
		// this list empty while it is still passed to the manager. Two inputs with the same new
		// hxId are both kept, since the snapshot is not updated while looping.
		List<MyFriendBeann> tempSaveFBList = new ArrayList<MyFriendBeann>();
		if(lmfb != null && lmfb.size()>0){
			for(MyFriendBeann mf : lmfb){
				if(!isExistsItemInMyFriendsList(mf.getHxId())){
					Log.e(TGA_PN, "即将要保存的好友数据");
					tempSaveFBList.add(mf);	
				}
			}
			
		}
		
		
		DemoDBManager.getInstance().saveMyFriendBeannList(tempSaveFBList);
		
	}
	
	/**
	 * Empty until a MyFriendBeanDao has been constructed (log out clears it).
	 */
	public static List<MyFriendBeann>getMyFriendBeann(){
		return MyFriendsList;
	}
	
	
	
	/**
	 * 判断，在缓存的临时表中 是否已经存在的好友数据
	 * @param hxId
	 * @return
	 */
	public MyFriendBeann isExistsItem(String hxId){
		// Returns the first cached friend whose hxId equals the argument, or null when nothing
		// matches or the list is null or empty.
		MyFriendBeann re = null;
		if(MyFriendsList!=null && MyFriendsList.size()>0){
			for(MyFriendBeann mf : MyFriendsList){
				if(mf.getHxId()!=null && mf.getHxId().equals(hxId)){
					re = mf;
					Log.e(TGA_PN, "已经存在的好友");
					break;
				}	
			}	
		}
		
		return re;
	}
	
	
	
	/**
	 * 判断，在保存的临时好友表中 是否已经存在
	 * @param hxId
	 * @return
	 */
	public Boolean isExistsItemInMyFriendsList(String hxId){
		// Same scan as isExistsItem, reduced to true or false; entries with a null hxId are
		// skipped.
		Boolean re = false;
		if(MyFriendsList!=null && MyFriendsList.size()>0){
			for(MyFriendBeann mf : MyFriendsList){
				if(mf.getHxId()!=null && mf.getHxId().equals(hxId)){
					re = true;
					Log.e(TGA_PN, "临时表里面已经存在的好友");
					break;
				}
				
			}
			
		}
		
		return re;
		
	}
	
	
}
