package com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hcl.onetest.common.event.cloudevents.serialization.jackson.RFC3339;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation that collects together the following other annotations pertaining to the {@code time} property of
 * a CloudEvent:
 * <ul>
 * <li>{@link JsonSerialize}, attaching the serialization scheme
 * <li>{@link JsonDeserialize}, attaching the de-serialization scheme
 * <li>{@link JsonProperty}, specifying the name of the property within the JSON object representation (inherited)
 * </ul>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.METHOD})
@JacksonAnnotationsInside
@JsonProperty("time")
@JsonDeserialize(using = RFC3339.Deserializer.class)
@JsonSerialize(using = RFC3339.Serializer.class)
public @interface Time {

}
