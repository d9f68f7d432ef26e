/*
 * Builds one page of the face-picker grid. The constructor fills keys with the "[fNNN]" keys of
 * faces page*20 up to min((page+1)*20, FACE_COUNT), then appends DELETE_KEY. getView draws each
 * key from the application's shared face map.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One page of the face panel: up to FACES_PER_PAGE faces in key order ("[f000]", "[f001]", ...)
 * and, in the last cell, the delete key. getItem gives the face key, or DELETE_KEY.
 */
public class FaceGridAdapter extends BaseAdapter {

	public static final int FACES_PER_PAGE = 20;
	public static final String DELETE_KEY = "delete";

	private final LayoutInflater inflater;
	private final List<String> keys = new ArrayList<String>();
	private final Map<String, Integer> faceMap;

	public FaceGridAdapter(Context context, int page) {
		inflater = LayoutInflater.from(context);
		faceMap = MainApplication.getInstance().getFaceMap();
		// Clamps the last page. For example, page 5 with FACE_COUNT 105 gives end = min(120, 105)
		// = 105, so the page holds "[f100]" to "[f104]" and then the delete cell, 6 cells in all.
		int end = Math.min((page + 1) * FACES_PER_PAGE, MainApplication.FACE_COUNT);
		for (int i = page * FACES_PER_PAGE; i < end; i++) {
			// Locale.US keeps the digits ASCII so the key matches the "[f%03d]" keys
			// MainApplication puts in the face map.
			keys.add(String.format(Locale.US, "[f%03d]", i));
		}
		keys.add(DELETE_KEY);
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells skip inflation; attachToRoot false because the GridView adds the view
			// itself.
			convertView = inflater.inflate(R.layout.face, parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.face_iv);
		String key = keys.get(position);
		if (DELETE_KEY.equals(key)) {
			face.setImageResource(R.drawable.delete_expression);
		} else {
			Integer id = faceMap.get(key);
			if (id != null) {
				face.setImageResource(id);
			} else {
				// A key with no drawable clears the image, or a recycled cell would keep showing
				// its old face.
				face.setImageDrawable(null);
			}
		}
		return convertView;
	}
}
