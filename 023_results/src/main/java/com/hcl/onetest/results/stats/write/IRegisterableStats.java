package com.hcl.onetest.results.stats.write;

import java.util.List;

import com.hcl.onetest.results.stats.plan.StatsPlan;

/**
 * A log that computes statistics: stats plans can be registered to it.
 */
public interface IRegisterableStats {

    void registerStatsPlan(StatsPlan plan);

    /**
     * @return the profiles selecting the metrics to compute
     */
    List<String> getEnabledProfiles();
}
