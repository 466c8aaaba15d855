/*
 * Wraps an output log and forwards only the activities and events that the applied filter plan
 * lets through. When schema types are registered, each activity type becomes a handle that may
 * carry counting rules. Each event type becomes a passthrough, conditional or filter-all handle,
 * chosen once from the plan's rules at that moment. At run time startActivity, event and end
 * unwrap a CountingActivityHandle into its output handle and counting node, then ask the event
 * type handle for an output handle. They call the output log only when one is returned. A filtered
 * start yields the shared ACTIVITY_FILTER_ALL handle, and every child and event under it is then
 * dropped before reaching the output log.
 */
package com.hcl.onetest.results.data.client.log.filter;

import com.hcl.onetest.results.data.client.filter.FilterPlan;
import com.hcl.onetest.results.data.client.filter.FilterRule;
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
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.Delegating;
import com.hcl.onetest.results.log.write.impl.FilterLog;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

public class FilteringLog<L extends ILog> extends FilterLog<L, ISchemaHandle> {
  /**
   * Also used by FilteringDistributedLog, which looks up rules here when it rebuilds counting
   * state from ids and tokens.
   */
  final AppliedFilterPlan plan;
  @Getter private final List<String> enabledProfiles;

  public FilteringLog(L output, boolean includeByDefault, String... enabledProfiles) {
    super(output);
    this.plan = new AppliedFilterPlan(includeByDefault);
    this.enabledProfiles = Arrays.asList(enabledProfiles);
  }

  /**
   * Register all the rules in the plan to this log
   */
  public void registerPlan(FilterPlan plan) {
    // Type handles capture the plan's rules at registration, so a plan added after a type is
    // registered does not change how that type is filtered.
    this.plan.addPlan(plan);
  }

  @Override
  protected ISchemaHandle createSchemaHandle(ResolvedSchema schema, ISchemaHandle outputHandle) {
    // Schemas are not filtered, so the output log's schema handle is used unchanged, and
    // getOutputHandle maps it back to itself.
    return outputHandle;
  }

  @Override
  protected ISchemaHandle getOutputHandle(ISchemaHandle schemaHandle) {
    return schemaHandle;
  }

  @Override
  protected IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType type, IActivityTypeHandle outputHandle) {
    // An activity type with no counting rules only unwraps and forwards; one with counting rules
    // gives each started activity a counting node.
    List<FilterRule> countingRules = plan.getCountingRules(type);
    if (countingRules.isEmpty()) {
      return new FilterActivityTypeHandle(outputHandle);
    } else {
      return new FilterCountingActivityTypeHandle(outputHandle, countingRules);
    }
  }

  @Override
  protected IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType type, IEventTypeHandle outputHandle) {
    // Start events are told apart by having a started activity, and their conditions see both the
    // activity and the event properties.
    if (type.startedActivity() == null) {
      return registerRegularEvent(outputHandle, type);
    } else {
      // Special case for start event
      return registerStartEvent(outputHandle, type.startedActivity(), type);
    }
  }

  private FilterEventTypeHandle registerRegularEvent(IEventTypeHandle outputHandle, ResolvedEventType type) {
    // Get all event rules for the selected event type
    List<FilterRule> rules = plan.getEventRules(type);

    // Construct the evaluator
    EventConditionEvaluator cev = EventConditionEvaluator.buildEventCondition(rules, type);

    // Construct the appropriate handle; an end event always passes, as it ends an activity
    // already started in the output log
    if (cev == EventConditionEvaluator.ALWAYS_MATCH || type.isEndEvent()) {
      return new PassthroughEventTypeHandle(outputHandle);
    }
    else if (cev == EventConditionEvaluator.NEVER_MATCH) {
      return EVENT_TYPE_FILTER_ALL;
    }
    else {
      return new ConditionalEventTypeHandle(outputHandle, cev);
    }
  }

  private FilterStartEventTypeHandle registerStartEvent(IEventTypeHandle outputHandle, ResolvedActivityType activity, ResolvedEventType event) {
    // Get all start event rules for the selected event type
    List<FilterRule> rules = plan.getStartEventRules(event);

    // Construct the evaluator
    StartEventConditionEvaluator cev = StartEventConditionEvaluator.buildEventCondition(rules, activity, event);

    // Construct the appropriate handle
    if (cev == StartEventConditionEvaluator.ALWAYS_MATCH) {
      return new PassthroughStartEventTypeHandle(outputHandle);
    }
    else if (cev == StartEventConditionEvaluator.NEVER_MATCH) {
      // Every start of this type is dropped, so startActivity returns ACTIVITY_FILTER_ALL for it;
      // unlike regular events, there is no end-event exception here.
      return START_EVENT_TYPE_FILTER_ALL;
    }
    else {
      return new ConditionalStartEventTypeHandle(outputHandle, cev);
    }
  }

  /**
   * Returning null from getOutputHandle is how a handle drops an event; the callers test for null
   * before writing.
   */
  private static final FilterStartEventTypeHandle START_EVENT_TYPE_FILTER_ALL = new FilterStartEventTypeHandle() {
    @Override
    public @Nullable IEventTypeHandle getOutputHandle(ILogProperties activityProperties, ILogProperties eventProperties, CountingNode countingNode) {
      return null;
    }
  };

  private static final FilterEventTypeHandle EVENT_TYPE_FILTER_ALL = new FilterEventTypeHandle() {
    @Override
    public @Nullable IEventTypeHandle getOutputHandle(ILogProperties eventProperties, CountingNode countingNode) {
      return null;
    }
  };

  /**
   * A single shared instance, so callers recognise a filtered activity by reference comparison.
   */
  protected static final FilterAllActivity ACTIVITY_FILTER_ALL = new FilterAllActivity();

  @Override
  public IActivityHandle startActivity(@Nullable IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
    // A child of a filtered activity is filtered too, since its parent never reached the output
    // log.
    if (parent == ACTIVITY_FILTER_ALL) {
      return ACTIVITY_FILTER_ALL;
    }
    // This cast, and the one on eventType below, need the handles to come from this log's
    // registration methods.
    FilterActivityTypeHandle checkedActivityType = (FilterActivityTypeHandle) activityType;
    IActivityTypeHandle outputActivityHandle = checkedActivityType.getOutputHandle();
    CountingActivityHandle countingHandle;
    CountingNode countingNode;
    IActivityHandle unwrappedParent;
    // A counting parent supplies its node to the start condition and its unwrapped handle to the
    // output log.
    if (parent instanceof CountingActivityHandle) {
      countingHandle = (CountingActivityHandle) parent;
      countingNode = ((CountingActivityHandle) parent).getNode();
      unwrappedParent = ((CountingActivityHandle) parent).getOutputHandle();
    } else {
      countingHandle = null;
      countingNode = CountingNode.EMPTY;
      unwrappedParent = parent;
    }

    IEventTypeHandle outputEventHandle = ((FilterStartEventTypeHandle)eventType).getOutputHandle(activityProperties, eventProperties, countingNode);

    if (outputEventHandle == null) {
      return ACTIVITY_FILTER_ALL;
    } else {
      IActivityHandle ret = output.startActivity(unwrappedParent, outputActivityHandle, activityProperties, time, outputEventHandle, eventProperties);
      // A counting type builds a node from the parent's node, or EMPTY, plus its own rules. A
      // plain type under a counting parent copies the parent's node, and a plain type under a
      // plain parent returns the output handle as is. For example, a parent node holding rule A
      // and a type with counting rules [B] give the child a node of A with B appended.
      return countingHandle == null ? checkedActivityType.wrapOutput(ret) : checkedActivityType.wrapOutput(countingHandle, ret);
    }
  }

  @Override
  public void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
    // Events under a filtered activity are dropped.
    if (activity == ACTIVITY_FILTER_ALL) {
      return;
    }
    IActivityHandle unwrappedHandle;
    CountingNode countingNode;
    if (activity instanceof CountingActivityHandle) {
      unwrappedHandle = ((CountingActivityHandle) activity).getOutputHandle();
      countingNode = ((CountingActivityHandle) activity).getNode();
    } else {
      unwrappedHandle = activity;
      countingNode = CountingNode.EMPTY;
    }
    IEventTypeHandle eventOutputHandle = ((FilterEventTypeHandle)eventType).getOutputHandle(properties, countingNode);
    // A null handle means the condition rejected the event, which is then dropped without any call
    // to the output log.
    if (eventOutputHandle != null) {
      output.event(unwrappedHandle, time, eventOutputHandle, properties);
    }
  }

  @Override
  public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
    if (activity == ACTIVITY_FILTER_ALL) {
      // The end of a filtered activity is dropped, matching its start, which never reached the
      // output log.
      return;
    }
    IActivityHandle unwrappedHandle;
    CountingNode countingNode;
    if (activity instanceof CountingActivityHandle) {
      unwrappedHandle = ((CountingActivityHandle) activity).getOutputHandle();
      countingNode = ((CountingActivityHandle) activity).getNode();
    } else {
      unwrappedHandle = activity;
      countingNode = CountingNode.EMPTY;
    }
    // End event types are registered as passthrough, so the end always reaches the output log.
    IEventTypeHandle eventOutputHandle = ((FilterEventTypeHandle)eventType).getOutputHandle(properties, countingNode);
    if (eventOutputHandle != null) {
      output.end(unwrappedHandle, time, eventOutputHandle, properties);
    }
  }




  @RequiredArgsConstructor
  private static class FilterActivityTypeHandle implements IActivityTypeHandle {
    @Getter
    private final IActivityTypeHandle outputHandle;

    public IActivityHandle wrapOutput(CountingActivityHandle parent, IActivityHandle ret) {
      return parent.copyToChild(ret);
    }

    public IActivityHandle wrapOutput(IActivityHandle ret) {
      return ret;
    }
  }

  private static class FilterCountingActivityTypeHandle extends FilterActivityTypeHandle {
    private final List<FilterRule> rules;

    public FilterCountingActivityTypeHandle(IActivityTypeHandle outputHandle, List<FilterRule> rules) {
      super(outputHandle);
      this.rules = rules;
    }

    @Override
    public IActivityHandle wrapOutput(CountingActivityHandle parent, IActivityHandle ret) {
      return new CountingActivityHandle(ret, createNode(parent.getNode()));
    }

    @Override
    public IActivityHandle wrapOutput(IActivityHandle ret) {
      return new CountingActivityHandle(ret, createNode(CountingNode.EMPTY));
    }

    /**
     * Starts from the parent's node and appends each counting rule in list order; for a top-level
     * activity, the parent node is EMPTY.
     */
    private CountingNode createNode(CountingNode parentNode) {
      CountingNode ret = parentNode;
      for(FilterRule r : rules) {
        ret = ret.append(r);
      }
      return ret;
    }
  }

  // Interfaces used as internal handles
  private interface FilterStartEventTypeHandle extends IEventTypeHandle {
    /**
     * Returns the output log's event type to write with, or null to drop the start and so filter
     * the whole activity.
     */
    @Nullable IEventTypeHandle getOutputHandle(ILogProperties activityProperties, ILogProperties eventProperties, CountingNode countingNode);
  }

  private interface FilterEventTypeHandle extends IEventTypeHandle {
    /**
     * Returns the output log's event type to write with, or null to drop the event.
     */
    @Nullable IEventTypeHandle getOutputHandle(ILogProperties eventProperties, CountingNode countingNode);
  }

  // Actual implementation handles
  @RequiredArgsConstructor
  private static class PassthroughStartEventTypeHandle implements FilterStartEventTypeHandle {
    private final IEventTypeHandle outputHandle;

    @Override
    public @Nullable IEventTypeHandle getOutputHandle(ILogProperties activityProperties, ILogProperties eventProperties, CountingNode countingNode) {
      return outputHandle;
    }
  }

  @RequiredArgsConstructor
  private static class PassthroughEventTypeHandle implements FilterEventTypeHandle {
    private final IEventTypeHandle outputHandle;

    @Override
    public @Nullable IEventTypeHandle getOutputHandle(ILogProperties eventProperties, CountingNode countingNode) {
      return outputHandle;
    }
  }

  @RequiredArgsConstructor
  private static class ConditionalStartEventTypeHandle implements FilterStartEventTypeHandle {
    private final IEventTypeHandle outputHandle;
    private final StartEventConditionEvaluator condition;

    @Override
    public @Nullable IEventTypeHandle getOutputHandle(ILogProperties activityProperties, ILogProperties eventProperties, CountingNode countingNode) {
      return condition.matches(activityProperties, eventProperties, countingNode) ? outputHandle : null;
    }
  }

  @RequiredArgsConstructor
  private static class ConditionalEventTypeHandle implements FilterEventTypeHandle {
    private final IEventTypeHandle outputHandle;
    private final EventConditionEvaluator condition;

    @Override
    public @Nullable IEventTypeHandle getOutputHandle(ILogProperties eventProperties, CountingNode countingNode) {
      return condition.matches(eventProperties, countingNode) ? outputHandle : null;
    }
  }

  // Special "filter-all" handles used when all events in an activity are to be filtered out
  protected static final class FilterAllActivity implements IPrivateActivityHandle, ISharedActivityHandle, ITransferableActivity {
    @Override public boolean isDisposed() {
      // Never disposed, as there is no output activity behind it.
      return false;
    }

    @Override
    public String getToken() {
      return "_#0";
    }
  }

  @RequiredArgsConstructor
  protected static class CountingActivityHandle implements IPrivateActivityHandle, ISharedActivityHandle, Delegating {
    @Getter private final IActivityHandle outputHandle;
    @Getter private final CountingNode node;

    public CountingActivityHandle copyToChild(IActivityHandle output) {
      return new CountingActivityHandle(output, node);
    }

    @Override public boolean isDisposed() {
      // Requires the wrapped output handle to be a private activity handle, or this cast throws
      // ClassCastException.
      return ((IPrivateActivityHandle)outputHandle).isDisposed();
    }

    @Override @SuppressWarnings("unchecked")
    public <T> @Nullable T getDelegate(Class<T> delegateClass) {
      // Looks through this wrapper: it returns the output handle if that has the requested type,
      // otherwise asks it in turn if it delegates, and otherwise returns null.
      if (delegateClass.isInstance(outputHandle)) {
        return delegateClass.cast(outputHandle);
      }
      if (outputHandle instanceof Delegating) {
        return ((Delegating) outputHandle).getDelegate(delegateClass);
      }
      return null;
    }
  }

}
