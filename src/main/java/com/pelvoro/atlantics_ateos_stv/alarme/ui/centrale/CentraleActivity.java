/*
 * Edits one alarm centrale through a form and saves it with its home-automation modules. init
 * fills the model and language spinners and, when an id is given, copies the stored centrale and
 * its modules into the fields. Picking the ATEOS model shows the module section and pins the
 * language. The save action writes the centrale and module rows, records its id as the current
 * centrale and returns it in the result intent; back asks for confirmation before leaving without
 * saving.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.centrale;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.dao.Dao;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.Preferences_;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModuleDomotique;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

import timber.log.Timber;

@OptionsMenu(R.menu.centrale)
@EActivity(R.layout.activity_centrale)
public class CentraleActivity extends AppCompatActivity {

    /**
     * A null id opens an empty form, which enregistrer saves as a new centrale.
     */
    public static Intent getIntent(Context context, Long id) {
        return CentraleActivity_.intent(context).centraleId(id).get();
    }

    @App protected Application app;

    /**
     * Null for a new centrale; enregistrer also resets it to null when the row it names no longer
     * exists.
     */
    @Extra protected Long centraleId;

    @OrmLiteDao(helper = DatabaseOpenHelper.class) Dao<Centrale, Long> dao;

    @ViewById(R.id.toolbar) protected Toolbar toolbar;

    @ViewById(R.id.modules) protected LinearLayout modules;

    @ViewById(R.id.name) protected TextView name;
    @ViewById(R.id.modele) protected Spinner modele;
    @ViewById(R.id.langue) protected Spinner langue;
    @ViewById(R.id.phone) protected EditText phone;
    @ViewById(R.id.password) protected EditText password;
    /**
     * The eight module fields map to module numbers 1 to 8 in the setText and addModule calls.
     */
    @ViewById protected TextView module1;
    @ViewById protected TextView module2;
    @ViewById protected TextView module3;
    @ViewById protected TextView module4;
    @ViewById protected TextView module5;
    @ViewById protected TextView module6;
    @ViewById protected TextView module7;
    @ViewById protected TextView module8;
    @ViewById protected TextView pgm;

    @Override
    protected void onResume() {
        // Sends a screen view named ParamsCentrale each time the activity comes to the front,
        // using the tracker that Application.onCreate stores.
        super.onResume();

        // Get tracker.
        Tracker t = Application.tracker;

        // Set screen name.
        t.setScreenName("ParamsCentrale");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @AfterViews
    protected void init() {
        setSupportActionBar(toolbar);
        // The spinner items are the enum constants themselves, so enregistrer can cast
        // getSelectedItem back to ModeleCentrale and Langue, and the text shown comes from their
        // toString labels.
        modele.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, ModeleCentrale.values()));
        langue.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, Langue.values()));

        if (centraleId != null) {
            // Load an existing/saved centrale from database
            try {
                // queryForId returns null when no row has that id, and the form then stays empty.
                final Centrale centrale = dao.queryForId(centraleId);
                if (centrale != null) {
                    name.setText(centrale.name);
                    int i = 0;
                    // Finds the index of the stored model among values(). For ATEOS the loop
                    // breaks at i = 1; for a null model it runs on to i = 2, the array length,
                    // which the check below resets to 0.
                    for (ModeleCentrale m : ModeleCentrale.values()) {
                        if (m == centrale.modele)
                            break;
                        i++;
                    }
                    // Fall back to the first entry when no match is found
                    if (i == ModeleCentrale.values().length)
                        i = 0;
                    modele.setSelection(i);
                    i = 0;
                    // Same search for the language: FRANCAIS gives 0, ANGLAIS gives 1, and null
                    // runs on to 2, which is then reset to 0.
                    for (Langue l : Langue.values()) {
                        if (l == centrale.langue)
                            break;
                        i++;
                    }
                    if (i == Langue.values().length)
                        i = 0;
                    langue.setSelection(i);
                    phone.setText(centrale.telephone);
                    password.setText(centrale.password);
                    pgm.setText(centrale.pgm);

                    // The modules arrive with the centrale because the foreign collection is
                    // eager. Each field gets the name of the module with its number, and a field
                    // whose number has no module is left empty.
                    if (centrale.modules != null) {
                        setText(module1, centrale.modules, 1);
                        setText(module2, centrale.modules, 2);
                        setText(module3, centrale.modules, 3);
                        setText(module4, centrale.modules, 4);
                        setText(module5, centrale.modules, 5);
                        setText(module6, centrale.modules, 6);
                        setText(module7, centrale.modules, 7);
                        setText(module8, centrale.modules, 8);
                    }
                }
            } catch (final SQLException e) {
                Timber.v("Error loading a centrale", e);
            }
        }
    }

    /**
     * Scans linearly and stops at the first module with the given number; when none matches, the
     * view keeps its current text.
     */
    private void setText(TextView tv, Collection<ModuleDomotique> modules, int number) {
        if (modules == null) return;
        for (ModuleDomotique m : modules) {
            if (m.number == number) {
                tv.setText(m.name);
                break;
            }
        }
    }

    /**
     * For ATEOS, shows the module fields and locks the language on index 0, FRANCAIS. Any other
     * model hides the modules and unlocks the language without changing its selection.
     */
    @ItemSelect(R.id.modele)
    protected void onModeleSelected(boolean selected, ModeleCentrale modele) {
        if (modele == ModeleCentrale.ATEOS) {
            modules.setVisibility(View.VISIBLE);
            langue.setSelection(0);
            langue.setEnabled(false);
        } else {
            modules.setVisibility(View.GONE);
            langue.setEnabled(true);
        }
    }

    /**
     * Rewrites a leading 0 to +33, so "0123" becomes "+33123". setText fires this handler again,
     * but the new value starts with "+", so the rewrite stops there; the cursor is then moved to
     * the end of the text.
     */
    @AfterTextChange(R.id.phone)
    protected void onPhoneNumberChanged() {
        String number = phone.getText().toString();
        if (number.startsWith("0")) {
            number = number.replaceFirst("0", "+33");
            phone.setText(number);
            phone.setSelection(number.length());
        }
    }

    @OptionsItem(R.id.action_save)
    protected void enregistrer() {
        boolean error = false;
        Centrale c;

        if (TextUtils.isEmpty(name.getText())) {
            name.setError("Champ obligatoire");
            error = true;
        }

        if (error) return;

        if (centraleId == null) {
            c = new Centrale();
        } else {
            // For an existing id the row is reloaded, so c.modules is the eagerly loaded
            // collection tied to the database; a query error stops the save before anything is
            // written.
            try {
                c = dao.queryForId(centraleId);
            } catch (SQLException e) {
                Timber.e("Error loading centrale", e);
                return;
            }
            // The row was deleted meanwhile: the form is saved as a new centrale.
            if (c == null) {
                centraleId = null;
                c = new Centrale();
            }
        }

        String number = phone.getText().toString();
        // The leading-zero rule from onPhoneNumberChanged is applied again to the value being
        // saved.
        if (number.startsWith("0")) {
            number = number.replaceFirst("0", "+33");
        }
        c.name = name.getText().toString();
        c.telephone = number;
        c.password = password.getText().toString();
        c.langue = (Langue) langue.getSelectedItem();
        c.modele = (ModeleCentrale) modele.getSelectedItem();
        c.pgm = pgm.getText().toString();

        if (centraleId == null) {
            try {
                // create must come first so that the generated id is assigned; the modules built
                // below refer to c, and the empty foreign collection, obtained by the field name
                // "modules", is bound to this saved row.
                dao.create(c);
                c.modules = dao.getEmptyForeignCollection("modules");
            } catch (final SQLException e) {
                Timber.e("Error creating centrale", e);
                return;
            }
        }

        // Add collection of modules
        final List<ModuleDomotique> modules = new ArrayList<>(8);
        // Only filled-in fields yield modules, so clearing a field drops that module on save.
        addModule(module1, c, modules, 1);
        addModule(module2, c, modules, 2);
        addModule(module3, c, modules, 3);
        addModule(module4, c, modules, 4);
        addModule(module5, c, modules, 5);
        addModule(module6, c, modules, 6);
        addModule(module7, c, modules, 7);
        addModule(module8, c, modules, 8);
        // On an ORMLite foreign collection, clear deletes the centrale's module rows and addAll
        // creates one row per module in the list, so the stored modules are replaced by the form's
        // entries.
        c.modules.clear();
        c.modules.addAll(modules);

        try {
            dao.update(c);
        } catch (final SQLException e) {
            Timber.e("Error updating centrale", e);
            return;
        }

        // Save current centrale ID
        app.preferences.edit().currentCentrale().put(c.id).apply();

        // c.id is set by this point, whether the centrale was created or loaded. c travels in the
        // result intent under the key centrale, which relies on Centrale being Serializable.
        setResult(RESULT_CANCELED, new Intent().putExtra("centrale", c));
        finish();
    }

    /**
     * Empty text adds nothing, so the list holds from 0 to 8 modules, with at most one per number.
     */
    private void addModule(TextView textView, Centrale centrale, List<ModuleDomotique> modules, int number) {
        final String name = textView.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            modules.add(new ModuleDomotique(centrale, number, name));
        }
    }

    /**
     * Only the positive answer finishes the activity, and it does so with nothing saved.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title(getTitle())
                .content(R.string.warning_cancel_centrale)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }
}
