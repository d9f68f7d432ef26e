package com.evsara.aiyep.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin for A–Z lists and search, from pinyin4j. Its word list gives a character the reading it
 * has in the words it knows ("重庆" "chongqing"); elsewhere a character takes its first reading.
 */
public class PinyinUtils {

	/** Lower case, no tones, ü written v (as typed on a keyboard). */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The lower-case pinyin of the text, without tones or spaces: a Chinese character gives its
	 * pinyin, a Latin letter itself in lower case, a digit itself; other characters are left out.
	 * "广州" gives "guangzhou", "吕梁" "lvliang", "Tom猫" "tommao".
	 */
	public static String getPingYin(String text) {
		StringBuilder sb = new StringBuilder();
		if (text != null) {
			try {
				String py = PinyinHelper.toHanYuPinyinString(text, FORMAT, "", true);
				for (int i = 0; i < py.length(); i++) {
					char c = py.charAt(i);
					if (c < 128 && Character.isLetterOrDigit(c)) {
						sb.append(Character.toLowerCase(c));
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * The sort key of a name in the A–Z lists: its pinyin (as getPingYin) when it starts with a
	 * letter, otherwise "#" followed by it, so names starting with a digit, a sign or a rare
	 * character file under "#". "张三" gives "zhangsan", "1号" gives "#1hao".
	 */
	public static String getAlpha(String name) {
		String py = getPingYin(name);
		String first = (name == null || name.isEmpty()) ? ""
				: getPingYin(name.substring(0, Character.charCount(name.codePointAt(0))));
		if (first.length() > 0 && first.charAt(0) >= 'a' && first.charAt(0) <= 'z') {
			return py;
		}
		return "#" + py;
	}
}
