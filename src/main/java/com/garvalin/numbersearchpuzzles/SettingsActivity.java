/*
 * Shows the settings screen: a toolbar with a close button above a preference fragment. The
 * fragment applies its ads-consent and analytics checkboxes as soon as they change, but listens
 * for those changes only between onResume and onPause.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Bound to the close button below; finishing closes this screen.
     */
    public void closeSettingsActivity(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTheme(R.style.SettingsFragmentStyle);

        Toolbar toolbar = findViewById(R.id.settingsToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Clears the title the action bar would otherwise show.
            getSupportActionBar().setTitle("");
        }

        ImageButton closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsActivity(v);
            }
        });

        // The fragment fills the settingsContent container.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.settingsContent, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ConsentStatus consentStatus
                    = ConsentInformation.getInstance(getActivity()).getConsentStatus();
            // Any consent status other than UNKNOWN loads the EU settings screen; UNKNOWN loads
            // the standard one.
            if (consentStatus != ConsentStatus.UNKNOWN) {
                addPreferencesFromResource(R.xml.settings_eu);
            } else {
                addPreferencesFromResource(R.xml.settings);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregistering here pairs with the registration in onResume, so only a visible
            // fragment reacts to changes.
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        //Apply the ads consent and analytics choices when they change
        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences sharedPreferences, String key) {
            // Any other key is ignored.
            if (key.equals(
                    "checkbox_show_personalized_ads")
                    || key.equals(
                    "checkbox_allow_analytics")) {
                // A missing value reads as true.
                boolean pref =
                        sharedPreferences.getBoolean(key, true);
                if (key.equals(
                        "checkbox_show_personalized_ads")) {
                    // Checked stores PERSONALIZED consent; unchecked stores NON_PERSONALIZED.
                    if (pref) {
                        ConsentInformation.getInstance(getActivity()).setConsentStatus(
                                ConsentStatus.PERSONALIZED);
                    } else {
                        ConsentInformation.getInstance(getActivity()).setConsentStatus(
                                ConsentStatus.NON_PERSONALIZED);
                    }
                }
                if (key.equals(
                        "checkbox_allow_analytics")) {
                    //Firebase
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    // Checking enables collection and, when the fragment is attached, starts
                    // Crashlytics through Fabric; unchecking only turns analytics collection off.
                    if (pref) {
                        //enable analytics
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        //enable crashlytics
                        if (getActivity() != null) {
                            Fabric.with(getActivity(), new Crashlytics());
                        }
                    } else {
                        //disable analytics
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
                    }

                }
            }
        }
    }
}
