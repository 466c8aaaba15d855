/*
 * Base for sinks that buffer every log and stats write into a current chunk and send chunks over
 * HTTP. Each write method takes currentChunkLock, casts the interface handles to their buffer
 * classes, checks or disposes them, and appends to currentChunk. Subclasses set currentChunk and
 * decide when write posts a BinaryLogChunk through the HTTP layer. Root handles and term handles
 * are rebuilt from string ids without touching the chunk, and close does nothing but flush.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.data.client.buffer.HttpTermStackHandle;
import com.hcl.onetest.results.data.client.http.transport.IHttpSender;
import com.hcl.onetest.results.data.client.queue.IChunkSender;
import com.hcl.onetest.results.data.client.scopeable.IShareableDataSink;
import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.BufferedDistributed;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.OpaquePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.OpaqueSharedActivityHandle;
import com.hcl.onetest.results.log.buffer.RootSharedActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.TransferableActivity;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.IdUtils;
import com.hcl.onetest.results.log.write.problem.InvalidIdException;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionStackHandle;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.lock.qual.GuardedBy;
import org.checkerframework.checker.nullness.qual.Nullable;

@RequiredArgsConstructor
public abstract class AbstractHttpDataSink extends BufferedDistributed implements IDistributedLog, IShareableDataSink  {

    /**
     * HTTP layer that write posts chunks through; the constructor below builds it from an
     * IHttpSender, while the Lombok constructor takes a ready one.
     */
    protected final HttpLayer http;

    protected final Object currentChunkLock = new Object();
    /**
     * Receives every buffered write and is only read and called while currentChunkLock is held;
     * the methods here call it without a null check, so it has to be set before the first write.
     */
    @GuardedBy("currentChunkLock") protected ILogChunk currentChunk;

    protected AbstractHttpDataSink(IHttpSender sender) {
        http = new HttpLayer(sender);
    }

    @Override
    public void close() {
        flush();
    }

    @Override public IDistributedLog getSharedLog() { return this; }

    /**
     * A null scope gives the shared root, a scope containing '#' is read as a transfer token and
     * turned into a private handle from its coordinates, and any other string is taken as a shared
     * activity id, so "abc" yields an OpaqueSharedActivityHandle for "abc".
     */
    @Override
    public IActivityHandle getRootHandle(@Nullable String scope) {
        if (scope == null)
            return new RootSharedActivityHandle();
        if (scope.contains("#"))
            return (IActivityHandle) IdUtils.acceptTransferToken(scope, OpaquePrivateActivityHandle::fromCoordinates);
        return new OpaqueSharedActivityHandle(scope);
    }

    /**
     * Rejects only a null id, with InvalidIdException, and returns any other id unchanged, the
     * empty string included.
     */
    protected String checkActivityId(String id) {
        if (id == null)
            throw new InvalidIdException("null activity id");
        return id;
    }

    /**
     * checkUsableAndDispose both verifies and retires the private handle before the chunk shares
     * it, and both steps run inside the lock.
     */
    public final ISharedActivityHandle share(IPrivateActivityHandle activity) {
        synchronized (currentChunkLock) {
            return currentChunk.share(checkAndDispose(activity));
        }
    }

    /**
     * Unlike share, no chunk entry is written and no lock is taken; the private handle is only
     * retired and wrapped for transfer.
     */
    public ITransferableActivity transfer(IPrivateActivityHandle activity) {
        return new TransferableActivity(checkAndDispose(activity));
    }


    /**
     * Checks that the parent is usable and casts the type handles to their buffer classes, so a
     * handle from another implementation fails with ClassCastException.
     */
    @Override public final IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
        synchronized (currentChunkLock) {
            synchronized (currentChunkLock) {
                return currentChunk.addStartActivity(check(parent), (ActivityTypeHandle) activityType, activityProperties, time, (EventTypeHandle) eventType, eventProperties);
            }
        }
    }

    /**
     * A plain event only checks the activity, while end also disposes it, so that handle cannot
     * take more events after its end; both reach the private overload with isEnd false or true.
     */
    public final void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        synchronized (currentChunkLock) {
            event(check(activity), time, eventType, properties, false);
        }
    }

    public final void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        synchronized (currentChunkLock) {
            event(checkAndDispose(activity), time, eventType, properties, true);
        }
    }

    /**
     * Taking the lock again is allowed because Java monitors are reentrant; the event type cast
     * fails for handles not made by this buffer.
     */
    private void event(ActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties, boolean isEnd) {
        synchronized (currentChunkLock) {
            currentChunk.addEvent(activity, time, (EventTypeHandle) eventType, properties, isEnd);
        }
    }

    /**
     * Fails through checkUsable when the handle can no longer be used, and the cast fails for
     * handles of other classes.
     */
    private static ActivityHandle check(IActivityHandle activity) {
        ActivityHandle checked = (ActivityHandle) activity;
        checked.checkUsable();
        return checked;
    }

    /**
     * Same as check but also retires the handle, and is used by end.
     */
    private static ActivityHandle checkAndDispose(IActivityHandle activity) {
        ActivityHandle checked = (ActivityHandle) activity;
        checked.checkUsableAndDispose();
        return checked;
    }

    /**
     * Overload chosen at compile time for arguments typed IPrivateActivityHandle, as in share and
     * transfer.
     */
    private static IBufferPrivateActivityHandle checkAndDispose(IPrivateActivityHandle activity) {
        IBufferPrivateActivityHandle checked = (IBufferPrivateActivityHandle) activity;
        checked.checkUsableAndDispose();
        return checked;
    }

    /**
     * Each registration stores the serialized schema or type in the chunk and returns the handle
     * the chunk gives back, which later calls cast to SchemaHandle, ActivityTypeHandle or
     * EventTypeHandle.
     */
    public final ISchemaRegistration registerSchema(ResolvedSchema schema) {
        synchronized (currentChunkLock) {
            return currentChunk.addRegisterSchema(schema.serialize());
        }
    }

    public final IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType type) {
        synchronized (currentChunkLock) {
            return currentChunk.addRegisterActivityType((SchemaHandle) schema, type.serialize());
        }
    }

    public final IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType type) {
        synchronized (currentChunkLock) {
            return currentChunk.addRegisterEventType((SchemaHandle) schema, type.serialize());
        }
    }

    /**
     * Stats registration and stats writes go into the same chunk as log entries under the same
     * lock, so their order relative to log writes follows the order in which the lock is acquired.
     */
    @Override public void registerStatsOwner(String owner, PaceTimeReference timeRef, boolean strict) {
        synchronized (currentChunkLock) {
            currentChunk.registerStatsOwner(owner, timeRef, strict);
        }
    }

    @Override
    public void writeStats(String owner, Consumer<IRawStatsOutput<StatValue>> buffer) {
        synchronized (currentChunkLock) {
            currentChunk.writeStats(owner, buffer);
        }
    }

    /**
     * Rebuilds a term stack from its string id; the partition has to be a PartitionStackHandle,
     * and no chunk state is touched, so no lock is taken.
     */
    @Override
    public ITermHandle getTermHandle(String id, IPartitionHandle partition) {
        return HttpTermStackHandle.parseId(id, (PartitionStackHandle) partition);
    }

    /**
     * Posts the chunk as application/x-cisterna with 200 passed as the status; chunkSender streams
     * the body through the chunk's writer, and the response goes to chunk.processResponse. The
     * return value is what sendChunk reported.
     */
    protected boolean write(IChunkSender chunkSender, BinaryLogChunk chunk) throws HttpLayer.SendException {
        // A one-element array lets the lambda store sendChunk's result, and it stays false if post
        // never runs the body writer.
        boolean[] ret = new boolean[]{false};
        http.post("application/x-cisterna", 200,
            os ->  ret[0] = chunkSender.sendChunk(chunk.createChunkWriter(os)),
            chunk::processResponse);
        return ret[0];
    }
}
