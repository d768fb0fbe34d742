package com.elveza.modulebase.router;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.modulebase.router.config.ServiceRouteConfig;

import org.junit.Test;

/**
 * The module services AppInitializer configures decide which module initializers run.
 */
public class ServiceRouteConfigTest {

    /** Only the first provider set is kept: a later one with other routes changes nothing. */
    @Test
    public void firstProviderIsKept() {
        ProviderHolder.getInstance().setProvider(new ServiceRouteConfig.Builder()
                .addRoute("/home/service", "/home/service")
                .addRoute("/livemodule/service", "/livemodule/service")
                .build());
        ProviderHolder.getInstance().setProvider(new ServiceRouteConfig.Builder()
                .addRoute("/vodmodule/service", "/vodmodule/service")
                .build());
        ProviderHolder.getInstance().setProvider(null);

        assertTrue(ProviderHolder.getInstance().isServiceAvailable("/home/service"));
        assertTrue(ProviderHolder.getInstance().isServiceAvailable("/livemodule/service"));
        assertFalse(ProviderHolder.getInstance().isServiceAvailable("/vodmodule/service"));
    }
}
