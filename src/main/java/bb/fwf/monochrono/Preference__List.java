/*
 * Replaces a ListPreference's stock dialog with a list of rounded image previews.
 * onCreateDialogView inflates the layout, reads the screen shape from preferences and wires item
 * and cancel clicks. It then starts AsyncBitmapsTask 300 ms later to decode one preview per entry
 * value. onPrepareDialogBuilder relies on the fields set there; it marks the stored value as
 * selected and strips the builder's title and buttons. A tap stores the tapped entry's value and
 * closes the dialog, while the task's onPostExecute fills the list through
 * Adapter__DialogListItem.
 */
package bb.fwf.monochrono;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

public class Preference__List extends ListPreference {
        private Bitmap[] previews;
        private AsyncBitmapsTask bitmaps_task;
        private Integer width;
        private Context context;
        private Resources res;
        private String pn;
        /**
         * Index into entry_values that getValue reads; -1 when the stored value matches no entry.
         */
        private int selected;
        private Float corner_radius;
        private CharSequence[] entries;
        private CharSequence[] entry_values;
        private ListView list;
        private ProgressBar progress;
        private SharedPreferences prefs;
        private Button cancel;
        private String screen_type;

        public Preference__List(Context context) {
                super(context);
        }

        public Preference__List(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        @Override
        protected View onCreateDialogView() {
                View view = View.inflate(getContext(), R.layout.widget__list, null);
                context = getContext();
                res = context.getResources();
                pn = context.getPackageName();
                // The preview side is 80 dp in pixels, e.g. 160 at density 2.
                width = Activity__General.dpToPx(80, context);
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                screen_type = prefs.getString("screen_type", "circle");
                // Square screens get a fixed 15 px corner. Otherwise the radius is half the side
                // (integer division), e.g. 80 for a 160 px preview, which turns the square preview
                // into a circle.
                corner_radius = screen_type.equals("square") ? 15.0f : width / 2;
                entries = getEntries();
                entry_values = getEntryValues();
                list = (ListView) view.findViewById(android.R.id.list);
                list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selected = position;
                                // Reads entry_values at the index just tapped. The change listener
                                // can veto; only on acceptance is the value set and also written
                                // under the key with an immediate commit. The dialog closes either
                                // way.
                                String value = getValue();

                                if (callChangeListener(value)) {
                                        setValue(value);
                                        prefs.edit().putString(getKey(), getValue()).commit();
                                }

                                getDialog().dismiss();
                        }
                });

                progress = (ProgressBar) view.findViewById(R.id.progress);
                cancel = (Button) view.findViewById(R.id.cancel);
                
                cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                getDialog().dismiss();
                        }
                });
                
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                bitmaps_task = new AsyncBitmapsTask();
                                bitmaps_task.execute();
                        }
                }, 300);

                return view;
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
                if (entries == null || entry_values == null) {
                        super.onPrepareDialogBuilder(builder);
                } else {
                        // The selection comes from the stored string, falling back to the
                        // persisted value; findIndexOfValue gives -1 when nothing matches.
                        selected = findIndexOfValue(prefs.getString(getKey(), super.getValue()));
                        // Title and buttons are cleared so the layout's own list and cancel button
                        // are the only controls.
                        builder.setTitle(null);
                        builder.setPositiveButton(null, null);
                        builder.setNegativeButton(null, null);
                }
        }

        @Override
        protected void onDialogClosed(boolean positiveResult) {
                super.onDialogClosed(positiveResult);

                // These guards keep getValue from indexing with -1 or into a null array.
                if (positiveResult && selected >= 0 && entry_values != null) {
                        String value = getValue();

                        if (callChangeListener(value)) {
                                setValue(value);
                        }
                }
        }

        @Override
        public String getValue() {
                // Returns the value at the selected index rather than the persisted one, so
                // selected must be a valid index into entry_values.
                return entry_values[selected].toString();
        }

        class AsyncBitmapsTask extends AsyncTask<Void, Void, Void> {
                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                        previews = new Bitmap[entry_values.length];

                        for (int i = 0; i < entry_values.length; i++) {
                                // Each entry value doubles as a drawable name in this package. The
                                // bitmap is stretched to a width-by-width square, ignoring its
                                // aspect ratio, before its corners are rounded.
                                Bitmap b = BitmapFactory.decodeResource(res, res.getIdentifier(String.valueOf(entry_values[i]), "drawable", pn));
                                Bitmap sb = Bitmap.createScaledBitmap(b, width, width, true);
                                previews[i] = Activity__General.getRoundedCornerBitmap(sb, Math.round(corner_radius));
                        }

                        return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // selected is read at this point, so the checked row is the one found in
                        // onPrepareDialogBuilder.
                        Adapter__DialogListItem adapter__dialog_list_item = new Adapter__DialogListItem(context, entries, selected, previews, R.layout.widget__list_item);
                        list.setAdapter(adapter__dialog_list_item);
                        progress.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                }
        }
}
