/*
 * Walks the settings screens from the launcher: Activity__SettingsList with one row per section
 * and its summary, and Activity__SettingsSection with its preference rows, the list dialog and the
 * preview. Every check reads or writes the default SharedPreferences through prefs, and helpers in
 * Flow do the tapping and drawing. Each test gets a fresh Robolectric application, so preferences
 * written in one test don't carry into the next.
 */
package bb.fwf.monochrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void settingsListShowsEachSectionWithASummaryOfItsPreferences() {
        Activity__SettingsList list = Flow.openSettingsList();
        ListView rows = list.findViewById(R.id.list_sections);
        String[] sections = list.getResources().getStringArray(R.array.settings_sections);
        assertEquals(sections.length, rows.getAdapter().getCount());
        for (int i = 0; i < sections.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // Each section's title is the string named "section__" plus the section name; a
            // missing string gives id 0 and getString then throws Resources.NotFoundException.
            int title = list.getResources().getIdentifier("section__" + sections[i], "string", list.getPackageName());
            assertEquals(list.getString(title), text(row, R.id.section_name));
        }
        // time_format comes first; its defaults were stored by the row above
        assertEquals("07:00", text(rows.getAdapter().getView(0, null, rows), R.id.section_value));
        prefs().edit().putBoolean("time_format__24_hour_format", true).commit();
        // A fresh getView reads the preferences again, so a committed change shows without
        // reopening the list.
        assertEquals("19:00", text(rows.getAdapter().getView(0, null, rows), R.id.section_value));

        Flow.click(list, R.id.goto_back);
        // The back button finishes the list activity.
        assertTrue(list.isFinishing());
    }

    @Test
    public void sectionRowsComeFromItsArraysAndASwitchTapStoresTheFlippedValue() {
        Activity__SettingsSection section = Flow.openSection("date_format");
        ListView rows = section.getListView();
        String[] names = section.getResources().getStringArray(R.array.prefs_names__date_format);
        assertEquals(names.length, rows.getAdapter().getCount());
        View row = Flow.tapRow(rows, 0);
        assertEquals(section.getString(R.string.date_format__show_day_of_the_week__title), text(row, android.R.id.title));
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // stored fails the check.
        assertFalse(prefs().getBoolean("date_format__show_day_of_the_week", true));
        // A second tap flips the stored value back.
        Flow.tapRow(rows, 0);
        assertTrue(prefs().getBoolean("date_format__show_day_of_the_week", false));
    }

    @Test
    public void listDialogShowsPreviewsMarksTheStoredValueAndStoresTheTappedOne() {
        Activity__SettingsSection section = Flow.openSection("theme");
        ListView choices = openListDialog(section);
        // Each choice row shows a preview image.
        assertNotNull(((ImageView) choices.getAdapter().getView(0, null, choices).findViewById(R.id.preview)).getDrawable());
        // Before any tap, the first choice is marked as the stored value.
        assertTrue(isChecked(choices, 0));
        assertFalse(isChecked(choices, 1));

        // Tapping choice 1 stores "bg_2" and closes the dialog.
        Flow.tapRow(choices, 1);
        assertEquals("bg_2", prefs().getString("theme__background_image", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        choices = openListDialog(section);
        assertFalse(isChecked(choices, 0));
        assertTrue(isChecked(choices, 1));

        // On the settings list, the theme's summary shows the new value
        ListView rows = Flow.openSettingsList().findViewById(R.id.list_sections);
        // Row 3 of the settings list is the theme section; its summary pairs the preference's
        // label with the chosen value's caption.
        assertEquals("Background image: Green", text(rows.getAdapter().getView(3, null, rows), R.id.section_value));

        // A stored value that is not among the choices marks none, and the dialog opens again
        ShadowDialog.getLatestDialog().dismiss();
        prefs().edit().putString("theme__background_image", "bg_0").commit();
        choices = openListDialog(section);
        assertFalse(isChecked(choices, 0) || isChecked(choices, 1));
        ShadowDialog.getLatestDialog().dismiss();
        openListDialog(section);
    }

    private static ListView openListDialog(Activity__SettingsSection section) {
        // Row 0 of the theme section opens the list dialog.
        Flow.tapRow(section.getListView(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = dialog.findViewById(android.R.id.list);
        // The choices' adapter may arrive after the dialog shows, so the test polls until it is
        // set.
        Flow.idleUntil(() -> choices.getAdapter() != null);
        return choices;
    }

    private static boolean isChecked(ListView choices, int position) {
        // The mark is read from a freshly bound row, so it reflects what the adapter binds rather
        // than the ListView's own choice state.
        return ((CheckedTextView) choices.getAdapter().getView(position, null, choices).findViewById(android.R.id.text1)).isChecked();
    }

    @Test
    public void previewDrawsTheCurrentTimeInTheStoredFormatAndTheMenuPicksTheScreen() {
        Activity__SettingsSection section = Flow.openSection("time_format");
        // Row 0 of time_format is the 24-hour switch, off by default, so one tap turns it on.
        Flow.tapRow(section.getListView(), 0);
        assertTrue(prefs().getBoolean("time_format__24_hour_format", false));
        // The time is taken before and after drawing, so a minute that turns over during the draw
        // still matches one of the two.
        String before = Flow.hourAndMinute(true);
        Canvas canvas = Flow.draw(section.findViewById(R.id.screen_circle));
        // The first four characters drawn are the hour and minute digits.
        String drawn = Flow.drawnText(canvas).substring(0, 4);
        assertTrue(drawn, drawn.equals(before) || drawn.equals(Flow.hourAndMinute(true)));

        Flow.click(section, R.id.show_menu);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the menu picks the square screen: it stores "square" and swaps which preview
        // is visible.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals("square", prefs().getString("screen_type", null));
        assertEquals(View.VISIBLE, section.findViewById(R.id.preview_square).getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.preview_circle).getVisibility());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
