/*
 * Drives the settings screen under Robolectric: openSettings opens the main activity, picks the
 * settings menu item, checks that the started intent targets ParamsActivity_ and builds that
 * activity from the same intent. One test saves a password, lock and sounds, then reopens the
 * screen to see the stored preferences shown again. The other checks that turning the lock on with
 * an empty password keeps the screen open and stores nothing.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.params;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.AppTest;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the settings screen, opened from the main screen's options menu. */
public class ParamsTest extends AppTest {

    private ParamsActivity_ openSettings() {
        MainActivity_ main = start().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric only records the started intent and does not launch it, so the activity is
        // built by hand from that intent below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ParamsActivity_.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ParamsActivity_.class, started).setup().get();
    }

    @Test
    public void savesPasswordLockAndSounds() {
        ParamsActivity_ params = openSettings();
        assertEquals("ParamsApp", lastScreen());
        type(params, R.id.password, "secret");
        ((CheckBox) params.findViewById(R.id.lock)).setChecked(true);
        ((CheckBox) params.findViewById(R.id.sounds)).setChecked(true);
        click(params, R.id.save);

        assertTrue(params.isFinishing());
        assertEquals("secret", app.preferences.applicationPassword().get());
        assertTrue(app.preferences.applicationProtected().get());
        assertTrue(app.preferences.soundsEnabled().get());

        // A new activity instance has none of the previous view state, so the values shown here
        // can only come from the saved preferences.
        params = openSettings();
        assertEquals("secret", text(params.getWindow().getDecorView(), R.id.password));
        assertTrue(((CheckBox) params.findViewById(R.id.lock)).isChecked());
        assertTrue(((CheckBox) params.findViewById(R.id.sounds)).isChecked());
    }

    @Test
    public void aLockWithoutPasswordIsRefused() {
        ParamsActivity_ params = openSettings();
        ((CheckBox) params.findViewById(R.id.lock)).setChecked(true);
        ((CheckBox) params.findViewById(R.id.sounds)).setChecked(true);
        click(params, R.id.save);

        assertEquals("Mot de passe requis", ((TextView) params.findViewById(R.id.password)).getError().toString());
        assertFalse(params.isFinishing());
        // Sounds was checked too, yet stays false: a refused save stores no part of the form.
        assertFalse(app.preferences.applicationProtected().get());
        assertFalse(app.preferences.soundsEnabled().get());
    }
}
