/*
 * Extends the tracer log with the distributed operations: sharing or transferring a private
 * activity, looking up shared activities by id, and accepting transfer tokens, each printed as a
 * line on the same writer. Activities started here are TracerPrivateActivity instances, because
 * createActivity is overridden. They become unusable once shared or transferred, so later calls on
 * them go through the illegal-use handling of TracerLog.use. Ids and tokens are random strings
 * that are not tracked anywhere, so any id or token passed back in is accepted as is.
 */
package com.hcl.onetest.results.data.client.tracer;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.IdUtils;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class TracerDistributedLog extends TracerLog implements IDistributedLog {
    private static class TracerPrivateActivity extends TracerActivity implements IPrivateActivityHandle {
        /**
         * Set once by shareOrTransfer, so a private handle can be given away only one time.
         */
        private AtomicBoolean sharedOrTransferred = new AtomicBoolean(false);

        public TracerPrivateActivity(final TracerActivityType type) {
            super(type);
        }

        public TracerPrivateActivity(final String name) {
            super(name);
        }

        @Override
        public boolean isDisposed() {
            return sharedOrTransferred.get();
        }

        @Override
        public boolean shareOrTransfer() {
            // Returns true only for the first call; later calls leave the flag set and return
            // false.
            return sharedOrTransferred.compareAndSet(false, true);
        }

        @Override
        public String toString() {
            final String ret = super.toString();
            if (sharedOrTransferred.get()) {
                return "[SharedOrTransferred]" + ret;
            }
            return ret;
        }

        @Override
        public boolean canUse() {
            return super.canUse() && !sharedOrTransferred.get();
        }
    }

    /**
     * Shared handles keep only the base ended check, so they stay usable after being shared, and
     * the id doubles as the display name.
     */
    private static class TracerSharedActivity extends TracerActivity implements ISharedActivityHandle {
        public TracerSharedActivity(final String id) {
            super(id);
        }

        @Override
        public String getId() {
            return name;
        }
    }

    @AllArgsConstructor
    @Getter
    private static class TracerTransferableActivity implements ITransferableActivity {
        private final String token;
    }

    protected TracerDistributedLog(
            final OutputStream os, final Charset charset, final boolean strict, final boolean logSchema) {
        super(os, charset, strict, logSchema);
    }

    static String randomId() {
        // The value is drawn from 0 inclusive to Long.MAX_VALUE exclusive, so the sequence passed
        // to IdUtils is never negative.
        return IdUtils.idFromSequence(ThreadLocalRandom.current().nextLong(0, Long.MAX_VALUE));
    }

    @Override
    public ISharedActivityHandle share(IPrivateActivityHandle activity) {
        // The check runs before the handle is marked, so sharing an already shared or ended
        // activity is reported (or thrown in strict mode); in non-strict mode it then still
        // proceeds and returns a new shared handle.
        use(activity);
        final String id = randomId();
        // Printing before marking keeps the [SharedOrTransferred] prefix out of this line; the
        // cast that follows requires a handle created by this log.
        writer.println("Share: " + activity + System.lineSeparator() + "  -> " + id);
        ((TracerPrivateActivity)activity).shareOrTransfer();
        return new TracerSharedActivity(id);
    }

    @Override
    public ITransferableActivity transfer(IPrivateActivityHandle activity) {
        use(activity);
        final String id = randomId();
        writer.println("Transfer: " + activity + System.lineSeparator() + "  -> " + id);
        ((TracerPrivateActivity)activity).shareOrTransfer();
        return new TracerTransferableActivity(id);
    }

    @Override
    public ISharedActivityHandle getSharedActivity(final String sharedActivityId) {
        writer.println("GetSharedActivity: " + sharedActivityId);
        return new TracerSharedActivity(sharedActivityId);
    }

    @Override
    public String getId(final ISharedActivityHandle activity) {
        return ((TracerSharedActivity)activity).getId();
    }

    @Override
    public IPrivateActivityHandle accept(final String transferToken) {
        writer.println("Accept: " + transferToken);
        // The token becomes the name of a fresh private activity, so the accepted handle prints as
        // the token itself.
        return new TracerPrivateActivity(transferToken);
    }

    @Override
    protected TracerLog.TracerActivity createActivity(final TracerActivityType activityType) {
        return new TracerPrivateActivity(activityType);
    }

    @Override
    public IPrivateActivityHandle startActivity(
            IActivityHandle parent,
            IActivityTypeHandle activityType,
            ILogProperties activityProperties,
            long time,
            IEventTypeHandle eventType,
            ILogProperties eventProperties) {
        // The cast holds because createActivity in this class always returns a
        // TracerPrivateActivity.
        return (TracerPrivateActivity)super.startActivity(
                parent, activityType, activityProperties, time, eventType, eventProperties);
    }
}
