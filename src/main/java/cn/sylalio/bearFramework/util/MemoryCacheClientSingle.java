/*
 * Holds one lazily created, process-wide MemoryCacheClient and forwards to it: a string-keyed map
 * for put, get and getAndRemove, and a LIFO list for push and poll.
 */
package cn.sylalio.bearFramework.util;

import java.util.LinkedList;
import java.util.Map;

public class MemoryCacheClientSingle{

	private static volatile MemoryCacheClientSingle instance;

	private MemoryCacheClientSingle() {
	}

	public static MemoryCacheClientSingle getInstance() {
		if (instance == null) {
			synchronized (MemoryCacheClientSingle.class) {
				// The second check inside the lock keeps two threads that both saw null from each
				// building an instance; volatile makes the finished object visible to other
				// threads.
				if (instance == null) {
					instance = new MemoryCacheClientSingle();
				}
			}
		}
		return instance;
	}

	private MemoryCacheClient<Object, Object> memcache = new MemoryCacheClient<Object, Object>();

	public Object get(String key) {
		// Keeps the entry, so it can be read again; getAndRemove takes it out.
		return memcache.get(key);
	}

	public Object getAndRemove(String key) {
		return memcache.getAndRemove(key);
	}

	public void put(String key, Object object) {
		memcache.put(key, object);
	}

	/**
	 * 取得队首对象
	 * 
	 * @return
	 */
	public Object poll() {
		return memcache.poll();
	}

	/**
	 * 把对象Push到队首
	 * 
	 * @param object
	 */
	public void push(Object object) {
		memcache.push(object);
	}

	/**
	 * 获取队列
	 * 
	 * @return
	 */
	public LinkedList<Object> getStack() {
		// Returns the live list and map of the wrapped client, so changes made through them change
		// the cache.
		return memcache.getStack();
	}

	/**
	 * 获取Map
	 * 
	 * @return
	 */
	public Map<String, Object> getSession() {
		return memcache.getSession();
	}

}
