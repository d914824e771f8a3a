// Stand-in for Realm's class RealmQuery, used because Realm's native engine can't run here.
// Conditions match the model's public fields by name, read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Filters the store's objects by reflection on public String fields; unlike Realm, which also
 * accepts non-public model fields and dotted link paths, other field names throw
 * IllegalArgumentException here.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<String> values = new ArrayList<String>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field;
        try {
            field = clazz.getField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No public field '" + fieldName + "' in " + clazz.getName());
        }
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String");
        }
        fields.add(field);
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> matches = run();
        return matches.isEmpty() ? null : matches.get(0);
    }

    /** The results re-run a copy of this query each time they are read. */
    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<E>(realm, clazz);
        copy.fields.addAll(fields);
        copy.values.addAll(values);
        return new RealmResults<E>(realm, copy);
    }

    List<E> run() {
        List<E> matches = new ArrayList<E>();
        try {
            for (Object object : realm.objectsOf(clazz)) {
                boolean match = true;
                for (int i = 0; i < fields.size() && match; i++) {
                    match = Objects.equals(fields.get(i).get(object), values.get(i));
                }
                if (match) {
                    matches.add(clazz.cast(object));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return matches;
    }
}
