/*
 * Turns reflectively read method elements and their annotations into property descriptors for a
 * fluent logging API, and reports misuse to a shared Validation instead of failing.
 * processProperty checks each element and dispatches it to a time, content-type or simple
 * property; simple properties become regular, attachment or converted-attachment properties,
 * depending on the schema type derived from the Java type. extractAnnotations fills a collection
 * with its element-level metrics and constant properties. It must run before that collection's
 * getSingleProperties or collectMetrics, since those read fields that only it sets. Enum classes
 * met along the way are cached, and validate() returns the locally declared ones.
 */
package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.fluent.annotations.AttachmentOption;
import com.hcl.onetest.results.log.fluent.annotations.LogActivityProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogConstantProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogContentType;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogPropertyTrait;
import com.hcl.onetest.results.log.fluent.annotations.LogPropertyType;
import com.hcl.onetest.results.log.fluent.annotations.LogTime;
import com.hcl.onetest.results.log.fluent.annotations.PropertyRequired;
import com.hcl.onetest.results.log.fluent.annotations.PropertyScope;
import com.hcl.onetest.results.log.fluent.annotations.StatsKey;
import com.hcl.onetest.results.log.fluent.annotations.StatsMetric;
import com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames;
import com.hcl.onetest.results.log.fluent.internal.annotations.PropertyAnnotation;
import com.hcl.onetest.results.log.fluent.internal.annotations.StatsKeyAnnotation;
import com.hcl.onetest.results.log.schema.BlobPropertyType;
import com.hcl.onetest.results.log.schema.PropertyTrait;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.util.DurationParser;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Lombok generates a constructor taking externalEnumProvider and validation, the two final fields
 * without an initializer.
 */
@RequiredArgsConstructor
class PropertiesScanner {

    /**
     * Caches one declaration per enum class, so each enum is resolved once whether it is external
     * or built from its values.
     */
    private final Map<Class<Enum<?>>, EnumTypeDeclaration> classToEnum = new HashMap<>();

    /**
     * Yields an already declared ApiEnum for a class, or null to make processEnumType build one
     * from the enum's constants.
     */
    private final Function<Class<?>, FluentLogImpl.ApiEnum> externalEnumProvider;
    /**
     * Receives every problem found; most methods report and then carry on with a fallback value
     * rather than throw.
     */
    private final Validation validation;

    /**
     * Returns only the non-external enums registered by the scanning done so far, in the HashMap's
     * iteration order.
     */
    List<FluentLogImpl.ApiEnum> validate() {
        return this.classToEnum.values().stream()
                .filter(etd -> !etd.isExternal())
                .map(EnumTypeDeclaration::getApiEnum)
                .toList();
    }

    /**
     * Base for a group of properties, such as one method's parameters; subclasses supply the
     * holders through stream().
     */
    static abstract class AbstractPropertyCollection {

        /**
         * Both fields stay null until PropertiesScanner.extractAnnotations assigns them for this
         * collection.
         */
        private StatsMetric[] metrics;
        private List<ConstantProperty> constantProperties;

        protected abstract Stream<? extends PropertyHolder> stream();

        /**
         * Builds a fresh lazy stream on each call, so every validation pass rescans the holders.
         * Decorating properties yield no single properties, so content-type properties never
         * appear here. Constant properties come after the holder-derived ones.
         */
        public Stream<SingleProperty> getSingleProperties() {
            Stream<SingleProperty> ret = stream()
                    .map(PropertyHolder::getProperty)
                    .flatMap(Property::getSingleProperties);
            if (!this.constantProperties.isEmpty()) ret = Stream.concat(ret, this.constantProperties.stream());
            return ret;
        }

        /**
         * Filters by runtime class, so asking for SimpleProperty returns regular, attachment and
         * constant properties alike.
         */
        public <T extends SingleProperty> Stream<T> getSingleProperties(Class<T> type) {
            return getSingleProperties()
                    .filter(type::isInstance)
                    .map(type::cast);
        }

        public boolean hasTimeProperty() {
            return getSingleProperties(TimeProperty.class).findAny().isPresent();
        }

        public boolean hasSimpleActivityProperties() {
            // Constant properties of activity kind also count, since ConstantProperty is a
            // SimpleProperty.
            return getSingleProperties(SimpleProperty.class)
                    .anyMatch(p -> (p.getKind() == PropertyKind.ACTIVITY_PROPERTY));
        }

        /**
         * Reports duplicate names, multiple time properties and, for event kind only, misplaced
         * stats keys, then returns the ApiProperty list even if problems were found. Properties of
         * the other kind are left out of the list, but the time check covers the whole collection.
         */
        public List<FluentLogImpl.ApiProperty> validateProperties(PropertyKind kind, Validation.SubValidation validation) {
            validatePropertiesUnicity(kind, validation);
            validateTimeProperty(validation);
            if (kind == PropertyKind.EVENT_PROPERTY) validatePartitionAnnotations(validation);
            return getSingleProperties(SimpleProperty.class)
                    .filter(p -> (p.getKind() == kind))
                    .map(SimpleProperty::validateProperty)
                    .toList();
        }

        /**
         * Groups by getName; for example, two event parameters both named "user" yield one problem
         * listing both declarations. Properties of the other kind are not compared, so an event
         * and an activity property may share a name.
         */
        private void validatePropertiesUnicity(PropertyKind kind, Validation.SubValidation validation) {
            getSingleProperties(SimpleProperty.class)
                    .filter(p -> (p.getKind() == kind))
                    .collect(Collectors.groupingBy(SimpleProperty::getName))
                    .forEach((name, props) -> {
                        if (props.size() > 1) {
                            validation.addProblem("property ''{0}'' is declared multiple times at: {1}", name, props);
                        }
                    });
        }

        /**
         * Counts time properties across the whole collection; a long and an Instant parameter both
         * annotated as time give one problem.
         */
        private void validateTimeProperty(Validation.SubValidation validation) {
            var timeProperties = getSingleProperties(TimeProperty.class)
                    .toList();
            if (timeProperties.size() > 1) {
                validation.addProblem("Event method has multiple properties annotated with @{0}: {1}",
                        AnnotationNames.ANN_TIME, timeProperties);
            }
        }

        /**
         * A stats key sets the partition of a property, and it is accepted only on activity
         * properties, so each event property carrying one gets its own problem.
         */
        private void validatePartitionAnnotations(Validation.SubValidation validation) {
            getSingleProperties(RegularProperty.class)
                    .filter(p -> (p.getKind() == PropertyKind.EVENT_PROPERTY))
                    .forEach(p -> {
                        if (p.getPartition() != null) {
                            validation.addProblem("Annotation @{0} is not allowed on property ''{1}''; this annotation is only accepted on activity properties", AnnotationNames.ANN_STATS_KEY, p.getName());
                        }
                    });
        }

        /**
         * First adds value metrics from each event RegularProperty; attachment properties carry an
         * empty metric array and add none. Then each element-level metric from extractAnnotations
         * is added as an event metric for the same anchor. Activity properties contribute nothing
         * here.
         */
        void collectMetrics(EventAnchor anchor, MetricsCollector collector, Validation.SubValidation validation) {
            getSingleProperties(RegularProperty.class)
                    .filter(p -> (p.getKind() == PropertyKind.EVENT_PROPERTY))
                    .forEach(p -> {
                        p.collectMetrics(anchor, collector, validation);
                    });

            for (var m : metrics) {
                collector.addEventMetric(anchor, m, validation);
            }
        }
    }

    enum PropertyKind {
        EVENT_PROPERTY, ACTIVITY_PROPERTY;
    }

    /**
     * A property can expand into single properties and produce the setter that writes its value
     * when the event is logged.
     */
    static interface Property {
        Stream<SingleProperty> getSingleProperties();

        LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation);

        /**
         * The decorator-aware form throws unless overridden; in this code only
         * ConvertedAttachmentProperty overrides it.
         */
        default LogSetters.ApiSetter toSetter(boolean startEvent, Property[] decorators, Validation.SubValidation validation) {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * A property that modifies another property instead of being logged itself, so it contributes
     * no single properties.
     */
    private static interface DecoratingProperty extends Property {
        boolean isDecoratorFor(Property other);

        void reportMissingTarget(Validation.SubValidation validation);

        void reportAmbiguousTarget(Validation.SubValidation validation, List<Property> candidates);

        @Override
        default Stream<SingleProperty> getSingleProperties() {
            return Stream.empty();
        }
    }

    /**
     * Pairs a property with where it was declared, which getDecorated uses to place problems, and
     * with the holders decorating it.
     */
    @RequiredArgsConstructor
    static abstract class PropertyHolder {
        @Getter
        protected final Property property;
        /**
         * Created on the first addDecorator call, so getDecoratingProperties needs at least one
         * decorator added first.
         */
        protected List<PropertyHolder> decorators;

        protected abstract Object getWhere();

        public void addDecorator(PropertyHolder decorator) {
            if (decorators == null) decorators = new ArrayList<>(1);
            decorators.add(decorator);
        }

        @SuppressWarnings("unchecked")
        public <T extends PropertyHolder> T getDecorated(List<T> siblings, Validation validation) {
            if (!(property instanceof DecoratingProperty)) return null;
            var dp = (DecoratingProperty) property;
            List<T> decorated = siblings.stream()
                    .filter(s -> (dp.isDecoratorFor(s.getProperty())))
                    .toList();
            if (decorated.size() == 1) return decorated.get(0);
            if (decorated.isEmpty()) {
                dp.reportMissingTarget(validation.on(getWhere()));
            } else {
                dp.reportAmbiguousTarget(validation.on(getWhere()), decorated.stream()
                        .map(PropertyHolder::getProperty)
                        .toList());
            }
            throw new NoSuchElementException();
        }

        protected final Property[] getDecoratingProperties() {
            return decorators.stream()
                    .map(PropertyHolder::getProperty)
                    .toArray(Property[]::new);
        }
    }

    /**
     * A property that is already atomic and stands for itself in the flattened stream.
     */
    static interface SingleProperty extends Property {
        @Override
        default Stream<SingleProperty> getSingleProperties() {
            return Stream.of(this);
        }
    }

    static interface SimpleProperty extends SingleProperty {
        String getName();

        PropertyKind getKind();

        boolean isRequired();

        FluentLogImpl.ApiProperty validateProperty();
    }

    /**
     * Lombok's constructor takes name, type, kind, required, schemaType, traits, metrics and
     * partition in field order.
     */
    @RequiredArgsConstructor
    static class RegularProperty implements SimpleProperty {
        protected final String name;
        protected final Type type;
        @Getter
        protected final PropertyKind kind;
        @Getter
        protected final boolean required;
        protected final PropertyType schemaType;
        private final List<PropertyTrait> traits;
        private final StatsMetric[] metrics;
        @Getter
        private final @Nullable StatsKeyAnnotation partition;

        /**
         * The name is null when the parameter name was unavailable at runtime;
         * processSimpleProperty still builds the property after reporting that, and the
         * hexadecimal hash code gives grouping and messages a key.
         */
        public String getName() {
            return name == null ? Integer.toHexString(hashCode()) : name;
        }

        @Override
        public FluentLogImpl.ApiProperty validateProperty() {
            // Regular properties carry no default value; only ConstantProperty supplies one.
            return new FluentLogImpl.ApiProperty(getName(), schemaType, required, null, traits);
        }

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation) {
            // The setter gets an optional flag, the negation of required, and the raw name without
            // the hash fallback.
            return LogSetters.createPropertySetter(kind, name, type, schemaType, !required);
        }

        public void collectMetrics(Anchor owner, MetricsCollector collector, Validation.SubValidation validation) {
            // One value metric per StatsMetric annotation found on the declaring element, keyed by
            // property name and schema type.
            for (var m : metrics) {
                collector.addValueMetric(owner, name, schemaType, m, validation);
            }
        }

    }

    /**
     * Used for IAbstractAttachment values, which are logged as they are; it takes no stats metrics
     * and no partition.
     */
    private static class AttachmentProperty extends RegularProperty {
        public AttachmentProperty(String name, Class<?> type, PropertyKind kind, boolean required, BlobPropertyType schemaType, List<PropertyTrait> traits) {
            super(name, type, kind, required, schemaType, traits, new StatsMetric[0], null);
        }

        protected final BlobPropertyType getBlobType() {
            // The cast holds because the only constructor accepts a BlobPropertyType.
            return (BlobPropertyType) schemaType;
        }

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation) {
            return LogSetters.createDirectAttachmentPropertySetter(kind, name, !required, getBlobType().contentType());
        }
    }

    /**
     * Used for values such as byte[], InputStream, File, Path or a String with a content type or
     * attachment options, which the setter converts into attachments using the given options.
     */
    private static class ConvertedAttachmentProperty extends AttachmentProperty {

        private final List<AttachmentOption> attachmentOptions;

        public ConvertedAttachmentProperty(String name, Class<?> type, PropertyKind kind, boolean required, BlobPropertyType schemaType, List<PropertyTrait> traits, List<AttachmentOption> attachmentOptions) {
            super(name, type, kind, required, schemaType, traits);
            this.attachmentOptions = attachmentOptions;
        }

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation) {
            // Without a content-type decorator the content type can only come from the annotation,
            // so a generic blob type is reported. The setter is still built, with a null content
            // type.
            if (getBlobType().isGeneric()) {
                validation.addProblem("Either define a non-generic contentType for property ''{0}'' (using @{1}.{2}), or define a property annotated with @{3} to allow callers to specify the exact content type of the attachment",
                        name, AnnotationNames.ANN_PROPERTY, "contentType", AnnotationNames.ANN_CONTENT_TYPE);
            }
            return LogSetters.createConvertedAttachmentPropertySetter(kind, name, type, !required, attachmentOptions, null);
        }

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Property[] decorators, Validation.SubValidation validation) {
            // Counts content-type decorators; more than one is a problem. This form passes the
            // declared content type to the setter, where the undecorated form passes null.
            if (Stream.of(decorators)
                    .filter(ContentTypeProperty.class::isInstance)
                    .count() > 1) {
                validation.addProblem("Only one @{0}-annotated property can be specified per attachment property", AnnotationNames.ANN_CONTENT_TYPE);
            }
            return LogSetters.createConvertedAttachmentPropertySetter(kind, name, type, !required, attachmentOptions, getBlobType().contentType());
        }
    }

    @RequiredArgsConstructor
    private static class TimeProperty implements SingleProperty {
        private final Class<?> type;

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation) {
            return (type == long.class ? LogSetters.TIME_LONG_SETTER : LogSetters.TIME_INSTANT_SETTER);
        }
    }

    @RequiredArgsConstructor
    private static class ContentTypeProperty implements DecoratingProperty {
        private final @Nullable String propertyName;

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isDecoratorFor(Property other) {
            // A converted attachment also matches, since it extends AttachmentProperty. For
            // example, property "report" matches only the attachment named "report", while an
            // unnamed one matches every attachment and is ambiguous once there are two.
            if (!(other instanceof AttachmentProperty)) return false;
            if (propertyName == null) return true;
            var o = (AttachmentProperty) other;
            return o.getName().equals(propertyName);
        }

        @Override
        public void reportMissingTarget(Validation.SubValidation validation) {
            if (propertyName == null) {
                validation.addProblem("This property is annotated with @{0} but no attachment property could be found", AnnotationNames.ANN_CONTENT_TYPE);
            } else {
                validation.addProblem("This @{0} property refers to property \"{1}\" but no property with such a name could be found, or it is not an attachment property", AnnotationNames.ANN_CONTENT_TYPE, propertyName);
            }
        }

        @Override
        public void reportAmbiguousTarget(Validation.SubValidation validation, List<Property> candidates) {
            // Candidate names are joined by a bare comma, for example "log,screenshot".
            validation.addProblem("This @{0} property is ambiguous, add a 'property' attribute to specify which of the following attachment properties is referenced: {1}",
                    AnnotationNames.ANN_CONTENT_TYPE,
                    candidates.stream()
                            .map(p -> ((AttachmentProperty) p).getName())
                            .collect(Collectors.joining(",")));
        }
    }

    @RequiredArgsConstructor
    static class ConstantProperty implements SimpleProperty {

        @Getter
        private final String name;
        @Getter
        private final PropertyKind kind;
        private final PropertyType schemaType;
        private final Object constantValue;

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public FluentLogImpl.ApiProperty validateProperty() {
            // The constant value is whatever parseConstantValue produced, such as a Long, Double,
            // Boolean, String, Duration or an enum constant index.
            return new FluentLogImpl.ApiProperty(name, schemaType, true, constantValue, List.of());
        }

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation) {
            throw new UnsupportedOperationException();
        }
    }

    @RequiredArgsConstructor
    @Getter
    static class ActivityProperty implements SingleProperty {
        private final ApiScanner.ActivityId activityType;

        @Override
        public LogSetters.ApiSetter toSetter(boolean startEvent, Validation.SubValidation validation) {
            return (startEvent ? LogSetters.PARENT_SETTER : LogSetters.ACTIVITY_SETTER);
        }
    }

    /**
     * Records whether the ApiEnum came from externalEnumProvider; external enums are left out of
     * validate().
     */
    private static class EnumTypeDeclaration {
        @Getter
        private final FluentLogImpl.ApiEnum apiEnum;
        @Getter
        private final boolean isExternal;

        public EnumTypeDeclaration(Class<Enum<?>> enumClass, String id, List<String> values) {
            this.apiEnum = new FluentLogImpl.ApiEnum(id, enumClass, values);
            this.isExternal = false;
        }

        public EnumTypeDeclaration(FluentLogImpl.ApiEnum external) {
            this.apiEnum = external;
            this.isExternal = true;
        }
    }

    /**
     * Checks annotation exclusivity first, then picks by priority: time wins over content type,
     * and everything else becomes a simple property. For example, an element annotated with both
     * time and content type gets a problem and is still handled as a time property.
     */
    Property processProperty(String name, AnnotatedElement annotated, Type type, PropertyKind defaultPropertyKind) {
        checkPropertyAnnotation(annotated);
        if (annotated.isAnnotationPresent(LogTime.class)) {
            return processTimeProperty(annotated, type);
        } else if (annotated.isAnnotationPresent(LogContentType.class)) {
            return processContentTypeProperty(annotated, type);
        } else {
            return processSimpleProperty(name, annotated, type, defaultPropertyKind);
        }
    }

    private void checkPropertyAnnotation(AnnotatedElement annotated) {
        // Counts the five property annotations; more than one gives a problem, but processing
        // continues.
        int count = 0;
        if (annotated.isAnnotationPresent(LogActivityProperty.class)) count++;
        if (annotated.isAnnotationPresent(LogTime.class)) count++;
        if (annotated.isAnnotationPresent(LogEventProperty.class)) count++;
        if (annotated.isAnnotationPresent(LogProperty.class)) count++;
        if (annotated.isAnnotationPresent(LogContentType.class)) count++;

        if (count > 1) {
            validation.addProblem(annotated, "A property may be annotated by at most one of @{0}, @{1}, @{2}, @{3} and @{4}",
                    AnnotationNames.ANN_ACTIVITY_PROPERTY, AnnotationNames.ANN_EVENT_PROPERTY, AnnotationNames.ANN_PROPERTY,
                    AnnotationNames.ANN_TIME, AnnotationNames.ANN_CONTENT_TYPE);
        }
    }

    /**
     * Maps a Java type to a schema type, or null when unsupported, which the caller replaces with
     * STRING. The checks run in order: enum, attachment-capable class, String with a content type
     * or attachment options, array, raw collection or map, then simple types. Generic types go
     * through getContainerPropertyType. For example, byte[] becomes a blob, int[] a list of
     * INTEGER, and a String with content type "text/plain" a blob of that type.
     */
    private PropertyType getPropertyType(Type type, PropertyAnnotation annotation, Validation.SubValidation subValidation) {
        if (type instanceof Class) {
            var clazz = (Class<?>) type;
            if (clazz.isEnum()) {
                return new FluentLogImpl.ApiEnumPropertyType(processEnumType((Class<Enum<?>>) type).getApiEnum());
            }
            if (isAnnotationType(clazz)) {
                var contentType = annotation.getContentType(validation);
                return contentType == null ? PropertyType.BLOB_GENERIC : PropertyType.blobType(contentType);
            }
            if (clazz == String.class) {
                var contentType = annotation.getContentType(validation);
                if (contentType != null) {
                    return PropertyType.blobType(contentType);
                } else if (!annotation.getAttachmentOptions().isEmpty()) {
                    return PropertyType.BLOB_GENERIC;
                }
            }
            // Placed here so that byte[] is caught earlier as a blob rather than becoming a list
            // of INTEGER.
            if (clazz.isArray()) { // has to be put after BLOB management
                var itemType = getPropertyType(clazz.getComponentType(), annotation, subValidation);
                return PropertyType.list(itemType);
            }
            if (Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz)) {
                // A raw List or Map lacks its element type, so the item schema cannot be derived.
                subValidation.addProblem("Non-parameterized Collection or Map types are not supported. Add type parameters");
                return null;
            }
            // A plain String with no content type or options reaches this line and becomes STRING
            // or JSON.
            return getSimplePropertyType(clazz, annotation.getType());
        } else if (type instanceof ParameterizedType) {
            return getContainerPropertyType((ParameterizedType) type, annotation, subValidation);
        } else {
            return null;
        }
    }

    /**
     * Only String honours the JSON override. For example, short and Long map to INTEGER, Float to
     * FLOAT, and char to null.
     */
    private static PropertyType getSimplePropertyType(Class<?> type, LogPropertyType typeOverride) {
        if (type == String.class) {
            return typeOverride == LogPropertyType.JSON ? PropertyType.JSON_GENERIC : PropertyType.STRING;
        } else if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) {
            return PropertyType.INTEGER;
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return PropertyType.FLOAT;
        } else if (type == boolean.class || type == Boolean.class) {
            return PropertyType.BOOLEAN;
        } else if (type == Duration.class) {
            return PropertyType.DURATION;
        } else {
            return null;
        }
    }

    /**
     * List, Set and Collection become lists of their element schema; Map becomes a map only with
     * String keys. Nesting recurses, so List<Map<String, Integer>> maps to a list of maps of
     * INTEGER. Other generic types, such as Optional, return null.
     */
    private PropertyType getContainerPropertyType(ParameterizedType type, PropertyAnnotation annotation, Validation.SubValidation subValidation) {
        var rawType = (Class<?>) type.getRawType();
        if (rawType == List.class || rawType == Set.class || rawType == Collection.class) {
            var typeArgs = type.getActualTypeArguments();
            var itemType = getPropertyType(typeArgs[0], annotation, subValidation);
            return PropertyType.list(itemType);
        } else if (rawType == Map.class) {
            var typeArgs = type.getActualTypeArguments();
            // A Map<Integer, String> fails this check and is reported against the parameterized
            // type itself.
            if (typeArgs[0] != String.class) {
                validation.addProblem(type, "Map properties are only supported with String keys");
                return null;
            }
            var itemType = getPropertyType(typeArgs[1], annotation, subValidation);
            return PropertyType.map(itemType);
        } else {
            return null;
        }
    }

    /**
     * Boxed types accept null, so computePropertyRequired makes them optional by default.
     */
    private static boolean isWrapperType(Type type) {
        return (type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Double.class || type == Float.class || type == Boolean.class);
    }

    /**
     * Types that hold binary or file content and are therefore logged as attachments.
     */
    private static boolean isAnnotationType(Class<?> type) {
        return (type == byte[].class || InputStream.class.isAssignableFrom(type) || File.class == type || Path.class == type
                || IAbstractAttachment.class.isAssignableFrom(type));
    }

    /**
     * Matches by simple name only, so an annotation named Nullable from any package counts.
     */
    private static boolean hasNullableAnnotations(AnnotatedElement element) {
        for (var ann : element.getAnnotations()) {
            if ("Nullable".equals(ann.annotationType().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the enum as a side effect; returns true only when the class is an enum.
     */
    boolean processPotentialEnumType(Class<?> type) {
        return (doProcessPotentialEnumType(type) != null);
    }

    private EnumTypeDeclaration doProcessPotentialEnumType(Class<?> type) {
        if (type.isEnum()) {
            return processEnumType((Class<Enum<?>>) type);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private EnumTypeDeclaration processEnumType(Class<Enum<?>> enumClass) {

        return classToEnum.computeIfAbsent(enumClass, ec -> {

            // First try to resolve enum as external
            var external = externalEnumProvider.apply(enumClass);
            if (external != null) return new EnumTypeDeclaration(external);

            List<String> values;
            try {
                var valuesMethod = enumClass.getMethod("values");
                var members = (Enum<?>[]) valuesMethod.invoke(null);
                // The list keeps declaration order, which parseConstantValue relies on when
                // turning a constant name into an index.
                values = Stream.of(members)
                        .map(Object::toString) // Enum#toString may be overridden
                        .toList();
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                     | NoSuchMethodException | SecurityException e) {
                validation.addProblem(enumClass, "Unable to determine enumeration values ({0})", e.toString());
                values = Collections.emptyList();
            }

            return new EnumTypeDeclaration(enumClass, enumClass.getSimpleName(), values);
        });
    }

    /**
     * Stores the element's repeatable StatsMetric annotations and its constant properties into the
     * collection.
     */
    void extractAnnotations(AnnotatedElement element, PropertyKind defaultPropertyKind, AbstractPropertyCollection collection) {
        collection.metrics = element.getAnnotationsByType(StatsMetric.class);
        collection.constantProperties = processConstantProperties(element, defaultPropertyKind);
    }

    private TimeProperty processTimeProperty(AnnotatedElement annotated, Type type) {
        // Reported but not rejected; the property is still built with the given type.
        if (!(type == long.class || type == Instant.class)) {
            validation.addProblem(annotated, "Properties annotated with @{0} must be of type long or java.time.Instant", AnnotationNames.ANN_TIME);
        }
        return new TimeProperty((Class<?>) type);
    }

    private ContentTypeProperty processContentTypeProperty(AnnotatedElement annotated, Type type) {
        if (type != String.class) {
            validation.addProblem(annotated, "Properties annotated with @{0} must be of type String", AnnotationNames.ANN_CONTENT_TYPE);
        }
        // An empty property attribute means no target name, so the decorator matches any
        // attachment property.
        var propName = annotated.getAnnotation(LogContentType.class).property();
        return new ContentTypeProperty(propName.isEmpty() ? null : propName);
    }

    /**
     * DEFAULT defers to the context's kind; for example, an unscoped property on an element whose
     * default is EVENT_PROPERTY becomes an event property.
     */
    private static PropertyKind toPropertyKind(PropertyScope scope, PropertyKind defaultKind) {
        switch (scope) {
            case DEFAULT:
                return defaultKind;
            case ACTIVITY:
                return PropertyKind.ACTIVITY_PROPERTY;
            case EVENT:
                return PropertyKind.EVENT_PROPERTY;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Resolves the name, required flag, schema type, kind and traits, then builds an attachment
     * property for blob types or a regular one otherwise. A missing name is only reported, and the
     * property is still built.
     */
    private SimpleProperty processSimpleProperty(String name, AnnotatedElement annotated, Type type, PropertyKind defaultPropertyKind) {
        var annotation = PropertyAnnotation.getAnnotation(annotated);
        var actualName = annotation.getName(name);
        if (actualName == null) {
            validation.addProblem(annotated,
                    "parameter name is not available at runtime; either add -parameters to Java compiler arguments, or annotate the parameter with @{0} and specify the property name",
                    AnnotationNames.ANN_PROPERTY);
        }
        // Uses the declared type and the annotation's required setting before any schema type is
        // known.
        var required = computePropertyRequired(annotated, type, annotation.getRequired());
        var schemaType = getPropertyType(type, annotation, validation.on(annotated));
        // Types with no mapping, such as char or Optional<String>, are logged as strings; raw
        // collections also fall back here after their problem is reported.
        if (schemaType == null) schemaType = PropertyType.STRING;
        var actualKind = toPropertyKind(annotation.getPropertyScope(), defaultPropertyKind);
        List<PropertyTrait> traits = processTraits(annotated);

        if (schemaType instanceof BlobPropertyType) {
            return processAttachmentProperty(name, required, actualKind, traits, (Class<?>) type, annotation, (BlobPropertyType) schemaType);
        } else {
            // Content types and attachment options only make sense for blobs, so their presence is
            // checked and reported here.
            annotation.checkNoContentType(validation, type);
            annotation.checkNoAttachmentOptions(validation, type);

            // The partition stays null unless the element carries a StatsKey annotation.
            var partitionAnn = StatsKeyAnnotation.create(annotated.getAnnotation(StatsKey.class), validation.on(annotated));

            return new RegularProperty(annotation.getName(name), type, actualKind, required, schemaType, traits, annotated.getAnnotationsByType(StatsMetric.class), partitionAnn);
        }
    }

    /**
     * IAbstractAttachment values are logged directly, so attachment options on them are reported;
     * other blob types become converted attachments that keep the options.
     */
    private SimpleProperty processAttachmentProperty(String name, boolean required, PropertyKind propertyKind, List<PropertyTrait> traits, Class<?> type, PropertyAnnotation annotation, BlobPropertyType schemaType) {
        if (IAbstractAttachment.class.isAssignableFrom(type)) {
            annotation.checkNoAttachmentOptions(validation, type);
            return new AttachmentProperty(annotation.getName(name), type, propertyKind, required, schemaType, traits);
        } else {
            return new ConvertedAttachmentProperty(annotation.getName(name), type, propertyKind, required, schemaType, traits, annotation.getAttachmentOptions());
        }
    }

    private static boolean computePropertyRequired(AnnotatedElement annotated, Type type, PropertyRequired required) {
        switch (required) {
            case FALSE:
                return false;
            case TRUE:
                return true;
            default:
                if (type instanceof Class) {
                    if (((Class<?>) type).isPrimitive()) {
                        return true;
                    }
                }
                if (isWrapperType(type)) {
                    return false;
                }
                return !hasNullableAnnotations(annotated);
        }
    }

    /**
     * Picks each annotation whose type is meta-annotated with LogPropertyTrait; the trait name
     * comes from that meta-annotation and the value from the annotation's own value().
     */
    private static List<PropertyTrait> processTraits(AnnotatedElement element) {
        List<PropertyTrait> list = null;
        for (var ann : element.getAnnotations()) {
            var traitAnn = ann.annotationType().getAnnotation(LogPropertyTrait.class);
            if (traitAnn != null) {
                if (list == null) list = new ArrayList<>();
                var value = getTraitValue(ann);
                list.add(new PropertyTrait(traitAnn.value(), value));
            }
        }
        // Without traits the shared empty list is returned; otherwise a new ArrayList holding
        // them.
        return (list == null ? Collections.emptyList() : new ArrayList<>(list));
    }

    private static @Nullable String getTraitValue(Annotation ann) {
        try {
            final var method = ann.getClass().getMethod("value");
            return method.invoke(ann).toString();
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One entry per LogConstantProperty annotation; an entry that fails validation comes back as
     * null after its problem is reported.
     */
    protected List<ConstantProperty> processConstantProperties(AnnotatedElement annotated, PropertyKind defaultPropertyKind) {
        final var constants = annotated.getAnnotationsByType(LogConstantProperty.class);
        return Stream.of(constants)
                .map(c -> processConstantProperty(annotated, c, defaultPropertyKind))
                .toList();
    }

    private @Nullable ConstantProperty processConstantProperty(AnnotatedElement annotated, LogConstantProperty constant, PropertyKind defaultPropertyKind) {
        // An enum class here is registered through processEnumType, just as for parameter types.
        var schemaType = getConstantPropertyType(constant.type(), constant.typeOverride());
        if (schemaType == null) {
            validation.addProblem(annotated, "Unsupported type {1} for constant property {0}; supported types are String, Boolean, Long, Integer, Short, Byte, Double, Float, Duration and enumeration types",
                    constant.name(), constant.type().getName());
            return null;
        }
        var constantValue = parseConstantValue(constant.value(), schemaType);
        // Covers values that do not parse for the type, such as "abc" for an Integer or "maybe"
        // for a Boolean.
        if (constantValue == null) {
            validation.addProblem(annotated, "Unsupported value ''{2}'' for constant property {0} of type {1}",
                    constant.name(), constant.type(), constant.value());
            return null;
        }
        var actualKind = toPropertyKind(constant.scope(), defaultPropertyKind);
        return new ConstantProperty(constant.name(), actualKind, schemaType, constantValue);
    }

    /**
     * Converts the annotation's text to the stored value, or null when it does not fit. For
     * example, INTEGER "42" gives Long 42, FLOAT "1.5" gives 1.5, BOOLEAN "TRUE" gives true but
     * "yes" gives null, and ENUM "GREEN" among [RED, GREEN] gives 1. A NumberFormatException
     * becomes null.
     */
    private static @Nullable Object parseConstantValue(String value, PropertyType type) {
        try {
            return switch (type.kind()) {
                case STRING, JSON -> value;
                case INTEGER -> (Object) Long.parseLong(value);
                case FLOAT -> Double.parseDouble(value);
                case BOOLEAN ->
                        ("true".equalsIgnoreCase(value) ? Boolean.TRUE : "false".equalsIgnoreCase(value) ? Boolean.FALSE : null);
                // The text goes to DurationParser together with ChronoUnit.SECONDS.
                case DURATION -> DurationParser.parseDuration(value, ChronoUnit.SECONDS);
                case ENUM -> {
                    final int index = ((FluentLogImpl.ApiEnumPropertyType) type).getApi().getValues()
                            .indexOf(value);
                    // The index refers to the enum's values list, which is in declaration order; a
                    // name not in the list gives null.
                    yield (index == -1 ? null : index);
                }
                // Any other kind reaches this branch and throws IllegalStateException.
                default -> throw new IllegalStateException();
            };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Constants of enum type use the cached enum declaration; any other type goes through the
     * simple mapping, where only String honours the JSON override.
     */
    private PropertyType getConstantPropertyType(Class<?> clazz, LogPropertyType typeOverride) {
        if (clazz.isEnum()) {
            return new FluentLogImpl.ApiEnumPropertyType(processEnumType((Class<Enum<?>>) clazz).getApiEnum());
        } else {
            return getSimplePropertyType(clazz, typeOverride);
        }
    }
}
