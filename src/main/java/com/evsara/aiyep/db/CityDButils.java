package com.evsara.aiyep.db;

import android.database.sqlite.SQLiteDatabase;

import com.evsara.aiyep.model.CityBean;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CityDButils extends BaseDB {

    /**
     * Created eagerly when the class loads, which requires MainApplication to be initialised
     * first.
     */
    private static CityDButils cityDB = new CityDButils();

    public static synchronized CityDButils getInstance() {
        return cityDB;
    }

    public synchronized boolean saveCityList(List<CityBean> cityList) {
        boolean isSuccess = false;
        // A null or empty list leaves the stored cities untouched and returns false.
        if (cityList != null && cityList.size() != 0) {
            try {
                // 删除后再插入; the DbUtils lock is taken before the transaction, in the order
                // DbUtils' own calls take them.
                synchronized (cityDB.getDbUtils()) {
                    SQLiteDatabase db = cityDB.getDbUtils().getDatabase();
                    db.beginTransaction();
                    try {
                        cityDB.getDbUtils().deleteAll(CityBean.class);
                        cityDB.getDbUtils().saveAll(cityList);
                        db.setTransactionSuccessful();
                        isSuccess = true;
                    } finally {
                        db.endTransaction();
                    }
                }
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
