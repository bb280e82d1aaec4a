/*
 * Checks the Centrale and Domotique tabs for a centrale made current through preferences before
 * each start. The tests cover the SMS text that status, arming, disarming and partial arming
 * produce for each model and language, and the rule that arming commands need a long press. They
 * also cover the PGM and module on and off buttons with their icons, the empty domotique view that
 * leads to the form, and the screen names sent to the tracker as tabs become visible.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelvoro.atlantics_ateos_stv.alarme.AppTest;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.centrale.CentraleActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and the tabs' part of 14: the Centrale and Domotique tabs of the main screen. */
public class TabsTest extends AppTest {

    private MainActivity_ showCentrale(Centrale centrale) {
        // The stored current centrale becomes the selected one on the new main screen.
        app.preferences.edit().currentCentrale().put(centrale.id).apply();
        return start().get();
    }

    private static boolean longClick(MainActivity_ main, int id) {
        // True when a long-click listener consumed the press.
        boolean handled = main.findViewById(id).performLongClick();
        idle();
        return handled;
    }

    @Test
    public void statusFollowsTheModelAndLanguage() throws Exception {
        Centrale francais = saveCentrale("A", ModeleCentrale.STV, Langue.FRANCAIS, "+331", "1234", null);
        Centrale anglais = saveCentrale("B", ModeleCentrale.STV, Langue.ANGLAIS, "+332", "1234", null);
        Centrale ateos = saveCentrale("C", ModeleCentrale.ATEOS, Langue.ANGLAIS, "+333", "1234", null);

        click(showCentrale(francais), R.id.statut);
        // STV follows the language: French or English words, with the command on its own line.
        assertEquals("mot de passe:1234\nstatut du systeme", sentSms("+331"));
        click(showCentrale(anglais), R.id.statut);
        assertEquals("password:1234\nsystem status", sentSms("+332"));
        click(showCentrale(ateos), R.id.statut);
        // ATEOS sends upper-case French on one line even though the stored language is English.
        assertEquals("MOT DE PASSE:1234 STATUT DU SYSTEME", sentSms("+333"));
    }

    @Test
    public void armingCommandsGoOutOnALongPressOnly() throws Exception {
        MainActivity_ main = showCentrale(saveCentrale("A", ModeleCentrale.STV, Langue.ANGLAIS, "+331", "1234", null));

        for (int id : new int[] {R.id.armer, R.id.desarmer, R.id.partiel}) {
            // A plain click on an arming button only shows a toast and starts no SMS.
            click(main, id);
            assertEquals(main.getString(R.string.warning_long_click), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // The long press is reported as handled and sends the command.
        assertTrue(longClick(main, R.id.armer));
        assertEquals("password:1234\nsystem arm", sentSms("+331"));
        longClick(main, R.id.desarmer);
        assertEquals("password:1234\nsystem disarm", sentSms("+331"));
        longClick(main, R.id.partiel);
        assertEquals("password:1234\nsystem home", sentSms("+331"));

        main = showCentrale(saveCentrale("C", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+333", "42", null));
        longClick(main, R.id.partiel);
        // Partial arming on ATEOS becomes "ARMEMENT PARTIEL".
        assertEquals("MOT DE PASSE:42 ARMEMENT PARTIEL", sentSms("+333"));
    }

    @Test
    public void homeAutomationSendsPgmAndModuleCommands() throws Exception {
        MainActivity_ main = showCentrale(saveCentrale("C", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+333", "1234", "Portail",
                "1", "Lumière salon", "3", "Arrosage"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler);
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        // Three rows: the PGM first, then modules 1 and 3.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 is module 3 (Arrosage) and row 0 is the PGM.
        ImageView activerArrosage = (ImageView) list.getChildAt(2).findViewById(R.id.activer);
        ImageView desactiverPgm = (ImageView) list.getChildAt(0).findViewById(R.id.desactiver);

        activerArrosage.performClick();
        assertEquals("MOT DE PASSE:1234 ACTIVER MODULE DOMOTIQUE 3", sentSms("+333"));
        // After sending, the pressed button's icon is cleared.
        assertNull(activerArrosage.getDrawable());

        desactiverPgm.performClick();
        assertEquals("MOT DE PASSE:1234 FERMER PGM", sentSms("+333"));
        assertNull(desactiverPgm.getDrawable());
        // Pressing another button clears that one and restores the icon cleared before, so at most
        // one button in the list lacks its icon.
        assertNotNull(activerArrosage.getDrawable());

        ((ImageView) list.getChildAt(0).findViewById(R.id.activer)).performClick();
        assertEquals("MOT DE PASSE:1234 OUVRIR PGM", sentSms("+333"));
        assertNotNull(desactiverPgm.getDrawable());
        ((ImageView) list.getChildAt(1).findViewById(R.id.desactiver)).performClick();
        assertEquals("MOT DE PASSE:1234 DESACTIVER MODULE DOMOTIQUE 1", sentSms("+333"));
    }

    @Test
    public void withoutModulesTheEmptyViewOpensTheForm() throws Exception {
        // An empty pgm and no modules leave the Domotique tab empty.
        Centrale centrale = saveCentrale("C", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+333", "1234", "");
        MainActivity_ main = showCentrale(centrale);
        // Page 1 of the pager is the Domotique tab.
        View empty = ((ViewPager) main.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The empty view's button opens the form for the current centrale, whose name is C.
        click(main, R.id.parametres_centrale_empty);
        CentraleActivity_ form = openStarted(main, CentraleActivity_.class).get();
        assertEquals("C", text(form.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void eachVisibleTabReportsItsScreen() throws Exception {
        MainActivity_ main = showCentrale(saveCentrale("C", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+333", "1234", null));
        assertEquals("Centrale", lastScreen());
        // Domotique is not reported while only the Centrale page is visible.
        assertFalse(Application.tracker.getScreenViews().contains("Domotique"));

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals("Domotique", lastScreen());
    }
}
