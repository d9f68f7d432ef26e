/*
 * Orders CityBean objects by comparing their getPinyin strings with String.compareTo, casting each
 * raw argument to CityBean.
 */
package com.evsara.aiyep.utils;

import com.evsara.aiyep.model.CityBean;

import java.util.Comparator;

/**
 * 城市列表排序
 *
 */
@SuppressWarnings("rawtypes")
public class CityComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        CityBean c1 = (CityBean) o1;
        CityBean c2 = (CityBean) o2;
        // 按拼音比较
        String s1 = c1.getPinyin();
        String s2 = c2.getPinyin();
        // A null pinyin on the first bean throws NullPointerException.
        return s1.compareTo(s2);
    }
}
