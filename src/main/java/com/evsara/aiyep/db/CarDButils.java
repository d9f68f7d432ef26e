/*
 * Caches car brands and the models under each brand in one CarBean table, told apart by f_pid:
 * brands use "0" and models use their brand's id. Saving replaces all rows with that f_pid in one
 * transaction, and every method is synchronized on the shared instance.
 */
package com.evsara.aiyep.db;

import com.evsara.aiyep.model.CarBean;
import com.evsara.aiyep.utils.L;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CarDButils extends BaseDB {

	private static CarDButils carDB = new CarDButils();

	public static synchronized CarDButils getInstance() {
		return carDB;
	}

	/**
	 * 存取数据库中的品牌类别
	 * 
	 * @param data
	 *            品牌的model List
	 * @return
	 */
	public synchronized boolean saveCarType(List<CarBean> data) {
		boolean isSuccess = true;
		try {
			// Only earlier brand rows are deleted. The new rows must already carry f_pid "0", or
			// getCarType will not find them.
			replaceRows(CarBean.class, WhereBuilder.b("f_pid", "=", "0"), data);
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 存取车型到数据库中
	 * 
	 * @param data
	 *            车型的list
	 * @return
	 */
	public synchronized boolean saveCarsInType(String pid,List<CarBean> data) {
		boolean isSuccess = true;
		try {
			replaceRows(CarBean.class, WhereBuilder.b("f_pid", "=",pid), data);
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 获得车型
	 * 
	 * @return
	 */
	public synchronized List<CarBean> getCarsInType(String pid) {
		L.e("zb", "获取品牌内车型了");
		List<CarBean> data = null;
		try {
			data = getDbUtils().findAll(
					Selector.from(CarBean.class).where("f_pid", "=", pid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 取得车牌
	 * 
	 * @return
	 */
	public synchronized List<CarBean> getCarType() {
		L.e("zb", "要取车牌了");
		List<CarBean> data = null;
		try {
			// Counting first means an empty brand table yields null rather than an empty list, the
			// same result as a failed query.
			if (getDbUtils().count((Selector.from(CarBean.class).where("f_pid","=","0"))) >0) {
			  L.e("zb", "车牌大于0个");
				data = getDbUtils().findAll(Selector.from(CarBean.class).where("f_pid","=","0"));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return data;
	}

}
