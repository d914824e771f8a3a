/*
 * Upgrades Realm files older than schema version 1 by creating the PremiumPuzzle table, with the
 * same fields, primary key and required flag as the PremiumPuzzle class. Realm calls migrate only
 * when a file's stored version is below the configured version.
 */
package com.garvalin.numbersearchpuzzles.dbrealm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class PuzzleMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // Files already at version 1 skip this block, so the table is never created a second time.
        if (oldVersion < 1) {
            schema.create("PremiumPuzzle")
                .addField("name", String.class, FieldAttribute.PRIMARY_KEY)
                .addField("packName", String.class, FieldAttribute.REQUIRED)
                .addField("userFoundLines", String.class)
                .addField("userFoundNumbers", String.class)
                .addField("userProgress", int.class)
                .addField("userTime", int.class)
                .addField("userBestTime", String.class);
        }
    }
}
