/*
 * Exercises the zone plan screen of a centrale with Robolectric. openZonePlan saves a centrale if
 * the test has not set one, makes it current in the preferences, taps the zone plan button on the
 * main screen and builds ZonePlanActivity_ from the intent that was started. cards reads the list
 * as text, fill drives the installation dialog through the number grid that tapNumber taps, and
 * the tests compare cards, dialogs and stored rows. A test that needs its own centrale must assign
 * the field before calling openZonePlan, or a second centrale is saved.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvoro.atlantics_ateos_stv.alarme.AppTest;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorType;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: the zone plan of a centrale, opened from its Centrale tab. */
public class ZonePlanTest extends AppTest {

    /**
     * Starts null for each test, since JUnit builds a new instance per test method; openZonePlan
     * fills it only when a test has not.
     */
    private Centrale centrale;

    private ZonePlanActivity_ openZonePlan() throws Exception {
        if (centrale == null) {
            centrale = saveCentrale("Maison", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+331", "1234", null);
        }
        // The main screen is started after this, so the plan it opens is for this centrale; the
        // listing test relies on the other centrale's detector being absent.
        app.preferences.edit().currentCentrale().put(centrale.id).apply();
        MainActivity_ main = start().get();
        click(main, R.id.zone_plan);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ZonePlanActivity_.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ZonePlanActivity_.class, started).setup().get();
    }

    /** Each card as "number type location", top to bottom. */
    private static List<String> cards(ZonePlanActivity_ plan) {
        // Runs first so that cards read right after a dialog action see the list as that action
        // left it.
        idle();
        RecyclerView list = (RecyclerView) plan.findViewById(R.id.recycler);
        List<String> cards = new ArrayList<>();
        // getChildCount counts only the attached card views, so this lists every card only while
        // all of them fit on screen, as with the two or three used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(text(card, R.id.number) + " " + text(card, R.id.detector_label) + " " + text(card, R.id.location));
        }
        return cards;
    }

    /** Taps a number in the zone number grid, as the grid binds it; the wired numbers follow their header. */
    private static void tapNumber(int number) {
        RecyclerView grid = (RecyclerView) dialog().getCustomView().findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Numbers below 33 sit at their own position; from 33 on, the header before the wired
        // numbers shifts them by one, so 5 binds at position 5 and 35 at position 36.
        int position = number < 33 ? number : number + 1;
        // Building and binding a holder directly reaches numbers that the grid has not laid out on
        // screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Guards the position mapping above: the bound label must read the two-digit number, such
        // as "05" or "35".
        assertEquals(String.format("%02d", number), text(holder.itemView, R.id.label));
        holder.itemView.performClick();
        idle();
    }

    /** Fills the open installation dialog and validates it. */
    private static void fill(int number, String location, DetectorType type) {
        MaterialDialog installation = dialog();
        View form = installation.getCustomView();
        // Opens the number grid, which becomes the dialog that tapNumber reads; the installation
        // dialog is already held in a local variable so it can still be validated afterwards.
        form.findViewById(R.id.numbers).performClick();
        idle();
        tapNumber(number);
        ((TextView) form.findViewById(R.id.location)).setText(location);
        ((Spinner) form.findViewById(R.id.detectors)).setSelection(type.ordinal());
        installation.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsTheCentralesDetectorsByNumber() throws Exception {
        centrale = saveCentrale("Maison", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+331", "1234", null);
        Centrale other = saveCentrale("Bureau", ModeleCentrale.STV, Langue.FRANCAIS, "+332", "1", null);
        install(centrale, 35, DetectorType.VOLUMETRIQUE, "Garage");
        install(centrale, 5, DetectorType.FUMEE, "Chambre");
        install(other, 1, DetectorType.GAZ, "Cuisine");
        install(centrale, 2, DetectorType.OUVERTURE, "Entrée");

        ZonePlanActivity_ plan = openZonePlan();

        // Installed out of order and with one detector on another centrale, the cards must come
        // back sorted by number and hold only this centrale's detectors.
        assertEquals(List.of("02 Ouverture Entrée", "05 Détecteur fumée Chambre", "35 Volumétrique Garage"), cards(plan));
        // The third card is zone 35, which falls in the wired range, so it must show the wired
        // zone type icon.
        View wired = ((RecyclerView) plan.findViewById(R.id.recycler)).getChildAt(2);
        assertEquals(R.drawable.detector_volumetrique, shadowOf(((ImageView) wired.findViewById(R.id.detector_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_filaire, shadowOf(((ImageView) wired.findViewById(R.id.zone_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addsEditsAndDeletesDetectors() throws Exception {
        ZonePlanActivity_ plan = openZonePlan();
        // The centrale is saved fresh by openZonePlan, so it has no detectors yet.
        assertTrue(cards(plan).isEmpty());
        assertEquals("PlanZone", lastScreen());

        click(plan, R.id.fab);
        assertEquals("AddInstallation", lastScreen());
        assertEquals(plan.getString(R.string.add_installation), dialog().getTitleView().getText().toString());
        fill(5, "Chambre", DetectorType.FUMEE);
        click(plan, R.id.fab);
        fill(2, "Entrée", DetectorType.OUVERTURE);
        click(plan, R.id.fab);
        // The form is taken before fill, because fill validates and closes the dialog; its zone
        // type text is still readable afterwards.
        View form = dialog().getCustomView();
        fill(35, "Garage", DetectorType.VOLUMETRIQUE);
        assertEquals(plan.getString(R.string.zones_wired), text(form, R.id.zone_type));
        assertEquals(List.of("02 Ouverture Entrée", "05 Détecteur fumée Chambre", "35 Volumétrique Garage"), cards(plan));

        RecyclerView list = (RecyclerView) plan.findViewById(R.id.recycler);
        // Child 1 is the "05" card; tapping it opens the update dialog prefilled with that
        // detector.
        list.getChildAt(1).performClick();
        idle();
        form = dialog().getCustomView();
        assertEquals("UpdateInstallation", lastScreen());
        assertEquals("05", text(form, R.id.number));
        assertEquals("Chambre", text(form, R.id.location));
        assertEquals(DetectorType.FUMEE.id, ((Spinner) form.findViewById(R.id.detectors)).getSelectedItemPosition());
        // Moving the detector from 5 to 7 must edit the existing row, as the count of stored rows
        // at the end confirms.
        fill(7, "Chambre parents", DetectorType.FUMEE);

        list.getChildAt(0).performClick();
        idle();
        // The neutral action on the "02" card's dialog, then the positive answer on the dialog
        // that follows, removes that detector.
        answer(DialogAction.NEUTRAL);
        answer(DialogAction.POSITIVE);
        assertEquals(List.of("07 Détecteur fumée Chambre parents", "35 Volumétrique Garage"), cards(plan));

        // A freshly built plan reads only stored data, so this checks that the edit and the delete
        // were persisted, not just shown.
        assertEquals(List.of("07 Détecteur fumée Chambre parents", "35 Volumétrique Garage"), cards(openZonePlan()));
        assertEquals(2, dao(DetectorInstallation.class).queryForEq("centrale", centrale.id).size());
    }

    @Test
    public void aNumberInUseIsRefusedUnlessItIsTheEditedOne() throws Exception {
        centrale = saveCentrale("Maison", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+331", "1234", null);
        install(centrale, 2, DetectorType.OUVERTURE, "Entrée");
        install(centrale, 5, DetectorType.FUMEE, "Chambre");
        ZonePlanActivity_ plan = openZonePlan();

        click(plan, R.id.fab);
        View form = dialog().getCustomView();
        form.findViewById(R.id.numbers).performClick();
        idle();
        // Kept in a variable because after a refused tap dialog() returns the message dialog, not
        // this grid.
        MaterialDialog numbers = dialog();
        assertEquals("NumeroZone", lastScreen());
        tapNumber(2);
        assertEquals("Ce numéro est déjà utilisé par un autre détecteur.", dialog().getContentView().getText().toString());
        assertTrue(numbers.isShowing());
        // The form still shows its starting number, so the refused tap changed nothing.
        assertEquals("01", text(form, R.id.number));
        numbers.dismiss();

        ((RecyclerView) plan.findViewById(R.id.recycler)).getChildAt(1).performClick();
        idle();
        form = dialog().getCustomView();
        form.findViewById(R.id.numbers).performClick();
        idle();
        numbers = dialog();
        // 5 is in use, but by the detector being edited, so it is accepted and the grid closes.
        tapNumber(5);
        assertFalse(numbers.isShowing());
        assertEquals("05", text(form, R.id.number));
    }
}
