/*
 * Event passed to DateEventListener; it carries only the object that raised it.
 */
package cn.sylalio.bearFramework.listener;

import java.util.EventObject;

/**
 * 
 * <p>
 * DateEvent dao层事件<br/>
 * </p>
 * 
 */
public class DateEvent extends EventObject {

    private static final long serialVersionUID = -5399296076742602331L;

    public DateEvent(Object source) {
        super(source);
    }
}
