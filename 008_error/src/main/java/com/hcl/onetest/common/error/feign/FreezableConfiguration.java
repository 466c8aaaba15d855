package com.hcl.onetest.common.error.feign;

/**
 * Configuration of components
 * should freeze configuration after use
 *
 * @param <T> type of configuration which is frozen
 */
@Deprecated
interface FreezableConfiguration<T> {

    /**
     * True if configuration was already frozen
     *
     * @return true if already frozen
     */
    boolean isConfigurationFrozen();

    /**
     * Freezes configuration and return
     * unmodifiable configuration
     *
     * @return T unmodifiable configuration
     */
    T freezeConfiguration();

    /**
     * Guard for setters: call this before changing any setting, so a change after
     * freezeConfiguration() fails with IllegalStateException instead of being silently ignored.
     */
    default void assertConfigurationNotFrozen() {
        if (isConfigurationFrozen())
            throw new IllegalStateException("Cannot configure component after it has been frozen");
    }
}
