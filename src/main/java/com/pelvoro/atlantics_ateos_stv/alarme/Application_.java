package com.pelvoro.atlantics_ateos_stv.alarme;

/**
 * The application class that the manifest names: it keeps the running instance for the screens'
 * wiring and injects the preferences before Application.onCreate runs.
 */
public final class Application_ extends Application {

    private static Application INSTANCE_;

    public static Application getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        preferences = new Preferences_(this);
    }
}
