package com.pelvoro.atlantics_ateos_stv.alarme;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Field names below become the stored keys; renaming one orphans values already saved on devices.
 */
@SharedPref
public interface Preferences {

    /**
     * Is the application protected with a password?
     */
    @DefaultBoolean(false)
    boolean applicationProtected();

    /**
     * Password protecting the application.
     */
    String applicationPassword();

    /**
     * Should sounds be enabled?
     */
    @DefaultBoolean(false)
    boolean soundsEnabled();

    /**
     * Which {@link Centrale} is currently being settings in context?
     */
    @DefaultLong(-1)
    long currentCentrale();

}
