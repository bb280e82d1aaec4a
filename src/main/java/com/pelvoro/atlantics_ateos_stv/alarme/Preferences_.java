/*
 * Reads and writes four app settings kept in one private SharedPreferences file. Each getter
 * returns a field wrapper bound to a fixed key and default value. edit() returns
 * PreferencesEditor_, whose methods return editor fields that chain back to it until the change is
 * applied, as in edit().currentCentrale().put(id).apply().
 */
package com.pelvoro.atlantics_ateos_stv.alarme;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Preferences_ extends SharedPreferencesHelper {

    public Preferences_(Context context) {
        // The file name is the context's class name, shortened by getLocalClassName, followed by
        // "_Preferences"; MODE_PRIVATE limits the file to this app.
        super(context.getSharedPreferences(getLocalClassName(context) + "_Preferences", Context.MODE_PRIVATE));
    }

    public PreferencesEditor_ edit() {
        return new PreferencesEditor_(getSharedPreferences());
    }

    /**
     * Strips the package prefix only when the class name starts with the package name followed by
     * a dot. With package "com.a", class "com.a.App" gives "App". Class "com.ab.X" also starts
     * with "com.a", but it has 'b' at index 5, so the full name is returned.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        if (!className.startsWith(packageName) || className.length() <= packageLen || className.charAt(packageLen) != '.') {
            return className;
        }
        return className.substring(packageLen + 1);
    }

    /**
     * Is the application protected with a password?
     */
    public BooleanPrefField applicationProtected() {
        return booleanField("applicationProtected", false);
    }

    /**
     * Password protecting the application.
     */
    public StringPrefField applicationPassword() {
        // Yields an empty string while no password has been saved.
        return stringField("applicationPassword", "");
    }

    /**
     * Should sounds be enabled?
     */
    public BooleanPrefField soundsEnabled() {
        return booleanField("soundsEnabled", false);
    }

    /**
     * Which Centrale is currently being settings in context?
     */
    public LongPrefField currentCentrale() {
        // Yields -1 until a centrale id is stored, which CentraleActivity does after each
        // successful save.
        return longField("currentCentrale", -1);
    }

    /**
     * Each method returns an editor field for the same key as the matching getter; put calls
     * return this editor so that several changes can be chained before apply.
     */
    public static final class PreferencesEditor_ extends EditorHelper<PreferencesEditor_> {

        PreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Is the application protected with a password?
         */
        public BooleanPrefEditorField<PreferencesEditor_> applicationProtected() {
            return booleanField("applicationProtected");
        }

        /**
         * Password protecting the application.
         */
        public StringPrefEditorField<PreferencesEditor_> applicationPassword() {
            return stringField("applicationPassword");
        }

        /**
         * Should sounds be enabled?
         */
        public BooleanPrefEditorField<PreferencesEditor_> soundsEnabled() {
            return booleanField("soundsEnabled");
        }

        /**
         * Which Centrale is currently being settings in context?
         */
        public LongPrefEditorField<PreferencesEditor_> currentCentrale() {
            return longField("currentCentrale");
        }
    }
}
