/*
 * Core UI extension named "sentinel-core"; it passes the name, the name's hash code, a resource
 * path and its class to the base class, and AppIndexResource places it first.
 */
package com.hp.sdn.app.sentinel.ui.ext.impl;

import com.hp.util.ski.AbstractUIExtension;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SentinelCoreUIExtension extends AbstractUIExtension {

    private static final Logger logger = LoggerFactory.getLogger(SentinelCoreUIExtension.class.getName());
    public static final String NAME = "sentinel-core";

    public SentinelCoreUIExtension() {
        super(NAME, NAME.hashCode(), "com/hp/sdn/app/sentinel/ui", SentinelCoreUIExtension.class);
        logger.info("Sentinel Core UI Extension constructed");
    }
}
