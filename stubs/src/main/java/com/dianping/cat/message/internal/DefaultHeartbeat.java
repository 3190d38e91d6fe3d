/*
 * Stand-in for the CAT client's DefaultHeartbeat, which can't be had here.
 */
package com.dianping.cat.message.internal;

import com.dianping.cat.message.Heartbeat;

public class DefaultHeartbeat extends AbstractMessage implements Heartbeat {

    public DefaultHeartbeat(DefaultMessageManager manager, String type, String name) {
        super(manager, type, name);
    }
}
