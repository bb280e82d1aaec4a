/*
 * Checks the two ways the app opens. On an empty database it shows the empty view instead of the
 * pager and leaves the drawer of centrales empty. With saved centrales it selects the one
 * remembered in preferences, or else the first, and stores that choice. visibleTexts walks the
 * view tree collecting the non-empty texts of visible views, and the first test prints them.
 */
package com.pelvoro.atlantics_ateos_stv.alarme;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.MainActivity_;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

import static org.junit.Assert.*;

/** Job 1: the app's start. The README's start command runs this class and prints the first screen. */
public class StartTest extends AppTest {

    @Test
    public void startsThroughTheManifestOnTheEmptyState() {
        // Robolectric instantiates the manifest's application class, whose onCreate stores itself
        // as the instance checked next.
        assertTrue(app instanceof Application_);
        assertSame(app, Application_.getInstance());
        // Crashlytics must be the first kit registered with Fabric by the time startup ends.
        assertTrue(Fabric.getKits().get(0) instanceof Crashlytics);
        assertNotNull(Application.tracker);

        // start() also asserts that the launcher entry is MainActivity_.
        MainActivity_ main = start().get();

        List<String> shown = new ArrayList<>();
        visibleTexts(main.getWindow().getDecorView(), shown);
        System.out.println("First screen shows: " + shown);
        // With no centrale saved, the empty view replaces the pager and the drawer has no cells.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pager).getVisibility());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.centrales)).getChildCount());
    }

    @Test
    public void selectsTheRememberedCentraleElseTheFirst() throws Exception {
        Centrale stv = saveCentrale("Bureau", ModeleCentrale.STV, Langue.FRANCAIS, "+331", "1", null);
        Centrale ateos = saveCentrale("Maison", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+332", "2", null);

        MainActivity_ main = start().get();
        LinearLayout drawer = (LinearLayout) main.findViewById(R.id.centrales);
        assertEquals("Bureau", ((TextView) drawer.getChildAt(0)).getText());
        assertEquals("Maison", ((TextView) drawer.getChildAt(1)).getText());
        // With nothing remembered, the first cell, Bureau, is selected.
        assertTrue(drawer.getChildAt(0).isSelected());
        // An STV centrale shows one tab.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        // The fallback choice is written back, so the preference now holds Bureau's id.
        assertEquals(stv.id, (long) app.preferences.currentCentrale().get());

        // Remembering the second centrale before the next start makes it the selected cell, and
        // its ATEOS model gives two tabs.
        app.preferences.edit().currentCentrale().put(ateos.id).apply();
        main = start().get();
        drawer = (LinearLayout) main.findViewById(R.id.centrales);
        assertFalse(drawer.getChildAt(0).isSelected());
        assertTrue(drawer.getChildAt(1).isSelected());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
    }

    private static void visibleTexts(View view, List<String> shown) {
        // A view that is not visible hides its whole subtree, so recursion stops there; INVISIBLE
        // views count as hidden too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Edit fields are TextViews as well, so filled inputs would also be listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
