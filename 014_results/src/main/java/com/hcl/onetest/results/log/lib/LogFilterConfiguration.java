/*
 * Reads the filterProfile, filter and filterFile options once and later uses them to wrap logs.
 * Profiles come from a comma-separated list. The special names all and none are taken out of that
 * list and only set whether events are included by default; having both is rejected. At most one
 * of the inline filter and the filter file may be given, and either is turned into a FilterPlan in
 * the constructor, so a missing or unreadable filter file is reported at construction. adaptLog
 * returns the input log untouched, a NULL log, or a filtering wrapper of the same kind as the
 * input.
 */
package com.hcl.onetest.results.log.lib;

import com.hcl.onetest.results.data.client.factory.AbstractConfiguration;
import com.hcl.onetest.results.data.client.filter.FilterPlan;
import com.hcl.onetest.results.data.client.log.filter.FilteringDistributedLog;
import com.hcl.onetest.results.data.client.log.filter.FilteringLog;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.ILog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

class LogFilterConfiguration extends AbstractConfiguration {

  private static final String OPT_FILTER_PROFILE = "filterProfile";
  private static final String OPT_FILTER = "filter";
  private static final String OPT_FILTER_FILE = "filterFile";


  private static final String FILTER_PROFILE_ALL = "all";
  private static final String FILTER_PROFILE_NONE = "none";

  private List<String> filterProfiles;
  private FilterPlan filter = null;
  private boolean includeByDefault;

  public LogFilterConfiguration(LogConfiguration config) {
    // Copied into an ArrayList because both Arrays.asList and Collections.emptyList give lists
    // that cannot shrink, and the next lines remove entries.
    this.filterProfiles = new ArrayList<>(parseFilterProfile(config.getOptions().get(OPT_FILTER_PROFILE)));
    // List.remove(Object) reports whether the name was present; e.g. "none,web" gives
    // hasProfileNone true and leaves [web].
    final boolean hasProfileAll = this.filterProfiles.remove(FILTER_PROFILE_ALL);
    final boolean hasProfileNone = this.filterProfiles.remove(FILTER_PROFILE_NONE);
    if (hasProfileNone && hasProfileAll) {
      throw invalid("{0} has an invalid value: filter profiles {1} and {2} cannot be simultaneously active", OPT_FILTER_PROFILE, FILTER_PROFILE_ALL, FILTER_PROFILE_NONE);
    }
    // Only none turns default inclusion off; all just needs to be taken out of the profile list.
    this.includeByDefault = !hasProfileNone;
    this.filter = parseFilter(config.getOptions().get(OPT_FILTER), config.getOptions().get(OPT_FILTER_FILE));
  }

  public ILog adaptLog(ILog log) {
    if ((this.filter == null)
        && this.filterProfiles.isEmpty()) {
      // With no plan and no profiles left, no wrapper is built: the log is returned as is, or,
      // under none, a NULL log of the matching kind is returned instead.
      if (this.includeByDefault) {
        return log;
      } else {
        return log instanceof IDistributedLog
            ? IDistributedLog.NULL
            : ILog.NULL;
      }
    } else {
      final var filtering = createFilteringLog(log, this.includeByDefault, this.filterProfiles.toArray(new String[0]));
      if (this.filter != null) {
        filtering.registerPlan(this.filter);
      }
      return filtering;
    }
  }

  /**
   * Picks the distributed subclass for an IDistributedLog input, so the wrapper matches the
   * input's kind.
   */
  private static FilteringLog<?> createFilteringLog(ILog log, boolean includeByDefault, String[] profiles) {
    if (log instanceof IDistributedLog) {
      return new FilteringDistributedLog((IDistributedLog) log, includeByDefault, profiles);
    } else {
      return new FilteringLog<>(log, includeByDefault, profiles);
    }
  }

  /**
   * String.split does not trim, so " web" and "web" are different profiles, and trailing empty
   * entries are dropped.
   */
  private static List<String> parseFilterProfile(@Nullable String value) {
    if (value == null) {
      return Collections.emptyList();
    } else {
      return Arrays.asList(value.split(","));
    }
  }

  /**
   * Counting the options given means setting both is rejected, while setting neither returns null,
   * which adaptLog treats as no plan.
   */
  private static FilterPlan parseFilter(@Nullable String value, @Nullable String file) {
    int count = 0;
    if (file != null) {
      count++;
    }
    if (value != null) {
      count++;
    }
    if (count == 0) {
      return null;
    } else if (count > 1) {
      throw invalid("Multiple filter options specified; at most one of {0} and {1} can be specified.", OPT_FILTER, OPT_FILTER_FILE);
    }
    if (value != null) {
      return FilterPlan.parseCompact(value);
    } else {
      return parseFilterFile(file);
    }
  }

  /**
   * Readability is checked first for a clear message; a read error that still happens afterwards
   * is reported through the IOException branch.
   */
  private static FilterPlan parseFilterFile(final String file) {
    Path path = Paths.get(file);
    if (!Files.isReadable(path)) {
      throw invalid("{0} has invalid value; it must refer to a file that exists and is readable.",
          OPT_FILTER_FILE);
    }
    try (InputStream input = Files.newInputStream(Paths.get(file))) {
      return FilterPlan.parseFile(input);
    } catch (IOException ex) {
      throw invalid("{0} has invalid value; the referred file could not be read: {1}",
          OPT_FILTER_FILE, ex.getMessage());
    }
  }

}
