package com.hcl.onetest.results.stats.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchemaLogger;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.aggregation.value.stat.CompoundValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CountValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongCentilesValue;
import com.hcl.onetest.results.stats.plan.StatType;
import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.plan.StatsPlan;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;
import com.hcl.onetest.results.stats.write.internal.printer.PrinterRawStatsOutput;
import com.hcl.onetest.results.stats.write.internal.reducer.ReducerRawStatsOutput;

class StatisticalLogTest {

    private static final Schema SCHEMA = Schema.builder()
            .coordinates(new SchemaCoordinates("test.stats", 1, 0))
            .activityType(ActivityType.builder().id("Run").build())
            .eventType(EventType.builder().id("start").startedActivity(TypeReference.local("Run")).build())
            .eventType(EventType.builder().id("sample").parentActivity(TypeReference.local("Run"))
                    .requiredProperty("duration", PropertyType.INTEGER).build())
            .build();

    @Test
    void countersAndDistributionAreAggregatedAtEachPace() {
        final Map<String, StatValue> observed = new TreeMap<>();
        final IRawStatsOutputStream<Value> stats = ReducerRawStatsOutput.create(
                new PrinterRawStatsOutput<StatValue>(OutputStream.nullOutputStream(), StandardCharsets.UTF_8, true) {
                    @Override
                    public void addObservation(long time, StatValue value, ICounterHandle counter) {
                        observed.put(counter.toString(), value);
                    }
                });
        final StatisticalLog<ILog> log = new StatisticalLog<>(ILog.NULL, stats, "default");
        log.registerStatsPlan(StatsPlan.parseCompact(
                "test.stats.Run::sample(count);test.stats.Run::sample@duration(sum,min,max,centiles)"));
        final ISchemaRegistration reg = new ResolvedSchemaLogger(log).registerSchema(SCHEMA);

        final IActivityHandle run = log.startActivity(null, reg.getActivityTypeHandles()[0], ILogProperties.EMPTY,
                0, reg.getEventTypeHandles()[0], ILogProperties.EMPTY);
        for (long d : new long[] {10, 30, 20}) {
            log.event(run, 1000 + d, reg.getEventTypeHandles()[1], ILogProperties.builder().put("duration", d).build());
        }
        stats.flush();
        assertEquals(3, ((CountValue) observed.get("test.stats.Run::sample")).count());
        final CompoundValue durations = (CompoundValue) observed.get("test.stats.Run::sample@duration");
        assertEquals(new LongValue(60), durations.getComponent(StatType.SUM));
        assertEquals(new LongValue(10), durations.getComponent(StatType.MIN));
        assertEquals(new LongValue(30), durations.getComponent(StatType.MAX));
        final LongCentilesValue<?> centiles = (LongCentilesValue<?>) java.util.Arrays.stream(durations.values())
                .filter(LongCentilesValue.class::isInstance).findFirst().orElseThrow();
        assertEquals(20, centiles.computePercentile(50));

        // Next pace: only the values added since the previous flush
        observed.clear();
        log.event(run, 6000, reg.getEventTypeHandles()[1], ILogProperties.builder().put("duration", 5L).build());
        stats.flush();
        assertEquals(1, ((CountValue) observed.get("test.stats.Run::sample")).count());
        assertEquals(new LongValue(5),
                ((CompoundValue) observed.get("test.stats.Run::sample@duration")).getComponent(StatType.SUM));
    }
}
