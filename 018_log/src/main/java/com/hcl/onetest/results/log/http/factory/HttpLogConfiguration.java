/*
 * Holds the parsed HTTP settings and the raw scope option; the scope is left out of
 * HttpConfiguration, so it does not affect which shared log is reused.
 */
package com.hcl.onetest.results.log.http.factory;

import com.hcl.onetest.results.log.factory.LogConfiguration;

import lombok.Getter;

@Getter
public class HttpLogConfiguration {

    private static final String OPT_SCOPE = "scope";

    HttpLogConfiguration(LogConfiguration config) {
        http = new HttpConfiguration(config);
        scope = config.getOptions().get(OPT_SCOPE);
    }

    private final HttpConfiguration http;
    private final String scope;
}
