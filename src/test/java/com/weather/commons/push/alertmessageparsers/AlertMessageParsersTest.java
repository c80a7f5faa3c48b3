/*
 * Checks that each alert parser turns a JSON payload into its message type with the expected
 * fields. It also checks that the significant-weather parser's constructor rejects coordinates out
 * of range, a missing text field and a non-numeric latitude. The payloads use org.json's lenient
 * syntax, with unquoted keys and single-quoted strings.
 */
package com.weather.commons.push.alertmessageparsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.weather.commons.push.alertmessages.BreakingNewsAlertMessage;
import com.weather.commons.push.alertmessages.PollenAlertMessage;
import com.weather.commons.push.alertmessages.SevereWeatherAlertMessage;
import com.weather.commons.push.alertmessages.SignificantWeatherAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class AlertMessageParsersTest {

    @Test
    public void parsesEachKindIntoItsMessage() throws JSONException {
        // Joining ten getters with a pipe compares every field in one assertion, so a mismatch
        // shows the whole record. The order follows the expected string, not the JSON: product
        // comes back from getProductCode and etnPhenom from getPhenom.
        SevereWeatherAlertMessage severe = new SevereWeatherAlertMessageParser().parse(new JSONObject("{severityNum:'1', etnPhenom:'TO',"
                + " significance:'W', product:'severe', countryCode:'US', city:'Atlanta', state:'GA', country:'USA', description:'Take shelter',"
                + " twcEventId:'e1', presentationName:'Tornado Warning', locType:'4', location:'30339', officeId:'FFC', etn:'0042'}"));
        assertEquals("Tornado Warning|Take shelter|TO|W|0042|FFC|30339|4|US|severe", String.join("|", severe.getPresentationName(),
                severe.getDescription(), severe.getPhenom(), severe.getSignificance(), severe.getEtn(), severe.getOfficeId(),
                severe.getLocation(), severe.getLocType(), severe.getCountryCode(), severe.getProductCode()));
        // grassLevel is a JSON number here, yet it is joined as text and expected as "3". So the
        // parser hands numeric levels back as strings.
        PollenAlertMessage pollen = new PollenAlertMessageParser().parse(new JSONObject("{product:'pollen', locationCode:'30339:4:US',"
                + " treeLevel:'high', grassLevel:3, weedsLevel:'low', presentationName:'Atlanta, GA'}"));
        assertEquals("30339:4:US high 3 low Atlanta, GA", String.join(" ", pollen.getLocationCode(), pollen.getTreeLevel(),
                pollen.getGrassLevel(), pollen.getWeedsLevel(), pollen.getPresentationName()));
        // The article title is expected back from getPresentationName; imgSrc is not checked.
        BreakingNewsAlertMessage news = new BreakingNewsAlertMessageParser().parse(new JSONObject("{product:'breaking-news',"
                + " articleId:'a7', articleUrl:'https://news.example/a7', imgSrc:'i.png', title:'Storm heads north'}"));
        assertEquals("a7 https://news.example/a7 Storm heads north", news.getArticleId() + " " + news.getArticleUrl() + " "
                + news.getPresentationName());
        // real-time rain reads its text from the title
        assertEquals("Rain in 10 min", new RealTimeRainMessageParser().parse(new JSONObject(
                "{product:'followme-precip', title:'Rain in 10 min', text:'unused'}")).getPresentationName());

        // One payload serves all eight parsers. Each must yield a SignificantWeatherAlertMessage
        // carrying the same text and coordinates, whatever its kind.
        JSONObject significant = new JSONObject("{localizedText:'Ice on roads', lat:33.5, lon:-84.25}");
        JsonParser<?>[] parsers = {new DenseFogAlertMessageParser(), new ExtremeColdAlertMessageParser(), new ExtremeHeatAlertMessageParser(),
                new HeavyRainAlertMessageParser(), new HeavySnowfallAlertMessageParser(), new HighWindAlertMessageParser(),
                new IceAlertMessageParser(), new ThunderStormAlertMessageParser()};
        for (JsonParser<?> parser : parsers) {
            // If any parser returns another type, the cast throws ClassCastException and the test
            // fails.
            SignificantWeatherAlertMessage message = (SignificantWeatherAlertMessage) parser.parse(significant);
            // The doubles concatenate through Double.toString, so 33.5 and -84.25 print exactly as
            // given.
            assertEquals("Ice on roads 33.5 -84.25", message.getPresentationName() + " " + message.getLatitude() + " " + message.getLongitude());
        }
    }

    @Test
    public void coordinatesOutOfRangeOrMissingFieldsAreRejected() throws JSONException {
        // Exactly 90 and -180 are accepted, so the bounds are inclusive. Each payload below breaks
        // one rule by a small margin: latitude 90.5, longitude -180.5, no localizedText, or a word
        // where the latitude should be.
        new SignificantWeatherAlertMessageParser(new JSONObject("{localizedText:'t', lat:90, lon:-180}"));
        for (String payload : new String[]{"{localizedText:'t', lat:90.5, lon:0}", "{localizedText:'t', lat:0, lon:-180.5}",
                "{lat:0, lon:0}", "{localizedText:'t', lat:'north', lon:0}"}) {
            try {
                new SignificantWeatherAlertMessageParser(new JSONObject(payload));
                // Reaching fail means the payload was accepted; the payload itself becomes the
                // failure message.
                fail(payload);
            } catch (JSONException expected) {
                // rejected
            }
        }
    }
}
