/*
 * Client-side API layer that turns each app feature into one HTTP round trip and returns the reply
 * as a model bean, a string, a map or null. Two request styles coexist. Older methods put an
 * action code and fields into a map, serialize it with Gson, send it through
 * HttpUtil.postJsonRequest and map the whole reply onto a bean. Newer methods post form fields to
 * a path through HttpUtil.postToServer or doPostToServer with an access token, then read the reply
 * into an HttpReParams envelope whose status 200 means success. On success they copy the envelope
 * data into the bean and mark it with status or okcode "1"; otherwise they copy the server message
 * or a fixed error text. Most failures are caught and printed inside the method, so callers check
 * what comes back rather than catching exceptions.
 */
package com.evsara.aiyep.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evsara.aiyep.model.AccountBean;
import com.evsara.aiyep.model.ActivityBean;
import com.evsara.aiyep.model.BacchusBean;
import com.evsara.aiyep.model.BarBean;
import com.evsara.aiyep.model.BarPhotoBean;
import com.evsara.aiyep.model.CarBean;
import com.evsara.aiyep.model.ChatBean;
import com.evsara.aiyep.model.CityBean;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.GrapBean;
import com.evsara.aiyep.model.HttpReParams;
import com.evsara.aiyep.model.MessageList;
import com.evsara.aiyep.model.MypurseBean;
import com.evsara.aiyep.model.NewUpdateBean;
import com.evsara.aiyep.model.RedBagBean;
import com.evsara.aiyep.model.UpdateBean;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.model.ValidateModelBean;
import com.evsara.aiyep.model.WeixinPay;
import com.evsara.aiyep.model.WithDrawBean;
import com.evsara.aiyep.model.ZhouBianBean;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constant status values and messages and no mutable fields, so one instance can serve
 * many calls; three request methods near the end are static and need no instance at all.
 */
public class Service {
	/**
	 * Written into a bean's status or okcode field when the envelope reports success; the success
	 * test itself compares the envelope status with siStatus, so the two constants must change
	 * together.
	 */
	private final static String piStatus="1";//请求状态成功
	/**
	 * Used as the message only by getBarFromServer and userLogin when no envelope came back; every
	 * other method falls back to serverErrMsg in that case.
	 */
	private final static String NO_CONNECT="网络连接异常，请稍后再试";
	/**
	 * Fallback text for returnMsg when no envelope came back, when a parse step throws in several
	 * methods, or when a call fails without a usable server message.
	 */
	private final static String serverErrMsg="服务器异常，请稍后再试";
	/**
	 * Envelope status that means success for postToServer and doPostToServer replies; a few
	 * methods also map other codes such as 401, 500, 501 and 530 to their own outcome.
	 */
	private final static int siStatus=200;
	/**
	 * The context is neither stored nor used, so constructing a Service has no side effects.
	 */
	public  Service(Context activity){
	}
	/**
	 * Action 10009 request with no other fields. Returns null when postJsonRequest yields null,
	 * the empty UserBean created below when the reply cannot be parsed, and otherwise the reply
	 * mapped field by field onto a new UserBean.
	 */
	public UserBean getUserTag(){
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10009");
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			user=null;
		}else{
			try {
				// Parsing with org.json first makes a reply that is not a JSON object, such as a
				// bare array or an HTML page, throw here; the catch then leaves the empty bean
				// from the top in place instead of null.
				JSONObject obj=new JSONObject(result);
				// The anonymous TypeToken names UserBean as the target type; the object text
				// re-serialized by org.json is what Gson reads.
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * @param accessToken
	 * @return
	 */
	public UserBean getUserTagsFromServer(String accessToken){
		// Reads the tag list from /appUser/tagList with no form fields. On 200 the data array
		// becomes a list of UserBean stored through setData and status becomes "1"; other codes
		// copy the server message, and a missing envelope gives serverErrMsg.
		UserBean user = new UserBean();
		String result=HttpUtil.postToServer("/appUser/tagList",null,true,accessToken);
		HttpReParams re=JSON.parseObject(result, HttpReParams.class);
			try {
				L.e("wh",result==null?"null":result);
				if(re!=null){
					if(siStatus==re.getStatus()){//200 请求成功
						// The data field is read back out of the raw reply as text so fastjson's
						// parseArray can turn it into UserBean items; an exception here leaves
						// status unset.
						JSONObject obj=new JSONObject(result);
						user.setData(JSON.parseArray(obj.getString("data"),UserBean.class));
						user.setStatus(piStatus);
					}else{
						user.setReturnMsg(re.getMsg());
					}
				}else{
					user.setReturnMsg(serverErrMsg);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return user;
	}
	/**
	 * @param mobile
	 * @return
	 */
	public ValidateModelBean sendValidateCodeToServers(String mobile,String accessToken){
		// Requests an SMS code for the number at /iden/sendSMS. On 200 the bean gets status "1",
		// the envelope data and the server message; any other code copies only the message, and a
		// missing envelope gives serverErrMsg.
		ValidateModelBean vmb = new ValidateModelBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("tel", mobile);
		String result=HttpUtil.postToServer("/iden/sendSMS",map,false,accessToken);
		L.e("wh",result==null?"null":result);
		HttpReParams re=JSON.parseObject(result, HttpReParams.class);
			try {
				if(null!=re){
					if(200==re.getStatus()){//200 请求成功
						vmb.setStatus(piStatus);;
						vmb.setData(re.getData());//data 获得验证码
						vmb.setReturnMsg(re.getMsg());
					}else{
						vmb.setReturnMsg(re.getMsg());
					}
				}else{
					vmb.setReturnMsg(serverErrMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return vmb;
	}
	/**
	 * @param mobile
	 * @return
	 */
	public UserBean judgedIsExist(String mobile){
		// Action 10002 request carrying the number under tel; reply handling matches getUserTag,
		// so null means no reply and an empty bean means an unparseable one.
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10002");
		map.put("tel", mobile);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","验证码返回结果->"+(result==null?"null":result));
		if(result==null){
			user=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	/**
	 * @param mobile
	 * @return
	 */
	public UserBean getYanZhen(String mobile){
		// Action 10001 request that sends the number under the key mobile, not tel as in
		// judgedIsExist; reply handling matches getUserTag.
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10001");
		map.put("mobile", mobile);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","验证码返回结果->"+(result==null?"null":result));
		if(result==null){
			user=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * Saves a bar for the user at /appUser/oftenBars. The int barid is sent as its decimal text,
	 * so 42 goes out as "42". On 200 the data array is parsed into UserDetailBean items stored
	 * through setBarData and status becomes "1"; other codes copy the server message, and a
	 * missing envelope gives serverErrMsg.
	 */
	public UserDetailBean uploadBar(int barid,String barName,String barAddress,String accessToken){
		UserDetailBean user = new UserDetailBean();
		Map<String,String>parms=new HashMap<String,String>();
		parms.put("barid", barid+"");
		parms.put("barName", barName);
		parms.put("barAddress", barAddress);
		String result=HttpUtil.postToServer("/appUser/oftenBars",parms,true,accessToken);
		HttpReParams re=JSON.parseObject(result, HttpReParams.class);
		L.e("wh",result==null?"null":result);
				try {
					if (re!=null) {
						if(re.getStatus()==siStatus){
							user.setStatus(piStatus);
							user.setBarData(JSON.parseArray(re.getData(), UserDetailBean.class));
						}else {
							user.setReturnMsg(re.getMsg());
						}
					}else{
						user.setReturnMsg(serverErrMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		return user;
	}
	
	/**
	 * 更新用户信息 个人页面
	 * @param nickname
	 * @param tel
	 * @param pwd
	 * @param sex
	 * @param dimensional
	 * @param birthday
	 * @param constellation
	 * @param height
	 * @param hobby
	 * @param device_type
	 * @param device_token
	 * @return
	 */
	public UserBean updateUserInfo(String userid,String nickname,String tel,String pwd,String sex,String dimensional,String birthday,String constellation,String height,String hobby,String device_type,String device_token,String longitude,String latitude){
		// Action 10008 update that always sends userid but adds each other field only when it has
		// text. TextUtils.isEmpty is true for both null and "", so an empty argument omits the key
		// rather than sending an empty value; nickname "abc" with every other field null sends
		// just action, userid and nickname.
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10008");
		map.put("userid", userid);
		if(!TextUtils.isEmpty(nickname)){
			map.put("nickname", nickname);
		}
		if(!TextUtils.isEmpty(tel)){
			map.put("tel", tel);
		}
		if(!TextUtils.isEmpty(pwd)){
			map.put("pwd", pwd);
		}
		if(!TextUtils.isEmpty(sex)){
			map.put("sex", sex);
		}
		if(!TextUtils.isEmpty(dimensional)){
			map.put("dimensional", dimensional);
		}
		if(!TextUtils.isEmpty(birthday)){
			map.put("birthday", birthday);
		}
		if(!TextUtils.isEmpty(constellation)){
			map.put("constellation", constellation);
		}
		if(!TextUtils.isEmpty(height)){
			map.put("height", height);
		}
		if(!TextUtils.isEmpty(hobby)){
			map.put("hobby", hobby);
		}
		if(!TextUtils.isEmpty(device_type)){
			map.put("device_type", device_type);
		}
		if(!TextUtils.isEmpty(device_token)){
			map.put("device_token", device_token);
		}
		if(!TextUtils.isEmpty(longitude)){
			map.put("longitude", longitude);
		}
		if(!TextUtils.isEmpty(latitude)){
			map.put("latitude", latitude);
		}
		// The filtered map is serialized only after every optional key has been decided, so the
		// request holds exactly the non-empty fields.
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","修改密码发送数据->"+value);
		L.e("zb","修改密码返回数据->"+(result==null?"null":result));
		// Null reply gives null; a reply that fails to parse returns the empty UserBean from the
		// top.
		if(result==null){
			user=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * Generic one-field update: posts userid plus a single caller-chosen key and value to the
	 * caller's url, so param "height" with pvalue "180" sends userid and height=180. Returns "1"
	 * on status 200 and the server message on any other code.
	 */
	public String updateUserModel(String uid,String param ,String pvalue,String accessToken,String url){
		String re=null;
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", uid);
		params.put(param,pvalue);
		String result=HttpUtil.postToServer(url,params,true,accessToken);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
		try {
			L.e("wh","修改状态返回值->"+(result==null?"null":result));
			// Building the org.json object checks that the reply is a JSON object; a JSONException
			// here skips the status test and the method returns the initial null.
			JSONObject obj=new JSONObject(result);
			if(siStatus==httprp.getStatus()){
				re=piStatus;
			}else{
				re=httprp.getMsg();//"错误信息"
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return re;
		
	}
	/**
	 * Posts userid and birthday to the caller's url and reports the outcome in a fastjson object
	 * instead of a bean. Success yields {"okCode":200,"birth":<data>}; failure yields
	 * {"errMsg":<server message>}, or serverErrMsg when no envelope came back.
	 */
	public com.alibaba.fastjson.JSONObject updateUserBirthToSever(String uid,String pvalue,String accessToken,String url) throws JSONException{
		com.alibaba.fastjson.JSONObject reObj=new com.alibaba.fastjson.JSONObject();
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", uid);
		params.put("birthday", pvalue);
		String result=HttpUtil.postToServer(url,params,true,accessToken);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			L.e("wh","修改状态返回值->"+(result==null?"null":result));
			// The null check in this condition and in the errMsg expression keeps a missing
			// envelope on the error branch.
			if(httprp!=null&&siStatus==httprp.getStatus()){
				reObj.put("okCode", 200);
				reObj.put("birth",httprp.getData());
			}else{
				reObj.put("errMsg",httprp!=null?httprp.getMsg():serverErrMsg);//"错误信息"
			}
		return reObj;
	}
	/**
	 * 更新用户状态
	 * @param userid
	 * @param status
	 * @return
	 */
	public UserBean updateState(String userid,String status){
		// Action 10005 request sending userid and the new status value; reply handling matches
		// getUserTag.
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10005");
		map.put("userid", userid);
		map.put("status", status);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","修改状态返回值->"+(result==null?"null":result));
		if(result==null){
			user=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * 增加伙伴
	 * @param tel
	 * @param pwd
	 * @return
	 */
	public DeFriBean addUser(String tel,String pwd){
		// Action 90002 request with tel and pwd, mapped onto a DeFriBean: null for no reply, the
		// empty bean when parsing fails.
		DeFriBean dfb = new DeFriBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "90002");
		map.put("tel", tel);
		map.put("pwd", pwd);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			dfb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				dfb = gson.fromJson(obj.toString(), new TypeToken<DeFriBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dfb;
	}
	
	/*修改背景图片*/
	public UserBean updateBack(String userid,String image){
		// Action 10006 request sending userid and image; reply handling matches getUserTag.
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10006");
		map.put("userid", userid);
		map.put("image", image);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			user=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	/*修改头像*/
	public UserBean updateHead(String userid,String image){
		// Action 10004 request with the same userid and image fields as updateBack and the same
		// reply handling.
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10004");
		map.put("userid", userid);
		map.put("image", image);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			user=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * @param url 上传地址
	 * @param uid
	 * @param barid
	 * @param imgPath 图片路径
	 * @param accessToken
	 * @return 
	 */
	public String uploadBarUserPhotoToServer(String url,String uid,String barid,String imgPath,String accessToken){
		// Uploads the file at imgPath with doPostToServer to the caller's url, also sending the
		// path itself as the image field. Returns the envelope data on 200 and the server message
		// on any other code.
		String reurl="";
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", uid);
		params.put("barid", barid);
		params.put("image", imgPath);
		try {
			String result=HttpUtil.doPostToServer(url,params ,accessToken,new File(imgPath));
			HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
				if(siStatus==httprp.getStatus()){
					reurl=httprp.getData();
				}else{
					reurl=httprp.getMsg();//"错误信息"
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reurl;
		
	}
	
	/**
	 * 修改密码  edit
	 * @param pwd
	 * @param newpwd
	 * @param accessToken
	 * @return UserBean
	 */
	public UserBean editPasswordToService(String pwd,String newpwd,String accessToken){
		// Changes the password at /appUser/editPassword with oldPassword and newPassword. Success
		// sets both okcode and status to "1"; any other code or a missing envelope sets only
		// returnMsg.
		UserBean model=new UserBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("oldPassword", pwd);
		params.put("newPassword",newpwd);
		String result=HttpUtil.postToServer("/appUser/editPassword",params,true,accessToken);
			HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
				if(httprp!=null&&siStatus==httprp.getStatus()){//200
					try {
						model.setOkcode("1");
						model.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					model.setReturnMsg(httprp!=null?httprp.getMsg():serverErrMsg);
				}
		return model;
	}
	/**
	 * 
	 * @param optMode 上传图片(uploadUserImg)
	 * 	        或更换头像 (avatarImg)  或背景（bgImage）
	 * @param uid
	 * @param imgPath 图片路径
	 * @param accessToken
	 * @return avatarImg 返回 url 或 bgImage
	 */
	public String updateHeadImgToServer(String url,String uid,String imgPath,String optMode,String accessToken){
		// Uploads an image file to the caller's url and picks what to return by optMode. On 200:
		// "uploadUserImg" gives "1", "avatarImg" and "bgImage" give the matching field of the data
		// object, "uploadBarUserPhoto" gives the data text, and any other mode gives null. A
		// non-200 code gives the server message; an exception keeps whatever reurl held, at first
		// "".
		String reurl="";
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", uid);
		params.put("image", imgPath);
		try {
			String result=HttpUtil.doPostToServer(url,params ,accessToken,new File(imgPath));
			HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(siStatus==httprp.getStatus()){
				JSONObject obj=new JSONObject(result);
				// This mode needs nothing from data, so success is reported simply as "1".
				if("uploadUserImg".equals(optMode)){//上传用户相册图片
					reurl=piStatus;
				}else {
					// For every other mode data must be a JSON object; if it is not, getJSONObject
					// throws and the catch returns the "" set at the top.
					JSONObject headObj=obj.getJSONObject("data");
					// With data {"avatar":"a.jpg"} the result is "a.jpg"; when the key is missing,
					// reurl stays "".
					if("avatarImg".equals(optMode)){//avatar
						if(headObj.has("avatar")){
							reurl=headObj.getString("avatar");
						}
					}else if ("bgImage".equals(optMode)) {//backgroundimage
						if(headObj.has("backgroundimage")){
							reurl=headObj.getString("backgroundimage");
						}
					}else if ("uploadBarUserPhoto".equals(optMode)) {
						reurl=httprp.getData();
					}else{
						// Unknown modes return null, which differs from the "" of a missing key.
						reurl=null;
					}
				}
			}else{
				reurl=httprp.getMsg();//"错误信息"
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reurl;
		
	}
	/*
	 * 上传车的图片
	 */
	public CarSortModel updateCarInfoToServer(String carid,String image,String accessToken){
		// Uploads a car image for carid to /car/uploadUserCar; the image path is used only as the
		// file, not sent as a field. Gives status "1" on 200 and the server message on other
		// codes, while a missing envelope and any exception both give serverErrMsg.
		CarSortModel model=new CarSortModel();
		Map<String,String>params=new HashMap<String,String>();
		params.put("carid", carid);
		try {
			String result=HttpUtil.doPostToServer("/car/uploadUserCar",params ,accessToken,new File(image));
			HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){
					JSONObject obj=new JSONObject(result);
					model.setStatus(piStatus);
				}else{
					model.setReturnMsg(httprp.getMsg());//"错误信息"
				}
			}else{
				model.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.setReturnMsg(serverErrMsg);
		}
		return model;
		
	}
	/**
	 * 注册伙伴
	 * @param tel
	 * @param pwd
	 * @param nickname  
	 * @param tag_id
	 * @param image
	 * @param birthday
	 * @param constellation
	 * @param dimensional
	 * @return
	 */
	public DeFriBean regiestUser(String username,String pwd,String nickname,String tel,String image,String sex,String tag_id,String dimensional,String birthday,String constellation,String height,String hobby,String device_type,String device_token,String longitude,String latitude){
		// Action 10003 registration that puts every profile field into the request as given,
		// unlike updateUserInfo, which drops empty values. Reply handling matches addUser.
		DeFriBean dfb = new DeFriBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10003");
		map.put("username", username);
		map.put("pwd", pwd);
		map.put("nickname", nickname);
		map.put("tel", tel);
		map.put("image", image);
		map.put("sex", sex);
		map.put("tag_id", tag_id);
		map.put("dimensional", dimensional);
		map.put("birthday", birthday);
		map.put("constellation", constellation);
		map.put("height", height);
		map.put("hobby", hobby);
		map.put("device_type", device_type);
		map.put("device_token", device_token);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			dfb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				dfb = gson.fromJson(obj.toString(), new TypeToken<DeFriBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dfb;
	}
	/**
	 * @param tel
	 * @param pwd
	 * @return
	 * 使用手机号密码注册
	 */
	public DeFriBean regiestUserToServer(String tel,String pwd){
		// Registers by phone and password at /iden/registe with an empty token. On 200 the data
		// object is mapped by Gson into a DeFriBean that replaces the one made here, and okcode
		// becomes "1". A non-200 code or a missing envelope gives serverErrMsg rather than the
		// server's own text.
		DeFriBean dfb = new DeFriBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("pwd", pwd);
		params.put("tel", tel);
		Gson gson = new Gson(); 
		String result=HttpUtil.postToServer("/iden/registe",params,false,"");
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null&&siStatus==httprp.getStatus()){
				try {
					JSONObject obj=new JSONObject(result);
					// obj.getString throws when data is absent, so that case ends in the catch,
					// which copies the server message into the original empty bean.
					dfb = gson.fromJson(obj.getString("data"), new TypeToken<DeFriBean>(){}.getType());
					dfb.setOkcode(piStatus);
				} catch (Exception e) {
					e.printStackTrace();
					dfb.setReturnMsg(httprp.getMsg());
				}
			}else{
				dfb.setReturnMsg(serverErrMsg);
			}
		return dfb;
	}
	/**
	 * @param tel
	 * @param pwd
	 * @return
	 */
	public DeFriBean regUserByTelAndPwd(String tel,String pwd){
		// Posts only tel and pwd, with no action key, through postJsonRequest; reply handling
		// matches addUser.
		DeFriBean dfb = new DeFriBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("pwd", pwd);
		map.put("tel", tel);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("uh", "register-->"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("result", result);
		if(result==null){
			dfb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				dfb = gson.fromJson(obj.toString(), new TypeToken<DeFriBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dfb;
	}
	
	/**
	 * @param tel
	 * @param newPassword
	 * @return
	 * 忘记密码后使用手机号重设密码
	 */
	public DeFriBean updateUserToServer(String tel,String newPassword){
		// Resets a password at /iden/forgetPassword with tel and newPassword and an empty token.
		// Success sets okcode "1"; any other code or a missing envelope sets serverErrMsg.
		DeFriBean dfb = new DeFriBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("newPassword", newPassword);
		params.put("tel", tel);
		Gson gson = new Gson(); 
		String result=HttpUtil.postToServer("/iden/forgetPassword",params,false,"");
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null&&siStatus==httprp.getStatus()){
				try {
					JSONObject obj=new JSONObject(result);
					dfb.setData(dfb);
					dfb.setOkcode(piStatus);
				} catch (Exception e) {
					e.printStackTrace();
					dfb.setReturnMsg(httprp.getMsg());
				}
			}else{
				dfb.setReturnMsg(serverErrMsg);
			}
		return dfb;
	}
	
	public ValidateModelBean updateValCodeToServers(String mobile,String accessToken){
		// Same flow as sendValidateCodeToServers but against /iden/forgetsendSMS: on 200 it stores
		// status "1", data and message; otherwise only a message.
		ValidateModelBean vmb = new ValidateModelBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("tel", mobile);
		String result=HttpUtil.postToServer("/iden/forgetsendSMS",map,false,accessToken);
		L.e("wh",result==null?"null":result);
		HttpReParams re=JSON.parseObject(result, HttpReParams.class);
			try {
				if(null!=re){
					if(200==re.getStatus()){//200 请求成功
						vmb.setStatus(piStatus);;
						vmb.setData(re.getData());//data 获得验证码
						vmb.setReturnMsg(re.getMsg());
					}else{
						vmb.setReturnMsg(re.getMsg());
					}
				}else{
					vmb.setReturnMsg(serverErrMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return vmb;
	}
	/**
	 * 获取推荐的好友
	 * @param longitude
	 * @param latitude
	 * @param gender
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public FriendBean getCommFriend(String longitude,String latitude,String gender,String pageSize,String pageIndex){
		// Action 10022 request with location, gender and paging fields, mapped onto a FriendBean;
		// null for no reply, the empty bean when parsing fails.
		FriendBean fb = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10022");
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("gender", gender);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			fb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				fb = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fb;
	}
	/**
	 * 推荐好吧
	 * @param pageSize
	 * @param pageIndex
	 * @param longitude
	 * @param latitude
	 * @param city 市
	 * @return
	 */
	public BarBean getCommBar(String pageSize,String pageIndex,String longitude,String latitude,String city){
		// Action 20000 request with paging and coordinates plus one place key chosen from the city
		// text; reply handling matches getUserTag but yields a BarBean.
		BarBean bb = new BarBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20000");
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// The place text picks one key by the first matching character, tested in this order:
		// "广州市" goes out as city, "广东省" as province, and names containing 区, 县 or 旗 as district.
		// Because 市 is tested first, "广东省广州市" goes out as city, and a name with none of these
		// characters adds no place key.
		if (city.contains("市")) {
			map.put("city", city);
		}else if (city.contains("省")) {
			map.put("province", city);
		}else if(city.contains("区")||city.contains("县")||city.contains("旗")){
			map.put("district", city);
		}
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			bb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				bb = gson.fromJson(obj.toString(), new TypeToken<BarBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bb;
	}
	/**
	 * 关键字搜索酒吧
	 * @param pageSize
	 * @param pageIndex
	 * @param longitude
	 * @param latitude
	 * @param city
	 * @param barName
	 * @return
	 */
	public BarBean getSearchBar(String pageSize,String pageIndex,String longitude,String latitude,String city,String barName){
		// Action 21001 search that adds barName to the fields of getCommBar and routes the place
		// text by the same character order.
		BarBean bb = new BarBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "21001");
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("barName", barName);
		if (city.contains("市")) {
			map.put("city", city);
		}else if (city.contains("省")) {
			map.put("province", city);
		}else if(city.contains("区")||city.contains("县")||city.contains("旗")){
			map.put("district", city);
		}
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("酒吧搜索发送->"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("酒吧搜索结果->"+(result==null? "null":result));
		if(result==null){
			bb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				bb = gson.fromJson(obj.toString(), new TypeToken<BarBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bb;
	}
	/*
	 * 酒吧列表
	 */
	public DetailBarBean getBarFromServer(String pageSize,String pageIndex,String longitude,String latitude,String cityName,String barName,String condition,String accessToken){
		// Lists bars from /bar/barlist with name, paging, coordinates, condition and cityName. On
		// 200 the data array becomes the barlist of DetailBarBean items, and no status flag is
		// set, so success shows only through barlist. Other codes copy the server message; a
		// missing envelope gives NO_CONNECT.
		DetailBarBean detailBar=new DetailBarBean() ;
		Map<String,String>params=new HashMap<String,String>();
		params.put("name", barName);
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("condition", condition);
		params.put("cityName", cityName);
		String result=HttpUtil.postToServer("/bar/barlist",params,true,accessToken);
			HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
					// The reply is parsed again as a plain fastjson object so the data field can
					// be taken as text for parseArray.
					com.alibaba.fastjson.JSONObject object=JSON.parseObject(result);
					try {
						detailBar.setBarlist(JSON.parseArray(object.getString("data"),DetailBarBean.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					detailBar.setReturnMsg(httprp.getMsg());
				}
			}else{
				detailBar.setReturnMsg(NO_CONNECT);
			}
			
		return detailBar;
	}
	/*
	 * 登录
	 */
	public DeFriBean userLogin(String username,String password,String longitude,String latitude){
		// Logs in at /iden/login with tel and pwd and an empty token. On 200 the data object
		// replaces the bean through Gson and okcode becomes "1"; a parse failure is only printed,
		// leaving the empty bean without okcode or message. Other codes copy the server message; a
		// missing envelope gives NO_CONNECT.
		DeFriBean dfb = new DeFriBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("tel", username);
		params.put("pwd", password);
		Gson gson = new Gson(); 
		String result=HttpUtil.postToServer("/iden/login",params,false,"");
		
		L.e("zb","loggin-->"+result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
					try {
						JSONObject obj=new JSONObject(result);
						dfb = gson.fromJson(obj.getString("data"), new TypeToken<DeFriBean>(){}.getType());
						dfb.setOkcode(piStatus);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					dfb.setReturnMsg(httprp.getMsg());
				}
			}else{
				dfb.setReturnMsg(NO_CONNECT);
			}
		return dfb;
	}
	/*
	 * 修改密码
	 */
	public UserBean changePwd(String tel,String pwd){
		// Action 10019 request with tel and pwd; reply handling matches getUserTag.
		UserBean user = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10019");
		map.put("tel", tel);
		map.put("pwd", pwd);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value.toString());
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			user=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				user = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	/**
	 * 获取酒吧详细信息
	 * @param barId
	 * @return
	 */
	public BarBean getDetailBar(String barId){
		// Posts only barid, with no action key, through postJsonRequest and maps the reply onto a
		// BarBean; null for no reply, the empty bean when parsing fails.
		BarBean bb = new BarBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("barid", barId);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("酒吧详情信息-->"+(result==null? "null":result));
		if(result==null){
			bb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				bb = gson.fromJson(obj.toString(), new TypeToken<BarBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bb;
	}
	
	/**
	 * 是否邻近
	 * @param userid
	 * @param pageSize
	 * @param pageIndex
	 * @param ulongitude
	 * @param ulatitude
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public ZhouBianBean whetherLocation(String userid,String pageSize,String pageIndex,String ulongitude,String ulatitude,String latitude,String longitude){
		// Action 20040 request carrying two coordinate pairs, the u-prefixed pair and the plain
		// pair, plus userid and paging, mapped onto a ZhouBianBean. getXCPuYou uses the same
		// action code with a different field set.
		ZhouBianBean zhouBianBean = new ZhouBianBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20040");
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("ulongitude", ulongitude);
		map.put("ulatitude", ulatitude);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","现场蒲友返回数据->"+(result==null?"null":result));
		if(result==null){
			zhouBianBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				zhouBianBean= gson.fromJson(obj.toString(), new TypeToken<ZhouBianBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return zhouBianBean;
	}
	
	/**
	 * 添加到去过
	 * @param barId
	 * @param userid
	 * @param gender
	 * @return
	 */
	public BarBean UpdateZuji(String barId,String userid,String gender){
		// Action 20006 request with barid, userid and gender; reply handling matches getCommBar.
		BarBean bb = new BarBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20006");
		map.put("barid", barId);
		map.put("userid", userid);
		map.put("gender", gender);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			bb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				bb = gson.fromJson(obj.toString(), new TypeToken<BarBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bb;
	}
	/**
	 * @title 预览图列表
	 * @param barId
	 * @param accessToken
	 * @return
	 */
	public ZhouBianBean getYulanTu(String barId,String accessToken){
		// Reads /bar/barPhoto for barid. On 200 the data array becomes ZhouBianBean items and
		// status becomes "1", but a parse exception is only printed and leaves status unset. Other
		// codes copy the server message; a missing envelope gives serverErrMsg.
		ZhouBianBean zhouBianBean=new ZhouBianBean(); 
		Map<String,String>params=new HashMap<String,String>();
		params.put("barid", barId);
		String result=HttpUtil.postToServer("/bar/barPhoto",params,true,accessToken);
			HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
					com.alibaba.fastjson.JSONObject object=JSON.parseObject(result);
					try {
						zhouBianBean.setData(JSON.parseArray(object.getString("data"),ZhouBianBean.class));
						zhouBianBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					zhouBianBean.setReturnMsg(httprp.getMsg());
				}
			}else {
				zhouBianBean.setReturnMsg(serverErrMsg);
			}
		return zhouBianBean;
		
	}
	/*
	 * @title 酒吧预览图
	 */
	public BarPhotoBean getBarPhotoBean(String barId,String accessToken){
		// Same endpoint as getYulanTu but fills a BarPhotoBean and sets no status flag on success.
		// A parse failure copies the server message; any non-200 code or a missing envelope gives
		// serverErrMsg.
		BarPhotoBean barPhotoBean = new BarPhotoBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("barid", barId);
		String result=HttpUtil.postToServer("/bar/barPhoto",params,true,accessToken);
			HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null&&siStatus==httprp.getStatus()){//200
				com.alibaba.fastjson.JSONObject object=JSON.parseObject(result);
				try {
					barPhotoBean.setBarPhotos(JSON.parseArray(object.getString("data"),BarPhotoBean.class));
				} catch (Exception e) {
					e.printStackTrace();
					barPhotoBean.setReturnMsg(httprp.getMsg());
				}
			}else{
				barPhotoBean.setReturnMsg(serverErrMsg);
			}
			
		return barPhotoBean;
	}
	/**
	 * 获取热门城市
	 * @return
	 */
	public CityBean getHotCity(){
		// Action 23000 request asking for up to 1000 entries at page index 0 in one call; reply
		// handling matches getUserTag but yields a CityBean.
		CityBean cb = new CityBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "23000");
		map.put("pageSize", "1000");
		map.put("pageIndex", "0");
		Gson gson = new Gson(); 
		String value = gson.toJson(map); 
		L.e("aiyep","选择城市发送数据->"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("aiyep","选择城市获得数据-》"+(result==null? "null":result));
		if(result==null){
			cb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				cb = gson.fromJson(obj.toString(), new TypeToken<CityBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cb;
	}
	/**
	 * 获得所有的地区名
	 * @param city
	 * @return
	 */
	public FriendBean getAllRegion(String city){
		// Action 23001 request with city and the same fixed paging as getHotCity, mapped onto a
		// FriendBean.
		FriendBean fb = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "23001");
		map.put("city", city);
		map.put("pageSize", "1000");
		map.put("pageIndex", "0");
		Gson gson = new Gson(); 
		String value = gson.toJson(map); 
		L.e("aiyep","获得地区列表发送数据->"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("aiyep","获得地区列表获得数据->"+(result==null? "null":result));
		if(result==null){
			fb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				fb = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fb;
	}
	/**
	 * 获取周边酒吧
	 * @param longitude
	 * @param latitude
	 * @param typeid 类型
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public ZhouBianBean getZhouBian(String longitude,String latitude,String typeid,String pageSize,String pageIndex){
		// Action 20005 request with coordinates, typeid and paging, mapped onto a ZhouBianBean;
		// the request is logged twice, under two tags.
		ZhouBianBean zhouBianBean = new ZhouBianBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20005");
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("typeid", typeid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","周边发送数据->"+value);
		L.e("zb","周边获得数据->"+(result==null?"null":result));
		if(result==null){
			zhouBianBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				zhouBianBean= gson.fromJson(obj.toString(), new TypeToken<ZhouBianBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return zhouBianBean;
	}
	/**
	 * 现场蒲友
	 * @param barid
	 * @param userid
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public FriendBean getXCPuYou(String barid,String userid,String pageSize,String pageIndex,String longitude,String latitude,int sex){
		// Action 20040 request with bar, user, paging and coordinates; the int sex is sent as text
		// through String.valueOf, so 1 goes out as "1". Reply handling yields a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20040");
		map.put("sex", String.valueOf(sex));
		map.put("barid", barid);
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","现场蒲友返回数据->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean= gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 20003 request with the same fields as getXCPuYou minus the coordinates; same reply
	 * handling.
	 */
	public FriendBean getOYPuYou(String barid,String userid,String pageSize,String pageIndex,int sex){
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20003");
		map.put("sex", String.valueOf(sex));
		map.put("barid", barid);
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","我要偶遇 返回数据->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean= gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * 酒吧照片墙
	 * @param barid
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public FriendBean getPhotoWall(String barid,String pageSize,String pageIndex){
		// Action 20007 request with barid and paging, mapped onto a FriendBean; null for no reply,
		// the empty bean when parsing fails.
		FriendBean freindBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20007");
		map.put("barid", barid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			freindBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				freindBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return freindBean;
	}
	/**
	 * 酒吧照片墙
	 * @param barid
	 * @param pageSize
	 * @param pageIndex
	 * @param accessToken
	 * @return
	 */
	public FriendBean getPhotoWallFromServer(String barid,String pageSize,String pageIndex,String accessToken){
		// Reads /bar/barUserPhotoList for barid with paging. On 200 the data array becomes
		// FriendBean items and status becomes "1"; a parse exception leaves status unset. Other
		// codes copy the server message; a missing envelope gives serverErrMsg.
		FriendBean friendBean = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("barid", barid);
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
		String result=HttpUtil.postToServer("/bar/barUserPhotoList",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){
					try {
						JSONObject object=new JSONObject(result);
						friendBean.setData(JSON.parseArray(object.getString("data"),FriendBean.class));
						friendBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					friendBean.setReturnMsg(httprp.getMsg());//错误信息
				}
			}else{
				friendBean.setReturnMsg(serverErrMsg);
			}
		return friendBean;
	}
	/**
	 * @param image 上传到pictureWall的集合
	 * @param user_id 上传图片的用户ID
	 * @param bar_id
	 * @return
	 */
	public FriendBean postPhoto(JSONArray image,String user_id,String bar_id){
		FriendBean fb = new FriendBean();
		Gson gson = new Gson(); 
		// Built as an org.json object rather than a string map so the image JSONArray is sent as a
		// nested array instead of as quoted text.
		JSONObject value=new JSONObject(); 
		try {
			value.put("action", "10012");
			value.put("image", image);
			value.put("userid", user_id);
			// bar_id is added only when it has text; null or "" leaves the key out.
			if(!TextUtils.isEmpty(bar_id))
				value.put("bar_id", bar_id);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		L.e("value", value.toString());
		// Reply handling matches getUserTag but yields a FriendBean.
		String result=HttpUtil.postJsonRequest(value.toString());
		if(result==null){
			fb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				fb = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fb;
	}
	/**
	 * @param userid
	 * @param photoid
	 * @return
	 */
	public FriendBean deletePhoto(String userid,String photoid){
		// Action 10013 request with userid and photoid, built as an org.json object like
		// postPhoto; reply handling yields a FriendBean.
		FriendBean fb = new FriendBean();
		Gson gson = new Gson(); 
		JSONObject value=new JSONObject(); 
		try {
			value.put("action", "10013");
			value.put("userid", userid);
			value.put("photoid", photoid);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		L.e("value", value.toString());
		String result=HttpUtil.postJsonRequest(value.toString());
		if(result==null){
			fb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				fb = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fb;
	}
	/*
	 * 通过用户ID获取他的好友列表
	 */
	public FriendBean getFriendList(String userid,String pageSize,String pageIndex){
		// Action 30001 request with userid and paging; reply handling matches getPhotoWall.
		FriendBean freindBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "30001");
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			freindBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				freindBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return freindBean;
	}
	/**
	 * 每日浦友
	 * @param userid 自己的用户ID
	 * @param pageSize
	 * @param pageIndex
	 * @param longitude
	 * @param latitude
	 * @param gender
	 * @param status
	 * @return
	 */
	public FriendBean getEveryFriend(String userid,String pageSize,String pageIndex,String longitude,String latitude,String gender,String status){
		// Action 20041 request with userid, paging, coordinates, gender and status, mapped onto a
		// FriendBean; the raw reply is logged.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20041");
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("gender", gender);
		map.put("status", status);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","附近的人"+(result==null? "null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/*
	 *  更新用户经纬度
	 */
	public FriendBean updateLatLng(String userid,String longitude,String latitude){
		// Action 10007 request with userid and both coordinates, mapped onto a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10007");
		map.put("userid", userid);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("caizh", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/*
	 * 大榜  40015
	 */
	public FriendBean getDaBang(String gender){
		// Action 40015 request with only gender, mapped onto a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "40015");
		map.put("gender", gender);
		Gson gson = new Gson(); 
		String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 10014 request with userid, mapped onto a DeFriBean; null for no reply, the empty bean
	 * when parsing fails.
	 */
	public DeFriBean getDeFriInfo(String userid){
		DeFriBean deFriBean = new DeFriBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10014");
		map.put("userid", userid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb", "10014返回值->"+(result==null?"null":result));
		if(result==null){
			deFriBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				deFriBean = gson.fromJson(obj.toString(), new TypeToken<DeFriBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deFriBean;
	}
	/**
	 * tag标签
	 * @param userid
	 * @return
	 */
	public FriendBean getDeFriTag(String userid){
		// Action 10010 request with userid, mapped onto a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10010");
		map.put("userid", userid);
		Gson gson = new Gson(); 
		String value = gson.toJson(map); 
		L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","tag返回数据->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 10160 request; the argument order here is pageIndex before pageSize, the reverse of
	 * getZuJi and getFriendList, so callers must pass them in that order.
	 */
	public FriendBean getVisited(String userid,String pageIndex,String pageSize){
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10160");
		map.put("userid", userid);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Gson gson = new Gson(); 
		String value = gson.toJson(map); 
		L.e("zb", "访客接口发送数据->"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","访客返回数据->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/*
	 * 足迹
	 */
	public FriendBean getZuJi(String userid,String pageSize,String pageIndex){
		// Action 10016 request with userid and paging, taking pageSize before pageIndex; reply
		// handling yields a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10016");
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		Gson gson = new Gson(); 
		String value = gson.toJson(map); 
        L.e("zb", "足迹发送信息"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","足迹返回数据->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	
	/**
	 * 他人照片墙 10011
	 * @param userid
	 * @param pageSize
	 * @param pageIndex
	 * @param op_type
	 * @return
	 */
	public FriendBean getOtherPhotoWall(String userid,String pageSize,String pageIndex,String op_type){
		// Action 10011 request with userid, paging and op_type, mapped onto a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10011");
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("op_type", op_type);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb", "照片墙返回数据->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * 加好友
	 * @param userid
	 * @param targetuserid
	 * @return
	 */
	public FriendBean addFriend(String userid,String targetuserid){
		// Action 10172 request with userid and targetuserid; the FriendBean reply follows the
		// getUserTag pattern.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10172");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * 反向加好友
	 * @param userid
	 * @param targetuserid
	 * @return
	 */
	public FriendBean fankiuFri(String userid,String targetuserid){
		// Action 30002 request with userid and targetuserid, handled like addFriend.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "30002");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * 删除好友
	 * @param userid
	 * @param targetuserid
	 * @return
	 */
	public FriendBean delFriend(String userid,String targetuserid){
		// Action 30003 request with userid and targetuserid, handled like addFriend.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "30003");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 10170 request with userid and targetuserid, handled like addFriend.
	 */
	public FriendBean laheiFriend(String userid,String targetuserid){
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10170");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 10173 request with userid and targetuserid, handled like addFriend.
	 */
	public FriendBean cancellaheiFriend(String userid,String targetuserid){
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10173");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 10171 request with userid and targetuserid, handled like addFriend.
	 */
	public FriendBean jubaoFriend(String userid,String targetuserid){
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10171");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 30000 request with userid and targetuserid, handled like addFriend; the raw reply is
	 * also logged.
	 */
	public FriendBean JudgeIsFri(String userid,String targetuserid){
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "30000");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","是否朋友返回值->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * 修改tag
	 * @param userid
	 * @param tagId
	 * @return
	 */
	public FriendBean updateTag(String userid,String tagId){
		// Action 10110 request sending tagId under the key tag_id, mapped onto a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10110");
		map.put("userid", userid);
		map.put("tag_id", tagId);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * @param uid
	 * @param tagsName
	 * @param accessToken
	 * @return
	 */
	public FriendBean updateTagsToServer(String uid,String tagsName,String accessToken){
		// Saves tags at /appUser/editTag with tag and userid. On 200 the data text is stored as
		// tagName and status becomes "1"; otherwise returnMsg holds the server message, or
		// serverErrMsg when no envelope came back.
		FriendBean friendBean = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("tag", tagsName);
		params.put("userid", uid);
		String result=HttpUtil.postToServer("/appUser/editTag",params,true,accessToken);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null&&siStatus==httprp.getStatus()){
				try {
					JSONObject obj=new JSONObject(result);
					friendBean.setTagName(obj.getString("data"));
					friendBean.setStatus(piStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				friendBean.setReturnMsg(httprp!=null?httprp.getMsg():serverErrMsg);
			}
		return friendBean;
	}
	
	/**
	 * Action 10020 request with only image, mapped onto a FriendBean.
	 */
	public FriendBean postChatPic(String image){
		FriendBean fb = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10020");
		map.put("image", image);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
        String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			fb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				fb = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fb;
	}
	/**
	 * Action 10021 request with only audio, handled like postChatPic.
	 */
	public FriendBean postChatVoice(String audio){
		FriendBean fb = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10021");
		map.put("audio", audio);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
        String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			fb=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				fb = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fb;
	}
	/**
	 * @param userid
	 * @param content
	 * @return
	 */
	public FriendBean getComment(String userid,String content){
		// Action 90003 request with userid and content, mapped onto a FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "90003");
		map.put("userid", userid);
		map.put("content", content);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * Action 90004 request with no other fields, mapped onto an UpdateBean; null for no reply, the
	 * empty bean when parsing fails.
	 */
	public UpdateBean checkVersion(){
		UpdateBean update = new UpdateBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "90004");
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			update=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				update = gson.fromJson(obj.toString(), new TypeToken<UpdateBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return update;
	}
	/**
	 * 
	 * @param userid
	 * @param mobile
	 * @return
	 */
	public UserBean getModifyPhone(String userid,String mobile){
		// Action 10114 request with the new number under tel plus userid, mapped onto a UserBean.
		UserBean userBean = new UserBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10114");
		map.put("tel", mobile);
		map.put("userid", userid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			userBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				userBean = gson.fromJson(obj.toString(), new TypeToken<UserBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userBean;
	}
	
	/**
	 * Action 90005 request sending the fixed ostype value with the caller's version text, mapped
	 * onto a NewUpdateBean.
	 */
	public NewUpdateBean upDateApp(String hint){
		NewUpdateBean updateBean = new NewUpdateBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "90005");
		map.put("ostype", "2");
		map.put("version", hint);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
        L.e("zb", "value::==>>>>"+value);
		String result=HttpUtil.postJsonRequest(value);
		if(result==null){
			updateBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				updateBean = gson.fromJson(obj.toString(), new TypeToken<NewUpdateBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return updateBean;
	}
	/**
	 * 搜索车
	 * @param car_pid
	 * @param keyword
	 * @return
	 */
	public CarBean searchCar(String car_pid,String keyword){
		// Starts from null rather than an empty bean, so a reply that fails to parse returns null
		// just like a missing reply.
		CarBean carBean = null;
		// Action 10024 request with car_pid and keyword; the reply and its length are logged
		// before mapping onto a CarBean.
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10024");
		map.put("car_pid", car_pid);
		map.put("keyword", keyword);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
        L.e("zb", "value::==>>>>"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb", "result ->"+(result==null?"null":result));
		L.e("zb", "result长度->"+(result==null?"0":result.length()));
		if(result==null){
			carBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				carBean = gson.fromJson(obj.toString(), new TypeToken<CarBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return carBean;
	}
	/**
	 * 修改车辆信息
	 * 品牌，型号如果为空
	 * @param userid
	 * @param cartype
	 * @param typeid
	 * @return
	 */
	public CarBean updateCarInfo(String userid,String cartype,String brandid,String typeid,String image){
		// Like searchCar, starts from null, so any failure returns null.
		CarBean carBean = null;
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "10025");
		map.put("userid", userid);
		map.put("cartype", cartype);
		map.put("brandid", brandid);
		map.put("typeid", typeid);
		// The image key is always present: null or "" is sent as "", so image null goes out as
		// "image":"".
		if(TextUtils.isEmpty(image)){
			map.put("image", "");
		}else{
			map.put("image", image);
		}
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
        L.e("zb", "value::==>>>>"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","result ->"+(result==null?"null":result));
		L.e("zb","result长度->"+(result==null?"0":result.length()));
		if(result==null){
			carBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				carBean = gson.fromJson(obj.toString(), new TypeToken<CarBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return carBean;
	}
	
	
	
	
	/**
	 * 朋友
	 * @param userid
	 * @param barid
	 * @param pageSize
	 * @param pageIndex
	 * @param gender
	 * @return
	 */
	public FriendBean getOYFriends(String userid,String barid,String pageSize,String pageIndex,String gender,String status){
		// Action 20004 request with userid, barid, paging, gender and status, mapped onto a
		// FriendBean.
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20004");
		map.put("userid", userid);
		map.put("barid", barid);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		map.put("gender", gender);
		map.put("status", status);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("value", value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("result",result==null? "null":result);
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean = gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * @param barid
	 * @param pageSize
	 * @param pageIndex
	 * @param gender
	 * @param accessToken
	 * @return
	 */
	public FriendBean getOYFriendsFromServer(String barid,String pageSize,String pageIndex,String gender,String accessToken){
		// Reads /bar/barMeet for barid, sending gender under the key sex. On 200 the data array
		// becomes FriendBean items and status becomes "1"; a parse exception leaves status unset.
		// Other codes copy the server message; a missing envelope gives serverErrMsg.
		FriendBean friendBean = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("barid", barid);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("sex", gender);
		String result=HttpUtil.postToServer("/bar/barMeet",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){
					try {
						JSONObject object=new JSONObject(result);
						friendBean.setData(JSON.parseArray(object.getString("data"),FriendBean.class));
						friendBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					friendBean.setReturnMsg(httprp.getMsg());//错误信息
				}
			}else{
				friendBean.setReturnMsg(serverErrMsg);
			}
		return friendBean;
	}
	/**
	 * 附近的人
	 * @param barid
	 * @param pageSize
	 * @param pageIndex
	 * @param gender
	 * @param accessToken
	 * @return
	 */
	public FriendBean getappUserByDistanceFromServer(String barid,String pageSize,String pageIndex,String gender,String accessToken){
		// Reads /appUser/appUserByDistance with paging, barid and gender sent as sex. On 200 the
		// data array becomes FriendBean items with status "1". A non-200 code or a parse exception
		// sets status "-1" with the server message, and a missing envelope sets only serverErrMsg.
		FriendBean friendBean = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("barid", barid);
		params.put("sex", gender);
		String result=HttpUtil.postToServer("/appUser/appUserByDistance",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
		// The reply is parsed once more as a plain object so the data array can be read as text.
		com.alibaba.fastjson.JSONObject obj=JSON.parseObject(result);
			if(httprp!=null){
				try {
					if(siStatus==httprp.getStatus()){
						friendBean.setData(JSON.parseArray(obj.getString("data"),FriendBean.class));
						friendBean.setStatus(piStatus);
					}else{
						friendBean.setReturnMsg(httprp.getMsg());//错误信息
						friendBean.setStatus("-1");
					}
				} catch (Exception e) {
					e.printStackTrace();
					friendBean.setReturnMsg(httprp.getMsg());//错误信息
					friendBean.setStatus("-1");
				}
			}else{
				friendBean.setReturnMsg(serverErrMsg);//错误信息
			}
		return friendBean;
	}
	/**
	 * @param userid
	 * @param pageSize
	 * @param pageIndex
	 * @param accessToken
	 * @return
	 */
	public FriendBean getUserPhtotsFromServer(String userid,String pageSize,String pageIndex,String accessToken){
		// Reads /appUser/appUserPhoto for userid with paging into FriendBean items with status
		// "1". A missing envelope sets nothing at all, so the bean returns with neither status nor
		// message.
		FriendBean friendBean = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		String result=HttpUtil.postToServer("/appUser/appUserPhoto",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){
					try {
						JSONObject object=new JSONObject(result);
						friendBean.setData(JSON.parseArray(object.getString("data"),FriendBean.class));
						friendBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					friendBean.setReturnMsg(httprp.getMsg());//错误信息
				}
			}
		return friendBean;
	}
	
	/**
	 * @param accessToken
	 * @return
	 */
	public FriendBean getMyFriendFromServer(String accessToken){
		// Reads /im/friends with no form fields and builds one FriendBean per entry in the data
		// array.
		FriendBean friendBean=new FriendBean();
		String result=HttpUtil.postToServer("/im/friends",null,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			try {
				if(httprp==null){
					friendBean.setReturnMsg(serverErrMsg);//返回值为空
				}else {
					if(siStatus==httprp.getStatus()){
						List<FriendBean>fblists=new ArrayList<FriendBean>();
						// The envelope data is text holding the array; it is parsed here into
						// fastjson objects.
						com.alibaba.fastjson.JSONArray friendsList= JSON.parseArray(httprp.getData());
						// Status "1" is set only when at least one friend is present; an empty or
						// absent array leaves status unset and stores a no-friends message
						// instead.
						if(friendsList!=null&&friendsList.size()>0){
							friendBean.setStatus(piStatus);
							for (int jo =0;jo< friendsList.size(); jo++) {
								com.alibaba.fastjson.JSONObject joo=friendsList.getJSONObject(jo);
								FriendBean fbo=new FriendBean();
								// Keys are flat strings that contain dots and are looked up
								// literally, not as nested paths: an entry
								// {"friend.id":"7","friend.nickName":"x"} fills hxuserid "7" and
								// nickname "x", while {"friend":{"id":"7"}} fills nothing.
								if(joo.containsKey("friend.id")){
									fbo.setHxuserid(joo.getString("friend.id"));
								}
								if (joo.containsKey("friend.nickName")) {
									fbo.setNickname(joo.getString("friend.nickName"));
								}
								if (joo.containsKey("friend.userName")) {
									fbo.setUserName(joo.getString("friend.userName"));
								}
								if (joo.containsKey("friend.avatarImage.thumbPath")) {
									fbo.setAvatar(joo.getString("friend.avatarImage.thumbPath"));
								}
								if (joo.containsKey("friend.bacchus")) {
									fbo.setBacchus(joo.getString("friend.bacchus"));
								}
								// Every entry is added even if none of its keys matched, so the
								// list length always equals the array length.
								fblists.add(fbo);
							}
							friendBean.setData(fblists);
						}else{
							friendBean.setReturnMsg("暂无任何好友");
						}
					}else{
						friendBean.setReturnMsg(httprp.getMsg());//访问服务器的异常
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return friendBean;
	}
	/**
	 * @param fid
	 * @param accessToken
	 * @return
	 */
	public FriendBean addMyFriendFromServer(String fid,String accessToken){
		// Posts fid to /im/friend/add and reads data as a friend array in the same flat-key form
		// as getMyFriendFromServer, with the same status and message rules.
		FriendBean friendBean=new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("fid", fid);
		String result=HttpUtil.postToServer("/im/friend/add",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			try {
				if(httprp==null){
					friendBean.setReturnMsg(serverErrMsg);//返回值为空
				}else {
					if(siStatus==httprp.getStatus()){
						List<FriendBean>fblists=new ArrayList<FriendBean>();
						com.alibaba.fastjson.JSONArray friendsList= JSON.parseArray(httprp.getData());
						if(friendsList!=null&&friendsList.size()>0){
							friendBean.setStatus(piStatus);
							for (int jo =0;jo< friendsList.size(); jo++) {
								com.alibaba.fastjson.JSONObject joo=friendsList.getJSONObject(jo);
								FriendBean fbo=new FriendBean();
								if(joo.containsKey("friend.id")){
									fbo.setHxuserid(joo.getString("friend.id"));
								}
								if (joo.containsKey("friend.nickName")) {
									fbo.setNickname(joo.getString("friend.nickName"));
								}
								if (joo.containsKey("friend.userName")) {
									fbo.setUserName(joo.getString("friend.userName"));
								}
								if (joo.containsKey("friend.avatarImage.thumbPath")) {
									fbo.setAvatar(joo.getString("friend.avatarImage.thumbPath"));
								}
								if (joo.containsKey("friend.bacchus")) {
									fbo.setBacchus(joo.getString("friend.bacchus"));
								}
								fblists.add(fbo);
							}
							friendBean.setData(fblists);
						}else{
							friendBean.setReturnMsg("暂无任何好友");
						}
					}else{
						friendBean.setReturnMsg(httprp.getMsg());//访问服务器的异常
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return friendBean;
	}
	/**
	 * @param uid
	 * @param fid
	 * @param accessToken
	 * @return
	 */
	public FriendBean deleteMyFriendFromServer(String uid,String fid,String accessToken){
		// Posts uid and fid to /im/friend/remove; reply parsing matches getMyFriendFromServer
		// except that friend.bacchus is not read and an empty array stores a different message.
		FriendBean friendBean=new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("uid", uid);
		params.put("fid", fid);
		String result=HttpUtil.postToServer("/im/friend/remove",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			try {
				if(httprp==null){
					friendBean.setReturnMsg(serverErrMsg);//返回值为空
				}else {
					if(siStatus==httprp.getStatus()){
						List<FriendBean>fblists=new ArrayList<FriendBean>();
						com.alibaba.fastjson.JSONArray friendsList= JSON.parseArray(httprp.getData());
						if(friendsList!=null&&friendsList.size()>0){
							friendBean.setStatus(piStatus);
							for (int jo =0;jo< friendsList.size(); jo++) {
								com.alibaba.fastjson.JSONObject joo=friendsList.getJSONObject(jo);
								FriendBean fbo=new FriendBean();
								if(joo.containsKey("friend.id")){
									fbo.setHxuserid(joo.getString("friend.id"));
								}
								if (joo.containsKey("friend.nickName")) {
									fbo.setNickname(joo.getString("friend.nickName"));
								}
								if (joo.containsKey("friend.userName")) {
									fbo.setUserName(joo.getString("friend.userName"));
								}
								if (joo.containsKey("friend.avatarImage.thumbPath")) {
									fbo.setAvatar(joo.getString("friend.avatarImage.thumbPath"));
								}
								fblists.add(fbo);
							}
							friendBean.setData(fblists);
						}else{
							friendBean.setReturnMsg("该好友不存在");
						}
					}else{
						friendBean.setReturnMsg(httprp.getMsg());//访问服务器的异常
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return friendBean;
	}
	/**
	 * Reads /appUser/appUserVisitedBar for userid with paging into FriendBean items with status
	 * "1"; as in getUserPhtotsFromServer, a missing envelope sets neither status nor message.
	 */
	public FriendBean getUserFootStepFromServer(String userid,String pageSize,String pageIndex,String accessToken){
		FriendBean FootSetpBean = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		String result=HttpUtil.postToServer("/appUser/appUserVisitedBar",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){
					try {
						JSONObject object=new JSONObject(result);
						FootSetpBean.setData(JSON.parseArray(object.getString("data"),FriendBean.class));
						FootSetpBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					FootSetpBean.setReturnMsg(httprp.getMsg());
				}
			}
		return FootSetpBean;
	}
	
	/**
	 * @param cityName
	 * @param name
	 * @param gender
	 * @param status
	 * @param accessToken
	 * @return
	 */
	public FriendBean getNearByUserFromServer(String cityName,String name,String gender,String status,String pageSize,String pageIndex,String accessToken){
		
		// Reads /appUser/appUserList with paging plus each optional filter only when it is
		// non-null and non-empty; name "" and gender "1" add just sex=1. Success marks okcode, not
		// status, with "1".
		FriendBean fb = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		if(name!=null&&!"".equals(name))
			params.put("name", name);
		if(cityName!=null&&!"".equals(cityName))
			params.put("cityName", cityName);
		if(gender!=null&&!"".equals(gender))
			params.put("sex", gender);
		if (status!=null&&!"".equals(status)){
			params.put("status", status);
		}
		params.put("userid", accessToken);
		String result=HttpUtil.postToServer("/appUser/appUserList",params,true,accessToken);
		L.e("wh1",result==null? "null":result);
		// Non-200 codes copy the server message; a missing envelope gives serverErrMsg; a parse
		// exception leaves okcode unset.
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
					try {
						JSONObject obj=new JSONObject(result);
						fb.setData(JSON.parseArray(obj.getString("data"),FriendBean.class));
						fb.setOkcode(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					fb.setReturnMsg(httprp.getMsg());
				}
			}else{
				fb.setReturnMsg(serverErrMsg);
			}
		return fb;
	}
	public FriendBean getRankingListFromServer(String gender,String accessToken){
		
		// Reads /appUser/yepRankingList, adding sex only when gender has text, so an empty gender
		// sends no form fields. Success gives FriendBean items and status "1".
		FriendBean fb = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		if(gender!=null&&!"".equals(gender))
			params.put("sex", gender);
		String result=HttpUtil.postToServer("/appUser/yepRankingList",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
					try {
						JSONObject obj=new JSONObject(result);
						fb.setData(JSON.parseArray(obj.getString("data"),FriendBean.class));
						fb.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					fb.setReturnMsg(httprp.getMsg());
				}
			}else{
				fb.setReturnMsg(serverErrMsg);
			}
		return fb;
	}
	public FriendBean getUserVisitedFromServer(String userid,String pageIndex,String pageSize,String accessToken){
		// Reads /appUser/appUserVisited for userid, taking pageIndex before pageSize like
		// getVisited. Success gives FriendBean items with status "1"; a missing envelope sets
		// nothing.
		FriendBean friendBean = new FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		String result=HttpUtil.postToServer("/appUser/appUserVisited",params,true,accessToken);
		L.e("wh",result==null? "null":result);
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){
					try {
						JSONObject object=new JSONObject(result);
						friendBean.setData(JSON.parseArray(object.getString("data"),FriendBean.class));
						friendBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					friendBean.setReturnMsg(httprp.getMsg());
				}
			}
		return friendBean;
	}
	/**
	 * 得到车系列表
	 * @param accessToken
	 * @return
	 */
	public CarSortModel carListFromServers(String accessToken){
		// Reads /car/carList with an empty form map. On 200 the raw data text is stored whole
		// through setAllCarData and status becomes "1"; the server message is copied whatever the
		// code, so a success also carries a message.
		CarSortModel model=new  CarSortModel();
		Map<String,String>params=new HashMap<String,String>();
		String result=HttpUtil.postToServer("/car/carList",params,true,accessToken);
				HttpReParams re=JSON.parseObject(result, HttpReParams.class);
				// Replacing null with the text "null" only serves the log call; the envelope was
				// already parsed from the original value.
				result=result==null?"null":result;
				L.e("wh",result);
				try {
					if (re!=null) {
						if(siStatus==re.getStatus()){
							model.setStatus(piStatus);
							model.setAllCarData(re.getData());
						}
						model.setReturnMsg(re.getMsg());
					}else{
						model.setReturnMsg(serverErrMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return model;
	}
	/**
	 * 得到车系型号列表接口
	 * @param carid
	 * @param accessToken
	 * @return
	 */
	public CarSortModel carListByTypeFromServer(String carid,String accessToken){
		// Reads /car/carListByType for carid. On 200 the data array becomes CarSortModel items in
		// carTypeDatas with status "1"; other codes copy the server message, and a missing
		// envelope gives serverErrMsg.
		CarSortModel model=new  CarSortModel();
		Map<String,String>params=new HashMap<String,String>();
		params.put("carid", carid);
		String result=HttpUtil.postToServer("/car/carListByType",params,true,accessToken);
				HttpReParams re=JSON.parseObject(result, HttpReParams.class);
				result=result==null?"null":result;
				L.e("wh",result);
				try {
					if (re!=null) {
						if(siStatus==re.getStatus()){
							model.setStatus(piStatus);
							model.setCarTypeDatas(JSON.parseArray(re.getData(), CarSortModel.class));
						}else {
							model.setReturnMsg(re.getMsg());
						}
					}else{
						model.setReturnMsg(serverErrMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return model;
	}
	
	/**
	 * 发送打赏
	 * @param toUid
	 * @param price
	 * @param accessToken
	 * @return
	 */
	public FriendBean sendDaShangVoidToServer(String toUid,Long price,String accessToken){
		// Sends a payment to /payment/reward with the target under aup_id. The Long price is
		// joined to "" to make text, so 100L goes out as "100" and a null price as "null".
		FriendBean model=new  FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("aup_id", toUid);
		params.put("price", price+"");
		String result=HttpUtil.postToServer("/payment/reward",params,true,accessToken);
				HttpReParams re=JSON.parseObject(result, HttpReParams.class);
				result=result==null?"null":result;
				L.e("wh",result);
				try {
					if (re!=null) {
						// Three outcomes: 200 sets status "1", 530 sets status "530", and any
						// other code leaves status unset; the server message is copied in every
						// case where an envelope exists.
						if(siStatus==re.getStatus()){
							model.setStatus(piStatus);
						}else if(530==re.getStatus()){//余额不足
							model.setStatus("530");
						}
						model.setReturnMsg(re.getMsg());
					}else{
						model.setReturnMsg(serverErrMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return model;
	}
	
	/**
	 * @param userid
	 * @param price
	 * @param accessToken
	 * @return
	 */
	public FriendBean VideoReward(String userid,Long price,String accessToken){
		// Same flow as sendDaShangVoidToServer against /payment/VideoReward, keyed by userid
		// instead of aup_id, with the same 200 and 530 handling.
		FriendBean model=new  FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("price", price+"");
		String result=HttpUtil.postToServer("/payment/VideoReward",params,true,accessToken);
		HttpReParams re=JSON.parseObject(result, HttpReParams.class);
		result=result==null?"null":result;
		L.e("wh",result);
		try {
			if (re!=null) {
				if(siStatus==re.getStatus()){
					model.setStatus(piStatus);
				}else if(530==re.getStatus()){//余额不足
					model.setStatus("530");
				}
				model.setReturnMsg(re.getMsg());
			}else{
				model.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	
	/**
	 * 删除动态
	 * @param photoid
	 * @param userid
	 * @param accessToken
	 * @return
	 */
	public FriendBean deleteDymToServer(String photoid,String userid,String accessToken){
		// Deletes a photo at /appUser/deleteUserPhoto with photoid and userid; 200 sets status
		// "1", and the server message is copied whatever the code.
		FriendBean model=new  FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("photoid", photoid);
		params.put("userid", userid);
		String result=HttpUtil.postToServer("/appUser/deleteUserPhoto",params,true,accessToken);
				HttpReParams re=JSON.parseObject(result, HttpReParams.class);
				result=result==null?"null":result;
				L.e("wh",result);
				try {
					if (re!=null) {
						if(siStatus==re.getStatus()){
							JSONObject jo=new JSONObject();
							model.setStatus(piStatus);
						}
						model.setReturnMsg(re.getMsg());
					}else{
						model.setReturnMsg(serverErrMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return model;
	}
	
	/**
	 * @param photoid
	 * @param userid
	 * @param accessToken
	 * @return
	 */
	public FriendBean sendZandVoidToServer(String photoid,String userid,String accessToken){
		// Posts photoid and userid to /appUser/praise. On 200 status becomes "1" and data is read
		// as an object whose userPhoto array, when present, becomes FriendBean items; the server
		// message is copied for every code.
		FriendBean model=new  FriendBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("photoid", photoid);
		params.put("userid", userid);
		String result=HttpUtil.postToServer("/appUser/praise",params,true,accessToken);
				HttpReParams re=JSON.parseObject(result, HttpReParams.class);
				result=result==null?"null":result;
				L.e("wh",result);
				try {
					if (re!=null) {
						if(siStatus==re.getStatus()){
							model.setStatus(piStatus);
							com.alibaba.fastjson.JSONObject jo=JSON.parseObject(re.getData());
							// The photo list is optional: without data or without userPhoto,
							// status is still "1" but data stays unset.
							if(jo!=null&&jo.containsKey("userPhoto")){
								model.setData(JSON.parseArray(jo.getString("userPhoto"),FriendBean.class));
							}
						}
						model.setReturnMsg(re.getMsg());
					}else{
						model.setReturnMsg(serverErrMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return model;
	}
	
	

	/**
	 * Action 20042 request with bar, user, paging, coordinates and status. sex is already text, so
	 * String.valueOf only changes null, which becomes "null". Reply handling yields a FriendBean.
	 */
	public FriendBean getXianChangPuYou(String barid,String userid,String pageSize,String pageIndex,String longitude,String latitude,String sex,String status){
		FriendBean friendBean = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "20042");
		map.put("sex", String.valueOf(sex));
		map.put("barid", barid);
		map.put("userid", userid);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("status", status);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
		String result=HttpUtil.postJsonRequest(value);
		L.e("20042发送数据->"+value);
		L.e("zb","20042现场蒲友返回数据->"+(result==null?"null":result));
		if(result==null){
			friendBean=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				friendBean= gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return friendBean;
	}
	/**
	 * 个人信息的界面使用70001
	 * @param userid
	 * @return
	 */
	public UserDetailBean getSelfInfo(String userid){
		
		// Action 70001 request with userid; Gson reads the raw reply directly into a
		// UserDetailBean without the org.json step.
		UserDetailBean detailBean = new UserDetailBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "70001");
		map.put("userid", userid);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("zb", "70001发送数据->"+value);
        String result=HttpUtil.postJsonRequest(value);
        L.e("zb", "70001返回值->"+(result==null?"null":result));
		if(result==null){
			detailBean=null;
		}else{
			// Reset to null before parsing, so a reply Gson cannot map returns null rather than an
			// empty bean; the empty catch means such a failure is not even printed.
			detailBean=null;
			try {
				detailBean = gson.fromJson(result, new TypeToken<UserDetailBean>(){}.getType());
			} catch (Exception e) {
			}
		}
		return detailBean;
	}
	/*
	 * 服务器上获取好友详细信息
	 */
	public UserDetailBean getFriendUserFromServer(String uid,String accessToken){
		
		// Reads /appUser/appUserDetail for uid and maps the data object onto a DeFriBean stored
		// through setUser. Other codes copy the server message; a missing envelope gives
		// serverErrMsg.
		UserDetailBean detailBean = new UserDetailBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", uid);
		String result=HttpUtil.postToServer("/appUser/appUserDetail",params,true,accessToken);
		L.e("wh","返回值->"+(result==null?"null":result));
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
						// Status is set before parsing, so the success flag holds even when
						// mapping the data then fails.
						detailBean.setStatus(piStatus);
					try {
						com.alibaba.fastjson.JSONObject objdb=JSON.parseObject(result);
						objdb.getJSONObject("data");
						detailBean.setUser(JSON.parseObject(objdb.getString("data"),DeFriBean.class));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					detailBean.setReturnMsg(httprp.getMsg());
				}
			}else{
				detailBean.setReturnMsg(serverErrMsg);
			}
		return detailBean;
	}
	/**
	 * @param uid 本人ID
	 * @param accessToken
	 * @return
	 */
	public UserDetailBean getSelfInfoFromServer(String uid,String accessToken){
		// Reads the same /appUser/appUserDetail endpoint as getFriendUserFromServer but copies
		// every nested part of the profile onto the UserDetailBean.
		UserDetailBean detailBean = new UserDetailBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("userid", uid);
		String result=HttpUtil.postToServer("/appUser/appUserDetail",params,true,accessToken);
		L.e("wh","返回值->"+(result==null?"null":result));
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
					try {
						com.alibaba.fastjson.JSONObject objdb=JSON.parseObject(result);
						// obj is the data object; the whole of data is also mapped onto a
						// DeFriBean as the user, and its nested parts are then copied one by one.
						com.alibaba.fastjson.JSONObject obj=objdb.getJSONObject("data");
						detailBean.setUser(JSON.parseObject(objdb.getString("data"),DeFriBean.class));
						
						// A missing or empty oftenBarData clears barData instead of setting barid,
						// barName and barAddress; fastjson returns null for a missing key.
						com.alibaba.fastjson.JSONObject oftenBar=obj.getJSONObject("oftenBarData");
						if(oftenBar!=null&&oftenBar.size()>0){
							detailBean.setBarid(oftenBar.getString("barid"));
							detailBean.setBarName(oftenBar.getString("barName"));
							detailBean.setBarAddress(oftenBar.getString("barAddress"));
						}else{
							detailBean.setBarData(null);
						}
						
						// Each list below is parsed only when non-empty; an empty or missing array
						// stores null, never an empty list.
						com.alibaba.fastjson.JSONArray tagArr=obj.getJSONArray("tags");
						if(tagArr!=null&&tagArr.size()>0){
							detailBean.setTag(JSON.parseArray(obj.getString("tags"),FriendBean.class));
						}else{
							detailBean.setTag(null);
						}
						
						com.alibaba.fastjson.JSONArray userPhotoArr=obj.getJSONArray("userPhotos");
						if(userPhotoArr!=null&&userPhotoArr.size()>0){
							detailBean.setUser_photo(JSON.parseArray(obj.getString("userPhotos"),FriendBean.class));
							// The count is taken from the separate userPhotoSize field rather than
							// from the array length; visitedUserSize and visitedBarDataSize below
							// work the same way.
							detailBean.setUserPhotoSize(obj.getString("userPhotoSize"));
						}else{
							detailBean.setUser_photo(null);
						}
						
						com.alibaba.fastjson.JSONArray visitedUserArr=obj.getJSONArray("visitedUser");
						if(visitedUserArr!=null&&visitedUserArr.size()>0){
							detailBean.setUser_visited(JSON.parseArray(obj.getString("visitedUser"),FriendBean.class));
							detailBean.setVisitedUserSize(obj.getString("visitedUserSize"));
						}else{
							detailBean.setUser_visited(null);
						}
						
						com.alibaba.fastjson.JSONArray visitedBarArr=obj.getJSONArray("visitedBar");
						if(visitedBarArr!=null&&visitedBarArr.size()>0){
							detailBean.setUser_visitedBar(JSON.parseArray(obj.getString("visitedBar"),DetailBarBean.class));
							detailBean.setVisitedBarDataSize(obj.getString("visitedBarDataSize"));
						}else{
							detailBean.setUser_visitedBar(null);
						}
						// userCar is optional: when the key is absent, the car list is neither set
						// nor cleared.
						if(obj.containsKey("userCar")){
							com.alibaba.fastjson.JSONArray userCars=obj.getJSONArray("userCar");
							if(userCars!=null&&userCars.size()>0){
								detailBean.setUser_cars(JSON.parseArray(obj.getString("userCar"),CarSortModel.class));
							}else{
								detailBean.setUser_cars(null);
							}
						}
						// "1" when the profile is a friend of the asking user (FriendDetailActivity)
						detailBean.setIsFriend(obj.getString("isFriend"));
						// Status is set last, so an exception in any step above leaves it unset
						// even though earlier fields may already be filled.
						detailBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					detailBean.setReturnMsg(httprp.getMsg());
				}
			}else{
				detailBean.setReturnMsg(serverErrMsg);
			}
		return detailBean;
	}
	/**
	 * @param myid 自己的ID
	 * @param friendid 被查找人的ID
	 * @param accessToken
	 * @return
	 */
	public UserDetailBean getFriendInfoFromServer(String myid,String friendid,String accessToken){
		// Reads /appUser/appUserFriend with myid and friendid and parses data like
		// getSelfInfoFromServer. The difference is that oftenBarData is checked with containsKey
		// first and isFriend is not read; status is again set only after every part is copied.
		UserDetailBean detailBean = new UserDetailBean();
		Map<String,String>params=new HashMap<String,String>();
		params.put("myid", myid);
		params.put("friendid", friendid);
		String result=HttpUtil.postToServer("/appUser/appUserFriend",params,true,accessToken);
		L.e("wh","返回值->"+(result==null?"null":result));
		HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
			if(httprp!=null){
				if(siStatus==httprp.getStatus()){//200
					try {
						com.alibaba.fastjson.JSONObject objdb=JSON.parseObject(result);
						com.alibaba.fastjson.JSONObject obj=objdb.getJSONObject("data");
						detailBean.setUser(JSON.parseObject(objdb.getString("data"),DeFriBean.class));
						
						com.alibaba.fastjson.JSONObject oftenBarData=obj.containsKey("oftenBarData")?obj.getJSONObject("oftenBarData"):null;
						if(oftenBarData!=null&&oftenBarData.size()>0){
							detailBean.setBarid(oftenBarData.getString("barid"));
							detailBean.setBarName(oftenBarData.getString("barName"));
							detailBean.setBarAddress(oftenBarData.getString("barAddress"));
						}else{
							detailBean.setBarData(null);
						}
						
						com.alibaba.fastjson.JSONArray tagArr=obj.getJSONArray("tags");
						if(tagArr!=null&&tagArr.size()>0){
							detailBean.setTag(JSON.parseArray(obj.getString("tags"),FriendBean.class));
						}else{
							detailBean.setTag(null);
						}
						
						com.alibaba.fastjson.JSONArray userPhotoArr=obj.getJSONArray("userPhotos");
						if(userPhotoArr!=null&&userPhotoArr.size()>0){
							detailBean.setUser_photo(JSON.parseArray(obj.getString("userPhotos"),FriendBean.class));
							detailBean.setUserPhotoSize(obj.getString("userPhotoSize"));
						}else{
							detailBean.setUser_photo(null);
						}
						
						com.alibaba.fastjson.JSONArray visitedUserArr=obj.getJSONArray("visitedUser");
						if(visitedUserArr!=null&&visitedUserArr.size()>0){
							detailBean.setUser_visited(JSON.parseArray(obj.getString("visitedUser"),FriendBean.class));
							detailBean.setVisitedUserSize(obj.getString("visitedUserSize"));
						}else{
							detailBean.setUser_visited(null);
						}
						
						com.alibaba.fastjson.JSONArray visitedBarArr=obj.getJSONArray("visitedBar");
						if(visitedBarArr!=null&&visitedBarArr.size()>0){
							detailBean.setUser_visitedBar(JSON.parseArray(obj.getString("visitedBar"),DetailBarBean.class));
							detailBean.setVisitedBarDataSize(obj.getString("visitedBarDataSize"));
						}else{
							detailBean.setUser_visitedBar(null);
						}
						if(obj.containsKey("userCar")){
							com.alibaba.fastjson.JSONArray userCars=obj.getJSONArray("userCar");
							if(userCars!=null&&userCars.size()>0){
								detailBean.setUser_cars(JSON.parseArray(obj.getString("userCar"),CarSortModel.class));
							}else{
								detailBean.setUser_cars(null);
							}
						}
						detailBean.setStatus(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					detailBean.setReturnMsg(httprp.getMsg());
				}
			}else{
				detailBean.setReturnMsg(serverErrMsg);
			}
		return detailBean;
	}
	
	/**
	 * 非蒲友的详细信息
	 * @param userid
	 * @param targetuserid
	 * @return
	 */
	public UserDetailBean getOtherInfo(String userid,String targetuserid){
		// Action 70002 request with userid and targetuserid; like getSelfInfo, it returns null for
		// no reply or for a reply Gson cannot map, and the failure is not printed.
		UserDetailBean bb = new UserDetailBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "70002");
		map.put("userid", userid);
		map.put("targetuserid", targetuserid);
		Gson gson = new Gson(); 
		String value = gson.toJson(map); 
		L.e("zb", "70002发送数据->"+value);
		String result = HttpUtil.postJsonRequest(value);
		L.e("zb", "70002返回值->"+(result==null?"null":result));
		if(result==null){
			bb=null;
		}else{
			bb=null;
			try {
				bb = gson.fromJson(result, new TypeToken<UserDetailBean>(){}.getType());
			} catch (Exception e) {}
		}
		return bb;
	}
	
	public FriendBean getSiteFriend(String pageSize,String pageIndex,String ulongitude,String ulatitude,String longitude,String latitude,String gender,String status){
		// Action 70004 request with two coordinate pairs, paging, gender sent as sex, and status,
		// mapped onto a FriendBean.
		FriendBean fbm = new FriendBean();
		Map<String,String>map=new HashMap<String,String>();
		map.put("action", "70004");
		map.put("sex", gender);
		map.put("ulongitude", ulongitude);
		map.put("ulatitude", ulatitude);
		map.put("pageSize", pageSize);
		map.put("pageIndex", pageIndex);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("status", status);
		Gson gson = new Gson(); 
        String value = gson.toJson(map); 
        L.e("zb", "70004发送数据->"+value);
		String result=HttpUtil.postJsonRequest(value);
		L.e("zb","70004现场蒲友返回数据->"+(result==null?"null":result));
		if(result==null){
			fbm=null;
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				fbm= gson.fromJson(obj.toString(), new TypeToken<FriendBean>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fbm;
	}
	/**
	 * @param params 用户信息
	 * @param imgPath 图片路径
	 * @param accessToken
	 * @return
	 */
	public DeFriBean updateUserInfoToServer(Map<String,String>params,String imgPath,String  accessToken){
		// Uploads the caller's field map and the image file to /appUser/reginfo. On 200 the data
		// object replaces the bean through Gson and okcode becomes "1"; a mapping failure copies
		// the server message into the original bean, and a non-200 code or a missing envelope
		// gives serverErrMsg.
		DeFriBean user = new DeFriBean();
			try {
				String result=HttpUtil.doPostToServer("/appUser/reginfo",params,accessToken,new File(imgPath));
				L.e("wh",result==null? " null":result);
				HttpReParams httprp=JSON.parseObject(result, HttpReParams.class);
				if(httprp!=null&&siStatus==httprp.getStatus()){//200
					try {
						Gson gson = new Gson(); 
						JSONObject obj=new JSONObject(result);
						user = gson.fromJson(obj.getString("data"), new TypeToken<DeFriBean>(){}.getType());
						user.setOkcode(piStatus);
					} catch (Exception e) {
						e.printStackTrace();
						user.setReturnMsg(httprp.getMsg());
					}
				}else{
					user.setReturnMsg(serverErrMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return user;
	}
	/** 酒神列表
	 * @param accessToken
	 * @return
	 */
	public Map<String, Object> getBacchusList(String accessToken){
		// Reads /bacchus/list with an empty form map and returns the whole reply as a Gson map;
		// null for no reply or an unparseable one.
		Map<String,String>map=new HashMap<String,String>();
		Gson gson=new Gson();
		String result=HttpUtil.postToServer("/bacchus/list", map, true, accessToken);
		Map<String, Object> bm =null;
		if(result==null){
			bm=null;
		}else{
			try {
				// With the raw Map target, Gson turns JSON numbers into Double and nested objects
				// into maps, so a status of 200 reads back as 200.0.
				bm = gson.fromJson(result, Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
	
	/**
	 * @title 获取被点赞消息
	 * @param token
	 * @param uid;
	 * @return
	 */
	public MessageList getpraisedList(String token , String uid){
		// Reads /appUser/praisedList for uid. On 200 the data array becomes MessageList items with
		// status "1". A non-200 code sets neither status nor message; a missing envelope or any
		// exception gives serverErrMsg.
		MessageList messageList = new MessageList();
		Map<String,String>map = new HashMap<String,String>();
		map.put("uid", uid);
		String result=HttpUtil.postToServer("/appUser/praisedList", map, true, token);
		// A null reply prints as "null::" here, because string concatenation turns null into
		// "null".
		Log.d("e", result+"::");
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					messageList.setData(JSON.parseArray(obj.getString("data"), MessageList.class));
					messageList.setStatus(piStatus);
				}
			}else {
				messageList.setReturnMsg(serverErrMsg);
			}
		
		} catch (Exception e) {
			messageList.setReturnMsg(serverErrMsg);
		}
		
		return messageList;
	}
	/**
	 * @title  获取点赞消息
	 * @param token
	 * @param uid
	 * @return
	 */
	public MessageList getpraiseList(String token , String uid){
		// Same flow as getpraisedList against /appUser/praiseList, without the debug print.
		MessageList messageList = new MessageList();
		Map<String,String>map = new HashMap<String,String>();
		map.put("uid", uid);
		String result=HttpUtil.postToServer("/appUser/praiseList", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					messageList.setData(JSON.parseArray(obj.getString("data"),MessageList.class));
					messageList.setStatus(piStatus);
				}
			}else {
				messageList.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			messageList.setReturnMsg(serverErrMsg);
		}
		
		return messageList;
	}
	
	/**
	 * @title 获取打赏消息
	 * @param token
	 * @return
	 */
	public MessageList getrewardList(String token , String uid){
		// Same flow as getpraisedList against /appUser/rewardedList.
		MessageList messageList = new MessageList();
		Map<String,String>map = new HashMap<String,String>();
		map.put("uid", uid);
		String result=HttpUtil.postToServer("/appUser/rewardedList", map, true, token);
		Log.d("e", result+"::");
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					messageList.setData(JSON.parseArray(obj.getString("data"), MessageList.class));
					messageList.setStatus(piStatus);
				}
			}else {
				messageList.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			messageList.setReturnMsg(serverErrMsg);
		}
		
		return messageList;
	}
	
	public AccountBean getAccountDetailList(String token){
		// Reads /account/detail with no form fields; on 200 the data array becomes AccountBean
		// items with status "1", while non-200 codes set nothing.
		AccountBean accountB = new AccountBean();
		Map<String,String> map = new HashMap<String,String>();
		String result=HttpUtil.postToServer("/account/detail", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					accountB.setData(JSON.parseArray(obj.getString("data"),AccountBean.class));
					accountB.setStatus(piStatus);
				}
			}else {
				accountB.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			accountB.setReturnMsg(serverErrMsg);
		}
		return accountB;
	}
	
	public MypurseBean getMoneySum(String token){
		// Reads /mybag/sum with no form fields; unlike the list calls, data is a single object
		// mapped into a nested MypurseBean. The empty catch and the lack of an else branch mean no
		// failure ever sets a message.
		MypurseBean mypurseBean = new MypurseBean();
		Map<String,String>map = new HashMap<String,String>();
		String result = HttpUtil.postToServer("/mybag/sum", map , true , token);
		HttpReParams re = JSON.parseObject(result, HttpReParams.class);
		try {
			if (re != null) {
				if (re.getStatus()==siStatus) {
					JSONObject obj =new JSONObject(result);
					mypurseBean.setData(JSON.parseObject(obj.getString("data"), MypurseBean.class));
					mypurseBean.setStatus(piStatus);
				}
			}
		} catch (Exception e) {
		}
		return mypurseBean;
	}
	/*
	 * 提现验证码
	 */
	public MypurseBean withDrawVer(String tel , String token){
		// Asks /mybag/verify/code to send a code to tel. On 200 the data object is nested into the
		// bean with status "1"; an exception gives serverErrMsg, but a non-200 code or a missing
		// envelope sets nothing.
		MypurseBean beans = new MypurseBean();
		Map<String,String> params= new HashMap<String,String>();
		params.put("tel", tel);
		String reuslt = HttpUtil.postToServer("/mybag/verify/code", params, true, token);
		HttpReParams re = JSON.parseObject(reuslt, HttpReParams.class);
		try {
			if (re != null) {
				if (re.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(reuslt);
					beans.setData(JSON.parseObject(obj.getString("data"), MypurseBean.class));
					beans.setStatus(piStatus);
				}
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
	
	/*
	 * 提现
	 */
	public WithDrawBean withDraw_moneys(String price ,String token, String payAccount ,String accountType ,String payName ){
		// Posts the amount and payout account details to /mybag/withdrawals, passing price through
		// as the text given.
		WithDrawBean beans = new WithDrawBean();
		Map<String,String> params= new HashMap<String,String>();
		params.put("price", price);
		params.put("payAccount", payAccount);
		params.put("accountType", accountType);
		params.put("payName", payName);
		String result = HttpUtil.postToServer("/mybag/withdrawals", params, true, token);
		HttpReParams re = JSON.parseObject(result, HttpReParams.class);
		try {
			// A non-200 status leaves status unset and keeps the server's message. Callers treat
			// a missing status "1" as failure.
			if (re != null) {
				if (re.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					beans.setData(JSON.parseObject(obj.getString("data"), WithDrawBean.class));
					beans.setStatus(piStatus);
				} else {
					beans.setReturnMsg(re.getMsg());
				}
			}else{
				beans.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
	
	/*
	 * 微信充值
	 */
	public WeixinPay weixin_recharge(String price,String token){
		// Posts price to /mybag/recharge. On 200 the data object becomes a nested WeixinPay with
		// status "1"; a non-200 code sets nothing, and a missing envelope or exception gives
		// serverErrMsg.
		WeixinPay beans = new WeixinPay();
		Map<String ,String> params = new HashMap<String,String>();
		params.put("price", price);
		String result = HttpUtil.postToServer("/mybag/recharge", params, true, token);
		HttpReParams re = JSON.parseObject(result, HttpReParams.class);
		try {
			if (re != null) {
				if (re.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					beans.setData(JSON.parseObject(obj.getString("data"), WeixinPay.class));
					beans.setStatus(piStatus);
				}
			}else {
				beans.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
	
	/*
	 * 推荐酒吧发布
	 */
	public static BacchusBean editpusheng(String token,String price,String barId){
		// Static, like editgrap and Getgrap, so it can be called without a Service instance. Posts
		// price and barId to /bacchus/apply/edit and nests the data object as a BacchusBean on
		// 200.
		BacchusBean beans = new BacchusBean();
		Map<String ,String> params = new HashMap<String,String>();
		params.put("price", price);
		params.put("barId", barId);
		String result = HttpUtil.postToServer("/bacchus/apply/edit", params, true, token);
		Log.w("44*",result + "*");
		HttpReParams re = JSON.parseObject(result, HttpReParams.class);
		try {
			if (re != null) {
				if (re.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					beans.setData(JSON.parseObject(obj.getString("data"), BacchusBean.class));
					beans.setStatus(piStatus);
				}
			}else {
				beans.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
	
	/*
	 * 抢台的开关
	 */
	public static GrapBean editgrap(String token,String graps){
		// Static call to /bacchus/grap/switch with the grap value. On 200 the data value, read as
		// text, is stored in isgrap and status becomes "1"; a non-200 code sets nothing.
		GrapBean beans = new GrapBean();
		Map<String ,String> params = new HashMap<String,String>();
		params.put("grap", graps);
		String result = HttpUtil.postToServer("/bacchus/grap/switch", params, true, token);
		HttpReParams re = JSON.parseObject(result, HttpReParams.class);
		try {
			if (re != null) {
				if (re.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					beans.setIsgrap(obj.getString("data"));
					Log.w("df", beans.getIsgrap() + "/");
					beans.setStatus(piStatus);
				}
			}else {
				beans.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
	/*
	 * 得到抢台的开关值
	 */
	public static GrapBean Getgrap(String token){
		// Static call to /bacchus/grap/getSwitch with no form fields; it fills isgrap from data
		// exactly like editgrap.
		GrapBean beans = new GrapBean();
		Map<String ,String> params = new HashMap<String,String>();
		String result = HttpUtil.postToServer("/bacchus/grap/getSwitch", params, true, token);
		HttpReParams re = JSON.parseObject(result, HttpReParams.class);
		try {
			if (re != null) {
				if (re.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					beans.setIsgrap(obj.getString("data"));
					beans.setStatus(piStatus);
				}
			}else {
				beans.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
	
	/**
	 * Requests page "1" with size "10" from /activity/list, so only that first page is ever
	 * fetched. Returns the data entry of the Gson-parsed reply as a list of maps, with numbers as
	 * Double, or null when there is no reply or no data key.
	 */
	public List<Map<String, Object>> getActivityList(String token){
		ActivityBean bean = new ActivityBean();
		Map<String , String> map = new HashMap<String, String>();
		map.put("page", "1");
		map.put("size", "10");
		String result = HttpUtil.postToServer("/activity/list", map, true, token);
		Gson gson = new Gson();
		Map<String, Object> res = gson.fromJson(result, Map.class);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj= new JSONObject(result);
					bean.setStatu("1");
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return res==null?null:(List<Map<String, Object>>) res.get("data");
	}
	
	/**
	 * Posts id and pnum to /activity/join and reports the result through statu: 200 gives "1", 530
	 * gives "2", and any other code leaves it unset with no message.
	 */
	public ActivityBean joinActivity(String token,String id,String pnum){
		ActivityBean bean = new ActivityBean();
		Map<String ,String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("pnum", pnum);
		String result = HttpUtil.postToServer("/activity/join", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj= new JSONObject(result);
					bean.setStatu("1");
				}else if (httprp.getStatus()==530) {
					JSONObject obj= new JSONObject(result);
					bean.setStatu("2");
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/**
	 * Posts id and userid to /activity/like. Both 200 and 501 read data as text into praiseCount
	 * and copy the server message, with statu "1" for 200 and "2" for 501; other codes set
	 * nothing.
	 */
	public ActivityBean ActivityPraise(String token,String id,String userid){
		ActivityBean bean = new ActivityBean();
		Map<String , String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("userid", userid);
		String result = HttpUtil.postToServer("/activity/like", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					bean.setStatu("1");
					System.out.println(bean.getStatu());
					bean.setReturnMsg(serverErrMsg);
					bean.setPraiseCount(obj.getString("data"));
					bean.setReturnMsg(httprp.getMsg());
				}else if(httprp.getStatus() == 501){
					JSONObject obj = new JSONObject(result);
					bean.setStatu("2");
					bean.setPraiseCount(obj.getString("data"));
					bean.setReturnMsg(httprp.getMsg());
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/**
	 * Posts id and userid to /activity/isLike; 200 gives statu "1" and 501 gives "2", each with
	 * the server message, and nothing is parsed from data.
	 */
	public ActivityBean GetActivityPraise(String token,String id,String userid){
		ActivityBean bean = new ActivityBean();
		Map<String , String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("userid", userid);
		String result = HttpUtil.postToServer("/activity/isLike", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					bean.setStatu("1");
					bean.setReturnMsg(serverErrMsg);
					bean.setReturnMsg(httprp.getMsg());
				}else if(httprp.getStatus() == 501){
					JSONObject obj = new JSONObject(result);
					bean.setStatu("2");
					bean.setReturnMsg(httprp.getMsg());
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/**
	 * Posts id and tel to /activity/sendActivtySms; 200 gives statu "1" and 401 gives "2", each
	 * with the server message.
	 */
	public ActivityBean sendActivitySms(String token,String id, String tel){
		ActivityBean bean = new ActivityBean();
		Map<String,String> map = new HashMap<String , String>();
		map.put("id", id);
		map.put("tel", tel);
		String result = HttpUtil.postToServer("/activity/sendActivtySms", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					bean.setStatu("1");
					bean.setReturnMsg(serverErrMsg);
					bean.setReturnMsg(httprp.getMsg());
				}else if(httprp.getStatus() == 401){
					JSONObject obj = new JSONObject(result);
					bean.setStatu("2");
					bean.setReturnMsg(httprp.getMsg());
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/**
	 * Posts userid to /bacchus/video_praise. Both 200 and 501 parse data as an array of
	 * ActivityBean items and copy the server message, with statu "1" or "2".
	 */
	public ActivityBean VideoPraise(String token,String userid){
		ActivityBean bean = new ActivityBean();
		Map<String , String> map = new HashMap<String, String>();
		map.put("userid", userid);
		String result = HttpUtil.postToServer("/bacchus/video_praise", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus()==siStatus) {
					JSONObject obj = new JSONObject(result);
					bean.setStatu("1");
					System.out.println(bean.getStatu());
					bean.setReturnMsg(serverErrMsg);
					
					bean.setData(JSON.parseArray(obj.getString("data"), ActivityBean.class));
					bean.setReturnMsg(httprp.getMsg());
				}else if(httprp.getStatus() == 501){
					JSONObject obj = new JSONObject(result);
					bean.setStatu("2");
					bean.setData(JSON.parseArray(obj.getString("data"), ActivityBean.class));
					bean.setReturnMsg(httprp.getMsg());
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/*
	 * 版本更新
	 */
	public ValidateModelBean getVersion(String token){
		// Reads /common/version/update with no form fields. On 200 status becomes "1" and the data
		// object is nested through setDatas; 401 gives status "2" with the message only.
		ValidateModelBean bean = new ValidateModelBean();
		Map<String , String> map = new HashMap<String,String>();
		String result = HttpUtil.postToServer("/common/version/update", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					bean.setStatus("1");
					bean.setDatas(JSON.parseObject(obj.getString("data"), ValidateModelBean.class));
					bean.setReturnMsg(httprp.getMsg());
				}else if(httprp.getStatus() == 401){
					JSONObject obj = new JSONObject(result);
					bean.setStatus("2");
					bean.setReturnMsg(httprp.getMsg());
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/*
	 * 对话
	 */
	public ChatBean send(String recever , String message, String token){
		// Posts recever and message to /push/message; only 200 changes the bean, setting status
		// "1" and the server message.
		ChatBean bean = new ChatBean();
		Map<String, String> map = new HashMap<String, String>();
		map.put("recever", recever);
		map.put("message", message);
		String result = HttpUtil.postToServer("/push/message", map, true, token);
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					bean.setStatus("1");
					bean.setReturnMsg(serverErrMsg);
					bean.setReturnMsg(httprp.getMsg());
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/*
	 * 发送红包
	 */
	public RedBagBean sendRedbag(String token ,String userid, String title,String price){
		// Posts the target as receiver with title and price to /mybag/send/lucky/money. Both 200
		// and 501 nest the data object through setDatas; 200 sets status "1" with the server
		// message, while 501 sets "2" with serverErrMsg.
		RedBagBean bean = new RedBagBean();
		Map<String, String> map=new HashMap<String, String>();
		map.put("receiver", userid);
		map.put("title", title);
		map.put("price", price);
		String result = HttpUtil.postToServer("/mybag/send/lucky/money", map, true, token);
		HttpReParams httprp = JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					bean.setStatus("1");
					System.out.println(obj.getString("data") + "'");
					bean.setDatas(JSON.parseObject(obj.getString("data"), RedBagBean.class));
					bean.setReturnMsg(httprp.getMsg());
				}else if (httprp.getStatus() == 501) {
					JSONObject obj = new JSONObject(result);
					bean.setStatus("2");
					bean.setDatas(JSON.parseObject(obj.getString("data"), RedBagBean.class));
					bean.setReturnMsg(serverErrMsg);
				}
			}else {
				bean.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			bean.setReturnMsg(serverErrMsg);
		}
		return bean;
	}
	
	/*
	 * 领取红包
	 */
	public RedBagBean receiveRedbag(String token ,String id,String msg){
		// Posts msg and id to /mybag/receive/lucky/money and maps three codes onto status: 200
		// gives "1", 501 gives "2" and 500 gives "3". Each also nests the data object and copies
		// the server message; any other code leaves status unset.
		RedBagBean beans = new RedBagBean();
		Map<String, String> map=new HashMap<String, String>();
		map.put("msg", msg);
		map.put("id", id);
		String result = HttpUtil.postToServer("/mybag/receive/lucky/money", map, true, token );
		System.out.println(result + "::");
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					beans.setStatus("1");
					System.out.println(beans.getStatus());
					beans.setReturnMsg(serverErrMsg);
					beans.setDatas(JSON.parseObject(obj.getString("data"), RedBagBean.class));
					beans.setReturnMsg(httprp.getMsg());
				}else if (httprp.getStatus() == 501) {
					JSONObject obj = new JSONObject(result);
					beans.setStatus("2");
					beans.setDatas(JSON.parseObject(obj.getString("data"), RedBagBean.class));
					beans.setReturnMsg(httprp.getMsg());
				}
				else if (httprp.getStatus() == 500) {
					JSONObject obj = new JSONObject(result);
					beans.setStatus("3");
					beans.setDatas(JSON.parseObject(obj.getString("data"), RedBagBean.class));
					beans.setReturnMsg(httprp.getMsg());
				}
			}else {
				beans.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
	
	/*
	 * 得到红包的详细内容
	 */
	public RedBagBean getRedbagInfo(String token ,String id){
		// Posts id to /mybag/info/lucky/money; 200 gives status "1" and 501 gives "2", each
		// nesting the data object and copying the server message.
		RedBagBean beans = new RedBagBean();
		Map<String, String> map=new HashMap<String, String>();
		map.put("id", id);
		String result = HttpUtil.postToServer("/mybag/info/lucky/money", map, true, token );
		System.out.println(result + "::");
		HttpReParams httprp= JSON.parseObject(result, HttpReParams.class);
		try {
			if (httprp!=null) {
				if (httprp.getStatus() == siStatus) {
					JSONObject obj = new JSONObject(result);
					beans.setStatus("1");
					System.out.println(beans.getStatus());
					beans.setReturnMsg(serverErrMsg);
					beans.setDatas(JSON.parseObject(obj.getString("data"), RedBagBean.class));
					beans.setReturnMsg(httprp.getMsg());
				}else if (httprp.getStatus() == 501) {
					JSONObject obj = new JSONObject(result);
					beans.setStatus("2");
					beans.setDatas(JSON.parseObject(obj.getString("data"), RedBagBean.class));
					beans.setReturnMsg(httprp.getMsg());
				}
			}else {
				beans.setReturnMsg(serverErrMsg);
			}
		} catch (Exception e) {
			beans.setReturnMsg(serverErrMsg);
		}
		return beans;
	}
}
