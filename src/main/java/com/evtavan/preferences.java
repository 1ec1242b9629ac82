package com.evtavan;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the "charge" switch, in the default shared preferences, turns charge
 * monitoring on.
 */
public class preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
