package bb.fwf.monochrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Arrays;
import java.util.Calendar;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user and the system would: from the launcher, screen by screen. */
final class Flow {
    private Flow() {
    }

    /** Opens the launcher activity through its MAIN/LAUNCHER intent and lets it find the watch. */
    static Activity__General launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity__General.extra_peer_id = null;
        Activity__General activity = Robolectric.buildActivity(Activity__General.class, intent).setup().get();
        idleUntil(() -> Activity__General.extra_peer_id != null);
        return activity;
    }

    /** Builds the activity that the last action started, from the intent it was started with. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, delayed tasks and background tasks included, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Taps a row of a list, as the list does for a touch. */
    static View tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        assertTrue(list.performItemClick(row, position, position));
        idle();
        return row;
    }

    static Activity__SettingsList openSettingsList() {
        Activity__General general = launch();
        click(general, R.id.goto_settings);
        return follow(general, Activity__SettingsList.class);
    }

    /** Opens a settings section from the launcher, through the settings list. */
    static Activity__SettingsSection openSection(String name) {
        Activity__SettingsList list = openSettingsList();
        String[] sections = list.getResources().getStringArray(R.array.settings_sections);
        tapRow(list.findViewById(R.id.list_sections), Arrays.asList(sections).indexOf(name));
        Activity__SettingsSection section = follow(list, Activity__SettingsSection.class);
        // A device draws the preview at once; its first frame measures the face
        draw(section.findViewById(R.id.screen_circle));
        return section;
    }

    static Canvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /** All the text drawn on a canvas, in order. */
    static String drawnText(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            text.append(shadow.getDrawnTextEvent(i).text);
        }
        return text.toString();
    }

    /** The hour and minute digits now, in 24-hour or 12-hour form (0 o'clock as 12). */
    static String hourAndMinute(boolean hours_24) {
        Calendar now = Calendar.getInstance();
        int hour = hours_24 ? now.get(Calendar.HOUR_OF_DAY) : (now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR));
        return String.format("%02d%02d", hour, now.get(Calendar.MINUTE));
    }
}
