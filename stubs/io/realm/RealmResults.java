// Stand-in for Realm's class RealmResults, used because Realm's native engine can't run here.
// A read-only live list: every read re-runs its query, so later changes to the store show.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    final Realm realm;
    final List<RealmChangeListener<RealmResults<E>>> listeners =
            new ArrayList<RealmChangeListener<RealmResults<E>>>();
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    /** The listener is called with these results after each commit on the same store. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        realm.watch(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener
                : new ArrayList<RealmChangeListener<RealmResults<E>>>(listeners)) {
            listener.onChange(this);
        }
    }
}
