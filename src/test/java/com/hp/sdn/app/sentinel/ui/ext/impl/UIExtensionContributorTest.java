/*
 * Checks UIExtensionContributor against StubUIExtensionRegistry, with no host running. Whether the
 * registry is bound before or after activate, the core extension ends up under "sentinel-core",
 * and stop removes it again. The extension's toString is expected to give its resource path.
 */
package com.hp.sdn.app.sentinel.ui.ext.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import controller.StubUIExtensionRegistry;

import org.junit.Test;

/**
 * The core UI extension is registered on activation and removed on stop.
 */
public class UIExtensionContributorTest {

    @Test
    public void registersTheCoreExtensionAndRemovesItOnStop() {
        StubUIExtensionRegistry registry = new StubUIExtensionRegistry();
        UIExtensionContributor contributor = new UIExtensionContributor();
        contributor.bindUIExtensionRegistry(registry);
        contributor.activate();
        assertEquals("com/hp/sdn/app/sentinel/ui", registry.get("sentinel-core").toString());

        contributor.stop();
        assertNull(registry.get("sentinel-core"));
        // Unbinding comes after stop, completing the order bind, activate, stop, unbind.
        contributor.unbindUIExtensionRegistry(registry);
    }

    @Test
    public void aRegistryBoundAfterActivationGetsTheCoreExtension() {
        StubUIExtensionRegistry registry = new StubUIExtensionRegistry();
        UIExtensionContributor contributor = new UIExtensionContributor();
        contributor.activate();
        // The reverse order, activate and then bind, must still register the extension.
        contributor.bindUIExtensionRegistry(registry);
        assertEquals("com/hp/sdn/app/sentinel/ui", registry.get("sentinel-core").toString());
    }
}
