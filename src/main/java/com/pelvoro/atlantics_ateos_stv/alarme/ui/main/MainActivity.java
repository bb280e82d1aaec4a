/*
 * Main screen that lists the stored alarm centrales in a navigation drawer and shows the selected
 * one in a tabbed pager. After the views are bound, init sets up the toolbar and drawer toggle,
 * loads every centrale row into a drawer cell tagged with its id, reselects the centrale whose id
 * is saved in preferences, and opens the login screen when the app is protected. selectCentrale is
 * the shared path for drawer clicks and for creation, update and deletion: it loads the row, marks
 * its cell, saves the id and rebuilds the pager. The current centrale and the login flags are kept
 * across recreation as instance state.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.j256.ormlite.dao.Dao;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.centrale.CentraleActivity;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.domotique.DomotiqueFragment;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.params.ParamsActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

import timber.log.Timber;

@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main)
public class MainActivity extends AppCompatActivity {

    /**
     * Request codes for the add and edit screens; they must differ from each other and from
     * REQUEST_CODE_LOGIN so each result reaches its own handler.
     */
    public static final int RC_ADD_CENTRALE = 123;
    public static final int RC_UPDATE_CENTRALE = 124;

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task first, so this activity becomes
     * the root of a fresh task.
     */
    public static Intent getIntentAsTaskRoot(Context context) {
        return MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
    }

    @App protected Application app;
    @ViewById(R.id.drawer_layout) protected DrawerLayout drawer;
    @ViewById(R.id.toolbar) protected Toolbar toolbar;
    @ViewById(R.id.nav_view) protected NavigationView navigationView;
    @ViewById(R.id.tabs) protected TabLayout tabs;
    @ViewById(R.id.pager) protected ViewPager pager;
    @InstanceState protected Centrale currentCentrale;

    private ActionBarDrawerToggle toggle;

    @AfterViews
    protected void init() {

        // The toolbar has to be the support action bar before the toggle is created, since the
        // toggle draws its indicator on that toolbar.
        setSupportActionBar(toolbar);

        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The listener forwards every drawer event to the toggle so its indicator keeps following
        // the drawer; opening also reports a "Drawer" screen view to the analytics tracker.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                toggle.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                toggle.onDrawerOpened(drawerView);
                Application.tracker.setScreenName("Drawer");
                Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                toggle.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                toggle.onDrawerStateChanged(newState);
            }
        });
        // Aligns the toggle indicator with the drawer's current open or closed state.
        toggle.syncState();

        loadCentrales();

        // A saved id above zero is matched against the drawer cell tags; if no cell carries that
        // id, selected stays null, so the empty view is shown and the saved id is removed.
        long currentCentralePreference = app.preferences.currentCentrale().get();
        if (currentCentralePreference > 0) {
            TextView selected = null;
            for (TextView centrale : centralesViews) {
                if ((long)centrale.getTag() == currentCentralePreference) {
                    selected = centrale;
                    break;
                }
            }
            selectCentrale(selected);
        } else {
            // Without a saved id the first centrale is selected, or the empty view when the list
            // is empty.
            selectCentrale(0);
        }

        // authentifying stops a second login screen from being launched when the activity is
        // recreated while login is still showing; when protection is off the user counts as
        // authenticated straight away.
        if (app.preferences.applicationProtected().get() && !authentified && !authentifying) {
            authentifying = true;
            startActivityForResult(LoginActivity.getIntent(this), REQUEST_CODE_LOGIN);
        } else {
            authentified = true;
        }

    }

    protected List<Centrale> centrales;
    /**
     * Drawer cells in the same order as centrales; each cell's tag holds its centrale id, which
     * selectCentrale and the result handlers read back.
     */
    private final List<TextView> centralesViews = new ArrayList<>();
    private void loadCentrales() {
        try {
            // If the query fails, centrales keeps its previous value, and the drawer is still
            // rebuilt from that list below.
            centrales = dao.queryForAll();
        } catch (SQLException e) {
            Timber.e("Error loading centrales", e);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rebuilding creates new, unselected cells, so a later selectCentrale on one of them
        // always reloads the row from the database.
        centralesLayout.removeAllViews();
        centralesViews.clear();
        if (this.centrales != null) {
            for (Centrale centrale : this.centrales) {
                TextView centraleView = (TextView) inflater.inflate(R.layout.drawer_cell_centrale, null);
                centraleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                centralesLayout.addView(centraleView);
                // The tag is read back elsewhere with a (long) cast, so it has to hold the id as a
                // Long.
                centraleView.setTag(centrale.id);
                centralesViews.add(centraleView);
                centraleView.setText(centrale.name);
                centraleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click closes the drawer and then selects the clicked cell; clicking
                        // the cell that is already selected changes nothing.
                        drawer.closeDrawer(Gravity.LEFT);
                        selectCentrale(v);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @OptionsItem(R.id.action_settings)
    protected void onSettingsClick() {
        startActivity(ParamsActivity.getIntent(this));
    }

    public void showDrawer() {
        if (!drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Click sound player, created lazily in sendSMS, reused for later sends and released in
     * onStop.
     */
    private MediaPlayer player;
    @Override
    protected void onStop() {

        if (player != null) {
            player.release();
            player = null;
        }

        super.onStop();
    }

    /**
     * Entry point that other screens use to send a command to a centrale through the device's SMS
     * app.
     */
    public void sendSMS(Centrale centrale, String content, String title, String subtitle) {
        // The phone number is checked before the password; a missing value opens the drawer, where
        // the centrale settings can be reached, and shows a warning instead of sending.
        if (TextUtils.isEmpty(centrale.telephone)) {
            showDrawer();
            Toast.makeText(this, R.string.warning_no_phone_number, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(centrale.password)) {
            showDrawer();
            Toast.makeText(this, R.string.warning_no_centrale_password, Toast.LENGTH_LONG).show();
        } else {
            if(app.preferences.soundsEnabled().get()) {
                if (player == null) {
                    player = MediaPlayer.create(this, R.raw.clic_8);
                }
                player.start();
            }
            // The smsto URI with ACTION_SENDTO opens an SMS app addressed to the centrale, and the
            // sms_body extra fills in the message text.
            Uri uri = Uri.parse("smsto:" + centrale.telephone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", content);
            startActivity(intent);
        }
    }

    /**
     * Clearing authentifying lets a later init launch login again if it is still required.
     */
    @OnActivityResult(REQUEST_CODE_LOGIN)
    protected void onLoginResult(int result) {
        authentifying = false;
        // Only RESULT_CODE_OK counts as a successful login; any other result, including a cancel,
        // closes this activity.
        if (result == LoginActivity.RESULT_CODE_OK) {
            authentified = true;
        } else{
            finish();
        }
    }

    /**
     * Request code for the login screen, matched by onLoginResult.
     */
    private static final int REQUEST_CODE_LOGIN = 678;
    /**
     * Both flags are instance state, so a rotation neither asks again after a successful login nor
     * starts a second login while one is running.
     */
    @InstanceState protected boolean authentified = false;
    @InstanceState protected boolean authentifying = false;

    /**** Centrales ****/

    @ViewById(R.id.centrales) protected LinearLayout centralesLayout;

    @OrmLiteDao(helper = DatabaseOpenHelper.class)
    Dao<Centrale, Long> dao;

    @OrmLiteDao(helper = DatabaseOpenHelper.class)
    Dao<DetectorInstallation, Long> detectorsDao;

    @Click({R.id.ajouter_centrale, R.id.ajouter_centrale_empty})
    protected void onAjouterCentraleClick() {
        // A null id opens CentraleActivity in creation mode; the new centrale comes back in
        // onCentraleCreated.
        startActivityForResult(CentraleActivity.getIntent(this, null), RC_ADD_CENTRALE);
    }

    @OnActivityResult(RC_ADD_CENTRALE)
    protected void onCentraleCreated(@OnActivityResult.Extra Centrale centrale) {
        if (centrale != null) {
            Timber.v("Centrale '" + centrale.name + "' created !");
            // Reloads the drawer so the new row gets a cell, then selects the cell whose tag
            // equals the returned id.
            loadCentrales();
            if (centralesViews != null) {
                for (TextView centraleView : this.centralesViews) {
                    if (centrale.id == (long)centraleView.getTag()) {
                        selectCentrale(centraleView);
                    }
                }
            }
        }
    }

    @ViewById(R.id.empty) protected View empty;
    @Click(R.id.parametres_centrale)
    public void onParametresCentraleClick() {
        // Editing needs a selected centrale; with none the click does nothing.
        if (currentCentrale != null) {
            startActivityForResult(CentraleActivity.getIntent(this, currentCentrale.id), RC_UPDATE_CENTRALE);
        }
    }

    @OnActivityResult(RC_UPDATE_CENTRALE)
    protected void onCentraleUpdated(@OnActivityResult.Extra Centrale centrale) {
        if (centrale != null) {
            Timber.v("Centrale '" + centrale.name + "' updated !");
            // The drawer is rebuilt so renamed values show up, and the matching new cell is
            // selected again, which reloads the row and rebuilds the pager.
            loadCentrales();
            if (centralesViews != null) {
                for (TextView centraleView : this.centralesViews) {
                    if (centrale.id == (long)centraleView.getTag()) {
                        selectCentrale(centraleView);
                    }
                }
            }
        }
    }

    @Click(R.id.supprimer_centrale)
    protected void onSupprimerCentraleClick() {
        if (currentCentrale != null) {

            // Captures the current centrale so the dialog callback deletes the one shown when the
            // dialog opened, even if the selection changes before the answer.
            final Centrale centrale = currentCentrale;

            new MaterialDialog.Builder(this)
                    .title(getTitle())
                    .content(R.string.delete_centrale)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            try {
                                // Detector installations that point to this centrale id are
                                // deleted first, then the modules collection is cleared, and only
                                // then is the centrale row deleted.
                                List<DetectorInstallation> detectors = detectorsDao.queryForEq("centrale", centrale.id);
                                if (detectors != null && !detectors.isEmpty()) {
                                    detectorsDao.delete(detectors);
                                }
                                centrale.modules.clear();
                                dao.delete(centrale);
                                loadCentrales();
                                // After deletion the first remaining centrale is selected, or the
                                // empty view when none remain; on any SQL error the steps after
                                // the failing one are skipped.
                                selectCentrale(0);
                            } catch (SQLException exception) {
                                Timber.e("Error deleting centrale", exception);
                            }
                        }
                    })
                    .show();

        }

    }

    /**
     * Picks a cell by position: an index out of range falls back to the first cell, so for example
     * index 5 with two cells selects cell 0, and with no cells the empty view is shown.
     */
    private void selectCentrale(int index) {
        if (centralesViews == null || centralesViews.isEmpty()) {
            selectCentrale(null);
        } else {
            if (index >= 0 && index < centralesViews.size()) {
                selectCentrale(centralesViews.get(index));
            } else {
                selectCentrale(centralesViews.get(0));
            }
        }
    }

    private void selectCentrale(View view) {
        // A null view means nothing to show: the pager and tabs are hidden, currentCentrale is
        // cleared and the saved id is removed from preferences.
        if (view == null) {
            empty.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            currentCentrale = null;
            app.preferences.edit().currentCentrale().remove().apply();
        } else if (!view.isSelected()) {
            long centraleId = (long) view.getTag();
            try {
                // When the row cannot be loaded the method returns before any visibility,
                // selection or preference change is made.
                currentCentrale = dao.queryForId(centraleId);
            } catch (SQLException exception) {
                Timber.e("Error loading centrale", exception);
                return;
            }
            empty.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            // Only one cell may be selected at a time, so every cell is cleared before the chosen
            // one is marked.
            for (TextView centraleView : this.centralesViews) {
                centraleView.setSelected(false);
            }
            view.setSelected(true);
            // The id is saved so init can select this centrale again on the next launch.
            app.preferences.edit().currentCentrale().put(currentCentrale.id).apply();

            final Fragment[] fragments;

            // An ATEOS model gets a second, home automation page next to the centrale page; every
            // other model gets only the centrale page.
            if (currentCentrale.modele == ModeleCentrale.ATEOS) {

                fragments = new Fragment[] {
                        CentraleFragment.getInstance(this, currentCentrale),
                        DomotiqueFragment.getInstance(this, currentCentrale)
                };

            } else {

                fragments = new Fragment[] {
                        CentraleFragment.getInstance(this, currentCentrale)
                };

            }

            // A new adapter replaces the pager's pages for each selection; the fragments array
            // fixes both the items and the count.
            pager.setAdapter(new FragmentStatePagerAdapter(getFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    return fragments[position];
                }

                @Override
                public int getCount() {
                    return fragments.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return "";
                }

                // Returning null means the adapter stores no fragment state when the pager saves
                // its state.
                @Override
                public Parcelable saveState() {
                    return null;
                }

            });
            // Creates one tab for each adapter page; the empty page titles are replaced below by
            // custom views.
            tabs.setupWithViewPager(pager);

            TextView textView = new TextView(this);
            textView.setText(currentCentrale.name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cadenas_3, 0, 0, 0);
            // The first tab always exists, since every branch above builds at least one fragment,
            // and it shows the centrale name with a lock icon.
            tabs.getTabAt(0).setCustomView(textView);

            // A second tab exists only for the two-page ATEOS layout.
            if (tabs.getTabCount() == 2) {
                textView = new TextView(this);
                textView.setText("Domotique");
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampoule_4, 0, 0, 0);
                tabs.getTabAt(1).setCustomView(textView);
            }
        }
    }

}
