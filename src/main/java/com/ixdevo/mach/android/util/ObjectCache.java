package com.ixdevo.mach.android.util;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前应用程序的对象缓存<br>
 * 以名称和键值对的方式保存<br>
 * 由于本对象是单例模式，程序退出后将会被销毁
 * 
 */
@SuppressWarnings("unchecked")
public class ObjectCache extends Application {

	/** 单例模式的实体 */
	private static ObjectCache instance = null;

	/** 对象缓存的Map，值以Object保存以支持不同的类型 */
	private static Map<String, Object> cache = null;

	/** 单例模式 ，对象构建 */
	private ObjectCache() {
		cache = new HashMap<String, Object>();
	}

	/**
	 * 单例模式的getInstance
	 * 
	 * @return ObjectCache实例
	 */
	public static ObjectCache getInstance() {
		// Double-checked locking: only the first caller creates the instance, and later calls skip
		// the lock once it is set.
		if (instance == null) {
			synchronized (ObjectCache.class) {
				if (instance == null) {
					instance = new ObjectCache();
				}
			}
		}
		return instance;
	}

	/**
	 * 以key为名称缓存对象, 同名的对象被替换
	 * 
	 * @param key 缓存的名称
	 * @param value 缓存的对象
	 */
	public void put(String key, Object value) {
		cache.put(key, value);
	}

	/**
	 * 根据key获取当前Cache中缓存的对象
	 * 
	 * @param key 缓存的名称
	 * @return 缓存的特定对象
	 */
	public <E> E get(String key) {
		// Returns null for a missing key or a null value. The cast is unchecked, so a wrong type
		// fails at the caller's assignment, not here.
		return cache.get(key) != null ? (E) cache.get(key) : null;
	}
}
