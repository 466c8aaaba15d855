/*
 * Shares one distributed log among scoped views and closes it when the last view closes. scoped
 * builds a view rooted at a handle chosen from the scope string and records it in a set. Each
 * view's close reports back through closedBy. Once the set empties, the underlying log is closed
 * and later scoped calls return null. All shared state is guarded by one private lock.
 */
package com.hcl.onetest.results.log.scopeable;

import com.hcl.onetest.results.log.buffer.OpaquePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.OpaqueSharedActivityHandle;
import com.hcl.onetest.results.log.buffer.RootSharedActivityHandle;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.impl.IdUtils;
import com.hcl.onetest.results.log.write.impl.ScopedDistributedLog;

import java.util.HashSet;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.Nullable;

public class ScopeableLog {
    /**
     * A private object no outside code can reach, so only this class synchronizes on it.
     */
    private final Object $lock = new Object[0];

    protected void closedBy(ScopeableScopedLog user) {
        synchronized ($lock) {
            // Views that are unknown or already closed are ignored, so a second close cannot close
            // the log twice.
            if (!users.remove(user)) return;

            if (users.isEmpty()) {
                closed = true;
                log.close();
            }
        }
    }

    public @Nullable IDistributedLog scoped(@Nullable String scope) {
        synchronized ($lock) {
            if (closed) {
                return null;
            }

            ScopeableScopedLog ret = new ScopeableScopedLog(log, getRoot(scope));
            users.add(ret);
            return ret;
        }
    }

    /**
     * A null scope roots at a new shared root handle, and a scope containing '#' is read as a
     * transfer token resolved into a private handle. Any other string becomes an opaque shared
     * handle with that value.
     */
    private static IActivityHandle getRoot(@Nullable String scope) {
        if (scope == null) {
            return new RootSharedActivityHandle();
        } else if (scope.contains("#")) {
            return (IActivityHandle) IdUtils.acceptTransferToken(scope, OpaquePrivateActivityHandle::fromCoordinates);
        } else {
            return new OpaqueSharedActivityHandle(scope);
        }
    }

    public boolean isClosed() {
        synchronized ($lock) {
            return closed;
        }
    }

    private final IDistributedLog log;

    private final Set<ScopeableScopedLog> users = new HashSet<>();
    private boolean closed;

    /**
     * Yields the owning ScopeableLog only for views made by scoped; any other log gives null.
     */
    public static @Nullable ScopeableLog getScopeableLog(ILog log) {
        if (log instanceof ScopeableScopedLog) {
            return ((ScopeableScopedLog) log).getSharedLog();
        } else {
            return null;
        }
    }

    class ScopeableScopedLog extends ScopedDistributedLog {

        public ScopeableScopedLog(IDistributedLog destination, IActivityHandle root) {
            super(destination, root);
        }

        @Override
        public void close() {
            ScopeableLog.this.closedBy(this);
        }

        ScopeableLog getSharedLog() {
            return ScopeableLog.this;
        }
    }

    public ScopeableLog(IDistributedLog log) {
        this.log = log;
    }
}
