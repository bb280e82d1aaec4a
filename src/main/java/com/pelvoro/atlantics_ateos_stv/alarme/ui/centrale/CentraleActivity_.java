/*
 * Attaches a concrete activity to CentraleActivity. Before the parent's onCreate runs, it injects
 * the application, the centraleId extra and a Centrale DAO. After the layout is set, it looks up
 * every form view and hooks the model spinner and the phone field to the parent's handlers. The
 * view lookup goes through OnViewChangedNotifier: onCreate swaps this instance's notifier in while
 * init_ registers the listener, and each setContentView overload then fires onViewChanged, which
 * ends by calling init(). The options menu routes its save item to enregistrer, and IntentBuilder_
 * launches the screen with a centrale id.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.centrale;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelvoro.atlantics_ateos_stv.alarme.Application_;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;

import java.sql.SQLException;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CentraleActivity_
    extends CentraleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key read by injectExtras_; it must stay equal to the literal key written by
     * IntentBuilder_.centraleId.
     */
    public final static String CENTRALE_ID_EXTRA = "centraleId";
    /**
     * Holds this activity as its listener; setContentView fires it, so onViewChanged runs only
     * once views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Obtained from OpenHelperManager in init_ and released in onDestroy, then nulled so the
     * released helper is not reached through this field.
     */
    private DatabaseOpenHelper databaseOpenHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the previous one, so
        // the registration inside init_ lands here; restoring it right after super.onCreate keeps
        // the swap from outlasting this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app, centraleId and dao are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, but the overrides below notify
        // onViewChangedNotifier_ directly, which triggers onViewChanged and the view binding.
        setContentView(R.layout.activity_centrale);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is decided by the caller, so a wrong id/type pair fails at the
        // explicit cast in onViewChanged rather than here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = Application_.getInstance();
        injectExtras_();
        // Every getHelper call must be balanced by OpenHelperManager.releaseHelper, which
        // onDestroy does.
        databaseOpenHelper_ = OpenHelperManager.getHelper(this, DatabaseOpenHelper.class);
        try {
            dao = databaseOpenHelper_.getDao(Centrale.class);
        } catch (SQLException e) {
            Log.e("CentraleActivity_", "Could not create DAO dao", e);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifying after super.setContentView ensures findViewById sees the new views; the other
        // two overloads repeat this, so any way of setting content rebinds the fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Fragment overloads below make the builder remember the fragment, so startForResult
     * delivers the result back to that fragment instead of to its activity.
     */
    public static CentraleActivity_.IntentBuilder_ intent(Context context) {
        return new CentraleActivity_.IntentBuilder_(context);
    }

    public static CentraleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CentraleActivity_.IntentBuilder_(supportFragment);
    }

    public static CentraleActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CentraleActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is reassigned on each notification; an id missing from the current layout
        // yields null, which is checked only for the views that get listeners below.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        modele = ((Spinner) hasViews.internalFindViewById(R.id.modele));
        langue = ((Spinner) hasViews.internalFindViewById(R.id.langue));
        phone = ((EditText) hasViews.internalFindViewById(R.id.phone));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        modules = ((LinearLayout) hasViews.internalFindViewById(R.id.modules));
        pgm = ((TextView) hasViews.internalFindViewById(R.id.pgm));
        module1 = ((TextView) hasViews.internalFindViewById(R.id.module1));
        module2 = ((TextView) hasViews.internalFindViewById(R.id.module2));
        module3 = ((TextView) hasViews.internalFindViewById(R.id.module3));
        module4 = ((TextView) hasViews.internalFindViewById(R.id.module4));
        module5 = ((TextView) hasViews.internalFindViewById(R.id.module5));
        module6 = ((TextView) hasViews.internalFindViewById(R.id.module6));
        module7 = ((TextView) hasViews.internalFindViewById(R.id.module7));
        module8 = ((TextView) hasViews.internalFindViewById(R.id.module8));
        {
            // A selection reports (true, item) to onModeleSelected, and losing the selection
            // reports (false, null).
            if (modele != null) {
                modele.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        CentraleActivity_.this.onModeleSelected(false, null);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                        // The adapter item is cast to ModeleCentrale, so the spinner's adapter
                        // must hold ModeleCentrale values; anything else throws ClassCastException
                        // here.
                        CentraleActivity_.this.onModeleSelected(true, ((ModeleCentrale) parent.getAdapter().getItem(position)));
                    }

                });
            }
        }
        {
            // The phone field is looked up again and null-checked; onPhoneNumberChanged then runs
            // after every edit, including text set from code.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.phone));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        CentraleActivity_.this.onPhoneNumberChanged();
                    }

                });
            }
        }
        // init() runs last, so the parent sees every field and listener already in place.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The centrale menu is inflated before super.onCreateOptionsMenu, whose return value
        // decides whether the menu is shown.
        inflater.inflate(R.menu.centrale, menu);
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                // Returning true marks the save item as handled; other ids fall through to the
                // parent.
                enregistrer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CENTRALE_ID_EXTRA)) {
                // The value is cast to Long, so an extra of another type throws
                // ClassCastException; a missing bundle or key leaves centraleId unchanged.
                centraleId = ((Long)(extras_.getSerializable(CENTRALE_ID_EXTRA)));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting keeps centraleId in step with a replacement intent set after creation.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the getHelper call made in init_.
        OpenHelperManager.releaseHelper();
        databaseOpenHelper_ = null;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CentraleActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CentraleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CentraleActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CentraleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then framework fragment, then an Activity
            // context, then any other context. On that last path plain startActivity is used, so
            // requestCode is ignored and no result comes back. On the fragment and plain-context
            // paths, lastOptions is passed only on Jelly Bean and later, where the options
            // overloads exist.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CentraleActivity_.IntentBuilder_ centraleId(Long centraleId) {
            // Writes under the same key as CENTRALE_ID_EXTRA, so injectExtras_ finds it.
            return ((CentraleActivity_.IntentBuilder_) super.extra("centraleId", centraleId));
        }

    }

}
