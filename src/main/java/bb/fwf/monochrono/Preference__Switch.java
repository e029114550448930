/*
 * Binds a switch preference to a Switch with id custom_switch in its layout, and stores its on/off
 * state in the default shared preferences under the preference key; each bind restores the stored
 * value and installs a listener that does the toggle and the write itself.
 */
package bb.fwf.monochrono;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

public class Preference__Switch extends SwitchPreference {

    //Widgets
    Switch custom_switch;

    //Preferences
    SwitchPreference switch_preference;
    SharedPreferences default_shared_preferences;


//==================================================================================
//  ---   C O N S T R U C T O R S
//==================================================================================

    public Preference__Switch(Context context) {
        super(context);
    }


    public Preference__Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


//==================================================================================
//  ---   S E T - U P
//==================================================================================

    protected void onBindView(View view) {
        super.onBindView(view);

        switch_preference = this;
        default_shared_preferences = PreferenceManager.getDefaultSharedPreferences( getContext() );
        // The bound layout must contain this id, or setChecked below fails on null.
        custom_switch = (Switch) view.findViewById(R.id.custom_switch);

        // With no stored value yet, the switch keeps its layout default.
        if ( default_shared_preferences.contains( switch_preference.getKey() ) )
            custom_switch.setChecked( default_shared_preferences.getBoolean( switch_preference.getKey(), false ) );

        switch_preference.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange( Preference preference, Object newValue ) {
                // Flips the current state instead of reading newValue, and the flipped state is
                // what gets stored next.
                custom_switch.setChecked( !custom_switch.isChecked() );
                default_shared_preferences.edit().putBoolean( switch_preference.getKey(), custom_switch.isChecked() ).commit();
                // Returning false rejects the change, so the commit above is the only write.
                return( false );
            }
        } );
    }
}
