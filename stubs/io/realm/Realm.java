// Stand-in for Realm's class Realm, used because Realm's native engine can't run here.
// Objects live in memory for the life of the process, one store per configuration name;
// init() starts with no stores, as a fresh process would. Stored objects are the caller's own
// instances, and change listeners run right after each commitTransaction().
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The objects of one configuration name, and the results that have listeners on them. */
    private static class Store {
        final Map<Class<?>, List<Object>> objects = new HashMap<Class<?>, List<Object>>();
        final List<RealmResults<?>> watched = new ArrayList<RealmResults<?>>();
    }

    private static final Map<String, Store> stores = new HashMap<String, Store>();
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        stores.clear();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        Store store = stores.get(defaultConfiguration.name);
        if (store == null) {
            store = new Store();
            stores.put(defaultConfiguration.name, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<E>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("This Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No write transaction to commit");
        }
        inTransaction = false;
        for (RealmResults<?> results : new ArrayList<RealmResults<?>>(store.watched)) {
            results.notifyListeners();
        }
    }

    /** Runs the transaction and commits it; if it throws, the transaction is ended uncommitted. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            inTransaction = false;
            throw e;
        }
        commitTransaction();
    }

    /** Stores the object itself; a null RealmList field is given an empty list. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("copyToRealm needs a write transaction");
        }
        List<Object> stored = objectsOf(object.getClass());
        for (Object each : stored) {
            if (each == object) {
                return object;
            }
        }
        try {
            for (Field field : object.getClass().getFields()) {
                if (field.getType() == RealmList.class && field.get(object) == null) {
                    field.set(object, new RealmList<Object>());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        stored.add(object);
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            stored.add(copyToRealm(object));
        }
        return stored;
    }

    /** Removes the listeners of every result made through this instance. */
    public void removeAllChangeListeners() {
        Iterator<RealmResults<?>> it = store.watched.iterator();
        while (it.hasNext()) {
            RealmResults<?> results = it.next();
            if (results.realm == this) {
                results.listeners.clear();
                it.remove();
            }
        }
    }

    public void close() {
        removeAllChangeListeners();
        inTransaction = false;
        closed = true;
    }

    List<Object> objectsOf(Class<?> clazz) {
        List<Object> list = store.objects.get(clazz);
        if (list == null) {
            list = new ArrayList<Object>();
            store.objects.put(clazz, list);
        }
        return list;
    }

    /** Watches that very result set once; two sets holding the same objects are both watched. */
    void watch(RealmResults<?> results) {
        for (RealmResults<?> each : store.watched) {
            if (each == results) {
                return;
            }
        }
        store.watched.add(results);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }
}
