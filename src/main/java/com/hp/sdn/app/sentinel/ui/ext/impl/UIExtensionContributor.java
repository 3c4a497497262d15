/*
 * Declarative Services component that adds the core UI extension to an optional, dynamically bound
 * UIExtensionRegistry and removes it on deactivation. Activation and binding can happen in either
 * order, so both activate and the binder add the extension, each only when the other side is
 * already present.
 */
package com.hp.sdn.app.sentinel.ui.ext.impl;

import com.hp.util.ski.UIExtension;
import com.hp.util.ski.UIExtensionRegistry;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Deactivate;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
public class UIExtensionContributor {

    private static final Logger logger = LoggerFactory.getLogger(UIExtensionContributor.class.getName());
    @Reference(name = "UIExtensionRegistry",
    cardinality = ReferenceCardinality.OPTIONAL_UNARY,
    policy = ReferencePolicy.DYNAMIC)
    private volatile UIExtensionRegistry uxrs;
    private UIExtension sentinelExtension;

    // Binders
    protected void bindUIExtensionRegistry(UIExtensionRegistry uxr) {
        uxrs = uxr;
        // A registry bound after activation gets the extension here
        if (sentinelExtension != null) {
            uxr.add(sentinelExtension);
        }
    }

    protected void unbindUIExtensionRegistry(UIExtensionRegistry uxr) {
        // Clears the field only when the departing registry is the one held, so a replacement
        // bound earlier is not lost.
        if (uxrs == uxr) {
            uxrs = null;
        }
    }

    @Deactivate
    protected void stop() {
        if (uxrs != null) {
            // Removes the extension by name; the field itself is kept.
            uxrs.remove(sentinelExtension.name());
        }
    }

    @Activate
    protected void activate() {
        sentinelExtension = new SentinelCoreUIExtension();
        // The optional registry may not be bound yet; its binder then adds the extension.
        if (uxrs != null) {
            uxrs.add(sentinelExtension);
            logger.info("Registered [{}] at path [{}] as a UI Extension",
                    sentinelExtension.name(),
                    sentinelExtension.toString());
        }
    }
}
