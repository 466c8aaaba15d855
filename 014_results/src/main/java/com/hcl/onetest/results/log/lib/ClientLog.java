/*
 * Joins a write log with an attachment store so that callers treat the pair as one client log.
 * Registering schemas and types, starting activities, recording events and ending activities all
 * pass straight to the wrapped log. Closing shuts down both. Adapting wraps both parts with the
 * same adapter.
 */
package com.hcl.onetest.results.log.lib;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ClientLog implements IClientLog {
    private final static Logger LOGGER = LoggerFactory.getLogger(ClientLog.class);
    private final ILog log;
    private final IAttachmentStorage attachmentStorage;

    /**
     * Gives the wrapped log itself; calls made on it skip the attachment store.
     */
    public ILog getUnderlyingLog() {
        return log;
    }

    @Override
    public void close() {
        // The log is closed first, and the finally block closes the store even if that call
        // throws. An exception from the log still reaches the caller.
        try {
            log.close();
        } finally {
            try {
                attachmentStorage.close();
            } catch (IOException e) {
                // An IOException from the store is only logged, not rethrown, so a failed store
                // close does not hide a log close that worked.
                LOGGER.error("Exception thrown when closing attachment storage", e);
            }
        }
    }

    @Override
    public ILog adapt(ILogAdapter adapter) {
        // The log must be adapted first, because the adapter builds the new store from the adapted
        // log. The result is a new ClientLog, and this instance is not changed.
        final ILog adapted = log.adapt(adapter);
        return new ClientLog(adapted, adapter.adapt(attachmentStorage, adapted));
    }

    public ClientLog(final ILog log, final IAttachmentStorage attachmentStorage) {
        this.log = log;
        this.attachmentStorage = attachmentStorage;
    }

    public IAttachmentStorage getAttachmentStorage() {
        return attachmentStorage;
    }

    @Override
    public ISchemaRegistration registerSchema(final Schema schema) {
        return log.registerSchema(schema);
    }

    @Override
    public IActivityTypeHandle registerActivityType(final ISchemaHandle schemaHandle, final ActivityType activityType) {
        return log.registerActivityType(schemaHandle, activityType);
    }

    @Override
    public IEventTypeHandle registerEventType(final ISchemaHandle schemaHandle, final EventType eventType) {
        return log.registerEventType(schemaHandle, eventType);
    }

    @Override
    public IActivityHandle startActivity(final IActivityHandle parent, final IActivityTypeHandle activityType,
                                         final ILogProperties properties, final long timestamp, final IEventTypeHandle eventType,
                                         final ILogProperties eventProperties) {
        // Every argument, including the optional start event, passes to the log as it is, with no
        // checks here.
        return log.startActivity(parent, activityType, properties, timestamp, eventType, eventProperties);
    }

    @Override
    public void event(final IActivityHandle activity, final long timestamp, final IEventTypeHandle eventType,
                      final ILogProperties properties) {
        log.event(activity, timestamp, eventType, properties);
    }

    @Override
    public void end(final IActivityHandle activity, final long timestamp, final IEventTypeHandle eventType,
                    final ILogProperties properties) {
        log.end(activity, timestamp, eventType, properties);
    }

    @Override
    public void flush() {
        // Only the log is flushed; nothing here flushes the attachment store.
        log.flush();
    }
}
