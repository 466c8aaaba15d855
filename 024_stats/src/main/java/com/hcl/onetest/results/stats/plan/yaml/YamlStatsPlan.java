package com.hcl.onetest.results.stats.plan.yaml;

import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.StatsPlan;

import lombok.experimental.UtilityClass;

/**
 * Reads a stats plan from YAML: a {@code metrics} list, each item a metric in its text form.
 * <pre>
 * metrics:
 *   - com.example.Step::end(count,average)
 * </pre>
 */
@UtilityClass
public class YamlStatsPlan {

    /**
     * @throws IllegalArgumentException if the content is not a valid plan
     */
    public static StatsPlan read(Reader reader) {
        final Object content;
        try {
            content = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        } catch (YAMLException e) {
            throw new IllegalArgumentException("Invalid YAML: " + e.getMessage(), e);
        }
        final StatsPlan.StatsPlanBuilder builder = StatsPlan.builder();
        if (content == null) {
            return builder.build();
        }
        if (!(content instanceof Map<?, ?> map) || !(map.get("metrics") instanceof List<?> metrics)) {
            throw new IllegalArgumentException("A stats plan must hold a 'metrics' list");
        }
        for (Object metric : metrics) {
            if (!(metric instanceof String text)) {
                throw new IllegalArgumentException("Each metric must be a string: " + metric);
            }
            try {
                builder.metric(Metric.parse(text));
            } catch (DataParseException e) {
                throw new IllegalArgumentException("Invalid metric '" + text + "': " + e.getMessage(), e);
            }
        }
        return builder.build();
    }
}
