/*
 * Callback that receives a DateEvent together with the list given to EventSource.notifyDateEvent.
 */
package cn.sylalio.bearFramework.listener;

import java.util.EventListener;
import java.util.List;

public interface DateEventListener extends EventListener {

	public <T> void processEvent(DateEvent date, List<T> list);

}
