package com.evsara.aiyep.sortListView;

import java.util.Comparator;

/**
 * Orders cars by their sort letter: "@" first, then A to Z, then "#" (and no letter) last.
 */
public class PinyinComparator implements Comparator<CarSortModel> {

    @Override
    public int compare(CarSortModel o1, CarSortModel o2) {
        String a = letterOf(o1);
        String b = letterOf(o2);
        int byRank = rank(a) - rank(b);
        return byRank != 0 ? byRank : a.compareTo(b);
    }

    private static String letterOf(CarSortModel model) {
        String letter = model.getSortLetters();
        return letter == null || letter.length() == 0 ? "#" : letter;
    }

    private static int rank(String letter) {
        if ("@".equals(letter)) {
            return 0;
        }
        if ("#".equals(letter)) {
            return 2;
        }
        return 1;
    }
}
