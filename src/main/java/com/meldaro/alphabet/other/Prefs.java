package com.meldaro.alphabet.other;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.meldaro.alphabet.R;

/**
 * The settings screen. Each switch is read where it takes effect, each defaulting to true.
 */
public class Prefs extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
