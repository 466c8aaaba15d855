/*
 * Builds log clients from a parsed configuration. The constructor first takes out the stats
 * options, then finds a data sink factory on the classpath for the configuration's protocol, and
 * sets up the filter and attachment settings once. Each createLog call opens a new data sink and
 * wraps its log in layers: asset-id resolution first, then filtering, then optional statistics, so
 * the outermost layer is the statistics log when stats are on. With stats, a scheduled flusher
 * drives a reducer over the sink's stats writer, and it is composed with the sink into the control
 * passed to the client log.
 */
package com.hcl.onetest.results.log.lib;

import com.hcl.onetest.results.data.client.factory.IDataSink;
import com.hcl.onetest.results.data.client.factory.IDataSinkFactory;
import com.hcl.onetest.results.data.client.flusher.ScheduledFlusher;
import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.LogAdapters;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.factory.StatsConfiguration;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;
import com.hcl.onetest.results.stats.write.IRegisterableStats;
import com.hcl.onetest.results.stats.write.internal.reducer.ReducerRawStatsOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

class LogClientImpl implements LogClient {

    private final ConfiguredFactory factory;
    private final AttachmentStorageConfiguration attachmentStorageConfig;
    private final LogFilterConfiguration filterConfig;
    @Nullable
    private final StatsConfiguration statsConfig;

    /**
     * Hides the factory's configuration type parameter, so the client can hold whichever factory
     * matched without knowing its configuration class.
     */
    private interface ConfiguredFactory {

        Object getConfiguration();

        IDataSink createDataSink();
    }

    private static class FactoryAndConfiguration<C> implements ConfiguredFactory {

        @Getter
        private final C configuration;
        private final IDataSinkFactory<C> factory;

        /**
         * verifyConfiguration runs once here, and its result is reused for every data sink this
         * client creates.
         */
        public FactoryAndConfiguration(IDataSinkFactory<C> factory, LogConfiguration config) {
            this.factory = factory;
            this.configuration = factory.verifyConfiguration(config);
        }

        @Override
        public IDataSink createDataSink() {
            return this.factory.createDataSink(this.configuration);
        }

    }

    LogClientImpl(LogConfiguration config) {
        final StatsConfiguration.ConfiguredStats configuredStats = StatsConfiguration.process(config);
        // Every later step uses the configuration returned by process rather than the original
        // one; when no stats options are present, process hands back the same configuration.
        config = configuredStats.trimmedConfiguration();
        this.factory = new FactoryAndConfiguration<>(findFactory(config.getProtocol()), config);
        this.filterConfig = new LogFilterConfiguration(config);
        this.attachmentStorageConfig = new AttachmentStorageConfiguration(config);
        this.statsConfig = configuredStats.statsConfiguration();
    }

    @Override
    public IClientLog createLog() {
        final IDataSink dataSink = this.factory.createDataSink();
        ILog log = dataSink.getLog();
        log = log.adapt(LogAdapters.assetIdResolver());
        log = this.filterConfig.adaptLog(log);
        IFlushableCloseable control = dataSink;

        // Capacity 1 fits the single feature added below, the statistics log; without stats the
        // array passed on is empty.
        final List<Object> features = new ArrayList<>(1);

        if (this.statsConfig != null) {
            // One reducer is shared by the statistical log, which is built on it, and the flusher,
            // which is scheduled on it using the interval and start time from timeRef.
            IRawStatsOutputStream<Value> reducer = ReducerRawStatsOutput.create(dataSink.getStatsWriter());
            PaceTimeReference timeRef = this.statsConfig.getTimeReference();

            ScheduledFlusher statsFlusher = new ScheduledFlusher(reducer, timeRef.getIntervalDuration(), timeRef.getStartTime(), "stats-dump");
            log = this.statsConfig.createLog(reducer, log);

            // The statistics log itself is exposed as a client feature, typed as
            // IRegisterableStats.
            features.add((IRegisterableStats) log);
            // Composing places the stats flusher and the sink under one flush-and-close control
            // for the client log.
            control = IFlushableCloseable.compose(statsFlusher, control);
        }
        // Attachment storage is created per log, so each log gets its own; an IOException from it
        // surfaces as IllegalStateException.
        return IClientLog.newClientLog(control, log, createAttachmentStorage(), features.toArray());
    }

    private IAttachmentStorage createAttachmentStorage() {
        try {
            return this.attachmentStorageConfig.createAttachmentStorage();
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot initialize attachment storage", ex);
        }
    }

    /**
     * Returns the first loaded factory that accepts the protocol, in ServiceLoader iteration
     * order. count only tells the two failures apart: 0 means no factory was found on the
     * classpath, while more than 0 means some were found but none handles this protocol.
     */
    private static IDataSinkFactory<?> findFactory(String protocol) {
        final ServiceLoader<IDataSinkFactory> loader = ServiceLoader.load(IDataSinkFactory.class);
        int count = 0;
        for (IDataSinkFactory factory : loader) {
            if (factory.handlesProtocol(protocol)) {
                return factory;
            }
            count++;
        }
        if (count == 0) {
            throw new IllegalArgumentException("No log factory available; check your classpath");
        } else {
            throw new IllegalArgumentException("Configuration string not supported; add the library handling protocol '" + protocol + "' to your classpath");
        }
    }
}
