package com.hcl.onetest.results.log.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.results.log.query.filter.LogElementFilters;
import com.hcl.onetest.results.log.query.filter.LogEventFilters;
import com.hcl.onetest.results.log.query.filter.NumberComparisonOperator;
import com.hcl.onetest.results.log.query.filter.NumberCriterion;
import com.hcl.onetest.results.log.query.schema.TypeSet;
import com.hcl.onetest.results.log.query.serialize.LogElementFilter;
import com.hcl.onetest.results.log.query.serialize.LogEventFilter;
import com.hcl.onetest.results.log.query.type.LogEvent;

import java.util.Set;

import org.junit.jupiter.api.Test;

class LogQueryFilterTest {

   private final ObjectMapper mapper = new ObjectMapper();

   @Test
   void jsonFilterReadsAsTheFluentFilterAndWritesBack() throws Exception {
      String json = "{\"operator\":\"or\",\"rules\":["
            + "{\"field\":\"type\",\"operator\":\"extend\",\"value\":\"test\"},"
            + "{\"field\":\"verdict\",\"operator\":\"equal\",\"value\":\"FAIL\"},"
            + "{\"field\":\"parentElement\",\"operator\":\"matches\",\"value\":"
            + "{\"field\":\"id\",\"operator\":\"nequal\",\"value\":\"e1\"}}]}";

      LogElementFilter read = mapper.readValue(json, LogElementFilter.class);

      LogElementFilter expected = new LogElementFilter(LogElementFilters.or()
            .rule(LogElementFilters.type().extend("test"))
            .rule(LogElementFilters.property("verdict").equal("FAIL"))
            .rule(LogElementFilters.parentElement().matches(LogElementFilters.id().nequal("e1"))));
      assertEquals(expected, read);
      assertEquals(read, mapper.readValue(mapper.writeValueAsString(read), LogElementFilter.class));
   }

   @Test
   void eventTimeAcceptsEpochMillisOrIsoInstant() throws Exception {
      LogEventFilter read = mapper.readValue(
            "{\"field\":\"time\",\"operator\":\"greaterThan\",\"value\":\"1970-01-01T00:00:01Z\"}",
            LogEventFilter.class);

      NumberCriterion<LogEvent, Long> criterion = (NumberCriterion<LogEvent, Long>) read.getCriterion();
      assertEquals(NumberComparisonOperator.GREATER_THAN, criterion.getOperator());
      assertEquals(1000L, criterion.getValue());
      assertEquals(LogEventFilters.time().greaterThan(1000L), criterion);
   }

   @Test
   void invalidFiltersAreRejected() {
      // unknown operator for the field kind
      assertThrows(JsonMappingException.class, () -> mapper.readValue(
            "{\"field\":\"type\",\"operator\":\"greaterThan\",\"value\":\"x\"}", LogElementFilter.class));
      // type value must be a string
      assertThrows(JsonMappingException.class, () -> mapper.readValue(
            "{\"field\":\"type\",\"operator\":\"is\",\"value\":3}", LogElementFilter.class));
      // neither 'field' nor 'rules'
      assertThrows(JsonMappingException.class, () -> mapper.readValue(
            "{\"operator\":\"and\"}", LogElementFilter.class));
   }

   @Test
   void typeSetsCombineInclusionsAndExclusions() {
      TypeSet<String> ab = TypeSet.in("a", "b");
      TypeSet<String> notB = TypeSet.notIn("b");

      assertEquals(Set.of("a"), ab.intersection(notB).getPositiveTypes());
      assertEquals(Set.of("b", "c"), TypeSet.notIn("b", "c").intersection(TypeSet.notIn("c")).getNegativeTypes());
      assertEquals(Set.of("c"), TypeSet.notIn("b", "c").union(ab).getNegativeTypes());
      assertEquals(Set.of("a", "b", "c"), ab.union(TypeSet.in("c")).getPositiveTypes());
      assertTrue(ab.intersection(TypeSet.in("c")).isEmpty());
      // operands are left unchanged
      assertEquals(Set.of("a", "b"), ab.getPositiveTypes());
   }
}
