/*
 * Acts as a password gate. It returns RESULT_CODE_OK to its caller when the typed text matches the
 * stored application password, and RESULT_CODE_NOK when the user backs out. The lost-password
 * action instead asks for confirmation, then wipes preferences and the local database and starts
 * MainActivity as the task root. Each resume reports a "Login" screen view.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.ViewById;

import timber.log.Timber;

@EActivity(R.layout.activity_login)
public class LoginActivity
        extends AppCompatActivity {

  /**
   * Delivered to the caller as the result code: back gives RESULT_CODE_NOK, a successful login
   * RESULT_CODE_OK.
   */
  public static final int RESULT_CODE_NOK = 1;
  public static final int RESULT_CODE_OK = 2;

  /*************/
  /* Variables */
  /*************/

  @ViewById(R.id.password)
  protected TextView password;

  @App
  protected Application app;

  /*******************/
  /* Static accessor */
  /*******************/

  public static Intent getIntent(Context context) {
    // Only builds the intent through LoginActivity_'s builder; starting it is left to the caller.
    return LoginActivity_.intent(context).get();
  }

  /*********************/
  /* Lifecycle methods */
  /*********************/

  @Override
  protected void onResume() {
    super.onResume();

    Application.tracker.setScreenName("Login");
    Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  /*******************/
  /* Action methods */
  /*******************/

  @Click(R.id.ok)
  @EditorAction(R.id.password)
  protected void onClickOnLogin() {
    // The keyboard action on the password field runs the same check as the button. When no
    // application password is stored, any input, even empty, is accepted. Otherwise the text must
    // equal the stored one exactly, case included, or an error is set on the field and the screen
    // stays open.
    if (app.preferences.applicationPassword().get() != null && !app.preferences.applicationPassword().get().equals(password.getText().toString())) {
      password.setError("Mot de passe invalide");
    } else {
      setResult(RESULT_CODE_OK);
      finish();
    }
  }

  @Click(R.id.password_lost)
  protected void onClickOnPasswordLost() {
    new MaterialDialog.Builder(this)
            .title(getTitle())
            .content("Toutes les données vont être effacées, continuer ?")
            .positiveText(R.string.yes)
            .negativeText(R.string.no)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // Preferences are cleared first; a failed database deletion is only logged, and
                // MainActivity is started either way.
                app.preferences.edit().clear().apply();
                // The main screen below holds the shared helper, open on the file deleted here:
                // it is closed first, and a new one stands in for that screen's coming release,
                // so the next screen opens a fresh database.
                OpenHelperManager.releaseHelper();
                if (!deleteDatabase(DatabaseOpenHelper.DB_NAME)) {
                  Timber.e("Error during database deletion when password is lost");
                }
                OpenHelperManager.getHelper(LoginActivity.this, DatabaseOpenHelper.class);

                // This activity is neither finished nor given a result on this path.
                startActivity(MainActivity.getIntentAsTaskRoot(LoginActivity.this));
              }
            })
            .show();
  }

  @Override
  public void onBackPressed() {
    // Backing out reports RESULT_CODE_NOK instead of the default cancelled result, then closes the
    // screen.
    setResult(RESULT_CODE_NOK);
    finish();
  }

}
