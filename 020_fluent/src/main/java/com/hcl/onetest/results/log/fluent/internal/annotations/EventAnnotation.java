/*
 * Reads the LogEvent or LogEndEvent annotation from a method or an interface and records invalid
 * attribute combinations in a Validation. The result is wrapped so callers can query the name, end
 * qualifier, schema generation, repeatFrom and implemented types the same way. A LogEvent wins
 * when both annotations are present. A LogEndEvent turns into a single extend directive for the
 * event "end" restricted to Element. A method with neither annotation yields an empty instance,
 * while a class yields null in that case. The annotation is held as Object, so every query
 * dispatches on its runtime type.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.EventQualifier;
import com.hcl.onetest.results.log.fluent.annotations.LogEndEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.internal.Validation;
import com.hcl.onetest.results.log.fluent.schema.base.Element;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.Getter;

public class EventAnnotation {

    private Object annotation;

    @Getter
    private List<EventExtendDirective> extend;

    /**
     * Methods never get null: a missing annotation becomes a default instance with name "" and no
     * extend directives.
     */
    public static EventAnnotation processEventAnnotation(Method method, Validation validation) {
        return processEventAnnotation((AnnotatedElement) method, validation).orElseGet(EventAnnotation::new);
    }

    public static EventAnnotation processEventAnnotation(Class<?> type, Validation validation) {
        // Only interfaces are inspected at class level; any other class gets null without its
        // annotations being read.
        if (type.isInterface()) {
            return processEventAnnotation((AnnotatedElement) type, validation)
                    .filter(ann -> {
                        // repeatFrom() is the instance method, which maps the Object.class default
                        // to null, so a non-null value means the attribute was set. The filter
                        // always returns true, so the annotation is kept even after the problem is
                        // reported.
                        if (!ann.getExtend().isEmpty() || ann.repeatFrom() != null) {
                            validation.addProblem(type, "extend, extendFrom and repeatFrom attributes are only allowed on methods.");
                        }
                        return true;
                    })
                    .orElse(null);
        } else {
            return null;
        }

    }

    private static Optional<EventAnnotation> processEventAnnotation(AnnotatedElement element, Validation validation) {
        LogEvent event = element.getAnnotation(LogEvent.class);
        if (event != null) {
            return processEventAnnotation(element, event, validation);
        } else {
            LogEndEvent endEvent = element.getAnnotation(LogEndEvent.class);
            if (endEvent != null) {
                return Optional.of(new EventAnnotation(endEvent));
            } else {
                return Optional.empty();
            }
        }
    }

    private static Optional<EventAnnotation> processEventAnnotation(AnnotatedElement annotated, LogEvent event, Validation validation) {
        // Example: extend {"a","b"} with extendFrom {A.class} is accepted, pairing "a" with A and
        // leaving "b" unrestricted, but two extendFrom values for one extend name are rejected.
        // After any problem, an instance with no extend directives is still returned so processing
        // can continue.
        if (event.extendFrom().length > event.extend().length) {
            validation.addProblem(annotated, "{0} annotation: extendFrom has more values than extend; expect at most one extendFrom for each value specified in extend", AnnotationNames.ANN_EVENT);
            return Optional.of(new EventAnnotation(event, Collections.emptyList()));
        }

        // Object.class is the attribute's default and means repeatFrom was not given.
        if (event.extend().length > 0 && event.repeatFrom() != Object.class) {
            validation.addProblem(annotated, "{0} annotation: extend and repeatFrom cannot be used simultaneously", AnnotationNames.ANN_EVENT);
            return Optional.of(new EventAnnotation(event, Collections.emptyList()));
        }

        List<EventExtendDirective> extend;
        if (event.extend().length == 0) {
            extend = Collections.emptyList();
        } else {
            extend = new ArrayList<>(event.extend().length);
            for (int i = 0; i < event.extend().length; i++) {
                extend.add(new EventExtendDirective(event, i));
            }
        }

        return Optional.of(new EventAnnotation(event, extend));
    }

    public EventAnnotation(LogEvent annotation, List<EventExtendDirective> extend) {
        this.annotation = annotation;
        this.extend = extend;
    }

    public EventAnnotation(LogEndEvent annotation) {
        this.annotation = annotation;
        // An end event is treated as extending the event named "end", with the directive
        // restricted to type Element.
        this.extend = Collections.singletonList(new EventExtendDirective("end", Element.class));
    }

    public EventAnnotation() {
        annotation = null;
        extend = Collections.emptyList();
    }

    public boolean isEnd() {
        if (annotation instanceof LogEvent) {
            // A LogEvent marks an end event through the END qualifier, a LogEndEvent always is
            // one, and no annotation gives false.
            return Arrays.asList(((LogEvent) annotation).qualifiers()).contains(EventQualifier.END);
        } else {
            return annotation instanceof LogEndEvent;
        }
    }

    public String name(String defaultName) {
        String name = name();
        return name.isEmpty() ? defaultName : name;
    }

    public boolean isGenerateSchema() {
        if (annotation instanceof LogEvent) {
            return ((LogEvent) annotation).generateSchema();
        } else {
            return false;
        }
    }

    /**
     * Returns "" when there is no annotation; the final branch relies on the constructors only
     * ever storing null, LogEvent or LogEndEvent.
     */
    public String name() {
        if (annotation == null) {
            return "";
        } else if (annotation instanceof LogEvent) {
            return ((LogEvent) annotation).value();
        } else {
            return ((LogEndEvent) annotation).value();
        }
    }

    public Class<?> repeatFrom() {
        if (annotation instanceof LogEvent) {
            Class<?> type = ((LogEvent) annotation).repeatFrom();
            if (type == Object.class) {
                return null;
            } else {
                return type;
            }
        } else {
            return null;
        }
    }

    public List<Class<?>> implement() {
        if (annotation instanceof LogEvent) {
            Class<?>[] types = ((LogEvent) annotation).implement();
            return Arrays.asList(types);
        } else {
            return Collections.emptyList();
        }
    }

}
