/*
 * Turns an alert headline record into headline-and-severity pairs in the constructor, then derives
 * the most severe code from those pairs.
 */
package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.AlertHeadlineSunRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The weather alerts in force at a location.
 */
public class TurboWeatherAlertFacade {

    private final List<SunAlert> sunAlertList = new ArrayList<>();

    public TurboWeatherAlertFacade(AlertHeadlineSunRecord record) {
        // Headlines drive the loop, and each severity is read at the same index. The record itself
        // must not be null, since its headline list is read at once.
        for (int i = 0; i < record.getHeadlineText().size(); i++) {
            sunAlertList.add(new SunAlert(record.getHeadlineText().get(i), FacadeUtil.intAt(record.getSeverityCode(), i)));
        }
    }

    public List<SunAlert> getSunAlertList() {
        return Collections.unmodifiableList(sunAlertList);
    }

    /**
     * The most severe alert's code (1 is the most severe), or -1 without alerts.
     */
    public int getSeverity() {
        int severity = -1;
        for (SunAlert alert : sunAlertList) {
            // Lower codes are more severe, so codes 3, null and 2 give 2. Alerts without a code
            // are skipped, and -1 is returned only when no alert has one.
            if (alert.severity != null && (severity == -1 || alert.severity < severity)) {
                severity = alert.severity;
            }
        }
        return severity;
    }

    public static class SunAlert {
        private final String headline;
        private final Integer severity;

        SunAlert(String headline, Integer severity) {
            this.headline = headline;
            this.severity = severity;
        }

        public String getHeadline() {
            return headline;
        }

        public Integer getSeverity() {
            return severity;
        }
    }
}
