/*
 * Holds the simple names of the logging and stats annotation types as string constants, plus
 * dotted "annotation.attribute" names built from them. They are used in validation messages such
 * as those reported by EventAnnotation and ParentPartitionAnnotation. Deriving each value from the
 * class object keeps the text in step with the annotation type's actual name.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;
import com.hcl.onetest.results.log.fluent.annotations.LogActivityProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogContentType;
import com.hcl.onetest.results.log.fluent.annotations.LogEndEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEventProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogEventTypeShortcut;
import com.hcl.onetest.results.log.fluent.annotations.LogProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.fluent.annotations.LogTime;
import com.hcl.onetest.results.log.fluent.annotations.StatsKey;
import com.hcl.onetest.results.log.fluent.annotations.StatsMetric;
import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionReference;

import lombok.experimental.UtilityClass;

@UtilityClass
public class AnnotationNames {

    /**
     * Each value is the bare simple name with no package and no '@', for example "LogSchema";
     * ParentPartitionAnnotation adds the '@' itself in its message pattern.
     */
    public static final String ANN_SCHEMA = LogSchema.class.getSimpleName();

    public static final String ANN_ACTIVITY = LogActivity.class.getSimpleName();

    public static final String ANN_EVENT = LogEvent.class.getSimpleName();

    public static final String ANN_END_EVENT = LogEndEvent.class.getSimpleName();

    public static final String ANN_TIME = LogTime.class.getSimpleName();

    public static final String ANN_ACTIVITY_PROPERTY = LogActivityProperty.class.getSimpleName();

    public static final String ANN_EVENT_PROPERTY = LogEventProperty.class.getSimpleName();

    public static final String ANN_PROPERTY = LogProperty.class.getSimpleName();

    public static final String ANN_CONTENT_TYPE = LogContentType.class.getSimpleName();

    public static final String ANN_EVENT_TYPE_SHORTCUT = LogEventTypeShortcut.class.getSimpleName();

    public static final String ANN_STATS_METRIC = StatsMetric.class.getSimpleName();

    public static final String ANN_STATS_KEY = StatsKey.class.getSimpleName();

    public static final String ANN_STATS_PARTITION_REFERENCE = StatsPartitionReference.class.getSimpleName();

    /**
     * The ANNP_ constants name one attribute of an annotation; this one evaluates to
     * "StatsMetric.partitionBy".
     */
    public static final String ANNP_STATS_METRIC_PARTITION_BY = ANN_STATS_METRIC + ".partitionBy";
    public static final String ANNP_STATS_METRIC_PARAMETERIZE_BY = ANN_STATS_METRIC + ".parameterizeBy";
    public static final String ANNP_STATS_METRIC_PARAMETERS = ANN_STATS_METRIC + ".parameters";
    /**
     * Evaluates to "StatsKey.parameterizeBy"; DefaultPartition.resolve passes this string to
     * PartitionResolver.resolveDefault together with the parent class.
     */
    public static final String ANNP_STATS_KEY_PARENT = ANN_STATS_KEY + ".parameterizeBy";
}
