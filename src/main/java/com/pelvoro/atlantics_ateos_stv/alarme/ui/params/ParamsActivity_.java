/*
 * Subclass of ParamsActivity that carries out what its annotations describe. It injects the
 * Application instance, looks up the toolbar, checkboxes, password field and save button, routes
 * save clicks to onSaveClick, and runs init once the views exist. Control goes from onCreate,
 * which registers this object as a view-change listener, to setContentView, whose notification
 * reaches onViewChanged. The nested IntentBuilder_ builds intents for this class from a Context or
 * from either kind of Fragment, and picks how to start it for a result.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.params;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.Application_;
import com.pelvoro.atlantics_ateos_stv.alarme.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParamsActivity_ extends ParamsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; every setContentView overload fires it, and that is what
     * binds the fields and runs init.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * This activity's notifier is made the current one before init_, so
     * registerOnViewChangedListener attaches this listener to it; the previous notifier is
     * restored after super.onCreate. setContentView must come after that registration, or
     * onViewChanged would never run and init would not be called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = 
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_params);
    }

    /**
     * Lookup used by onViewChanged; the unchecked cast returns whatever view type the caller
     * assigns it to.
     */
    @Override 
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = Application_.getInstance();
    }

    /**
     * Each overload notifies only after the layout is in place, so replacing the content view
     * rebinds the fields and runs init again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Fields are assigned before init is called because init reads toolbar, password, lock and
     * sounds. The save button is wired only when the layout contains it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        lock = (CheckBox) hasViews.internalFindViewById(R.id.lock);
        sounds = (CheckBox) hasViews.internalFindViewById(R.id.sounds);
        password = (TextView) hasViews.internalFindViewById(R.id.password);
        View saveButton = hasViews.internalFindViewById(R.id.save);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParamsActivity_.this.onSaveClick();
                }
            });
        }
        init();
    }

    /**
     * Only one of the two fragment fields is set, by the matching constructor; both stay null when
     * built from a Context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ParamsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ParamsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ParamsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Start order: a support Fragment first, then a framework Fragment (options passed only
         * from API 16), then an Activity context through ActivityCompat. Any other Context cannot
         * receive a result, so it falls back to startActivity and drops the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
