/*
 * Serializable holder for a user detail record: status and message strings, the user itself as a
 * DeFriBean, lists of photos, tags, visited users, visited places and cars, and count strings. It
 * has no logic beyond one getter and setter per field. Two fields are typed as the class itself,
 * data for a single nested record and BarData for a list of them, so one type describes both an
 * outer object and the records inside it.
 */
package com.evsara.aiyep.model;

import com.evsara.aiyep.sortListView.CarSortModel;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization computes one from the class structure and
 * adding or removing a field changes it; every non-null object reachable from the fields must also
 * be Serializable for writing to succeed.
 */
public class UserDetailBean implements Serializable{
private String status;
private String returnMsg;
private UserDetailBean data;
private String action;
private  String isBlack;
private  String isFriend;
/**
 * Visited places use DetailBarBean elements, unlike the FriendBean lists below.
 */
private List<DetailBarBean> user_visitedBar;
private String visitedUserSize;
private String visitedBarDataSize;
private  String userPhotoSize;
private DeFriBean user;
private String barAddress;
private String barid;
private String barName;
/**
 * Tags, photos and visited users all reuse FriendBean as their element type.
 */
private List<FriendBean> tag;
private List<FriendBean> user_photo;
private List<FriendBean> user_visited;
/**
 * The counts are strings kept apart from the lists above; nothing in this class ties them to the
 * list sizes.
 */
private String user_visited_count;
private String bar_visited_count;
private String user_photo_count;
/**
 * Car entries reuse CarSortModel from the sortListView package.
 */
private List<CarSortModel> user_cars;
/**
 * Accessors for the capitalised BarData field declared further down, whose elements are
 * UserDetailBean again.
 */
public List<UserDetailBean> getBarData() {
	return BarData;
}
public void setBarData(List<UserDetailBean> barData) {
	BarData = barData;
}

private String device_token;
private List<UserDetailBean> BarData;

public String getBarid() {
	return barid;
}
public void setBarid(String barid) {
	this.barid = barid;
}
public String getBarName() {
	return barName;
}
public void setBarName(String barName) {
	this.barName = barName;
}
public String getBarAddress() {
	return barAddress;
}
public void setBarAddress(String barAddress) {
	this.barAddress = barAddress;
}
public String getIsFriend() {
	return isFriend;
}
public void setIsFriend(String isFriend) {
	this.isFriend = isFriend;
}
public String getIsBlack() {
	return isBlack;
}
public void setIsBlack(String isBlack) {
	this.isBlack = isBlack;
}
public String getAction() {
	return action;
}
public void setAction(String action) {
	this.action = action;
}
public String getReturnMsg() {
	return returnMsg;
}
public void setReturnMsg(String returnMsg) {
	this.returnMsg = returnMsg;
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public UserDetailBean getData() {
	return data;
}
public void setData(UserDetailBean data) {
	this.data = data;
}
public DeFriBean getUser() {
	return user;
}
public void setUser(DeFriBean user) {
	this.user = user;
}
public List<FriendBean> getTag() {
	return tag;
}
public void setTag(List<FriendBean> tag) {
	this.tag = tag;
}
public List<FriendBean> getUser_photo() {
	return user_photo;
}
public void setUser_photo(List<FriendBean> user_photo) {
	this.user_photo = user_photo;
}
public List<FriendBean> getUser_visited() {
	return user_visited;
}
public void setUser_visited(List<FriendBean> user_visited) {
	this.user_visited = user_visited;
}
public String getUser_visited_count() {
	return user_visited_count;
}
public void setUser_visited_count(String user_visited_count) {
	this.user_visited_count = user_visited_count;
}
public String getBar_visited_count() {
	return bar_visited_count;
}
public void setBar_visited_count(String bar_visited_count) {
	this.bar_visited_count = bar_visited_count;
}
public String getUser_photo_count() {
	return user_photo_count;
}
public void setUser_photo_count(String user_photo_count) {
	this.user_photo_count = user_photo_count;
}
public String getDevice_token() {
	return device_token;
}
public void setDevice_token(String device_token) {
	this.device_token = device_token;
}
public List<DetailBarBean> getUser_visitedBar() {
	return user_visitedBar;
}
public void setUser_visitedBar(List<DetailBarBean> user_visitedBar) {
	this.user_visitedBar = user_visitedBar;
}
public String getUserPhotoSize() {
	return userPhotoSize;
}
public void setUserPhotoSize(String userPhotoSize) {
	this.userPhotoSize = userPhotoSize;
}
public String getVisitedBarDataSize() {
	return visitedBarDataSize;
}
public void setVisitedBarDataSize(String visitedBarDataSize) {
	this.visitedBarDataSize = visitedBarDataSize;
}
public String getVisitedUserSize() {
	return visitedUserSize;
}
public void setVisitedUserSize(String visitedUserSize) {
	this.visitedUserSize = visitedUserSize;
}
public List<CarSortModel> getUser_cars() {
	return user_cars;
}
public void setUser_cars(List<CarSortModel> user_cars) {
	this.user_cars = user_cars;
}

}
