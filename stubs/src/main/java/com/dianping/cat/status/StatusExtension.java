/*
 * Stand-in for the CAT client's StatusExtension, which can't be had here: a named set of
 * properties reported with the heartbeat.
 */
package com.dianping.cat.status;

import java.util.Map;

public interface StatusExtension {

    String getId();

    String getDescription();

    Map<String, String> getProperties();
}
