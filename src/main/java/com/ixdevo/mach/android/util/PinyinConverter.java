/*
 * Builds a single shared ICU transliterator the first time it is needed and reuses it for later
 * calls.
 */
package com.ixdevo.mach.android.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音排序键（如 "中国银行北京分行" → "zhongguoyinhangbeijingfenhang"）：小写、无空格，
 * 非汉字小写保留。读音取自 ICU 的 Han-Latin/Names 规则，"行" 按银行名读 hang。
 */
public class PinyinConverter {

	private static Transliterator transliterator;

	/**
	 * Synchronized on the class, so the lazy build and each use of the shared transliterator run
	 * one thread at a time.
	 */
	public static synchronized String toPinyin(String text) {
		if (transliterator == null) {
			transliterator = Transliterator.createFromRules("pinyin",
					"行 > hang ; :: Han-Latin/Names ; :: Latin-ASCII ; :: Any-Lower ;", Transliterator.FORWARD);
		}
		return transliterator.transliterate(text).replaceAll("\\s", "");
	}
}
