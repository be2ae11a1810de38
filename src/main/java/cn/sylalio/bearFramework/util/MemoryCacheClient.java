package cn.sylalio.bearFramework.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * String-keyed map plus a list used as a stack: push and poll both work at its head.
 */
public class MemoryCacheClient<S, V> {

	private Map<String, V> session;
	private LinkedList<S> stack = new LinkedList<S>();

	public MemoryCacheClient() {
		session = new HashMap<String, V>();
	}


	public MemoryCacheClient(Map<String, V> session) {
		this.session = session;
	}

	
	public Object get(String key) {
		// Reading keeps the entry; getAndRemove is the read that removes it.
		return session.get(key);
	}

	public Object getAndRemove(String key) {
		return session.remove(key);
	}

	public void put(String key, V object) {
		session.put(key, object);
	}

	/**
	 * 取得队首对象
	 * 
	 * @return
	 */
	public S poll() {
		return stack.poll();
	}

	/**
	 * 把对象Push到队首
	 * 
	 * @param object
	 */
	public void push(S object) {
		stack.push(object);
	}

	/**
	 * @return the stack
	 */
	public LinkedList<S> getStack() {
		return stack;
	}

	/**
	 * @return the session
	 */
	public Map<String, V> getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(Map<String, V> session) {
		// Current entries are copied into the new map first, overwriting equal keys, then the new
		// map replaces the old one.
		session.putAll(this.session);
		this.session = session;
	}
}
