/*
 * Creates logs for http and https configurations. verifyConfiguration parses and checks the
 * settings first. createLog then looks up a shared ScopeableLog keyed by HttpConfiguration while
 * holding a lock, and either returns a scoped view of it or builds a new backing log. Building
 * that log gives a null log for host 0.0.0.0. For any other host it creates an IHttpService on the
 * versioned URI with SSL settings and optional token filters, may ping the collector, and then
 * picks manual synchronous, auto-flushed synchronous or asynchronous pipelined sending from the
 * buffer settings.
 */
package com.hcl.onetest.results.log.http.factory;

import com.hcl.onetest.results.log.factory.ILogFactory;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.http.AbstractHttpLog;
import com.hcl.onetest.results.log.http.HttpAsyncLog;
import com.hcl.onetest.results.log.http.HttpSyncLog;
import com.hcl.onetest.results.log.http.sunrise.RestHeaderFilter;
import com.hcl.onetest.results.log.http.sunrise.SunriseAccessTokenFilter;
import com.hcl.onetest.results.log.queue.IPipelineQueueFeeder;
import com.hcl.onetest.results.log.queue.PipelineQueueThread;
import com.hcl.onetest.results.log.scopeable.ScopeableLog;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.autoflush.AutoFlushableDistributedLog;
import com.hcl.onetest.results.log.write.impl.NullDistributedLog;
import com.hcl.test.http.client.HttpServiceFactory;
import com.hcl.test.http.client.IHttpService;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpLogFactory implements ILogFactory<HttpLogConfiguration> {
    private static final Logger log = LoggerFactory.getLogger(HttpLogFactory.class);

    /**
     * List.contains compares with equals, so the match is case-sensitive and "HTTP" is not
     * accepted.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("http", "https");

    /**
     * A pseudo host name to indicate that no log should be instantiated.
     */
    private static final String PSEUDO_HOST = "0.0.0.0";

    private static URI toVersionedUri(URI collectorUri) {
        return collectorUri.resolve("v4.3/");
    }

    /**
     * Shared logs, keyed by HTTP configuration. Equal configurations reuse the same
     * backing log; configurations that differ in any option get separate logs.
     */
    private static Map<HttpConfiguration, ScopeableLog> logs = new HashMap<>();

    public boolean handlesProtocol(String protocol) {
        return PROTOCOLS.contains(protocol);
    }

    /**
     * Invalid options throw IllegalArgumentException here, before any log or connection is
     * created.
     */
    @Override
    public HttpLogConfiguration verifyConfiguration(LogConfiguration configuration) {
        return new HttpLogConfiguration(configuration);
    }

    @Override
    public ILog createLog(HttpLogConfiguration configuration) {
        HttpConfiguration http = configuration.getHttp();

        // Locking on the static map stops two concurrent calls with equal configurations from each
        // building a backing log.
        synchronized (logs) {
            ScopeableLog sharedLog = logs.get(http);

            if (sharedLog != null) {
                // If scoped returns null, the code falls through, builds a new backing log and
                // replaces this configuration's map entry.
                IDistributedLog scoped = sharedLog.scoped(configuration.getScope());
                if (scoped != null) {
                    return scoped;
                }
            }

            // If createHttpLog throws, for example during the eager check, nothing is put into the
            // map, so a later call tries again.
            sharedLog = new ScopeableLog(createHttpLog(http));
            logs.put(http, sharedLog);

            return sharedLog.scoped(configuration.getScope());
        }
    }

    private IDistributedLog createHttpLog(HttpConfiguration configuration) {

        if (PSEUDO_HOST.equals(configuration.getUri().getHost())) {
            return NullDistributedLog.INSTANCE;
        }

        IHttpService service = createHttpService(configuration);
        SendConfiguration sendConfiguration = configuration.getSendConfiguration();
        log.info("HTTP log send configuration: max size {} bytes, max time {} ms", sendConfiguration.getMaxChunkSize(),
                sendConfiguration.getMaxSendTime().toMillis());

        if (configuration.isEagerCheck()) {
            testConnection(service);
        }

        BufferConfiguration bufConf = configuration.getBufferConfiguration();

        // This is an identity comparison, so only the constants returned for "manual" and "0"
        // select the synchronous branches; the default and any parsed pair reach the asynchronous
        // branch.
        if (bufConf == BufferConfiguration.MANUAL) {
            log.info("Instantiating HTTP log; synchronous; manual buffering");
            return new HttpSyncLog(service, sendConfiguration);
        }

        if (bufConf == BufferConfiguration.ZERO) {
            log.info("Instantiating HTTP log; synchronous; immediate flushing");
            // A flush interval of Duration.ZERO is passed to the auto-flush wrapper.
            return new AutoFlushableDistributedLog(new HttpSyncLog(service, sendConfiguration), Duration.ZERO);
        }

        log.info("Instantiating HTTP log; asynchronous; buffer size {} bytes, buffer time {} ms",
                bufConf.getMaxSize(), bufConf.getMaxTime().toMillis());
        // The lambda lets HttpAsyncLog supply its own feeder when it creates the pipeline thread,
        // which takes the buffer and send limits from this configuration.
        return new HttpAsyncLog(service, factory -> createPipeline(factory, configuration));
    }

    private void testConnection(IHttpService service) {
        log.info("Checking connectivity to collector...");
        long start = System.nanoTime();
        AbstractHttpLog.testConnection(service);
        long duration = System.nanoTime() - start;
        // Dividing by the double 1_000_000.0 keeps fractions: 2_500_000 ns is logged as 2.5 ms.
        log.info("Collector responded to ping in {} ms", duration / 1_000_000.0);
    }

    private PipelineQueueThread createPipeline(IPipelineQueueFeeder feeder, HttpConfiguration configuration) {
        return new PipelineQueueThread(feeder, configuration.getBufferConfiguration(),
                configuration.getSendConfiguration());
    }

    private IHttpService createHttpService(HttpConfiguration configuration) {

        URI serviceUri = toVersionedUri(configuration.getUri());
        IHttpService service = HttpServiceFactory.service(serviceUri);

        SSLConfiguration ssl = configuration.getSsl();
        // These are alternatives: either certificate checks are turned off, or a socket factory
        // built from the SSL settings is installed.
        if (ssl.isSkipCertificateChecks()) {
            service.certificateChecksDisabled(true);
        } else {
            service.socketFactory(ssl.createSocketFactory());
        }

        // The token filter gets the versioned service URI, and the REST header filter is added
        // only along with it.
        if (configuration.getOfflineToken() != null) {
            service.addFilter(new SunriseAccessTokenFilter(serviceUri, configuration.getOfflineToken()))
                    .addFilter(new RestHeaderFilter());
        }

        return service;
    }

}
