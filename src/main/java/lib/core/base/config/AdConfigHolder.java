/*
 * Static slot for the host's ad settings. The field is volatile, so a value set on one thread is
 * seen by readers on other threads. Readers must handle null.
 */
package lib.core.base.config;

import lib.core.base.model.AdConfig;

/**
 * Holds the current ad settings; null until the host sets them.
 */
public class AdConfigHolder {
    public static volatile AdConfig adConfig;
}
