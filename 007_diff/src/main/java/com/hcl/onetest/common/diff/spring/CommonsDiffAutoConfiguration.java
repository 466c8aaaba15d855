package com.hcl.onetest.common.diff.spring;

import com.hcl.onetest.common.diff.PatchFormats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;
import org.springframework.util.MimeType;

/**
 * Base configuration: the patch service bean is always registered, and MVC integration is added
 * only through the import selector below.
 */
@Configuration
@Import(CommonsDiffAutoConfiguration.WebMVCAutoConfigurationImportSelector.class)
public class CommonsDiffAutoConfiguration {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonsDiffAutoConfiguration.class);

    /**
     * Registers one applier per supported patch MIME type; callers needing more formats can call
     * register on the returned bean.
     */
    @Bean
    public PatchApplicationService patchApplicationService() {
        PatchApplicationService pas = new PatchApplicationService();
        // Keys are exact MIME types; lookups also match any registered key that includes the
        // requested type.
        pas.register(MimeType.valueOf("application/x-gdiff"), PatchFormats.GDIFF.applier());
        pas.register(MimeType.valueOf("application/x-bsdiff"), PatchFormats.BSDIFF.applier());
        pas.register(MimeType.valueOf("application/x-vcdiff"), PatchFormats.VCDIFF.applier());
        pas.register(MimeType.valueOf("text/x-unix-patch"), PatchFormats.UNIFIED_DIFF.applier());
        pas.register(MimeType.valueOf("text/plain"), PatchFormats.UNIFIED_DIFF.applier());

        return pas;
    }

    /**
     * Imports the {@link CommonsDiffWebMVCAutoConfiguration} only if MVC classes are found on
     * the classpath.
     * <p>
     * This ensures that automatic support for incoming Spring MVC requests only gets enabled
     * if the classes necessary for it are present; when using this library from other than a
     * Web MVC context, the remaining configuration is still picked up without the MVC
     * auto-configuration being loaded.
     *
     */
    public static final class WebMVCAutoConfigurationImportSelector implements ImportSelector {
        /**
         * The DispatcherServlet class serves as a marker for Spring Web MVC being on the
         * classpath.
         */
        private static final String TEST_CLASS_NAME = "org.springframework.web.servlet.DispatcherServlet";
        /**
         * Given as a string, not a class literal, so this class never loads MVC-dependent types
         * when MVC is absent.
         */
        private static final String WEB_AUTO_CONFIG_CLASS_NAME = "com.hcl.onetest.common.diff.spring.CommonsDiffWebMVCAutoConfiguration";

        @Override
        public String[] selectImports(AnnotationMetadata importingClassMetadata) {
            boolean hasWebMVC = false;

            // Any failure while probing is treated as "no MVC" so startup continues without the
            // web integration.
            try {
                hasWebMVC = ClassUtils.isPresent(TEST_CLASS_NAME, Thread.currentThread().getContextClassLoader());
            } catch (Exception e) {
                LOGGER.error("error while testing for MVC support", e);
                hasWebMVC = false;
            }

            if (hasWebMVC) {
                LOGGER.debug("Found Spring Web MVC class '{}' on classpath, enabling Web MVC integration for Commons Diff", TEST_CLASS_NAME);
                return new String[] {WEB_AUTO_CONFIG_CLASS_NAME};
            } else {
                LOGGER.debug("Spring Web MVC not found on classpath, not enabling Web MVC integration for Commons Diff (MVC test class was '{}')", TEST_CLASS_NAME);
                return new String[0];
            }
        }
    }
}
