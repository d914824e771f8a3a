// Stand-in for Realm's class DynamicRealm, used because Realm's native engine can't run here.
// Only the schema a migration edits.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
