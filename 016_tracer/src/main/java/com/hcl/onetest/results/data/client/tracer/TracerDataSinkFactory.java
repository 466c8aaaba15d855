/*
 * Builds the data sinks for the "trace" protocol. verifyConfiguration turns the generic log
 * configuration into a TracerLogConfiguration. createDataSink then asks that configuration for a
 * TracerLog and wraps it in a sink whose stats writer is IStatsWriter.NULL.
 */
package com.hcl.onetest.results.data.client.tracer;

import com.hcl.onetest.results.data.client.factory.IDataSink;
import com.hcl.onetest.results.data.client.factory.IDataSinkFactory;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.stats.write.IStatsWriter;

import lombok.SneakyThrows;

/**
 * This Data Sink Factory prints on the standard output, or into a file, the activities and events that are written on a Log.
 */
public class TracerDataSinkFactory implements IDataSinkFactory<TracerLogConfiguration> {

    private static final String PROTOCOL = "trace";

    @Override
    public boolean handlesProtocol(final String protocol) {
        // The match is exact and case-sensitive, and a null protocol yields false.
        return PROTOCOL.equals(protocol);
    }

    @Override
    public TracerLogConfiguration verifyConfiguration(final LogConfiguration configuration) {
        return new TracerLogConfiguration(configuration);
    }

    @Override
    @SneakyThrows
    public IDataSink createDataSink(final TracerLogConfiguration configuration) {
        // @SneakyThrows lets the IOException from opening the output file escape without being
        // declared.
        final TracerLog log = configuration.createLog();
        return new IDataSink() {
            @Override
            public IStatsWriter getStatsWriter() {
                return IStatsWriter.NULL;
            }

            @Override
            public ILog getLog() {
                return log;
            }
        };
    }
}
