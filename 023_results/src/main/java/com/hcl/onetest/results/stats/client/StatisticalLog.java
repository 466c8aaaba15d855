/*
 * Wraps an inner log so that every start, event and end is forwarded to it and also run through
 * partition and metric processors built from the registered stats plans. Schema and type
 * registration create handles that hold these processors beside the inner log's own handles.
 * Starting an activity runs the activity type's processors and then those of the start event. The
 * resulting partition node and variable state are kept in the activity's handle, where later
 * events and child activities pick them up. Handles can also be turned into a text token and
 * rebuilt from one, keeping the partition node and the variable values.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.impl.FilterLog;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.PositiveIntegerValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.plan.StatsPlan;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IRegisterableStats;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * An implementation of {@link com.hcl.onetest.results.log.write.ILog} that forwards everything to an output log and
 * also collects statistics.
 * <p>
 * Statistics are collected according to the registered {@link StatsPlan}s: each activity and event type gets the
 * partition processors and metric processors created from the plans, and the computed values are sent to the
 * statistics output.
 * <p>
 * Each activity keeps the partition node it belongs to and, when the plans define variables for its type, an activity
 * state holding these variables, which is passed as parent context to the metrics of child activities.
 */
public class StatisticalLog<L extends ILog> extends FilterLog<L, StatisticalLog.StatsSchemaHandle>
        implements IRegisterableStats, IVariableContext {

    /**
     * Holds every plan added through registerStatsPlan; it is queried each time an activity or
     * event type is registered, to build that type's processors.
     */
    private final AppliedStatsPlan plan = new AppliedStatsPlan();
    /**
     * Destination for all computed values; it is passed to every processor call and to token
     * serialization.
     */
    protected final IRawStatsOutput<Value> stats;

    /**
     * A fixed-size list view over the varargs array given to the constructor.
     */
    @Getter
    private final List<String> enabledProfiles;

    /**
     * Lets getActivityVariableIndex get from a resolved type back to its handle; a schema
     * registered again with the same coordinates replaces the earlier entry.
     */
    private final Map<SchemaCoordinates, StatsSchemaHandle> schemaHandles = new HashMap<>();

    public StatisticalLog(final L outputLog, final IRawStatsOutput<Value> outputStats, final String... enabledProfiles) {
        super(outputLog);
        this.stats = outputStats;
        this.enabledProfiles = Arrays.asList(enabledProfiles);
    }

    public void registerStatsPlan(final StatsPlan plan) {
        this.plan.add(plan);
    }

    /**
     * Records the handle by schema coordinates before returning it, so later variable-index
     * lookups for this schema's activity types can find it.
     */
    @Override
    protected StatsSchemaHandle createSchemaHandle(final ResolvedSchema schema, final ISchemaHandle outputHandle) {
        final StatsSchemaHandle ret = new StatsSchemaHandle(outputHandle);
        schemaHandles.put(schema.coordinates(), ret);
        return ret;
    }

    @Override
    protected ISchemaHandle getOutputHandle(StatsSchemaHandle schemaHandle) {
        return schemaHandle.outputHandle;
    }

    @Override
    public int getActivityVariableIndex(ResolvedActivityType type, Observable observable) {
        // Throws NullPointerException if the schema was never registered, and
        // NoSuchElementException if the type was not; returns -1 if the observable is not one of
        // the type's variables.
        return schemaHandles.get(type.schema().coordinates())
                .getActivityTypeHandle(type.id())
                .getVariableIndex(observable);
    }

    @Override
    protected IActivityTypeHandle registerActivityType(StatsSchemaHandle schema, ResolvedActivityType type, IActivityTypeHandle outputHandle) {
        // Passes this log as the variable context, so metric processors can resolve variable
        // indexes through getActivityVariableIndex.
        final ActivityTypeHandle ret = new ActivityTypeHandle(
                outputHandle,
                type.id(),
                PartitionProcessors.wrap(plan.createPartitionProcessors(type, stats)),
                MetricProcessors.wrap(plan.createMetricProcessors(type, this, stats)),
                plan.getVariableKeys(type));
        // Adds the handle to the schema so getActivityVariableIndex can find it by type id.
        schema.addActivityType(ret);
        return ret;
    }

    @Override
    protected IEventTypeHandle registerEventType(StatsSchemaHandle schema, ResolvedEventType type, IEventTypeHandle outputHandle) {
        // Event types are not added to the schema handle, since only activity types carry
        // variables.
        return new EventTypeHandle(
                outputHandle,
                PartitionProcessors.wrap(plan.createPartitionProcessors(type, stats)),
                MetricProcessors.wrap(plan.createMetricProcessors(type, this, stats)));
    }

    @Override
    public IPrivateActivityHandle startActivity(@Nullable IActivityHandle parent, IActivityTypeHandle activityType,
                                                ILogProperties activityProperties, long time, IEventTypeHandle eventType,
                                                ILogProperties eventProperties) {
        // Every handle passed in must have been created by this log; otherwise these casts throw
        // ClassCastException.
        @Nullable final ActivityHandle checkedParent = (ActivityHandle) parent;
        final PartitionProcessors.IPartitionNode parentPartitionNode;
        final MetricProcessors.IActivityState parentContext;
        // A root activity starts from the empty partition node and has no parent variable state.
        if (checkedParent == null) {
            parentPartitionNode = PartitionProcessors.EMPTY_NODE;
            parentContext = null;
        } else {
            parentPartitionNode = checkedParent.getPartitionNode();
            parentContext = checkedParent.getState();
        }

        final ActivityTypeHandle checkedActivityType = (ActivityTypeHandle) activityType;
        final EventTypeHandle checkedEventType = (EventTypeHandle) eventType;

        // The inner log is called first because its handle is stored in the new activity handle
        // and given to the partition processor.
        final IActivityHandle outputActivity = output.startActivity(
                checkedParent == null ? null : checkedParent.getOutputHandle(),
                checkedActivityType.outputHandle,
                activityProperties,
                time,
                checkedEventType.outputHandle,
                eventProperties);

        return checkedActivityType.processStart(outputActivity, parentContext, parentPartitionNode, activityProperties,
                time, checkedEventType, eventProperties, stats);
    }

    /**
     * Plain events and ends follow the same path and differ only in which inner log method is
     * called.
     */
    public void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        event(activity, time, eventType, properties, false);
    }

    public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        event(activity, time, eventType, properties, true);
    }

    private void event(final IActivityHandle activity, long time, final IEventTypeHandle eventType, final ILogProperties properties,
                       final boolean end) {
        final ActivityHandle checkedActivity = (ActivityHandle) activity;
        final EventTypeHandle checkedEventType = (EventTypeHandle) eventType;

        if (end) {
            output.end(checkedActivity.getOutputHandle(), time, checkedEventType.outputHandle, properties);
        } else {
            output.event(checkedActivity.getOutputHandle(), time, checkedEventType.outputHandle, properties);
        }

        // After the start, an activity's own state serves as both the parent and the local context
        // for its events, unlike at start, where the parent's state is the parent context.
        final MetricProcessors.IActivityState context = checkedActivity.getState();
        checkedEventType.processEvent(context, context, checkedActivity.getPartitionNode(), properties, time, stats);
    }

    /**
     * @param token the activity token, not null but possibly empty if there is no state attached to the activity
     * @return a new activity handle which combines the {@code outputHandle} with a {@link PartitionProcessors.IPartitionNode} and
     * some {@link MetricProcessors.IActivityState}. Note that these last two elements are constructed from what was encoded in the
     * {@code token}
     */
    protected ActivityHandle deserializeToken(IActivityHandle outputHandle, final String token, final IStatsOutput output) {
        // For example, the token "N#l5;;d2.5" gives the partition text "N" and the variables
        // LongValue 5, null and DoubleValue 2.5.
        final StringParser parser = StringParser.untilEnd(token);

        // Everything before the first '#' is the partition node's serialized form.
        final PartitionProcessors.IPartitionNode partitionNode = PartitionProcessors.deserialize(parser.untilEndOrOneOf("#"), plan, output);

        final ActivityState state;
        // The read consumes the '#', so the parser is left at the first state entry.
        if (parser.readChar() == '#') {
            state = ActivityState.deserialize(parser);
        } else {
            state = null;
        }

        return new ActivityHandle(outputHandle, partitionNode, state);
    }

    /////////////// Handles /////////////////

    @AllArgsConstructor
    private static class ActivityTypeHandle implements IActivityTypeHandle {

        private final IActivityTypeHandle outputHandle;
        @Getter
        private final String id;
        private final PartitionProcessors.IPartitionProcessor partitionProcessor;
        private final MetricProcessors.IMetricProcessor metricProcessor;
        /**
         * The position of each observable in this list is the index of its value in the activity's
         * state.
         */
        private final List<Observable> variablesSpec;

        /**
         * Runs the activity type's partition processor and then its metrics on the new node, then
         * the start event's processors on top. The node returned by the event becomes the
         * activity's node.
         */
        public ActivityHandle processStart(IActivityHandle outputHandle, final MetricProcessors.@Nullable IActivityState parentContext,
                                           final PartitionProcessors.IPartitionNode parentPartitionNode, final ILogProperties activityProperties,
                                           final long time, final EventTypeHandle eventTypeHandle, final ILogProperties eventProperties,
                                           IRawStatsOutput<Value> destination) {
            final PartitionProcessors.IPartitionNode newPartitionNode =
                    partitionProcessor.process(outputHandle, activityProperties, parentPartitionNode, destination);
            // The state is created before the metrics run so they can store variables in it; it is
            // null when the type has no variables.
            final ActivityState localContext = createActivityContext();
            metricProcessor.process(parentContext, localContext, time, activityProperties, newPartitionNode, destination);

            final PartitionProcessors.IPartitionNode resultPartitionNode =
                    eventTypeHandle.processEvent(parentContext, localContext, newPartitionNode, eventProperties, time, destination);

            return new ActivityHandle(outputHandle, resultPartitionNode, localContext);
        }

        private @Nullable ActivityState createActivityContext() {
            final int count = variablesSpec.size();
            return count == 0 ? null : new ActivityState(count);
        }

        /**
         * Uses equals on the observables and returns -1 when there is no match.
         */
        public int getVariableIndex(final Observable observable) {
            return variablesSpec.indexOf(observable);
        }
    }

    @AllArgsConstructor
    private static class EventTypeHandle implements IEventTypeHandle {

        private final IEventTypeHandle outputHandle;
        private final PartitionProcessors.IPartitionProcessor partitionProcessor;
        private final MetricProcessors.IMetricProcessor metricProcessor;

        public PartitionProcessors.IPartitionNode processEvent(final MetricProcessors.@Nullable IActivityState parentContext,
                                                               final MetricProcessors.IActivityState localContext,
                                                               PartitionProcessors.IPartitionNode partitionNode,
                                                               final ILogProperties properties, final long time,
                                                               IRawStatsOutput<Value> destination) {
            // Event partition processors get a null activity handle, while activity start passes
            // the inner log's activity handle.
            final PartitionProcessors.IPartitionNode newPartitionNode = partitionProcessor.process(null, properties, partitionNode, destination);
            metricProcessor.process(parentContext, localContext, time, properties, newPartitionNode, destination);
            // The returned node is what startActivity keeps for the activity; for plain and end
            // events it is discarded.
            return newPartitionNode;
        }
    }

    @AllArgsConstructor
    protected static class StatsSchemaHandle implements ISchemaHandle {
        private final ISchemaHandle outputHandle;
        /**
         * Searched linearly by id in getActivityTypeHandle.
         */
        private final List<ActivityTypeHandle> activityTypes = new ArrayList<>();

        void addActivityType(final ActivityTypeHandle type) {
            activityTypes.add(type);
        }

        /**
         * If two types share an id, either one may be returned.
         */
        ActivityTypeHandle getActivityTypeHandle(String type) {
            return activityTypes.stream().filter(a -> type.equals(a.getId())).findAny()
                    .orElseThrow(NoSuchElementException::new);
        }
    }

    /**
     * Handle of an activity of this log: wraps the output log's handle together with the
     * {@link PartitionProcessors.IPartitionNode} the activity belongs to and its {@link MetricProcessors.IActivityState}.
     * {@link #getToken(IStatsOutput)} serializes the partition node and, if present, the state, separated by {@code '#'};
     * an empty token stands for the empty partition node without state.
     */
    @Getter
    @AllArgsConstructor
    protected static class ActivityHandle implements IPrivateActivityHandle, ISharedActivityHandle {
        private final IActivityHandle outputHandle;
        protected final PartitionProcessors.IPartitionNode partitionNode;

        /**
         * Null when the activity's type defines no variables or the token held no state.
         */
        protected final MetricProcessors.@Nullable IActivityState state;

        /**
         * These handles never report themselves as disposed.
         */
        public boolean isDisposed() {
            return false;
        }

        protected String getToken(final IStatsOutput output) {
            // Compares by identity against the shared empty node, so only that instance with no
            // state yields the empty token.
            if (partitionNode == PartitionProcessors.EMPTY_NODE && state == null) {
                return "";
            }

            final StringBuilder sb = new StringBuilder();
            // The partition node writes its own form, which may depend on the stats output.
            partitionNode.serialize(sb, output);

            // The '#' and state are written only when there is state, matching the check for '#'
            // in deserializeToken.
            if (state != null) {
                sb.append('#');
                state.serialize(sb);
            }
            return sb.toString();
        }

        /**
         * @param h the output activity
         * @return a new handle that wraps the output handle, with the same partition node and state
         */
        public ActivityHandle copyWithOutput(final IActivityHandle h) {
            // Used by share to pair the inner log's shared handle with the same statistical data.
            return new ActivityHandle(h, partitionNode, state);
        }
    }

    /////////// Metric state //////////

    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    private static class ActivityState implements MetricProcessors.IActivityState {

        /**
         * Entries may be null when a variable has not been set.
         */
        private final Value[] variables;

        /**
         * Starts with every variable null.
         */
        public ActivityState(final int size) {
            variables = new Value[size];
        }

        @Override
        public void setVariable(final int index, final @Nullable Value value) {
            // An index outside the array throws ArrayIndexOutOfBoundsException;
            // getActivityVariableIndex returns -1 for an unknown observable.
            variables[index] = value;
        }

        @Override
        public @Nullable Value getVariable(final int index) {
            return variables[index];
        }

        @Override
        public void serialize(final StringBuilder sb) {
            // Writes ';' before every entry but the first, so [l5, null, d2.5] becomes "l5;;d2.5",
            // with the null as an empty entry.
            boolean sep = false;

            for (final Value v : variables) {
                if (sep) {
                    sb.append(';');
                } else {
                    sep = true;
                }

                serializeStateValue(v, sb);
            }
        }

        /**
         * The do-while always reads at least one entry, so an empty state text gives one null
         * variable. The array length comes from the token, not from the activity type.
         */
        static ActivityState deserialize(final StringParser parser) throws IllegalArgumentException {
            final List<Value> values = new ArrayList<>();
            do {
                values.add(deserializeStateValue(parser.untilEndOrOneOf(";")));
            } while (parser.readChar() == ';');
            return new ActivityState(values.toArray(new Value[0]));
        }

        /**
         * Writes a one-letter kind prefix followed by the value's text.
         */
        static void serializeStateValue(@Nullable final Value v, final StringBuilder sb) {
            if (v == null) { // a null value is written as an empty entry
                return;
            }

            switch (v.kind()) {
                case DOUBLE:
                    sb.append('d').append(((DoubleValue) v).value());
                    break;
                case LONG:
                    sb.append('l').append(((LongValue) v).value());
                    break;
                case POSITIVE_INTEGER:
                    sb.append('I').append(((PositiveIntegerValue) v).value());
                    break;
                // Any other value kind cannot be written and throws.
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * Reverses serializeStateValue: the first character picks the kind and the rest is parsed
         * as its number; NumberFormatException from the parse is an IllegalArgumentException.
         */
        static @Nullable Value deserializeStateValue(final StringParser parser) throws IllegalArgumentException {
            if (parser.isEmpty()) { // an empty entry stands for a null value
                return null;
            }

            // Consumes the prefix, so remaining() holds only the number text.
            switch (parser.readChar()) {
                case 'I':
                    return new PositiveIntegerValue(Integer.parseInt(parser.remaining().content()));
                case 'd':
                    return new DoubleValue(Double.parseDouble(parser.remaining().content()));
                case 'l':
                    return new LongValue(Long.parseLong(parser.remaining().content()));
                // An unknown prefix letter is rejected.
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
}
