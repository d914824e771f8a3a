// Stand-in for Realm's class RealmObject, used because Realm's native engine can't run here.
// Only the base class of the stored models; nothing is needed inside.
package io.realm;

public abstract class RealmObject {
}
