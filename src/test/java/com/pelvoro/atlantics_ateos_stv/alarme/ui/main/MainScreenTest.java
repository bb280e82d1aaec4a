/*
 * Exercises the main screen's drawer of centrales and the sending of commands. Tapping a cell
 * selects and remembers it and rebuilds the tabs for its model. Deleting asks for confirmation,
 * then removes the centrale with its modules and detectors. A command goes to the SMS app as an
 * ACTION_SENDTO intent with a click sound, or, when the centrale lacks a phone or password, opens
 * the drawer with a toast instead.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.pelvoro.atlantics_ateos_stv.alarme.AppTest;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorType;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModuleDomotique;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8, 9 and the sending part of 10: the drawer of centrales and the SMS hand-off. */
public class MainScreenTest extends AppTest {

    @Test
    public void tappingACentraleShowsItsTabsAndIsRemembered() throws Exception {
        saveCentrale("Bureau", ModeleCentrale.STV, Langue.FRANCAIS, "+331", "1", null);
        Centrale maison = saveCentrale("Maison", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+332", "2", null);
        MainActivity_ main = start().get();
        LinearLayout cells = (LinearLayout) main.findViewById(R.id.centrales);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);

        // Tapping the ATEOS cell selects it, deselects the other, gives two tabs and stores its id
        // as current.
        cells.getChildAt(1).performClick();
        idle();
        assertTrue(cells.getChildAt(1).isSelected());
        assertFalse(cells.getChildAt(0).isSelected());
        assertEquals(2, tabs.getTabCount());
        assertEquals(maison.id, (long) app.preferences.currentCentrale().get());

        cells.getChildAt(0).performClick();
        idle();
        assertEquals(1, tabs.getTabCount());

        // A fresh start selects the cell tapped last, Bureau at index 0.
        cells = (LinearLayout) start().get().findViewById(R.id.centrales);
        assertTrue(cells.getChildAt(0).isSelected());
    }

    @Test
    public void deleteRemovesTheCentraleWithItsModulesAndDetectors() throws Exception {
        Centrale bureau = saveCentrale("Bureau", ModeleCentrale.STV, Langue.FRANCAIS, "+331", "1", null);
        // Maison has module 1 and a gas detector and Bureau has a shock detector, so only Maison's
        // rows may disappear.
        Centrale maison = saveCentrale("Maison", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+332", "2", null, "1", "Volets");
        install(maison, 3, DetectorType.GAZ, "Cuisine");
        install(bureau, 4, DetectorType.CHOC, "Vitrine");
        // Making Maison current makes it the target of the delete button.
        app.preferences.edit().currentCentrale().put(maison.id).apply();
        MainActivity_ main = start().get();

        click(main, R.id.supprimer_centrale);
        assertEquals(main.getString(R.string.delete_centrale), dialog().getContentView().getText().toString());
        answer(DialogAction.POSITIVE);

        assertEquals(1, savedCentrales().size());
        assertEquals(0, dao(ModuleDomotique.class).countOf());
        assertEquals(1, dao(DetectorInstallation.class).countOf());
        // The detector's centrale field holds the owning centrale's id, here Bureau's.
        assertEquals(bureau.id, dao(DetectorInstallation.class).queryForAll().get(0).centrale);
        LinearLayout cells = (LinearLayout) main.findViewById(R.id.centrales);
        assertEquals(1, cells.getChildCount());
        // Once the current centrale is deleted, the remaining one becomes selected.
        assertTrue(cells.getChildAt(0).isSelected());

        click(main, R.id.supprimer_centrale);
        answer(DialogAction.POSITIVE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        // Deleting the last centrale shows the empty view and stores -1 as the current id.
        assertEquals(-1, (long) app.preferences.currentCentrale().get());
    }

    @Test
    public void aCommandGoesToTheSmsAppWithTheClickSound() throws Exception {
        saveCentrale("Maison", ModeleCentrale.STV, Langue.FRANCAIS, "+33612345678", "1234", null);
        app.preferences.edit().soundsEnabled().put(true).apply();
        // Robolectric's media player plays only data sources registered beforehand, so the click
        // sound's resource URI is registered here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.clic_8), new ShadowMediaPlayer.MediaInfo());
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every media player created, so the sound can be checked after the
        // click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity_ main = start().get();

        click(main, R.id.statut);

        // An STV centrale in French sends the password line, then the command on a new line.
        assertEquals("mot de passe:1234\nstatut du systeme", sentSms("+33612345678"));
        assertEquals(R.raw.clic_8, players.get(0).getSourceResId());
        // The player was created for clic_8 and left playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void aCentraleWithoutPhoneOrPasswordOpensTheDrawerWithAWarning() throws Exception {
        // An empty phone counts as missing.
        Centrale centrale = saveCentrale("Maison", ModeleCentrale.STV, Langue.FRANCAIS, "", "1234", null);
        MainActivity_ main = start().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

        click(main, R.id.statut);
        // The drawer opens by animation, which advances only while frames are drawn.
        drawFrames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Opening the drawer reports the "Drawer" screen to the tracker.
        assertEquals("Drawer", lastScreen());
        assertEquals(main.getString(R.string.warning_no_phone_number), ShadowToast.getTextOfLatestToast());

        centrale.telephone = "+331";
        // A null password gives its own warning, and in neither case is an SMS started.
        centrale.password = null;
        dao(Centrale.class).update(centrale);
        main = start().get();
        click(main, R.id.statut);
        drawFrames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        assertEquals(main.getString(R.string.warning_no_centrale_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
