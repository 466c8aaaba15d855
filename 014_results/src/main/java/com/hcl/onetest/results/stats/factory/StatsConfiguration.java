/*
 * Decides from a log configuration whether statistics are on and, if so, holds the settings used
 * to wrap a log in a statistical log. process reads the stats plan source (a file, an environment
 * variable or an inline plan), statsProfile and statsInterval. If none of these is present, stats
 * stay off and the configuration is returned unchanged. Otherwise the profiles default to
 * "default" and the interval to 5,000 ms, and the env, file, profile and interval options are
 * removed before the configuration is handed on. createLog later wraps an output log and registers
 * the plan, if there is one, on that wrapper.
 */
package com.hcl.onetest.results.stats.factory;

import com.hcl.onetest.results.data.client.factory.AbstractConfiguration;
import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.util.DurationParser;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.client.StatisticalDistributedLog;
import com.hcl.onetest.results.stats.client.StatisticalLog;
import com.hcl.onetest.results.stats.plan.StatsPlan;
import com.hcl.onetest.results.stats.plan.yaml.YamlStatsPlan;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

@Getter
@EqualsAndHashCode(callSuper = false)
@AllArgsConstructor
public class StatsConfiguration extends AbstractConfiguration {

  private static final String OPT_STATS_PLAN_FILE = "statsplanFile";
  private static final String OPT_STATS_PLAN_ENV = "statsplanEnv";
  private static final String OPT_STATS_PLAN = "statsplan";
  private static final String OPT_STATS_PROFILE = "statsProfile";
  private static final String OPT_STATS_INTERVAL = "statsInterval";

  private static final String[] DEFAULT_PROFILES = new String[] {"default"};
  /**
   * Origin -1 is the same value getTimeReference uses when no origin follows a comma, and 5_000 is
   * in milliseconds, matching the toMillis value getTimeReference passes as the second argument.
   */
  private static final PaceTimeReference DEFAULT_INTERVAL = PaceTimeReference.create(-1, 5_000);

  private final @Nullable StatsPlan plan;
  private final String[] profiles;
  private final PaceTimeReference timeReference;

  public static ConfiguredStats process(LogConfiguration config) {
    final var options = config.getOptions();
    final StatsPlan plan = getStatsPlan(options.get(OPT_STATS_PLAN_FILE), options.get(OPT_STATS_PLAN_ENV), options.get(OPT_STATS_PLAN));

    // A plan alone, or just a profile or interval option, is enough to turn stats on; e.g.
    // statsProfile=web with no plan gives a configuration with a null plan and profiles [web].
    if ((plan == null) && !options.containsKey(OPT_STATS_PROFILE) && !options.containsKey(OPT_STATS_INTERVAL)) {
      return new ConfiguredStats(null, config);
    }

    final String[] profiles = getProfiles(options.get(OPT_STATS_PROFILE));
    final PaceTimeReference interval = getTimeReference(options.get(OPT_STATS_INTERVAL));
    // removeOption is chained and its result reassigned, and the caller must use this returned
    // configuration.
    config = config.removeOption(OPT_STATS_PLAN_ENV).removeOption(OPT_STATS_PLAN_FILE).removeOption(OPT_STATS_PROFILE).removeOption(OPT_STATS_INTERVAL);
    return new ConfiguredStats(new StatsConfiguration(plan, profiles, interval), config);
  }

  /**
   * Wraps outputLog together with outputStats and the configured profiles; an IDistributedLog
   * input gets the distributed subclass, so the result keeps the input's kind.
   */
  public <L extends ILog> StatisticalLog<L> createLog(IRawStatsOutput<Value> outputStats, L outputLog) {

    final StatisticalLog<L> statisticalLog;
    if (outputLog instanceof IDistributedLog) {
      statisticalLog = new StatisticalDistributedLog((IDistributedLog) outputLog, outputStats, this.profiles);
    } else {
      statisticalLog = new StatisticalLog<>(outputLog, outputStats, this.profiles);
    }

    if (this.plan != null) {
      statisticalLog.registerStatsPlan(this.plan);
    }
    return statisticalLog;
  }

  /**
   * Result of process: statsConfiguration is null when stats are off, and trimmedConfiguration is
   * the configuration the rest of the client should use.
   */
  @Getter
  @Accessors(fluent = true)
  @AllArgsConstructor
  public static class ConfiguredStats {

    @Nullable
    private final StatsConfiguration statsConfiguration;
    private final LogConfiguration trimmedConfiguration;
  }

  /**
   * Zero sources gives null (no plan), two or more are rejected, and exactly one is dispatched on
   * whichever argument is non-null.
   */
  static @Nullable StatsPlan getStatsPlan(@Nullable String file, @Nullable String env, @Nullable String plan) {
    int count = 0;
    if (file != null) {
      count++;
    }
    if (env != null) {
      count++;
    }
    if (plan != null) {
      count++;
    }
    if (count == 0) {
      return null;
    } else if (count > 1) {
      throw invalid("Multiple statsplan options specified; at most one of {0}, {1} and {2} can be specified.", OPT_STATS_PLAN_FILE, OPT_STATS_PLAN_ENV, OPT_STATS_PLAN);
    } else if (plan != null) {
      return getStatsFromConfig(plan);
    } else if (env != null) {
      return getStatsPlanFromEnv(env);
    } else {
      return getStatsPlanFromFile(file);
    }
  }

  private static StatsPlan getStatsFromConfig(@Nullable String plan) {
    try {
      return StatsPlan.parseCompact(plan);
    } catch (final DataParseException ex) {
      throw invalid("{0} has invalid value; the plan string has parsing errors: {1}", OPT_STATS_PLAN, ex.getMessage());
    }
  }

  /**
   * The content of the named variable is parsed as the plan, not the name itself; an unset
   * variable is rejected before any parsing.
   */
  static StatsPlan getStatsPlanFromEnv(String env) {
    final String content = System.getenv(env);
    if (content == null) {
      throw invalid("{0} has invalid value; it must be the name of an environment variable containing a stats plan.", OPT_STATS_PLAN_ENV);
    }
    try {
      return StatsPlan.parseCompact(content);
    } catch (final IllegalArgumentException ex) {
      throw invalid("{0} has invalid value; the referred environment variable could not be parsed as a compact stats plan: {1}", OPT_STATS_PLAN_ENV, ex.getMessage());
    }
  }

  static StatsPlan getStatsPlanFromFile(final String file) {
    Path path = Paths.get(file);
    if (!Files.isReadable(path)) {
      throw invalid("{0} has invalid value; it must refer to a file that exists and is readable.",
          OPT_STATS_PLAN_FILE);
    }
    // Looks up the YAML library by class name before reading, so a missing library gives a
    // configuration error instead of a failure inside YamlStatsPlan.
    try {
      Class.forName("org.yaml.snakeyaml.Yaml");
    } catch (final ClassNotFoundException ex) {
      throw invalid("Loading stats plan from file requires the library snakeyaml; make sure it is in the classpath",
          OPT_STATS_PLAN_FILE, ex.getMessage());
    }
    try (Reader reader = Files.newBufferedReader(path)) {
      return YamlStatsPlan.read(reader);
    } catch (final IllegalArgumentException ex) {
      throw invalid("{0} has invalid value; the referred file could not be parsed as a stats plan: {1}",
          OPT_STATS_PLAN_FILE, ex.getMessage());
    } catch (final IOException ex) {
      throw invalid("{0} has invalid value; the referred file could not be read: {1}",
          OPT_STATS_PLAN_FILE, ex.getMessage());
    }
  }

  /**
   * Split on commas with no trimming; e.g. "a,b" gives [a, b]. The shared default array is
   * returned directly when the option is absent.
   */
  static String[] getProfiles(String option) {
    if (option == null) {
      return DEFAULT_PROFILES;
    } else {
      return option.split(",");
    }
  }

  /**
   * The format is a duration, optionally followed by a comma and an integer origin; e.g. for
   * "X,1000" the text X is parsed as the duration and 1000 becomes the origin, while without a
   * comma the origin is -1. Only the first comma splits, so anything after it must parse as one
   * long.
   */
  static PaceTimeReference getTimeReference(String option) {
    if (option == null) {
      return DEFAULT_INTERVAL;
    } else {
      String durationStr;
      long origin;
      final var idx = option.indexOf(',');
      if (idx != -1) {
        durationStr = option.substring(0, idx);
        origin = parseOrigin(option.substring(idx + 1));
      } else {
        durationStr = option;
        origin = -1;
      }
      return PaceTimeReference.create(origin, (parseDuration(durationStr)).toMillis());
    }
  }

  private static Duration parseDuration(final String text) {
    try {
      Duration duration = DurationParser.parseDuration(text, ChronoUnit.SECONDS);
      // Durations under 1 ms are rejected because toMillis truncates, and the value passed on to
      // PaceTimeReference.create must then be at least 1.
      if (duration.compareTo(Duration.ofMillis(1)) < 0) {
        throw invalid("{0} has invalid value; it must be at least 1 millisecond", OPT_STATS_INTERVAL);
      }
      return duration;
    } catch (final NumberFormatException e) {
      throw invalid("{0} has invalid value; it must be a positive integer followed by one of "
          + DurationParser.getValidSuffixes().stream().collect(Collectors.joining(",")), OPT_STATS_INTERVAL);
    }
  }

  /**
   * Any long is accepted here, including negative values such as -1.
   */
  private static long parseOrigin(final String text) {
    try {
      return Long.parseLong(text);
    } catch (final NumberFormatException e) {
      throw invalid("{0} has invalid value; the part following comma must be an integer", OPT_STATS_INTERVAL);
    }
  }
}
