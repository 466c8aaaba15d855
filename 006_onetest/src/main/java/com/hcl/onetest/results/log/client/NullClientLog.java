/*
 * Serves as a do-nothing client log: one shared instance whose getters return the null or void
 * log, schema and storage constants, whose close does nothing and which has no features. Adapting
 * it is the exception, producing a real ClientLog around whatever the adapter makes of the null
 * log.
 */
package com.hcl.onetest.results.log.client;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchemaLogger;
import com.hcl.onetest.results.log.write.IAbstractLog;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ISchemaLog;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
class NullClientLog implements IClientLog {
    public static final NullClientLog INSTANCE = new NullClientLog();

    @Override
    public void close() {
        // Nothing to do
    }

    @Override
    public IAbstractLog getUnderlyingLog() {
        return IDistributedLog.NULL;
    }

    @Override
    public ISchemaLog getSchemaLog() {
        return ISchemaLog.NULL;
    }

    @Override
    public IAttachmentStorage getAttachmentStorage() {
        return IAttachmentStorage.VOID;
    }

    @Override
    public IClientLog adapt(ILogAdapter adapter) {
        var adapted = adapter.adapt(ILog.NULL);
        // When the adapter returns ILog.NULL unchanged, the schema log stays ISchemaLog.NULL
        // rather than resolving against it; the empty feature array means the adapted log still
        // finds no features.
        return new ClientLog(adapter.adapt(IFlushableCloseable.VOID, adapted), adapted,
            adapted == ILog.NULL ? ISchemaLog.NULL : new ResolvedSchemaLogger(adapted),
            adapter.adapt(IAttachmentStorage.VOID, adapted), new Object[0]);
    }

    @Override
    public <T> @Nullable T getFeature(Class<T> featureClass) {
        return null;
    }
}
