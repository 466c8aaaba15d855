/*
 * Gives one view over the property annotations an element may carry (LogProperty,
 * LogActivityProperty and LogEventProperty), plus a fallback when none is present. getAnnotation
 * takes the first one found in that order, so the others on the same element are ignored.
 * Subclasses supply scope, name, type, requirement, attachment options and content type. The base
 * class handles name defaulting, checks that unsupported attributes are empty, and parses the
 * content type, reporting problems against the element held in the shared field.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.AttachmentOption;
import com.hcl.onetest.results.log.fluent.annotations.LogActivityProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogPropertyType;
import com.hcl.onetest.results.log.fluent.annotations.PropertyRequired;
import com.hcl.onetest.results.log.fluent.annotations.PropertyScope;
import com.hcl.onetest.results.log.fluent.internal.Validation;
import com.hcl.onetest.results.log.util.AcceptableMediaTypes;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class PropertyAnnotation {

    /**
     * Used only as the location given to reported problems.
     */
    private final AnnotatedElement annotated;

    /**
     * Never returns null: an element without any of the three annotations gets a NullProperty,
     * where every value is a default.
     */
    public static PropertyAnnotation getAnnotation(AnnotatedElement annotated) {
        LogProperty p = annotated.getAnnotation(LogProperty.class);
        if (p != null) {
            return new Property(annotated, p);
        }

        LogActivityProperty ap = annotated.getAnnotation(LogActivityProperty.class);
        if (ap != null) {
            return new ActivityProperty(annotated, ap);
        }

        LogEventProperty ep = annotated.getAnnotation(LogEventProperty.class);
        if (ep != null) {
            return new EventProperty(annotated, ep);
        }

        return new NullProperty(annotated);
    }

    public abstract PropertyScope getPropertyScope();

    /**
     * An empty name on the annotation means the default applies; for example, name "" with
     * defaultName "count" gives "count".
     */
    public String getName(String defaultName) {
        String annName = getAnnotationName();
        return annName.isEmpty() ? defaultName : annName;
    }

    protected abstract String getAnnotationName();

    public abstract LogPropertyType getType();

    public abstract PropertyRequired getRequired();

    public abstract List<AttachmentOption> getAttachmentOptions();

    /**
     * The caller passes the property's type, which appears in the message; any listed attachment
     * option adds exactly one problem.
     */
    public void checkNoAttachmentOptions(Validation validation, Type type) {
        if (!getAttachmentOptions().isEmpty()) {
            validation.addProblem(annotated, "Attribute 'attachment' is not supported on properties of type {0}", type);
        }
    }

    public void checkNoContentType(Validation validation, Type type) {
        if (!doGetContentType().isEmpty()) {
            validation.addProblem(annotated, "Attribute 'contentType' is not supported on properties of type {0}", type);
        }
    }

    public AcceptableMediaTypes getContentType(Validation validation) {
        String ct = doGetContentType();
        if (ct.isEmpty()) {
            return null;
        }

        try {
            return AcceptableMediaTypes.parse(ct);
        } catch (IllegalArgumentException e) {
            validation.addProblem(annotated, "Invalid contentType ''{0}''; content type may be a comma-separated list of:\n" +
                    "\t\t- Wildcard type (''*/*'')\n" +
                    "\t\t- Semi generic type (e.g. ''image/*'')\n" +
                    "\t\t- Specific type (e.g. ''image/png'')", ct);
            return null;
        }
    }

    protected abstract String doGetContentType();

    private static class Property extends PropertyAnnotation {

        private final LogProperty p;

        public Property(AnnotatedElement annotated, LogProperty p) {
            super(annotated);
            this.p = p;
        }

        @Override
        public PropertyScope getPropertyScope() {
            return p.scope();
        }

        @Override
        protected String getAnnotationName() {
            return p.name();
        }

        @Override
        public LogPropertyType getType() {
            return p.type();
        }

        @Override
        public PropertyRequired getRequired() {
            return p.required();
        }

        @Override
        public List<AttachmentOption> getAttachmentOptions() {
            // Wraps the annotation's array in a fixed-size list view; an empty attachment
            // attribute gives an empty list, which checkNoAttachmentOptions treats as none.
            return Arrays.asList(p.attachment());
        }

        @Override
        protected String doGetContentType() {
            return p.contentType();
        }

    }

    private static class ActivityProperty extends PropertyAnnotation {

        private final LogActivityProperty p;

        public ActivityProperty(AnnotatedElement annotated, LogActivityProperty p) {
            super(annotated);
            this.p = p;
        }

        @Override
        public PropertyScope getPropertyScope() {
            // For this variant and EventProperty, the scope is fixed by the annotation type,
            // whereas LogProperty supplies its own scope attribute.
            return PropertyScope.ACTIVITY;
        }

        @Override
        protected String getAnnotationName() {
            return p.name();
        }

        @Override
        public PropertyRequired getRequired() {
            return p.required();
        }

        @Override
        public LogPropertyType getType() {
            // This variant reports AUTO as its type instead of reading one from the annotation.
            return LogPropertyType.AUTO;
        }

        @Override
        public List<AttachmentOption> getAttachmentOptions() {
            return Arrays.asList(p.attachment());
        }

        @Override
        protected String doGetContentType() {
            return p.contentType();
        }

    }

    private static class EventProperty extends PropertyAnnotation {

        private final LogEventProperty p;

        public EventProperty(AnnotatedElement annotated, LogEventProperty p) {
            super(annotated);
            this.p = p;
        }

        @Override
        public PropertyScope getPropertyScope() {
            return PropertyScope.EVENT;
        }

        @Override
        protected String getAnnotationName() {
            return p.name();
        }

        @Override
        public LogPropertyType getType() {
            return LogPropertyType.AUTO;
        }

        @Override
        public PropertyRequired getRequired() {
            return p.required();
        }

        @Override
        public List<AttachmentOption> getAttachmentOptions() {
            return Arrays.asList(p.attachment());
        }

        @Override
        protected String doGetContentType() {
            return p.contentType();
        }
    }

    /**
     * Fallback for elements without a property annotation: default scope and requirement, AUTO
     * type, and empty name, content type and attachments. As a result both check methods pass and
     * getContentType returns null.
     */
    private static class NullProperty extends PropertyAnnotation {

        public NullProperty(AnnotatedElement annotated) {
            super(annotated);
        }

        @Override
        public PropertyScope getPropertyScope() {
            return PropertyScope.DEFAULT;
        }

        @Override
        protected String getAnnotationName() {
            return "";
        }

        @Override
        public LogPropertyType getType() {
            return LogPropertyType.AUTO;
        }

        @Override
        public PropertyRequired getRequired() {
            return PropertyRequired.DEFAULT;
        }

        @Override
        public List<AttachmentOption> getAttachmentOptions() {
            return List.of();
        }

        @Override
        protected String doGetContentType() {
            return "";
        }
    }

}
