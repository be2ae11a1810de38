/*
 * Keeps registered DateEventListeners in registration order and hands each one the same list,
 * wrapped in a fresh DateEvent whose source is this EventSource.
 */
package cn.sylalio.bearFramework.listener;

import java.util.ArrayList;
import java.util.List;

public class EventSource {
	// 已注册的监听器
	private List<DateEventListener> listeners = new ArrayList<DateEventListener>();

	public EventSource() {

	}

	public void addDateListener(DateEventListener dateListener) {
		// Duplicates are kept, so a listener added twice is called twice per notification.
		this.listeners.add(dateListener);
	}

	public <T> void notifyDateEvent(List<T> list) {
		for (DateEventListener listener : listeners) {
			DateEvent event = new DateEvent(this);
			listener.processEvent(event, list);
		}
	}
}
