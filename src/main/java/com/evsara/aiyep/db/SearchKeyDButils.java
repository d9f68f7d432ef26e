/*
 * Stores and queries search keys in the xUtils database reached through BaseDB's getDbUtils, with
 * each row identified by the userId, key and action columns. save first asks getKey whether that
 * exact triple already exists, so a repeat search adds no duplicate row and a blank key is never
 * written. Every method catches DbException, prints it and returns null or false instead of
 * throwing. getInstance lazily creates one shared instance.
 */
package com.evsara.aiyep.db;

import com.evsara.aiyep.model.SearchKey;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchKeyDButils extends BaseDB {

    private static SearchKeyDButils instance;

    public static final String TagBar = "tagBar";

    public static SearchKeyDButils getInstance() {
        if (instance == null)
            instance = new SearchKeyDButils();
        return instance;
    }

    /**
     * Returns true only when a row was actually written; a blank key, an existing matching row or
     * a DbException all give false.
     */
    public boolean save(SearchKey item) {
        boolean saved = false;
        if (!StringUtils.isBlank(item.getKey()) && !getKey(item)) {
            try {
                getDbUtils().save(item);
                saved = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }

    /**
     * Both userId and action must match; a failed query returns null rather than an empty list, so
     * callers have to handle both.
     */
    public List<SearchKey> getAllKey(String userId, String action){
        List<SearchKey> list = null;
        try {
            list = getDbUtils().findAll(Selector.from(SearchKey.class).where("userId", "=", userId).and("action","=",action));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void delKey(SearchKey searchKey) {
        try {
            getDbUtils().delete(searchKey);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delAllKey(List<SearchKey> searchKeys){
        try {
            getDbUtils().deleteAll(searchKeys);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断该字段是否存在
     */
    public boolean getKey(SearchKey searchKey) {
        // All three columns must match, so the same key saved under another user or action counts
        // as absent; a query error also reports absent, which lets save go on and try the insert.
        SearchKey item;
        try {
            item = getDbUtils().findFirst(Selector.from(SearchKey.class).where("userId", "=", searchKey.getUserId()).and("key", "=", searchKey.getKey()).and("action", "=", searchKey.getAction()));
            if (item != null)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

}
