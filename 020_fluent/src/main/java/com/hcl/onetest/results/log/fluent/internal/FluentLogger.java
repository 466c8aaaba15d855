/*
 * Turns calls on schema interfaces into log writes through dynamic proxies. wrap returns a
 * top-level proxy whose methods are looked up in a map of FactoryAction objects, while each
 * started, fetched or accepted activity comes back as another proxy backed by an ActivityWrapper
 * and its LoggerActivityType's ActivityAction map. An action has parameters.setProperties sort the
 * call's arguments into property builders, an optional time and any activity proxy, then calls
 * event, end or startActivity here to build the properties and write to the underlying
 * IAbstractLog. Sharing, transferring and accepting also need that log to be an IDistributedLog.
 */
package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.fluent.ISharedActivity;
import com.hcl.onetest.results.log.write.IAbstractLog;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * An internal helper class used by {@link FluentLogImpl} to create logging proxies.
 */
class FluentLogger implements InvocationHandler {

    /**
     * Target of every event, end and startActivity write; also cast to IDistributedLog on demand
     * for share, transfer and accept.
     */
    private final IAbstractLog log;
    /**
     * Handed to each extracted-arguments holder the actions create, so argument handling can reach
     * attachment storage; protected so the nested action classes read it directly.
     */
    protected final IAttachmentStorage attachmentStorage;
    /**
     * Holds the client log itself rather than the underlying one, so close goes through the client
     * log.
     */
    private final IFlushableCloseable closeable;

    /**
     * The class loader used to create proxies.
     */
    private final ClassLoader classLoader;

    /**
     * A supplier used to get current time for calls without explicit time support.
     */
    private final LongSupplier timeProvider;

    /**
     * Factory methods for this logger.
     */
    private final Map<Method, FactoryAction> actions = new HashMap<>();

    /**
     * Takes the underlying log and the attachment storage from the client log once, here; later
     * calls reuse these references and do not ask the client log again.
     */
    public FluentLogger(IClientLog log, ClassLoader classLoader, LongSupplier timeProvider) {
        this.log = log.getUnderlyingLog();
        this.attachmentStorage = log.getAttachmentStorage();
        this.closeable = log;
        this.classLoader = classLoader;
        this.timeProvider = timeProvider;
    }

    /**
     * Returns a new descriptor that this logger does not store; the caller keeps it, fills its
     * action map and passes it to startActivity, getSharedActivity or accept.
     */
    public LoggerActivityType addType(Class<?> type, IActivityTypeHandle logType) {
        return new LoggerActivityType(type, logType);
    }

    /**
     * A second registration for the same Method replaces the first. Lookups happen on each proxy
     * call, so a method registered after wrap still takes effect on an existing proxy.
     */
    public void addFactoryMethod(final Method method, final FactoryAction action) {
        actions.put(method, action);
    }

    /**
     * The unchecked cast holds because the proxy implements exactly schemaInterface; this logger
     * is the handler for every call on it.
     */
    @SuppressWarnings("unchecked")
    public <T> T wrap(Class<T> schemaInterface) {
        return (T) Proxy.newProxyInstance(classLoader, new Class[] { schemaInterface }, this);
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Keys are the Method objects the proxy passes in, which name the interface that declares
        // the method, so an action must be registered under that same declaring interface's
        // Method.
        final FactoryAction action = actions.get(method);

        if (action != null) {
            // A registered action receives this logger plus the raw argument array, which is null
            // for a method with no parameters.
            return action.call(this, args);
        } else if (method.getDeclaringClass() == Object.class) {
            // toString, hashCode and equals use the identity of the proxy.
            return ActivityWrapper.objectMethod(proxy, method, args);
        } else {
            // Any other method must be a default method of the proxied interface; invokeDefault
            // runs its body on the proxy and throws IllegalArgumentException otherwise.
            return InvocationHandler.invokeDefault(proxy, method, args);
        }
    }

    /**
     * Register a log type with this factory that can be used to wrap activities
     *
     */
    @Getter
    @Accessors(fluent = true)
    @RequiredArgsConstructor
    static class LoggerActivityType {
        /**
         * The Java interface each activity proxy of this type implements; see wrapActivity.
         */
        private final Class<?> javaType;
        /**
         * The type that will be used in logs
         */
        private final IActivityTypeHandle logType;

        /**
         * Activity functions for this type.
         */
        private final Map<Method, ActivityAction> actions = new HashMap<>();

        /**
         * As with factory methods, a later registration for the same Method replaces the earlier
         * one.
         */
        public void addAction(final Method method, final ActivityAction action) {
            this.actions.put(method, action);
        }
    }

    /**
     * Handler behind one activity proxy: it pairs the log handle with the logger that created it
     * and the type that supplies its action map. Several proxies may wrap the same handle, and
     * each has its own wrapper.
     */
    @RequiredArgsConstructor
    static class ActivityWrapper implements InvocationHandler {
        protected final FluentLogger logger;
        protected final IActivityHandle activity;
        @Getter
        private final LoggerActivityType type;

        /**
         * Recovers the wrapper from an activity proxy. Proxy.getInvocationHandler throws
         * IllegalArgumentException for an object that is not a proxy, and the cast fails if the
         * proxy has another kind of handler.
         */
        public static ActivityWrapper getWrapper(Object activity) {
            return (ActivityWrapper) Proxy.getInvocationHandler(activity);
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // Actions are found through this activity's type, so every activity of one
            // LoggerActivityType shares one action map.
            final ActivityAction action = type.actions().get(method);

            if (action != null) {
                // The action gets this wrapper so it can reach the handle, and the logger so the
                // write goes to the log that created the activity.
                return action.call(logger, this, args);
            } else if (method.getDeclaringClass() == Object.class) {
                // toString, hashCode and equals use the identity of the proxy.
                return objectMethod(proxy, method, args);
            } else {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
        }

        private static Object objectMethod(final Object proxy, final Method method, final Object[] args) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            }
        }

        /**
         * A private handle is shared through the distributed log, which returns a new shared
         * handle; any other handle is cast and returned unchanged, so sharing twice gives the same
         * handle back.
         */
        @SuppressWarnings("PMD.ShortVariable")
        ISharedActivityHandle share(final IDistributedLog log) {
            if (activity instanceof IPrivateActivityHandle) {
                return log.share((IPrivateActivityHandle) activity);
            } else {
                // Not a private handle, so it is treated as an already shared one.
                return (ISharedActivityHandle) activity;
            }

        }

        /**
         * Only a private handle can be transferred; a handle that is already shared or was
         * obtained by accept or getSharedActivity makes this throw IllegalStateException.
         */
        @SuppressWarnings("PMD.ShortVariable")
        ITransferableActivity transfer(final IDistributedLog log) {
            if (activity instanceof IPrivateActivityHandle) {
                return log.transfer((IPrivateActivityHandle) activity);
            } else {
                throw new IllegalStateException("Activity has already been transfered or shared");
            }
        }
    }

    /**
     * Action for a method on the top-level proxy made by wrap; its return value is what the proxy
     * method returns.
     */
    interface FactoryAction {
        Object call(FluentLogger logger, Object[] args);
    }

    /**
     * Action for a method on an activity proxy; the wrapper gives the activity handle and type the
     * call refers to.
     */
    interface ActivityAction {
        Object call(FluentLogger logger, ActivityWrapper wrapper, Object[] args);
    }

    /**
     * A generated action for a logged event.
     *
     */
    @RequiredArgsConstructor
    abstract static class AbstractEventAction {
        /**
         * The log type for the event.
         */
        protected final IEventTypeHandle eventType;
        /**
         * The parameters for the generated action.
         */
        protected final FluentLogImpl.ApiParameterSet parameters;
    }

    /**
     * Adds the descriptor of the activity being started, which decides both the log type passed to
     * startActivity and the interface of the returned proxy.
     */
    abstract static class AbstractStartEventAction extends AbstractEventAction {

        public AbstractStartEventAction(IEventTypeHandle eventType, FluentLogImpl.ApiParameterSet parameters,
                LoggerActivityType returnType) {
            super(eventType, parameters);
            this.returnType = returnType;
        }

        /**
         * The log type of the returned activity.
         */
        protected final LoggerActivityType returnType;

    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#event(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder)} from an
     * activity.
     *
     */
    static class ActivityEventAction extends AbstractEventAction implements ActivityAction {
        public ActivityEventAction(final IEventTypeHandle eventType, final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        /**
         * The activity comes from the proxy that was called, so the arguments only have to supply
         * event properties; the time comes from the logger's time provider when the event is
         * written.
         */
        @Override
        public Object call(FluentLogger logger, ActivityWrapper wrapper, Object[] args) {
            // A fresh holder per call, so properties from one call never leak into the next.
            var values = new LogSetters.ExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            logger.event(wrapper.activity, eventType, values.eventProperties);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#event(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder, long)} from
     * an activity.
     *
     */
    static class ActivityTimedEventAction extends AbstractEventAction implements ActivityAction {
        public ActivityTimedEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        @Override
        public Object call(FluentLogger logger, ActivityWrapper wrapper, Object[] args) {
            // Same flow as the untimed event action, except the time is whatever setProperties
            // stored in values.time from the arguments, not the clock.
            var values = new LogSetters.ExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            logger.event(wrapper.activity, eventType, values.eventProperties, values.time);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#end(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder)} from an
     * activity.
     *
     */
    static class ActivityEndEventAction extends AbstractEventAction implements ActivityAction {
        public ActivityEndEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        @Override
        public Object call(FluentLogger logger, ActivityWrapper wrapper, Object[] args) {
            // Ending writes an end event for this activity's handle; the proxy stays usable
            // afterwards and further calls still reach the log with the same handle.
            var values = new LogSetters.ExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            logger.end(wrapper.activity, eventType, values.eventProperties);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#end(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder, long)} from an
     * activity.
     *
     */
    static class ActivityTimedEndEventAction extends AbstractEventAction implements ActivityAction {
        public ActivityTimedEndEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        @Override
        public Object call(FluentLogger logger, ActivityWrapper wrapper, Object[] args) {
            // Timed variant of the end action: the end time is taken from the extracted arguments.
            var values = new LogSetters.ExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            logger.end(wrapper.activity, eventType, values.eventProperties, values.time);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#startActivity(IActivityHandle, LoggerActivityType, ILogProperties.ILogPropertiesBuilder, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder)}
     * from an activity.
     *
     */
    static class ActivityStartEventAction extends AbstractStartEventAction implements ActivityAction {
        public ActivityStartEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters, final LoggerActivityType returnType) {
            super(eventType, parameters, returnType);
        }

        @Override
        public Object call(FluentLogger logger, ActivityWrapper wrapper, Object[] args) {
            // Uses the start-specific holder, which keeps activity properties apart from the
            // properties of the start event.
            var values = new LogSetters.ActivityStartExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);

            // The calling activity becomes the parent, and the child is written through the same
            // logger. The result is a new proxy of returnType's Java interface.
            return logger.startActivity(wrapper.activity, returnType, values.activityProperties, eventType,
                    values.eventProperties);
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#startActivity(IActivityHandle, LoggerActivityType, ILogProperties.ILogPropertiesBuilder, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder, long)}
     * from an activity.
     *
     */
    static class ActivityTimedStartEventAction extends AbstractStartEventAction implements ActivityAction {
        public ActivityTimedStartEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters, final LoggerActivityType returnType) {
            super(eventType, parameters, returnType);
        }

        @Override
        public Object call(FluentLogger logger, ActivityWrapper wrapper, Object[] args) {
            var values = new LogSetters.ActivityStartExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);

            // Same as the untimed start, with the start time taken from values.time.
            return logger.startActivity(wrapper.activity, returnType, values.activityProperties, eventType,
                    values.eventProperties, values.time);
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#event(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder)}.
     *
     */
    static class FactoryEventAction extends AbstractEventAction implements FactoryAction {
        public FactoryEventAction(final IEventTypeHandle eventType, final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            // The factory variant has no calling activity, so the target activity proxy must come
            // from the arguments, stored by setProperties in values.activity.
            var values = new LogSetters.FactoryExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            var wrapper = ActivityWrapper.getWrapper(values.activity);
            // The write goes through the target activity's own logger, not the logger passed in,
            // so an activity made by another FluentLogger logs to its own log.
            wrapper.logger.event(wrapper.activity, eventType, values.eventProperties);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#event(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder, long)}.
     *
     */
    static class FactoryTimedEventAction extends AbstractEventAction implements FactoryAction {
        public FactoryTimedEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            var values = new LogSetters.FactoryExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            // A value that is not an activity proxy fails here in getWrapper before anything is
            // written.
            var wrapper = ActivityWrapper.getWrapper(values.activity);
            wrapper.logger.event(wrapper.activity, eventType, values.eventProperties, values.time);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#end(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder)}.
     *
     */
    static class FactoryEndEventAction extends AbstractEventAction implements FactoryAction {
        public FactoryEndEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            var values = new LogSetters.FactoryExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            // Same dispatch as the factory event action: the end event is written to the log that
            // owns the target activity.
            var wrapper = ActivityWrapper.getWrapper(values.activity);
            wrapper.logger.end(wrapper.activity, eventType, values.eventProperties);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#end(IActivityHandle, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder, long)}.
     *
     */
    static class FactoryTimedEndEventAction extends AbstractEventAction implements FactoryAction {
        public FactoryTimedEndEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters) {
            super(eventType, parameters);
        }

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            var values = new LogSetters.FactoryExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);
            // Timed factory end: target activity from the arguments, end time from values.time.
            var wrapper = ActivityWrapper.getWrapper(values.activity);
            wrapper.logger.end(wrapper.activity, eventType, values.eventProperties, values.time);

            // a value of type void
            return null;
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#startActivity(IActivityHandle, LoggerActivityType, ILogProperties.ILogPropertiesBuilder, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder)}.
     *
     */
    static class FactoryStartEventAction extends AbstractStartEventAction implements FactoryAction {
        public FactoryStartEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters, final LoggerActivityType returnType) {
            super(eventType, parameters, returnType);
        }

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            // The factory start holder adds an optional parent activity to the extracted values.
            var values = new LogSetters.FactoryStartExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);

            IActivityHandle parentActivity;
            Object parent = values.parent;
            // With no parent, the new activity is started at the top level in this logger's log
            // with a null parent handle.
            if (parent == null) {
                parentActivity = null;
            } else {
                var wrapper = ActivityWrapper.getWrapper(parent);
                parentActivity = wrapper.activity;
                // With a parent, the child is started through the parent's logger, so a parent and
                // child always share one log even across FluentLogger instances.
                logger = wrapper.logger;
            }

            return logger.startActivity(parentActivity, returnType, values.activityProperties, eventType,
                    values.eventProperties);
        }
    }

    /**
     * Used to generate calls to
     * {@link FluentLogger#startActivity(IActivityHandle, LoggerActivityType, ILogProperties.ILogPropertiesBuilder, IEventTypeHandle, ILogProperties.ILogPropertiesBuilder, long)}.
     *
     */
    static class FactoryTimedStartEventAction extends AbstractStartEventAction implements FactoryAction {

        public FactoryTimedStartEventAction(final IEventTypeHandle eventType,
                final FluentLogImpl.ApiParameterSet parameters, final LoggerActivityType returnType) {
            super(eventType, parameters, returnType);
        }

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            // Same parent handling as the untimed factory start, but the start time is taken from
            // the arguments.
            var values = new LogSetters.FactoryStartExtractedArguments(logger.attachmentStorage);
            parameters.setProperties(args, values);

            IActivityHandle parentActivity;
            Object parent = values.parent;
            if (parent == null) {
                parentActivity = null;
            } else {
                var wrapper = ActivityWrapper.getWrapper(parent);
                parentActivity = wrapper.activity;
                logger = wrapper.logger;
            }

            return logger.startActivity(parentActivity, returnType, values.activityProperties, eventType,
                    values.eventProperties, values.time);

        }
    }

    /**
     * Looks up an activity shared elsewhere by its share id and wraps it as returnType; the schema
     * method's first argument must be a String id.
     */
    @RequiredArgsConstructor
    static class FactoryGetSharedAction implements FactoryAction {
        protected final LoggerActivityType returnType;

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            return logger.getSharedActivity((String) args[0], returnType);
        }
    }

    /**
     * Takes a transfer token as the first argument and returns the accepted activity wrapped as
     * returnType.
     */
    @RequiredArgsConstructor
    static class FactoryAcceptAction implements FactoryAction {
        protected final LoggerActivityType returnType;

        @Override
        public Object call(FluentLogger logger, Object[] args) {
            return logger.accept((String) args[0], returnType);
        }
    }

    /**
     * Sharing an activity from its own proxy: the wrapper is already known, so no argument is
     * read.
     */
    static final ActivityAction ACTIVITY_SHARE_ACTION = (logger, wrapper, args) -> {
        return logger.share(wrapper);
    };

    /**
     * Factory form: the activity proxy to share is the first argument.
     */
    static final FactoryAction FACTORY_SHARE_ACTION = (logger, args) -> {
        ActivityWrapper activity = ActivityWrapper.getWrapper(args[0]);
        return logger.share(activity);
    };

    /**
     * Returns the transfer token string for the called activity; throws if that activity is not
     * private.
     */
    static final ActivityAction ACTIVITY_TRANSFER_ACTION = (logger, wrapper, args) -> {
        return logger.transfer(wrapper);
    };

    /**
     * Factory form of transfer, taking the activity proxy as the first argument.
     */
    static final FactoryAction FACTORY_TRANSFER_ACTION = (logger, args) -> {
        ActivityWrapper activity = ActivityWrapper.getWrapper(args[0]);
        return logger.transfer(activity);
    };

    /**
     * The close method on the top-level proxy returns null, which a void method ignores.
     */
    static final FactoryAction CLOSE_ACTION = (logger, args) -> {
        logger.close();
        return null;
    };

    /**
     * Closes the client log passed to the constructor; the proxies keep their references, so later
     * calls still reach the same log.
     */
    void close() {
        closeable.close();
    }

    /**
     * Untimed writes stamp the event with the time provider's value read at this moment.
     */
    void event(IActivityHandle activity, IEventTypeHandle eventType,
            ILogProperties.ILogPropertiesBuilder properties) {
        log.event(activity, timeProvider.getAsLong(), eventType, properties.build());
    }

    /**
     * The caller-supplied time is passed through unchanged; no check against the clock is made.
     */
    void event(IActivityHandle activity, IEventTypeHandle eventType, ILogProperties.ILogPropertiesBuilder properties,
            long time) {
        log.event(activity, time, eventType, properties.build());
    }

    /**
     * Like event but records the end of the activity, with the time read from the provider now.
     */
    void end(IActivityHandle activity, IEventTypeHandle eventType, ILogProperties.ILogPropertiesBuilder properties) {
        log.end(activity, timeProvider.getAsLong(), eventType, properties.build());
    }

    /**
     * Timed end: the given time is used as is.
     */
    void end(IActivityHandle activity, IEventTypeHandle eventType, ILogProperties.ILogPropertiesBuilder properties,
            long time) {
        log.end(activity, time, eventType, properties.build());
    }

    <T> T startActivity(
            IActivityHandle parent,
            LoggerActivityType loggerActivityType,
            ILogProperties.ILogPropertiesBuilder activityProperties,
            IEventTypeHandle eventType,
            ILogProperties.ILogPropertiesBuilder eventProperties) {

        // Both builders are built before the call and the time provider is read once, so the
        // activity and its start event share one timestamp.
        var handle = log.startActivity(
                parent,
                loggerActivityType.logType(),
                activityProperties.build(),
                timeProvider.getAsLong(),
                eventType,
                eventProperties.build());
        // The handle the log returns is wrapped in a new proxy whose calls go through this logger.
        return wrapActivity(handle, loggerActivityType);
    }

    <T> T startActivity(
            IActivityHandle parent,
            LoggerActivityType loggerActivityType,
            ILogProperties.ILogPropertiesBuilder activityProperties,
            IEventTypeHandle eventType,
            ILogProperties.ILogPropertiesBuilder eventProperties,
            long time) {
        // Same as the untimed start except the caller's time is used for the start event.
        var handle = log.startActivity(
                parent,
                loggerActivityType.logType(),
                activityProperties.build(),
                time,
                eventType,
                eventProperties.build());

        return wrapActivity(handle, loggerActivityType);
    }

    /**
     * The cast is tried on each use rather than once in the constructor, so plain logging works
     * with any IAbstractLog and only distributed operations fail, with IllegalStateException
     * instead of ClassCastException.
     */
    private IDistributedLog checkDistributedLog() {
        try {
            return (IDistributedLog) log;
        } catch (ClassCastException ex) {
            throw new IllegalStateException("The underlying log does not support distributed logging.");
        }
    }

    <T> T getSharedActivity(
            String sharedActivityId,
            LoggerActivityType loggerActivityType) {

        // The handle comes from the distributed log, and a new proxy is created for it on each
        // call.
        var handle = checkDistributedLog().getSharedActivity(sharedActivityId);
        return wrapActivity(handle, loggerActivityType);
    }

    @SuppressWarnings("PMD.ShortVariable")
    <T> SharedActivity<T> share(ActivityWrapper activity) {
        // Fails with IllegalStateException before the activity is touched when the log is not
        // distributed.
        IDistributedLog log = checkDistributedLog();
        var handle = activity.share(log);
        // The returned pair holds a new proxy around the shared handle with the same type as the
        // original; it is a different proxy object, so it is not equal to the proxy that was
        // shared.
        return new SharedActivity<>(wrapActivity(handle, activity.getType()), log, handle);
    }

    <T> T accept(String transferToken, LoggerActivityType loggerActivityType) {
        // Accepting turns the token back into a handle in this logger's log.
        var handle = checkDistributedLog().accept(transferToken);
        return wrapActivity(handle, loggerActivityType);
    }

    String transfer(final ActivityWrapper activity) {
        final var log = checkDistributedLog();
        // The private handle is handed to the distributed log, which returns a transferable
        // activity whose token is the result.
        return activity.transfer(log).getToken();
    }

    /**
     * Result of share: carries the new activity proxy, the shared handle and the log needed to
     * name it.
     */
    @Getter
    @RequiredArgsConstructor
    private static class SharedActivity<T> implements ISharedActivity<T> {
        private final T activity;
        private final IDistributedLog log;
        private final ISharedActivityHandle shared;

        @Override
        public String getShareId() {
            // The share id is asked of the log on every call, not cached.
            return log.getId(shared);
        }
    }

    /**
     * Wrap an activity handle in a proxy that will generate log messages for the activity.
     *
     * @param handle
     *            The activity handle to wrap.
     * @param loggerActivityType
     *            The type whose java interface the proxy implements.
     * @param <T>
     *            The java interface of the activity
     * @return The wrapped activity
     */
    @SuppressWarnings("unchecked")
    private <T> T wrapActivity(IActivityHandle handle, LoggerActivityType loggerActivityType) {
        // A new wrapper per call, so each proxy has its own handler even when two wrap the same
        // handle.
        var wrapper = new ActivityWrapper(this, handle, loggerActivityType);
        // The unchecked cast relies on the caller's T matching the type's Java interface; a
        // mismatch fails only where the result is assigned.
        return (T) Proxy.newProxyInstance(classLoader, new Class[] { loggerActivityType.javaType() }, wrapper);
    }
}
