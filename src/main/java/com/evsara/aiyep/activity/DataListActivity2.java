package com.evsara.aiyep.activity;

import android.os.Message;

import com.evsara.aiyep.utils.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DataListActivity whose rows can come from one server path: defLoadDatas posts getParams_2 to
 * getPath as the signed-in user and returns the "data" array of the answer.
 */
public abstract class DataListActivity2 extends DataListActivity {

	/** The server path defLoadDatas posts to; subclasses that load through it override this. */
	protected String getPath() {
		return null;
	}

	/** The form defLoadDatas sends; subclasses add their fields to the map this returns. */
	protected Map<String, String> getParams_2() {
		return new HashMap<String, String>();
	}

	/** Runs on a worker thread (from loadDatas). */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> defLoadDatas(Message msg) {
		String res = HttpUtil.postToServer(getPath(), getParams_2(), true, userinfo.getUid());
		Map<String, Object> ret = new Gson().fromJson(res, Map.class);
		return (List<Map<String, Object>>) ret.get("data");
	}
}
