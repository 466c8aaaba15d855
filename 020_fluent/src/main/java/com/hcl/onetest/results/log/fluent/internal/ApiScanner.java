/*
 * Reads a log schema interface by reflection and turns it into a validated FluentLogImpl. The
 * constructor does the scanning: processFactory walks the schema's includes, nested types and
 * abstract methods, and records activity, event type, enum and dispatch declarations in the shared
 * maps. It also looks up types that belong to dependency logs, and may add new dependencies along
 * the way. validate() must be called once afterwards; it builds the Api objects in a fixed order
 * (activities, event types, concrete events, methods, enums, partitions, metrics), each stage
 * reading maps filled by earlier ones. Problems are gathered in one Validation object and thrown
 * together at the end of validate().
 */
package com.hcl.onetest.results.log.fluent.internal;

import static com.hcl.onetest.results.log.fluent.internal.PartitionResolverImpl.getSupportedPartitionPropertiesExplanation;
import static com.hcl.onetest.results.log.fluent.internal.PartitionResolverImpl.isValidPartitionProperty;
import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_ACTIVITY;
import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_END_EVENT;
import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_EVENT;
import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_EVENT_TYPE_SHORTCUT;
import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_SCHEMA;
import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_STATS_KEY;

import com.hcl.onetest.results.log.fluent.ISharedActivity;
import com.hcl.onetest.results.log.fluent.annotations.LogDispatch;
import com.hcl.onetest.results.log.fluent.annotations.LogDispatch.DispatchOperation;
import com.hcl.onetest.results.log.fluent.annotations.LogEventTypeShortcut;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiAbstractEvent;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiActivity;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiConcreteEvent;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiConcreteRegularEvent;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiConcreteStartEvent;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiDependency;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiDispatchMethod;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiEnum;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiEvent;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiEventField;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiEventMethod;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiEventMultiField;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiEventSetter;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiEventSingleField;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiMethod;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiMultiParameter;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiParameter;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiParameterSet;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiProperty;
import com.hcl.onetest.results.log.fluent.internal.FluentLogImpl.ApiSingleParameter;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.AbstractPropertyCollection;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.ActivityProperty;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.Property;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.PropertyHolder;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.PropertyKind;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.RegularProperty;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.SimpleProperty;
import com.hcl.onetest.results.log.fluent.internal.Validation.SubValidation;
import com.hcl.onetest.results.log.fluent.internal.annotations.AnnotatedActivity;
import com.hcl.onetest.results.log.fluent.internal.annotations.EventAnnotation;
import com.hcl.onetest.results.log.fluent.internal.annotations.EventExtendDirective;
import com.hcl.onetest.results.log.fluent.internal.annotations.SchemaAnnotation;
import com.hcl.onetest.results.log.fluent.internal.annotations.StatsKeyAnnotation;
import com.hcl.onetest.results.log.fluent.schema.base.Element;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single-use builder for the schema type T: construct it to scan the interface, then call
 * validate() to get the result.
 */
public class ApiScanner<T> {
	private static final Logger LOG = LoggerFactory.getLogger(ApiScanner.class);

	protected final SchemaCoordinates coordinates;

	/**
	 * Starts with one entry per log passed to the constructor. Lookups of external enums,
	 * activities and event types can add more entries through addImplicitDependencyIfNecessary.
	 */
	protected final List<DependencyDeclaration> dependencies;

	private final Class<T> schemaInterface;

	/**
	 * Serves both as a memo and as a guard against endless recursion: processActivityType stores a
	 * class here before scanning its methods, so a method that mentions the same activity finds it
	 * instead of scanning it again.
	 */
	protected final Map<Class<?>, ActivityTypeDeclaration> classToActivity = new HashMap<>();
	/**
	 * Activity classes found in dependencies, each wrapped once so that local start events and
	 * factory events can be attached to the wrapper.
	 */
	protected final Map<Class<?>, ExternalActivityId> classToExternalActivity = new HashMap<>();

	/** Map: activity interface unique name-> activity type */
	private final Map<String, LocalActivityId> localTypeToActivity = new HashMap<>();

	/**
	 * Memo of scanned event interfaces, keyed by class. Entries that were also found in a
	 * dependency keep a link to the external event, and validateApiEvent skips them.
	 */
	private final Map<Class<?>, EventTypeDeclaration> classToEvent = new HashMap<>();

	/**
	 * Dispatch methods from both the factory and activity interfaces. They are turned into
	 * ApiDispatchMethod only after every activity has been built.
	 */
	private final List<DispatchMethod> dispatchMethods = new ArrayList<>();

	/**
	 * Shortcut annotations whose target turned out not to be an event interface; remembering them
	 * reports the problem once, not at every use.
	 */
	private final Set<Class<?>> blacklistedShorcuts = new HashSet<>();

	/**
	 * Shared sink for every problem found while scanning or validating; nothing is thrown until
	 * the end of validate().
	 */
	private final Validation validation = new Validation();

	/**
	 * The enum lookup callback lets PropertiesScanner resolve enum types declared in dependency
	 * logs as well as local ones.
	 */
	private final PropertiesScanner properties = new PropertiesScanner(this::getExternalEnumType, validation);

	/**
	 * Field initializers, including properties and validation, run before this body. dependencies
	 * has to be assigned before processFactory, because scanning searches it for external types.
	 */
	public ApiScanner(final Class<T> schemaInterface, final List<FluentLogImpl<?>> dependencies) {
		this.schemaInterface = schemaInterface;
		this.dependencies = dependencies.stream().map(DependencyDeclaration::new).collect(Collectors.toList());
		this.coordinates = processFactory(schemaInterface);
	}

	/**
	 * Stages depend on each other's maps: activities come before concrete events (which resolve
	 * activities), event types before concrete events' postValidate, and concrete events before
	 * methods (which point to them).
	 */
	public FluentLogImpl<T> validate() {
		final Map<ActivityId, FluentLogImpl.ApiActivity> allActivities = new HashMap<>();
		final List<ApiActivity> localActivities = new ArrayList<>();
		// A local activity whose validate returns null, because it has several type declarations,
		// is left out of both collections; its problem is already recorded.
		this.localTypeToActivity.values().forEach(e -> {
			final ApiActivity apiActivity = e.validate(this.validation);
			if (apiActivity != null) {
				allActivities.put(e, apiActivity);
				localActivities.add(apiActivity);
			}
		});
		// External activities are only checked against local start events and map to their
		// existing ApiActivity; they join the lookup map but are not exported as local activities.
		this.classToExternalActivity.values()
				.forEach(e -> allActivities.put(e, e.validate(this.validation)));
		// Runs as a second pass because postValidate resolves extended activities through
		// allActivities, which is only complete once every activity is built.
		allActivities.forEach(
				(id, activity) -> id.postValidate(activity, allActivities, this.validation));

		final List<ApiEvent> localEvents = new ArrayList<>();
		final Map<EventTypeDeclaration, ApiAbstractEvent> localEventTypes = new HashMap<>();
		// Only local event types with generateSchema produce an ApiAbstractEvent; all others yield
		// an empty Optional and are absent from localEventTypes.
		this.classToEvent.values()
				.forEach(etd -> etd.validateApiEvent(this.validation).ifPresent(event -> {
					localEvents.add(event);
					localEventTypes.put(etd, event);
				}));
		// Extended event types are resolved through localEventTypes, so this must wait until every
		// event type has its ApiAbstractEvent.
		localEventTypes.forEach((etd, event) -> etd.postValidate(event, localEventTypes));

		// Filled with one entry per overload group (same event name within one activity), for
		// every activity, local or external.
		final Map<EventOverload, ApiConcreteEvent> localConcreteEvents = new HashMap<>();
		allActivities.keySet()
				.forEach(id -> id.validateApiConcreteEvents(allActivities, localConcreteEvents,
						this.validation));
		localEvents.addAll(localConcreteEvents.values());
		// A concrete event may extend an event of another activity, so extended events are
		// resolved only after the map covers all activities.
		localConcreteEvents.forEach(
				(ev, api) -> ev.postValidate(api, localEventTypes, localConcreteEvents, this.validation));

		final List<ApiMethod> localMethods = new ArrayList<>();
		// Every event declaration, repeated ones included, gets its own ApiEventMethod that points
		// to the concrete event it shares or owns.
		allActivities.keySet()
				.forEach(
						id -> id.validateApiEventMethods(allActivities, localConcreteEvents, localMethods,
								this.validation));
		// Dispatch methods are converted last because they look up their activity's ApiActivity in
		// allActivities.
		this.dispatchMethods.forEach(dm -> localMethods.add(dm.validate(allActivities)));

		final List<ApiEnum> enums = this.properties.validate();

		// The result is built before partition and metrics checks; metrics are attached to it
		// afterwards through setMetrics.
		final FluentLogImpl<T> ret = new FluentLogImpl<>(this.schemaInterface, this.coordinates,
				this.dependencies.stream().map(DependencyDeclaration::toApiDependency).toList(),
				localActivities, localEvents, localMethods, enums);

		// Local ids are checked against the ApiActivity just built, external ones against the
		// activity from their dependency.
		this.localTypeToActivity.values()
				.forEach(e -> e.validateDefaultPartition(allActivities.get(e), this.validation));
		this.classToExternalActivity.values()
				.forEach(e -> e.validateDefaultPartition(e.externalActivity(), this.validation));

		if (this.coordinates != null) {
			final PartitionResolver partitionResolver =
					new PartitionResolverImpl(this.coordinates.namespace(), allActivities, localEvents,
							this::getActivityFromClass);
			final MetricsCollector metricsCollector = new MetricsCollector(partitionResolver);
			// Metrics come from event interfaces first, then from the events of every activity;
			// all of them resolve partitions through the same resolver.
			this.classToEvent.values()
					.forEach(etd -> etd.collectMetrics(metricsCollector, this.validation));
			allActivities.forEach((id, activity) -> id.collectMetrics(metricsCollector, this.validation));
			ret.setMetrics(metricsCollector.getMetrics());
		}

		// Throwing only here means one run reports every problem at once; the message carries the
		// Validation's text.
		if (this.validation.hasErrors()) {
			throw new IllegalArgumentException("There are errors: " + this.validation);
		}
		return ret;
	}

	/**
	 * Local declarations take precedence over external ones; returns null for a class that is
	 * neither.
	 */
	private ActivityId getActivityFromClass(final Class<?> activity) {
		final ActivityTypeDeclaration decl = this.classToActivity.get(activity);
		if (decl != null) {
			return decl.getId();
		}
		return this.classToExternalActivity.get(activity);
	}


	/**
	 * Matches only the exact schema interface class of a dependency, not subtypes; null when no
	 * dependency matches.
	 */
	private DependencyDeclaration getExternalFactory(final Class<?> type) {
		return this.dependencies.stream()
				.filter(d -> d.isSchemaInterface(type))
				.findAny()
				.orElse(null);
	}

	/**
	 * An element found through dependency dep may belong to another log that dep itself depends
	 * on. That log is added as a direct dependency once, compared by identity, so that
	 * toApiDependency lists it too.
	 */
	private void addImplicitDependencyIfNecessary(final DependencyDeclaration dep,
			final FluentLogImpl<?> log) {
		if (dep.getImpl() == log) {
			return;
		}
		if (this.dependencies.stream().noneMatch(d -> d.getImpl() == log)) {
			this.dependencies.add(new DependencyDeclaration(log));
		}
	}

	/**
	 * Dependencies are searched in list order and the first match wins. The method returns right
	 * after a possible add to the list, so the for-each never goes on over the list it has just
	 * grown.
	 */
	private ApiEnum getExternalEnumType(final Class<?> type) {
		for (final DependencyDeclaration dep : this.dependencies) {
			final ApiEnum elem = dep.getImpl().getEnum(type);
			if (elem != null) {
				addImplicitDependencyIfNecessary(dep, elem.getLog());
				return elem;
			}
		}
		return null;
	}

	/**
	 * Same search as for enums; the activity's own log may be added as an implicit dependency.
	 */
	private ApiActivity getExternalActivity(final Class<?> type) {
		for (final DependencyDeclaration dep : this.dependencies) {
			final ApiActivity act = dep.getImpl().getActivity(type);
			if (act != null) {
				addImplicitDependencyIfNecessary(dep, act.getLog());
				return act;
			}
		}
		return null;
	}

	/**
	 * Same search as for enums; null when no dependency defines this abstract event type.
	 */
	private ApiAbstractEvent getExternalAbstractEventType(final Class<?> type) {
		for (final DependencyDeclaration dep : this.dependencies) {
			final ApiAbstractEvent event = dep.getImpl().getAbstractEvent(type);
			if (event != null) {
				addImplicitDependencyIfNecessary(dep, event.getLog());
				return event;
			}
		}
		return null;
	}

	/**
	 * Also reports a problem when the schema is a class rather than an interface, but scanning
	 * continues so further problems are found. Only abstract instance methods are scanned; default
	 * and static methods are skipped.
	 */
	private SchemaCoordinates processFactory(final Class<?> factory) {
		LOG.debug("Processing factory class {}", factory);
		final SchemaCoordinates ret = checkSchemaAnnotation(factory);
		if (!factory.isInterface()) {
			this.validation.addProblem(factory, "factory must be an interface");
		}
		final LogSchema schemaAnn = factory.getAnnotation(LogSchema.class);
		if (schemaAnn != null) {
			for (final Class<?> inc : schemaAnn.includes()) {
				processInclude(factory, inc);
			}
		}
		for (final Class<?> memberType : factory.getClasses()) {
			processFactoryType(memberType);
		}
		for (final Method m : factory.getMethods()) {
			if (!m.isDefault() && !Modifier.isStatic(m.getModifiers())) {
				processFactoryMethod(m);
			}
		}
		// The four passes run in this order because each reads what an earlier one set:
		// processExtends sets extendedEvents, processProperties sets eventProperties,
		// processOverrides uses both to find repeated events, and processEndComputation uses
		// extended and repeated events.
		forEachEvent(e -> e.processExtends(this::resolveEventExtend));
		forEachEvent(e -> e.processProperties(this.validation));
		forEachEvent(
				e -> e.processOverrides(this::findRepeatedEvents, this::findEventForMethod, this.validation));
		forEachEvent(e -> e.processEndComputation(this.validation));

		return ret;
	}

	/**
	 * Visits every event method declaration, whether declared on a local activity interface or on
	 * the factory; external ids contribute only the factory events attached to them. Event
	 * interface fields are not visited.
	 */
	private void forEachEvent(final Consumer<AbstractEventDeclaration> consumer) {
		final Consumer<? super ActivityId> action = e -> e.forEachEvent(consumer);
		this.localTypeToActivity.values().forEach(action);
		this.classToExternalActivity.values().forEach(action);
	}

	/**
	 * A missing annotation is reported and yields null coordinates; otherwise the annotation's own
	 * validation decides the result.
	 */
	private SchemaCoordinates checkSchemaAnnotation(final Class<?> factory) {
		final LogSchema schema = factory.getAnnotation(LogSchema.class);
		if (schema == null) {
			this.validation.addProblem(factory, "factory must be annotated with @{0}", ANN_SCHEMA);
			return null;
		}
		final SchemaAnnotation annotation = new SchemaAnnotation(schema);
		return annotation.validate(this.validation.on(factory));
	}

	/**
	 * Tries enum, then event interface, then activity in that order and stops at the first match,
	 * so a type is classified only once.
	 */
	private void processInclude(final Class<?> factory, final Class<?> include) {
		if (this.properties.processPotentialEnumType(include) ||
				processPotentialEventType(include) != null ||
				processPotentialActivityType(include) != null) {
			return;
		}
		this.validation.addProblem(factory,
				"includes a class/interface that does not describe a log activity, a log event or an "
						+ "enumeration; make sure it is one of the following:\n"
						+ " - an interface that extends an activity interface\n"
						+ " - an interface that extends an abstract event interface\n" + " - an interface "
						+ "annotated with @{0}\n" + " - an interface annotated with @{1}\n" + " - an "
						+ "enumeration type",
				ANN_ACTIVITY, ANN_EVENT);
	}

	/**
	 * Nested types that are another dependency's schema interface are skipped. Annotation types
	 * are accepted without further processing here.
	 */
	private void processFactoryType(final Class<?> memberType) {
		if (getExternalFactory(memberType) != null) {
			return;
		}
		boolean processed = false;
		if (memberType.isAnnotation()) {
			processed = true;
		} else if (this.properties.processPotentialEnumType(memberType) ||
				processPotentialEventType(memberType) != null ||
				processPotentialActivityType(memberType) != null) {
			processed = true;
		}
		if (!processed) {
			this.validation.addProblem(memberType,
					"type members of a factory must be interfaces that describe a log activity, a log event"
							+ " or an enumeration; make sure it is one of the following:\n" + " - an interface "
							+ "that extends an activity interface\n" + " - an interface that extends an "
							+ "abstract event interface\n" + " - an interface annotated with @{0}\n - an "
							+ "interface annotated with @{1}\n - an enumeration type\n - an annotation type",
					ANN_ACTIVITY, ANN_EVENT);
		}
	}

	/**
	 * A method is a dispatch method, a getter for a dependency schema, or an event method, tried
	 * in that order. A non-void return type makes it a start event. The single activity parameter
	 * names the activity the event is logged on.
	 */
	private void processFactoryMethod(final Method method) {
		LOG.debug("Processing factory method {}", method);
		if (processPotentialFactoryDispatchMethod(method)) {
			return;
		}
		if (processPotentialFactoryGetter(method)) {
			return;
		}
		// The start-event flag is computed before parameters are scanned, because it chooses the
		// default property kind.
		final boolean isStartEvent = method.getReturnType() != Void.TYPE;
		final ScannedEventParameters parameters = processParameters(method, isStartEvent);
		final List<ActivityProperty> activityProps =
				parameters.getSingleProperties(ActivityProperty.class).toList();
		if (activityProps.isEmpty()) {
			this.validation.addProblem(method,
					"missing activity parameter; methods in a schema interface must have one activity " +
							"interface parameter, i.e. one parameter whose type is:\n" +
							" - either annotated with {0}\n" +
							" - or extends an activity interface",
					ANN_ACTIVITY);
			return;
		}
		// Read before the count check; when there are several activity parameters the method is
		// rejected anyway.
		final ActivityId activityType = activityProps.get(0).getActivityType();
		if (activityProps.size() > 1) {
			this.validation.addProblem(method,
					"too many activity parameters; methods in a schema interface must have one activity " +
							"interface parameter, i.e. one parameter whose type is:\n" +
							" - either annotated with {0}\n" +
							" - or extends an activity interface",
					ANN_ACTIVITY);
			return;
		}
		final AbstractEventDeclaration decl;
		if (method.getReturnType() != Void.TYPE) {
			decl = processStartEventMethod(activityType, method, parameters);
		} else {
			decl = processEventMethod(activityType, method, parameters);
		}
		// Null means the start event's return type was not an activity; it has already been
		// reported and nothing is registered.
		if (decl != null) {
			decl.setDefinedByFactory(true);
			activityType.addAdditionalEventDeclaration(decl);
		}
	}

	private boolean processPotentialFactoryDispatchMethod(final Method method) {
		if (method.isAnnotationPresent(LogDispatch.class)) {
			processFactoryDispatchMethod(method);
			return true;
		}
		if (isCloseMethod(method)) {
			processCloseMethod(method);
			return true;
		}
		return false;
	}

	/**
	 * Requires exactly void close() with no parameters, declared on an AutoCloseable subtype, for
	 * example a close() that the schema interface inherits from AutoCloseable.
	 */
	private static boolean isCloseMethod(final Method method) {
		return method.getName().equals("close") &&
				method.getParameterCount() == 0 &&
				method.getReturnType() == Void.TYPE &&
				AutoCloseable.class.isAssignableFrom(method.getDeclaringClass());
	}

	/**
	 * ACCEPT and GET_SHARED take a String and return an activity; TRANSFER and SHARE take an
	 * activity. The default branch is reached only by an operation this switch does not list.
	 */
	private void processFactoryDispatchMethod(final Method method) {
		final DispatchOperation operation = method.getAnnotation(LogDispatch.class).value();
		switch (operation) {
			case ACCEPT:
			case GET_SHARED:
				processFactoryAcceptOrGetSharedMethod(method, operation);
				break;
			case TRANSFER:
			case SHARE:
				processFactoryTransferOrShareMethod(method, operation);
				break;
			case CLOSE:
				processCloseMethod(method);
				break;
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * Resolving the return type may register it as a new activity as a side effect. The method is
	 * recorded only when both the String parameter and the activity return type are valid.
	 */
	private void processFactoryAcceptOrGetSharedMethod(final Method method,
			final DispatchOperation operation) {
		if (!hasOneStringParameter(method)) {
			this.validation.addProblem(method,
					"dispatch method has invalid signature. A {0} dispatch method must have one parameter, " +
							"and its type must be String.", operation);
			return;
		}
		final ActivityId activity = processPotentialActivityType(method.getReturnType());
		if (activity == null) {
			this.validation.addProblem(method,
					"dispatch method has invalid signature." +
							"A {0} dispatch method must return an activity interface, i.e. an interface " +
							"annotated with @{1} or that extends such an interface.",
					operation, ANN_ACTIVITY);
			return;
		}
		this.dispatchMethods.add(
				new DispatchActivityMethod(method, activity, true, operation));
	}

	/**
	 * The single parameter must be an activity. TRANSFER must then return String; SHARE must
	 * return ISharedActivity parameterized with that activity's interface or a supertype of it.
	 */
	private void processFactoryTransferOrShareMethod(final Method method,
			final DispatchOperation operation) {
		ActivityId activity = null;
		if (method.getParameterCount() == 1) {
			activity = processPotentialActivityType(method.getParameterTypes()[0]);
		}
		if (activity == null) {
			this.validation.addProblem(method,
					"dispatch method has invalid signature. " +
							"A {0} dispatch method within an interface annotated with @{1} " +
							"must have one parameter, and its return type must an an interface " +
							"annotated with @{2} or that extends such an interface.",
					operation, ANN_SCHEMA, ANN_ACTIVITY);
			return;
		}
		switch (operation) {
			case TRANSFER:
				if (method.getReturnType() != String.class) {
					this.validation.addProblem(method,
							"unexpected return type on dispatch method. A TRANSFER dispatch "
									+ "method must return a String.");
					return;
				}
				break;
			case SHARE:
				if (!hasValidShareReturnType(method, activity)) {
					this.validation.addProblem(method,
							"unexpected return type on dispatch method. This SHARE dispatch "
									+ "method must return {0}<{1}>.",
							ISharedActivity.class.getName(), activity.getActivityInterface()
									.getName());
					return;
				}
				break;
			default:
				throw new IllegalStateException();
		}
		this.dispatchMethods.add(
				new DispatchActivityMethod(method, activity, true, operation));
	}

	/**
	 * A wrong return type is reported but does not stop registration; only parameters prevent it.
	 * CLOSE methods carry no activity.
	 */
	private void processCloseMethod(final Method method) {
		if (method.getReturnType() != Void.TYPE) {
			this.validation.addProblem(method,
					"unexpected return type on dispatch method. A CLOSE dispatch "
							+ "method must return void.");
		}
		if (method.getParameterCount() != 0) {
			this.validation.addProblem(method,
					"unexpected parameters on dispatch method. A CLOSE dispatch "
							+ "method must have no parameters.");
			return;
		}
		this.dispatchMethods.add(
				new DispatchMethod(method, true, DispatchOperation.CLOSE));
	}

	/**
	 * The type argument must be a plain class and assignable from the activity interface:
	 * ISharedActivity<Base> is accepted for an activity Derived that extends Base, while
	 * ISharedActivity<Derived> is rejected for Base.
	 */
	private static boolean hasValidShareReturnType(final Method method,
			final ActivityId activity) {
		final Class<?> rt = method.getReturnType();
		if (rt != ISharedActivity.class) {
			return false;
		}
		final ParameterizedType genericType = (ParameterizedType) method.getGenericReturnType();
		final Type sharedType = genericType.getActualTypeArguments()[0];
		return sharedType instanceof Class && ((Class<?>) sharedType).isAssignableFrom(
				activity.getActivityInterface());
	}

	private static boolean hasOneStringParameter(final Method method) {
		return method.getParameterCount() == 1 && method.getParameterTypes()[0] == String.class;
	}

	/**
	 * A factory method returning a dependency's schema interface is recorded on that dependency
	 * and exported with it through toApiDependency.
	 */
	private boolean processPotentialFactoryGetter(final Method method) {
		final DependencyDeclaration dep = getExternalFactory(method.getReturnType());
		if (dep != null) {
			dep.addGetter(method);
			return true;
		}
		return false;
	}

	/**
	 * Methods here belong to the activity itself, so an activity-typed parameter is reported. The
	 * declaration is still built and added to the type declaration with definedByFactory false.
	 */
	private void processActivityMethod(final ActivityTypeDeclaration activity, final Method method) {
		LOG.debug("Processing activity method {}", method);
		if (method.isAnnotationPresent(LogDispatch.class)) {
			processActivityDispatchMethod(activity.getId(), method);
			return;
		}

		final boolean isStartEvent = method.getReturnType() != Void.TYPE;
		final ScannedEventParameters parameters = processParameters(method, isStartEvent);
		if (parameters.getSingleProperties(ActivityProperty.class).findAny().isPresent()) {
			this.validation.addProblem(method,
					"unexpected parameter type; methods in an activity interface do no expect "
							+ "parameters whose type is an activity interface");
		}

		final AbstractEventDeclaration decl;

		if (isStartEvent) {
			decl = processStartEventMethod(activity.getId(), method, parameters);
		} else {
			decl = processEventMethod(activity.getId(), method, parameters);
		}
		if (decl != null) {
			decl.setDefinedByFactory(false);
			activity.addEvent(decl);
		}
	}

	/**
	 * Only operations that validateActivityDispatchMethod accepts are registered, tied to this
	 * activity and marked as not defined by the factory.
	 */
	private void processActivityDispatchMethod(final ActivityId activity, final Method method) {
		final LogDispatch.DispatchOperation operation = validateActivityDispatchMethod(method, activity);
		if (operation != null) {
			this.dispatchMethods.add(
					new DispatchActivityMethod(method, activity, false, operation));
		}
	}

	/**
	 * Returns the operation when it is valid, otherwise null. ACCEPT, GET_SHARED and CLOSE are
	 * refused here; TRANSFER and SHARE need zero parameters because the activity is the interface
	 * they are declared on.
	 */
	private LogDispatch.DispatchOperation validateActivityDispatchMethod(final Method method,
			final ActivityId activity) {
		final DispatchOperation operation = method.getAnnotation(LogDispatch.class).value();
		switch (operation) {
			case ACCEPT:
			case GET_SHARED:
			case CLOSE:
				this.validation.addProblem(method,
						"dispatch operation {0} is not supported on Activity Interface methods. "
								+ "Operations of type {0} can only be specified on methods belonging to an "
								+ "interface annotated with @LogSchema.",
						operation);
				break;
			case TRANSFER:
				if (method.getParameterCount() > 0) {
					this.validation.addProblem(method,
							"dispatch method has invalid signature. A TRANSFER dispatch method within " +
									"an interface annotated with @{0} must have 0 parameters.",
							ANN_ACTIVITY);
					break;
				}
				if (method.getReturnType() != String.class) {
					this.validation.addProblem(method,
							"unexpected return type on dispatch method. A TRANSFER dispatch "
									+ "method must return a String.");
					break;
				}
				return operation;
			case SHARE:
				if (method.getParameterCount() > 0) {
					this.validation.addProblem(method,
							"dispatch method has invalid signature. A SHARE dispatch method within " +
									"an interface annotated with @{0} must have 0 parameters.",
							ANN_ACTIVITY);
					break;
				}
				if (!hasValidShareReturnType(method, activity)) {
					this.validation.addProblem(method,
							"unexpected return type on dispatch method. This SHARE dispatch "
									+ "method must return {0}<{1}>.",
							ISharedActivity.class.getName(),
							activity.getActivityInterface().getName());
					break;
				}
				return operation;
			default:
				throw new IllegalStateException();
		}
		return null;
	}

	/**
	 * ACTIVITY-scoped properties are reported but the declaration is still returned, so later
	 * passes can report further problems. The method name is passed to annotation.name to produce
	 * the event name.
	 */
	private EventDeclaration processEventMethod(final ActivityId parent, final Method method,
			final ScannedEventParameters parameters) {
		if (parameters.hasSimpleActivityProperties()) {
			this.validation.addProblem(method,
					"This method has at least one property with the 'ACTIVITY' scope. Only start events can"
							+ " have properties with this scope. Remove the scope attribute, or if you intended"
							+ " to define a start event, set a non-void return type to this method.");
		}

		final EventDeclaration decl = new EventDeclaration();
		decl.setParentActivity(parent);
		decl.setMethod(method);
		decl.setParameters(parameters);

		final EventAnnotation annotation = EventAnnotation.processEventAnnotation(method, this.validation);
		decl.setName(annotation.name(method.getName()));
		decl.setEndEvent(annotation.isEnd());
		decl.setExtendDirectives(annotation.getExtend());
		decl.setForceGenerateSchema(annotation.isGenerateSchema());
		decl.setRepeatFrom(annotation.repeatFrom());
		decl.setImplementedEvents(processImplementedEvents(method, annotation));
		return decl;
	}

	/**
	 * Returns null without registering anything when the return type is not an activity. Otherwise
	 * the declaration is also added to the started activity's start declarations, where its
	 * activity properties are validated later.
	 */
	private StartEventDeclaration processStartEventMethod(final ActivityId parent,
			final Method method, final ScannedEventParameters parameters) {
		final StartEventDeclaration decl = new StartEventDeclaration();
		decl.setParentActivity(parent);

		final ActivityId startedActivity = processPotentialActivityType(method.getReturnType());
		if (startedActivity == null) {
			this.validation.addProblem(method, "return type must be an activity interface, i.e. an "
							+ "interface extending {0} or an interface annotated with {1}",
					Element.class.getSimpleName(), ANN_ACTIVITY);
			return null;
		}
		decl.setMethod(method);
		decl.setParameters(parameters);

		final EventAnnotation annotation = EventAnnotation.processEventAnnotation(method, this.validation);
		// Start events cannot be end events; the problem is reported and scanning continues.
		if (annotation.isEnd()) {
			this.validation.addProblem(method,
					"{0} annotation is not allowed on a method with non-void return type", ANN_END_EVENT);
		}
		decl.setName(annotation.name(method.getName()));
		decl.setExtendDirectives(annotation.getExtend());
		decl.setForceGenerateSchema(annotation.isGenerateSchema());
		decl.setRepeatFrom(annotation.repeatFrom());
		decl.setImplementedEvents(processImplementedEvents(method, annotation));

		startedActivity.addStartDeclaration(decl);
		decl.setStartedActivity(startedActivity);

		return decl;
	}

	/**
	 * Explicit implement entries come first, then event types named by shortcut annotations on the
	 * same element.
	 */
	private List<EventTypeDeclaration> processImplementedEvents(final AnnotatedElement annotated,
			final EventAnnotation annotation) {
		final List<EventTypeDeclaration> ret = new ArrayList<>();
		collectImplementedEvents(annotated, annotation, ret);
		collectImplementedShortcutsEvents(annotated, ret);
		return ret;
	}

	/**
	 * Entries that are not event interfaces, or whose interface generates no schema, are reported
	 * and skipped; the rest are appended in the order they are listed.
	 */
	private void collectImplementedEvents(final AnnotatedElement annotated,
			final EventAnnotation annotation, final Collection<EventTypeDeclaration> result) {
		for (final Class<?> ei : annotation.implement()) {
			final EventTypeDeclaration etd = processPotentialEventType(ei);
			if (etd == null) {
				this.validation.addProblem(annotated,
						"Annotation @{0}.implement may refer to event interfaces only, i.e. interface"
								+ " annotated with @{1}. Class {2} is not an event interface.",
						ANN_EVENT, ANN_EVENT, ei.getName());
				continue;
			}
			if (!etd.isGenerateSchema()) {
				this.validation.addProblem(annotated,
						"Annotation @{0}.implement cannot refer to event interface {1} because no schema "
								+ "is generated for this interface. Either remove it from the implement list, or"
								+ " add generateSchema=true on the event interface.",
						ANN_EVENT, ei.getName());
				continue;
			}
			result.add(etd);
		}
	}

	/**
	 * Every annotation on the element is checked; only those meta-annotated with a valid
	 * LogEventTypeShortcut add an event type.
	 */
	private void collectImplementedShortcutsEvents(final AnnotatedElement annotated,
			final Collection<EventTypeDeclaration> result) {
		for (final Annotation ann : annotated.getAnnotations()) {
			final EventTypeDeclaration eventType = processPotentialEventTypeShortcut(
					ann.annotationType());
			if (eventType != null) {
				result.add(eventType);
			}
		}
	}

	/**
	 * Parameters of a start event default to activity properties and other parameters to event
	 * properties. Each parameter keeps its index so setters can later read the matching argument.
	 */
	private ScannedEventParameters processParameters(final Method method,
			final boolean isStartEvent) {
		final PropertyKind defaultPropertykind =
				isStartEvent ? PropertyKind.ACTIVITY_PROPERTY : PropertyKind.EVENT_PROPERTY;
		final List<ScannedParameter> list = new ArrayList<>();

		int i = 0;
		final int n = method.getParameterCount();
		final java.lang.reflect.Parameter[] parameters = method.getParameters();
		while (i < n) {
			final java.lang.reflect.Parameter p = parameters[i];
			final Type paramType = p.getParameterizedType();
			// The name resolver may return null when the class file has no parameter names.
			final Property propType =
					processProperty(parameterNameResolver.apply(p), p, paramType, defaultPropertykind);
			list.add(new ScannedParameter(i, p, propType));
			++i;
		}
		// Decorators are merged before method-level annotations are read, so annotations see the
		// final holder list.
		processDecorators(list);
		final ScannedEventParameters ret = new ScannedEventParameters(list);
		this.properties.extractAnnotations(method, defaultPropertykind, ret);
		return ret;
	}

	/**
	 * Each holder that decorates another one in the same list is removed from the list and
	 * attached to its target; holders for which getDecorated returns null stay. Removing through
	 * the iterator keeps the loop valid while the list shrinks.
	 */
	private <P extends PropertyHolder> void processDecorators(final List<P> list) {
		final Iterator<P> it = list.iterator();
		while (it.hasNext()) {
			final P p = it.next();
			try {
				final P decorated = p.getDecorated(list, this.validation);
				if (decorated != null) {
					it.remove();
					decorated.addDecorator(p);
				}
			} catch (final NoSuchElementException e) {
				// the decorated element is not in the list: drop the decorator without reporting
				it.remove();
			}
		}
	}

	/**
	 * Static, so a replacement resolver affects every scanner in the JVM.
	 */
	private static Function<java.lang.reflect.Parameter, String> parameterNameResolver =
			ApiScanner::getParameterName;

	/**
	 * Passing null restores the default, reflection-based resolver.
	 */
	public static void setParameterNameResolver(final Function<java.lang.reflect.Parameter, String> resolver) {
		parameterNameResolver = resolver != null ? resolver : ApiScanner::getParameterName;
	}

	/**
	 * Returns null rather than a synthetic name such as arg0 when the name is absent.
	 */
	private static String getParameterName(final java.lang.reflect.Parameter parameter) {
		return parameter.isNamePresent() ? parameter.getName() : null;
	}

	/**
	 * Returns the id for an already known local or external activity. Otherwise Element is the
	 * root activity, and any other type qualifies only when getExtendedActivityTypes finds an
	 * activity ancestor or an explicit annotation; null means the type is not an activity.
	 */
	private ActivityId processPotentialActivityType(final Class<?> type) {
		ActivityTypeDeclaration activityDecl = this.classToActivity.get(type);
		if (activityDecl != null) {
			return activityDecl.getId();
		}
		final ExternalActivityId externalActivityId = processPotentialExternalActivityType(type);
		if (externalActivityId != null) {
			return externalActivityId;
		}

		final AnnotatedActivity annotated = new AnnotatedActivity(type);
		if (type == Element.class) {
			return processActivityType(annotated, Collections.emptySet());
		} else {
			final Set<ActivityId> extendedActivities = getExtendedActivityTypes(annotated);
			if (extendedActivities == null) {
				return null;
			}

			// Scanning the ancestors, and through them their methods, may already have registered
			// this very type; the second lookup avoids a duplicate declaration.
			activityDecl = this.classToActivity.get(type);
			if (activityDecl != null) {
				return activityDecl.getId();
			}
			return processActivityType(annotated, extendedActivities);
		}
	}

	/**
	 * Looked up in dependencies once per class; a miss is not memoized and is searched again on
	 * the next call.
	 */
	private ExternalActivityId processPotentialExternalActivityType(final Class<?> type) {
		ExternalActivityId externalActivityId = this.classToExternalActivity.get(type);
		if (externalActivityId == null) {
			final ApiActivity external = getExternalActivity(type);
			if (external != null) {
				externalActivityId = new ExternalActivityId(external);
				this.classToExternalActivity.put(type, externalActivityId);
			}
		}
		return externalActivityId;
	}

	/**
	 * Declarations with the same activity name share one LocalActivityId. Having more than one
	 * makes that id fail validation with a multiple-declarations problem.
	 */
	private ActivityId processActivityType(final AnnotatedActivity activity,
			final Set<ActivityId> extendedActivities) {
		LOG.debug("Processing activity type class {}", activity.getType());

		final ActivityTypeDeclaration activityDecl = new ActivityTypeDeclaration(activity);
		// Registered before members are scanned, so a method that returns or takes this activity
		// resolves it from the map instead of recursing.
		this.classToActivity.put(activity.getType(), activityDecl);

		final LocalActivityId activityId =
				this.localTypeToActivity.computeIfAbsent(activity.getName(), LocalActivityId::new);
		activityId.addTypeDeclaration(activityDecl);
		activityDecl.setId(activityId);
		activityDecl.setExtendedActivities(extendedActivities);

		processActivityTypeMembers(activityDecl, activity.getType());

		return activityId;
	}

	/**
	 * Collects the nearest activity ancestors. An explicitly annotated type also adds its extend
	 * list and falls back to Element when nothing was found. Null signals "not an activity": an
	 * unannotated interface that extends only non-activity interfaces gives an empty set and thus
	 * null.
	 */
	private @Nullable Set<ActivityId> getExtendedActivityTypes(final AnnotatedActivity ann) {
		final Set<ActivityId> extendedActivities = new HashSet<>();
		collectActivityInterfaces(ann.getType().getInterfaces(), extendedActivities);
		if (ann.isExplicitlyAnnotated()) {
			ann.getExtended().forEach(c -> {
				final ActivityId extended = processPotentialActivityType(c);
				if (extended == null) {
					this.validation.addProblem(ann.getType(),
							"Annotation @{0}.extend refers to class {1} that is not an Activity Interface",
							ANN_ACTIVITY, c);
				} else {
					extendedActivities.add(extended);
				}
			});
			if (extendedActivities.isEmpty()) {
				extendedActivities.add(getElementType());
			}
		}
		return extendedActivities.isEmpty() ? null : extendedActivities;
	}

	/**
	 * For each branch the climb stops at the first activity; non-activity interfaces are passed
	 * through to their own super interfaces.
	 */
	private void collectActivityInterfaces(final Class<?>[] classes,
			final Collection<ActivityId> collected) {
		for (final Class<?> c : classes) {
			final ActivityId type = processPotentialActivityType(c);
			if (type != null) {
				collected.add(type);
			} else {
				collectActivityInterfaces(c.getInterfaces(), collected);
			}
		}
	}

	/**
	 * Element is scanned as an activity on first use and then memoized like any other.
	 */
	private ActivityId getElementType() {
		return processPotentialActivityType(Element.class);
	}

	/**
	 * getMethods also returns abstract methods inherited from parent activities, so they are
	 * declared again under this activity; isInheritedMethod later tells them apart.
	 */
	private void processActivityTypeMembers(final ActivityTypeDeclaration activity,
			final Class<?> type) {
		for (final Method m : type.getMethods()) {
			if (!m.isDefault() && !Modifier.isStatic(m.getModifiers())) {
				processActivityMethod(activity, m);
			}
		}
	}

	/**
	 * Identity of one activity, local or external. It holds the start events that return it, the
	 * factory-declared events logged on it, and the default partition chosen during validation.
	 */
	abstract static class ActivityId {
		/**
		 * Start events whose return type is this activity; their activity properties define the
		 * activity's properties.
		 */
		protected final List<StartEventDeclaration> startDeclarations = new ArrayList<>();

		/**
		 * Events declared by factory methods taking this activity as parameter, as opposed to
		 * methods on the activity interface itself.
		 */
		private final List<AbstractEventDeclaration> additionalEventDeclarations = new ArrayList<>();

		private String defaultPartitionProperty;

		private StatsKeyAnnotation defaultPartitionDefinition;

		public abstract String id();

		public abstract ActivityAnchor toAnchor(String defaultNamespace);

		@Override
		public String toString() {
			return "Activity '" + id() + "'";
		}

		public abstract ApiActivity externalActivity();

		public void addAdditionalEventDeclaration(final AbstractEventDeclaration decl) {
			this.additionalEventDeclarations.add(decl);
		}

		public void addStartDeclaration(final StartEventDeclaration decl) {
			this.startDeclarations.add(decl);
		}

		/**
		 * The base version visits only factory-declared events; LocalActivityId adds its interface
		 * events.
		 */
		public void forEachEvent(final Consumer<AbstractEventDeclaration> consumer) {
			this.additionalEventDeclarations.forEach(consumer);
		}

		protected Stream<AbstractEventDeclaration> getDeclaredEvents() {
			return this.additionalEventDeclarations.stream();
		}

		protected abstract Class<?> getActivityInterface();

		/**
		 * Offers the factory-declared events only when the collector accepts this activity's
		 * interface.
		 */
		protected void collectEvents(final EventsCollector collector) {
			if (collector.acceptsType(getActivityInterface())) {
				for (final AbstractEventDeclaration decl : this.additionalEventDeclarations) {
					collector.addReference(decl);
				}
			}
		}

		public abstract ApiActivity validate(Validation validation);

		/**
		 * With one start event its properties are used as they are. With several, they are merged
		 * by validateOverloads; with none, the merge sees an empty stream and returns an empty
		 * list.
		 */
		protected final List<ApiProperty> validateActivityProperties(final Validation validation) {
			if (this.startDeclarations.size() == 1) {
				return this.startDeclarations.get(0).validateStartedActivityProperties(validation);
			} else {
				return validateOverloads(this.startDeclarations.size(), this.startDeclarations.stream()
						.map(cd -> cd.validateStartedActivityProperties(validation)),
						propertyClash -> validation.addProblem(this,
								"type clash on activity property ''{0}'' defined by multiple start events: {1}",
								propertyClash, this.startDeclarations),
						propertyClash -> validation.addProblem(this,
								"constant value clash on activity property ''{0}'' defined by multiple start events"
										+ ": {1}", propertyClash, this.startDeclarations),
						propertyClash -> validation.addProblem(this,
								"traits clash on activity property ''{0}'' defined by multiple start events: {1}",
								propertyClash, this.startDeclarations));
			}
		}

		@SuppressWarnings("checkstyle:unused")
		public void postValidate(final ApiActivity activity,
				final Map<ActivityId, ApiActivity> allActivities, final Validation validation) {
			this.startDeclarations.forEach(cd -> cd.postValidateStartedActivityProperties(activity, validation));
		}

		/**
		 * Repeated events are left out because they reuse another activity's concrete event. The
		 * rest are grouped by name, and each group becomes one overload set yielding one
		 * ApiConcreteEvent.
		 */
		public final void validateApiConcreteEvents(final Map<ActivityId, ApiActivity> activities,
				final Map<EventOverload, ApiConcreteEvent> registered, final Validation validation) {
			final List<EventOverload> overloads =
					getDeclaredEvents().filter(e -> !e.isRepeatedEvent())
							.collect(Collectors.groupingBy(e -> e.name))
							.entrySet()
							.stream()
							.map(e -> new EventOverload(e.getKey(), e.getValue()))
							.toList();
			overloads.forEach(o -> registered.put(o, o.validate(this, activities, validation)));
		}

		/**
		 * Unlike concrete events, every declaration, repeated ones included, produces its own
		 * method.
		 */
		public void validateApiEventMethods(final Map<ActivityId, ApiActivity> activities,
				final Map<EventOverload, ApiConcreteEvent> events, final List<? super ApiEventMethod> registered,
				final Validation validation) {
			this.additionalEventDeclarations.forEach(e -> registered.add(e.validate(activities, events, validation)));
		}

		/**
		 * Collects partition annotations from the ACTIVITY-kind properties of all start events.
		 * Different property names are a conflict; so is one name with different annotation
		 * definitions. The first declaration is taken either way and its property type is checked
		 * against the variadic flag.
		 */
		public void validateDefaultPartition(final ApiActivity apiActivity, final Validation validation) {
			@RequiredArgsConstructor
			class PartitionDeclaration {
				final StartEventDeclaration event;

				final String propertyName;

				final StatsKeyAnnotation annotation;
			}

			final List<PartitionDeclaration> decls = new ArrayList<>();
			for (final StartEventDeclaration e : this.startDeclarations) {
				e.getParameters()
						.getSingleProperties(RegularProperty.class)
						.filter(p -> p.getKind() == PropertyKind.ACTIVITY_PROPERTY)
						.forEach(p -> {
							if (p.getPartition() != null) {
								decls.add(new PartitionDeclaration(e, p.getName(), p.getPartition()));
							}
						});
			}
			final Map<String, List<PartitionDeclaration>> byName =
					decls.stream().collect(Collectors.groupingBy(d -> d.propertyName));
			// Example: two start events both annotate "host" with equal annotations: byName and
			// byDef each have one key and no problem is reported.
			final Map<StatsKeyAnnotation, List<PartitionDeclaration>> byDef =
					decls.stream().collect(Collectors.groupingBy(d -> d.annotation));
			if (byName.size() > 1) {
				final StringBuilder descr = new StringBuilder();
				byName.forEach((name, decl) -> descr.append("\n\t\tProperty '" + name + "' declared on "
						+ "event(s): " +
						decl.stream().map(d -> d.event.toString()).collect(Collectors.joining(","))));
				validation.addProblem(this,
						"There are conflicting @{0} annotations on activity {1}; only one property per "
								+ "activity may be annotated: {2}",
						ANN_STATS_KEY, id(), descr.toString());
			} else if (byDef.size() > 1) {
				final StringBuilder descr = new StringBuilder();
				byDef.forEach((def, decl) -> descr.append("\n\t\tDefined as " + def + " on event(s): "
						+ decl.stream().map(d -> d.event.toString()).collect(Collectors.joining(","))));
				validation.addProblem(this,
						"There are conflicting @{0} annotations on activity {1}; it is not necessary to "
								+ "annotate all occurrences of a property activity, but should it happen, all "
								+ "occurrences must be identical: {2}",
						ANN_STATS_KEY, id(), descr.toString());
			}
			// Property and definition are set even after a reported conflict, taken from the first
			// start event in order.
			if (!decls.isEmpty()) {
				this.defaultPartitionProperty = decls.get(0).propertyName;
				this.defaultPartitionDefinition = decls.get(0).annotation;
				final ApiProperty property = apiActivity.getProperty(this.defaultPartitionProperty);
				if (!isValidPartitionProperty(property, this.defaultPartitionDefinition.variadic())) {
					validation.addProblem(this,
							"The property ''{0}'' on activity {1} is annotated with @{2} but the property type "
									+ "is incompatible; {3}",
							this.defaultPartitionProperty, id(), ANN_STATS_KEY,
							getSupportedPartitionPropertiesExplanation(this.defaultPartitionDefinition.variadic()));
				}
			}
		}

		/**
		 * The base version covers only factory-declared events; LocalActivityId adds those of its
		 * interface.
		 */
		public void collectMetrics(final MetricsCollector collector, final Validation validation) {
			for (final AbstractEventDeclaration e : this.additionalEventDeclarations) {
				e.collectMetrics(collector, validation);
			}
		}

		public String defaultPartitionProperty() {
			return this.defaultPartitionProperty;
		}

		public StatsKeyAnnotation defaultPartitionDefinition() {
			return this.defaultPartitionDefinition;
		}
	}

	/**
	 * Wraps an activity defined in a dependency log; local schemas may still attach start events
	 * and factory events to it.
	 */
	private static class ExternalActivityId extends ActivityId {
		protected final ApiActivity externalActivity;

		ExternalActivityId(final ApiActivity externalActivity) {
			this.externalActivity = externalActivity;
		}

		@Override
		public String id() {
			return this.externalActivity.getId();
		}

		@Override
		public ActivityAnchor toAnchor(final String defaultNamespace) {
			return this.externalActivity.toAnchor();
		}

		@Override
		protected Class<?> getActivityInterface() {
			return this.externalActivity.getActivityInterface();
		}

		/**
		 * Events of the external activity, and of its ancestors when needed, are collected before
		 * the locally attached ones.
		 */
		@Override
		protected void collectEvents(final EventsCollector collector) {
			collector.collectExternal(this.externalActivity);
			super.collectEvents(collector);
		}

		/**
		 * The activity itself is not rebuilt; only local start events returning it are checked
		 * against its properties.
		 */
		@Override
		public ApiActivity validate(final Validation validation) {
			this.startDeclarations.forEach(
					cd -> cd.validatePropertiesAreCompatibleWithExternalActivity(this.externalActivity,
							validation));
			return this.externalActivity;
		}

		@Override
		public ApiActivity externalActivity() {
			return this.externalActivity;
		}
	}

	/**
	 * Activity defined in this schema, keyed by its name; valid only with exactly one type
	 * declaration.
	 */
	private static class LocalActivityId extends ActivityId {
		private final String id;

		private final List<ActivityTypeDeclaration> typeDeclarations = new ArrayList<>();

		public LocalActivityId(final String id) {
			this.id = id;
		}

		@Override
		public String id() {
			return this.id;
		}

		@Override
		public ActivityAnchor toAnchor(final String defaultNamespace) {
			return new ActivityAnchor(defaultNamespace, this.id);
		}

		@Override
		public ApiActivity externalActivity() {
			return null;
		}

		public void addTypeDeclaration(final ActivityTypeDeclaration decl) {
			this.typeDeclarations.add(decl);
		}

		/**
		 * Interface-declared events are visited before factory-declared ones.
		 */
		@Override
		public void forEachEvent(final Consumer<AbstractEventDeclaration> consumer) {
			this.typeDeclarations.forEach(td -> td.forEachEvent(consumer));
			super.forEachEvent(consumer);
		}

		@Override
		protected Stream<AbstractEventDeclaration> getDeclaredEvents() {
			return Stream.concat(this.typeDeclarations.stream().flatMap(td -> td.getEvents().stream()),
					super.getDeclaredEvents());
		}

		/**
		 * The first declaration's class, or null when no declaration exists.
		 */
		@Override
		protected Class<?> getActivityInterface() {
			if (!this.typeDeclarations.isEmpty()) {
				return this.typeDeclarations.get(0).getType();
			}
			return null;
		}

		@Override
		protected void collectEvents(final EventsCollector collector) {
			this.typeDeclarations.forEach(td -> td.collectEvents(collector));
			super.collectEvents(collector);
		}

		/**
		 * Several declarations yield null, which validate() leaves out; the code below assumes
		 * exactly one declaration.
		 */
		@Override
		public ApiActivity validate(final Validation validation) {
			if (this.typeDeclarations.size() > 1) {
				validation.addProblem(this, "has multiple declarations: {0}", this.typeDeclarations);
				return null;
			}
			final List<ApiProperty> activityProperties = validateActivityProperties(validation);
			final ActivityTypeDeclaration uniqueDecl = this.typeDeclarations.get(0);
			return validateUniqueDeclaration(uniqueDecl, activityProperties, validation);
		}

		/**
		 * A started activity must be endable: at least one event of its interface, inherited
		 * re-declarations included, must be an end event. Factory-declared events are not
		 * considered here.
		 */
		private ApiActivity validateUniqueDeclaration(final ActivityTypeDeclaration declaration,
				final List<ApiProperty> activityProperties, final Validation validation) {
			if (!this.startDeclarations.isEmpty() &&
					declaration.getEvents()
							.stream()
							.noneMatch(AbstractEventDeclaration::isEndEvent)) {
				validation.addProblem(declaration.getType(), "this activity is returned by start methods, so it "
								+ "should define at least one end event. Start method(s): {0}",
						this.startDeclarations);
			}
			return declaration.validate(activityProperties);
		}

		@Override
		public void postValidate(final ApiActivity activity,
				final Map<ActivityId, ApiActivity> allActivities, final Validation validation) {
			if (activity != null) {
				this.typeDeclarations.get(0).postValidate(activity, allActivities);
			}
			super.postValidate(activity, allActivities, validation);
		}

		@Override
		public void validateApiEventMethods(final Map<ActivityId, ApiActivity> activities,
				final Map<EventOverload, ApiConcreteEvent> events,
				final List<? super ApiEventMethod> registered, final Validation validation) {
			// Interface events first, then factory ones, each becoming one ApiEventMethod.
			this.typeDeclarations.get(0).forEachEvent(cd -> registered.add(cd.validate(activities, events,
					validation)));
			super.validateApiEventMethods(activities, events, registered, validation);
		}

		@Override
		public void collectMetrics(final MetricsCollector collector, final Validation validation) {
			super.collectMetrics(collector, validation);
			this.typeDeclarations.get(0).collectMetrics(collector, validation);
		}
	}

	/**
	 * One activity interface class with the events found on its methods and the activities it
	 * extends.
	 */
	@RequiredArgsConstructor
	private static class ActivityTypeDeclaration {
		private final AnnotatedActivity annotated;

		@Getter
		private final List<AbstractEventDeclaration> events = new ArrayList<>();

		@Getter
		@Setter
		private LocalActivityId id;

		@Setter
		private Set<ActivityId> extendedActivities;

		public Class<?> getType() {
			return this.annotated.getType();
		}

		public void addEvent(final AbstractEventDeclaration event) {
			this.events.add(event);
		}

		public void forEachEvent(final Consumer<AbstractEventDeclaration> consumer) {
			this.events.forEach(consumer);
		}

		/**
		 * When the collector accepts this interface and takes at least one of its events,
		 * ancestors are not searched, so the nearest match shadows inherited ones. Otherwise,
		 * including when the type is not accepted, the search climbs into each extended activity.
		 */
		void collectEvents(final EventsCollector collector) {
			boolean found = false;
			if (collector.acceptsType(this.annotated.getType())) {
				for (final AbstractEventDeclaration e : this.events) {
					if (collector.addReference(e)) {
						found = true;
					}
				}
			}
			if (!found) {
				this.extendedActivities.forEach(elt -> elt.collectEvents(collector));
			}
		}

		/**
		 * The activity id comes from the shared LocalActivityId, not from the class name.
		 */
		public ApiActivity validate(final List<ApiProperty> activityProperties) {
			return new ApiActivity(this.id.id(), getType(), activityProperties);
		}

		/**
		 * Extended activities are mapped to their built ApiActivity through allActivities.
		 */
		public void postValidate(final ApiActivity activity,
				final Map<ActivityId, ApiActivity> allActivities) {
			activity.setExtendedActivities(this.extendedActivities.stream()
					.map(allActivities::get)
					.collect(Collectors.toSet()));
		}

		public void collectMetrics(final MetricsCollector collector, final Validation validation) {
			for (final AbstractEventDeclaration e : this.events) {
				e.collectMetrics(collector, validation);
			}
		}

		@Override
		public String toString() {
			return "Activity interface '" + getType().getName() + "'";
		}
	}

	/**
	 * All non-repeated declarations sharing one name within an activity. They must agree on return
	 * type, implement, extend and end qualifier, and their properties are merged into one concrete
	 * event.
	 */
	@RequiredArgsConstructor
	private static class EventOverload {
		private final String eventId;

		private final List<AbstractEventDeclaration> events;

		private List<EventTypeDeclaration> implementedEvents;

		private List<EventReference> extendedConcreteEvents;

		public ApiConcreteEvent validate(final ActivityId activity,
				final Map<ActivityId, ApiActivity> activities, final Validation validation) {
			// Each declaration is pointed at this overload first, so computeApiEvent can later
			// find this overload's concrete event in the map.
			this.events.forEach(e -> e.setOverloadRing(this));
			final Optional<ActivityId> startedActivity = validateReturnType(activity, validation);
			// The implement and extend results are kept in fields because postValidate needs them
			// after all concrete events exist.
			this.implementedEvents = validateImplementedEvents(activity, validation);
			this.extendedConcreteEvents = validateExtend(activity, validation);
			final boolean isEnd = validateIsEnd(activity, validation);
			final List<ApiProperty> coalescedProperties = validateEventProperties(activity, validation);
			if (startedActivity.isPresent()) {
				return new ApiConcreteStartEvent(this.eventId, activities.get(activity), coalescedProperties,
						activities.get(startedActivity.get()));
			} else {
				return new ApiConcreteRegularEvent(this.eventId, activities.get(activity), coalescedProperties,
						isEnd);
			}
		}

		/**
		 * The union of implemented abstract events, event types extended through event-typed
		 * parameters, and extended concrete events becomes the event's parents; each declaration
		 * must supply their required properties.
		 */
		public void postValidate(final ApiConcreteEvent apiEvent,
				final Map<EventTypeDeclaration, ApiAbstractEvent> abstractEventTypes,
				final Map<EventOverload, ApiConcreteEvent> concreteEventTypes, final Validation validation) {
			final Set<ApiEvent> allExtendedEvents = Stream.of(
					this.implementedEvents.stream().map(e -> e.toApiEvent(abstractEventTypes)),
					this.events.stream()
							.map(AbstractEventDeclaration::getParameters)
							.flatMap(p -> p.computeExtendedApiEventTypes(abstractEventTypes)),
					this.extendedConcreteEvents.stream()
							.map(e -> e.toApiConcreteEvent(concreteEventTypes)))
					.<ApiEvent>flatMap(Function.identity())
					.collect(Collectors.toSet());
			for (final AbstractEventDeclaration event : this.events) {
				event.validatePropertiesConsistencyWithExtendedEvents(allExtendedEvents, validation);
			}
			apiEvent.setExtendedEvents(allExtendedEvents);
		}

		/**
		 * With several overloads, declarations are grouped by equal extend lists. A mismatch is
		 * reported, and the value of one group, chosen by map iteration order, is returned so
		 * validation can go on.
		 */
		private List<EventReference> validateExtend(final ActivityId activity,
				final Validation validation) {
			if (this.events.size() == 1) {
				return this.events.get(0).getExtendedEvents();
			} else {
				final Map<List<EventReference>, List<AbstractEventDeclaration>> byExtend =
						this.events.stream()
						.collect(Collectors.groupingBy(AbstractEventDeclaration::getExtendedEvents));
				if (byExtend.size() > 1) {
					final StringBuilder descr = new StringBuilder();
					byExtend.forEach((refs, evts) -> descr.append(
							"\n\tEvents " + evts + ": extend " + refs));
					validation.addProblem(activity,
							"Event ''{0}'' has {1} overloads, but they are not consistent in their extend "
									+ "directive:{2}", this.eventId, this.events.size(), descr.toString());
				}
				return byExtend.keySet().iterator().next();
			}
		}

		/**
		 * Same grouping rule as validateExtend, applied to the implement lists.
		 */
		private List<EventTypeDeclaration> validateImplementedEvents(final ActivityId activity,
				final Validation validation) {
			if (this.events.size() == 1) {
				return this.events.get(0).getImplementedEvents();
			} else {
				final Map<List<EventTypeDeclaration>, List<AbstractEventDeclaration>> byImplement =
						this.events.stream()
						.collect(Collectors.groupingBy(AbstractEventDeclaration::getImplementedEvents));
				if (byImplement.size() > 1) {
					final StringBuilder descr = new StringBuilder();
					byImplement.forEach((refs, evts) -> descr.append(
							"\n\tEvents " + evts + ": implement " + refs));
					validation.addProblem(activity,
							"Event ''{0}'' has {1} overloads, but they are not consistent in their implement "
									+ "directive:{2}", this.eventId, this.events.size(), descr.toString());
				}
				return byImplement.keySet().iterator().next();
			}
		}

		/**
		 * Overloads must all start the same activity or all be regular events; an empty Optional
		 * means a regular event.
		 */
		private Optional<ActivityId> validateReturnType(final ActivityId activity,
				final Validation validation) {
			if (this.events.size() == 1) {
				return this.events.get(0).getStartedActivity();
			} else {
				final Map<Optional<ActivityId>, List<AbstractEventDeclaration>> byStarted =
						this.events.stream()
						.collect(Collectors.groupingBy(AbstractEventDeclaration::getStartedActivity));
				if (byStarted.size() > 1) {
					final StringBuilder descr = new StringBuilder();
					byStarted.forEach((started, evts) -> descr.append(
							"\n\tEvents " + evts + ": " +
									started.map(t -> "starts " + t).orElse("regular event")));
					validation.addProblem(activity,
							"Event ''{0}'' has {1} overloads, but they are not consistent in their return "
									+ "type:{2}", this.eventId, this.events.size(), descr.toString());
				}
				return byStarted.keySet().iterator().next();
			}
		}

		/**
		 * Same grouping rule applied to the end qualifier; at most two groups can exist.
		 */
		private boolean validateIsEnd(final ActivityId activity, final Validation validation) {
			if (this.events.size() == 1) {
				return this.events.get(0).isEndEvent();
			} else {
				final Map<Boolean, List<AbstractEventDeclaration>> byIsEnd = this.events.stream()
						.collect(Collectors.groupingBy(AbstractEventDeclaration::isEndEvent));
				if (byIsEnd.size() > 1) {
					final StringBuilder descr = new StringBuilder();
					byIsEnd.forEach((isEnd, evts) -> descr.append(
							"\n\tEvents " + evts + ": " +
									(isEnd ? "has end qualifier" : "has no end qualifier")));
					validation.addProblem(activity,
							"Event ''{0}'' has {1} overloads, but they are not consistent in their 'end' "
									+ "qualifier: {2}", this.eventId, this.events.size(), descr.toString());
				}
				return byIsEnd.keySet().iterator().next();
			}
		}

		/**
		 * A single declaration's properties are used as they are; several overloads are merged,
		 * each kind of clash producing a problem that names every overload's value.
		 */
		private List<ApiProperty> validateEventProperties(final ActivityId activity,
				final Validation validation) {
			if (this.events.size() == 1) {
				return this.events.get(0).getEventProperties();
			} else {
				return validateOverloads(this.events.size(),
						this.events.stream().map(AbstractEventDeclaration::getEventProperties),
						propertyClash -> validation.addProblem(activity,
								"Event ''{0}'' has {1} overloads, but they are not consistent on the type of " +
										"property ''{2}'':{3}", this.eventId, this.events.size(),
								propertyClash, eventsPropertyDescription(propertyClash, this.events,
										"property type",
										ApiProperty::type)),
						propertyClash -> validation.addProblem(activity,
								"Event ''{0}'' has {1} overloads, but they are not consistent on the constant "
										+ "value of property ''{2}'':{3}", this.eventId, this.events.size(),
								propertyClash, eventsPropertyDescription(propertyClash, this.events,
										"property constant value",
										ApiProperty::constantValue)),
						propertyClash -> validation.addProblem(activity,
								"Event ''{0}'' has {1} overloads, but they are not consistent on their traits on"
										+ " property ''{2}'':{3}", this.eventId, this.events.size(),
								propertyClash, eventsPropertyDescription(propertyClash, this.events,
										"property traits",
										ApiProperty::traits)));
			}
		}

		/**
		 * Builds one line per overload with the value read from that overload's property of the
		 * given name.
		 */
		private static String eventsPropertyDescription(final String property,
				final List<? extends AbstractEventDeclaration> events, final String valueDescr,
				final Function<ApiProperty, Object> value) {
			final StringBuilder descr = new StringBuilder();
			events.forEach(e -> descr.append("\n\tEvent: ").append(e).append(", ").append(valueDescr)
					.append(
							": ").append(value.apply(e.getEventProperty(property))));
			return descr.toString();
		}

		@Override
		public String toString() {
			return this.events.get(0).parentActivity.toString() + ":" + this.eventId + "(" +
					this.events.size() + " overloads)";
		}
	}

	/**
	 * One event method, either on the factory or on an activity interface. Its fields are filled
	 * across the scanning passes: parameters at creation, then extendedEvents, eventProperties,
	 * repeatedEvents and, during validate, overloadRing.
	 */
	protected static abstract class AbstractEventDeclaration {
		@Getter
		@Setter
		protected ActivityId parentActivity;

		@Setter
		protected Method method;

		@Setter
		protected String name;

		@Getter
		@Setter
		protected ScannedEventParameters parameters;

		@Setter
		private List<EventExtendDirective> extendDirectives;

		@Setter
		private boolean forceGenerateSchema;

		@Setter
		private Class<?> repeatFrom;

		@Getter
		@Setter
		private List<EventTypeDeclaration> implementedEvents;

		/**
		 * True for factory methods; such events are never treated as inherited re-declarations.
		 */
		@Setter
		protected boolean definedByFactory;

		/** Set by #processProperties */
		@Getter
		private List<ApiProperty> eventProperties;

		/** Correctly set after #processExtends */
		@Getter
		private List<EventReference> extendedEvents;

		/** Correctly set after #processOverrides */
		private Set<EventReference> repeatedEvents;

		/**
		 * Set by EventOverload.validate and used by computeApiEvent to find this declaration's own
		 * concrete event.
		 */
		@Setter
		private EventOverload overloadRing;

		abstract boolean isEndEvent();

		abstract Optional<ActivityId> getStartedActivity();

		/**
		 * Only EVENT-kind properties count here; activity properties of start events are validated
		 * separately.
		 */
		public final void processProperties(final Validation validation) {
			this.eventProperties = this.parameters.validateProperties(PropertyKind.EVENT_PROPERTY,
					validation.on(this.method));
		}

		/**
		 * True when every element of l1 matches some element of l2; an empty l1 is always a
		 * sublist. Example: l1=[a], l2=[a,b] gives true, l1=[c] gives false.
		 */
		private static <T, U> boolean isSubList(final Collection<T> l1, final Collection<U> l2,
				final BiPredicate<T, U> compare) {
			loop:
			for (final T t : l1) {
				for (final U u : l2) {
					if (compare.test(t, u)) {
						continue loop;
					}
				}
				return false;
			}
			return true;
		}

		/**
		 * Same name, same started activity and equal properties are required, and everything this
		 * event extends or implements must also appear in the other's lists; the other may have
		 * more.
		 */
		public final boolean isRepeatedEventOf(final AbstractEventDeclaration other) {
			if (!other.name.equals(this.name)) {
				return false;
			}
			if (!other.getStartedActivity().equals(getStartedActivity())) {
				return false;
			}
			if (!this.eventProperties.equals(other.eventProperties)) {
				return false;
			}
			if (!isSubList(this.extendedEvents, other.extendedEvents, EventReference::isSame)) {
				return false;
			}
			return isSubList(this.implementedEvents, other.implementedEvents, Object::equals);
		}

		/**
		 * A local started activity can never equal an external one here, because a
		 * LocalActivityId's externalActivity() is null. Implemented event types match only when
		 * they wrap the same external event.
		 */
		public final boolean isRepeatedEventOf(final ApiConcreteEvent other) {
			if (!other.getId().equals(this.name)) {
				return false;
			}
			final ApiActivity otherStarted = other.getStartedActivity();
			final Optional<ActivityId> thisStarted = getStartedActivity();
			if (otherStarted != null) {
				if (!thisStarted.isPresent()) {
					return false;
				}
				if (thisStarted.get().externalActivity() != otherStarted) {
					return false;
				}
			} else {
				if (thisStarted.isPresent()) {
					return false;
				}
			}
			if (!this.eventProperties.equals(other.getProperties())) {
				return false;
			}
			if (!isSubList(this.extendedEvents, other.getExtendedEvents(), EventReference::isSame)) {
				return false;
			}
			return isSubList(this.implementedEvents, other.getExtendedEvents(),
					EventTypeDeclaration::isExternalEventFor);
		}

		/**
		 * True when getMethods returned a method declared on an ancestor interface while scanning
		 * a child activity; such a declaration repeats the ancestor's event rather than defining a
		 * new one.
		 */
		protected boolean isInheritedMethod() {
			return !this.definedByFactory && this.method.getDeclaringClass() != this.parentActivity.getActivityInterface();
		}

		/**
		 * Only the declaration that owns the method answers true, not its inherited copies.
		 */
		public final boolean isAssociatedToMethod(final Method method) {
			return this.method.equals(method) && !isInheritedMethod();
		}

		public final ApiProperty getEventProperty(final String name) {
			return this.eventProperties.stream()
					.filter(p -> p.name().equals(name))
					.findAny()
					.orElse(null);
		}

		/**
		 * Directives that cannot be resolved are dropped; the resolver has already reported them.
		 */
		public final void processExtends(final ExtendEventDirectiveResolver resolver) {
			this.extendedEvents = this.extendDirectives.stream()
					.map(dir -> resolver.resolve(dir, this.parentActivity, this, this.method))
					.filter(Optional::isPresent)
					.map(Optional::get)
					.toList();
		}

		/**
		 * An inherited method repeats the event already tied to that method. An explicit method
		 * searches ancestor activities for events with the same signature.
		 */
		public final void processOverrides(final EventsWithSameSignatureFinder finder,
				final EventFromMethodFinder mFinder, final Validation validation) {
			if (isInheritedMethod()) {
				processOverrideOnInheritedMethod(mFinder);
			} else {
				processOverrideOnExplicitMethod(finder, validation);
			}
		}

		/**
		 * Reaching this with no owner for the method is an internal inconsistency, hence the
		 * exception rather than a validation problem.
		 */
		private void processOverrideOnInheritedMethod(final EventFromMethodFinder mFinder) {
			final EventReference ref = mFinder.find(this.method);
			if (ref == null) {
				throw new IllegalStateException(toString());
			}
			this.repeatedEvents = Collections.singleton(ref);
		}

		private void processOverrideOnExplicitMethod(final EventsWithSameSignatureFinder finder,
				final Validation validation) {
			this.repeatedEvents = finder.find(this, this.repeatFrom);
			// Events this one extends are not treated as repeats; EventReference equality compares
			// the wrapped declaration or event.
			this.repeatedEvents.removeAll(this.extendedEvents);
			if (this.repeatFrom != null) {
				// repeatFrom narrows the candidates to one ancestor interface; nothing left means
				// that interface has no matching event.
				this.repeatedEvents.removeIf(ref -> !ref.parentHasActivityInterface(this.repeatFrom));
				if (this.repeatedEvents.isEmpty()) {
					validation.addProblem(this.method, "Annotation @{0}.repeatFrom refers to the activity "
									+ "interface {1} that does not define an event with the same signature.",
							ANN_EVENT, this.repeatFrom.getName());
				}
			}
		}

		protected final boolean isInheritedEndEvent() {
			return this.extendedEvents.stream().anyMatch(EventReference::isEnd);
		}

		protected final boolean isRepeatedEndEvent() {
			return isRepeatedEvent() && this.repeatedEvents.stream().anyMatch(EventReference::isEnd);
		}

		/**
		 * forceGenerateSchema turns repetition off, so the event gets its own concrete schema even
		 * when an ancestor defines the same signature.
		 */
		protected final boolean isRepeatedEvent() {
			return !this.forceGenerateSchema && !this.repeatedEvents.isEmpty();
		}

		public abstract void processEndComputation(Validation validation);

		/**
		 * A repeated event shares the concrete event of the first repeated reference; otherwise it
		 * uses its own overload group's event.
		 */
		public final ApiConcreteEvent computeApiEvent(
				final Map<EventOverload, ApiConcreteEvent> events) {
			if (isRepeatedEvent()) {
				return this.repeatedEvents.iterator().next().toApiConcreteEvent(events);
			} else {
				return events.get(this.overloadRing);
			}
		}

		public final ApiEventMethod validate(final Map<ActivityId, ApiActivity> activities,
				final Map<EventOverload, ApiConcreteEvent> events, final Validation validation) {
			// More than one candidate is ambiguous; the problem is reported, and computeApiEvent
			// below still picks the first candidate.
			if (this.repeatedEvents.size() > 1) {
				validation.addProblem(this, "There are several events defined in parent activities with the "
								+ "same signature (name and properties). Use property @{0}.repeatFrom to specify "
								+ "which activity to repeat the event from. Repeated events are: {1}", ANN_EVENT,
						this.repeatedEvents);
			}
			final ApiConcreteEvent event = computeApiEvent(events);
			final ApiParameterSet apiParameterSet =
					this.parameters.validateApiParameterSet(getStartedActivity().isPresent(), validation);
			return new ApiEventMethod(this.method, activities.get(this.parentActivity), this.definedByFactory,
					event, apiParameterSet, this.parameters.hasTimeProperty());
		}

		/**
		 * Only required properties of the extended events are checked, for presence and for equal
		 * type.
		 */
		public final void validatePropertiesConsistencyWithExtendedEvents(
				final Collection<ApiEvent> events, final Validation validation) {
			for (final ApiEvent event : events) {
				for (final ApiProperty property : event.getProperties()) {
					if (property.required()) {
						final ApiProperty p = getEventProperty(property.name());
						if (p == null) {
							validation.addProblem(this.method, "This event method must define property ''{0}''; it"
											+ " is required by extended event type {1}", property.name(),
									event);
						} else if (!p.type().equals(property.type())) {
							validation.addProblem(this.method, "Type of property ''{0}'' is incompatible with "
											+ "extended event type {1} ({2} vs {3})", property.name(),
									event, p.type(), property.type());
						}
					}
				}
			}
		}

		public void collectMetrics(final MetricsCollector collector, final Validation validation) {
			final EventAnchor anchor = toAnchor(collector.getDefaultNamespace());
			final SubValidation subValidation = validation.on(this.method);
			this.parameters.collectMetrics(anchor, collector, subValidation);
		}

		/**
		 * The anchor nests the event under its parent activity's anchor.
		 */
		public EventAnchor toAnchor(final String defaultNamespace) {
			return new EventAnchor(defaultNamespace, this.name,
					this.parentActivity.toAnchor(defaultNamespace));
		}

		@Override
		public final String toString() {
			return this.parentActivity.id() + ":" + this.name + "(" + this.method + ")";
		}
	}

	/**
	 * A regular event is an end event when it is declared so or when it extends or repeats an end
	 * event.
	 */
	@Setter
	protected static class EventDeclaration extends AbstractEventDeclaration {
		private boolean endEvent;

		@Override
		Optional<ActivityId> getStartedActivity() {
			return Optional.empty();
		}

		@Override
		public void processEndComputation(final Validation validation) {
			// An explicit end qualifier is never cleared.
			if (!this.endEvent) {
				this.endEvent = isInheritedEndEvent() || isRepeatedEndEvent();
			}
		}

		@Override
		boolean isEndEvent() {
			return this.endEvent;
		}
	}

	/**
	 * An event that starts startedActivity; its ACTIVITY-kind parameters define that activity's
	 * properties.
	 */
	protected static class StartEventDeclaration extends AbstractEventDeclaration {
		@Setter
		protected ActivityId startedActivity;

		@Override
		Optional<ActivityId> getStartedActivity() {
			return Optional.of(this.startedActivity);
		}

		/**
		 * Start events are never end events, so extending an end event is reported.
		 */
		@Override
		public void processEndComputation(final Validation validation) {
			if (isInheritedEndEvent()) {
				validation.addProblem(this.method, "A start event cannot inherit an end event");
			}
		}

		public List<ApiProperty> validateStartedActivityProperties(final Validation validation) {
			return this.parameters.validateProperties(PropertyKind.ACTIVITY_PROPERTY,
					validation.on(this.method));
		}

		private Stream<SimpleProperty> getActivityProperties() {
			return this.parameters.getSingleProperties(SimpleProperty.class)
					.filter(p -> p.getKind() == PropertyKind.ACTIVITY_PROPERTY);
		}

		private SimpleProperty getActivityProperty(final String name) {
			return getActivityProperties()
					.filter(p -> p.getName().equals(name))
					.findAny()
					.orElse(null);
		}

		/**
		 * Every property that an ancestor activity marks required must be declared, and declared
		 * required, by this start event.
		 */
		public void postValidateStartedActivityProperties(final ApiActivity startedActivity,
				final Validation validation) {
			for (final ApiActivity e : startedActivity.getExtendedActivities()) {
				for (final ApiProperty prop : e.getProperties()) {
					if (prop.required()) {
						final SimpleProperty localProp = getActivityProperty(prop.name());
						if (localProp == null) {
							validation.addProblem(this.method,
									"Activity property ''{0}'' must be declared by this event because it returns"
											+ " an activity of type {1} (property defined as required by inherited activity "
											+ "type {2})", prop.name(), startedActivity, e);
						} else if (!localProp.isRequired()) {
							validation.addProblem(this.method,
									"Activity property ''{0}'' must be declared as required by this event "
											+ "because it returns an activity of type {1} (property defined as required by "
											+ "inherited activity type {2})", prop.name(),
									startedActivity, e);
						}
					}
				}
			}
		}

		/**
		 * Start events returning an external activity must match its properties exactly: required
		 * ones present and required, types equal, and nothing extra.
		 */
		public void validatePropertiesAreCompatibleWithExternalActivity(
				final ApiActivity startedApiActivity, final Validation validation) {
			// 1. check existing properties
			validateExternalActivityPropertiesAreFulfilled(startedApiActivity, validation);
			// 2. check if there are extra locally declared properties
			validateExternalActivityPropertiesHaveNoExtra(startedApiActivity, validation);
		}

		private void validateExternalActivityPropertiesAreFulfilled(
				final ApiActivity startedApiActivity, final Validation validation) {
			for (final ApiProperty prop : startedApiActivity.getProperties()) {
				final SimpleProperty localProp = getActivityProperty(prop.name());
				if (localProp == null) {
					if (prop.required()) {
						validation.addProblem(this.method,
								"Activity property ''{0}'' must be declared by this event because it returns "
										+ "an activity of type {1} (declared in schema {2})", prop.name(),
								this.startedActivity, startedApiActivity.getLog().getCoordinates());
					}
					// Optional external properties may be omitted; the type check below only
					// applies to properties declared here.
					continue;
				}
				if (!localProp.isRequired() && prop.required()) {
					validation.addProblem(this.method,
							"Activity property ''{0}'' must be declared as required by this event because it "
									+ "returns an activity of type {1} (property defined as required in schema {2})"
							, prop.name(), this.startedActivity,
							startedApiActivity.getLog().getCoordinates());
				}
				final ApiProperty apiProperty = localProp.validateProperty();
				if (!apiProperty.type().equals(prop.type())) {
					validation.addProblem(this.method,
							"Activity property ''{0}'' must have type {1} because this event returns an "
									+ "activity of type {2} (declared in schema {3})", prop.name(),
							prop.type(), this.startedActivity,
							startedApiActivity.getLog().getCoordinates());
				}
			}
		}

		/**
		 * Any ACTIVITY-kind property unknown to the external activity is reported.
		 */
		private void validateExternalActivityPropertiesHaveNoExtra(
				final ApiActivity startedApiActivity, final Validation validation) {
			getActivityProperties().forEach(p -> {
				if (startedApiActivity.getProperty(p.getName()) == null) {
					validation.addProblem(this.method,
							"Activity property ''{0}'' cannot be declared because this event returns an "
									+ "activity of type {1} (declared in schema {2}). An event returning an "
									+ "activity declared in another schema cannot redefine the properties of this "
									+ "activity.", p.getName(), this.startedActivity,
							startedApiActivity.getLog().getCoordinates());
				}
			});
		}

		@Override
		boolean isEndEvent() {
			return false;
		}

		/**
		 * Event-level metrics are anchored on the event; activity-property metrics are anchored on
		 * the started activity.
		 */
		@Override
		public void collectMetrics(final MetricsCollector collector, final Validation validation) {
			super.collectMetrics(collector, validation);
			final ActivityAnchor anchor = this.startedActivity.toAnchor(collector.getDefaultNamespace());
			this.parameters.getSingleProperties(RegularProperty.class)
					.filter(p -> p.getKind() == PropertyKind.ACTIVITY_PROPERTY)
					.forEach(p -> p.collectMetrics(anchor, collector, validation.on(this.method)));
		}
	}

	/**
	 * Holders whose property is an event type contribute that type's resolved extended types;
	 * other holders contribute nothing.
	 */
	private static abstract class PropertyCollection extends AbstractPropertyCollection {
		protected Stream<EventTypeDeclaration> computeExtendedEventTypes() {
			return stream()
					.map(PropertyHolder::getProperty)
					.filter(EventTypeDeclaration.class::isInstance)
					.map(EventTypeDeclaration.class::cast)
					.flatMap(EventTypeDeclaration::getResolvedExtendedEventTypes);
		}

		public Stream<ApiAbstractEvent> computeExtendedApiEventTypes(
				final Map<EventTypeDeclaration, ApiAbstractEvent> localEventTypes) {
			return computeExtendedEventTypes().map(etd -> etd.toApiEvent(localEventTypes));
		}
	}

	/**
	 * The scanned parameters of one event method, in declaration order, decorators already merged.
	 */
	@RequiredArgsConstructor
	private static class ScannedEventParameters extends PropertyCollection {
		private final List<ScannedParameter> parameters;

		@Override
		protected Stream<ScannedParameter> stream() {
			return this.parameters.stream();
		}

		public ApiParameterSet validateApiParameterSet(final boolean startEvent,
				final Validation validation) {
			return new ApiParameterSet(this.parameters.stream()
					.map(p -> p.validateApiParameter(startEvent,
							validation))
					.toList());
		}
	}

	/**
	 * Wraps one method parameter; decorators attached to it are other parameters of the same
	 * method.
	 */
	private static class ScannedParameter extends PropertyHolder {
		private final int paramIndex;

		private final java.lang.reflect.Parameter parameter;

		public ScannedParameter(final int paramIndex,
				final java.lang.reflect.Parameter parameter, final Property property) {
			super(property);
			this.paramIndex = paramIndex;
			this.parameter = parameter;
		}

		@Override
		protected Object getWhere() {
			return this.parameter;
		}

		/**
		 * Own index first, then one per decorator: with two decorators at indices 3 and 5 on
		 * parameter 1 the result is [1, 3, 5].
		 */
		private int[] getParamIndices() {
			final int[] paramIndices = new int[1 + this.decorators.size()];
			paramIndices[0] = this.paramIndex;
			for (int i = 0; i < this.decorators.size(); i++) {
				paramIndices[i + 1] = ((ScannedParameter) this.decorators.get(i)).paramIndex;
			}
			return paramIndices;
		}

		/**
		 * A null decorators list selects the single-argument form; otherwise one setter reads all
		 * the merged arguments.
		 */
		public ApiParameter validateApiParameter(final boolean startEvent,
				final Validation validation) {
			if (this.decorators == null) {
				return new ApiSingleParameter(this.paramIndex,
						this.property.toSetter(startEvent, validation.on(this.parameter)), this.parameter);
			}
			return new ApiMultiParameter(getParamIndices(),
					this.property.toSetter(startEvent, getDecoratingProperties(), validation.on(this.parameter)),
					this.parameter);
		}
	}

	/**
	 * Points to an event either still being declared locally or already built in a dependency, so
	 * extend and repeat logic can treat both alike.
	 */
	private interface EventReference {

		ApiConcreteEvent toApiConcreteEvent(
				Map<EventOverload, ApiConcreteEvent> localConcreteEventTypes);


		boolean parentHasActivityInterface(final Class<?> type);

		boolean isEnd();

		boolean isSame(EventReference ref);

		boolean isSame(ApiEvent event);

		Class<?> getDefiningActivityInterface();
	}

	/**
	 * Flattens every overload's properties, groups them by name, and merges each group. Example
	 * with two overloads: "x" required in both stays required; "y" present in only one becomes
	 * optional.
	 */
	static List<ApiProperty> validateOverloads(final int overloadsCount,
			final Stream<List<ApiProperty>> propertyOverloads, final Consumer<String> propertyTypeClash,
			final Consumer<String> propertyConstantClash, final Consumer<String> propertyTraitsClash) {
		return propertyOverloads
				.flatMap(Collection::stream)
				.collect(Collectors.groupingBy(ApiProperty::name))
				.values()
				.stream()
				.map(props -> validateSameProperties(props, overloadsCount, propertyTypeClash,
						propertyConstantClash, propertyTraitsClash))
				.toList();
	}

	private static ApiProperty validateSameProperties(final List<ApiProperty> props,
			final int overloadsCount, final Consumer<String> propertyTypeClash,
			final Consumer<String> propertyConstantClash, final Consumer<String> propertyTraitsClash) {
		// Fewer occurrences than overloads means some overload lacks the property, so it cannot be
		// required.
		boolean optional = props.size() < overloadsCount;
		final ApiProperty first = props.get(0);
		if (props.stream()
				.map(ApiProperty::type)
				.distinct()
				.count() > 1L) {
			propertyTypeClash.accept(first.name());
			return props.get(0);
		}
		// Traits are compared as sets, so the same traits in a different order are not a clash.
		if (props.stream()
				.map(ApiProperty::traits)
				.map(HashSet::new)
				.distinct()
				.count() > 1L) {
			propertyTraitsClash.accept(first.name());
			return props.get(0);
		}
		if (props.stream()
				.map(ApiProperty::constantValue)
				.distinct()
				.count() > 1L) {
			propertyConstantClash.accept(first.name());
			return props.get(0);
		}
		if (!optional && props.stream()
				.anyMatch(p -> !p.required())) {
			optional = true;
		}
		return new ApiProperty(first.name(), first.type(), !optional, first.constantValue(), first.traits());
	}

	/**
	 * Checks if the specified type identifies an event type shortcut.
	 *
	 * @param type
	 *            the type to check.
	 * @return the event type declaration if this is shortcut, null otherwise.
	 */
	private @Nullable EventTypeDeclaration processPotentialEventTypeShortcut(final Class<?> type) {
		if (type.isAnnotation()) {
			final LogEventTypeShortcut shortcut = type.getAnnotation(LogEventTypeShortcut.class);
			// Blacklisted shortcuts return null at once, which keeps the same problem from being
			// reported again.
			if (shortcut != null && !this.blacklistedShorcuts.contains(type)) {
				final EventTypeDeclaration eventType = processPotentialEventType(shortcut.value());
				if (eventType == null) {
					this.blacklistedShorcuts.add(type);
					this.validation.addProblem(type,
							"The type referenced in @{0} is not an event interface: {1}",
							ANN_EVENT_TYPE_SHORTCUT, shortcut.value().getName());
				}
				return eventType;
			}
		}
		return null;
	}

	/**
	 * The external lookup runs first so the declaration can record the dependency's event. A null
	 * annotation result means the type is not an event interface.
	 */
	private EventTypeDeclaration processPotentialEventType(final Class<?> type) {
		final EventTypeDeclaration eventType = this.classToEvent.get(type);
		if (eventType != null) {
			return eventType;
		}
		final ApiAbstractEvent external = getExternalAbstractEventType(type);

		final EventAnnotation annotation = EventAnnotation.processEventAnnotation(type, this.validation);
		return annotation != null ? processEventType(type, annotation, external) : null;
	}

	/**
	 * Equality comes from the wrapped event, so sets and removeAll treat two references to one
	 * event as equal.
	 */
	@RequiredArgsConstructor
	@EqualsAndHashCode
	private static class ExternalEventReference implements EventReference {
		private final ApiConcreteEvent event;

		@Override
		public ApiConcreteEvent toApiConcreteEvent(
				final Map<EventOverload, ApiConcreteEvent> localConcreteEventTypes) {
			return this.event;
		}

		@Override
		public boolean parentHasActivityInterface(final Class<?> type) {
			return this.event.getParentActivity().getActivityInterface() == type;
		}

		@Override
		public boolean isEnd() {
			return this.event.isEnd();
		}

		@Override
		public boolean isSame(final EventReference ref) {
			// isSame compares by identity, unlike equals.
			return (ref instanceof ExternalEventReference) &&
					((ExternalEventReference) ref).event == this.event;
		}

		@Override
		public boolean isSame(final ApiEvent event) {
			return event == this.event;
		}

		@Override
		public Class<?> getDefiningActivityInterface() {
			return this.event.getParentActivity().getActivityInterface();
		}

		@Override
		public String toString() {
			return this.event.toString();
		}
	}

	/**
	 * Wraps a local declaration; its concrete event is resolved lazily, once the overload map
	 * exists.
	 */
	@RequiredArgsConstructor
	@EqualsAndHashCode
	private static class LocalEventReference implements EventReference {
		private final AbstractEventDeclaration declaration;

		@Override
		public ApiConcreteEvent toApiConcreteEvent(
				final Map<EventOverload, ApiConcreteEvent> localConcreteEventTypes) {
			return this.declaration.computeApiEvent(localConcreteEventTypes);
		}

		@Override
		public boolean parentHasActivityInterface(final Class<?> type) {
			return this.declaration.parentActivity.getActivityInterface() == type;
		}

		@Override
		public boolean isEnd() {
			return this.declaration.isEndEvent();
		}

		@Override
		public boolean isSame(final EventReference ref) {
			return (ref instanceof LocalEventReference) &&
					((LocalEventReference) ref).declaration == this.declaration;
		}

		/**
		 * A local declaration has no built ApiEvent yet, so it never matches one.
		 */
		@Override
		public boolean isSame(final ApiEvent event) {
			return false;
		}

		@Override
		public Class<?> getDefiningActivityInterface() {
			return this.declaration.getParentActivity().getActivityInterface();
		}

		@Override
		public String toString() {
			return this.declaration.toString();
		}
	}

	/**
	 * Walks activity hierarchies gathering event references. The base methods accept every offer
	 * and report true; subclasses filter by type, name or signature.
	 */
	@RequiredArgsConstructor
	private abstract static class EventsCollector {
		private final ApiScanner<?> scanner;

		/**
		 * Prevents visiting the same external activity twice when hierarchies share ancestors.
		 */
		private final Set<ApiActivity> visitedExternal = new HashSet<>();

		@Getter
		private final Set<EventReference> result = new HashSet<>();

		public abstract boolean acceptsType(Class<?> activityInterface);

		public boolean addReference(final AbstractEventDeclaration event) {
			this.result.add(new LocalEventReference(event));
			return true;
		}

		public boolean addReference(final ApiConcreteEvent event) {
			this.result.add(new ExternalEventReference(event));
			return true;
		}

		/**
		 * Ancestors are searched only when this activity yields no accepted event.
		 */
		public void collectExternal(final ApiActivity activity) {
			if (!this.visitedExternal.add(activity)) {
				return;
			}
			if (!collectInApiActivity(activity)) {
				// process extended activities
				activity.getExtendedActivities().forEach(this::collectExternal);
			}
		}

		/**
		 * Scans every dependency's concrete events whose parent is this activity by identity. The
		 * reduce consumes the whole stream, so every match is added, not just the first.
		 */
		private boolean collectInApiActivity(final ApiActivity activity) {
			if (!acceptsType(activity.getActivityInterface())) {
				return false;
			}
			// add the concrete events of this activity found in the dependencies
			boolean found = false;
			for (final DependencyDeclaration dep : this.scanner.dependencies) {
				found |= dep.getImpl()
						.getAllEvents()
						.filter(ApiConcreteEvent.class::isInstance)
						.map(ApiConcreteEvent.class::cast)
						.filter(e -> e.getParentActivity() == activity)
						.map(this::addReference)
						.reduce(false, Boolean::logicalOr);
			}
			return found;
		}
	}

	@FunctionalInterface
	private interface ExtendEventDirectiveResolver {
		Optional<EventReference> resolve(EventExtendDirective directive, ActivityId context,
				AbstractEventDeclaration exclude, Object where);
	}

	@FunctionalInterface
	private interface EventsWithSameSignatureFinder {
		Set<EventReference> find(AbstractEventDeclaration reference, Class<?> onlyIn);
	}

	@FunctionalInterface
	private interface EventFromMethodFinder {
		EventReference find(Method method);
	}

	/**
	 * The declaring event itself and inherited copies are excluded; exactly one match is needed,
	 * and zero or several are reported and yield empty.
	 */
	private Optional<EventReference> resolveEventExtend(final EventExtendDirective directive,
			final ActivityId context, final AbstractEventDeclaration exclude, final Object where) {
		final EventsCollector collector = new EventsCollector(this){
			@Override
			public boolean acceptsType(final Class<?> activityInterface) {
				return directive.matchesType(activityInterface);
			}

			@Override
			public boolean addReference(final AbstractEventDeclaration event) {
				if (event != exclude &&
						directive.matchesName(event.name) &&
						!event.isInheritedMethod()) {
					return super.addReference(event);
				}
				return false;
			}

			@Override
			public boolean addReference(final ApiConcreteEvent event) {
				if (directive.matchesName(event.getId())) {
					return super.addReference(event);
				}
				return false;
			}
		};
		context.collectEvents(collector);
		switch (collector.getResult().size()) {
			case 0:
				this.validation.addProblem(where,
						"The event specified in @{0}.extend/extendFrom ({1}) does not exist.", ANN_EVENT,
						directive.toString());
				return Optional.empty();
			case 1:
				return Optional.of(collector.getResult().iterator().next());
			default:
				this.validation.addProblem(where,
						"@{0}.extend ({1}) is ambiguous as multiple parent activities define an event with "
								+ "this name. Specifiy extendFrom to disambiguate between the following "
								+ "activity classes:\n\t- {2}", ANN_EVENT, directive.toString(),
						collector.getResult()
								.stream()
								.map(EventReference::getDefiningActivityInterface)
								.map(Class::getName)
								.collect(Collectors.joining("\n\t- ")));
				return Optional.empty();
		}
	}

	/**
	 * Local candidates must belong to a different activity than the reference. Because the
	 * reference's own events are refused, the search climbs from its activity into the ancestors.
	 */
	private Set<EventReference> findRepeatedEvents(final AbstractEventDeclaration reference,
			final Class<?> onlyIn) {
		final EventsCollector collector = new EventsCollector(this){
			@Override
			public boolean acceptsType(final Class<?> activityInterface) {
				return onlyIn == null || onlyIn == activityInterface;
			}

			@Override
			public boolean addReference(final AbstractEventDeclaration event) {
				if (event.getParentActivity() != reference.getParentActivity() &&
						reference.isRepeatedEventOf(event)) {
					return super.addReference(event);
				}
				return false;
			}

			@Override
			public boolean addReference(final ApiConcreteEvent event) {
				if (reference.isRepeatedEventOf(event)) {
					return super.addReference(event);
				}
				return false;
			}
		};
		reference.parentActivity.collectEvents(collector);
		return collector.getResult();
	}

	/**
	 * Local activities are searched first, then each dependency's methods; only event methods are
	 * returned, and null means no owner was found.
	 */
	private EventReference findEventForMethod(final Method method) {
		// lookup the existing local events
		for (final ActivityId elem : this.localTypeToActivity.values()) {
			final AbstractEventDeclaration ret =
					elem.getDeclaredEvents().filter(ev -> ev.isAssociatedToMethod(method)).findAny().orElse(
							null);
			if (ret != null) {
				return new LocalEventReference(ret);
			}
		}

		// lookup in the external dependencies
		for (final DependencyDeclaration d : this.dependencies) {
			final ApiMethod ret =
					d.getImpl().getAllMethods().filter(m -> m.method.equals(method)).findAny().orElse(null);
			if (ret instanceof ApiEventMethod) {
				return new ExternalEventReference(((ApiEventMethod) ret).event);
			}
		}
		return null;
	}

	/**
	 * Fills {@code collectedEventTypes} with the base event interface types found in the passed {@code classes}.
	 * <p>
	 * If a class is an event interface, adds it to {@code collectedEventTypes}.
	 * <p>
	 * If a class is not an event interface, this method calls itself recursively with the parent classes.
	 */
	private void collectEventInterfaces(final Class<?>[] classes,
			final Collection<EventTypeDeclaration> collectedEventTypes) {
		for (final Class<?> c : classes) {
			final EventTypeDeclaration type = processPotentialEventType(c);
			if (type != null) {
				collectedEventTypes.add(type);
			} else {
				collectEventInterfaces(c.getInterfaces(), collectedEventTypes);
			}
		}
	}

	/**
	 * Extended types come from super interfaces, implement entries and shortcut annotations. The
	 * declaration is registered before its methods are scanned, so a getter returning the same
	 * event type finds the memo.
	 */
	private EventTypeDeclaration processEventType(final Class<?> type, final EventAnnotation annotation,
			final ApiAbstractEvent external) {
		final Set<EventTypeDeclaration> extendedEventTypes = new HashSet<>();
		collectEventInterfaces(type.getInterfaces(), extendedEventTypes);
		collectImplementedEvents(type, annotation, extendedEventTypes);
		collectImplementedShortcutsEvents(type, extendedEventTypes);

		final EventTypeDeclaration decl = new EventTypeDeclaration(type,
				annotation.name(type.getSimpleName()), annotation.isGenerateSchema(), extendedEventTypes,
				external);
		this.properties.extractAnnotations(type, PropertyKind.EVENT_PROPERTY, decl);
		this.classToEvent.put(type, decl);

		final List<EventFieldDeclaration> fields = decl.getFields();
		for (final Method m : type.getMethods()) {
			final EventFieldDeclaration field = processEventMethod(m);
			if (field != null) {
				fields.add(field);
			}
		}
		processDecorators(fields);
		return decl;
	}

	/**
	 * Every method of an event interface must be a no-argument getter; its return type decides the
	 * field's property.
	 */
	private EventFieldDeclaration processEventMethod(final Method method) {
		final Class<?> rt = method.getReturnType();
		if (method.getParameterCount() > 0 || rt == Void.TYPE) {
			this.validation.addProblem(method, "unexpected method signature; an event method must "
					+ "have no parameters and a non-void return type");
			return null;
		}
		return new EventFieldDeclaration(method,
				processProperty(method.getName(), method, rt, PropertyKind.EVENT_PROPERTY));
	}

	/**
	 * Plain class types are tried as event types, then activities, before general property
	 * handling; parameterized types go straight to PropertiesScanner.
	 */
	private Property processProperty(final String name, final AnnotatedElement annotated,
			final Type type, final PropertyKind defaultPropertyKind) {
		if (type instanceof Class) {
			final Class<?> clazz = (Class<?>) type;
			final EventTypeDeclaration eventType = processPotentialEventType(clazz);
			if (eventType != null) {
				return eventType;
			}
			final ActivityId activityType = processPotentialActivityType(clazz);
			if (activityType != null) {
				return new ActivityProperty(activityType);
			}
		}
		return this.properties.processProperty(name, annotated, type, defaultPropertyKind);
	}

	/**
	 * An event interface; as a Property it lets a parameter or getter of this type spread its
	 * fields into the event.
	 */
	@RequiredArgsConstructor
	private static class EventTypeDeclaration extends PropertyCollection implements Property {
		private final Class<?> type;

		private final String id;

		@Getter
		private final List<EventFieldDeclaration> fields = new ArrayList<>();

		@Getter
		private final boolean generateSchema;

		private final Set<EventTypeDeclaration> extendedTypes;

		private final ApiAbstractEvent externalEvent; // optional, null if this is a local event

		@Override
		protected Stream<EventFieldDeclaration> stream() {
			return this.fields.stream();
		}

		@SuppressWarnings("checkstyle:unused")
		@Override
		public ApiEventSetter toSetter(final boolean startEvent, final SubValidation validation) {
			// One field setter per getter, in field order.
			return new ApiEventSetter(this.fields.stream()
					.map(efd -> efd.toSetter(startEvent, validation))
					.toList());
		}


		/**
		 * Only local types with generateSchema get their own abstract event.
		 */
		public Optional<ApiAbstractEvent> validateApiEvent(final Validation validation) {
			if (this.externalEvent == null && this.generateSchema) {
				final List<ApiProperty> eventProperties = validateProperties(PropertyKind.EVENT_PROPERTY,
						validation.on(this.type));
				return Optional.of(new ApiAbstractEvent(this.id, eventProperties, this.type));
			}
			return Optional.empty();
		}

		@Override
		public Stream<EventTypeDeclaration> computeExtendedEventTypes() {
			return Stream.concat(super.computeExtendedEventTypes(),
					this.extendedTypes.stream().flatMap(EventTypeDeclaration::getResolvedExtendedEventTypes));
		}

		/**
		 * A type with a schema stands for itself; one without is passed through to its own
		 * extended types. Example: C extends B (no schema) extends A (schema) makes C resolve to
		 * A.
		 */
		public Stream<EventTypeDeclaration> getResolvedExtendedEventTypes() {
			return this.generateSchema ? Stream.of(this) : computeExtendedEventTypes();
		}

		/**
		 * External events win; a local type without a schema is absent from the map and gives
		 * null.
		 */
		public ApiAbstractEvent toApiEvent(
				final Map<EventTypeDeclaration, ApiAbstractEvent> localEventTypes) {
			if (this.externalEvent != null) {
				return this.externalEvent;
			}
			return localEventTypes.get(this);
		}

		public void postValidate(final ApiEvent event,
				final Map<EventTypeDeclaration, ApiAbstractEvent> localEventTypes) {
			event.setExtendedEvents(
					computeExtendedApiEventTypes(localEventTypes).collect(Collectors.toSet()));
		}

		/**
		 * A local event type's anchor has no parent activity.
		 */
		private EventAnchor toAnchor(final String defaultNamespace) {
			if (this.externalEvent != null) {
				return this.externalEvent.toAnchor();
			}
			return new EventAnchor(defaultNamespace, this.id, null);
		}

		public void collectMetrics(final MetricsCollector collector, final Validation validation) {
			final EventAnchor anchor = toAnchor(collector.getDefaultNamespace());
			final SubValidation subValidation = validation.on(this.type);
			collectMetrics(anchor, collector, subValidation);
		}

		public boolean isExternalEventFor(final ApiEvent event) {
			return this.externalEvent == event;
		}

		@Override
		public String toString() {
			if (this.externalEvent != null) {
				return this.externalEvent.toString();
			}
			return this.id + " (" + this.type + ")";
		}
	}

	/**
	 * A getter of an event interface; decorators are other getters of the same interface.
	 */
	private static class EventFieldDeclaration extends PropertyHolder {
		private final Method method;

		public EventFieldDeclaration(final Method method, final Property property) {
			super(property);
			this.method = method;
		}

		@Override
		protected Object getWhere() {
			return this.method;
		}

		@SuppressWarnings("checkstyle:unused")
		public ApiEventField toSetter(final boolean startEvent, final SubValidation validation) {
			if (this.decorators == null) {
				return new ApiEventSingleField(this.method,
						this.property.toSetter(startEvent, validation));
			}
			return new ApiEventMultiField(getMultiMethods(),
					this.property.toSetter(startEvent, getDecoratingProperties(), validation));
		}

		/**
		 * The own method first, followed by each decorator's getter in attach order.
		 */
		private Method[] getMultiMethods() {
			final Method[] ret = new Method[this.decorators.size() + 1];
			ret[0] = this.method;
			for (int i = 0; i < this.decorators.size(); i++) {
				ret[i + 1] = ((EventFieldDeclaration) this.decorators.get(i)).method;
			}
			return ret;
		}

		@Override
		public String toString() {
			return "Event field getter (" + this.method + ")";
		}
	}

	/**
	 * A dependency log together with the factory getters that return its schema interface.
	 */
	@RequiredArgsConstructor
	private static class DependencyDeclaration {
		@Getter
		private final FluentLogImpl<?> impl;

		private List<Method> getters;

		public boolean isSchemaInterface(final Class<?> type) {
			return type == this.impl.schemaInterface();
		}

		/**
		 * The list is created only on the first getter; toApiDependency turns null into an empty
		 * list.
		 */
		public void addGetter(final Method m) {
			if (this.getters == null) {
				this.getters = new ArrayList<>(2);
			}
			this.getters.add(m);
		}

		public ApiDependency toApiDependency() {
			return new ApiDependency(this.impl,
					this.getters == null ? Collections.emptyList() : this.getters);
		}
	}

	/**
	 * A dispatch method with no activity, as used for CLOSE.
	 */
	@RequiredArgsConstructor
	private static class DispatchMethod {
		protected final Method method;

		protected final boolean definedByFactory;

		protected final DispatchOperation operation;

		public ApiDispatchMethod validate(final Map<ActivityId, ApiActivity> activities) {
			return new ApiDispatchMethod(this.method, null, this.definedByFactory, this.operation);
		}
	}

	/**
	 * A dispatch method bound to one activity, resolved to its ApiActivity during validate().
	 */
	private static class DispatchActivityMethod extends DispatchMethod {
		private final ActivityId activity;

		public DispatchActivityMethod(final Method method, final ActivityId activity,
				final boolean definedByFactory, final DispatchOperation operation) {
			super(method, definedByFactory, operation);
			this.activity = activity;
		}

		@Override
		public ApiDispatchMethod validate(final Map<ActivityId, ApiActivity> activities) {
			return new ApiDispatchMethod(this.method, activities.get(this.activity),
					this.definedByFactory, this.operation);
		}
	}
}
