/*
 * Caches the whole city list in one table, held by an eagerly created shared instance. Saving
 * swaps the whole table in one transaction, and reading returns every row.
 */
package com.evsara.aiyep.db;

import com.evsara.aiyep.model.CityBean;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CityDButils extends BaseDB {

    private static CityDButils cityDB = new CityDButils();

    public static synchronized CityDButils getInstance() {
        return cityDB;
    }

    public synchronized boolean saveCityList(List<CityBean> cityList) {
        boolean isSuccess = false;
        // A null or empty list returns false and leaves the stored cities as they were, so this
        // method cannot empty the cache.
        if (cityList != null && cityList.size() != 0) {
            try {
                // 删除后再插入
                cityDB.replaceRows(CityBean.class, null, cityList);
                isSuccess = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }


    public synchronized List<CityBean> getAllCityList() {
        List<CityBean> cityList = null;
        try {
            cityList = cityDB.getDbUtils().findAll(CityBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cityList;
    }

}
