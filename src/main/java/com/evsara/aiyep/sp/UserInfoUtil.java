/*
 * Reads and writes the user's profile, login, location, guide and payment-account values, each as
 * a single key in the private "userinfo" SharedPreferences file. Every save method writes one key
 * and commits it at once on the calling thread. Every getter returns a fixed default when its key
 * is absent, mostly an empty string or false. saveLocationInfo stores coordinates and city from a
 * location fix and uploads them. logout removes most keys but keeps the first-run, guide, version,
 * last-location and last-update values.
 */
package com.evsara.aiyep.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserInfoUtil {
    private SharedPreferences sp;
    private static UserInfoUtil instance;

    private UserInfoUtil(Context context) {
        // MODE_PRIVATE limits the file to this app, and every wrapper opened on any Context of the
        // app uses the same "userinfo" file.
        sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call rather than caching one. Because all wrappers open the
     * same preferences file, a value saved through one wrapper can be read through another.
     */
    public static UserInfoUtil getInstance(Context context) {
        return new UserInfoUtil(context);
    }

    public void saveUphone(String phone) {
        // commit writes to disk synchronously and returns whether it succeeded; that result is
        // dropped here and in every other save method.
        sp.edit().putString("uphone", phone).commit();
    }

    public String getUphone() {
        // Returns an empty string when no phone has been saved, so callers test with isEmpty
        // rather than for null.
        return sp.getString("uphone", "");
    }

    /**
     * Stored under "pwd", a different key from the "password" key used by savePass and getPass.
     */
    public void savePwd(String pwd) {
        sp.edit().putString("pwd", pwd).commit();
    }
    public String getPwd() {
        return sp.getString("pwd", "");
    }

    public void saveAutoLogin(boolean isAuto) {
        sp.edit().putBoolean("autologin", isAuto).commit();
    }

    public boolean getAutoLogin() {
        // Returns false until saveAutoLogin(true) has been stored, so a fresh install reports no
        // auto-login.
        return sp.getBoolean("autologin", false);
    }

    public void saveValidateTelCode(String tcode) {
        sp.edit().putString("tcode", tcode).commit();
    }

    public String getValidateTelCode() {
        return sp.getString("tcode", "");
    }

    public void saveBir(String birth) {
        sp.edit().putString("birthday", birth).commit();
    }

    public String getBir() {
        return sp.getString("birthday", "");
    }

    public String getNickName() {
        return sp.getString("nickname", "");
    }

    public void saveNickName(String nickName) {
        sp.edit().putString("nickname", nickName).commit();
    }

    public void saveUid(String uid) {
        sp.edit().putString("uid", uid).commit();
    }

    public String getUid() {
        return sp.getString("uid", "");
    }

    public void saveAvatar(String avatar) {
        sp.edit().putString("avatar", avatar).commit();
    }

    public String getAvatar() {
        return sp.getString("avatar", "");
    }

    public void saveBig_Avatar(String avatar) {
        sp.edit().putString("big_avatar", avatar).commit();
    }

    public String getBig_Avatar() {
        return sp.getString("big_avatar", "");
    }

    public void savePass(String passs) {
        sp.edit().putString("password", passs).commit();
    }

    public String getPass() {
        return sp.getString("password", "");
    }

    public void saveSex(String sex) {
        sp.edit().putString("sex", sex).commit();
    }

    public String getSex() {
        return sp.getString("sex", "");
    }

    public void saveUserAge(String age) {
        sp.edit().putString("userage", age).commit();
    }

    public String getUserAge() {
        return sp.getString("userage", "");
    }

    public void saveState(String state) {
        sp.edit().putString("state", state).commit();
    }

    public String getState() {
        return sp.getString("state", "");
    }

    public void saveHobby(String hobby) {
        sp.edit().putString("hobby", hobby).commit();
    }

    public String getHobby() {
        return sp.getString("hobby", "");
    }

    public void saveRecv(String recv) {
        sp.edit().putString("recv", recv).commit();
    }

    public String getRecv() {
        return sp.getString("recv", "");
    }

    public void saveRid(String rid) {
        sp.edit().putString("rid", rid).commit();
    }

    public String getRid() {
        return sp.getString("rid", "");
    }

    /**
     * Reads the same "xingzuo" key as getXingzuo, so it returns whatever saveXingzuo last stored.
     */
    public String getLabel() {
        return sp.getString("xingzuo", "");
    }

    public void saveXingzuo(String name) {
        sp.edit().putString("xingzuo", name).commit();
    }

    public String getXingzuo() {
        return sp.getString("xingzuo", "");
    }

    public void saveVersion(String versionName) {
        sp.edit().putString("version", versionName).commit();
    }

    public String getVersion() {
        return sp.getString("version", "");
    }

    public void saveCity(String city) {
        sp.edit().putString("city", city).commit();
    }

    public String getCity() {
        return sp.getString("city", "");
    }

    public void saveMyplace(String myplace) {
        sp.edit().putString("myplace", myplace).commit();
    }

    public String getMyPlace() {
        return sp.getString("myplace", "");
    }

    public void saveDistrict(String district) {
        sp.edit().putString("district", district).commit();
    }

    public String getDistrict() {
        return sp.getString("district", "");
    }

    public void saveCityId(String cityid) {
        sp.edit().putString("cityId", cityid).commit();
    }

    public String getCityId() {
        return sp.getString("cityId", "");
    }

    public void saveBackground(String background) {
        sp.edit().putString("background", background).commit();
    }

    public String getBackground() {
        return sp.getString("background", "");
    }

    public void saveFirstIndex(boolean isFirstIndex) {
        sp.edit().putBoolean("firstIndex", isFirstIndex).commit();
    }

    /**
     * Defaults to true, unlike the other flags, so a fresh install reports true until
     * saveFirstIndex(false) is stored; logout keeps this key.
     */
    public Boolean getFirstIndex() {
        return sp.getBoolean("firstIndex", true);
    }

    public void saveXiong(String xiong) {
        sp.edit().putString("xiong", xiong).commit();
    }

    public String getXiong() {
        return sp.getString("xiong", "");
    }

    public void saveYao(String yao) {
        sp.edit().putString("yao", yao).commit();
    }

    public String getYao() {
        return sp.getString("yao", "");
    }

    public void saveTun(String tun) {
        sp.edit().putString("tun", tun).commit();
    }

    public String getTun() {
        return sp.getString("tun", "");
    }

    public void saveHeight(String height) {
        sp.edit().putString("height", height).commit();
    }

    public String getHeight() {
        return sp.getString("height", "");
    }

    public void saveLat(String lat) {
        sp.edit().putString("lat", lat).commit();
    }

    /**
     * Returns the latitude text saved by saveLocationInfo, or empty when none was saved; logout
     * keeps this key and "lng".
     */
    public String getlat() {
        return sp.getString("lat", "");
    }

    public void saveLng(String lng) {
        sp.edit().putString("lng", lng).commit();
    }

    public String getlng() {
        return sp.getString("lng", "");
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException; the same
     * holds for the other savers that take a Boolean.
     */
    public void saveFirXmpp(Boolean firxmpp) {
        sp.edit().putBoolean("firxmpp", firxmpp).commit();
    }

    public boolean getFirXmpp() {
        return sp.getBoolean("firxmpp", false);
    }

    public void saveFirFake(Boolean firFake) {
        sp.edit().putBoolean("firfake", firFake).commit();
    }

    public boolean getFirFake() {
        return sp.getBoolean("firfake", false);
    }

    public void saveBacchus(boolean selected) {
        sp.edit().putBoolean("bacchus", selected).commit();
    }

    public boolean isBacchus() {
        return sp.getBoolean("bacchus", false);
    }

    public boolean isSelectedByHand() {
        return sp.getBoolean("selectedbyhand", false);
    }

    public void saveSelectedByHand(boolean isSelected) {
        sp.edit().putBoolean("selectedbyhand", isSelected).commit();
    }

    public String getSelectedCity() {
        return sp.getString("selectedcity", "");
    }

    public void saveSelectedCity(String city) {
        sp.edit().putString("selectedcity", city).commit();
    }

    /**
     * The ignore flag and update version name default to false and empty, and logout removes both,
     * while the separate "version" key survives it.
     */
    public boolean getIgnoreUpdate() {
        return sp.getBoolean("ignore", false);
    }

    public void saveIgnoreUpdate(boolean isIgnore) {
        sp.edit().putBoolean("ignore", isIgnore).commit();
    }

    public String getUpdateVersion() {
        return sp.getString("updateVersionName", "");
    }

    public void saveUpdateVersionName(String versionName) {
        sp.edit().putString("updateVersionName", versionName).commit();
    }

    /**
     * The four guide flags default to false and are exempt from logout, so each guide's status
     * outlives a logout.
     */
    public boolean getGuideStatus() {
        return sp.getBoolean("guidestatus", false);
    }

    public void saveGuideStatus(Boolean status) {
        sp.edit().putBoolean("guidestatus", status).commit();
    }

    public boolean getGuideBar() {
        return sp.getBoolean("guidebar", false);
    }

    public void saveGuideBar(Boolean status) {
        sp.edit().putBoolean("guidebar", status).commit();
    }

    public boolean getGuideMine() {
        return sp.getBoolean("guidemine", false);
    }

    public void saveGuideMine(Boolean status) {
        sp.edit().putBoolean("guidemine", status).commit();
    }

    public boolean getGuideMenu() {
        return sp.getBoolean("guidemenu", false);
    }

    public void saveGuideMenu(Boolean status) {
        sp.edit().putBoolean("guidemenu", status).commit();
    }

    public void saveAuthStatus(String status) {
        sp.edit().putString("authstatus", status).commit();
    }

    public String getAuthStatus() {
        return sp.getString("authstatus", "");
    }

    /**
     * Stored under the generic key "value"; no other method here uses that key.
     */
    public void savedefaultRanklist(String status) {
        sp.edit().putString("value", status).commit();
    }

    public String getdefaultRanklist() {
        return sp.getString("value", "");
    }

    public void saveMoneyChanged(boolean changed) {
        sp.edit().putBoolean("changed", changed).commit();
    }

    public boolean getMoneyChanged() {
        return sp.getBoolean("changed", false);
    }

    public void saveRedbag(boolean redbagupdate) {
        sp.edit().putBoolean("redbag", redbagupdate).commit();
    }

    public boolean getRedbag() {
        return sp.getBoolean("redbag", false);
    }

    public void saveRewardId(String id) {
        sp.edit().putString("rewardid", id).commit();
    }

    public String getRewardId() {
        // Defaults to a single space, not an empty string, so TextUtils.isEmpty on the result is
        // false even when no id was saved.
        return sp.getString("rewardid", " ");
    }

    public void saveMypurseMoney(String canuse) {
        sp.edit().putString("canuse", canuse).commit();
    }

    public String getMypurseMoney(String canuse) {
        return sp.getString("canuse", "");
    }

    public void saveWithdrawAccountforali(String account) {
        sp.edit().putString("accountforali", account).commit();
    }

    public String getWithdrawAccountforali() {
        return sp.getString("accountforali", "");
    }

    public void saveWithdrawAccountNameforali(String accountName) {
        sp.edit().putString("accountName", accountName).commit();
    }

    public String getWithdrawAccountNameforali() {
        return sp.getString("accountName", "");
    }

    public void saveWithdrawAccountforwechat(String account) {
        sp.edit().putString("accountforwechat", account).commit();
    }

    public String getWithdrawAccountforwechat() {
        return sp.getString("accountforwechat", "");
    }

    /**
     * The key "accountNames" keeps this name apart from the one saved by
     * saveWithdrawAccountNameforali under "accountName".
     */
    public void saveWithdrawAccountNameforwechat(String accountName) {
        sp.edit().putString("accountNames", accountName).commit();
    }

    public String getWithdrawAccountNameforwechat() {
        return sp.getString("accountNames", "");
    }


    public void savePageIndex(int page) {
        sp.edit().putInt("page", page).commit();
    }

    /**
     * Defaults to 1 when no page was saved; the "pages" key below holds a second, independent
     * index with the same default.
     */
    public int getPageIndex() {
        return sp.getInt("page", 1);
    }

    public void savePageIndex1(int page) {
        sp.edit().putInt("pages", page).commit();
    }

    public int getPageIndex1() {
        return sp.getInt("pages", 1);
    }

    /**
     * Page size is kept as a String, with an empty string meaning unset.
     */
    public String getPageSize() {
        return sp.getString("pageSize", "");
    }

    public void savePageSize(String pageSize) {
        sp.edit().putString("pageSize", pageSize).commit();
    }

    public String getPageSize1() {
        return sp.getString("pageSizes", "");
    }

    public void savePageSize1(String pageSize1) {
        sp.edit().putString("pageSizes", pageSize1).commit();
    }

    public void saveScreen(Boolean screen) {
        sp.edit().putBoolean("screen", screen).commit();
    }

    public Boolean getScreen() {
        return sp.getBoolean("screen", false);
    }


    //车系认证
    public void saveAuthId(String id) {
        sp.edit().putString("authid", id).commit();
    }

    public String getAuthId() {
        return sp.getString("authid", "");
    }

    public void saveAuthName(String name) {
        sp.edit().putString("authname", name).commit();
    }

    public String getAuthName() {
        return sp.getString("authname", "");
    }

    public void saveAuthLogo(String logo) {
        sp.edit().putString("authlogo", logo).commit();
    }

    public String getAuthLogo() {
        return sp.getString("authlogo", "");
    }


    public void saveLastUpdateTime(long time) {
        sp.edit().putLong("lastupdatetime", time).commit();
    }

    /**
     * Returns 0 when no time has been saved; logout keeps this key.
     */
    public long getLastUpdateTIme() {
        return sp.getLong("lastupdatetime", 0);
    }

    public void saveChatHint(boolean hinted) {
        sp.edit().putBoolean("chathint", hinted).commit();
    }

    public boolean getChatHint() {
        return sp.getBoolean("chathint", false);
    }

    /**
     * logout removes the four push identifiers, so afterward each push getter returns an empty
     * string until the value is saved again.
     */
    public void savePushAppid(String pushAppid) {
        sp.edit().putString("pushAppid", pushAppid).commit();
    }
    public String getPushAppid() {
        return sp.getString("pushAppid", "");
    }

    public void savePushUserid(String pushUserid) {
        sp.edit().putString("pushUserid", pushUserid).commit();
    }
    public String getPushUserid() {
        return sp.getString("pushUserid", "");
    }

    public void savePushChannelid(String channelId) {
        sp.edit().putString("channelId", channelId).commit();
    }
    public String getPushChannelid() {
        return sp.getString("channelId", "");
    }

    public void savePushRequestId(String requestId) {
        sp.edit().putString("requestId", requestId).commit();
    }
    public String getPushrequestId() {
        return sp.getString("requestId", "");
    }

    /**
     * Saves latitude, longitude, city and district only from a fix whose error code is 0 and whose
     * coordinates and city are all non-empty, then uploads the position; any other fix leaves the
     * stored values as they were.
     */
    public void saveLocationInfo(AMapLocation amapLocation)
    {
        String lat="";
        String lng="";
        float speed = 0;
        String city="";
        String district="";
        // The null check comes first so that && short-circuits before getAMapException is called
        // on a null location.
        if (amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0){
            lat=String.valueOf(amapLocation.getLatitude());
            lng=String.valueOf(amapLocation.getLongitude());
            // speed holds the fix's accuracy, which the log below labels 精度.
            speed=amapLocation.getAccuracy();
            city=amapLocation.getCity();
            district=amapLocation.getDistrict();
            amapLocation.getAddress();
        }
        // Logs whenever a location object exists, including failed fixes, whose coordinates are
        // logged even though they are not stored.
        if (amapLocation != null) {
            L.e("df","经度"+amapLocation.getLongitude()+"纬度"+amapLocation.getLatitude()+"精度"+speed+"提供者"+amapLocation.getProvider());
        }
        // A city is required as well as both coordinates; a fix without a city saves nothing and
        // sends no upload.
        if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)&&!TextUtils.isEmpty(city)){
            saveLng(lng);
            saveLat(lat);
            saveCity(city);
            // Longitude goes first: a fix at latitude 39.9 and longitude 116.4 is sent as
            // "116.4,39.9".
            HttpUtil.uplng_lat(lng+","+lat);
            // An empty district is saved as "" so that a district from an earlier location is not
            // left beside the new city.
            if(!TextUtils.isEmpty(district)){
                saveDistrict(district);
            }else{
                saveDistrict("");
            }
        }
    }


    /**
     * Removes every stored key except those the condition below exempts, so profile, account and
     * push values read as defaults afterward.
     */
    public void logout(){
        Map<String, ?> histories = sp.getAll();
        Set<String> set = histories.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            // The kept keys are firstIndex, version, the four guide flags, lat, lng, city and
            // lastupdatetime. Because && binds tighter than ||, the grouped last clause reduces to
            // key != "lastupdatetime". For "autologin" its first part is already true, so
            // "autologin" and "tcode" are removed like any other key.
            String key = it.next();
            //避免这些不需要销毁的key被销毁
            if (!key.equals("firstIndex")&&
                    !key.equals("version")&&
                    !key.equals("guidemenu")&&
                    !key.equals("guidestatus")&&
                    !key.equals("guidebar")&&
                    !key.equals("guidemine")&&
                    !key.equals("lat")&&
                    !key.equals("lng")&&
                    !key.equals("city")&&
                    (!key.equals("lastupdatetime")||
                            key.equals("autologin")&&
                            !key.equals("tcode"))) {

                // Each removal is committed on its own, which makes one synchronous write per
                // deleted key.
                sp.edit().remove(key).commit();
            }

        }

    }
}
