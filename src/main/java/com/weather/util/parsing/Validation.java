package com.weather.util.parsing;

/**
 * Checks on parsed values; a broken rule throws a ValidationException naming the value.
 */
public final class Validation {

    private Validation() {
    }

    public static void validateTrue(String name, boolean condition) throws ValidationException {
        if (!condition) {
            throw new ValidationException(name + " is not valid");
        }
    }

    public static <T> T validateNotNull(String name, T value) throws ValidationException {
        if (value == null) {
            throw new ValidationException(name + " is null");
        }
        return value;
    }
}
