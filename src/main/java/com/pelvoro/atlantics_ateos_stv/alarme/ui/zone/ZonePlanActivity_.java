/*
 * Sets up the zone plan screen before and after the base activity runs. On creation it installs
 * its own view-change notifier, registers itself, reads the centraleId extra and gets an ORMLite
 * helper and a DetectorInstallation DAO, all before super.onCreate, so the base code can use them.
 * Setting the layout triggers onViewChanged, which binds the toolbar, the recycler and the add
 * button, then calls init(). The helper obtained at start is released in onDestroy, and
 * IntentBuilder_ builds the launch intent that carries the centraleId read here.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;

import java.sql.SQLException;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZonePlanActivity_ extends ZonePlanActivity
  implements HasViews, OnViewChangedListener
{

    public static final String CENTRALE_ID_EXTRA = "centraleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private DatabaseOpenHelper databaseOpenHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped to this activity's own while init_ registers its
        // listener, so the registration lands on onViewChangedNotifier_. It is put back before the
        // layout is set, because setContentView notifies through the instance field directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, so onViewChanged and init() run only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_zone_plan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // in the caller, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        databaseOpenHelper_ = OpenHelperManager.getHelper(this, DatabaseOpenHelper.class);
        try {
            // If this throws, the error is only logged and dao keeps whatever value it had.
            dao = databaseOpenHelper_.getDao(DetectorInstallation.class);
        } catch (SQLException e) {
            Log.e("ZonePlanActivity_", "Could not create DAO dao", e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so each content change rebinds the views and runs
        // init() again.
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

    public static ZonePlanActivity_.IntentBuilder_ intent(Context context) {
        return new ZonePlanActivity_.IntentBuilder_(context);
    }

    public static ZonePlanActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ZonePlanActivity_.IntentBuilder_(fragment);
    }

    public static ZonePlanActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ZonePlanActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        recycler = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler));
        // The add button is optional. If the layout has no view with this id, no click handler is
        // attached.
        View view_fab = hasViews.internalFindViewById(R.id.fab);
        if (view_fab != null) {
            view_fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ZonePlanActivity_.this.onClickOnAdd();
                }

            });
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The toolbar's home/up item goes to backToHome and is consumed. Any other item goes to
        // the base class.
        if (itemId_ == android.R.id.home) {
            backToHome();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CENTRALE_ID_EXTRA)) {
                // The extra must be stored as a Long. If the bundle or the key is missing,
                // centraleId keeps its previous value.
                centraleId = ((Long) extras_.getSerializable(CENTRALE_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads centraleId, but it does not re-run init().
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This balances the getHelper call in init_. OpenHelperManager counts uses, so skipping it
        // would keep the helper held.
        OpenHelperManager.releaseHelper();
        databaseOpenHelper_ = null;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ZonePlanActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ZonePlanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ZonePlanActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ZonePlanActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Launch targets are tried in order: support fragment, framework fragment, Activity
         * context, then a plain context. A plain context uses startActivity, so requestCode is
         * dropped and no result comes back. The support-fragment path passes no options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ZonePlanActivity_.IntentBuilder_ centraleId(Long centraleId) {
            // The key matches CENTRALE_ID_EXTRA, which is what injectExtras_ reads on the
            // receiving side.
            return ((ZonePlanActivity_.IntentBuilder_) super.extra("centraleId", centraleId));
        }

    }

}
