/*
 * Parses a JSON object into a flat String-to-String map: the bytes are decoded as UTF-8, logged
 * and parsed, and each top-level value is converted to text.
 */
package com.ixdevo.mach.android.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装一个Json解析的对象，解析后的对象使用Map进行持有
 * 
 * 
 */
public class JsonMapParser {

	/** 持有解析后暂存的Json */
	JSONObject json = null;

	/**
	 * 构造Parser的时候才从指定的字符串构造Json格式
	 * 
	 * @param content Json格式的字符串
	 * @throws JSONException
	 */
	public JsonMapParser(String content) throws JSONException {
		json = new JSONObject(content);
	}

	/**
	 * 将指定的字节数组解析成Json，然后转换为Map返回
	 * 
	 * @param data 待解析的字节数组
	 * @return 解析后的Map
	 */
	public static Map<String, String> parseBytesToMap(byte[] data) {

		// Stays null when decoding or parsing throws, since the catch is empty; callers must check
		// for null.
		Map<String, String> parsedMap = null;

		try {
			// 使用UTF-8编码进行字节流字符集转化
			String content = new String(data, "UTF-8");
			Log.d("json_result", content);

			// 开始解析
			parsedMap = new JsonMapParser(content).toMap();
		} catch (Exception e) {
		}

		return parsedMap;
	}

	/**
	 * 将当前暂存的Json对象转化为Map返回
	 * 
	 * @return 解析后的Map转换
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();

		// 开始取出json中的key集合
		Iterator<String> iterator = json.keys();

		while (iterator.hasNext()) {
			// 获取到当前迭代的key
			String key = iterator.next();

			// 根据key取出json中的值
			String value = "";
			try {
				// getString turns non-string values into text, e.g. {"a":1,"b":{"c":2}} maps a to
				// "1" and b to the text {"c":2}.
				value = json.getString(key);
				if (value == null) {
					continue;
				}
				map.put(key, value);
			} catch (JSONException e) {
				// A key whose value cannot be read is skipped; the remaining keys are still kept.
				continue;
			}
		}

		return map;
	}
}
