/*
 * Wraps logs so that when an activity of the com.hcl.onetest.Test type, or a type inheriting it,
 * starts, its assetId property is rewritten from a local file path to an ID read from an ASSETS.MF
 * manifest. The manifest is looked for in the file's directory or one of its ancestors. The adapt
 * methods wrap plain and distributed logs in filter logs, and pass flushables and attachment
 * storage through unchanged. Event type registration marks the start events of test activities by
 * wrapping their handle. startActivity then unwraps that marker, translates the properties and
 * forwards to the output. Parsed manifests are cached in a static map shared by every wrapped log.
 */
package com.hcl.onetest.results.data.client.log.adapters;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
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
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.FilterLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestIdResolverLogAdapter implements ILogAdapter {
    private static final Logger log = LoggerFactory.getLogger(TestIdResolverLogAdapter.class);

    /**
     * Single shared instance; the private constructor prevents others, and all state lives in the
     * static cache.
     */
    public static final ILogAdapter INSTANCE = new TestIdResolverLogAdapter();
    
    private static final String MANIFEST_NAME = "ASSETS.MF";
    
    /**
     * Keyed by manifest path; weak keys let entries be dropped once their Path key is otherwise
     * unreferenced, and the synchronized wrapper guards concurrent access from all adapted logs.
     */
    private static final Map<Path, Map<Path, String>> MANIFEST_MAP = Collections.synchronizedMap(new WeakHashMap<>());

    @Override
    public ILog adapt(ILog log) {
        return new TestIdResolverLog<>(log);
    }

    @Override
    public IDistributedLog adapt(IDistributedLog log) {
        return new TestIdResolverDistributedLog(log);
    }

    @Override
    public IFlushableCloseable adapt(IFlushableCloseable flushableCloseable, ILog adaptedLog) {
        return flushableCloseable;
    }

    @Override
    public IAttachmentStorage adapt(IAttachmentStorage storage, ILog adaptedLog) {
        return storage;
    }

    /** Returns the asset ID for the given resolved path, or {@code null} if no asset ID was found for it. */
    static @Nullable String getAssetId(String localPath) {
        log.trace("Looking up asset ID for local path {}", localPath);
        var path = Paths.get(localPath);
        if(!Files.exists(path)) {
            log.warn("Not resolving asset path {} because the file does not exist", localPath);
            return null;
        }
        
        // A bare file name has no parent, so the search then starts from the empty path, the
        // working directory.
        var current = path.getParent() != null ? path.getParent() : Paths.get("");
        var relativePath = path.getFileName();

        // Walk up the directory tree, looking for a manifest that lists the path relative to its directory
        do {
            var manifest = current.resolve(MANIFEST_NAME);
            if(Files.exists(manifest)) {
                var id = findAssetId(relativePath, manifest);
                log.debug("Resolved asset path {} to ID {}", localPath, id);
                // A manifest that lacks the entry does not end the search; an outer manifest may
                // still list the file under a longer relative path.
                if(id != null) return id;
                log.debug("No ID found for asset {} in manifest {}", localPath, manifest);
            }
            
            // Moves one level up and prefixes the directory name, so for /a/b/t.txt the lookup is
            // t.txt in /a/b/ASSETS.MF, then b/t.txt in /a/ASSETS.MF.
            relativePath = current.getFileName().resolve(relativePath);
            current = current.getParent();
        } while(current != null && current.getNameCount() > 0);

        log.warn("Not resolving asset path {} because it was not found in any manifest file with name {}", localPath, MANIFEST_NAME);
        return null;
    }
    private static String findAssetId(Path relativePath, Path manifest) {
        log.trace("Looking up asset ID for relative path {} in manifest {}", relativePath, manifest);
        return getAssetMap(manifest).get(relativePath);
    }
    /**
     * Loads each manifest on first use; an unreadable one is cached as an empty map so it is not
     * reread on every lookup.
     */
    private static Map<Path, String> getAssetMap(Path manifest) {
        var ret = MANIFEST_MAP.get(manifest);
        if(ret == null) {
            try {
                ret = loadAssetMap(manifest);
            } catch(IOException e) {
                log.error("Unable to load manifest file {}", manifest, e);
                ret = Collections.emptyMap();
            }

            MANIFEST_MAP.put(manifest, ret);
        }
        return ret;
    }
    /**
     * Each line splits at its first '=': the text before becomes a Path key and the rest the ID,
     * so "tests/a.txt=123" maps tests/a.txt to 123. Lines without '=' are skipped, and a repeated
     * key keeps the last value. Keys are Paths, so they match the relative Path built while
     * walking up the tree.
     */
    private static Map<Path, String> loadAssetMap(Path manifest) throws IOException {
        var ret = new HashMap<Path, String>();
        
        log.trace("Processing manifest {}", manifest);
        try(Stream<String> lines = Files.lines(manifest)) {
            lines.forEach(l -> {
                log.error("Processing line {}", l);
                var eqidx = l.indexOf('=');
                if(eqidx != -1) {
                    ret.put(Paths.get(l.substring(0, eqidx)), l.substring(eqidx + 1));
                }
            });
        }
        
        return ret;
    }
    
    private TestIdResolverLogAdapter() { }

    /**
     * Filter log that passes schema and activity type handles straight through; its only change is
     * the wrapping of test start event types.
     */
    private static class TestIdResolverLog<L extends ILog> extends FilterLog<L, ISchemaHandle> {
        private static final ActivityAnchor TEST_ACTIVITY = ActivityAnchor.of("com.hcl.onetest.Test");
        
        public TestIdResolverLog(L output) {
            super(output);
        }

        @Override
        protected ISchemaHandle createSchemaHandle(ResolvedSchema schema, ISchemaHandle outputHandle) {
            return outputHandle;
        }
        @Override
        protected ISchemaHandle getOutputHandle(ISchemaHandle schemaHandle) {
            return schemaHandle;
        }
        @Override
        protected IActivityTypeHandle registerActivityType(
                ISchemaHandle schema, ResolvedActivityType type, IActivityTypeHandle outputHandle) {
            return outputHandle;
        }
        /**
         * Only event types that start an activity matching or inheriting the test anchor are
         * wrapped; all other handles go to the output as is.
         */
        @Override
        protected IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType type, IEventTypeHandle outputHandle) {
            IEventTypeHandle targetHandle = outputHandle;
            if(type.startedActivity() != null && type.startedActivity().matchesOrInherits(TEST_ACTIVITY)) {
                return new TestIdEventTypeHandle(targetHandle);
            }
            return targetHandle;
        }
        @Override
        public IActivityHandle startActivity(
                @Nullable IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long time,
                IEventTypeHandle eventType, ILogProperties eventProperties) {
            // A wrapped handle marks a test start: the activity properties are translated and the
            // handle is unwrapped, so the output only ever receives its own handle.
            if(eventType instanceof TestIdResolverLog.TestIdEventTypeHandle) {
                // This is the start event!
                var tiHandle = (TestIdResolverLog.TestIdEventTypeHandle)eventType;
                activityProperties = tiHandle.translate(activityProperties);
                eventType = tiHandle.getTarget();
            }
            return output.startActivity(parent, activityType, activityProperties, time, eventType, eventProperties);
        }
        /**
         * Non-start events and end events are forwarded untouched, because the asset ID rewrite
         * applies only to activity properties given at start.
         */
        @Override
        public void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
            output.event(activity, time, eventType, properties);
        }
        @Override
        public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
            output.end(activity, time, eventType, properties);
        }

        /**
         * Helper class that wraps the target handle of events starting a test activity,
         * so that the {@code assetId} property can be resolved from a local path to an asset ID.
         */
        private static class TestIdEventTypeHandle implements IEventTypeHandle {
            private final IEventTypeHandle target;
            
            /**
             * Only String values of the property named assetId are resolved; if no ID is found,
             * the original path value is kept.
             */
            ILogProperties translate(ILogProperties activityProperties) {
                return activityProperties.map((name, value) -> {
                    if("assetId".equals(name) && value instanceof String) {
                        String assetId = TestIdResolverLogAdapter.getAssetId((String)value);
                        if(assetId != null) return assetId;
                    }
                    return value;
                });
            }

            public TestIdEventTypeHandle(IEventTypeHandle target) {
                this.target = target;
            }
            
            public IEventTypeHandle getTarget() {
                return target;
            }
        }
    }
    
    /**
     * Distributed variant: start-time rewriting is inherited, and the sharing and transfer
     * operations delegate directly to the output.
     */
    private static class TestIdResolverDistributedLog extends TestIdResolverLog<IDistributedLog> implements IDistributedLog {
        public TestIdResolverDistributedLog(IDistributedLog output) {
            super(output);
        }

        @Override
        public IPrivateActivityHandle startActivity(
                IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long time,
                IEventTypeHandle eventType, ILogProperties eventProperties) {
            // The cast relies on the wrapped distributed output returning a private handle from
            // startActivity, as the parent forwards that result unchanged.
            return (IPrivateActivityHandle)super.startActivity(parent, activityType, activityProperties, time, eventType, eventProperties);
        }
        @Override
        public ISharedActivityHandle share(IPrivateActivityHandle activity) {
            return output.share(activity);
        }
        @Override
        public ITransferableActivity transfer(IPrivateActivityHandle activity) {
            return output.transfer(activity);
        }
        @Override
        public ISharedActivityHandle getSharedActivity(String sharedActivityId) {
            return output.getSharedActivity(sharedActivityId);
        }
        @Override
        public String getId(ISharedActivityHandle activity) {
            return output.getId(activity);
        }
        @Override
        public IPrivateActivityHandle accept(String transferToken) {
            return output.accept(transferToken);
        }
    }
}
