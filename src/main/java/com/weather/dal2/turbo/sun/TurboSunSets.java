/*
 * Parses one aggregated weather response for a single location into a bundle of per-product
 * records, plus metadata about when and from where it came. create is the entry point: it parses
 * the JSON string, and the private constructor requires an "id" containing a comma before handing
 * the same root object to each record type's createRecord. Parse and validation failures are
 * logged and turn into a null result. After construction only the record-sets source and the ski
 * data can change, through their setters.
 */
package com.weather.dal2.turbo.sun;

import com.weather.dal2.dsx.RecordSets;
import com.weather.dal2.locations.LocationUtils;
import com.weather.dal2.locations.SavedLocation;
import com.weather.util.UnitType;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;
import com.weather.util.parsing.Validation;
import com.weather.util.parsing.ValidationException;

import org.json.JSONException;
import org.json.JSONObject;

public class TurboSunSets {


    /**
     * Written by setWxdv2SkiResorts after construction; volatile so other threads calling
     * getSkiLegacy see the new reference.
     */
    private volatile DsxSkiLegacy wxdv2SkiResorts;
    private final DailyForecastSunRecord dailyForecastSunRecord;
    private final DayPartSunRecord dayPartSunRecord;
    private final FluSunRecord fluSunRecord;
    private final HourlyForecastSunRecord hourlyForecastSunRecord;
    private final ObservationSunRecord observationSunRecord;
    private final WWIRSunRecord wwirSunRecord;
    private final AlertHeadlineSunRecord alertHeadlineSunRecord;
    private final PollenForecastSunRecord pollenForecastSunRecord;
    private final PastPollenSunRecord pastPollenSunRecord;
    private final PollenObservationSunRecord pollenObservationSunRecord;
    private final BreathingSunRecord breathingSunRecord;
    private final PastFluSunRecord pastFluSunRecord;
    private final PrecipitationSunRecord precipitationSunRecord;
    private final LightningSunRecord lightningSunRecord;
    private final SkiSunRecord skiSunRecord = null;
    /**
     * The response's own "id" string, compared verbatim by hasDataFor.
     */
    private final String latLong;
    /**
     * Wall-clock time when this object was parsed, not the time of the data inside it.
     */
    private final long creationTime;
    private final boolean isFromStale;
    private final UnitType unitType;
    /**
     * Transient keeps it out of Java serialization; volatile makes replacements through
     * setSourceSet visible across threads.
     */
    private transient volatile RecordSets.RecordSetsSource recordSetsSource;

    private TurboSunSets(JSONObject jsonObject, boolean isFromStale, UnitType unitType, RecordSets.RecordSetsSource recordSetsSource) throws ValidationException {
        // Throws ValidationException when "id" is absent or null; a non-string id throws
        // ClassCastException instead, which create does not catch.
        String locationLatLong = SunUtil.getNotNullValue(jsonObject, "id");
        // "33.75,-84.39" passes and "33.75" fails with a ValidationException.
        Validation.validateTrue("id", locationLatLong.contains(","));
        this.latLong = locationLatLong;
        this.creationTime = System.currentTimeMillis();
        // Every record reads its own key from the shared root object; WWIRSunRecord.createRecord
        // gives null when its key is missing, so that record's field stays null.
        this.dailyForecastSunRecord = DailyForecastSunRecord.createRecord(jsonObject);
        this.dayPartSunRecord = DayPartSunRecord.createRecord(jsonObject);
        this.fluSunRecord = FluSunRecord.createRecord(jsonObject);
        this.hourlyForecastSunRecord = HourlyForecastSunRecord.createRecord(jsonObject);
        this.observationSunRecord = ObservationSunRecord.createRecord(jsonObject);
        this.wwirSunRecord = WWIRSunRecord.createRecord(jsonObject);
        this.alertHeadlineSunRecord = AlertHeadlineSunRecord.createRecord(jsonObject);
        this.pollenForecastSunRecord = PollenForecastSunRecord.createRecord(jsonObject);
        this.pastPollenSunRecord = PastPollenSunRecord.createRecord(jsonObject);
        this.pollenObservationSunRecord = PollenObservationSunRecord.createRecord(jsonObject);
        this.breathingSunRecord = BreathingSunRecord.createRecord(jsonObject);
        this.pastFluSunRecord = PastFluSunRecord.createRecord(jsonObject);
        this.precipitationSunRecord = PrecipitationSunRecord.createRecord(jsonObject);
        this.lightningSunRecord = LightningSunRecord.createRecord(jsonObject);
        this.isFromStale = isFromStale;
        this.unitType = unitType;
        this.recordSetsSource = recordSetsSource;
    }

    /**
     * Returns null instead of throwing on malformed JSON or a bad id, so callers must null-check;
     * the whole input string is written to the log.
     */
    public static TurboSunSets create(String jsonRecord, boolean isFromStaleData, UnitType unitType, RecordSets.RecordSetsSource recordSetsSource) {
        TurboSunSets turboSunSets = null;
        try {
            turboSunSets = new TurboSunSets(new JSONObject(jsonRecord), isFromStaleData, unitType, recordSetsSource);
        } catch (JSONException | ValidationException e) {
            LogUtil.e("TurboSunSets", LoggingMetaTags.TWC_DAL_LBS, "TurboSunSets error: isFromStale ?  %s  error message:  %s  jsonRecord:  %s", isFromStaleData, e.getMessage(), jsonRecord);
        }
        return turboSunSets;

    }

    public void setSourceSet(RecordSets.RecordSetsSource recordSetsSource) {
        this.recordSetsSource = recordSetsSource;
    }

    public DailyForecastSunRecord getDailyForecastSunRecord() {
        return dailyForecastSunRecord;
    }

    public FluSunRecord getFluSunRecord() {
        return fluSunRecord;
    }

    public HourlyForecastSunRecord getHourlyForecastSunRecord() {
        return hourlyForecastSunRecord;
    }


    public ObservationSunRecord getObservationSunRecord() {
        return observationSunRecord;
    }

    public AlertHeadlineSunRecord getAlertHeadlineRecord() {
        return alertHeadlineSunRecord;
    }

    public PollenForecastSunRecord getPollenForecastSunRecord() {
        return pollenForecastSunRecord;
    }

    public PollenObservationSunRecord getPollenObservationSunRecord() {
        return pollenObservationSunRecord;
    }

    public PastPollenSunRecord getPastPollenSunRecord() {
        return pastPollenSunRecord;
    }

    public SkiSunRecord getSkiSunRecord() {
        return skiSunRecord;
    }

    public BreathingSunRecord getBreathingSunRecord() {
        return breathingSunRecord;
    }

    public PastFluSunRecord getPastFluSunRecord() {
        return pastFluSunRecord;
    }

    public PrecipitationSunRecord getPrecipitationSunRecord() {
        return precipitationSunRecord;
    }

    public LightningSunRecord getLightningSunRecord() {
        return lightningSunRecord;
    }

    public boolean isFromStale() {
        return isFromStale;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public RecordSets.RecordSetsSource getRecordSetsSource() {
        return recordSetsSource;
    }

    /**
     * Delegates to the coordinate overload; savedLocation must be non-null.
     */
    public boolean hasDataFor(SavedLocation savedLocation) {
        return hasDataFor(savedLocation.getLat(), savedLocation.getLng());
    }

    public void setWxdv2SkiResorts(DsxSkiLegacy wxdv2SkiResorts) {
        this.wxdv2SkiResorts = wxdv2SkiResorts;
    }

    public DsxSkiLegacy getSkiLegacy() {
        return wxdv2SkiResorts;
    }

    /**
     * Formats the coordinates with the same LocationUtils.formatLatLong call and precision 2 that
     * WeatherDataUrls.buildTurboUrl uses for the geocode. A response therefore matches the
     * location that requested it, and any coordinates that format to the same string match as
     * well.
     */
    public boolean hasDataFor(double savedLocationLat, double savedLocationLng) {
        return latLong.equals(LocationUtils.formatLatLong(savedLocationLat, savedLocationLng, 2));
    }
}
