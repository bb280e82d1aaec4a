/*
 * Starts crash reporting through Fabric with Crashlytics when the process starts, then builds a
 * Google Analytics tracker from R.xml.analytics and keeps it in the static tracker field.
 */
package com.pelvoro.atlantics_ateos_stv.alarme;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class Application extends android.app.Application {

    /**
     * Assigned in onCreate; screens such as CentraleActivity read it in onResume to send screen
     * views.
     */
    public static Tracker tracker;

    @Pref
    public Preferences_ preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(R.xml.analytics);
    }
}
