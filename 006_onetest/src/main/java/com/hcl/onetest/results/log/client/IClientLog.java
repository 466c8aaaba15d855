package com.hcl.onetest.results.log.client;

import com.hcl.onetest.results.log.attachment.IAttachmentFactory;
import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchemaLogger;
import com.hcl.onetest.results.log.write.IAbstractLog;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ISchemaLog;

import org.checkerframework.checker.nullness.qual.Nullable;

public interface IClientLog extends IFlushableCloseable {
    /**
     * The underlying log that this client writes to.
     *
     * @return the underlying log for the client
     */
    IAbstractLog getUnderlyingLog();

    /**
     * Resolved schema log interface for finding activity and event types to construct the output.
     *
     * @return the type resolution interface
     */
    ISchemaLog getSchemaLog();

    /**
     * Storage interface to reference or create attachments.
     *
     * @return storage for attachments
     */
    IAttachmentStorage getAttachmentStorage();

    /**
     * The attachment factory, which is the storage returned by {@link #getAttachmentStorage()}.
     *
     * @return the {@link IAttachmentFactory}
     */
    default IAttachmentFactory getAttachmentFactory() {
        // This returns the storage object itself, so the factory and the storage are the same
        // instance.
        return getAttachmentStorage();
    }

    /**
     * Wrap the log using the given adapter.
     *
     * @param adapter adapter to use for the wrap procedure
     * @return the adapted client log
     */
    IClientLog adapt(ILogAdapter adapter);

    /**
     * Try to retrieve an optional feature. Features are associated with a log at creation. This method will return the
     * first instance of the requested feature class added to the log at creation, otherwise null.
     *
     * @param featureClass of feature, e.g. AutoCloseable
     * @return the first feature object that matches, or null if none was found
     * @param <T> type corresponding to featureClass
     */
    <T> @Nullable T getFeature(Class<T> featureClass);

    /**
     * A shared no-op client whose adapt still builds a real ClientLog around the adapter's output.
     */
    IClientLog NULL = NullClientLog.INSTANCE;

    /**
     * @param closeable shutter for the flush and close methods
     * @param underlyingLog underlying log interface
     * @param schemaLog schema log interface
     * @param attachmentStorage storage interface
     * @param features optional features associated with the handler, use {@link #getFeature(Class)} to access the first
     *        object that is an instance of the given class
     * @return container object tying together all the given production interfaces
     */
    static IClientLog newClientLog(IFlushableCloseable closeable, IAbstractLog underlyingLog, ISchemaLog schemaLog,
        IAttachmentStorage attachmentStorage, Object... features) {
        // The features array is kept as passed, so later changes to it are visible through
        // getFeature.
        return new ClientLog(closeable, underlyingLog, schemaLog, attachmentStorage, features);
    }

    static IClientLog newClientLog(IFlushableCloseable closeable, ILog underlyingLog, IAttachmentStorage attachmentStorage,
        Object... features) {
        // Wrap the log with a resolved schema logger
        final ResolvedSchemaLogger resolver = new ResolvedSchemaLogger(underlyingLog);
        return new ClientLog(closeable, underlyingLog, resolver, attachmentStorage, features);
    }

    static IClientLog newClientLog(ILog underlyingLog, IAttachmentStorage attachmentStorage, Object... features) {
        // A VOID closeable makes flush and close affect only the attachment storage.
        return newClientLog(IFlushableCloseable.VOID, underlyingLog, attachmentStorage, features);
    }
}
