package com.evsara.aiyep.utils;

import com.evsara.aiyep.model.Contacts;

import java.util.Comparator;

/**
 * Orders contacts A–Z by their pinyin key (Contacts.getPy(), made by PinyinUtils.getAlpha), with
 * the "#" group last.
 */
public class PinyinComparator implements Comparator<Contacts> {

	@Override
	public int compare(Contacts c1, Contacts c2) {
		String p1 = c1.getPy() == null ? "#" : c1.getPy();
		String p2 = c2.getPy() == null ? "#" : c2.getPy();
		boolean other1 = p1.startsWith("#");
		boolean other2 = p2.startsWith("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return p1.compareTo(p2);
	}
}
