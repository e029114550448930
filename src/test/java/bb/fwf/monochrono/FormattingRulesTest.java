/*
 * Checks the static formatting helpers that CustomImageView and WatchFaceService expose, feeding
 * each a preference map and fixed time parts instead of the clock. The phone helpers get Boolean
 * values, as stored in shared preferences, and the watch helpers get the same keys as strings, as
 * sent to the watch. The time tests use 19:05:09 from sevenFiveNinePm; the date tests pass null as
 * the second argument.
 */
package bb.fwf.monochrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The rules that the summaries, the preview and the watch face format with. */
@RunWith(RobolectricTestRunner.class)
public class FormattingRulesTest {

    /** Keys and values in pairs, as a preferences snapshot or the watch's config. */
    private static HashMap<String, Object> prefs(Object... keys_and_values) {
        // Values keep their given types; a key that isn't a String throws ClassCastException, and
        // an odd count of arguments throws on the last key's missing value.
        HashMap<String, Object> prefs = new HashMap<>();
        for (int i = 0; i < keys_and_values.length; i += 2) {
            prefs.put((String) keys_and_values[i], keys_and_values[i + 1]);
        }
        return prefs;
    }

    /**
     * 19:05:09 split into fields: the 12-hour hour unpadded, the 24-hour hour, and minute and
     * second padded to two digits; the postfix is empty, so nothing follows the digits.
     */
    private static HashMap<String, String> sevenFiveNinePm() {
        HashMap<String, String> vars = new HashMap<>();
        vars.put("time__hour", "7");
        vars.put("time__hour_24", "19");
        vars.put("time__minute", "05");
        vars.put("time__second", "09");
        vars.put("time__postfix", "");
        return vars;
    }

    @Test
    public void phoneTimeIsTwelveHourWithLeadingZeroUnlessSetOtherwise() {
        // With no keys set, the phone uses the 12-hour hour padded with a zero: "7" becomes
        // "07:05".
        assertEquals("07:05", CustomImageView.getTimeString(prefs(), sevenFiveNinePm()));
        assertEquals("19:05", CustomImageView.getTimeString(prefs("time_format__24_hour_format", true), sevenFiveNinePm()));
        // Without the leading zero the phone pads the hour with a space instead, so " 7:05:09"
        // keeps the width of "07:05:09".
        assertEquals(" 7:05:09", CustomImageView.getFullTimeString(prefs(
                "time_format__24_hour_format", false, "time_format__hour_without_leading_zeros", true), sevenFiveNinePm()));
    }

    @Test
    public void watchTimeReadsTheSameRulesFromStrings() {
        // With no keys the watch's full string has seconds and a zero-padded 12-hour hour.
        assertEquals("07:05:09", WatchFaceService.getFullTimeString(prefs(), sevenFiveNinePm()));
        // The watch reads the string "true" where the phone reads Boolean true.
        assertEquals("19:05", WatchFaceService.getTimeString(prefs("time_format__24_hour_format", "true"), sevenFiveNinePm()));
        // Unlike the phone, the watch drops the pad entirely: "7:05", not " 7:05".
        assertEquals("7:05", WatchFaceService.getTimeString(prefs(
                "time_format__24_hour_format", "false", "time_format__hour_without_leading_zeros", "true"), sevenFiveNinePm()));
    }

    @Test
    public void dateSummaryBranches() {
        // With no keys set, the date summary is the month name alone.
        assertEquals("February", CustomImageView.getDateString(prefs(), null));
        assertEquals("Wednesday, Feb", CustomImageView.getDateString(prefs(
                "date_format__show_day_of_the_week", true, "date_format__short_day_of_the_week_format", false,
                "date_format__short_month_format", true), null));
        // The weekday replaces the month, short form, and the day of the month keeps its zero:
        // "Wed 05".
        assertEquals("Wed 05", CustomImageView.getDateString(prefs(
                "date_format__day_of_the_week_instead_of_the_month", true, "date_format__short_day_of_the_week_format", true,
                "date_format__show_day_of_the_month", true, "date_format__day_of_the_month_without_leading_zeros", false), null));
        assertEquals("February 5, 2016", CustomImageView.getDateString(prefs(
                "date_format__day_of_the_week_instead_of_the_month", false, "date_format__short_month_format", false,
                "date_format__show_day_of_the_month", true, "date_format__day_of_the_month_without_leading_zeros", true,
                "date_format__show_full_year", true), null));
    }

    @Test
    public void batteriesShowUnlessTurnedOff() {
        // An absent key counts as on; only an explicit false hides a battery.
        assertTrue(CustomImageView.showWatchBattery(prefs(), null));
        assertFalse(CustomImageView.showPhoneBattery(prefs("widgets__show_phone_battery", false), null));
        assertTrue(WatchFaceService.showPhoneBattery(prefs(), null));
        assertFalse(WatchFaceService.showWatchBattery(prefs("widgets__show_watch_battery", "false"), null));
    }
}
