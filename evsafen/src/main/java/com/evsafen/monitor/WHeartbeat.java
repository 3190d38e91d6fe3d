/*
 * Base for status extensions: a subclass supplies getProperties, and initialize registers the
 * instance with Cat's StatusExtensionRegister, through either PostConstruct or the Plexus
 * Initializable lifecycle. Id and description are fixed strings unless overridden.
 */
package com.evsafen.monitor;

import com.dianping.cat.status.StatusExtension;
import com.dianping.cat.status.StatusExtensionRegister;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.codehaus.plexus.personality.plexus.lifecycle.phase.Initializable;
import org.codehaus.plexus.personality.plexus.lifecycle.phase.InitializationException;

/**
 * heartBeat 心跳
 * <p>
 * 初始化时注册到 StatusExtensionRegister
 */
public abstract class WHeartbeat implements StatusExtension, Initializable {

    public String getId() {
        return "extension";
    }


    public String getDescription() {
        return "extension_desc";
    }

    public abstract Map<String, String> getProperties();


    @PostConstruct
    public void initialize() throws InitializationException {
        StatusExtensionRegister.getInstance().register(this);
    }
}
