package com.evsara.aiyep.activity;

import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * A screen with a grid of records (maps); see DataRecordsActivity. The subclass assigns gridView
 * before super.onCreate or in initViews, and may show fewer cells by overriding getCount.
 */
public abstract class DataGridActivity extends DataRecordsActivity {

	protected GridView gridView;

	@Override
	void showAdapter(BaseAdapter adapter) {
		if (gridView != null) {
			gridView.setAdapter(adapter);
		}
	}
}
