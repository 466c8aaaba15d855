/*
 * Turns a schema-interface description (activities, events, enums, methods and the schemas it
 * depends on) into a log schema, and builds proxied loggers that write through a client log. The
 * constructor sorts the descriptors and links each one back to its owning instance. schema()
 * serializes them, with cross-schema references encoded as dependency indexes. newLogger registers
 * any matching stats plan, then createLogger recurses into dependencies, registers the schema,
 * pairs the returned type handles with descriptors by position, and binds each interface method to
 * an action. The nested classes describe the descriptors and how method arguments are turned into
 * event properties.
 */
package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.fluent.FluentLog;
import com.hcl.onetest.results.log.fluent.annotations.LogDispatch;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.EventTypeReference;
import com.hcl.onetest.results.log.schema.Property;
import com.hcl.onetest.results.log.schema.PropertyTrait;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ISchemaLog;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.StatsPlan;
import com.hcl.onetest.results.stats.write.IRegisterableStats;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.experimental.Accessors;

/**
 * Holds the descriptors of one schema interface; dependency instances are other FluentLogImpl
 * objects, so a whole dependency tree is reachable from the root.
 */
class FluentLogImpl<T> implements FluentLog<T> {

  private final Class<T> schemaInterface;
  @Getter private final SchemaCoordinates coordinates;
  /**
   * List order matters: a descriptor owned by the dependency at position i is referenced in the
   * schema with schema index i.
   */
  protected final List<ApiDependency> dependencies;
  private final List<ApiActivity> activities;
  @Getter private final List<ApiEvent> events;
  private final List<ApiMethod> methods;
  private final List<ApiEnum> enums;
  /**
   * Must be set before statsPlan is called, because statsPlan iterates it without a null check.
   */
  @Setter private List<ConditionalMetric> metrics;

  FluentLogImpl(Class<T> schemaInterface, SchemaCoordinates coordinates,
                List<ApiDependency> dependencies, List<ApiActivity> activities,
                List<ApiEvent> events, List<ApiMethod> methods, List<ApiEnum> enums) {
    this.schemaInterface = schemaInterface;
    this.coordinates = coordinates;
    this.dependencies = dependencies;
    // Sorting by id gives a fixed order; schema() and declareTypesToLogger both walk this same
    // list, which is what lets handles be matched by position.
    activities.sort((e1, e2) -> e1.getId().compareTo(e2.getId()));
    // Back-references let getSchemaIndex and toAnchor find which schema owns a descriptor.
    activities.forEach(e -> e.log = this);
    this.activities = activities;
    events.sort((e1, e2) -> e1.getId().compareTo(e2.getId()));
    events.forEach(e -> e.log = this);
    // Runs after the log links are set, so every event of this schema has its inherited-event set
    // reduced before schema() serializes it.
    events.forEach(ApiEvent::canonicalize);
    this.events = events;
    this.methods = methods;
    enums.forEach(e -> e.log = this);
    this.enums = enums;
  }


  @Override
  public Class<?> schemaInterface() {
    return schemaInterface;
  }

  @Override
  public T newLogger(IClientLog log, ClassLoader classLoader, LongSupplier timeProvider) {
    // Stats registration comes first, so the stats plan is in place before any logger for this
    // schema exists.
    registerStatPlans(log);
    // The top-level registration collects every type registered in the tree, but nothing reads it
    // after this call.
    return createLogger(log, classLoader, timeProvider, new TestLoggerRegistration())
            .wrap(schemaInterface);
  }

  @Override
  public T newLogger(IClientLog log, LongSupplier timeProvider) {
    return newLogger(log, schemaInterface.getClassLoader(), timeProvider);
  }

  @Override
  public T newLogger(IClientLog log, ClassLoader classLoader) {
    return newLogger(log, classLoader, System::currentTimeMillis);
  }

  @Override
  public T newLogger(IClientLog log) {
    return newLogger(log, schemaInterface.getClassLoader());
  }

  /**
   * Does nothing when the client log lacks the stats feature or has no enabled profiles; otherwise
   * the plan holds only metrics whose profiles overlap the enabled ones.
   */
  private void registerStatPlans(IClientLog log) {
    IRegisterableStats registerable = log.getFeature(IRegisterableStats.class);
    if (registerable == null || registerable.getEnabledProfiles().isEmpty()) {
      return;
    }
    StatsPlan statsPlan = this.statsPlan(registerable.getEnabledProfiles());
    registerable.registerStatsPlan(statsPlan);
  }

  /**
   * Builds a logger for this schema after first building one for each dependency, recursively.
   * Each dependency's registrations are merged into localRegistration, so this schema's methods
   * can resolve activity types and event handles declared in dependencies. When done, everything
   * is merged into the caller's output.
   */
  private FluentLogger createLogger(IClientLog log, ClassLoader classLoader,
                                    LongSupplier timeProvider,
                                    TestLoggerRegistration output) {
    FluentLogger logger = new FluentLogger(log, classLoader, timeProvider);
    TestLoggerRegistration localRegistration = new TestLoggerRegistration();
    this.dependencies.forEach(d -> {
      FluentLogger depLogger = d.impl().createLogger(log, classLoader, timeProvider, localRegistration);
      // Exposes the dependency's wrapped interface through this logger's getter methods.
      d.registerGetters(logger, depLogger);
    });
    // Types must be declared before methods are bound, since registerAction looks up the
    // LoggerActivityType of each activity in localRegistration.
    this.declareTypesToLogger(logger, log.getSchemaLog(), localRegistration);
    for (ApiMethod m : this.methods) {
      m.registerAction(logger, localRegistration);
    }
    output.add(localRegistration);
    return logger;
  }

  private void declareTypesToLogger(FluentLogger logger, ISchemaLog log,
                                    TestLoggerRegistration registration) {
    // The registration returns handles in the same order that schema() lists activities and
    // events. The i-th handle therefore belongs to the i-th descriptor, and next() throws
    // NoSuchElementException if fewer handles come back.
    ISchemaRegistration schemaRegistration = log.registerSchema(this.schema());
    Iterator<IActivityTypeHandle> activityHandles =
            Arrays.asList(schemaRegistration.getActivityTypeHandles()).iterator();
    for (ApiActivity e : this.activities) {
      FluentLogger.LoggerActivityType type = logger.addType(e.getActivityInterface(), activityHandles.next());
      registration.put(e, type);
    }
    Iterator<IEventTypeHandle> eventHandles =
            Arrays.asList(schemaRegistration.getEventTypeHandles()).iterator();
    for (ApiEvent e : this.events) {
      registration.put(e, eventHandles.next());
    }
  }

  @Override
  public Schema schema() {
    // Dependencies appear as coordinates in list order. Activity, event and property references go
    // through referenceMaker, which encodes the owning schema as -1 or as a dependency index.
    return Schema.builder()
            .coordinates(this.coordinates)
            .dependencies(this.dependencies.stream().map(ApiDependency::coordinates).toList())
            .enumerationTypes(this.enums.stream().map(ApiEnum::toSchema).toList())
            .activityTypes(this.activities.stream().map(e -> e.toSchema(this.referenceMaker)).toList())
            .eventTypes(this.events.stream().map(e -> e.toSchema(this.referenceMaker)).toList())
            .build();
  }

  @Override
  public String toString() {
    return "FluentLogImpl" + "[coordinates=" + this.coordinates + ",interface=" + this.schemaInterface + "]";
  }

  /**
   * Depth-first: this schema's activities first, then each dependency's full tree. A dependency
   * reachable through several paths contributes its entries more than once.
   */
  public Stream<ApiActivity> getAllActivities() {
    return Stream.concat(this.activities.stream(), this.dependencies.stream().flatMap(d -> d.impl().getAllActivities()));
  }

  public Stream<ApiEvent> getAllEvents() {
    return Stream.concat(this.events.stream(), this.dependencies.stream().flatMap(d -> d.impl().getAllEvents()));
  }

  public Stream<ApiEnum> getAllEnums() {
    return Stream.concat(this.enums.stream(), this.dependencies.stream().flatMap(d -> d.impl().getAllEnums()));
  }

  public Stream<ApiMethod> getAllMethods() {
    return Stream.concat(this.methods.stream(), this.dependencies.stream().flatMap(d -> d.impl().getAllMethods()));
  }

  public ApiActivity getActivity(Class<?> activityInterface) {
    // Compares interface classes by identity and returns null when no schema in the tree declares
    // the interface; with duplicates, findAny may return any of them.
    return this.getAllActivities().filter(e -> e.getActivityInterface() == activityInterface).findAny().orElse(null);
  }

  public ApiAbstractEvent getAbstractEvent(Class<?> eventInterface) {
    // Only abstract events carry an interface type, so concrete events are filtered out before
    // matching.
    return this.getAllEvents().filter(ApiAbstractEvent.class::isInstance).map(ApiAbstractEvent.class::cast)
            .filter(e -> e.getType() == eventInterface).findAny().orElse(null);
  }

  public ApiEnum getEnum(Class<?> enumClass) {
    return this.getAllEnums().filter(e -> e.getEnumClass() == enumClass).findAny().orElse(null);
  }


  /**
   * Lets method descriptors find what was registered for a descriptor without depending on how the
   * registrations are stored.
   */
  private interface IRegisteredTypes {
    FluentLogger.LoggerActivityType getActivityType(ApiActivity activity);

    IEventTypeHandle getEventHandle(ApiEvent event);
  }

  private interface ReferenceMaker {
    TypeReference makeReference(ApiActivity activity);

    EventTypeReference makeReference(ApiEvent event);

    TypeReference makeReference(ApiEnum enumType);
  }

  /**
   * Works only for descriptors of this schema or of a direct dependency; a type owned deeper in
   * the tree makes getSchemaIndex throw IllegalStateException.
   */
  private final ReferenceMaker referenceMaker = new ReferenceMaker() {
    @Override
    public TypeReference makeReference(ApiActivity activity) {
      return new TypeReference(this.getSchemaIndex(activity.getLog()), activity.getId());
    }

    @Override
    public TypeReference makeReference(ApiEnum enumType) {
      return new TypeReference(this.getSchemaIndex(enumType.getLog()), enumType.getId());
    }

    @Override
    public EventTypeReference makeReference(ApiEvent event) {
      ApiActivity parent = event.getParentActivity();
      // Abstract events have no parent activity, so their reference carries a null parent.
      TypeReference parentRef = parent == null ? null : this.makeReference(parent);
      return new EventTypeReference(parentRef, this.getSchemaIndex(event.getLog()), event.getId());
    }

    // -1 stands for this schema, otherwise the index of the owning dependency
    private int getSchemaIndex(FluentLogImpl<?> log) {
      if (log == FluentLogImpl.this) {
        return -1;
      }
      // Example: with dependencies [A, B], an event whose log is B's impl gets index 1. Matching
      // is by instance, not by coordinates.
      for (int i = 0; i < FluentLogImpl.this.dependencies.size(); i++) {
        if (FluentLogImpl.this.dependencies.get(i).impl() == log) {
          return i;
        }
      }
      throw new IllegalStateException();
    }
  };

  /**
   * Maps are keyed by descriptor instances; ApiActivity and ApiEvent do not override equals, so
   * lookups are by identity.
   */
  protected static class TestLoggerRegistration implements IRegisteredTypes {
    private final Map<ApiActivity, FluentLogger.LoggerActivityType> activityTypes = new HashMap<>();
    private final Map<ApiEvent, IEventTypeHandle> eventsTypes = new HashMap<>();

    public void put(ApiActivity activity, FluentLogger.LoggerActivityType type) {
      this.activityTypes.put(activity, type);
    }

    public void put(ApiEvent event, IEventTypeHandle handle) {
      this.eventsTypes.put(event, handle);
    }

    public void add(TestLoggerRegistration reg) {
      // Later entries replace earlier ones for the same descriptor, for example when one
      // dependency instance is built twice through two paths.
      this.activityTypes.putAll(reg.activityTypes);
      this.eventsTypes.putAll(reg.eventsTypes);
    }

    @Override
    public FluentLogger.LoggerActivityType getActivityType(ApiActivity activity) {
      return this.activityTypes.get(activity);
    }

    @Override
    public IEventTypeHandle getEventHandle(ApiEvent event) {
      return this.eventsTypes.get(event);
    }
  }

  ;

  @AllArgsConstructor
  public static class ApiDependency {
    @Getter
    @Accessors(fluent = true)
    private final FluentLogImpl<?> impl;
    private final List<Method> getters;

    SchemaCoordinates coordinates() {
      return this.impl.getCoordinates();
    }

    void registerGetters(FluentLogger logger, FluentLogger depLogger) {
      // With no getters the dependency logger is never wrapped.
      if (this.getters.isEmpty())
        return;
      // One wrapped proxy is created and shared: every getter returns this same object, whatever
      // its arguments.
      Object depInterface = depLogger.wrap(this.impl.schemaInterface());
      FluentLogger.FactoryAction action = (owner, args) -> depInterface;
      this.getters.forEach(m -> logger.addFactoryMethod(m, action));
    }
  }

  /**
   * Describes an activity type; log is set by the owning FluentLogImpl constructor, and
   * extendedActivities must be set before toSchema runs.
   */
  @Getter
  @RequiredArgsConstructor
  public static class ApiActivity {
    private final String id;
    private final Class<?> activityInterface;
    private final List<ApiProperty> properties;
    protected FluentLogImpl<?> log;
    @Setter
    private Set<ApiActivity> extendedActivities;

    ActivityType toSchema(ReferenceMaker context) {
      return ActivityType.builder()
              .id(this.id)
              .inheritedActivities(this.extendedActivities.stream().map(context::makeReference).collect(Collectors.toSet()))
              .properties(this.properties.stream().map(p -> p.toSchema(context)).collect(Collectors.toSet()))
              .build();
    }


    public ApiProperty getProperty(String name) {
      // Returns the first property with the given name, or null if none matches.
      return this.properties.stream().filter(p -> p.name().equals(name)).findAny().orElse(null);
    }

    public ActivityAnchor toAnchor() {
      // The anchor uses the namespace of the owning schema, so log must already be linked.
      return new ActivityAnchor(this.log.getCoordinates().namespace(), this.id);
    }

    @Override
    public String toString() {
      return this.id + "(" + this.activityInterface + ")";
    }
  }

  @RequiredArgsConstructor
  public static abstract class ApiEvent {
    @Getter
    protected final String id;
    @Getter
    protected final List<ApiProperty> properties;
    @Getter
    protected FluentLogImpl<?> log;
    @Setter
    @Getter(value = AccessLevel.PROTECTED)
    private Set<ApiEvent> extendedEvents;

    public abstract ApiActivity getStartedActivity();

    public abstract ApiActivity getParentActivity();

    /**
     * Overridden in ApiConcreteRegularEvent through the Lombok getter of its isEnd field; every
     * other event kind reports false.
     */
    public boolean isEnd() {
      return false;
    }

    /**
     * Recursive walk of the inheritance graph: true if any directly extended event is other or
     * extends it, directly or indirectly.
     */
    public boolean isExtendStrict(ApiEvent other) {
      return this.getExtendedEvents().stream().anyMatch(e -> e.isExtend(other));
    }

    public boolean isExtend(ApiEvent other) {
      return other == this || this.isExtendStrict(other);
    }

    public void canonicalize() {
      // Drops an inherited event when another inherited event already extends it. Example: with
      // {A, B} where B extends A, A is removed and {B} remains, because B.isExtendStrict(A) is
      // true.
      this.extendedEvents.removeIf(up -> this.extendedEvents.stream().anyMatch(down -> down.isExtendStrict(up)));
    }

    public ApiProperty getProperty(String name) {
      return this.properties.stream().filter(p -> p.name().equals(name)).findAny().orElse(null);
    }

    /**
     * Final so that every subclass goes through the fillSchema chain, where each level adds its
     * fields to what its superclass filled in.
     */
    final EventType toSchema(ReferenceMaker context) {
      return this.fillSchema(EventType.builder(), context).build();
    }

    protected EventType.EventTypeBuilder fillSchema(EventType.EventTypeBuilder schema,
                                                    ReferenceMaker context) {
      return schema
              .id(this.id)
              .inheritedEvents(this.extendedEvents.stream().map(context::makeReference)
                      .collect(Collectors.toSet()))
              .properties(this.properties.stream().map(p -> p.toSchema(context)).collect(Collectors.toSet()));
    }

    public abstract EventAnchor toAnchor();
  }

  @Getter
  public static class ApiAbstractEvent extends ApiEvent {
    private final Class<?> type;

    public ApiAbstractEvent(String id, List<ApiProperty> properties, Class<?> type) {
      super(id, properties);
      this.type = type;
    }

    @Override
    public ApiActivity getParentActivity() {
      return null;
    }

    @Override
    public ApiActivity getStartedActivity() {
      return null;
    }

    @Override
    public EventAnchor toAnchor() {
      return new EventAnchor(this.log.getCoordinates().namespace(), this.id, null);
    }

    @Override
    public String toString() {
      return this.id + "(" + this.type + ")";
    }
  }

  @Getter
  public static abstract class ApiConcreteEvent extends ApiEvent {
    protected final ApiActivity parentActivity;

    public ApiConcreteEvent(String id, ApiActivity parentActivity, List<ApiProperty> properties) {
      super(id, properties);
      this.parentActivity = parentActivity;
    }

    @Override
    protected EventType.EventTypeBuilder fillSchema(EventType.EventTypeBuilder schema, ReferenceMaker context) {
      return super.fillSchema(schema, context)
              .parentActivity(context.makeReference(this.parentActivity));
    }

    @Override
    public EventAnchor toAnchor() {
      return new EventAnchor(this.log.getCoordinates().namespace(), this.id, this.parentActivity.toAnchor());
    }

    @Override
    public String toString() {
      return this.parentActivity.getId() + ":" + this.id;
    }
  }

  @Getter
  public static class ApiConcreteRegularEvent extends ApiConcreteEvent {
    private final boolean isEnd;

    public ApiConcreteRegularEvent(String id, ApiActivity parentActivity,
                                   List<ApiProperty> properties, boolean isEnd) {
      super(id, parentActivity, properties);
      this.isEnd = isEnd;
    }

    @Override
    public ApiActivity getStartedActivity() {
      return null;
    }

    @Override
    protected EventType.EventTypeBuilder fillSchema(EventType.EventTypeBuilder schema, ReferenceMaker context) {
      return super.fillSchema(schema, context)
              .isEndEvent(this.isEnd);
    }
  }

  @Getter
  public static class ApiConcreteStartEvent extends ApiConcreteEvent {
    private final ApiActivity startedActivity;

    public ApiConcreteStartEvent(String id, ApiActivity parentActivity,
                                 List<ApiProperty> properties, ApiActivity startedActivity) {
      super(id, parentActivity, properties);
      this.startedActivity = startedActivity;
    }

    @Override
    protected EventType.EventTypeBuilder fillSchema(EventType.EventTypeBuilder schema, ReferenceMaker context) {
      return super.fillSchema(schema, context)
              .startedActivity(context.makeReference(this.startedActivity));
    }
  }

  /**
   * Binds one interface method. Factory-defined methods are attached to the logger itself; other
   * methods are attached to the activity type of their activity.
   */
  public static abstract class ApiMethod {
    protected final Method method;
    protected final ApiActivity activity;
    private final boolean definedByFactory;

    public ApiMethod(Method method, ApiActivity activity, boolean definedByFactory) {
      this.method = method;
      this.activity = activity;
      this.definedByFactory = definedByFactory;
    }

    void registerAction(FluentLogger logger, IRegisteredTypes types) {
      if (this.definedByFactory) {
        logger.addFactoryMethod(this.method, this.toFactoryAction(types));
      } else {
        // Returns null, and then fails on the next line, if the activity was not registered in
        // this schema's tree.
        FluentLogger.LoggerActivityType activityType = types.getActivityType(this.activity);
        activityType.addAction(this.method, this.toActivityAction(types));
      }
    }

    protected abstract FluentLogger.ActivityAction toActivityAction(IRegisteredTypes types);

    protected abstract FluentLogger.FactoryAction toFactoryAction(IRegisteredTypes types);
  }

  ;

  /**
   * Binds a method that emits a concrete event; hasTime chooses the timed variant of each action.
   */
  public static class ApiEventMethod extends ApiMethod {
    protected final ApiConcreteEvent event;
    protected final ApiParameterSet parameters;
    protected final boolean hasTime;

    public ApiEventMethod(Method method, ApiActivity activity, boolean definedByFactory,
                          ApiConcreteEvent event, ApiParameterSet parameters, boolean hasTime) {
      super(method, activity, definedByFactory);
      this.event = event;
      this.parameters = parameters;
      this.hasTime = hasTime;
    }

    @Override
    protected FluentLogger.ActivityAction toActivityAction(IRegisteredTypes types) {
      IEventTypeHandle eventType = types.getEventHandle(this.event);
      // The started-activity check comes first. Example: an end event with hasTime true skips this
      // branch and becomes ActivityTimedEndEventAction.
      if (this.event.getStartedActivity() != null) {
        return this.hasTime ? new FluentLogger.ActivityTimedStartEventAction(eventType, this.parameters,
                types.getActivityType(this.event.getStartedActivity()))
                : new FluentLogger.ActivityStartEventAction(eventType, this.parameters,
                types.getActivityType(this.event.getStartedActivity()));
      }
      if (this.event.isEnd()) {
        return this.hasTime ? new FluentLogger.ActivityTimedEndEventAction(eventType, this.parameters)
                : new FluentLogger.ActivityEndEventAction(eventType, this.parameters);
      } else {
        return this.hasTime ? new FluentLogger.ActivityTimedEventAction(eventType, this.parameters)
                : new FluentLogger.ActivityEventAction(eventType, this.parameters);
      }
    }

    @Override
    protected FluentLogger.FactoryAction toFactoryAction(IRegisteredTypes types) {
      IEventTypeHandle eventType = types.getEventHandle(this.event);
      // Same choice as toActivityAction, but producing actions invoked on the logger rather than
      // on an activity.
      if (this.event.getStartedActivity() != null) {
        return this.hasTime ? new FluentLogger.FactoryTimedStartEventAction(eventType, this.parameters,
                types.getActivityType(this.event.getStartedActivity()))
                : new FluentLogger.FactoryStartEventAction(eventType, this.parameters,
                types.getActivityType(this.event.getStartedActivity()));
      }
      if (this.event.isEnd()) {
        return this.hasTime ? new FluentLogger.FactoryTimedEndEventAction(eventType, this.parameters)
                : new FluentLogger.FactoryEndEventAction(eventType, this.parameters);
      } else {
        return this.hasTime ? new FluentLogger.FactoryTimedEventAction(eventType, this.parameters)
                : new FluentLogger.FactoryEventAction(eventType, this.parameters);
      }
    }

    @Override
    public String toString() {
      return this.activity.getId() + ":" + this.event.getId() + "(" + this.method + ")";
    }
  }

  /**
   * Binds a method that performs a dispatch operation, not an event.
   */
  public static class ApiDispatchMethod extends ApiMethod {
    private final LogDispatch.DispatchOperation operation;

    public ApiDispatchMethod(Method method, ApiActivity activity, boolean definedByFactory,
                             LogDispatch.DispatchOperation operation) {
      super(method, activity, definedByFactory);
      this.operation = operation;
    }

    @Override
    protected FluentLogger.FactoryAction toFactoryAction(IRegisteredTypes types) {
      // Accept and get-shared need the method's activity type; share, transfer and close use
      // shared constant actions. Any other operation throws while the logger is being built, not
      // when the method is called.
      switch (this.operation) {
        case ACCEPT:
          return new FluentLogger.FactoryAcceptAction(types.getActivityType(this.activity));
        case GET_SHARED:
          return new FluentLogger.FactoryGetSharedAction(types.getActivityType(this.activity));
        case SHARE:
          return FluentLogger.FACTORY_SHARE_ACTION;
        case TRANSFER:
          return FluentLogger.FACTORY_TRANSFER_ACTION;
        case CLOSE:
          return FluentLogger.CLOSE_ACTION;
        default:
          throw new IllegalStateException();
      }
    }

    @Override
    protected FluentLogger.ActivityAction toActivityAction(IRegisteredTypes types) {
      // On an activity method only share and transfer are accepted; any other operation throws
      // while the logger is being built.
      switch (this.operation) {
        case SHARE:
          return FluentLogger.ACTIVITY_SHARE_ACTION;
        case TRANSFER:
          return FluentLogger.ACTIVITY_TRANSFER_ACTION;
        default:
          throw new IllegalStateException();
      }
    }

  }

  @AllArgsConstructor
  public static class ApiParameterSet {
    private final List<ApiParameter> parameters;

    /**
     * Each parameter writes its properties into result in list order.
     */
    public void setProperties(Object[] args, LogSetters.ExtractedArguments result) {
      for (ApiParameter p : this.parameters) {
        p.setProperties(args, result);
      }
    }
  }

  public static interface ApiParameter {
    void setProperties(Object[] args, LogSetters.ExtractedArguments result);
  }

  @AllArgsConstructor
  public static class ApiSingleParameter implements ApiParameter {
    private final int paramIndex;
    private final LogSetters.ApiSetter setter;
    private final Parameter parameter;

    public void setProperties(Object[] args, LogSetters.ExtractedArguments result) {
      try {
        this.setter.apply(args[this.paramIndex], result);
      } catch (NullPointerException e) {
        throw new IllegalArgumentException("Argument " + this.parameter + " cannot be null");
      }
    }
  }

  @AllArgsConstructor
  public static class ApiMultiParameter implements ApiParameter {
    /**
     * The first index is the main argument; the remaining indices are gathered with it into one
     * array in this order.
     */
    private final int[] paramIndices;
    private final LogSetters.ApiSetter setter;
    private final Parameter parameter;

    public void setProperties(Object[] args, LogSetters.ExtractedArguments result) {
      try {
        Object mainArg = args[paramIndices[0]];
        if (mainArg == null) {
          // will throw NPE if any of the fields is mandatory
          setter.apply(null, result);
        } else {
          // Example: with indices [2, 0] the setter receives {args[2], args[0]}.
          Object[] arg = new Object[paramIndices.length];
          arg[0] = mainArg;
          for (int i = 1; i < paramIndices.length; i++) {
            arg[i] = args[paramIndices[i]];
          }
          this.setter.apply(arg, result);
        }
      } catch (NullPointerException e) {
        throw new IllegalArgumentException("Argument " + this.parameter + " cannot be null");
      }
    }
  }

  @AllArgsConstructor
  public static class ApiEventSetter implements LogSetters.ApiSetter {
    private final List<ApiEventField> fields;

    @Override
    public void apply(Object object, LogSetters.ExtractedArguments result) {
      for (ApiEventField f : this.fields) {
        f.setProperties(object, result);
      }
    }
  }

  public static interface ApiEventField {
    void setProperties(Object object, LogSetters.ExtractedArguments result);
  }

  /**
   * Reads one value from the argument through a reflective accessor call and passes it to the
   * setter.
   */
  @AllArgsConstructor
  public static class ApiEventSingleField implements ApiEventField {
    private final Method method;
    private final LogSetters.ApiSetter setter;

    /**
     * Checked reflection exceptions are rethrown unchecked. Invoking an instance method on a null
     * argument raises NullPointerException, which the parameter classes turn into
     * IllegalArgumentException.
     */
    @SneakyThrows
    public void setProperties(Object arg, LogSetters.ExtractedArguments result) {
      this.setter.apply(this.method.invoke(arg), result);
    }
  }

  @AllArgsConstructor
  public static class ApiEventMultiField implements ApiEventField {
    private final Method[] method;
    private final LogSetters.ApiSetter setter;

    @SneakyThrows
    public void setProperties(Object arg, LogSetters.ExtractedArguments result) {
      // Accessor results are stored in array order, so the setter sees them in the same order as
      // the method array.
      Object[] arg2 = new Object[this.method.length];
      for (int i = 0; i < this.method.length; i++) {
        arg2[i] = this.method[i].invoke(arg);
      }
      this.setter.apply(arg2, result);
    }
  }

  /**
   * Equality covers id, enum class, values and the owning log, so the same enum owned by two
   * schemas is not equal.
   */
  @RequiredArgsConstructor
  @Getter
  @EqualsAndHashCode
  public static class ApiEnum {
    private final String id;
    private final Class<Enum<?>> enumClass;
    private final List<String> values;
    protected FluentLogImpl<?> log;

    EnumerationType toSchema() {
      return EnumerationType.builder().id(this.id).values(this.values).build();
    }
  }

  @AllArgsConstructor
  @EqualsAndHashCode
  @Getter
  static class ApiEnumPropertyType implements PropertyType {
    private final ApiEnum api;

    @Override
    public PropertyType.Kind kind() {
      return Kind.ENUM;
    }
  }

  @AllArgsConstructor
  @Getter
  @Accessors(fluent = true)
  @EqualsAndHashCode
  public static class ApiProperty {
    private final String name;
    private final PropertyType type;
    private final boolean required;
    private final Object constantValue;
    private final List<PropertyTrait> traits;

    Property toSchema(ReferenceMaker refMaker) {
      return Property.builder()
              .name(this.name)
              .type(resolveEnums(this.type, refMaker))
              .required(this.required)
              .constantValue(this.constantValue)
              .traits(this.traits)
              .build();
    }
  }

  ;

  /**
   * Rebuilds nested types by recursion, so enums inside containers are also converted to
   * references. Example: a list of maps of an enum becomes list(map(enumType(ref))). An item type
   * with a kind other than LIST or MAP throws IllegalStateException, and types with no item type
   * are returned unchanged.
   */
  protected static PropertyType resolveEnums(PropertyType type, ReferenceMaker refMaker) {
    if (type instanceof ApiEnumPropertyType) {
      return PropertyType.enumType(refMaker.makeReference(((ApiEnumPropertyType) type).getApi()));
    } else if (type.itemType() != null) {
      PropertyType itemType = resolveEnums(type.itemType(), refMaker);
      switch (type.kind()) {
        case LIST:
          return PropertyType.list(itemType);
        case MAP:
          return PropertyType.map(itemType);
        default:
          throw new IllegalStateException();
      }
    } else {
      return type;
    }
  }

  @Override
  public StatsPlan statsPlan(List<String> profiles) {
    StatsPlan.StatsPlanBuilder b = StatsPlan.builder();
    // Keeps the order of the metrics list for the metrics that are included.
    for (ConditionalMetric m : this.metrics) {
      if (m.isIncludedIn(profiles)) {
        b.metric(m.metric());
      }
    }
    return b.build();
  }

  @AllArgsConstructor
  static class ConditionalMetric {
    @Getter
    @Accessors(fluent = true)
    private final Metric metric;
    private final List<String> profiles;

    public boolean isIncludedIn(List<String> profiles) {
      // Included when at least one profile is shared. Example: metric profiles [a, b] against
      // requested [b] gives true; a metric with no profiles is never included.
      return !Collections.disjoint(this.profiles, profiles);
    }
  }
}
