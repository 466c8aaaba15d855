package com.hcl.onetest.datasets.client.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.common.error.feign.GenericErrorDecoder;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * A Boot application picks the datasets client configuration up by itself, unless told not to.
 */
class DatasetsClientAutoConfigurationTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    private static ConfigurableApplicationContext run(String... properties) {
        // lazy: the Feign client beans (no URL, no load balancer here) are not created
        return new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE)
                .properties("spring.main.lazy-initialization=true").properties(properties).run();
    }

    @Test
    void registeredAsAutoConfiguration() {
        try (ConfigurableApplicationContext ctx = run()) {
            assertTrue(ctx.getBean("genericErrorDecoder") instanceof GenericErrorDecoder);
        }
        try (ConfigurableApplicationContext ctx = run("com.hcl.onetest.datasets.client.auto-configure-clients=false")) {
            assertFalse(ctx.containsBean("genericErrorDecoder"));
        }
    }
}
