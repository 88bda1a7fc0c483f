/*
 * Wraps one server reply and reduces it to a resultMap of string values plus a numeric code,
 * errorMsg and errorTip. XML bytes are parsed in the constructor, while JSON text given to the
 * String constructor is only parsed once parseRawText or parseBean is called. The other
 * constructors just carry a code, raw bytes or an exception. Callers then read values through
 * getString, getInt and getLong, and use chained setTag/setArgs to tell replies apart.
 */
package com.ixdevo.mach.android.util;

import android.util.Log;

import com.google.gson.Gson;
import com.ixdevo.android.lepos.XmlMapParser;
import com.ixdevo.mach.android.yibaofu.bean.BaseBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ApiResponse {

	/**
	 * Object built by parseBean from rawText; it stays null on every other path.
	 */
	private Object bean;

	private String tag = null;
	/**
	 * 返回的数据
	 */
	Map<String, String> resultMap = new HashMap<String, String>();
	/**
	 * 返回的错误码
	 */
	String errorCode = null;
	/**
	 * 返回的错误码
	 */
	public int code = 0;
	/**
	 * 返回的错误信息
	 */
	public String errorMsg = null;
	/**
	 * 返回的tip信息
	 */
	public String errorTip = null;

	private String rawText;

	private Exception exception;

	private byte[] rawData = null;

    Object[] args = null;

	/**
	 * Derives code as follows: error_code if numeric, else result if numeric, else 0 when result
	 * is missing or blank and -998 when it holds text; null data gives -999. For example,
	 * error_code "" with result "7" gives 7.
	 */
	public ApiResponse(byte[] data) {
		if (data != null) {
			resultMap = XmlMapParser.parseXmlBytes(data);
			errorCode = resultMap.get("error_code") == null ? "" : resultMap
					.get("error_code").toString();
			errorMsg = resultMap.get("error_msg") == null ? "" : resultMap.get(
					"error_msg").toString();
			errorTip = resultMap.get("error_tip") == null ? "" : resultMap.get(
					"error_tip").toString();

			try {
				code = Integer.parseInt(errorCode);
			} catch (Exception e) {// 尝试获取result作为code
				try {
					code = Integer.parseInt(resultMap.get("result"));
				} catch (Exception ex) {
					if (resultMap.get("result") == null
							|| (("").equals(resultMap.get("result").trim()))) {// 没有返回code值，默认为正常返回包时
																				// 才存在此情况
						code = 0;
					} else {
						code = -998;// 请求结果返回的有错误信息则认为请求失败
					}
				}
			}

		} else {
			code = -999;// 返回包为空
		}
	}

	/**
	 * Keeps the bytes unparsed in rawData, so resultMap stays empty and getString returns "" for
	 * every key.
	 */
	public ApiResponse(byte[] data, int code) {
		this.code = code;
		rawData = data;
	}

	public ApiResponse setTag(String tag) {
		this.tag = tag;
		return this;
	}

    public ApiResponse setArgs(Object[] args){
        this.args = args;
        return this;
    }

	public ApiResponse(int code) {
		this.code = code;
	}

	/**
	 * Only stores and logs the text; code stays 0 until parseRawText or parseBean runs.
	 */
	public ApiResponse(String text) {
		rawText = text;
		Log.d("LEPOS", rawText);
	}

	public ApiResponse(int code, Exception e) {
		this.code = code;
		exception = e;
	}

	public Object getBean() {
		return bean;
	}

	/**
	 * 解析jsonstr为bean
	 * 
	 * @param clazz
	 */
	public void parseBean(Class clazz) {
		// Unlike parseRawText, a non-numeric error_code gives -999 here, with no fallback to
		// result. A class that is not a BaseBean fails the cast and also ends in -999.
		try {

			bean = new Gson().fromJson(rawText, clazz);
			// The text is cleared after parsing, so it is no longer available for a second parse.
			rawText = "";
			// 获取code
			try {
				code = Integer.parseInt(((BaseBean) bean).getError_code());
			} catch (Exception e) {
				code = -999;// 解析失败
			}

			errorMsg = ((BaseBean) bean).getError_msg();
			errorTip = ((BaseBean) bean).getError_tip();

			// 将obj 对应的成员属性值写入map
			// 得到目标的所有属性
			Field[] fields = clazz.getDeclaredFields();
			// 将属性的名字和值放入map中
			resultMap.clear();
			int len = fields.length;

			// Only fields declared on clazz itself are copied, each through its getter (field
			// amount → getAmount()). Non-String values and fields without a public getter are
			// skipped silently.
			for (int i = 0; i < len; i++) {
				try {
					// 获取属性
					Field f = fields[i];
					// 获取属性的名字
					String name = f.getName();
					Method m = clazz.getMethod("get"
							+ name.substring(0, 1).toUpperCase()
							+ name.substring(1));
					Object value = m.invoke(bean);
					if (value instanceof String) {
						resultMap.put(name, value + "");
					}
				} catch (Exception e) {

				}

			}

            System.out.print("ok");

		} catch (Exception e) {
			code = -999;// 解析失败
		}
	}

	/**
	 * 自信添加到返回结果
	 * 
	 * @param key
	 * @param value
	 */
	public void putField(final String key, final String value) {
		// Adds or overwrites an entry that getString will then return.
		resultMap.put(key, value);
	}

	/**
	 * 判断是否相同
	 * 
	 * @param code
	 * @return
	 */
	public boolean matchesCode(int code) {
		return this.code == code;
	}

	/**
	 * Uses the same code derivation as the byte constructor, but on JSON parsed by JsonMapParser.
	 * A null rawText or any exception gives -999.
	 */
	public void parseRawText() {
		try {

			if (rawText == null) {
				code = -999;// 返回包为空
				return;
			}
			byte[] data = rawText.getBytes("utf-8");

			if (data != null) {

				resultMap = JsonMapParser.parseBytesToMap(data);
				errorCode = resultMap.get("error_code") == null ? "" : resultMap
						.get("error_code").toString();
				errorMsg = resultMap.get("error_msg") == null ? "" : resultMap
						.get("error_msg").toString();
				errorTip = resultMap.get("error_tip") == null ? "" : resultMap
						.get("error_tip").toString();

				try {
					code = Integer.parseInt(errorCode);
				} catch (Exception e) {// 尝试获取result作为code
					try {
						code = Integer.parseInt(resultMap.get("result"));
					} catch (Exception ex) {
						if (resultMap.get("result") == null
								|| (("").equals(resultMap.get("result").trim()))) {// 没有返回code值，默认为正常返回包时
																					// 才存在此情况
							code = 0;
						} else {
							code = -998;// 请求结果返回的有错误信息则认为请求失败
						}
					}
				}

			} else {
				code = -999;// 返回包为空
			}
		} catch (Exception e) {
			code = -999;// 解析失败
		}
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 判断是否相同
	 * 
	 * @param tag
	 * @return
	 */
	public boolean equalsTag(String tag) {
		// The argument must not be null; when no tag was set, the result is false.
		return tag.equals(getTag());
	}

	/**
	 * int 返回
	 * 
	 * @param name
	 * @return
	 */
	public int getInt(final String name) {
		// A missing key yields "" from getString, so this throws NumberFormatException; getLong
		// behaves the same.
		return Integer.parseInt(getString(name));
	}

    public Object[] getArgs(){
        return args;
    }

	/**
	 * long 返回
	 * 
	 * @param name
	 * @return
	 */
	public long getLong(final String name) {
		return Long.parseLong(getString(name));
	}

	/**
	 * 返回标示
	 * 
	 * @return
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 取得异常
	 * 
	 * @return
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * string 返回
	 * 
	 * @param name
	 * @return
	 */
	public String getString(final String name) {
		String val = "";
		// Missing keys, null values and the literal text "null" in any case all come back as "",
		// never null.
		if (!resultMap.containsKey(name)) {
			val = "";
		} else {
			val = resultMap.get(name);

			if (val == null || val.equalsIgnoreCase("null")) {
				val = "";
			}
		}
		return val;
	}

	public int getCode() {
		return code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getErrorTip() {
		return errorTip;
	}

	public Map<String, String> getResultMap() {
		return resultMap;
	}

	public byte[] getRawData() {
		return rawData;
	}

}
