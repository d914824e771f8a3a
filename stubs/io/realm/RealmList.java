// Stand-in for Realm's class RealmList, used because Realm's native engine can't run here.
// A plain list; since stored objects are the caller's own instances, so are their lists.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
