/*
 * Checks that LogUtil prefixes each message with its meta tag and formats only when arguments are
 * given. Also checks that logToFile appends one line per call to a file in the app's files folder.
 */
package com.weather.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weather.util.app.AbstractTwcApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void logsFormatOnlyWithArgsAndFileLinesAppend() throws Exception {
        // With no arguments, the message must come out untouched. String.format would read %20b as
        // a conversion and replace it.
        LogUtil.v("T", LoggingMetaTags.TWC_ALARM, "url=http://x/a%20b");
        // The format has one placeholder, so the extra -84.0 is dropped and only 33.5 appears.
        LogUtil.w("T", LoggingMetaTags.TWC_ALERTS, "lat %s", 33.5, -84.0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals("[TWC_ALARM] url=http://x/a%20b", logs.get(0).msg);
        assertEquals("[TWC_ALERTS] lat 33.5", logs.get(1).msg);

        LogUtil.logToFile("Received severe: {}");
        LogUtil.logToFile("second");
        File file = new File(AbstractTwcApplication.getRootContext().getFilesDir(), LogUtil.LOG_FILE_NAME);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // Two calls give exactly two lines, each ending with its message after a space. The {}
        // passes through unformatted.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(" Received severe: {}"));
        assertTrue(lines.get(1).endsWith(" second"));
    }
}
