/*
 * Lists the settings sections named in a string array resource. Tapping a row opens
 * Activity__SettingsSection for that section's name with a slide animation. Closing the screen
 * plays the reverse slide.
 */
package bb.fwf.monochrono;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity__SettingsList extends FragmentActivity {
    private String pn;
    private Activity activity;
    private Resources res;
    private String[] settings_sections;
    private Adapter__SettingsSection adapter_sections;
    /**
     * Backing list of the adapter. It holds one item per section, in the resource array's order.
     */
    private ArrayList<ListItem__HashMap> sections = new ArrayList<>();
    private HashMap<String, String> section_params;
    private ListView list_sections;
    private Button goto_back;

    @Override
    protected void onResume() {
        super.onResume();
        YandexMetrica.onResumeActivity(this);
        // Redraws the rows each time the screen comes back to the foreground, such as after a
        // section screen closes.
        adapter_sections.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YandexMetrica.onPauseActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__settings_list);
        activity = Activity__SettingsList.this;

        res = getResources();
        pn = getPackageName();

        settings_sections = res.getStringArray(R.array.settings_sections);
        for (int i = 0; i < settings_sections.length; i++) {
            // Makes a fresh map on each pass, so no two items receive the same map object. Every
            // item gets the same placeholder value text.
            section_params = new HashMap<>();
            section_params.put("name", settings_sections[i]);
            section_params.put("value", "Section value");
            sections.add(new ListItem__HashMap(section_params));
        }
        adapter_sections = new Adapter__SettingsSection(activity, sections);
        list_sections = (ListView) findViewById(R.id.list_sections);
        list_sections.setAdapter(adapter_sections);
        list_sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent section_activity_intent = new Intent(activity, Activity__SettingsSection.class);
                // The position indexes sections in the adapter's order. The section name passed
                // here is what the section screen uses to build its resource names.
                section_activity_intent.putExtra("name", sections.get(position).getItemParams("name"));
                Bundle bundle_animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                startActivity(section_activity_intent, bundle_animation);
            }
        });
        adapter_sections.notifyDataSetChanged();

        goto_back = (Button) findViewById(R.id.goto_back);
        goto_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the exit uses the right-slide pair, the reverse of the
        // left slide used on opening.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
    }
}
