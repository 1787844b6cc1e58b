// Stand-in for Realm: a to-many link, a plain list whose added objects are stored once its owner is stored.
package io.realm;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class RealmList<E> extends ArrayList<E> {

    /** The store of the owner, once the owner is stored. */
    transient Realm.Store store;

    public RealmList() {
    }

    @SuppressWarnings("unchecked")
    private E managed(E object) {
        return store == null ? object : (E) store.copy(object, new IdentityHashMap<>());
    }

    @Override
    public boolean add(E object) {
        return super.add(managed(object));
    }

    @Override
    public void add(int location, E object) {
        super.add(location, managed(object));
    }
}
