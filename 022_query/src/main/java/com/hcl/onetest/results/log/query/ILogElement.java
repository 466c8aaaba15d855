package com.hcl.onetest.results.log.query;

import java.util.Map;

/**
 * Elements returned from an {@link ILogElementsQuery} execution.
 */
public interface ILogElement {

   /**
    * Identifier of the log element.
    */
   String id();

   String type();

   Map<String,Object> properties();

}
