/*
 * Shared base for the app's Robolectric tests. It launches the manifest's launcher activity,
 * drives views by id, follows activities started for a result, and reads the intents handed to
 * other apps. Test data is written through the test's own database helper, which dao opens on
 * first use. After each test that helper is closed and OpenHelperManager's static helper is
 * cleared. The click, dialog-answer and result helpers run the main looper for half a second
 * afterwards, so posted work has settled before the assertions run. Subclasses seed rows with
 * saveCentrale and install, then call start.
 */
package com.pelvoro.atlantics_ateos_stv.alarme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorType;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModuleDomotique;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.MainActivity_;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does and drives its screens the way a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The application that Robolectric built from the manifest; tests reach its preferences,
     * tracker and database path through it.
     */
    protected final Application app = (Application) RuntimeEnvironment.getApplication();

    /** The test's own connection, apart from the one that the screens share. */
    private DatabaseOpenHelper db;

    @After
    public void closeDatabase() {
        // The test's connection is closed first, then the shared helper is dropped, so the next
        // test's screens open a new one.
        closeDb();
        // The helper manager is static and outlives each test's application.
        OpenHelperManager.setHelper(null);
    }

    /**
     * After this runs, the next dao call opens a fresh helper.
     */
    protected void closeDb() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Starts the manifest's launcher activity. */
    protected ActivityController<MainActivity_> start() {
        // The launch intent comes from the package manager, so a manifest whose launcher is not
        // MainActivity_ fails the assertion that follows.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity_.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes its window
        // visible.
        return Robolectric.buildActivity(MainActivity_.class, launch).setup();
    }

    protected static void idle() {
        // Advances the fake clock by 500 ms and runs every main-looper task that falls due within
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Draws a few frames: a drawer slides only while the screen is drawn. */
    protected static void drawFrames(Activity activity) {
        // Twenty 50 ms steps advance the clock by one second in all, and the decor view is drawn
        // after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Throws NullPointerException if the activity has no view with this id.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle follows, so only work that setText triggers synchronously, such as text watchers,
     * has run when this returns.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the activity that the given one started for a result. */
    protected static <T extends Activity> ActivityController<T> openStarted(Activity from, Class<T> type) {
        // Peek leaves the intent queued, so a later returnResult on the same activity can still
        // consume it.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected static void returnResult(Activity from, Activity finished) {
        // This call consumes the queued intent. If nothing was started, started is null and the
        // next line throws.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Delivers the finished activity's result code and data to the starter's onActivityResult,
        // matched by the started intent.
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The screen that the analytics tracker was last told of. */
    protected static String lastScreen() {
        List<String> views = Application.tracker.getScreenViews();
        // Throws when no screen has been recorded, since the index would be -1.
        return views.get(views.size() - 1);
    }

    protected static MaterialDialog dialog() {
        // Returns null if no dialog has been shown; the cast fails if the latest dialog is not a
        // MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static void answer(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /** The SMS that the last command handed to the SMS app. */
    protected String sentSms(String phone) {
        // Consumes the oldest recorded started intent, so successive calls check successive
        // commands in order.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertNotNull("no SMS sent", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The phone appears unchanged after the smsto: scheme, for example "smsto:+331".
        assertEquals("smsto:" + phone, sms.getDataString());
        return sms.getStringExtra("sms_body");
    }

    protected <T> Dao<T, Long> dao(Class<T> type) throws Exception {
        // The helper is opened lazily and shared by every dao call in the test until closeDb
        // closes it.
        if (db == null) {
            db = new DatabaseOpenHelper(app);
        }
        return db.getDao(type);
    }

    protected Centrale saveCentrale(String name, ModeleCentrale modele, Langue langue, String phone,
                                    String password, String pgm, String... modules) throws Exception {
        Centrale centrale = new Centrale();
        centrale.name = name;
        centrale.modele = modele;
        centrale.langue = langue;
        centrale.telephone = phone;
        centrale.password = password;
        centrale.pgm = pgm;
        Dao<Centrale, Long> centrales = dao(Centrale.class);
        // create fills centrale.id, which the module rows below and the tests then use.
        centrales.create(centrale);
        // modules are read in number, name pairs: "1", "Volets" gives module 1 named Volets. An
        // odd count throws ArrayIndexOutOfBoundsException, and a non-numeric number throws
        // NumberFormatException.
        for (int i = 0; i < modules.length; i += 2) {
            dao(ModuleDomotique.class).create(new ModuleDomotique(centrale, Integer.parseInt(modules[i]), modules[i + 1]));
        }
        return centrale;
    }

    protected DetectorInstallation install(Centrale centrale, int number, DetectorType type, String location) throws Exception {
        DetectorInstallation installation = new DetectorInstallation(centrale, number, type, location);
        dao(DetectorInstallation.class).create(installation);
        return installation;
    }

    protected List<Centrale> savedCentrales() throws Exception {
        return dao(Centrale.class).queryForAll();
    }
}
