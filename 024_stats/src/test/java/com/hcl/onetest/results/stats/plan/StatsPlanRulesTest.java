package com.hcl.onetest.results.stats.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.MeasurementType;

class StatsPlanRulesTest {

    @Test
    void conditionExpressionAndIdGiveTheSameCondition() {
        final Condition c = Condition.parseExpression("(status = \"ok\" OR retries > 2) AND NOT name EXISTS");
        assertEquals(c, Condition.parseId(c.id()));
        assertEquals(c, Condition.parseExpression(c.toExpression()));
        assertThrows(DataParseException.class, () -> Condition.parseExpression("status = "));
    }

    @Test
    void requestedStatisticsSelectTheAggregations() throws MeasurementType.UnsupportedAggregation {
        assertEquals(Aggregation.LONG_SUM, MeasurementType.INTEGER.createAggregation(StatType.SUM));
        assertEquals(Aggregation.compound(Aggregation.LONG_RANGE, Aggregation.LONG_AVERAGE),
                MeasurementType.INTEGER.createAggregation(StatType.MIN, StatType.MAX, StatType.AVERAGE));
        final MeasurementType.UnsupportedAggregation e = assertThrows(MeasurementType.UnsupportedAggregation.class,
                () -> MeasurementType.STRING.createAggregation(StatType.SUM, StatType.LAST_VALUE));
        assertEquals(List.of(StatType.SUM), e.getUnsupportedTypes());
    }

    @Test
    void compactPlanListsItsMetrics() {
        final StatsPlan plan = StatsPlan.parseCompact("a.Run::end(count);a.Run::end@time(min,max)");
        assertEquals(2, plan.metrics().size());
        assertEquals(plan, StatsPlan.parseCompact(plan.toCompactString()));
    }

    @Test
    void observableWithTwoArgumentsParsesBackBoth() {
        final Observable o = Observable.parse("a.Run::end@time").withArguments("x", "y");
        assertEquals(o, Observable.parse(o.toString()));
    }

    @Test
    void canonicalizeSimplifiesNestedCompounds() {
        final Condition x = Condition.parseExpression("x EXISTS");
        final Condition y = Condition.parseExpression("y EXISTS");
        assertEquals(Condition.and(x, y).id(), Condition.and(Condition.or(x, Condition.FALSE), y).canonicalize().id());
    }
}
