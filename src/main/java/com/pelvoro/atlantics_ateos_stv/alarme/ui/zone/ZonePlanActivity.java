/*
 * Shows the detector installations of one control unit, identified by the centraleId extra, as a
 * list sorted by zone number, and keeps that list in step with the ORMLite DAO. init loads the
 * rows whose centrale column equals the id and attaches an adapter that shares the installations
 * list. A click on a card or on the add button opens an InstallationDialog in edit or add mode,
 * which calls back onInstallationUpdated or onInstallationDeleted. Each callback writes to the
 * database first, and only if that succeeds changes the list and refreshes the adapter.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.j256.ormlite.dao.Dao;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.OnItemClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

import timber.log.Timber;

/**
 * Activité présentant le plan de zone de la centrale.
 */
@EActivity(R.layout.activity_zone_plan)
public class ZonePlanActivity extends AppCompatActivity
        implements OnItemClickListener<DetectorInstallation>, InstallationDialog.Listener {

    /** Le dao pour gérer les installations des détecteurs. */
    @OrmLiteDao(helper = DatabaseOpenHelper.class)
    Dao<DetectorInstallation, Long> dao;

    /** Identifiant unique de la centrale. */
    @Extra
    protected Long centraleId;

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    /** Liste des cartes représentant les détecteurs. */
    @ViewById(R.id.recycler)
    protected RecyclerView recycler;

    /** Liste des installations. */
    private final List<DetectorInstallation> installations = new ArrayList<DetectorInstallation>();

    /**
     * Builds the launch intent with the control unit id as its extra.
     */
    public static Intent getIntent(Context context, long centraleId) {

        return ZonePlanActivity_.intent(context).centraleId(centraleId).get();
    }

    @AfterViews
    protected void init() {

        // Chargement des installations de la centrale
        try {

            // On SQLException the error is only logged and the list stays as it was, empty on
            // first load, so the screen opens with no cards.
            List<DetectorInstallation> found = dao.queryForEq("centrale", centraleId);

            installations.clear();
            installations.addAll(found);

            sortInstallations();
        }
        catch (SQLException error) {

            Timber.e(error, "Error loading zone plan");
        }

        // Barre d'application
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setHasFixedSize(true);
        // The adapter keeps this list by reference, so later changes here show once
        // notifyDataSetChanged is called.
        recycler.setAdapter(new InstallationAdapter(this, installations, this));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Envoi de la vue Google Analytics
        Application.tracker.setScreenName("PlanZone");
        Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @OptionsItem(android.R.id.home)
    protected void backToHome() {

        finish();
    }

    @Override
    public void onItemClick(View view, DetectorInstallation installation) {

        // A new dialog for each click, given the live list; the installation passed is the list's
        // own object.
        new InstallationDialog(this, installations).display(installation);
    }

    @Click(R.id.fab)
    protected void onClickOnAdd() {

        // Null selects add mode.
        new InstallationDialog(this, installations).display(null);
    }

    @Override
    public void onInstallationUpdated(DetectorInstallation installation) {

        try {

            // Linking the row to this control unit before createOrUpdate lets the next load's
            // query find new rows.
            installation.centrale = centraleId;
            dao.createOrUpdate(installation);

            // Removing before adding keeps an edited entry from appearing twice; the sort that
            // follows restores number order.
            installations.remove(installation);
            installations.add(installation);

            // Tri
            sortInstallations();

            // Notification de changement
            recycler.getAdapter().notifyDataSetChanged();
        }
        catch (SQLException error) {

            Timber.e(error, "Error deleting detector installation");
        }
    }

    @Override
    public void onInstallationDeleted(DetectorInstallation installation) {

        try {

            // The list and adapter change only after the row is deleted; a failure leaves the card
            // in place.
            dao.delete(installation);

            installations.remove(installation);

            // Notification de changement
            recycler.getAdapter().notifyDataSetChanged();
        }
        catch (SQLException error) {

            Timber.e(error, "Error deleting detector installation");
        }
    }

    /** Réordonne la liste d'installations. */
    private void sortInstallations() {

        // Ascending by number. Collections.sort is stable, so equal numbers keep their list order:
        // 3(a), 1, 3(b) becomes 1, 3(a), 3(b).
        Collections.sort(installations, new Comparator<DetectorInstallation>() {

            @Override
            public int compare(DetectorInstallation lhs, DetectorInstallation rhs) {

                if (lhs.number < rhs.number)
                    return -1;
                else if (lhs.number > rhs.number)
                    return 1;
                else
                    return 0;
            }
        });
    }
}
