/*
 * Stand-in for the maker's logging library (com.hikvision.ga.logger), which no registry serves.
 */
package com.hikvision.ga.logger.build;

import com.hikvision.ga.logger.log.HikGaLogger;

public final class HikGaLoggerFactory {

    private HikGaLoggerFactory() {
    }

    public static HikGaLogger getLogger(Class<?> clazz) {
        return new HikGaLogger(clazz);
    }
}
