package com.weather.commons.alarm;

import java.util.Arrays;
import java.util.List;

/** Weather that wakes an alarm early; getType() is the "early_wakeup_reason" extra. */
public enum EarlyWakeupType {
    RAIN("rain", Arrays.asList(1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 17, 35, 37, 38, 39, 40, 45, 47)),
    SNOW("snow", Arrays.asList(5, 7, 13, 14, 15, 16, 18, 25, 41, 42, 43, 46));

    private final String type;
    private final List<Integer> skyCodes;

    EarlyWakeupType(String type, List<Integer> skyCodes) {
        this.type = type;
        this.skyCodes = skyCodes;
    }

    public String getType() {
        return type;
    }

    /** The type for a TWC sky code, or null when it is neither rain nor snow. */
    public static EarlyWakeupType fromSkyCode(Integer skyCode) {
        for (EarlyWakeupType value : values()) {
            if (value.skyCodes.contains(skyCode)) {
                return value;
            }
        }
        return null;
    }
}
