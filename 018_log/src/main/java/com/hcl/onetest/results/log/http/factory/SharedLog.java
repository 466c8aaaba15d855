/*
 * Shares one IDistributedLog among several scoped writers and closes it only when the last of them
 * is closed. scoped() creates a ScopedHttpLog rooted at an activity handle built from the scope
 * string and records it as a user. Each ScopedHttpLog's close() calls closedBy(), which removes
 * that user and closes the underlying log once the list is empty. The users list and closed flag
 * are read and changed only while holding lock.
 */
package com.hcl.onetest.results.log.http.factory;

import com.hcl.onetest.results.log.buffer.OpaquePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.OpaqueSharedActivityHandle;
import com.hcl.onetest.results.log.buffer.RootSharedActivityHandle;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.impl.IdUtils;
import com.hcl.onetest.results.log.write.impl.ScopedDistributedLog;

import java.util.ArrayList;
import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Wraps up and reference counts an {@link IDistributedLog} so it can be shared between several
 * scoped users, all contributing into the same document.
 */
public class SharedLog {
    private final Object       lock  = new Object[0];
    private final List<ScopedHttpLog> users = new ArrayList<>();
    private final IDistributedLog log;

    private boolean closed = false;

    /**
     * Returns false for a user not in the list, so closing the same scoped log twice does nothing
     * more; true means this user was released, not that the log closed.
     */
    protected boolean closedBy(ScopedHttpLog user) {
        synchronized (lock) {
            if (users.remove(user)) {
                if (users.isEmpty()) {
                    closed = true;
                    log.close();
                }
                
                return true;
            }
            else {
                return false;
            }
        }
    }
    
    /**
     * Returns null once the last user has closed, so no new user can attach to a closed log.
     */
    public @Nullable IDistributedLog scoped(@Nullable String scope) {
        synchronized (lock) {
            if ( closed ) return null;
            else {
                ScopedHttpLog ret = new ScopedHttpLog(log, getRoot(scope));
                users.add(ret);
                return ret;
            }
        }
    }

    /**
     * A scope containing '#' is a transfer token handed to IdUtils.acceptTransferToken; any other
     * non-null scope names a shared handle.
     */
    private static IActivityHandle getRoot(@Nullable String scope) {
        if (scope == null) return new RootSharedActivityHandle();
        else if (scope.contains("#")) return IdUtils.acceptTransferToken(scope, OpaquePrivateActivityHandle::fromCoordinates);
        else return new OpaqueSharedActivityHandle(scope);
    }

    boolean isClosed() {
        synchronized (lock) {
            return closed;
        }
    }

    public SharedLog(IDistributedLog log) {
        this.log = log;
    }

    class ScopedHttpLog extends ScopedDistributedLog {
        public ScopedHttpLog(IDistributedLog  destination, IActivityHandle root) { super(destination, root); }

        /**
         * Only releases this user's reference; the shared log itself is closed once the last
         * user has closed.
         */
        @Override
        public void close() { closedBy(this); }

        /**
         * Lets holders of a scoped log reach the SharedLog it came from.
         */
        SharedLog getSharedLog() { return SharedLog.this; }
    }
}
