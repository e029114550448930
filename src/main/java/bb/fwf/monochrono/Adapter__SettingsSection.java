/*
 * Builds the rows of a settings-section list, each showing a section's localized title and, when
 * one can be built, a one-line summary of that section's current preferences. All state sits in
 * static fields shared by every instance. The constructor sets context and sections, and getView
 * refreshes res and pn. The static getCommonView then fills in missing defaults in the default
 * SharedPreferences, snapshots all prefs through getPrefs and formats the summary. Callers
 * elsewhere must set context, res and pn before calling getCommonView, and must call getCommonView
 * before getPrefs.
 */
package bb.fwf.monochrono;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Adapter__SettingsSection extends ArrayAdapter<ListItem__HashMap> {
        /**
         * Static, so the list from the most recently constructed adapter is the one every instance
         * counts and reads.
         */
        private static ArrayList<ListItem__HashMap> sections;
        private LayoutInflater inflater;
        private static Resources res;
        private static Context context;
        private static String pn;
        private static SharedPreferences prefs;
        private static HashMap<String, ?> hash_map_prefs;

        public Adapter__SettingsSection(Context c, ArrayList<ListItem__HashMap> s) {
                super(c,
                      c.getResources().getIdentifier(
                        "listitem__settingssection",
                        "layout",
                        c.getPackageName()),
                      s);
                context = c;
                sections = s;
                inflater = LayoutInflater.from(context);
        }

        public int getCount() {
                return sections.size();
        }

        public ListItem__HashMap getItem(int position) {
                return null;
        }

        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                // Refreshed on each call because getCommonView, being static, reads them from the
                // shared fields.
                res = context.getResources();
                pn = context.getPackageName();

                // A new row is inflated on every call; convertView is not reused.
                View root_view = inflater.inflate(
                        res.getIdentifier("listitem__settings_section", "layout", pn),
                        parent,
                        false);

                return getCommonView(position, root_view, sections.get(position));
        }
        
        /**
         * Copies every stored preference into a new map; prefs.getAll throws if prefs is still
         * null, so getCommonView must have run first.
         */
        public static HashMap<String, ?> getPrefs() {
                HashMap<String, Object> hm = new HashMap<String, Object>();
                Map<String, ?> pm = prefs.getAll();
                
                for (Map.Entry<String, ?> entry : pm.entrySet()) {
                        hm.put(entry.getKey(), entry.getValue());
                }

                return hm;
        }

        public static View getCommonView(Integer position, View root_view, ListItem__HashMap section) {
                TextView section_name_view = (TextView) root_view.findViewById(R.id.section_name);
                TextView section_value_view = (TextView) root_view.findViewById(R.id.section_value);
                String section_name = section.getItemParams("name");
                // Resource names derive from the section name. For "theme", the title is the
                // string section__theme and the arrays are prefs_names__theme, prefs_types__theme
                // and prefs_defaults__theme, all read with the same index.
                section_name_view.setText(res.getIdentifier("section__" + section_name, "string", pn));
                prefs = PreferenceManager.getDefaultSharedPreferences(context);

                String[] section_prefs_names = res.getStringArray(
                        res.getIdentifier("prefs_names__" + section_name, "array", pn));

                String[] section_prefs_types = res.getStringArray(
                        res.getIdentifier("prefs_types__" + section_name, "array", pn));

                String[] section_prefs_defaults = res.getStringArray(
                        res.getIdentifier("prefs_defaults__" + section_name, "array", pn));

                // Store default values for prefs of this section that are not set yet
                for (int i = 0; i < section_prefs_names.length; i++) {
                        // Stored keys join the section and pref names with a double underscore,
                        // e.g. theme__background_image. Only switch (boolean) and list (string)
                        // types get defaults, and any other type is left unset. Each default is
                        // committed at once, before the snapshot below reads it.
                        if (!prefs.contains(section_name + "__" + section_prefs_names[i])) {
                                if (section_prefs_types[i].equals("switch")) {
                                        prefs.edit().putBoolean(
                                                section_name + "__" + section_prefs_names[i],
                                                Boolean.parseBoolean(section_prefs_defaults[i]))
                                                .commit();
                                }

                                if (section_prefs_types[i].equals("list")) {
                                        prefs.edit().putString(
                                                section_name + "__" + section_prefs_names[i],
                                                section_prefs_defaults[i])
                                                .commit();
                                }
                        }
                }

                hash_map_prefs = getPrefs();

                String pref_result = "";

                // Each section name matches at most one branch; time_format and date_format hand
                // the formatting to CustomImageView.
                if (section_name.equals("time_format")) {
                        pref_result += CustomImageView.getTimeString(hash_map_prefs, null);
                }

                if (section_name.equals("date_format")) {
                        pref_result = CustomImageView.getDateString(hash_map_prefs, null);
                }

                if (section_name.equals("widgets")) {
                        if (CustomImageView.prefsContainsKey(hash_map_prefs, section_name, "show_watch_battery")) {
                                pref_result = pref_result + "Watch battery: " + (CustomImageView.prefsGetBoolean(hash_map_prefs, section_name, "show_watch_battery") ? "show" : "hide");
                        }

                        if (CustomImageView.prefsContainsKey(hash_map_prefs, section_name, "show_phone_battery")) {
                                // The comma is added only when the watch part was written, giving
                                // e.g. "Watch battery: show, Phone battery: hide" or just "Phone
                                // battery: hide".
                                pref_result = pref_result + (pref_result.equals("") ? "" : ", ");
                                pref_result = pref_result + "Phone battery: " + (CustomImageView.prefsGetBoolean(hash_map_prefs, section_name, "show_phone_battery") ? "show" : "hide");
                        }
                }

                if (section_name.equals("theme")) {
                        String[] labels = res.getStringArray(R.array.theme__background_image__labels);
                        String[] values = res.getStringArray(R.array.theme__background_image__values);
                        // The stored value, or bg_1 when absent, is looked up in the values array,
                        // and the label at the same index is shown; an unknown value yields index
                        // -1 and no text.
                        int pref_id = Arrays.asList(values).indexOf(CustomImageView.prefsGetString(hash_map_prefs, section_name, "background_image", "bg_1"));
                        pref_result = pref_result + (pref_id < 0 ? "" : ("Background image: " + labels[pref_id]));
                }

                if (section_name.equals("ambient_mode")) {
                        String[] labels = res.getStringArray(R.array.ambient_mode__elements_set__labels);
                        String[] values = res.getStringArray(R.array.ambient_mode__elements_set__values);
                        int pref_id = Arrays.asList(values).indexOf(CustomImageView.prefsGetString(hash_map_prefs, section_name, "elements_set", "set_1"));
                        pref_result = pref_result + (pref_id < 0 ? "" : ("Elements set: " + labels[pref_id]));
                }

                // An empty summary leaves the value view as the layout inflated it.
                if (!pref_result.equals("")) {
                        section_value_view.setVisibility(View.VISIBLE);
                        section_value_view.setText(pref_result);
                }

                return root_view;
        }
}
