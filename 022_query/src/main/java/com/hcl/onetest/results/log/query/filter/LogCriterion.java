/*
 * Common type for every filter criterion over entity type T. It declares no methods, so criterion
 * kinds differ only by class.
 */
package com.hcl.onetest.results.log.query.filter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.hcl.onetest.results.log.query.serialize.LogCriterionDeserializer;
import com.hcl.onetest.results.log.query.type.EntityType;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * JSON input is read by LogCriterionDeserializer. The schema lists the documented subtypes and
 * gives an example: an OR group that holds a reference criterion whose value is itself an AND
 * group.
 */
@Schema(
      example = "{ \"operator\": \"or\", \"rules\": [ { \"field\": \"type\", \"operator\": \"extend\", \"value\": \"xyz\" }, { \"field\": \"responseTime\", \"operator\": \"greaterThan\", \"value\": 3 }, { \"field\": \"parentElement\", \"operator\": \"matches\", \"value\": { \"operator\": \"and\", \"rules\": [ { \"field\": \"type\", \"operator\": \"extend\", \"value\": \"test\" }, { \"field\": \"verdict\", \"operator\": \"equal\", \"value\": \"FAIL\" } ] } } ] }",
      subTypes = {IdCriterion.class, NumberCriterion.class, ReferenceCriterion.class, TypeCriterion.class, CompositeCriterion.class}
)
@JsonDeserialize(using = LogCriterionDeserializer.class)
public interface LogCriterion<T extends EntityType<T>> {
}
