/*
 * Reads and updates locally stored User rows through BaseDB's xUtils handle. Each update method
 * loads the user by uid through getWhichIdUser, changes one field in memory and writes the whole
 * row back with saveOrUpdate. If no stored user matches or the new value is empty, the update does
 * nothing. Write errors are swallowed silently, and lookups return null on DbException.
 */
package com.evsara.aiyep.db;

import android.text.TextUtils;

import com.evsara.aiyep.model.User;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UserDButils extends BaseDB {

    private static UserDButils instance;

    public static UserDButils getInstance() {
        if (instance == null)
            instance = new UserDButils();
        return instance;
    }


    /*
     * ==============================
	 * public interface
	 * ==============================
	 */
    public List<User> getAllUserEntity() {
        List<User> userEntityList = null;
        try {
            userEntityList = (List<User>) getDbUtils().findAll(
                    Selector.from(User.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userEntityList;
    }

    /**
     * Returns the first row whose uid equals the argument, or null when none matches or the query
     * throws.
     */
    public User getWhichIdUser(String uid) {
        User tmpUserEntity = null;
        try {
            tmpUserEntity = getDbUtils().findFirst(
                    Selector.from(User.class).where("uid", "=", uid));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return tmpUserEntity;
    }

    //更新存储的头像
    public void updateUserHead(String userId, String headImg) {
        User user = getWhichIdUser(userId);
        // An empty avatar value is ignored, so the stored one is kept rather than cleared.
        if (user != null && !TextUtils.isEmpty(headImg)) {
            user.setAvatar(headImg);
            try {
                getDbUtils().saveOrUpdate(user);
            } catch (Exception e) {
            }
        }
    }

    //更新数据库中的昵称
    public void updateUserName(String userId, String nickName) {
        User user = getWhichIdUser(userId);
        if (user != null && !TextUtils.isEmpty(nickName)) {
            user.setName(nickName);
            try {
                getDbUtils().saveOrUpdate(user);
            } catch (Exception e) {
            }
        }
    }
}
