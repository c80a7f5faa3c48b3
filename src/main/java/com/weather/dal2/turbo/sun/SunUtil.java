/*
 * Static helpers that pull typed values out of org.json objects and arrays, turning absent or
 * JSON-null entries into null or an empty DateISO8601 instead of failing. getOptValue is the base
 * lookup and getNotNullValue adds a Validation check on top of it. The Number converters accept
 * the nullable numbers those lookups return.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;
import com.weather.util.parsing.Validation;
import com.weather.util.parsing.ValidationException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SunUtil {

    private SunUtil() {
    }

    /**
     * Returns true when no lists are passed; a null list in the varargs throws
     * NullPointerException; for example, sizes 3, 3, 2 with expectedSize 3 return false at the
     * third list.
     */
    static boolean areAllListExpectedSize(int expectedSize, List<?>... lists) {
        for (List<?> list : lists) {
            if (list.size() != expectedSize) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps element positions, so a JSON null at index 2 becomes a Java null at index 2; a null
     * array gives an empty list. The cast is unchecked, so a wrong element type only fails where
     * the caller reads it as MappedArray.
     */
    public static <MappedArray> List<MappedArray> getList(JSONArray jsonArray) {

        List<MappedArray> resultList = new ArrayList<MappedArray>();

        if (jsonArray != null) {
            final int size = jsonArray.length();
            for (int index = 0; index < size; index++) {
                resultList.add(jsonArray.isNull(index) ? null : (MappedArray) jsonArray.opt(index));
            }
        }
        return resultList;
    }

    /**
     * Every index yields one entry, so the result always has the same length as the array, with
     * JSON nulls mapped to an empty date rather than skipped.
     */
    public static List<DateISO8601> getISODateList(JSONArray jsonArray) {

        List<DateISO8601> resultList = new ArrayList<DateISO8601>();

        if (jsonArray != null) {
            final int size = jsonArray.length();
            for (int index = 0; index < size; index++) {
                // null elements become an empty date
                resultList.add(jsonArray.isNull(index) ? new DateISO8601() : new DateISO8601(jsonArray.optString(index)));
            }
        }
        return resultList;
    }

    /**
     * Both has and isNull are checked, so a missing key and an explicit JSON null both give an
     * empty DateISO8601; jsonObject itself must be non-null.
     */
    public static DateISO8601 getISODate(JSONObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.isNull(key) ? new DateISO8601(jsonObject.optString(key))
                : new DateISO8601();
    }

    /**
     * returns null if not available
     */
    public static <MappedValue> MappedValue getOptValue(JSONObject jsonObject, String key) {
        // The isNull test is needed because org.json's opt returns the JSONObject.NULL sentinel
        // for a JSON null rather than Java null. The cast is unchecked, so a type mismatch
        // surfaces at the caller's assignment.
        return jsonObject.has(key) && !jsonObject.isNull(key) ? (MappedValue) jsonObject.opt(key) : null;
    }

    /**
     * throws ValidationException if not present
     */
    public static <MappedValue> MappedValue getNotNullValue(JSONObject jsonObject, String key)
            throws ValidationException {
        MappedValue jsonElement = getOptValue(jsonObject, key);
        // The key is passed so the ValidationException names the missing field.
        return Validation.validateNotNull(key, jsonElement);
    }

    public static Double getDouble(Number number) {
        return number != null ? number.doubleValue() : null;
    }

    public static Integer getInt(Number number) {
        return number != null ? number.intValue() : null;
    }

    public static BigDecimal getBigDecimal(Number number) {
        // Goes through doubleValue, so an Integer 3 becomes BigDecimal 3.0 with scale 1.
        return number != null ? BigDecimal.valueOf(number.doubleValue()) : null;
    }

}
