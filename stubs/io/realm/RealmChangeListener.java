// Stand-in for Realm's interface RealmChangeListener, used because Realm's native engine can't
// run here.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
