package com.hcl.onetest.results.log.query;

import java.util.stream.Stream;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Result of the execution of an {@link ILogQuery}.
 *
 * Content can be obtained in two forms:
 * <ul>
 *    <li>{@link Stream Streams} for iterating over content (using Java 8 features)</li>
 *    <li>{@link Page Pages} for obtaining returned pages (like JPA does)</li>
 * </ul>
 */
public interface ILogContent<E> {

   /**
    * Streams the full result, without paging.
    */
   Stream<E> getStream();

   /**
    * Returns one page of results, as selected by the Spring Data pageable.
    */
   Page<E> getPage(Pageable pageable);

}
