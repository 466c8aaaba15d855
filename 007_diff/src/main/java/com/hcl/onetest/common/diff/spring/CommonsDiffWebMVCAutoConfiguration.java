/*
 * Builds a PatchMessageConverter from the bound PatchMessageConverterProperties and adds it to
 * Spring MVC's message converters. Settings come from a properties file on the classpath and a
 * configuration-properties scan of this package.
 */
package com.hcl.onetest.common.diff.spring;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@PropertySource("classpath:onetest.commons.diff.properties")
@ConfigurationPropertiesScan(basePackageClasses = { PatchMessageConverterProperties.class })
public class CommonsDiffWebMVCAutoConfiguration implements WebMvcConfigurer {
    public static final String CONFIG_PROPERTY = ConfigConstants.CONFIG_PREFIX + ".autoconfigure-mvc";

    @Autowired
    private PatchMessageConverterProperties props;

    @Bean
    public PatchMessageConverter patchConverter() {
        return new PatchMessageConverter(props);
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Index 0 puts this converter ahead of every other converter, so Patch arguments and
        // return values reach it first. Calling patchConverter() inside a @Configuration class
        // returns the same singleton bean rather than a new instance.
        converters.add(0, patchConverter());
    }
}
