/*
 * Settings screen that shows three stored preferences (the application password, whether the
 * application is protected, and whether sounds are on), lets the user change them and writes them
 * back on save. ParamsActivity_ fills in the views and the Application instance and then calls
 * init, which copies the preferences into the widgets. onSaveClick checks the input, writes all
 * three values in one editor transaction and closes the screen.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.params;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Activité de l'écran des paramètres de l'application.
 */
@EActivity(R.layout.activity_params)
public class ParamsActivity extends AppCompatActivity {

    @App
    protected Application app;

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    @ViewById(R.id.lock)
    protected CheckBox lock;

    @ViewById(R.id.sounds)
    protected CheckBox sounds;

    @ViewById(R.id.password)
    protected TextView password;

    /**
     * Builds the launch intent for ParamsActivity_ rather than this class, because only that
     * subclass assigns the annotated fields and calls init; started directly, the views would stay
     * null.
     */
    public static Intent getIntent(Context context) {

        return ParamsActivity_.intent(context).get();
    }

    @AfterViews
    protected void init() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.engrenage_2);

        password.setText(app.preferences.applicationPassword().get());
        lock.setChecked(app.preferences.applicationProtected().get());
        sounds.setChecked(app.preferences.soundsEnabled().get());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Enregistrement de la vue Google Analytics
        Application.tracker.setScreenName("ParamsApp");
        Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Click(R.id.save)
    protected void onSaveClick() {

        // Protection needs a password: with lock checked and an empty field, the error is shown
        // and nothing is written, so the screen stays open. With lock unchecked, an empty password
        // is accepted and saved as an empty string.
        if (lock.isChecked() && TextUtils.isEmpty(password.getText())) {
            password.setError("Mot de passe requis");
            return;
        }

        // Mise à jour des préférences
        app.preferences.edit()
                .applicationPassword().put(password.getText().toString())
                .applicationProtected().put(lock.isChecked())
                .soundsEnabled().put(sounds.isChecked())
                .apply();

        finish();
    }
}
