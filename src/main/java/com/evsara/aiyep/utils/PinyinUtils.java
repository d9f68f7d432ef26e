package com.evsara.aiyep.utils;

import java.nio.charset.Charset;

/**
 * Pinyin initials for A–Z lists and search. The common Chinese characters (GB2312 level 1, 3755
 * characters) are coded in pinyin order, so a character's initial is found by the first
 * character of each initial in that code ("芭" starts b, "擦" starts c, …). Rarer characters
 * (GB2312 level 2 and beyond) have no known initial.
 */
public class PinyinUtils {

	private static final Charset GB2312 = Charset.forName("GB2312");

	/** The first character (in GB2312 order) of each initial; i, u and v start no syllable. */
	private static final String BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	/** Code of "座", the last level-1 character. */
	private static final int LAST_CODE = 0xD7F9;
	private static final int[] BOUNDARY_CODES = new int[BOUNDARY_CHARS.length()];

	static {
		for (int i = 0; i < BOUNDARY_CODES.length; i++) {
			BOUNDARY_CODES[i] = gbCode(BOUNDARY_CHARS.charAt(i));
		}
	}

	/**
	 * The lower-case initials of the text: a Chinese character gives its pinyin initial, a Latin
	 * letter itself in lower case, a digit itself; other characters are left out. "北京" gives
	 * "bj", "Tom猫" gives "tomm".
	 */
	public static String getPingYin(String text) {
		StringBuilder sb = new StringBuilder();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = initialOf(text.charAt(i));
				if (c != 0) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The sort key of a name in the A–Z lists: its initials (as getPingYin) when they start with a
	 * letter, otherwise "#" followed by them, so names starting with a digit, a sign or a rare
	 * character file under "#". "张三" gives "zs", "1号" gives "#1".
	 */
	public static String getAlpha(String name) {
		String py = getPingYin(name);
		if (py.length() > 0 && py.charAt(0) >= 'a' && py.charAt(0) <= 'z') {
			return py;
		}
		return "#" + py;
	}

	private static char initialOf(char c) {
		if (c < 128) {
			if (Character.isLetter(c)) {
				return Character.toLowerCase(c);
			}
			return Character.isDigit(c) ? c : 0;
		}
		int code = gbCode(c);
		if (code < BOUNDARY_CODES[0] || code > LAST_CODE) {
			return 0;
		}
		for (int i = BOUNDARY_CODES.length - 1; i >= 0; i--) {
			if (code >= BOUNDARY_CODES[i]) {
				return INITIALS.charAt(i);
			}
		}
		return 0;
	}

	/** The two-byte GB2312 code of the character, or -1 when GB2312 has none. */
	private static int gbCode(char c) {
		byte[] b = String.valueOf(c).getBytes(GB2312);
		if (b.length != 2) {
			return -1;
		}
		return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
	}
}
