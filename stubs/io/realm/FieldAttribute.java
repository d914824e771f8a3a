// Stand-in for Realm's enum FieldAttribute, used because Realm's native engine can't run here.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
