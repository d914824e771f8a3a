/*
 * Sets up Realm once at process start: it initialises the library, then registers a default
 * configuration that names the database file, sets schema version 1 and runs PuzzleMigration on
 * older files.
 */
package com.garvalin.numbersearchpuzzles.dbrealm;

import android.app.Application;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .name("numbersearch.realm")
                .migration(new PuzzleMigration())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }
}
