/*
 * Builds a preference screen for one settings section. The screen is made from parallel resource
 * arrays named after the section passed in the "name" extra. A shared-preferences listener sends
 * each change to a switch or list preference to the wearable peer as a one-entry DataMap message.
 * A popup menu switches the preview between circle and square and stores the choice under
 * "screen_type". The Wearable client connects in onCreate and onStart and disconnects in onStop.
 * When it connects, it requests the peer's config data item.
 */
package bb.fwf.monochrono;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.yandex.metrica.YandexMetrica;

public class Activity__SettingsSection extends PreferenceActivity implements
        ResultCallback<DataApi.DataItemResult>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private String pn;
    private Activity activity;
    private Resources res;
    private Button goto_back, show_menu;
    /**
     * Static and public, so it can be read without an instance. It is overwritten by every
     * instance's onCreate.
     */
    public static String settings_section_name;
    private FrameLayout preview_circle, preview_square;
    private String screen_type;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    private String extra_peer_id;
    private GoogleApiClient mGoogleApiClient;
    private String TAG = "DigitalWatchFaceConfig";
    /**
     * Used as the path of the data item requested on connect and of every config message sent.
     */
    private String PATH_WITH_FEATURE = "/watch_face_config/Digital";

    @Override
    protected void onResume() {
        super.onResume();
        YandexMetrica.onResumeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YandexMetrica.onPauseActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnects only a client that exists and is connected. onStart connects it again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate, so preference changes stop being sent once
        // the activity is gone.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (extra_peer_id != null) {
            // Builds a wear URI whose authority is the peer id and whose path is
            // PATH_WITH_FEATURE, which names that peer's config data item. The result arrives in
            // onResult.
            Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).authority(extra_peer_id).build();
            Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(this);
        } else {
            // Without a peer id nothing is requested, and the user is shown a short notice.
            Toast.makeText(activity, R.string.no_device_connected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = Activity__SettingsSection.this;
        res = getResources();
        pn = getPackageName();

        // Comes from the "name" extra set by Activity__SettingsList. Every resource name below is
        // built from it.
        settings_section_name = getIntent().getStringExtra("name");

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        // Retrieve details for section's preferences
        String[] section_prefs_names = res.getStringArray(res.getIdentifier("prefs_names__" + settings_section_name, "array", pn));
        String[] section_prefs_types = res.getStringArray(res.getIdentifier("prefs_types__" + settings_section_name, "array", pn));
        String[] section_prefs_defaults = res.getStringArray(res.getIdentifier("prefs_defaults__" + settings_section_name, "array", pn));

        // Fill section with prefs
        for (int i = 0; i < section_prefs_names.length; i++) {

            // Switches
            if (section_prefs_types[i].equals("switch")) {
                Preference__Switch pref_row = new Preference__Switch(this);
                // The key joins section and name with a double underscore. For section s and name
                // p the key is s__p, and the title resource is s__p__title.
                pref_row.setKey(settings_section_name + "__" + section_prefs_names[i]);
                pref_row.setTitle(res.getString(res.getIdentifier(settings_section_name + "__" + section_prefs_names[i] + "__title", "string", pn)));
                pref_row.setSummary(res.getString(res.getIdentifier(settings_section_name + "__" + section_prefs_names[i] + "__summary", "string", pn)));
                // Parses the default text, so only "true" in any letter case gives checked. Any
                // other text gives unchecked.
                pref_row.setChecked(Boolean.parseBoolean(section_prefs_defaults[i]));
                pref_row.setLayoutResource(R.layout.preference__line);
                pref_row.setWidgetLayoutResource(R.layout.widget__switch);
                screen.addPreference(pref_row);
            }

            // Lists
            if(section_prefs_types[i].equals("list")) {
                Preference__List pref_row = new Preference__List(this);
                pref_row.setKey(settings_section_name + "__" + section_prefs_names[i]);
                pref_row.setTitle(res.getString(res.getIdentifier(settings_section_name + "__" + section_prefs_names[i] + "__title", "string", pn)));
                pref_row.setSummary(res.getString(res.getIdentifier(settings_section_name + "__" + section_prefs_names[i] + "__summary", "string", pn)));
                pref_row.setDefaultValue(Boolean.parseBoolean(section_prefs_defaults[i]));
                // Labels and values come from two arrays, s__p__labels and s__p__values. Their
                // entries pair up by index.
                pref_row.setEntries(res.getStringArray(res.getIdentifier(settings_section_name + "__" + section_prefs_names[i] + "__labels", "array", pn)));
                pref_row.setEntryValues(res.getStringArray(res.getIdentifier(settings_section_name + "__" + section_prefs_names[i] + "__values", "array", pn)));
                pref_row.setLayoutResource(R.layout.preference__line);
                screen.addPreference(pref_row);

            }
        }

        // Put our layout onto the screen
        setPreferenceScreen(screen);
        // The preference list is bound to the list view inside this layout. The screen is attached
        // first, and then the layout carrying the preview and the buttons is set.
        setContentView(R.layout.activity__settings_section);

        preview_circle = (FrameLayout) findViewById(R.id.preview_circle);
        preview_square = (FrameLayout) findViewById(R.id.preview_square);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Keys with no preference on this screen are ignored, so only the generated switch
                // and list rows are forwarded.
                if (findPreference(key) != null) {
                    String pref_class = findPreference(key).getClass().toString();
                    // getClass().toString() gives "class " followed by the full name. The text
                    // after the last dot leaves the simple name, such as Preference__Switch.
                    String pref_class_name = pref_class.substring(pref_class.lastIndexOf(".") + 1);
                    if (pref_class_name.equals("Preference__Switch")) {
                        // The boolean is sent as the text "true" or "false". The fallback true is
                        // used only when the key holds no value.
                        boolean value = prefs.getBoolean(key, true);
                        sendConfigUpdateMessage(key, String.valueOf(value));
                    }
                    if (pref_class_name.equals("Preference__List")) {
                        String value = prefs.getString(key, "");
                        sendConfigUpdateMessage(key, value);
                    }
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        goto_back = (Button) findViewById(R.id.goto_back);
        goto_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Check screen type and set corresponding preview
        screen_type = prefs.getString("screen_type", "circle");
        if (screen_type.equals("circle")) {
            preview_circle.setVisibility(View.VISIBLE);
            preview_square.setVisibility(View.GONE);
        } else {
            preview_circle.setVisibility(View.GONE);
            preview_square.setVisibility(View.VISIBLE);
        }

        show_menu = (Button) findViewById(R.id.show_menu);
        show_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final PopupMenu m = new PopupMenu(activity, v);
                final String[] menu_array = res.getStringArray(R.array.section_menu);
                for (int i = 0; i < menu_array.length; i++) {
                    m.getMenu().add(0, 0, i, res.getString(res.getIdentifier("action__" + menu_array[i], "string", pn)));
                }
                m.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        prefs.registerOnSharedPreferenceChangeListener(prefListener);
                        // The order matches the index in section_menu: entry 0 picks circle and
                        // entry 1 picks square. Any other entry keeps the current screen_type and
                        // just stores it again.
                        switch (item.getOrder()) {
                            case 0:
                                screen_type = "circle";
                                preview_circle.setVisibility(View.VISIBLE);
                                preview_square.setVisibility(View.GONE);
                                break;
                            case 1:
                                screen_type = "square";
                                preview_circle.setVisibility(View.GONE);
                                preview_square.setVisibility(View.VISIBLE);
                                break;
                        }
                        // commit() writes synchronously. This makes the choice the one read as the
                        // default on the next onCreate.
                        prefs.edit().putString("screen_type", screen_type).commit();
                        return true;
                    }
                });
                m.show();
            }
        });

        // Copied once, at creation. If the home screen's background lookup has not finished by
        // then, the value is null for this instance, and no messages or data-item requests are
        // sent.
        extra_peer_id = Activity__General.extra_peer_id;
        // Build a new GoogleApiClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        if (extra_peer_id != null) {
        }
        mGoogleApiClient.connect();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
    }

    private void sendConfigUpdateMessage(String key, String value) {
        // Does nothing without a peer id. Otherwise it packs the single key and value into a
        // DataMap and sends its bytes as a message to the peer on PATH_WITH_FEATURE.
        if (extra_peer_id != null) {
            DataMap config = new DataMap();
            config.putString(key, value);
            Wearable.MessageApi.sendMessage(mGoogleApiClient, extra_peer_id, PATH_WITH_FEATURE, config.toByteArray());
        }
    }
}
