/*
 * Drives the centrale form opened from the main screen. It covers adding, from the empty-state
 * button or the drawer's add action, and editing the selected centrale from the settings button.
 * Each save goes through the menu's save action, after which the form's result is handed back so
 * the main screen redraws its drawer and tabs. Results are checked both in rows read through the
 * test's own DAO and in the main screen's views. Further tests cover how the model spinner affects
 * the modules and the language, phone prefixing, the refusal of an empty name and the confirmation
 * asked on back.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.centrale;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.pelvoro.atlantics_ateos_stv.alarme.AppTest;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModuleDomotique;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.MainActivity_;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 7: the centrale form, opened from the main screen. */
public class CentraleFormTest extends AppTest {

    private static void select(CentraleActivity_ form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // Idling lets the form's reaction to the new selection run before the next step.
        idle();
    }

    private static void save(MainActivity_ main, CentraleActivity_ form) {
        // clickMenuItem goes through onOptionsItemSelected; a valid form must finish itself before
        // its result can be returned.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertTrue(form.isFinishing());
        returnResult(main, form);
    }

    private List<String> modules(Centrale centrale) throws Exception {
        List<String> names = new ArrayList<>();
        // Rows are matched on the centrale_id column and rendered as number:name, for example
        // "3:Arrosage".
        for (ModuleDomotique module : dao(ModuleDomotique.class).queryForEq("centrale_id", centrale.id)) {
            names.add(module.number + ":" + module.name);
        }
        return names;
    }

    @Test
    public void addsACentraleThatTheMainScreenListsAndSelects() throws Exception {
        MainActivity_ main = start().get();
        click(main, R.id.ajouter_centrale_empty);
        CentraleActivity_ form = openStarted(main, CentraleActivity_.class).get();
        assertEquals("ParamsCentrale", lastScreen());
        assertEquals("", text(form.getWindow().getDecorView(), R.id.name));

        type(form, R.id.name, "Maison");
        // Position 1 of the model spinner is ATEOS and position 0 is STV, as the saved values
        // confirm.
        select(form, R.id.modele, 1);
        // The national number "0612345678" is stored as "+33612345678", with the leading 0
        // replaced by +33.
        type(form, R.id.phone, "0612345678");
        type(form, R.id.password, "1234");
        type(form, R.id.pgm, "Portail");
        // Only filled module fields become rows, each numbered after its field, so module2 left
        // blank gives no row 2.
        type(form, R.id.module1, "Lumière salon");
        type(form, R.id.module3, "Arrosage");
        save(main, form);

        Centrale saved = savedCentrales().get(0);
        assertEquals("Maison", saved.name);
        assertEquals(ModeleCentrale.ATEOS, saved.modele);
        assertEquals("+33612345678", saved.telephone);
        assertEquals("1234", saved.password);
        assertEquals("Portail", saved.pgm);
        assertEquals(List.of("1:Lumière salon", "3:Arrosage"), modules(saved));
        LinearLayout cells = (LinearLayout) main.findViewById(R.id.centrales);
        assertEquals("Maison", ((TextView) cells.getChildAt(0)).getText());
        assertTrue(cells.getChildAt(0).isSelected());
        // The new ATEOS centrale is selected and brings two tabs.
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler);
        // The domotique list begins with the PGM row labelled with its name in parentheses,
        // followed by the modules in number order.
        assertEquals("PGM (Portail)", text(list.getChildAt(0), R.id.label));
        assertEquals("Lumière salon", text(list.getChildAt(1), R.id.label));
        assertEquals("Arrosage", text(list.getChildAt(2), R.id.label));

        click(main, R.id.ajouter_centrale);
        // The drawer's add action opens the form with no centraleId, so saving creates a row
        // instead of editing the selected one.
        assertNull(openStarted(main, CentraleActivity_.class).get().centraleId);
    }

    @Test
    public void editsACentraleFromItsFilledForm() throws Exception {
        // Modules 1 and 3 are seeded, and the second centrale checks that editing leaves other
        // rows and the first selection alone.
        Centrale centrale = saveCentrale("Maison", ModeleCentrale.ATEOS, Langue.FRANCAIS, "+33612345678", "1234", "Portail",
                "1", "Lumière salon", "3", "Arrosage");
        saveCentrale("Bureau", ModeleCentrale.STV, Langue.ANGLAIS, "+331", "9", null);
        MainActivity_ main = start().get();
        // The settings button opens the form for the selected centrale, which is Maison as the
        // first one.
        click(main, R.id.parametres_centrale);
        CentraleActivity_ form = openStarted(main, CentraleActivity_.class).get();

        View view = form.getWindow().getDecorView();
        assertEquals("Maison", text(view, R.id.name));
        assertEquals(ModeleCentrale.ATEOS, ((Spinner) form.findViewById(R.id.modele)).getSelectedItem());
        assertEquals(Langue.FRANCAIS, ((Spinner) form.findViewById(R.id.langue)).getSelectedItem());
        assertEquals("+33612345678", text(view, R.id.phone));
        assertEquals("1234", text(view, R.id.password));
        assertEquals("Portail", text(view, R.id.pgm));
        assertEquals("Lumière salon", text(view, R.id.module1));
        // A module number with no row shows an empty field.
        assertEquals("", text(view, R.id.module2));
        assertEquals("Arrosage", text(view, R.id.module3));

        type(form, R.id.module3, "Arrosage jardin");
        select(form, R.id.modele, 0);
        select(form, R.id.langue, 1);
        // The model switches to STV and the language to English.
        save(main, form);

        Centrale saved = dao(Centrale.class).queryForId(centrale.id);
        assertEquals(ModeleCentrale.STV, saved.modele);
        assertEquals(Langue.ANGLAIS, saved.langue);
        // The module rows survive the switch to STV, and module 3 is renamed in place.
        assertEquals(List.of("1:Lumière salon", "3:Arrosage jardin"), modules(saved));
        // Editing updates the existing row rather than adding a third.
        assertEquals(2, savedCentrales().size());
        assertTrue(((LinearLayout) main.findViewById(R.id.centrales)).getChildAt(0).isSelected());
        // The edited centrale is now STV, so only one tab remains.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void savingACentraleDeletedMeanwhileSavesItAgain() throws Exception {
        Centrale centrale = saveCentrale("Maison", ModeleCentrale.STV, Langue.FRANCAIS, "+33612345678", "1234", null);
        MainActivity_ main = start().get();
        click(main, R.id.parametres_centrale);
        CentraleActivity_ form = openStarted(main, CentraleActivity_.class).get();
        // The row disappears while the form is still open on it.
        dao(Centrale.class).deleteById(centrale.id);

        type(form, R.id.name, "Maison neuve");
        save(main, form);

        List<Centrale> saved = savedCentrales();
        // Saving recreates the row instead of leaving nothing stored.
        assertEquals(1, saved.size());
        assertEquals("Maison neuve", saved.get(0).name);
        // The phone loaded into the form before the deletion is kept.
        assertEquals("+33612345678", saved.get(0).telephone);
        LinearLayout cells = (LinearLayout) main.findViewById(R.id.centrales);
        assertEquals("Maison neuve", ((TextView) cells.getChildAt(0)).getText());
        assertTrue(cells.getChildAt(0).isSelected());
    }

    @Test
    public void ateosShowsTheModulesAndLocksTheLanguage() {
        MainActivity_ main = start().get();
        click(main, R.id.ajouter_centrale_empty);
        CentraleActivity_ form = openStarted(main, CentraleActivity_.class).get();
        Spinner langue = (Spinner) form.findViewById(R.id.langue);
        // Choosing English before ATEOS shows that ATEOS resets the language to position 0 and
        // disables the language spinner.
        select(form, R.id.langue, 1);
        select(form, R.id.modele, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.modules).getVisibility());
        assertEquals(0, langue.getSelectedItemPosition());
        assertFalse(langue.isEnabled());

        // Going back to STV hides the modules and re-enables the language spinner, whose selection
        // stays at 0.
        select(form, R.id.modele, 0);
        assertEquals(View.GONE, form.findViewById(R.id.modules).getVisibility());
        assertTrue(langue.isEnabled());

        type(form, R.id.phone, "0612");
        // The +33 prefix replaces a leading 0 while typing, and a number that already starts with
        // + is left as is.
        assertEquals("+33612", text(form.getWindow().getDecorView(), R.id.phone));
        type(form, R.id.phone, "+33700");
        assertEquals("+33700", text(form.getWindow().getDecorView(), R.id.phone));
    }

    @Test
    public void anEmptyNameIsRefusedAndBackAsksFirst() throws Exception {
        MainActivity_ main = start().get();
        click(main, R.id.ajouter_centrale_empty);
        CentraleActivity_ form = openStarted(main, CentraleActivity_.class).get();

        // With an empty name, saving sets an error on the field and neither finishes the form nor
        // writes a row.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Champ obligatoire", ((TextView) form.findViewById(R.id.name)).getError().toString());
        assertFalse(form.isFinishing());
        assertTrue(savedCentrales().isEmpty());

        // Back does not leave at once: it shows a confirmation, and only the positive answer
        // finishes the form.
        form.onBackPressed();
        idle();
        assertEquals(form.getString(R.string.warning_cancel_centrale), dialog().getContentView().getText().toString());
        assertFalse(form.isFinishing());
        answer(DialogAction.POSITIVE);
        assertTrue(form.isFinishing());
    }
}
