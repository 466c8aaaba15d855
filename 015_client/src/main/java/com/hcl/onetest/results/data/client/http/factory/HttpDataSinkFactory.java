package com.hcl.onetest.results.data.client.http.factory;

import com.hcl.onetest.results.data.client.factory.IDataSink;
import com.hcl.onetest.results.data.client.factory.IDataSinkFactory;
import com.hcl.onetest.results.data.client.http.HttpAsyncDataSink;
import com.hcl.onetest.results.data.client.http.HttpLayer;
import com.hcl.onetest.results.data.client.http.HttpSyncDataSink;
import com.hcl.onetest.results.data.client.http.transport.HttpServiceClient;
import com.hcl.onetest.results.data.client.http.transport.IHttpSender;
import com.hcl.onetest.results.data.client.scopeable.AutoFlushableScopeableDataSink;
import com.hcl.onetest.results.data.client.scopeable.IShareableDataSink;
import com.hcl.onetest.results.data.client.scopeable.ScopeableDataSink;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.stats.time.PaceTimeReference;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class HttpDataSinkFactory implements IDataSinkFactory< HttpLogConfiguration > {

    private static final List< String > PROTOCOLS = Arrays.asList( "http", "https" );
    /**
     * The pseudo host that allows to disable HTTP logs.
     */
    private static final String PSEUDO_HOST = "0.0.0.0";

    private static URI toVersionedUri(final URI collectorUri) {
        return collectorUri.resolve( "v4.9/" );
    }

    /**
     * Static, so sinks are shared across factory instances; keyed by HttpConfiguration equality
     * and accessed only while synchronized on the map itself.
     */
    private static Map< HttpConfiguration, ScopeableDataSink > dataSinks = new HashMap<>();

    public boolean handlesProtocol(final String protocol) {
        return PROTOCOLS.contains( protocol );
    }

    @Override
    public HttpLogConfiguration verifyConfiguration(final LogConfiguration configuration) {
        // Constructing the configuration performs all parsing and validation, so bad options fail
        // here before any sink exists.
        return new HttpLogConfiguration( configuration );
    }

    @Override
    public IDataSink createDataSink(final HttpLogConfiguration configuration) {
        final HttpConfiguration http = configuration.getHttp();

        // Holding the lock across lookup, creation and put keeps two logs with equal settings from
        // each building their own sink.
        synchronized ( dataSinks ) {
            ScopeableDataSink sharedSink = dataSinks.get( http );
            if ( sharedSink != null ) {
                IDataSink scoped = getScopedDataSink( sharedSink, configuration );
                if ( scoped != null ) {
                    return scoped;
                }
            }

            // Reached on first use of this configuration, or when the cached sink yields no scoped
            // view; the new sink replaces the map entry.
            sharedSink = new ScopeableDataSink( createHttpDataSink( http ) );
            dataSinks.put( http, sharedSink );

            return getScopedDataSink( sharedSink, configuration );
        }
    }

    /**
     * A null scope is registered for stats as the empty string but is passed to scoped unchanged.
     */
    private static IDataSink getScopedDataSink(
                    final ScopeableDataSink shared,
                    final HttpLogConfiguration configuration) {

        // Need to relocate the instantiated data sink in the correct scope
        final String scope = configuration.getScope();

        // Stats are registered again for each created sink, possibly
        // overwriting an earlier registration of the same scope.
        final PaceTimeReference timeRef = configuration.getDeclareStatsTimeRef();
        if ( timeRef != null ) {
            shared.getDataSink()
                    .registerStatsOwner( scope == null ? "" : scope,
                                    toActualTimeReference( timeRef ),
                                    false );
        }

        return shared.scoped( scope );
    }

    /* if start time (origin) is negative, calculate with current time */
    private static PaceTimeReference toActualTimeReference(PaceTimeReference config) {
        // HttpLogConfiguration sets -1 when no origin is given, so such intervals start at the
        // moment the sink is created or reused.
        if ( config.getStartTime() < 0 ) {
            return config.withStartTime( System.currentTimeMillis() );
        } else {
            return config;
        }
    }

    /**
     * The pseudo host disables logging before any sender is created or eager check run.
     */
    private static IShareableDataSink createHttpDataSink(final HttpConfiguration configuration) {
        if ( PSEUDO_HOST.equals( configuration.getUri()
                        .getHost() ) ) {
            // Disable logs -- use black hole data sink
            return IShareableDataSink.VOID;
        }

        final IHttpSender httpSender = createHttpSender( configuration );

        final SendConfiguration sendConfiguration = configuration.getSendConfiguration();
        log.debug( "HTTP log send configuration: max size {} bytes, max time {} ms",
                        sendConfiguration.getMaxChunkSize(),
                        sendConfiguration.getMaxSendTime()
                                        .toMillis() );

        final BufferConfiguration bufConf = configuration.getBufferConfiguration();
        // Identity comparison works because HttpConfiguration returns the MANUAL and ZERO
        // constants themselves.
        if ( bufConf == BufferConfiguration.MANUAL ) {
            log.debug( "Instantiating HTTP log; synchronous; manual buffering" );
            return new HttpSyncDataSink( httpSender, sendConfiguration );
        } else if ( bufConf == BufferConfiguration.ZERO ) {
            log.debug( "Instantiating HTTP log; synchronous; immediate flushing" );
            IShareableDataSink dataSink = new HttpSyncDataSink( httpSender, sendConfiguration );
            // Zero buffering wraps the synchronous sink in AutoFlushableScopeableDataSink; the
            // manual case above returns it unwrapped.
            return new AutoFlushableScopeableDataSink( dataSink );
        } else {
            log.debug( "Instantiating HTTP log; asynchronous; buffer size {} bytes, buffer time {} ms",
                            bufConf.getMaxSize(),
                            bufConf.getMaxTime()
                                            .toMillis() );
            // The asynchronous sink receives the whole configuration, including the buffer limits
            // logged above.
            return new HttpAsyncDataSink( httpSender, configuration );
        }
    }

    private static IHttpSender createHttpSender(final HttpConfiguration configuration) {
        final IHttpSender ret;
        try {
            // An IOException from sender creation is rethrown unchecked, carrying that exception's
            // message and its cause.
            ret = HttpServiceClient.INSTANCE.createSender( toVersionedUri( configuration.getUri() ), configuration );
        } catch ( IOException e ) {
            throw new ConnectionException( e.getMessage(), e.getCause() );
        }

        // The connectivity check runs only when the eagerCheck option is "true".
        if ( configuration.isEagerCheck() ) {
            testConnection( ret );
        }

        return ret;
    }

    private static void testConnection(final IHttpSender httpSender) {
        // Just test it is possible to perform a GET.
        log.debug( "Checking connectivity to collector..." );
        final long start = System.nanoTime();
        try {
            new HttpLayer( httpSender ).get( 200, null );
        } catch ( HttpLayer.SendException e ) {
            // A failed GET aborts sink creation, naming the sender's URI in the message.
            throw new ConnectionException(
                            MessageFormat.format( "Initial connectivity check to collector on {0} failed",
                                            httpSender.getUri() ),
                            e );
        }
        final long duration = System.nanoTime() - start;
        // Nanoseconds divided by 1,000,000.0 give fractional milliseconds; for example, 2,500,000
        // ns logs 2.5.
        log.debug( "Collector responded to ping in {} ms", duration / 1_000_000.0 );
    }

    /**
     * Unchecked so it can pass out of createDataSink without a throws clause.
     */
    private static class ConnectionException extends RuntimeException {

        private static final long serialVersionUID = -1901708518626200088L;

        public ConnectionException(final String message, final Throwable cause) {
            super( message, cause );
        }

    }
}
