/*
 * Fans every log call out to several logs: the given log first, unless it is the NULL log, then a
 * fixed array of additional logs. Each handle this compound log hands out (schema, type, activity)
 * is an array holding one handle per log at the same index. Every call unpacks that array and
 * calls logs[i] with its own handle i, so handles passed in must come from the same compound log
 * or the casts fail. The distributed variant joins the per-log shared IDs and transfer tokens with
 * commas and splits them again, counting only the logs that are themselves distributed. Closeables
 * of the additional logs are composed with the given one.
 */
package com.hcl.onetest.results.data.client.log.adapters;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IAbstractDistributedLog;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.Delegating;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Log adapter that sends all logged data to multiple logs.
 */
@RequiredArgsConstructor
public class CopyLogAdapter implements ILogAdapter {

    /**
     * Logs that receive copies. Their position in the combined array fixes which slot of every
     * compound handle belongs to them.
     */
    private final ILog[] additionalLogs;

    /**
     * Example: additional logs [A, B] and log L give [L, A, B]; the given log is always at index
     * 0.
     */
    private ILog[] buildLogArray(final ILog log) {
        final ILog[] all = new ILog[additionalLogs.length + 1];
        all[0] = log;
        System.arraycopy(additionalLogs, 0, all, 1, additionalLogs.length);
        return all;
    }

    @Override
    public ILog adapt(final ILog log) {
        // The NULL log is compared by identity and left out, so the compound then covers only the
        // additional logs, e.g. [A, B].
        final ILog[] logs = log == ILog.NULL ? additionalLogs : buildLogArray(log);
        return new CompoundLog(logs);
    }

    @Override
    public IDistributedLog adapt(final IDistributedLog log) {
        // Additional logs need not be distributed; such logs are skipped when shared IDs and
        // transfer tokens are built and parsed.
        final ILog[] logs = log == IDistributedLog.NULL ? additionalLogs : buildLogArray(log);
        return new CompoundDistributedLog(logs);
    }

    @Override
    public IAttachmentStorage adapt(final IAttachmentStorage storage, final ILog adaptedLog) {
        return storage;
    }

    @Override
    public IFlushableCloseable adapt(final IFlushableCloseable flushableCloseable, final ILog adaptedLog) {
        // The given closeable always comes first; only additional logs that themselves implement
        // IFlushableCloseable are added. adaptedLog is not used.
        final List<IFlushableCloseable> allCloseables = new ArrayList<>();
        allCloseables.add(flushableCloseable);
        for (final ILog l : additionalLogs) {
            if (l instanceof IFlushableCloseable) {
                allCloseables.add((IFlushableCloseable) l);
            }
        }
        if (allCloseables.size() == 1) {
            // No additional closeables, just the original
            return flushableCloseable;
        } else {
            // Composed in list order: the given closeable, then the additional logs in array
            // order.
            return IFlushableCloseable.compose(allCloseables.toArray(new IFlushableCloseable[0]));
        }
    }

    /**
     * Plain fan-out for ILog. logs is protected because the distributed subclass also walks it to
     * split and join IDs.
     */
    @RequiredArgsConstructor
    private static class CompoundLog implements ILog {

        protected final ILog[] logs;

        @Override
        public ISchemaRegistration registerSchema(final ResolvedSchema schema) {
            // One registration per log, with ret[i] belonging to logs[i]; the compound
            // registration keeps this alignment for the handles it builds.
            final ISchemaRegistration[] ret = new ISchemaRegistration[logs.length];
            for (int i = 0; i < logs.length; i++) {
                ret[i] = logs[i].registerSchema(schema);
            }
            return new CompoundSchemaRegistration(ret);
        }

        @Override
        public IActivityTypeHandle registerActivityType(final ISchemaHandle schema, final ResolvedActivityType type) {
            // The cast requires the schema handle to come from a CompoundSchemaRegistration built
            // here, and handles[i] goes only to logs[i].
            final ISchemaHandle[] handles = ((CompoundSchemaHandle)schema).handles;
            final IActivityTypeHandle[] ret = new IActivityTypeHandle[logs.length];
            for (int i = 0; i < logs.length; i++) {
                ret[i] = logs[i].registerActivityType(handles[i], type);
            }
            return new CompoundActivityTypeHandle(ret);
        }

        @Override
        public IEventTypeHandle registerEventType(final ISchemaHandle schema, final ResolvedEventType type) {
            final ISchemaHandle[] handles = ((CompoundSchemaHandle)schema).handles;
            final IEventTypeHandle[] ret = new IEventTypeHandle[logs.length];
            for (int i = 0; i < logs.length; i++) {
                ret[i] = logs[i].registerEventType(handles[i], type);
            }
            return new CompoundEventTypeHandle(ret);
        }

        @Override
        public IActivityHandle startActivity(final IActivityHandle parent, final IActivityTypeHandle activityType, final ILogProperties activityProperties, final long time, final IEventTypeHandle eventType, final ILogProperties eventProperties) {
            // A null parent becomes an array of nulls, so each log also starts a root activity.
            final IActivityHandle[] parents = parent == null ? new IActivityHandle[logs.length] : ((CompoundActivityHandle)parent).handles;
            final IActivityTypeHandle[] activityTypes = ((CompoundActivityTypeHandle)activityType).handles;
            final IEventTypeHandle[] eventTypes = ((CompoundEventTypeHandle)eventType).handles;

            final IActivityHandle[] ret = new IActivityHandle[logs.length];
            for (int i = 0; i < logs.length; i++) {
                // Time and property objects are the same for every log; only the handles differ
                // per index.
                ret[i] = logs[i].startActivity(parents[i], activityTypes[i], activityProperties, time, eventTypes[i], eventProperties);
            }
            return new CompoundActivityHandle(ret);
        }

        @Override
        public void event(final IActivityHandle activity, final long time, final IEventTypeHandle eventType, final ILogProperties properties) {
            // Each log gets the activity handle and event type handle from its own slot.
            final IActivityHandle[] activities = ((CompoundActivityHandle)activity).handles;
            final IEventTypeHandle[] eventTypes = ((CompoundEventTypeHandle)eventType).handles;
            for (int i = 0; i < logs.length; i++) {
                logs[i].event(activities[i], time, eventTypes[i], properties);
            }
        }

        @Override
        public void end(final IActivityHandle activity, final long time, final IEventTypeHandle eventType, final ILogProperties properties) {
            final IActivityHandle[] activities = ((CompoundActivityHandle)activity).handles;
            final IEventTypeHandle[] eventTypes = ((CompoundEventTypeHandle)eventType).handles;
            for (int i = 0; i < logs.length; i++) {
                logs[i].end(activities[i], time, eventTypes[i], properties);
            }
        }
    }

    /**
     * Distributed fan-out. Logs that are not IDistributedLog have no shared ID or transfer token,
     * so their positions are skipped in the comma-joined strings, and their slots stay null in
     * handles rebuilt from such a string.
     */
    private static final class CompoundDistributedLog extends CompoundLog implements IDistributedLog {

        /**
         * Walks the logs in order, and for each distributed log takes the next comma-separated
         * segment and resolves it with translate; other logs get null. Example: logs [D1, plain,
         * D2] and "a,b" give [translate(D1, "a"), null, translate(D2, "b")].
         */
        private IActivityHandle[] parseId(final String compoundId, final BiFunction<IDistributedLog, String, IActivityHandle> translate) {
            final IActivityHandle[] ret = new IActivityHandle[logs.length];
            int curPos = 0;
            for (int i = 0; i < logs.length; i++) {
                final ILog log = logs[i];
                if (log instanceof IDistributedLog) {
                    final int idx = compoundId.indexOf(',', curPos);
                    final String id;
                    // No further comma, so the rest of the string is this log's segment and curPos
                    // moves to the end.
                    if (idx == -1) {
                        id = compoundId.substring(curPos);
                        curPos = compoundId.length();
                    } else {
                        id = compoundId.substring(curPos, idx);
                        curPos = idx + 1;
                    }
                    ret[i] = translate.apply((IDistributedLog) log, id);
                }
            }
            return ret;
        }

        public CompoundDistributedLog(final ILog[] logs) {
            super(logs);
        }

        @Override
        public ISharedActivityHandle getSharedActivity(final String sharedActivityId) {
            // Rebuilt from the joined ID, so non-distributed slots are null; event and end below
            // skip those slots.
            return new CompoundSharedActivityHandle(parseId(sharedActivityId, IAbstractDistributedLog::getSharedActivity));
        }

        @Override
        public ISharedActivityHandle share(final IPrivateActivityHandle activity) {
            // Logs without sharing keep their private handle in the shared compound, so indices
            // stay aligned with logs.
            final IActivityHandle[] activities = ((CompoundPrivateActivityHandle)activity).handles;
            final IActivityHandle[] ret = new IActivityHandle[logs.length];
            for (int i = 0; i < logs.length; i++) {
                final ILog log = logs[i];
                if (log instanceof IDistributedLog) {
                    ret[i] = ((IDistributedLog) log).share((IPrivateActivityHandle) activities[i]);
                } else {
                    ret[i] = activities[i];
                }
            }
            return new CompoundSharedActivityHandle(ret);
        }

        @Override
        public String getId(final ISharedActivityHandle activity) {
            // Joins the IDs of the distributed logs in log order with commas, the format parseId
            // splits. Example: D1 gives "a", a plain log is skipped, D2 gives "b", and the result
            // is "a,b".
            final StringBuilder ret = new StringBuilder();
            final IActivityHandle[] activities = ((CompoundSharedActivityHandle)activity).handles;
            boolean addComma = false;
            for (int i = 0; i < logs.length; i++) {
                final ILog log = logs[i];
                if (log instanceof IDistributedLog) {
                    if (addComma) {
                        ret.append(',');
                    } else {
                        addComma = true;
                    }
                    ret.append(((IDistributedLog) log).getId((ISharedActivityHandle) activities[i]));
                }
            }
            return ret.toString();
        }

        @Override
        public IPrivateActivityHandle accept(final String transferToken) {
            // The token is split exactly as shared IDs are, each segment going to the matching
            // distributed log's accept.
            return new CompoundPrivateActivityHandle(parseId(transferToken, IAbstractDistributedLog::accept));
        }

        @Override
        public ITransferableActivity transfer(final IPrivateActivityHandle activity) {
            final IActivityHandle[] activities = ((CompoundPrivateActivityHandle)activity).handles;
            // Holds results only for distributed logs, in log order, matching the segments parseId
            // expects in accept.
            final List<ITransferableActivity> transferrables = new ArrayList<>(logs.length);
            for (int i = 0; i < logs.length; i++) {
                final ILog log = logs[i];
                if (log instanceof IDistributedLog) {
                    transferrables.add(((IDistributedLog) log).transfer((IPrivateActivityHandle) activities[i]));
                }
            }
            // The compound token is built on each getToken call, which asks every per-log
            // transferable for its token at that moment.
            return () -> {
                final StringBuilder sb = new StringBuilder();
                boolean addComma = false;
                for (final ITransferableActivity ta : transferrables) {
                    if (addComma) {
                        sb.append(',');
                    } else {
                        addComma = true;
                    }
                    sb.append(ta.getToken());
                }
                return sb.toString();
            };
        }

        /**
         * Same fan-out as CompoundLog.startActivity, but it returns a private compound handle so
         * that share and transfer can cast it.
         */
        @Override
        public IPrivateActivityHandle startActivity(final IActivityHandle parent, final IActivityTypeHandle activityType, final ILogProperties activityProperties, final long time, final IEventTypeHandle eventType, final ILogProperties eventProperties) {
            final IActivityHandle[] parents = parent == null ? new IActivityHandle[logs.length] : ((CompoundActivityHandle)parent).handles;
            final IActivityTypeHandle[] activityTypes = ((CompoundActivityTypeHandle)activityType).handles;
            final IEventTypeHandle[] eventTypes = ((CompoundEventTypeHandle)eventType).handles;

            final IActivityHandle[] ret = new IActivityHandle[logs.length];
            for (int i = 0; i < logs.length; i++) {
                ret[i] = logs[i].startActivity(parents[i], activityTypes[i], activityProperties, time, eventTypes[i], eventProperties);
            }
            return new CompoundPrivateActivityHandle(ret);
        }

        @Override
        public void event(final IActivityHandle activity, final long time, final IEventTypeHandle eventType, final ILogProperties properties) {
            final IActivityHandle[] activities = ((CompoundActivityHandle)activity).handles;
            final IEventTypeHandle[] eventTypes = ((CompoundEventTypeHandle)eventType).handles;
            for (int i = 0; i < logs.length; i++) {
                final IActivityHandle act = activities[i];
                // Null slots come from handles rebuilt by getSharedActivity or accept for
                // non-distributed logs; those logs are skipped rather than given a null activity.
                if (act != null) {
                    logs[i].event(act, time, eventTypes[i], properties);
                }
            }
        }

        @Override
        public void end(final IActivityHandle activity, final long time, final IEventTypeHandle eventType, final ILogProperties properties) {
            final IActivityHandle[] activities = ((CompoundActivityHandle)activity).handles;
            final IEventTypeHandle[] eventTypes = ((CompoundEventTypeHandle)eventType).handles;
            for (int i = 0; i < logs.length; i++) {
                final IActivityHandle act = activities[i];
                // Skips the same null slots as event.
                if (act != null) {
                    logs[i].end(act, time, eventTypes[i], properties);
                }
            }
        }
    }

    /**
     * Per-log registrations, index-aligned with the compound log's logs array.
     */
    @RequiredArgsConstructor
    private static final class CompoundSchemaRegistration implements ISchemaRegistration {

        private final ISchemaRegistration[] registrations;

        @Override
        public ISchemaHandle getHandle() {
            // Every call asks each registration for its handle again and wraps the results in a
            // new compound handle.
            return new CompoundSchemaHandle(
                Stream.of(registrations)
                .map(ISchemaRegistration::getHandle)
                .toArray(ISchemaHandle[]::new)
            );
        }

        @Override
        public IActivityTypeHandle[] getActivityTypeHandles() {
            // Assumes every registration returns the same number of type handles, in the same
            // order, as the first one. The result at index i groups each log's handle i. With no
            // registrations the result is empty.
            final CompoundActivityTypeHandle[] ret = new CompoundActivityTypeHandle[registrations.length == 0 ? 0 : registrations[0].getActivityTypeHandles().length];
            // Each entry calls getActivityTypeHandles on every registration again, so n types
            // across m logs cost n times m calls.
            for (int i = 0; i < ret.length; i++) {
                final int index = i;
                ret[i] = new CompoundActivityTypeHandle(
                    Stream.of(registrations)
                    .map(r -> r.getActivityTypeHandles()[index])
                    .toArray(IActivityTypeHandle[]::new)
                );
            }
            return ret;
        }

        @Override
        public IEventTypeHandle[] getEventTypeHandles() {
            // Same layout as the activity types: the width comes from the first registration, and
            // entry i groups each log's event type handle i.
            final CompoundEventTypeHandle[] ret = new CompoundEventTypeHandle[registrations.length == 0 ? 0 : registrations[0].getEventTypeHandles().length];
            for (int i = 0; i < ret.length; i++) {
                final int index = i;
                ret[i] = new CompoundEventTypeHandle(
                    Stream.of(registrations)
                    .map(r -> r.getEventTypeHandles()[index])
                    .toArray(IEventTypeHandle[]::new)
                );
            }
            return ret;
        }
    }

    /**
     * handles[i] belongs to logs[i] of the compound log that built it; the type handle classes
     * below follow the same rule.
     */
    @RequiredArgsConstructor
    private static final class CompoundSchemaHandle implements ISchemaHandle {
        protected final ISchemaHandle[] handles;
    }

    @RequiredArgsConstructor
    private static final class CompoundActivityTypeHandle implements IActivityTypeHandle {
        protected final IActivityTypeHandle[] handles;
    }

    @RequiredArgsConstructor
    private static final class CompoundEventTypeHandle implements IEventTypeHandle {
        protected final IEventTypeHandle[] handles;
    }

    /**
     * Activity handle holding one handle per log, also Delegating so callers can reach a handle of
     * a given class inside it.
     */
    @RequiredArgsConstructor
    private static class CompoundActivityHandle implements IActivityHandle, Delegating {
        protected final IActivityHandle[] handles;

        /**
         * In each pass the lowest index wins, so the given log at index 0 is preferred. Null slots
         * fail both tests and are skipped. Returns null when nothing matches.
         */
        @Override
        public <T> @Nullable T getDelegate(final Class<T> delegateClass) {
            // We want to give a chance for direct handles to win...
            for (final IActivityHandle h : handles) {
                if (delegateClass.isInstance(h)) {
                    return delegateClass.cast(h);
                }
            }
            // If not found, then we try looking recursively for delegated objects
            for (final IActivityHandle h : handles) {
                if (h instanceof Delegating) {
                    final T ret = ((Delegating)h).getDelegate(delegateClass);
                    if (ret != null) {
                        return ret;
                    }
                }
            }
            return null;
        }
    }

    private static final class CompoundPrivateActivityHandle extends CompoundActivityHandle implements IPrivateActivityHandle {

        public CompoundPrivateActivityHandle(final IActivityHandle[] handles) {
            super(handles);
        }

        @Override
        public boolean isDisposed() {
            // Disposal is read from the first private handle present, skipping empty slots.
            for (final IActivityHandle h : handles) {
                if (h instanceof IPrivateActivityHandle) {
                    return ((IPrivateActivityHandle) h).isDisposed();
                }
            }
            // With no private handle present, for example when every slot is null, the compound
            // counts as not disposed.
            return false;
        }
    }

    /**
     * Slots hold the shared handles of distributed logs; after share, the other slots hold the
     * original private handles.
     */
    private static final class CompoundSharedActivityHandle extends CompoundActivityHandle implements ISharedActivityHandle {

        public CompoundSharedActivityHandle(final IActivityHandle[] handles) {
            super(handles);
        }
    }
}
