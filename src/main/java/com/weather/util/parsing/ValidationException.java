package com.weather.util.parsing;

/**
 * Thrown when parsed data breaks a rule it must keep.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
