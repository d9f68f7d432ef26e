/*
 * Caches bars, bar images and friend lists, all through the one database handle taken from BaseDB
 * and reached through a lazily created shared instance. Bars are saved in bulk and then read per
 * city, looked up by id, or filled in with detail fields. Friend lists are keyed by a bar id plus
 * one of the Friend_Module_ codes; these are stamped onto each row before the old rows for that
 * pair are replaced. Read methods return null when the query throws, so callers must handle null
 * as well as an empty list.
 */
package com.evsara.aiyep.db;

import android.text.TextUtils;

import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.ZhouBianBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class BarDButils extends BaseDB {

    private static BarDButils instance;
    /**
     * Module codes are stored as text in the module column; together with bar_id they pick out a
     * single friend list.
     */
    public final static int Friend_Module_OUYU   = 1;
    public final static int Friend_Module_PUYOU = 2;
    public final static int Friend_Module_PAIHANG = 3;
    public final static int Friend_Module_FUJIN  = 4;
    public final static int Friend_Module_LIST = 5;

    public final static int Default_Bar_Id = -1;

    /**
     * Created lazily without a lock; the first call builds the instance, which takes its DbUtils
     * from the application at that moment.
     */
    public static BarDButils getInstance() {
        if (null == instance) {
            instance = new BarDButils();

        }
        return instance;
    }

    /**
     * Rows are written with whatever city field they already carry, since the city argument is not
     * read. Their city must therefore be set for getAllBar to find them.
     */
    public boolean save(List<DetailBarBean> item, String city) {
        boolean isSuccess = true;
        try {
            getDbUtils().configAllowTransaction(true);
            try {
                getDbUtils().saveAll(item);
            } finally {
                // Transactions are turned back off even when saveAll throws, so later calls do not
                // run in transaction mode.
                getDbUtils().configAllowTransaction(false);
            }
        } catch (DbException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Overwrites each item's bar_id and module before replacing. For example, bar 12 with module 4
     * turns every item into bar_id "12" and module "4", and the rows already stored under that
     * pair are deleted in the same transaction.
     */
    public boolean saveFriend(List<FriendBean> item, int bar_id, int module) {
        for (int i = 0; i < item.size(); i++) {
            item.get(i).setModule(String.valueOf(module));
            item.get(i).setBar_id(String.valueOf(bar_id));
        }
        boolean isSuccess = false;
        try {
            replaceRows(FriendBean.class, WhereBuilder.b("bar_id", "=", bar_id).and("module", "=", module), item);
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * Appends rows only; no earlier images for the bar are deleted first.
     */
    public boolean saveBarPic(List<ZhouBianBean> item) {
        boolean isSuccess = false;
        try {
            getDbUtils().saveAll(item);
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 获取某个酒吧所有图片
     */
    public List<ZhouBianBean> getAllImage(String bar_id) {
        List<ZhouBianBean> rlist = null;
        try {
            rlist = getDbUtils().findAll(Selector.from(ZhouBianBean.class).where("bar_id", "=", bar_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rlist;
    }

    public List<DetailBarBean> getAllBar(String pageSize, String city) {
        List<DetailBarBean> bar_list = null;
        try {
            // pageSize is parsed with Integer.valueOf, so a non-numeric string throws
            // NumberFormatException, which the DbException catch does not handle.
            bar_list = getDbUtils().findAll(
                    Selector.from(DetailBarBean.class).where("city", "=", city)
                            .limit(Integer.valueOf(pageSize)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bar_list;
    }

    public List<FriendBean> getAllFriend(int bar_id, int module, String pageSize) {
        List<FriendBean> friend_list = null;
        try {
            friend_list = getDbUtils().findAll(
                    Selector.from(FriendBean.class).where("bar_id", "=", bar_id).and("module", "=", module)
                            .limit(Integer.valueOf(pageSize)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return friend_list;
    }

    /**
     * 本地是否包含了bar_id图片 true 说明DB中该酒吧不存在，或者没图片 false 说明该酒吧存在图片
     * */
    public boolean IsNeedUpdate(String barId) {
        boolean flag = true;
        try {
            DetailBarBean db = getDbUtils().findFirst(Selector.from(DetailBarBean.class).where("id", "=", barId));
            if (db != null) {
                if (TextUtils.isEmpty(db.getBar_logo())) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 点击某个酒吧，主要更新了酒吧的图片、电话号、地址、营业时间等数据
     */
    public void updateBar(String barId, DetailBarBean bean) {
        try {
            DetailBarBean db = getDbUtils().findFirst(Selector.from(DetailBarBean.class).where("id", "=", barId));
            // When no stored row has this id nothing is written, so the detail in bean is dropped
            // rather than inserted.
            if (db != null) {
                db.setList_image(bean.getList_image());
                db.setBar_logo(bean.getBar_logo());
                db.setAddress(bean.getAddress());
                db.setBusiness_hours(bean.getBusiness_hours());
                db.setOrder_mobile(bean.getOrder_mobile());
                db.setAddress(bean.getAddress());
                db.setLatitude(bean.getLatitude());
                db.setLongitude(bean.getLongitude());
                db.setOrder_mobile(bean.getOrder_mobile());
                getDbUtils().update(db);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取哪个酒吧
     */
    public DetailBarBean getWhichBar(String barId) {
        DetailBarBean bar = null;
        try {
            bar = getDbUtils().findFirst(Selector.from(DetailBarBean.class).where("id", "=", barId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bar;
    }

    /**
     * Builds a fixed list of sample friends.
     */
    public List<FriendBean> getFakeFriend() {
        List<FriendBean> friend_list = new ArrayList<FriendBean>();
        String distance[] = {"1", "9", "9", "13", "14", "14", "15", "15"};
        String userids[] = {"3707", "19", "3616", "7382", "5585", "5641", "7389", "1798"};
        String nicknames[] = {"阿星", "Lulu", "今晚不醉", "7654321", "小满", "林间风", "晚风", "星星点灯"};
        String constellations[] = {"狮子座", "白羊座", "白羊座", "白羊座", "白羊座", "天秤座", "天秤座", "白羊座"};
        String sexs[] = {"男", "男", "男", "男", "男", "女", "男", "男"};
        String status[] = {"", "", "微醺", "", "微醺", "等约", "清醒", "清醒"};
        String avatars[] = {"http://203.0.113.10/Public/Uploads/avatar/20150227/cc2dcea5-912c-f542-ff81-88f02607760f_thumb.jpg",
                "http://203.0.113.10/Public/Uploads/avatar/20150302/14e667cf-ea93-baae-2b45-ea93ab359c9b_thumb.jpg",
                "http://203.0.113.10/Public/Uploads/useravatar/thumb_4d607fd0-ab82-4145-a6d1-e193999b95de.jpg",
                "http://203.0.113.10/Public/Uploads/avatar/20150206/a8afe528-628b-7cdf-85ab-661c52068a01_thumb.jpg",
                "http://203.0.113.10/Public/Uploads/useravatar/thumb_555997e6-cf0d-4a7f-bbe1-2b71c81ed7ed.jpg",
                "http://203.0.113.10/Public/Uploads/useravatar/thumb_83431d32-0183-4a7b-8854-b192f18dc6d2.jpg",
                "http://203.0.113.10/Public/Uploads/avatar/20150305/c07ac84c-2102-6ccc-74c0-fffd4ef115be_thumb.jpg",
                "http://203.0.113.10/Public/Uploads/useravatar/thumb_ec984ae0-f4d8-43a1-9a4f-930af6f8abed.jpg"};
        // Index i of every parallel array describes the same entry, so each array must hold at
        // least eight elements for this bound.
        for (int i = 0; i < 8; i++) {
            FriendBean bean = new FriendBean();
            bean.setDistance(distance[i]);
            bean.setUserid(userids[i]);
            bean.setNickname(nicknames[i]);
            bean.setAvatar(avatars[i]);
            bean.setConstellation(constellations[i]);
            bean.setSex(sexs[i]);
            bean.setStatus(status[i]);
            friend_list.add(bean);
        }
        return friend_list;
    }
}
