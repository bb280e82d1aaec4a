/*
 * Opens the app's SQLite database through ORMLite and creates its tables when the file is first
 * created. Each of the three entity classes maps to one table, named by its DatabaseTable
 * annotation: centrales, modules and installations.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModuleDomotique;

import java.sql.SQLException;

import timber.log.Timber;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    public final static String DB_NAME = "atlantics_stv_ateos.db";
    public final static int DB_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // The tables are created one after another. A SQLException is logged and not rethrown, so
        // any tables after the failing one are not created.
        try {
            TableUtils.createTable(connectionSource, Centrale.class);
            TableUtils.createTable(connectionSource, ModuleDomotique.class);
            TableUtils.createTable(connectionSource, DetectorInstallation.class);
        } catch (final SQLException e) {
            Timber.e(e, "Error during user database creation");
        }
    }

    /**
     * Runs when DB_VERSION is greater than the version stored in the file; as written, the
     * existing tables keep their schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Do nothing
    }
}
