// Stand-in for Realm's class RealmObjectSchema, used because Realm's native engine can't run
// here. Records each field's type and attributes.
package io.realm;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Only records names, types and attributes; unlike Realm, any field type is accepted without a
 * check.
 */
public class RealmObjectSchema {

    private final Map<String, Class<?>> fieldTypes = new LinkedHashMap<String, Class<?>>();
    private final Map<String, Set<FieldAttribute>> fieldAttributes = new LinkedHashMap<String, Set<FieldAttribute>>();

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fieldTypes.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        Set<FieldAttribute> set = EnumSet.noneOf(FieldAttribute.class);
        set.addAll(Arrays.asList(attributes));
        fieldTypes.put(fieldName, fieldType);
        fieldAttributes.put(fieldName, set);
        return this;
    }
}
