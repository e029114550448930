/*
 * Runs the watch side in the test process: WatchFaceService's engine drawing into
 * Start.BitmapSurfaceHolder, its config stored as WatchFaceUtil's data item, and in one test the
 * phone's settings section sending a change through WatchFaceConfigListenerService. Most tests
 * store a config first, then start the face, then read the text drawn on the holder's last canvas;
 * a later storeConfig reaches the running engine and redraws it, which the ambient and hour tests
 * depend on. CONFIG_VARS is static, so it is cleared before each test, and the after-hook hides
 * and destroys whatever the test started.
 */
package bb.fwf.monochrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {
    /**
     * Set by startWatchFace and the widget test; they stay null in tests that don't start them,
     * which stopWatch checks.
     */
    private ServiceController<WatchFaceService> watch_face;
    private ServiceController<WatchFaceConfigListenerService> config_listener;
    private CanvasWatchFaceService.Engine engine;
    private Start.BitmapSurfaceHolder holder;

    @Before
    public void newWatch() {
        // Clearing the live copy keeps an earlier test's values from standing in for keys this
        // test expects the engine to fill.
        WatchFaceUtil.CONFIG_VARS.clear();
    }

    @After
    public void stopWatch() {
        if (engine != null) {
            // Teardown runs in the reverse order of startWatchFace: hide, destroy the engine, then
            // destroy the service.
            engine.onVisibilityChanged(false);
            engine.onDestroy();
            watch_face.destroy();
        }
        if (config_listener != null) {
            config_listener.destroy();
        }
    }

    /** Binds the watch face as the watch's system does, on a 320 px surface. */
    private void startWatchFace() {
        // create() runs only the service's onCreate; the engine is then made and driven by hand as
        // the system would.
        watch_face = Robolectric.buildService(WatchFaceService.class).create();
        engine = watch_face.get().onCreateEngine();
        holder = new Start.BitmapSurfaceHolder(320, 320);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 320);
        engine.onVisibilityChanged(true);
        Flow.idle();
    }

    private static GoogleApiClient client() {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        // blockingConnect waits for the connection, so the callers below can use the client at
        // once.
        client.blockingConnect();
        return client;
    }

    /** Replaces the config stored on the watch with these keys and values. */
    private static void storeConfig(String... keys_and_values) {
        // A fresh map holds only the given keys, so any key not passed is absent from the stored
        // item; an odd count of arguments throws.
        DataMap config = new DataMap();
        for (int i = 0; i < keys_and_values.length; i += 2) {
            config.putString(keys_and_values[i], keys_and_values[i + 1]);
        }
        WatchFaceUtil.putConfigDataItem(client(), config);
        // Idling delivers the data change to a running engine, which redraws before the caller
        // reads the canvas.
        Flow.idle();
    }

    private static DataMap storedConfig() {
        GoogleApiClient client = client();
        // await() makes each call synchronous, so the stored item is read back before the method
        // returns.
        String node = Wearable.NodeApi.getLocalNode(client).await().getNode().getId();
        Uri uri = new Uri.Builder().scheme("wear").authority(node).path(WatchFaceUtil.PATH_WITH_FEATURE).build();
        return DataMapItem.fromDataItem(Wearable.DataApi.getDataItem(client, uri).await().getDataItem()).getDataMap();
    }

    @Test
    public void watchFaceDrawsTheTimeAndTicksEverySecondWhileVisible() {
        // An empty item makes the engine start from defaults for every key.
        storeConfig();
        startWatchFace();
        // The watch face defaults to 12-hour form; the time is taken before and after the checks
        // below to allow for a minute turning over.
        String before = Flow.hourAndMinute(false);
        int frames = holder.frames;
        assertTrue(frames > 0);
        String drawn = Flow.drawnText(holder.canvas);
        // Hour, minute and second are drawn as six digits with no separators.
        assertEquals("HH MM SS digits", 6, drawn.length());
        assertTrue(drawn, drawn.startsWith(before) || drawn.startsWith(Flow.hourAndMinute(false)));
        // One circle on the last frame: the seconds dot.
        assertEquals("seconds dot", 1, shadowOf(holder.canvas).getCirclePaintHistoryCount());

        // One more second of looper time must produce at least one more frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(holder.frames > frames);
    }

    @Test
    public void startUpFillsMissingKeysWithDefaultsAndKeepsStoredOnes() {
        // Only the background is stored; startup fills every other key from the defaults.
        storeConfig("theme__background_image", "bg_2");
        startWatchFace();
        DataMap stored = storedConfig();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String section : res.getStringArray(R.array.settings_sections)) {
            // The prefs_names__ and prefs_defaults__ arrays of a section pair by index, so
            // position i of one names the preference whose default is at position i of the other.
            int names = res.getIdentifier("prefs_names__" + section, "array", "bb.fwf.monochrono");
            int defaults = res.getIdentifier("prefs_defaults__" + section, "array", "bb.fwf.monochrono");
            for (int i = 0; i < res.getStringArray(names).length; i++) {
                String key = section + "__" + res.getStringArray(names)[i];
                String expected = key.equals("theme__background_image") ? "bg_2" : res.getStringArray(defaults)[i];
                assertEquals(key, expected, WatchFaceUtil.CONFIG_VARS.get(key));
                // Defaults are written back into the stored item too, not only into CONFIG_VARS.
                assertEquals(key, expected, stored.getString(key));
            }
        }
    }

    @Test
    public void aSwitchFlippedOnThePhoneReachesTheWatch() {
        storeConfig();
        startWatchFace();
        // Creating the listener service lets the message sent by the section reach it in this
        // process.
        config_listener = Robolectric.buildService(WatchFaceConfigListenerService.class).create();
        int frames = holder.frames;
        Activity__SettingsSection section = Flow.openSection("widgets");
        // Row 0 of widgets is the watch battery switch, on by default, so the tap sends "false";
        // the listener merges it into the stored item and the engine picks it up.
        Flow.tapRow(section.getListView(), 0);
        // A further idle lets the stored change reach the engine before the checks.
        Flow.idle();
        assertEquals("false", WatchFaceUtil.CONFIG_VARS.get("widgets__show_watch_battery"));
        assertEquals("false", storedConfig().getString("widgets__show_watch_battery"));
        assertTrue("face drawn again", holder.frames > frames);
    }

    @Test
    public void withNoWatchTheSectionSaysSo() {
        // With no peer id the section has no watch to talk to; the intent is built directly
        // because Flow.launch would find one.
        Activity__General.extra_peer_id = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity__SettingsSection.class).putExtra("name", "widgets");
        Robolectric.buildActivity(Activity__SettingsSection.class, intent).setup();
        Flow.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_device_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ambientModeDrawsTheChosenSetOnlyWhenEnabled() {
        storeConfig("ambient_mode__enable", "true", "ambient_mode__elements_set", "set_1");
        startWatchFace();
        engine.onAmbientModeChanged(true);
        Flow.idle();
        // Set 1 draws only the four hour and minute digits.
        assertEquals("set 1: HH MM digits", 4, Flow.drawnText(holder.canvas).length());

        storeConfig("ambient_mode__elements_set", "set_2");
        // Set 2 draws hour and minute with a colon between them.
        assertTrue("set 2: HH:MM", Flow.drawnText(holder.canvas).matches("\\d\\d:\\d\\d"));

        storeConfig("ambient_mode__elements_set", "set_3");
        // Set 3 draws no text at all.
        assertEquals("set 3: hands only", "", Flow.drawnText(holder.canvas));

        // Not enabled: the interactive face, with the hands of set 3 never prepared
        storeConfig("ambient_mode__enable", "false");
        // The interactive face is back: six digits and one seconds dot.
        assertEquals(6, Flow.drawnText(holder.canvas).length());
        assertEquals(1, shadowOf(holder.canvas).getCirclePaintHistoryCount());
    }

    @Test
    public void hoursRunFromOneToTwelveWithMidnightAsTwelveOrFromZeroInTwentyFourHourFormPaddedToTwoPlaces() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now between midnight and one o'clock
        int utc_hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Subtracting the current UTC hour brings local time into the midnight hour: at 14:37 UTC,
        // GMT-14:00 gives 00:37 locally, and at 00:37 UTC, GMT-00:00 leaves it unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT-%02d:00", utc_hour)));
        try {
            storeConfig("time_format__24_hour_format", "false");
            startWatchFace();
            // In 12-hour form midnight shows as "12".
            assertTrue(Flow.drawnText(holder.canvas).startsWith("12"));
            storeConfig("time_format__24_hour_format", "true");
            // In 24-hour form the same hour shows as "00".
            assertTrue(Flow.drawnText(holder.canvas).startsWith("00"));
            // A one-digit hour without leading zero leaves the hour's first place empty
            storeConfig("time_format__24_hour_format", "true", "time_format__hour_without_leading_zeros", "true");
            assertTrue(Flow.drawnText(holder.canvas).startsWith(" 0"));
        } finally {
            // The default zone is restored even if a check fails, so later tests see the original
            // zone.
            TimeZone.setDefault(zone);
        }
    }
}
