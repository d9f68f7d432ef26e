/*
 * Base screen that registers itself with MainApplication through putCpy when created and removes
 * itself through pollCpy on finish. clear() only finishes, so the application can close registered
 * screens together.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;

import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.interfce.CpyInteface;

public class CpyActivity extends BaseActivity implements CpyInteface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().putCpy(this);
	};

	@Override
	public void finish() {
		super.finish();
		MainApplication.getInstance().pollCpy(this);
	}

	// 退出时销毁所有
	@Override
	public void clear() {
		finish();
	}

}
