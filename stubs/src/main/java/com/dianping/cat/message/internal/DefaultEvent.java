/*
 * Stand-in for the CAT client's DefaultEvent, which can't be had here.
 */
package com.dianping.cat.message.internal;

import com.dianping.cat.message.Event;

public class DefaultEvent extends AbstractMessage implements Event {

    public DefaultEvent(DefaultMessageManager manager, String type, String name) {
        super(manager, type, name);
    }
}
