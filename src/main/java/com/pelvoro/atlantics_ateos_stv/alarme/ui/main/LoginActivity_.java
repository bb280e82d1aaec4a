/*
 * Subclass of LoginActivity that binds its views and listeners at runtime and offers builders for
 * launching it. On creation it registers itself with its own OnViewChangedNotifier, fills the app
 * field and then sets the login layout. Every setContentView overload fires that notifier, which
 * calls onViewChanged to look up the password field and attach the login and lost-password
 * handlers. The nested IntentBuilder_ chooses how to start the activity for a result, depending on
 * whether it was built from a support fragment, a framework fragment or a plain context.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.Application_;
import com.pelvoro.atlantics_ateos_stv.alarme.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; listeners registered while it is the current notifier
     * receive its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current only while init_ and super.onCreate run, so the
        // registration in init_ lands on it; the previous notifier is put back afterwards so
        // enclosing code keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after registration, so the notifyViewChanged this triggers
        // reaches onViewChanged and the views get bound.
        setContentView(R.layout.activity_login);
    }

    /**
     * Unchecked cast: the caller's expected view type must match the real view, or a
     * ClassCastException occurs where the result is used.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity as the view-change listener and takes the application from the
     * Application_ singleton before super.onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = Application_.getInstance();
    }

    /**
     * Each setContentView overload notifies after the content is replaced, so onViewChanged
     * rebinds against whichever layout is current.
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    public static LoginActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view may be missing from the layout; the null checks below skip wiring for any id
        // that is not found.
        password = ((TextView) hasViews.internalFindViewById(R.id.password));
        View view_ok = hasViews.internalFindViewById(R.id.ok);
        View view_password_lost = hasViews.internalFindViewById(R.id.password_lost);
        if (view_ok!= null) {
            view_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickOnLogin();
                }

            }
            );
        }
        if (view_password_lost!= null) {
            view_password_lost.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickOnPasswordLost();
                }

            }
            );
        }
        if (password!= null) {
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    onClickOnLogin();
                    return true;
                }

            }
            );
        }
    }

    /**
     * Builds the intent for LoginActivity_ and keeps the fragment it came from so a result can be
     * routed back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * The fragment's activity becomes the builder's context; the fragment itself is kept for
         * startForResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch priority is support fragment, then framework fragment, then an Activity context;
         * a context that is not an Activity can only use startActivity, so no result is delivered
         * in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes launch options only exists on Jelly Bean and later;
                    // older versions drop lastOptions.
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
            // The returned starter is built from the context whichever branch launched the
            // activity.
            return new PostActivityStarter(context);
        }

    }

}
