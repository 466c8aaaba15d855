/*
 * Marker for chunk items; Jackson tells NewElement from Event by the property names present and
 * writes no type id.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonSubTypes({ 
    @JsonSubTypes.Type(NewElement.class)
  , @JsonSubTypes.Type(Event.class)
  })
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION) 
public interface LogChunkItem {

}
