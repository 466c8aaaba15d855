/*
 * Wraps a log so that string values of properties marked with the "assetId" trait are replaced by
 * what AssetsResolver.getAssetId returns for them before the call reaches the wrapped log. When an
 * activity or event type is registered, its properties are checked for the trait. If any carry it,
 * the caller gets back a wrapping type handle that remembers those property names and the output's
 * own handle; otherwise the output's handle is returned unchanged. Later startActivity, event and
 * end calls recognise the wrappers, rewrite the properties and unwrap the handle, so the wrapped
 * log receives the type handles it issued itself. The distributed variant forwards sharing and
 * transfer calls unchanged, and closeables and attachment storage pass through untouched.
 */
package com.hcl.onetest.results.data.client.log.adapters;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedProperty;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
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
import com.hcl.onetest.tam.asset.manifest.AssetsResolver;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Adapter that resolves the values of asset ID properties into asset IDs.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class AssetIdResolverLogAdapter implements ILogAdapter {

    /**
     * The only instance, since the constructor is private. It holds no state; each adapt call
     * builds a fresh wrapper around the log it is given.
     */
    public static final ILogAdapter INSTANCE = new AssetIdResolverLogAdapter();

    /**
     * Log that translates the properties carrying the asset ID trait before passing them on.
     * @param <L> underlying log type
     */
    private static class TestIdResolverLog<L extends ILog> extends FilterLog<L, ISchemaHandle> {

        /**
         * Trait name that getAssetIdProperties checks on every resolved property of a type.
         */
        private static final String TRAIT_ASSET_ID = "assetId";

        public TestIdResolverLog(final L output) {
            super(output);
        }

        /**
         * The output's schema handle is used unchanged as this log's handle, which is why
         * getOutputHandle can simply return its argument.
         */
        @Override
        protected ISchemaHandle createSchemaHandle(final ResolvedSchema schema, final ISchemaHandle outputHandle) {
            return outputHandle;
        }

        @Override
        protected ISchemaHandle getOutputHandle(final ISchemaHandle schemaHandle) {
            return schemaHandle;
        }


        /**
         * Collects the names of the trait-carrying properties in property order. An empty list
         * means the type needs no wrapper; the list is only queried with contains, so order does
         * not matter later.
         */
        private static List<String> getAssetIdProperties(final ResolvedPropertyBag type) {
            return type.properties()
                    .stream()
                    .filter(p -> p.hasTrait(TRAIT_ASSET_ID))
                    .map(ResolvedProperty::name)
                    .toList();
        }

        @Override
        protected IActivityTypeHandle registerActivityType(final ISchemaHandle schema, final ResolvedActivityType type, final IActivityTypeHandle outputHandle) {
            // The output has already registered the type, so the wrapper below holds the output's
            // real handle.
            final IActivityTypeHandle targetHandle = outputHandle;
            final List<String> assetIdProperties = getAssetIdProperties(type);
            // Only types with at least one asset ID property get a wrapper, so calls using any
            // other type skip translation and cost just an instanceof check.
            if (!assetIdProperties.isEmpty()) {
                return new TestIdActivityTypeHandle(targetHandle, assetIdProperties);
            } else {
                return targetHandle;
            }
        }

        @Override
        protected IEventTypeHandle registerEventType(final ISchemaHandle schema, final ResolvedEventType type, final IEventTypeHandle outputHandle) {
            final IEventTypeHandle targetHandle = outputHandle;
            final List<String> assetIdProperties = getAssetIdProperties(type);
            if (!assetIdProperties.isEmpty()) {
                return new TestIdEventTypeHandle(targetHandle, assetIdProperties);
            } else {
                return targetHandle;
            }
        }

        /**
         * Activity properties and event properties are translated independently, each by its own
         * type handle; either, both or neither may be wrapped. The parent handle is passed on
         * untouched.
         */
        @Override
        public IActivityHandle startActivity(@Nullable IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, final long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
            if (activityType instanceof TestIdActivityTypeHandle) {
                final TestIdActivityTypeHandle tiHandle = (TestIdActivityTypeHandle) activityType;
                activityProperties = tiHandle.translate(activityProperties);
                // Unwrapped after translating, so the output receives the handle it returned from
                // its own registerActivityType.
                activityType = tiHandle.getTarget();
            }
            if (eventType instanceof TestIdEventTypeHandle) {
                final TestIdEventTypeHandle tiEventHandle = (TestIdEventTypeHandle) eventType;
                eventProperties = tiEventHandle.translate(eventProperties);
                eventType = tiEventHandle.getTarget();
            }

            return output.startActivity(parent, activityType, activityProperties, time, eventType, eventProperties);
        }

        /**
         * Same translate-then-unwrap step as startActivity, applied to the single event type.
         */
        @Override
        public void event(final IActivityHandle activity, final long time, IEventTypeHandle eventType, ILogProperties properties) {
            if (eventType instanceof TestIdEventTypeHandle) {
                final TestIdEventTypeHandle tiHandle = (TestIdEventTypeHandle) eventType;
                properties = tiHandle.translate(properties);
                eventType = tiHandle.getTarget();
            }
            output.event(activity, time, eventType, properties);
        }

        /**
         * The closing event's properties are translated the same way as in event.
         */
        @Override
        public void end(final IActivityHandle activity, final long time, IEventTypeHandle eventType, ILogProperties properties) {
            if (eventType instanceof TestIdEventTypeHandle) {
                final TestIdEventTypeHandle tiHandle = (TestIdEventTypeHandle) eventType;
                properties = tiHandle.translate(properties);
                eventType = tiHandle.getTarget();
            }
            output.end(activity, time, eventType, properties);
        }

        /**
         * Shared base of both wrapper kinds: target is the output's handle from registration and
         * assetIdProperties the trait-carrying names found then.
         */
        @AllArgsConstructor
        private static class TestIdTypeHandle<T> {
            @Getter
            private final T target;

            private final List<String> assetIdProperties;

            /**
             * Builds the result through ILogProperties.map, one name/value pair at a time. A value
             * is replaced only when its name is listed, it is a String and the resolver returns
             * non-null; every other value is kept. Example with list ["asset"]: ("asset", "x")
             * becomes getAssetId("x") when that is non-null, while ("other", "x") and ("asset", 5)
             * stay as they are.
             */
            ILogProperties translate(final ILogProperties properties) {
                return properties.map((name, value) -> {
                    if (assetIdProperties.contains(name) && value instanceof String) {
                        final String assetId = AssetsResolver.getAssetId((String) value);
                        if (assetId != null) {
                            return assetId;
                        }
                    }
                    return value;
                });
            }
        }

        /**
         * Implements IActivityTypeHandle so it can be returned from registerActivityType, and is a
         * distinct class so startActivity can tell it apart from event wrappers.
         */
        private static class TestIdActivityTypeHandle extends TestIdTypeHandle<IActivityTypeHandle> implements IActivityTypeHandle {
            public TestIdActivityTypeHandle(final IActivityTypeHandle target, final List<String> assetIdProperties) {
                super(target, assetIdProperties);
            }
        }

        /**
         * The event-side counterpart, recognised by startActivity, event and end.
         */
        private static class TestIdEventTypeHandle extends TestIdTypeHandle<IEventTypeHandle> implements IEventTypeHandle {
            public TestIdEventTypeHandle(final IEventTypeHandle target, final List<String> assetIdProperties) {
                super(target, assetIdProperties);
            }
        }
    }

    /**
     * Distributed variant: property translation is inherited, and the sharing and transfer calls,
     * which carry no properties, go straight to the output.
     */
    private static class TestIdResolverDistributedLog extends TestIdResolverLog<IDistributedLog> implements IDistributedLog {
        public TestIdResolverDistributedLog(IDistributedLog output) {
            super(output);
        }

        @Override
        public IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
            // The cast relies on the distributed output returning a private handle, since the
            // inherited method returns the output's result directly.
            return (IPrivateActivityHandle) super.startActivity(parent, activityType, activityProperties, time, eventType, eventProperties);
        }

        @Override
        public ISharedActivityHandle share(IPrivateActivityHandle activity) {
            // Activity handles are never wrapped by this adapter, so the handles given here are
            // already the output's own.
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

    @Override
    public ILog adapt(ILog log) {
        // A new wrapper for each adapted log; the wrappers keep no shared state.
        return new TestIdResolverLog<>(log);
    }

    @Override
    public IDistributedLog adapt(IDistributedLog log) {
        return new TestIdResolverDistributedLog(log);
    }

    /**
     * Translation only touches logged properties, so flushing and closing need no adapting.
     */
    @Override
    public IFlushableCloseable adapt(IFlushableCloseable flushableCloseable, ILog adaptedLog) {
        return flushableCloseable;
    }

    @Override
    public IAttachmentStorage adapt(IAttachmentStorage storage, ILog adaptedLog) {
        return storage;
    }

}
