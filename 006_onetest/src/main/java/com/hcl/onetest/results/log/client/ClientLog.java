/*
 * Holds the parts of a client log (a flush/close handle, the underlying log, a schema log,
 * attachment storage and feature objects) and forwards calls to them. Flush and close go through
 * the handle, and attachment storage is closed after it. Adapt rebuilds the whole set around an
 * adapted log and keeps the same features.
 */
package com.hcl.onetest.results.log.client;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchemaLogger;
import com.hcl.onetest.results.log.write.IAbstractLog;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ISchemaLog;

import java.io.IOException;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
class ClientLog implements IClientLog {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientLog.class);

    @Getter(AccessLevel.PACKAGE)
    private final IFlushableCloseable flushableCloseable;
    private final IAbstractLog log;
    @Getter(onMethod_ = {@Override})
    private final ISchemaLog schemaLog;
    @Getter(onMethod_ = {@Override})
    private final IAttachmentStorage attachmentStorage;

    private final Object[] features;

    @Override
    public IAbstractLog getUnderlyingLog() {
        return log;
    }

    @Override
    public void flush() {
        flushableCloseable.flush();
    }

    @Override
    public void close() {
        try {
            flushableCloseable.close();
        } finally {
            // Runs in finally so the storage is closed even when closing the handle throws; an
            // IOException here is only logged, so any exception from the handle still propagates.
            try {
                attachmentStorage.close();
            } catch (IOException e) {
                LOGGER.error("Exception thrown when closing attachment storage", e);
            }
        }
    }

    @Override
    public IClientLog adapt(ILogAdapter adapter) {
        // The cast requires the underlying log to be an ILog; any other IAbstractLog makes adapt
        // throw ClassCastException.
        var adapted = ((ILog) log).adapt(adapter);
        return new ClientLog(adapter.adapt(flushableCloseable, adapted), adapted,
            new ResolvedSchemaLogger(adapted), adapter.adapt(attachmentStorage, adapted), features);
    }

    @Override
    public <T> @Nullable T getFeature(Class<T> featureClass) {
        // Features are scanned in creation order, so with features {a, b} both AutoCloseable,
        // asking for AutoCloseable returns a.
        for (Object f : features) {
            if (featureClass.isInstance(f)) {
                return featureClass.cast(f);
            }
        }
        return null;
    }
}
