/*
 * With the app marked as protected, checks that the main screen starts the login screen for a
 * result. Only the stored password finishes that screen with the OK result, whether entered
 * through the button or the keyboard's done action. Back on the login screen also finishes the
 * main screen. The lost-password path clears the protection, deletes the database and restarts the
 * main screen on a fresh task, where a new centrale can then be saved.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.pelvoro.atlantics_ateos_stv.alarme.AppTest;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.centrale.CentraleActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the login screen that a protected app shows first. */
public class LoginTest extends AppTest {

    @Before
    public void protect() {
        // Runs before each test, so every start() first opens the login screen, whose password is
        // "secret".
        app.preferences.edit().applicationProtected().put(true).applicationPassword().put("secret").apply();
    }

    @Test
    public void onlyTheRightPasswordReturnsToTheMainScreen() {
        MainActivity_ main = start().get();
        LoginActivity_ login = openStarted(main, LoginActivity_.class).get();
        assertEquals("Login", lastScreen());
        TextView password = (TextView) login.findViewById(R.id.password);

        password.setText("wrong");
        click(login, R.id.ok);
        // A wrong password sets an error on the field and keeps the screen open.
        assertEquals("Mot de passe invalide", password.getError().toString());
        assertFalse(login.isFinishing());

        password.setText("secret");
        click(login, R.id.ok);
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.RESULT_CODE_OK, shadowOf(login).getResultCode());
        returnResult(main, login);
        assertFalse(main.isFinishing());

        // Each fresh main screen asks for the password again.
        main = start().get();
        login = openStarted(main, LoginActivity_.class).get();
        password = (TextView) login.findViewById(R.id.password);
        password.setText("secret");
        // The keyboard's done action accepts the password the same way the OK button does.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(login.isFinishing());
        returnResult(main, login);
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnTheLoginScreenClosesTheApp() {
        MainActivity_ main = start().get();
        LoginActivity_ login = openStarted(main, LoginActivity_.class).get();
        login.onBackPressed();
        // The result that back leaves on the login screen makes the main screen finish too.
        returnResult(main, login);
        assertTrue(main.isFinishing());
    }

    @Test
    public void lostPasswordWipesEverythingAndStartsOnAFreshDatabase() throws Exception {
        saveCentrale("Maison", ModeleCentrale.STV, Langue.FRANCAIS, "+331", "1234", null);
        // The test's connection is closed before the app wipes the database, so the test holds no
        // handle to the old file.
        closeDb();
        ActivityController<MainActivity_> below = start();
        LoginActivity_ login = openStarted(below.get(), LoginActivity_.class).get();
        // Clears the intents started so far, so the next one read is the restart that the wipe
        // triggers.
        shadowOf(app).clearNextStartedActivities();

        click(login, R.id.password_lost);
        answer(DialogAction.POSITIVE);

        assertFalse(app.preferences.applicationProtected().get());
        assertEquals("", app.preferences.applicationPassword().get());
        // The database file itself is deleted, not just emptied.
        assertFalse(app.getDatabasePath(DatabaseOpenHelper.DB_NAME).exists());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // The restarted main screen replaces the whole task, and these two flags are the only ones
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        below.destroy();
        // Destroying the old main screen must not start anything else.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.centrales)).getChildCount());

        click(main, R.id.ajouter_centrale_empty);
        CentraleActivity_ form = openStarted(main, CentraleActivity_.class).get();
        type(form, R.id.name, "Nouvelle");
        shadowOf(form).clickMenuItem(R.id.action_save);
        returnResult(main, form);

        // A fresh start lists only the centrale saved after the wipe, which shows that the new
        // database works.
        LinearLayout cells = (LinearLayout) start().get().findViewById(R.id.centrales);
        assertEquals(1, cells.getChildCount());
        assertEquals("Nouvelle", ((TextView) cells.getChildAt(0)).getText());
    }
}
