// Stand-in for Realm's interface RealmMigration, used because Realm's native engine can't run
// here. The in-memory store has no old file, so nothing calls migrate.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
